/*
 * Checks an XML-DSig signature inside a DOM document and reports the outcome as a small Status XML
 * element. The constructor stores the document and a namespace-aware XPath in static fields, so it
 * must run before verifySignature. verifySignature finds the element whose Id matches the URI and
 * extracts its X.509 certificate. It checks the certificate against a CA key looked up by issuer
 * DN, then hands off to verifyECDSA or verifyDSA by key algorithm. Each path digests every
 * referenced element, verifies SignedInfo, and builds its result with getXMLOutput from the shared
 * INT_CODE and TEXT_OUTPUT fields.
 */
package com.lorvolor.sep.tools;

import android.util.Log;

import com.lorvolor.sep.util.Base64;
import com.lorvolor.sep.util.Canonicalize;
import com.lorvolor.sep.util.Library;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.security.PublicKey;
import java.security.Security;
import java.security.Signature;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Iterator;

import javax.xml.namespace.NamespaceContext;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathFactory;

import org.spongycastle.jce.provider.BouncyCastleProvider;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;

public class GenericVerification {
	/**
	 * Result code for the current verification; reset by initialize and written as the Code
	 * element of the output.
	 */
	private static int INT_CODE=Library.CODE_ERROR;
	private static String SIGNATURE_TYPE="";
	/**
	 * Running log of steps, appended to throughout a verification and emitted as the Description
	 * element; the certificate-extraction failure path replaces it instead of appending.
	 */
	private static String TEXT_OUTPUT="";
	private static BouncyCastleProvider BCProvider=new BouncyCastleProvider();
	/**
	 * All fields are static, so every instance shares one document, XPath and result state, and a
	 * later constructor call replaces the document used by all of them.
	 */
	private static Document doc;
	private static XPath xpath;
	private static String EvidenceToVerify;
	private static PublicKey publicKey;

	/**
	 * Must run before verifySignature, because xpath is only created here and is null until then.
	 */
	public GenericVerification(final Document doc) {
		GenericVerification.doc = doc;
		// Maps the "tns" and "sig" prefixes used in the XPath expressions
		final NamespaceContext ctx = new NamespaceContext() {
			@Override
			public String getNamespaceURI(final String prefix) {
				String uri;
				// Only the "tns" and "sig" prefixes resolve; any other prefix gets null, so an
				// expression using it cannot match the intended namespace.
				if (prefix.equals("tns")) {
					uri = "http://sep.lorvolor.com/schema/sep1.0.d";
				} else if (prefix.equals("sig")) {
					uri = "http://www.w3.org/2000/09/xmldsig#";
				} else {
					uri = null;
				}
				return uri;
			}

			@Override
			public String getPrefix(final String uri) {
				return null;
			}

			@Override
			public Iterator getPrefixes(final String namespaceURI) {
				return null;
			}
		};

		// The XPath carries the namespace context, so every "sig:" step in the later expressions
		// matches elements in the xmldsig namespace.
		final XPathFactory factory = XPathFactory.newInstance();
		xpath = factory.newXPath();
		xpath.setNamespaceContext(ctx);
		Log.d("BCProvider", "BCProvider added to Security.");
		// Registers the spongycastle BouncyCastleProvider, which serves the "SC" provider name
		// requested in getCertificate and verifyECDSA.
		Security.removeProvider("BC");
		Security.addProvider(BCProvider); 
	}

	/**
	 * Clears per-call state so one verification's code and log do not leak into the next;
	 * SIGNATURE_TYPE is not reset here, but it is always assigned before it is read.
	 */
	public static void initialize(){
		INT_CODE=Library.CODE_ERROR;
		TEXT_OUTPUT="";
		EvidenceToVerify=null;
		publicKey=null;
	}

	public void terminate() {
	}

	/**
	 * Returns a Status node on every handled outcome; only exceptions thrown outside the try
	 * blocks propagate to the caller. Steps run in order (locate signature, extract certificate,
	 * check it against a CA, verify signature), and the first failure returns early with its own
	 * code.
	 */
	public static Node verifySignature(final String evidenceURI) throws Exception {
		Log.i("VerifySignature","evidenceURI: " + evidenceURI);
		

		initialize();
		// Drops the first character, expecting a fragment reference such as "#sig1" to become
		// "sig1"; an empty URI makes substring throw.
		EvidenceToVerify = evidenceURI.substring(1);


		//Finding the SIGNATURE_Node
		final Node SIGNATURE_Node = (Node) xpath.compile("//*[@Id=" + toXPathLiteral(EvidenceToVerify) + "]").evaluate(doc, XPathConstants.NODE);

		// A missing element leaves INT_CODE as CODE_ERROR_SIGTAG and returns right away, before
		// any certificate work.
		if (SIGNATURE_Node == null) {
			INT_CODE=Library.CODE_ERROR_SIGTAG;
			TEXT_OUTPUT+="ERROR:Signature Tag non-present:"+EvidenceToVerify;
			return getXMLOutput("ERROR:Signature Tag non-present:"+EvidenceToVerify);
		} else {
			TEXT_OUTPUT+="ECDSA Verification Initialized.";
			TEXT_OUTPUT+="Signature To Verify:" + EvidenceToVerify + ".";
		}

		// Extracting CERT from signature
		X509Certificate certificate;
		Log.d("verifySignature", "X509 stuffs!");
		
		// Any failure in decoding or parsing the certificate is reported under CODE_ERROR_CERT,
		// and TEXT_OUTPUT is overwritten rather than appended.
		try {
			certificate = getCertificate(SIGNATURE_Node);
			Log.i("verifySignature",certificate.toString());
			publicKey = certificate.getPublicKey();
			SIGNATURE_TYPE = publicKey.getAlgorithm();
		} catch (final Exception ex) {
			INT_CODE = Library.CODE_ERROR_CERT;
			TEXT_OUTPUT = "Failure to extract CERT:" + ex;
			return getXMLOutput("ERROR-Failure to extract CERT");
		}
		
		// CERT AUTHENTICATION GOES HERE!
		try{
			// A CA key is looked up by the certificate's issuer DN text; null means no matching CA
			// is listed, and the method stops with CODE_NO_CA_FOUND.
			PublicKey CApublickey = ReadCert.getPublicKeyFromManualList(""+certificate.getIssuerDN());
			//if there is no certificate can be found, lets exit with an error...
			if(CApublickey==null){
				TEXT_OUTPUT+="No CA associated for current certificate in the provided file.";
				INT_CODE=Library.CODE_NO_CA_FOUND;
				return getXMLOutput("ERROR-No Valid CA Certificate Found");
			}
			// verify checks that the CA key signed this certificate, and checkValidity checks its
			// date range; either throwing ends the method with CODE_ERROR_CERTAUTHEN.
			certificate.verify(CApublickey);
			certificate.checkValidity();
		} catch(Exception e){
			TEXT_OUTPUT+=e.toString();
			INT_CODE=Library.CODE_ERROR_CERTAUTHEN;
			return getXMLOutput("ERROR-No Valid CA Certificate Found");
		}
		// Dispatch is on the certificate key's algorithm name. Any exception thrown inside
		// verifyECDSA is reported here as a certificate-authentication failure, even when it comes
		// from digest or signature processing.
		if (SIGNATURE_TYPE.equals("EC")) {
			try{
				System.out.println("CERT Authentication:valid.\n");
				TEXT_OUTPUT+="CERT Authentication:valid.";
				return verifyECDSA(SIGNATURE_Node);
			}catch(Exception ex){
				ex.printStackTrace();
				INT_CODE=Library.CODE_ERROR_CERTAUTHEN;
				TEXT_OUTPUT+="Failure to Authenticate CERT:"+ex;
				return getXMLOutput("ERROR-Failure to Authenticate CERT");
			}	
		} 
		if (SIGNATURE_TYPE.equals("DSA")) {
			try {
				TEXT_OUTPUT+="CERT Authentication:valid.";
				return verifyDSA(SIGNATURE_Node);
			} catch (final Exception ex) {
				INT_CODE=Library.CODE_ERROR_CERTAUTHEN;
				TEXT_OUTPUT+="Failure to Authenticate CERT:"+ex;
				return getXMLOutput("ERROR-Failure to Authenticate CERT");
			}
		}
		
		// Reached for keys other than "EC" and "DSA"; INT_CODE stays at the CODE_ERROR set by
		// initialize.
		TEXT_OUTPUT+="Failure: unrecognizable PublicKey type, expected EC or DSA";
		return getXMLOutput("ERROR-Unrecognizable Signature Algorithm");
		
		
	}

	/**
	 * Uses the first sig:X509Certificate found anywhere below the signature element and parses its
	 * base64 text as an X.509 certificate through the "SC" provider. Every failure, including a
	 * missing element, surfaces as an Exception.
	 */
	public static X509Certificate getCertificate(final Node SIGNATURE_Node) throws Exception {
		final Node X509Certificate_Node = (Node) xpath.compile(".//sig:X509Certificate").evaluate(SIGNATURE_Node, XPathConstants.NODE);
		if (X509Certificate_Node != null) {
			try {
				// getFirstChild assumes the element's text is its first child; an empty element
				// gives a null child and a NullPointerException, which the catch wraps.
				final byte[] certInBytes = Base64.decodeBase64(X509Certificate_Node.getFirstChild().getNodeValue());
				final ByteArrayInputStream bais = new ByteArrayInputStream(certInBytes);
				final CertificateFactory cf = CertificateFactory.getInstance("X.509","SC");
				final X509Certificate cert = (X509Certificate) cf.generateCertificate(bais);
				bais.close();
				return cert;
			} catch (final Exception ex) {
				throw new Exception(ex);
			}
		} else {
			throw new Exception("ERROR: Cannot find certificate value, expecting X509Certificate");
		}
	}

	/**
	 * Verifies in two stages: each Reference's digest must match its dereferenced element, then
	 * the canonicalized SignedInfo must verify against SignatureValue with SHA256withECDSA and the
	 * certificate's key. Uses the static publicKey set by verifySignature, so it is only valid
	 * when called from there.
	 */
	private static Node verifyECDSA(final Node SIGNATURE_Node) throws Exception {
		// Locating SignedInfo Node and Setting Its Namespace Attribute
		final Node SIGNEDINFO_Node = (Node) xpath.compile(".//sig:SignedInfo").evaluate(SIGNATURE_Node,XPathConstants.NODE);
		// Without SignedInfo there is nothing to digest or sign-check, so the method returns
		// CODE_ERROR_SIGINFO.
		if (SIGNEDINFO_Node == null) {
			INT_CODE = Library.CODE_ERROR_SIGINFO;
			TEXT_OUTPUT+="ERROR:SignedInfo non-present";
			return getXMLOutput("ERROR:SignedInfo non-present");
		}

		((Element) SIGNEDINFO_Node).setAttribute("xmlns", "http://www.w3.org/2000/09/xmldsig#");

		// If References are Present, lets try dereferencing it.
		final NodeList REFERENCE_List = (NodeList) xpath.compile(".//sig:Reference").evaluate(SIGNEDINFO_Node,XPathConstants.NODESET);

		// An empty reference list is refused, so a signature cannot pass without covering at least
		// one element.
		if(REFERENCE_List.getLength()==0){
			INT_CODE = Library.CODE_ERROR_REF;
			TEXT_OUTPUT+="ERROR:Reference Tag non-present.";
			return getXMLOutput("ERROR:Reference Tag non-present");		
		}


		// Generic Canonicalization Method Reader
		final String CANONICALMETHOD_Str = (String) xpath.compile(".//sig:CanonicalizationMethod/@Algorithm").evaluate(SIGNEDINFO_Node,XPathConstants.STRING);


		// Validate the digest of every referenced node
		for(int i=0;i<REFERENCE_List.getLength();i++){
			// References are checked in document order, and the first failing one ends the whole
			// verification.
			final Node REFERENCE_Node = REFERENCE_List.item(i);
			// Validate Digest Algorithm Allowed is against ECDSA WITH SHA256 SIG
			final String DIGESTMETHOD_Str = (String) xpath.compile(".//sig:DigestMethod/@Algorithm").evaluate(REFERENCE_Node,XPathConstants.STRING);
			// Only the SHA-256 digest URI is accepted on this path; any other value, including a
			// missing attribute (empty string), gives CODE_ERROR_DIGESTM.
			if(!DIGESTMETHOD_Str.equals("http://www.w3.org/2000/09/xmldsig#sha256")){
				INT_CODE = Library.CODE_ERROR_DIGESTM;
				TEXT_OUTPUT+="Invalid DIGESTMETHOD Algorithm:"+DIGESTMETHOD_Str+".";
				return getXMLOutput("Invalid DIGESTMETHOD Algorithm");
			}

			// Catch the URI attribute from reference
			final String REFERENCE_ID_Attr = ((Element) REFERENCE_Node).getAttribute("URI").substring(1);
			// A Reference without a URI attribute gives an empty string, and the preceding
			// substring(1) then throws; verifySignature reports that under CODE_ERROR_CERTAUTHEN.
			TEXT_OUTPUT+="Processing Reference:"+REFERENCE_ID_Attr+".";

			// Dereferences by Id across the whole document; toXPathLiteral quotes the Id so quote
			// characters in it cannot break the expression.
			final Node dataTag = (Node) xpath.compile("//*[@Id=" + toXPathLiteral(REFERENCE_ID_Attr) + "]").evaluate(doc, XPathConstants.NODE);
			if (dataTag == null) {
				INT_CODE = Library.CODE_ERROR_REFID;
				TEXT_OUTPUT+="ERROR:De-referencing to "+REFERENCE_ID_Attr+" FAILED.";
				return getXMLOutput("ERROR:De-referencing to "+REFERENCE_ID_Attr+" FAILED");
			}

			// Serialize the dereferenced node for digesting
			final ByteArrayOutputStream baos = new ByteArrayOutputStream();
			// An identity Transformer serializes the referenced element to bytes, which are then
			// canonicalized with the method named in SignedInfo before digesting.
			final TransformerFactory tf = TransformerFactory.newInstance();
			tf.newTransformer().transform(new DOMSource(dataTag),  new StreamResult(baos));

			try {
				// The computed digest is base64-encoded with line breaks stripped and compared as
				// an exact string, so the DigestValue text must equal it with no extra whitespace.
				final byte[] canonicalForm = Canonicalize.manualCanon(baos.toByteArray(), CANONICALMETHOD_Str);
				final String digest = removeCRLF(Base64.encodeBase64String(Digest.getDigest(canonicalForm, "ECDSA")));
				final String digestToVerify = (String) xpath.compile(".//sig:DigestValue").evaluate(REFERENCE_Node,XPathConstants.STRING);

				System.out.println("Digest length:"+digest.length());
				System.out.println("DigestToVerify length:"+digestToVerify.length());
				
				// A mismatch records both the expected and the received values in TEXT_OUTPUT to
				// help diagnosis.
				if (!digestToVerify.equals(digest)) {
					INT_CODE = Library.CODE_ERROR_DIGVALID;
					TEXT_OUTPUT+="ERROR-Unequal Digest: Validation Failed at "+REFERENCE_ID_Attr+".";
					TEXT_OUTPUT+="Expecting:"+digest+".";
					TEXT_OUTPUT+="Received:"+digestToVerify;
					return getXMLOutput("ERROR-Unequal Digest: Validation Failed at "+REFERENCE_ID_Attr);
				}
				TEXT_OUTPUT+="Digest Validation Passed:"+REFERENCE_ID_Attr+".";
				
			} catch (final Exception ex) {
				TEXT_OUTPUT+="ERROR-Failure to validate Reference "+REFERENCE_ID_Attr;
				ex.printStackTrace();
				return getXMLOutput("ERROR-Failure to validate Reference "+REFERENCE_ID_Attr);		
			}
		}

		// Verifying the Signature
		final ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// SignedInfo is serialized and canonicalized the same way as the references. The xmlns
		// attribute set above is part of these bytes, and it is also left in the caller's
		// document.
		final TransformerFactory tf = TransformerFactory.newInstance();
		tf.newTransformer().transform(new DOMSource(SIGNEDINFO_Node), new StreamResult(baos));
		final byte[] signedInfo = Canonicalize.manualCanon(baos.toByteArray(), CANONICALMETHOD_Str);
		baos.close();
		// The "SC" provider accepts only a DER-encoded signature, so the raw SignatureValue must
		// be converted by getEncodedECDSA before verify.
		final Signature sig = Signature.getInstance("SHA256withECDSA","SC");
		Log.i("verifyECDSA","sig: "+sig.toString());
		sig.initVerify(publicKey);
		sig.update(signedInfo);
		final String signatureValue = (String) xpath.compile(".//sig:SignatureValue").evaluate(SIGNATURE_Node,XPathConstants.STRING);
		// XML-DSig ECDSA signatures store r and s as fixed-width big-endian integers concatenated,
		// 64 bytes in all for 32-byte values.
		byte[] signature = Base64.decodeBase64(signatureValue);
		Log.d("verifyECDSA",signatureValue);
		
		// Lets Encode it to ASN.1 via discrete encoding for each section.
		try{
			// A length other than 64 throws, and the error is returned with INT_CODE still at the
			// CODE_ERROR value from initialize.
			signature = getEncodedECDSA(signature);
		}catch(final Exception ex){
			TEXT_OUTPUT+="ERROR-Failure to ASN.1 Encode Sig:"+ex;
			return getXMLOutput("ERROR-Failure to ASN.1 Encode Sig");			
		}
		
		TEXT_OUTPUT+="Encoded Signature:"+removeCRLF(Base64.encodeBase64String(signature))+".";
		TEXT_OUTPUT+="Initializing Verification:SHA256withECDSA.";
		String verdict="";
		// The verdict sets CODE_SUCCESS or CODE_FAILURE, the only two outcomes once every earlier
		// check has passed.
		if (sig.verify(signature)) {
			// sig Verified is true, lets send an acknowledgment
			verdict="(ECDSA)Signature Validation: Passed!";
			INT_CODE=Library.CODE_SUCCESS;
		} else {
			// sig verified is false
			verdict="(ECDSA)Signature Validation: Failed!";
			INT_CODE=Library.CODE_FAILURE;
		} 
		TEXT_OUTPUT+=verdict;
		return getXMLOutput(verdict);
	}

	/**
	 * Follows the same two stages as verifyECDSA, but requires SHA-1 digests and SHA1withDSA, and
	 * converts a 40-byte raw r||s signature. References are gathered from the whole Signature
	 * element rather than only SignedInfo, and the signature object is taken from the default
	 * provider list.
	 */
	private static Node verifyDSA(final Node SIGNATURE_Node) throws Exception {
		// Locating SignedInfo Node and Setting Its Namespace Attribute
		final Node SIGNEDINFO_Node = (Node) xpath.compile(".//sig:SignedInfo").evaluate(SIGNATURE_Node,
				XPathConstants.NODE);
		if (SIGNEDINFO_Node == null) {
			INT_CODE = Library.CODE_ERROR_SIGINFO;
			return getXMLOutput("ERROR:SignedInfo non-present");

		}

		((Element) SIGNEDINFO_Node).setAttribute("xmlns",
		"http://www.w3.org/2000/09/xmldsig#");

		// If References are Present, lets try dereferencing it.
		final NodeList REFERENCE_List = (NodeList) xpath.compile(".//sig:Reference").evaluate(SIGNATURE_Node, XPathConstants.NODESET);

		// Generic Canonicalization Method Reader
		final String CANONICALMETHOD_Str = (String) xpath.compile(".//sig:CanonicalizationMethod/@Algorithm").evaluate(
				SIGNEDINFO_Node, XPathConstants.STRING);


		// Without any Reference the method returns CODE_ERROR_REF before any digest work.
		if (REFERENCE_List.getLength() == 0) {
			INT_CODE = Library.CODE_ERROR_REF;
			return getXMLOutput("ERROR:Reference Tag non-present.");
		} 
		// Validate the digest of every referenced node
		for (int i = 0; i < REFERENCE_List.getLength(); i++) {
			final Node REFERENCE_Node = REFERENCE_List.item(i);
			// Validate Digest Algorithm Allowed is SHA1 for the DSA SIG

			final String DIGESTMETHOD_Str = (String) xpath.compile(".//sig:DigestMethod/@Algorithm").evaluate(
					REFERENCE_Node, XPathConstants.STRING);
			// On this path only the SHA-1 digest URI passes; anything else returns
			// CODE_ERROR_DIGESTM.
			if(!DIGESTMETHOD_Str.equals("http://www.w3.org/2000/09/xmldsig#sha1")){
				INT_CODE = Library.CODE_ERROR_DIGESTM;
				TEXT_OUTPUT+="Invalid DIGESTMETHOD Algorithm:"+DIGESTMETHOD_Str+".";
				return getXMLOutput("Invalid DIGESTMETHOD Algorithm");
			}
			// Catch the URI attribute from reference
			final String REFERENCE_ID_Attr = ((Element) REFERENCE_Node).getAttribute("URI").substring(1);

			TEXT_OUTPUT+="Processing Reference:"+REFERENCE_ID_Attr+".";
			final Node dataTag = (Node) xpath.compile(
					"//*[@Id=" + toXPathLiteral(REFERENCE_ID_Attr) + "]").evaluate(
							doc, XPathConstants.NODE);
			if (dataTag == null) {
				INT_CODE = Library.CODE_ERROR_REFID;
				TEXT_OUTPUT+="ERROR:De-referencing to "+REFERENCE_ID_Attr+" FAILED.";
				return getXMLOutput("ERROR:De-referencing to "+REFERENCE_ID_Attr+" FAILED");
			}

			// Serialize the dereferenced node for digesting
			final ByteArrayOutputStream baos = new ByteArrayOutputStream();
			final TransformerFactory tf = TransformerFactory.newInstance();
			tf.newTransformer().transform(new DOMSource(dataTag),
					new StreamResult(baos));
			try {
				final byte[] canonicalForm = Canonicalize.manualCanon(baos.toByteArray(), CANONICALMETHOD_Str);
				final String digest = removeCRLF(Base64.encodeBase64String(Digest.getDigest(canonicalForm, "DSA")));
				final String digestToVerify = (String) xpath.compile(".//sig:DigestValue").evaluate(REFERENCE_Node,XPathConstants.STRING);

				if (!digestToVerify.equals(digest)) {
					INT_CODE = Library.CODE_ERROR_DIGVALID;
					TEXT_OUTPUT+="ERROR-Unequal Digest: Validation Failed at "+REFERENCE_ID_Attr+".";
					TEXT_OUTPUT+="Expecting:"+digest+".";
					TEXT_OUTPUT+="Received:"+digestToVerify;
					return getXMLOutput("ERROR-Unequal Digest: Validation Failed at "+REFERENCE_ID_Attr);
				} else{
					TEXT_OUTPUT+="Digest Validation Passed:"+REFERENCE_ID_Attr+".";
				}
			} catch (final Exception ex) {
				return getXMLOutput("ERROR-Failure to validate Reference "+REFERENCE_ID_Attr+":"+ex);
			}
		}

		// Verifying the Signature
		final ByteArrayOutputStream baos = new ByteArrayOutputStream();
		final TransformerFactory tf = TransformerFactory.newInstance();
		tf.newTransformer().transform(new DOMSource(SIGNEDINFO_Node),
				new StreamResult(baos));
		final byte[] signedInfo = Canonicalize.manualCanon(baos.toByteArray(), CANONICALMETHOD_Str);
		baos.close();
		// No provider is named, so the first registered provider that supports SHA1withDSA is
		// used.
		final Signature sig = Signature.getInstance("SHA1withDSA");
		sig.initVerify(publicKey);
		sig.update(signedInfo);
		final String signatureValue = (String) xpath.compile(".//sig:SignatureValue").evaluate(SIGNATURE_Node, XPathConstants.STRING);
		final byte[] decodedSignature = Base64.decodeBase64(signatureValue);
		final byte[] signature;

		// Lets Encode it to ASN.1 via discrete encoding for each section.
		try{
			// A decoded length other than 40 throws, and the failure is returned with the
			// exception text in the verdict.
			signature = getEncodedDSA(decodedSignature);
		}catch(final Exception ex){
			return getXMLOutput("ERROR-Failure to ASN.1 Encode Sig:"+ex);	
		}
		
		TEXT_OUTPUT+="Encoded Signature:"+removeCRLF(Base64.encodeBase64String(signature))+".";
		TEXT_OUTPUT+="Initialized Verification:SHA1withDSA.";
		String verdict="";
		if (sig.verify(signature)) {
			// sig Verified is true, lets send an acknowledgment
			verdict="(DSA)Signature Validation: Passed!";

			INT_CODE=Library.CODE_SUCCESS;
		} else {
			// sig verified is false
			verdict="(DSA)Signature Validation: Failed!";
			INT_CODE=Library.CODE_FAILURE;
		}
		TEXT_OUTPUT+=verdict;
		return getXMLOutput(verdict);
	}

	/**
	 * Builds a detached Status element in a new Document with children Provider, IdReference, an
	 * empty Severity, Code, Text and Description. Because the node belongs to its own document, a
	 * caller must import it before attaching it to another DOM.
	 */
	private static Node getXMLOutput(final String verdict) throws Exception{
		final DocumentBuilderFactory dbfac = DocumentBuilderFactory.newInstance();
		final DocumentBuilder docBuilder = dbfac.newDocumentBuilder();
		final Document outputDoc = docBuilder.newDocument();

		final Element status = outputDoc.createElement("Status");

		final Element provider = outputDoc.createElement("Provider");
		final Text providTxt = outputDoc.createTextNode("LorvoLor.Sep");
		provider.appendChild(providTxt);

		final Element idReference = outputDoc.createElement("IdReference");
		final Text evidTxt = outputDoc.createTextNode(EvidenceToVerify);
		idReference.appendChild(evidTxt);

		
		// Severity is always emitted empty; the outcome is carried by Code and Text.
		final Element severity = outputDoc.createElement("Severity");

		final Element code = outputDoc.createElement("Code");
		final Text codeTxt = outputDoc.createTextNode(""+INT_CODE);
		code.appendChild(codeTxt);

		final Element text = outputDoc.createElement("Text");
		final Text verdictTxt = outputDoc.createTextNode(verdict);
		text.appendChild(verdictTxt);

		final Element description = outputDoc.createElement("Description");
		final Text descTxt = outputDoc.createTextNode(TEXT_OUTPUT);
		description.appendChild(descTxt);

		status.appendChild(provider);
		status.appendChild(idReference);
		status.appendChild(severity);
		status.appendChild(code);
		status.appendChild(text);
		status.appendChild(description);
		// The element is attached as the new document's root, but it is the element, not the
		// document, that is returned.
		outputDoc.appendChild(status);

		return status;
		
	}

	/**
	 * Converts a raw 64-byte r||s ECDSA signature into a DER SEQUENCE of two INTEGERs. Each
	 * integer has redundant leading zero bytes removed, and a 0x00 byte is prefixed when its top
	 * bit is set, so it stays positive.
	 */
	public static byte[] getEncodedECDSA(final byte[] signature) throws Exception{
		
		// Signature is raw 64 bytes. Lets Encode it to ASN.1 via discrete encoding for each section.
		if(signature.length!=64){
			throw new Exception("Invalid raw ECDSA Signature - signature length: "+signature.length);
		}
		// Base size for two full 32-byte integers: 2 bytes of SEQUENCE header, plus 2 × (2
		// tag/length bytes + 32), gives 70; the content length 0x44 is 68.
		int outputLEN=70;

		final byte startSEQ=0x30;

		byte totalLEN=0x44;
		byte firsthalfLEN=0x20;
		byte secondhalfLEN=0x20;

		final byte[] firstHalf=new byte[32];
		final byte[] secondHalf=new byte[32];

		// The first 32 bytes are r and the last 32 are s.
		for(int i=0;i<32;i++){
			firstHalf[i]=signature[i];
		}

		for(int j=0;j<32;j++){
			secondHalf[j]=signature[j+32];
		}

		//Calculating the real size: DER drops leading zero bytes and appends "00" if negative.
		int firstSkip=0, secondSkip=0;
		while(firstSkip<31 && firstHalf[firstSkip]==0 && firstHalf[firstSkip+1]>=0) firstSkip++;
		while(secondSkip<31 && secondHalf[secondSkip]==0 && secondHalf[secondSkip+1]>=0) secondSkip++;
		// Example: r begins 00 7F and s begins 85. firstSkip is 1, so r is 31 bytes long; s gains
		// a 0x00 pad, so it is 33 bytes long. totalLEN becomes 68 and outputLEN 70 (2 + 33 + 35).
		// Lengths stay at most 70, so single-byte DER short-form lengths always suffice.
		firsthalfLEN-=firstSkip; secondhalfLEN-=secondSkip;
		outputLEN-=firstSkip+secondSkip; totalLEN-=firstSkip+secondSkip;
		// A set top bit makes the byte negative in Java. The skip loop never passes such a byte,
		// so a skip count and a pad never apply to the same integer.
		if(firstHalf[0]<0){
			firsthalfLEN++;
			outputLEN++;
			totalLEN++;
		}
		if(secondHalf[0]<0){
			secondhalfLEN++;
			outputLEN++;
			totalLEN++;
		}


		// The skip loops stop at index 31, so each integer keeps at least one content byte, even
		// when its half is all zeros.
		final byte[] sigEncoded=new byte[outputLEN];

		sigEncoded[0]=startSEQ;
		sigEncoded[1]=totalLEN;

		sigEncoded[2]=0x02;
		sigEncoded[3]=firsthalfLEN;

		int sigEncodedIterator=4;

		// A length above 32 can only come from the pad increment, so this writes the 0x00 that
		// keeps the integer positive.
		if(firsthalfLEN>32){
			sigEncoded[sigEncodedIterator]=0x00;
			sigEncodedIterator++;
		}

		for(int i=firstSkip;i<32;i++){
			sigEncoded[sigEncodedIterator]=firstHalf[i];
			sigEncodedIterator++;
		}


		// The second INTEGER starts right after the last byte of r, wherever its trimmed length
		// left the iterator.
		sigEncoded[sigEncodedIterator]=0x02;
		sigEncoded[sigEncodedIterator+1]=secondhalfLEN;
		sigEncodedIterator+=2;

		if(secondhalfLEN>32){
			sigEncoded[sigEncodedIterator]=0x00;
			sigEncodedIterator++;
		}

		for(int i=secondSkip;i<32;i++){
			sigEncoded[sigEncodedIterator]=secondHalf[i];
			sigEncodedIterator++;
		}

		//Returned Encoded Raw Signature
		return sigEncoded;
	}
	/**
	 * Same DER conversion as getEncodedECDSA, for a 40-byte DSA signature made of a 20-byte r
	 * followed by a 20-byte s.
	 */
	private static byte[] getEncodedDSA(final byte[] signature) throws Exception{

		// Signature is raw 40 bytes. Lets Encode it to ASN.1 via discrete encoding for each section.
		if(signature.length!=40){
			throw new Exception("Invalid raw DSA Signature - signature length: "+signature.length);
		}
		// Base size: 2 + 2 × (2 + 20) = 46 bytes, with a content length of 0x2c (44); trimming and
		// padding adjust these exactly as in the ECDSA case.
		int outputLEN=46;

		final byte startSEQ=0x30;

		byte totalLEN=0x2c;
		byte firsthalfLEN=0x14;
		byte secondhalfLEN=0x14;

		final byte[] firstHalf=new byte[20];
		final byte[] secondHalf=new byte[20];

		for(int i=0;i<20;i++){
			firstHalf[i]=signature[i];
		}

		for(int j=0;j<20;j++){
			secondHalf[j]=signature[j+20];
		}

		//Calculating the real size: DER drops leading zero bytes and appends "00" if negative.
		int firstSkip=0, secondSkip=0;
		while(firstSkip<19 && firstHalf[firstSkip]==0 && firstHalf[firstSkip+1]>=0) firstSkip++;
		while(secondSkip<19 && secondHalf[secondSkip]==0 && secondHalf[secondSkip+1]>=0) secondSkip++;
		firsthalfLEN-=firstSkip; secondhalfLEN-=secondSkip;
		outputLEN-=firstSkip+secondSkip; totalLEN-=firstSkip+secondSkip;
		if(firstHalf[0]<0){
			firsthalfLEN++;
			outputLEN++;
			totalLEN++;
		}
		if(secondHalf[0]<0){
			secondhalfLEN++;
			outputLEN++;
			totalLEN++;
		}


		final byte[] sigEncoded=new byte[outputLEN];

		sigEncoded[0]=startSEQ;
		sigEncoded[1]=totalLEN;

		sigEncoded[2]=0x02;
		sigEncoded[3]=firsthalfLEN;

		int sigEncodedIterator=4;

		if(firsthalfLEN>20){
			sigEncoded[sigEncodedIterator]=0x00;
			sigEncodedIterator++;
		}

		for(int i=firstSkip;i<20;i++){
			sigEncoded[sigEncodedIterator]=firstHalf[i];
			sigEncodedIterator++;
		}


		sigEncoded[sigEncodedIterator]=0x02;
		sigEncoded[sigEncodedIterator+1]=secondhalfLEN;
		sigEncodedIterator+=2;

		if(secondhalfLEN>20){
			sigEncoded[sigEncodedIterator]=0x00;
			sigEncodedIterator++;
		}

		for(int i=secondSkip;i<20;i++){
			sigEncoded[sigEncodedIterator]=secondHalf[i];
			sigEncodedIterator++;
		}

		//Returned Encoded Raw Signature
		return sigEncoded;
	}
	
	/**
	 * Quotes a value as an XPath 1.0 string literal, which has no escape syntax. Single quotes are
	 * used when the value has no apostrophe, double quotes when it has no double quote, and
	 * concat() otherwise.
	 */
	private static String toXPathLiteral(final String value) {
		if (value.indexOf('\'') < 0) {
			return "'" + value + "'";
		}
		if (value.indexOf('"') < 0) {
			return "\"" + value + "\"";
		}
		// Example: a'b"c splits into "a" and b"c, producing concat('a',"'",'b"c'). The -1 limit
		// keeps empty parts from leading or trailing apostrophes.
		final String[] parts = value.split("'", -1);
		final StringBuilder sb = new StringBuilder("concat(");
		for (int i = 0; i < parts.length; i++) {
			if (i > 0) {
				sb.append(",\"'\",");
			}
			sb.append('\'').append(parts[i]).append('\'');
		}
		sb.append(')');
		return sb.toString();
	}

	/**
	 * Strips CR and LF characters from base64 text so that a computed digest or signature is a
	 * single line, both for exact comparison with DigestValue and for the log.
	 */
	private static String removeCRLF(final String input) {
		
		final StringBuilder sb = new StringBuilder(input);

		// Deleting a character shifts the rest left, so each check reads whatever character now
		// sits at index i.
		for(int i=0; i<sb.length(); i++){ // Scan input

			if(sb.charAt(i)=='\r'){ // If CR present
				System.out.println("LF present");
				sb.deleteCharAt(i);
			}
			if(sb.charAt(i)=='\n'){ // If LF present
				System.out.println("CR present");
				sb.deleteCharAt(i); // Ignore it
			}

		}

		return sb.toString();
	}
}
