package com.lorvolor.sep.verification;

import android.util.Log;

import com.lorvolor.sep.util.Canonicalize;

import java.io.ByteArrayOutputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;

/**
 * VerifyEvidenceResponse creates a XML representation of the VerifyEvidenceResponse. This message contains
 * the request GUID and a list of evidence IDs with an associated status code. 
 */
public class VerifyEvidenceResponse {
	private Document doc;
	private Element VerifyEvidenceResponse;
	
	/**
	 * Constructor. Accepts string for setting the Id attribute of the VerifyEvidenceResponse tag and the request GUID.
	 * @param verifyEvidence_ID
	 * @param requestGuid
	 * @throws Exception
	 */
	public VerifyEvidenceResponse(String verifyEvidence_ID, String requestGuid) throws Exception{
		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		dbf.setNamespaceAware(true); // VERY IMPORTANT!
		DocumentBuilder db = dbf.newDocumentBuilder();
		doc = db.newDocument();

		// Create my root element
		VerifyEvidenceResponse = doc.createElementNS("http://schema.vendor.example/schema/sep1.0.d","VerifyEvidenceResponse");
		VerifyEvidenceResponse.setAttribute("Id", verifyEvidence_ID);
		doc.appendChild(VerifyEvidenceResponse);

		// Add the RequestGuid
		Element RequestGuid = doc.createElement("RequestGuid");
		Text guid_TXT = doc.createTextNode(requestGuid);
		RequestGuid.appendChild(guid_TXT);		
		VerifyEvidenceResponse.appendChild(RequestGuid);
	}

	
	public void addStatus(Node status){
		// getNodeValue is null for an element; only the text content carries the status.
		Log.d("addStatus","addStatus: "+status.getNodeName()+", "+status.getNodeValue()+", "+status.getTextContent());
		// adoptNode moves the node out of its own document and parent into this one. The node must
		// be an Element or the cast throws.
		Element statusImport = (Element) doc.adoptNode(status);
		VerifyEvidenceResponse.appendChild(statusImport);

	}

	/**
	 * Returns a String containing the XML form of the Response message.
	 * @return String containing XML
	 * @throws Exception
	 */
	public String getResponse() throws Exception{
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		TransformerFactory tf = TransformerFactory.newInstance();
		Transformer transformer = tf.newTransformer();
		transformer.transform(new DOMSource(doc), new StreamResult(baos));

		// The serialized bytes are canonicalized with exclusive canonicalization that keeps
		// comments.
		byte [] output = Canonicalize.getCanonicalization(baos.toByteArray(), "http://www.w3.org/2001/10/xml-exc-c14n#WithComments");
		baos.close();
		// Bytes are decoded with the platform default charset.
		return new String(output);
	}
	
	/**
	 * Lists only the Code values, in document order, without namespace or Id. Only elements whose
	 * qualified name is exactly "Code" match, and each must have a text child or this throws.
	 * Verifier parses each value as an integer, with 0 meaning verified.
	 */
	public String getSimpleResponse() throws Exception{
		String results="<VerificationStatus>";
		NodeList statusElements = doc.getElementsByTagName("Code");
		for(int i=0;i<statusElements.getLength();i++){
			String status = statusElements.item(i).getFirstChild().getNodeValue();
			results=results+"<Code>"+status+"</Code>";
		}
		results=results+"</VerificationStatus>";
		return results;
	}

}
