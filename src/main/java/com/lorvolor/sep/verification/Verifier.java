/*
 * Checks one certificate document by wrapping it in a VerifyEvidence request, handing it to
 * VerifyXML and reading the status codes back. verifyDocument returns true only if the reply
 * parses and every numeric child of its root is 0, with at least one such child.
 */
package com.lorvolor.sep.verification;

import android.util.Log;

import java.io.IOException;
import java.io.StringReader;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * Class to make it easer to verify a unmodified DiplomaCertString XML document
 */

public class Verifier {	
	private final static String HEADER = "<VerifyEvidence xmlns=\"http://schema.vendor.example/schema/sep1.0.d\"><RequestGuid>1234-5678</RequestGuid><Document>";
	private final static String FOOTER = "</Document><EvidenceURI>#signature0</EvidenceURI></VerifyEvidence>";
	
	private VerifyXML verifyXML = new VerifyXML();

	public Verifier(){
		
	}
	
	public void setCAFile(String caFilePath){
		verifyXML.getFilePath(caFilePath);
	}
	
	/**
	 * Verifies a document against it's certificate and the C.A. provided in setCAFile.
	 * @param docXml XML doc to verifyDocument
	 * @return true if the document checks out, false if not
	 */
	public boolean verifyDocument(String docXml){
		Log.i("verifyDocument","Entering");
		boolean defaultResult=false;
		boolean verified = false;
		String result="";
		// The request carries a fixed RequestGuid and names "#signature0" as the one piece of
		// evidence to verify.
		String request = HEADER+docXml+FOOTER;
		result = verifyXML.VerifyEvidence(request);
		Log.i("verifyDocument","result: "+result);
		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		try {
			DocumentBuilder loader = dbf.newDocumentBuilder();
			// On failure VerifyXML returns a plain message or an empty string rather than XML, so
			// parsing throws here and the method ends with false.
			Document doc = loader.parse(new InputSource(new StringReader(result)));
			Node root = doc.getDocumentElement();
			int n;

			Node child = root.getFirstChild();
			// For a reply "<VerificationStatus><Code>0</Code><Code>3</Code></VerificationStatus>",
			// the first code sets verified to true and the second returns false. Children whose
			// text is not a number are logged and skipped.
			while(child!=null){
				try {
					n = Integer.parseInt(child.getTextContent());

					if(n==0){
						verified = true;
					} else {
						verified = false;
					}

					if(!verified){
						return defaultResult;
					}

				} catch (NumberFormatException e) {
					Log.e("verifyDocument","NumberFormatException Failure");

				}
				child = child.getNextSibling();
			}
			return verified;

		} catch (SAXException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		}
		return defaultResult;
	}
	
	
	

	
}
