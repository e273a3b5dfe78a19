package com.lorvolor.sep.verification;

import android.util.Log;

import com.lorvolor.sep.tools.GenericVerification;
import com.lorvolor.sep.util.Canonicalize;
import com.lorvolor.sep.util.Library;

import java.io.IOException;
import java.io.StringReader;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
	 * VerifyXML provides interface for verifying XML signatures. The input of this class is a XML String containing the document to be verified. 
	 */

public class VerifyXML {
	/**
	 * Last response built by verifyString.
	 */
	private String output = "";
	
	private String verifyEvidence_ID;
	private String requestGuid;
	private GenericVerification DigitalVerification;
	private VerifyEvidenceResponse SepResponse;
	
	/**
	 * 
	 * @param xmlString input string in xml format containing the xml document to be verified
	 * @return	Returns a new SEP response XML formatted string.
	 */
	public String VerifyEvidence(String xmlString) {
		Log.i("VerifyEvidence","entering");
		String s;

		try {
			s = verifyString(xmlString);
		} catch (Exception e) {
			s =  e.getMessage();
		}
		return s;
	}
	
	public String getFilePath(String filePath){
		// Library.setFilePath is static, so the path applies to every VerifyXML, not just this
		// one.
		Library.setFilePath(filePath);
		return "Certificate Authority File path set to: "+filePath;
	}
	
	/**
	 * Verifies a VerifyEvidence request and builds the simple response for it.
	 * @param xmlString
	 * @return
	 * @throws Exception
	 */
	private String verifyString(String xmlString) throws Exception{

		String s;

		if (xmlString == null) {
			// Null input yields this message text rather than XML.
			s = "No xmlString detected.";
		} else {

			Document doc = null;
			DocumentBuilderFactory dbf = Canonicalize.newDocumentBuilderFactory();
			dbf.setNamespaceAware(true); // VERY IMPORTANT!
			
			// Parse XML document.
			DocumentBuilder loader;

			try {
				loader = dbf.newDocumentBuilder();
				doc = loader.parse(new InputSource(new StringReader(xmlString)));
			} catch (IOException ioe){    // This DOM defensive stuff is probably unnecessary here
				return "ERROR: IOException detected:"+ioe.getMessage();
			} catch (Exception e) {
				return "ERROR: Invalid XML document detected:"+e.getMessage();
			}

			// Reset so that an exception below returns an empty string, not the previous call's
			// response.
			output = "";

			try {
				// Check the document type and the required elements.
				
				// use full namespace URI to prevent wrong elements being taken into account!
				// Bad things will happen if you use only the local element name regardless of location. This as the an attacker can add an XMLSig like element and mislead the SP service. 
				if (doc.getElementsByTagNameNS("http://schema.vendor.example/schema/sep1.0.d","VerifyEvidence").getLength()==0){
					return "ERROR: wrong document type, VerifyEvidence expected";					
				}

				if (doc.getElementsByTagNameNS("http://schema.vendor.example/schema/sep1.0.d","RequestGuid").getLength()==0){
					return "ERROR: no RequestGuid present.";
				}
				
				if (doc.getElementsByTagNameNS("http://schema.vendor.example/schema/sep1.0.d","Document").getLength()==0){
					return "ERROR: no Document present.";
				}
				
				Log.i("verifyString","gsd "+doc.getElementsByTagNameNS("http://schema.vendor.example/schema/sep1.0.d","VerifyEvidence").getLength());
				// Only the first VerifyEvidence element's Id is used; without one, the Id is an
				// empty string.
				verifyEvidence_ID = extractID(doc.getElementsByTagNameNS("http://schema.vendor.example/schema/sep1.0.d","VerifyEvidence").item(0));

				Log.i("verifyString","verifyEvidence_ID: "+verifyEvidence_ID);
				
				Node guidNode = doc.getElementsByTagNameNS("http://schema.vendor.example/schema/sep1.0.d","RequestGuid").item(0);
				// RequestGuid must have a text child. Otherwise the NullPointerException is caught
				// below and an empty string is returned.
				requestGuid = guidNode.getFirstChild().getNodeValue();
				
				Log.i("verifyString","requestGuid: "+requestGuid);
				
				NodeList evidList = doc.getElementsByTagNameNS("http://schema.vendor.example/schema/sep1.0.d","EvidenceURI");
				if(evidList.getLength()==0){
					return "ERROR: No evidence to verify";
				}
				
				// Constructed before any verifySignature call and always terminated in the finally
				// block, even when a signature check throws.
				DigitalVerification = new GenericVerification(doc);
				Log.i("verifyString","DigitalVerification: "+DigitalVerification);
				SepResponse = new VerifyEvidenceResponse(verifyEvidence_ID,requestGuid);
				

				// Loop trough all objects that required verification and add them to the output
				for(int i=0;i<evidList.getLength();i++){
					// An EvidenceURI without text throws here, which ends the loop and leaves
					// output empty.
					Node status = GenericVerification.verifySignature(evidList.item(i).getFirstChild().getNodeValue());
					Log.v("verifyString","VerifyXML.status: "+status.getTextContent());
					// Math.min keeps substring within bounds for status texts shorter than 100
					// characters.
					Log.v("verifyString","VerifyXML.status: "+status.getTextContent().substring(0, Math.min(100, status.getTextContent().length())));
					SepResponse.addStatus(status);
				}
				
				
				// The simple Code list is returned, not the canonical XML from getResponse.
				output=SepResponse.getSimpleResponse();

			} catch (Exception e) {
				// The exception is only printed, so the caller receives an empty string, which
				// Verifier cannot parse and treats as not verified.
				e.printStackTrace();
			} finally {
				if (DigitalVerification != null) {
					DigitalVerification.terminate();
				}
			}
			s = output;
		}
		return s;
	}
	
	/**
	 * Extract the ID attribute from the VerifyEvidence object
	 * @param n XML node representing a VerifyEvidence object
	 * @return string with Id
	 */
	private String extractID(Node n) {
		// Matches the attribute name exactly "Id", so "id" or a prefixed name is not found.
		// Returns an empty string when there is no match.
		NamedNodeMap lst = n.getAttributes();
		String id_output="";
		for (int i =0; i < lst.getLength(); i++){
			if (lst.item(i).getNodeName().equals("Id"))
				id_output = lst.item(i).getNodeValue();
		}
		return id_output;
	}


}
