package com.lorvolor.sep.tools;

import java.io.UnsupportedEncodingException;

/**
 * Restores the constant runs that the issuer replaces with short codes to make a payload fit one
 * QR symbol: JPEG marker runs of an embedded photo, and the XML signature boilerplate.
 */
public class Replacer {

	private static final String ISO_8859_1 = "ISO-8859-1";

	/**
	 * Codes for constant JPEG byte runs; [0] stands for the JPEG start with its JFIF header, so it
	 * also marks where the photo begins in the scanned data.
	 */
	public static final String[] JpegConstantReplace = { "SEPJ0", "SEPJ1", "SEPJ2", "SEPJ3" };

	/** The JPEG byte runs, as ISO-8859-1 text, that the codes above stand for. */
	private static final String[] JpegConstant = {
			"\u00FF\u00D8\u00FF\u00E0\u0000\u0010JFIF\u0000\u0001\u0001\u0000\u0000\u0001\u0000\u0001\u0000\u0000",
			"\u00FF\u00DB\u0000\u0043\u0000",
			"\u00FF\u00C0\u0000\u0011\u0008",
			"\u00FF\u00C4\u0000" };

	/** The signature boilerplate and its codes; SEPC1 opens the Signature element. */
	private static final String[][] SignatureConstant = {
			{ "SEPC1", "<Signature xmlns=\"http://www.w3.org/2000/09/xmldsig#\" Id=\"signature0\"><SignedInfo><CanonicalizationMethod Algorithm=\"http://www.w3.org/TR/2001/REC-xml-c14n-20010315\"></CanonicalizationMethod><SignatureMethod Algorithm=\"http://www.w3.org/2001/04/xmldsig-more#ecdsa-sha256\"></SignatureMethod><Reference URI=\"#tag1\"><DigestMethod Algorithm=\"http://www.w3.org/2000/09/xmldsig#sha256\"></DigestMethod><DigestValue>" },
			{ "SEPC2", "</DigestValue></Reference></SignedInfo><SignatureValue>" },
			{ "SEPC3", "</SignatureValue><KeyInfo><X509Data><X509Certificate>" },
			{ "SEPC4", "</X509Certificate></X509Data></KeyInfo></Signature>" } };

	/**
	 * Returns the photo that follows the compressed document in the scanned bytes, with its JPEG
	 * runs restored, or null when the bytes hold no JPEG start.
	 */
	public static byte[] jpegDecompress(byte[] scanned) throws UnsupportedEncodingException {
		String data = new String(scanned, ISO_8859_1);
		int start = data.indexOf(JpegConstantReplace[0]);
		if (start < 0) {
			start = data.indexOf(JpegConstant[0].substring(0, 2));
		}
		if (start < 0) {
			return null;
		}
		String image = data.substring(start);
		for (int i = JpegConstantReplace.length - 1; i >= 0; i--) {
			image = image.replace(JpegConstantReplace[i], JpegConstant[i]);
		}
		return image.getBytes(ISO_8859_1);
	}

	public static String signatureDecompress(String content) {
		for (int i = SignatureConstant.length - 1; i >= 0; i--) {
			content = content.replace(SignatureConstant[i][0], SignatureConstant[i][1]);
		}
		return content;
	}
}
