/*
 * Holds a plaintext, its MAC, an algorithm name and two optional strings, and moves them to and
 * from a byte stream as type-length-value records. writeToStream writes each field as a one-byte
 * type tag, a one-byte length and the bytes, skipping the two optional strings when null.
 * readFromStream rebuilds an instance from such records, and truncate shortens the stored MAC in
 * place.
 */
package com.lorvolor.sep.util;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class MacUtils {
	/**
	 * Record type tags written before each field; readFromStream maps them back to fields.
	 */
	static final int ALGORITHM=2;
	static final int CAMID=3;
	static final int MAC=1;
	static final int NAMESPACE=4;
	static final int PLAINTEXT=0;
	byte [] Mac;
	byte [] Plaintext;
	String Algorithm;
	String CAMiD; 
	String NamespaceCode;
	
	/**
	 * CAMiD and NamespaceCode stay null here, so writeToStream writes no records for them.
	 */
	public MacUtils(byte [] plaintext, byte [] mac, String algorithm){
		Plaintext = plaintext;
		Mac = mac;
		Algorithm = algorithm;
	}
	public MacUtils(byte [] plaintext, byte [] mac, String algorithm, String camId){
		Plaintext = plaintext;
		Mac = mac;
		Algorithm = algorithm;
		CAMiD = camId;
	}
	public MacUtils(byte [] plaintext, byte [] mac, String algorithm, String camId, String namespaceCode){
		Plaintext = plaintext;
		Mac = mac;
		Algorithm = algorithm;
		CAMiD = camId;
		NamespaceCode = namespaceCode;
	}

	public byte [] getPlaintext(){
		return Plaintext;
	}
	public byte [] getMac(){
		return Mac;
	}
	public String getAlgorithm(){
		return Algorithm;
	}
	public String getCAMiD(){
		return CAMiD;
	}
	public String getNameSpaceCode(){
		return NamespaceCode;
	}
	
	public void writeToStream(OutputStream os) throws IOException{
		os.write(MacUtils.PLAINTEXT);
		os.write(length(Plaintext));
		os.write(Plaintext);
		
		os.write(MacUtils.MAC);
		os.write(length(Mac));
		os.write(Mac);
		
		os.write(MacUtils.ALGORITHM);
		// Strings are encoded with the platform default charset, the same one new String uses when
		// reading them back; an algorithm "abc" is written as the bytes 2, 3, 97, 98, 99.
		os.write(length(Algorithm.getBytes()));
		os.write(Algorithm.getBytes());
		
		if (CAMiD!=null){
			os.write(MacUtils.CAMID);
			os.write(length(CAMiD.getBytes()));
			os.write(CAMiD.getBytes());
		}
		
		if (NamespaceCode!=null){
			os.write(MacUtils.NAMESPACE);
			os.write(length(NamespaceCode.getBytes()));
			os.write(NamespaceCode.getBytes());
		}
	}
	
	// Each field length is written as one byte, so a longer field cannot be written
	private static int length(byte [] field) throws IOException{
		if (field.length>255)
			throw new IOException("Field longer than 255 bytes");
		return field.length;
	}
	
	public static MacUtils readFromStream(InputStream is) throws IOException{
		byte [] pt=null;
		byte [] mac=null;
		String alg=null;
		String camID=null;
		String namespacecode=null;
		
		// Reads records until available() reports nothing left. Tags other than the five known
		// ones are skipped, and a repeated tag overwrites the earlier value.
		while (is.available()>0){
			int type = is.read();
			int len  = is.read();
			byte [] buf = new byte[len];
			int read = is.read(buf, 0, len);
			
			if (read!=len)
				throw new IOException("Wrong number of bytes read");
			
			switch (type){
				case MacUtils.PLAINTEXT:
					pt=buf;
					break;
				case MacUtils.MAC:
					mac=buf;
					break;
				case MacUtils.ALGORITHM:
					alg=new String(buf);
					break;
				case MacUtils.CAMID:
					camID=new String(buf);
					break;
				case MacUtils.NAMESPACE:
					namespacecode=new String(buf);
					break;
			}
		}
		// The stream is closed here, so the caller cannot read any more from it.
		is.close();
		return new MacUtils(pt, mac, alg, camID, namespacecode);
	}
	/**
	 * Truncates the MAC to the given number of bytes.
	 * Sizes that are not positive or not below the current length have no effect.
	 * @param size	Size of the truncated MAC in bytes
	 * @return	The resulting size of the MAC in bytes
	 */
	public int truncate(int size){
		int newSize = Mac.length;
		// For a 20-byte MAC, truncate(8) keeps the first 8 bytes and returns 8, while truncate(0)
		// or truncate(25) returns 20 and leaves the MAC unchanged.
		if (size>0 && size<newSize){
			newSize = size;
			byte [] tmp = new byte[size];
			System.arraycopy(Mac, 0, tmp, 0, size);
			Mac=tmp;
		}
		return newSize;
	}
}
