package com.lorvolor.sep.util;

/**
 * Base64 codec for certificates, digests and MAC payloads; decoding skips line breaks and any
 * other character outside the Base64 alphabet.
 */
public class Base64 {

	/**
	 * The MIME decoder skips line breaks and characters outside the alphabet, so certificates
	 * split across lines still decode.
	 */
	public static byte[] decodeBase64(String data) {
		return java.util.Base64.getMimeDecoder().decode(data);
	}

	public static byte[] decodeBase64(byte[] data) {
		return java.util.Base64.getMimeDecoder().decode(data);
	}

	/**
	 * Encoding adds no line breaks.
	 */
	public static byte[] encodeBase64(byte[] data) {
		return java.util.Base64.getEncoder().encode(data);
	}

	public static String encodeBase64String(byte[] data) {
		return java.util.Base64.getEncoder().encodeToString(data);
	}
}
