/*
 * Wraps one scan result and derives views of its bytes: a marker search over the raw bytes, an
 * image check on the scanned text, and text or JPEG bytes rebuilt through the Compressor,
 * LookupTable and Replacer helpers. The raw bytes and the scanned text are each fetched once and
 * cached. Despite its name, decompressedBytes holds the raw bytes; decompression happens only
 * inside getInflatedString and getInflatedImageBytes.
 */
package com.lorvolor.sep.qrscanner.view;

import com.google.zxing.integration.android.Compressor;
import com.google.zxing.integration.android.IntentResult;
import com.lorvolor.sep.tools.Replacer;
import com.lorvolor.sep.util.Converter;
import com.lorvolor.sep.util.LookupTable;

import java.io.UnsupportedEncodingException;

public class ScanDataHandler {

	IntentResult mIntentResult;
	

	private byte[] decompressedBytes;
	private String scannedString;
	
	public ScanDataHandler(IntentResult scanResult) {
		mIntentResult = scanResult;
	}
	
	// Looks for the ASCII bytes of "CertID" in the scanned data.
	public boolean containsCertificate() {
		boolean hasCertificate = false;

		byte[] decompressedBytes = getDecompressedBytes();
		if (null == decompressedBytes) {
			return false;
		}
		// The bound stops 10 bytes before the end, so the up to five forward steps inside never
		// index past the array. With an 8-byte array the bound is -2, no byte is examined and the
		// result is false.
		for (int i = 0; i < decompressedBytes.length -10; i++) {
			if (decompressedBytes[i] == 67) {
				i++;
				if (decompressedBytes[i] == 101) {
					i++;
					if (decompressedBytes[i] == 114) {
						i++;
						if (decompressedBytes[i] == 116) {
							i++;
							if (decompressedBytes[i] == 73) {
								i++;
								if (decompressedBytes[i] == 68) {
									return true;
								}
							}
						}
					}
				}
				// After a partial match, i is stepped back once and the loop increment moves it
				// forward again. This means the byte that broke the match is tested again as a
				// possible start: a first marker byte followed by another first marker byte still
				// finds a match beginning at the second one.
				i--;
			}
		}
		return hasCertificate;
	}


	public boolean containsImage() {
         boolean hasImage = false;
         // Requires raw bytes to be present. It then looks in the scanned text for either the
         // literal "JFIF" or the first entry of Replacer.JpegConstantReplace.
         if (null != getOriginalDataBytes() &&
        		 (getScannedString().contains("JFIF") ||
        				 getScannedString().contains(Replacer.JpegConstantReplace[0]))) {
        	 hasImage = true;
         }
         return hasImage;
	}
	
	private byte[] getDecompressedBytes() {
		if (null == decompressedBytes) {
			// Caches the raw bytes on first use, so later calls reuse the same array.
			decompressedBytes = getOriginalDataBytes();
		}
		
		return decompressedBytes;
	}
	
	public byte[] getOriginalDataBytes() {
		return mIntentResult.getDataBytes();
	}

	public String getInflatedString() {
		// The steps run in a fixed order, each working on the previous output. The text is
		// decompressed, expanded through the lookup table, passed through signature expansion only
		// when it contains "SEPC1", and finally stripped of line breaks.
		String content = Compressor.decompressToString(getDecompressedBytes());
		content = (new LookupTable()).expandString(content);
		if (content.contains("SEPC1")) {
			content = Replacer.signatureDecompress(content);
		} 
		return Converter.removeCRLF(content);
	}

	private String getScannedString() {
		if (null == scannedString) {
			// The scanned contents are fetched once and reused by every later containsImage call.
			scannedString = mIntentResult.getContents();
		}
		return scannedString;
	}

	public byte[] getInflatedImageBytes() {

		byte[] result = null;
		try {
			// On UnsupportedEncodingException the trace is printed and null is returned, so
			// callers then put a null image into their bundle.
			result = Replacer.jpegDecompress(getDecompressedBytes());
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return result;

	}
}
