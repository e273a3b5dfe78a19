/*
 * Collects shared constants. They cover a connection host and port, login values read when the
 * class loads, element and attribute names and namespace URIs for signed XML messages, key type
 * names and digest URIs, and numeric result codes. The class also holds two mutable static slots
 * for CA certificate data, which are filled through setters.
 */
package com.lorvolor.sep.util;

public class Library {

	/**
	 * Connection values read as static constants; the login comes from the settings
	 * certauthority.user and certauthority.password, not from the code.
	 */
	public static final String IP = "203.0.113.10";
	public static final String PORT = "3307";

	/**
	 * System.getProperty returns null when the property is unset. The value is fixed when the
	 * class loads, so setting the property afterwards has no effect.
	 */
	public static final String userName = System.getProperty("certauthority.user");
	public static final String password = System.getProperty("certauthority.password");

	// XML-constants-SOAP
	public static final String TXT_PROVIDER = "ExampleCorp.Provider";
	/**
	 * These two namespace URIs are the XML signature namespace and the schema namespace used with
	 * the element names below.
	 */
	public static final String SCHEMA_SIGNATURE = "http://www.w3.org/2000/09/xmldsig#";
	public static final String SCHEMA_SEP = "http://schemas.example/schema/sep1.0.d";
	public static final String ATTR_XMLNS = "xmlns";
	public static final String ATTR_TNS = "tns";
	public static final String ATTR_ALGORITHM = "Algorithm";
	public static final String ATTR_ID = "Id";
	public static final String ATTR_SIG = "sig";
	public static final String ELEM_PROVIDER = "Provider";
	public static final String ELEM_VERIFYEVIDENCE = "VerifyEvidence";
	public static final String ELEM_DOCUMENT = "Document";
	public static final String ELEM_ID = "ID";
	public static final String ELEM_SIGNATURE = "Signature";
	public static final String ELEM_SIGNEDINFO = "SignedInfo";
	public static final String ELEM_CANONICALIZATIONMETHOD = "CanonicalizationMethod";
	public static final String ELEM_SIGNATUREMETHOD = "SignatureMethod";
	public static final String ELEM_REFERENCE = "Reference";
	public static final String ELEM_TRANSFORMS = "Transforms";
	public static final String ELEM_TRANSFORM = "Transform";
	public static final String ELEM_DIGESTMETHOD = "DigestMethod";
	public static final String ELEM_DIGESTVALUE = "DigestValue";
	public static final String ELEM_SIGNATUREVALUE = "SignatureValue";
	public static final String ELEM_X509DATA = "X509Data";
	public static final String ELEM_X509CERTIFICATE = "X509Certificate";
	public static final String ELEM_VERIFYEVIDENCERESPONSE = "VerifyEvidenceResponse";
	public static final String ELEM_IDREFERENCE = "IdReference";
	public static final String ELEM_STATUS = "Status";
	public static final String ELEM_CODE = "Code";
	public static final String ELEM_SEVERITY = "Severity";
	public static final String ELEM_EVIDENCEURI = "EvidenceURI";
	public static final String ELEM_TEXT = "Text";
	public static final String ELEM_DESCRIPTION = "Description";
	public static final String ELEM_REQUESTGUID = "RequestGuid";
	
	// algorithms
	public static final String TYPE_DSA = "DSA";
	/**
	 * "EC" is the Java security name for elliptic-curve keys, and "DSA" is the name for DSA keys.
	 */
	public static final String TYPE_ECDSA = "EC";

	/**
	 * The DSA digest URI names SHA-1, while the ECDSA one names SHA-256.
	 */
	public static final String Digest_Method_DSA = "http://www.w3.org/2000/09/xmldsig#sha1";
	public static final String Digest_Method_ECDSA = "http://www.w3.org/2000/09/xmldsig#sha256";

	// result codes
	public static final int CODE_SUCCESS = 0;
	/**
	 * The codes run from 0 to 11 with no two alike. 0 means success, and every other value marks a
	 * particular failure.
	 */
	public static final int CODE_FAILURE = 1;
	public static final int CODE_ERROR = 2;
	public static final int CODE_ERROR_CERT = 3;
	public static final int CODE_ERROR_SIGTAG = 4;
	public static final int CODE_ERROR_SIGINFO = 5;
	public static final int CODE_ERROR_REF = 6;
	public static final int CODE_ERROR_DIGESTM = 7;
	public static final int CODE_ERROR_REFID = 8;
	public static final int CODE_ERROR_DIGVALID = 9;
	public static final int CODE_ERROR_CERTAUTHEN = 10;
	public static final int CODE_NO_CA_FOUND = 11;
		
	// CA manual certificates
	public static String[] CA_MANUAL_CERTS;
	/**
	 * The setter stores the caller's array itself, so later changes the caller makes to its
	 * elements show through; the field is null until this is called.
	 */
	public static void setCAManualCerts(String[] in){
		CA_MANUAL_CERTS = in;
	}
	public static String CA_FILEPATH;
	/**
	 * CA_FILEPATH stays null until this setter runs.
	 */
	public static void setFilePath(String in){
		CA_FILEPATH = in;
	}

	/**
	 * Used as a regular expression, this matches a single line feed. Splitting text with CRLF line
	 * endings therefore leaves a carriage return at the end of each piece.
	 */
	public static final String CERT_REGEX = "\n";
}
