/*
 * Compresses a string into escaped bytes and restores it again. On the way out, compress encodes
 * with the platform default charset, deflates at the best level and runs mungeForSymbol. On the
 * way back, decompressToString calls unmungeForSymbol, then decompress, then decodes with the
 * default charset, so the escape must be undone before inflating. The methods are static and keep
 * no shared state besides the log tag.
 */
package com.google.zxing.integration.android;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.zip.Deflater;
import java.util.zip.Inflater;

public class Compressor {
	public static final String TAG = "Compressor";

	/**
	 * If deflating throws, the exception is only logged and whatever bytes were already written
	 * are escaped and returned.
	 */
	public static byte[] compress(String string) {
		  Deflater deflater = new Deflater();
		  deflater.setLevel(Deflater.BEST_COMPRESSION);
		  deflater.setInput(string.getBytes());
		  // Must precede the loop, since finished() only becomes true after finish() has been
		  // called and all input has been written.
		  deflater.finish();
		  ByteArrayOutputStream bos = new ByteArrayOutputStream(string.length());
		  byte[] buf = new byte[1024];
		  try {
		    
		    while(!deflater.finished()) {
		      // Each pass produces at most 1024 bytes; only count of them are copied to the
		      // stream.
		      int count = deflater.deflate(buf);
		      bos.write(buf, 0, count);
		    }
		    bos.close();   
		  } catch (Exception e) {
		  	Log.d(TAG,e.getMessage());
		    e.printStackTrace();
		  }
		  // Releases the deflater's native zlib memory after output is collected.
		  deflater.end();
		  byte[] compressedData = bos.toByteArray();
		  // Example: a compressed byte 0x80 becomes 0x3F 0x08 0x00, while 0xA0 is copied
		  // unchanged.
		  byte[] mungedCompressedData = Compressor.mungeForSymbol(compressedData); 
		  return mungedCompressedData;
		}

	/**
	 * A truncated stream yields the partial output rather than null, because the check below
	 * leaves the loop when no more data can be inflated.
	 */
	public static byte[] decompress(byte[] b) {
		  Inflater decompressor = new Inflater();
		  decompressor.setInput(b);
		  ByteArrayOutputStream bos = new ByteArrayOutputStream(b.length);
		  byte[] buf = new byte[1024];
		  try {
		    while (!decompressor.finished()) {
		      int count = decompressor.inflate(buf);
		      // Inflate returns 0 when it needs more input or a dictionary; breaking here stops an
		      // endless loop on such data.
		      if (count == 0 && (decompressor.needsInput() || decompressor.needsDictionary())) {
		        break;
		      }
		      bos.write(buf, 0, count);
		    }
		    bos.close();
		  } catch (Exception e) {
		  	Log.i("DecompressedFail","Fail");
		  	Log.d(TAG,e.getMessage());
		    e.printStackTrace();
		    // Data that does not inflate gives no result, not the bytes inflated so far
		    return null;
		  } finally {
		    // Frees the inflater's native memory on both the normal and the null-returning path.
		    decompressor.end();
		  }
		  byte[] decompressed = bos.toByteArray();
		  return decompressed;
	}
	
	/**
	 * Null input, or a decompress failure, gives null; otherwise the result is decoded with the
	 * default charset that compress used.
	 */
	public static String decompressToString(byte[] b) {
	  String decomp = null;
	  if (b != null) {
	      byte[] unmunged = Compressor.unmungeForSymbol(b);
	      byte[] decompressed = Compressor.decompress(unmunged);
	      if (decompressed != null) {
	      	 Log.d(TAG,"DecompressedString:" + new String(decompressed));
	      	 try {
	      	    // Logged only; this UTF-8 string is not returned.
	      	    Log.d(TAG,"DecompressedString:" + new String(decompressed, "UTF-8"));
	      	 } catch (UnsupportedEncodingException e) {
	      	    e.printStackTrace();
	      	 }
	        decomp = new String(decompressed);
	      }
	    }
	  return decomp;
	}

	/**
	 * Output size ranges from n bytes, when nothing needs escaping, to 3n, when every byte does;
	 * an empty array maps to an empty array.
	 */
	public static byte[] mungeForSymbol(byte[] original) {
	  ByteArrayOutputStream bos = new ByteArrayOutputStream(original.length * 2);
	  for (int i = 0; i < original.length; i++) {
	    // Without the 0xFF mask a byte such as 0x90 would be -112 and would fail the
	    // greater-than-0x7F test.
	    int currentByte = original[i] & 0xFF;
	    int high = currentByte >> 4;
	    int low = currentByte & 0x0F;
	    byte[] replace;
	    // 0x3F and bytes 0x80-0x9F are escaped as 0x3F followed by their two nibbles
	    if (currentByte == 0x3F || currentByte < 0xA0 && currentByte > 0x7F) {
	      replace = new byte[]{0x3F, (byte) high, (byte) low};
	      try {
	        bos.write(replace);
	        } catch (IOException e) {
	          e.printStackTrace();
	        }
	      } else {
	        // Only the low eight bits are written, which equal the input byte.
	        bos.write(currentByte);
	      }    
	    }
	  return bos.toByteArray();
	  }

	/**
	 * Example: 0x3F 0x03 0x0F gives 3*16+15 = 63, the byte 0x3F, and plain bytes pass through. An
	 * escape's nibble bytes are below 16, so a nibble is never read as a new marker.
	 */
	public static byte[] unmungeForSymbol(byte[] original) {
	  ByteArrayOutputStream bos = new ByteArrayOutputStream(original.length);
	  for (int i = 0; i < original.length; i++) {
	    //when original[i] is 0x3F the next two bytes
	    //hold the high and low nibbles of the escaped byte
	    byte merge = original[i];
	    if (original[i] == 0x3F) {
	      // A marker too close to the end stops decoding, dropping that marker and any byte after
	      // it.
	      if (i + 2 >= original.length) {
	        break;
	      }
	      merge  = (byte) ((original[i+1] * 16) + original[i + 2]) ;
	      // Moves past the two nibble bytes; the loop's increment then steps over the marker's
	      // slot.
	      i = i + 2;
	    }
	    bos.write(merge);
	  }
	  
	  return bos.toByteArray();
	}
}
