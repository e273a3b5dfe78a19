/*
 * Checks a shortXML certificate in two parts: the document signature, through Verifier, and a
 * picture whose Base64 SHA-1 digest must equal the text of the document's PicHash element. verify
 * reports both results together, or the signature result alone when no PicHash can be read.
 */
package com.lorvolor.sep.verification;

import android.util.Log;

import com.lorvolor.sep.util.Base64;
import com.lorvolor.sep.util.Canonicalize;

import java.io.StringReader;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.xml.sax.InputSource;

/**
 * Class to verify at runtime the signature of shortXML diploma certificates 
 */

public class IdVerifier {	
	byte[] binaryData;
	String data = null;
	boolean picVerified = false;
	boolean dataVerified = false;

	/**
	 * IdVerifier constructor.
	 * @param xml shortXML document to verify
	 * @param pic picture whose hash is compared with the PicHash element of the document
	 */
	public IdVerifier(String xml, byte[] pic){
		binaryData = pic;
		data =  xml;
	}
	
	/**
	 * data_only must have at least one slot. It is set to true only when the picture check is
	 * skipped, and in that case the return value reflects the signature check alone.
	 */
	public boolean verify(boolean[] data_only){
		boolean allVerified = true;
		Verifier v = new Verifier();
		dataVerified = v.verifyDocument(data);
		String picHash = computeDigest(binaryData);
		Log.i("verify", "picHash: "+picHash);
		String xmlPicHash = null;
		try{
			xmlPicHash =  extractPicHash(data);
			Log.i("verify", "xmlPicHash: "+xmlPicHash);
			picVerified = picHash.equals(xmlPicHash);
		}
		catch (Exception e) {
			Log.e("verify","No pichash found!");
			data_only[0]=true;
			return dataVerified;
		}
		allVerified = dataVerified && picVerified;
		return allVerified;
	}
	
	private String computeDigest(byte[] b){
		byte[] digest;
		MessageDigest md;
		try {
			md = MessageDigest.getInstance("sha-1");
		} 
		catch (NoSuchAlgorithmException ex) {
			ex.printStackTrace();
			return null;
		}
		md.update(b);
		digest = md.digest();
		// The digest is turned into Base64 text so it can be compared as a string with the PicHash
		// content.
		return (new String(Base64.encodeBase64(digest)));		
	}
	
	private String extractPicHash(String xml) throws Exception{
		DocumentBuilderFactory dbf = Canonicalize.newDocumentBuilderFactory();
		DocumentBuilder loader = dbf.newDocumentBuilder();
		Document doc = loader.parse(new InputSource(new StringReader(xml)));
		// Takes the first PicHash anywhere under the root and returns its first child's value. A
		// missing or empty PicHash throws, which verify treats as no picture hash.
		return doc.getDocumentElement().getElementsByTagName("PicHash").item(0).getFirstChild().getNodeValue();
	}
}
