package com.lorvolor.sep.util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Converter {
	private static final boolean USE_BASE_64 = true;

	public static String Uni2JavaLiteral(String in) {
		String newString = "";
		for (int i = 0; i < in.length(); i++) {
			if (in.charAt(i) == '\n') {
				newString = newString + "\\" + "n";
			} else if (in.charAt(i) == '\r'){
				newString = newString + "\\" + "r";
			} else if (in.charAt(i) == '\\') {
				newString = newString + "\\\\";
			} else if (in.charAt(i) == '\"'){
				newString = newString + "\\\"";
			} else if (in.charAt(i) == (char) 32) {
				newString = newString + " ";
			}   else if (in.charAt(i) >= (char) 32 && in.charAt(i) <= (char) 126) {
				newString = newString + in.charAt(i);
			} else {
				// Each UTF-16 unit is escaped separately, so a surrogate pair becomes two escapes.
				newString = newString + "\\u" + buildLiteral(in.charAt(i));
			}
		}
		return newString;
	}

	public static String Java2UniLiteral(final String data) {
		StringBuffer buf = new StringBuffer();
		String copy = data;

		// Escaped backslashes are set aside first (as NUL, which XML text cannot hold) and put back
		// last, so an escaped backslash followed by n ("\\n") stays a backslash and n.
		if (copy.contains("\\\\"))
			copy = copy.replace("\\\\", "\u0000");
		if (copy.contains("\\n"))
			copy = copy.replace("\\n", "\n");
		if (copy.contains("\\r"))
			copy = copy.replace("\\r", "\r");
		if (copy.contains("\\\""))
			copy = copy.replace("\\\"", "\"");
		if (copy.contains(" "))
			copy = copy.replace(" ", Character.toString('\u0020'));

		// The group is always four hex digits, so parseInt cannot fail here.
		Pattern pattern = Pattern.compile("\\\\u([0-9A-Fa-f]{4})");
		Matcher matcher = pattern.matcher(copy);
		while (matcher.find()) {
			try {
				int cp = Integer.parseInt(matcher.group(1), 16);
				matcher.appendReplacement(buf, "");
				buf.appendCodePoint(cp);
			} catch (NumberFormatException nfe) {
				/*
				 * allow invalid sequences to pass through
				 */
			}
		}
		matcher.appendTail(buf);

		return buf.toString().replace("\u0000", "\\");
	}

	/**
	 * The UTF-8 round trip does not change a valid string; any exception is printed and the
	 * unescaped input is returned.
	 */
	public static String convertUnicodeToString(String data) {
		try {
			data = Java2UniLiteral(data);
			byte[] utf8 = data.getBytes("UTF-8");
			data = new String(utf8, "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return data;
	}

	/**
	 * Returns "" for null or empty input; otherwise returns the text unchanged, with no Base64
	 * decoding.
	 */
	public static String decode(String stringToDecode) {
		String base64decoded = "";
		if (null == stringToDecode || stringToDecode.length() == 0) {
			return base64decoded;
		} else {
			byte[] data = stringToDecode.getBytes();
			byte[] decodedData = data;

			base64decoded = new String(decodedData);

			return base64decoded;
		}
	}

	public static String decode(String stringToDecode, boolean isBase64) {
		String base64decoded = "";
		if (null == stringToDecode || stringToDecode.length() == 0) {
			return base64decoded;
		} else {
			byte[] data = stringToDecode.getBytes();
			byte[] decodedData = data;
			if (isBase64) {
				decodedData = Base64.decodeBase64(data);
			}

			base64decoded = new String(decodedData);
			// Decoded text also has its Java-style escapes expanded.
			base64decoded = convertUnicodeToString(base64decoded);
			return base64decoded;
		}
	}

	/**
	 * Escapes the characters that open or end markup, so the text can stand inside an XML
	 * element; null stays null.
	 */
	public static String escapeXml(String text) {
		return text == null ? null : text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	public static boolean identifyData(String stringToDecode) {
		boolean result = false;
		try {
			String newString = Uni2JavaLiteral(stringToDecode);
			Pattern pattern = Pattern.compile("\\\\u([0-9A-Fa-f]{4})");
			Matcher matcher = pattern.matcher(newString);
			if (matcher.find()) {
				result = true;
			}
		} catch (Exception e) {
		}
		return result;
	}

	public static String removeCRLF(String stringToDecode) {
		StringBuilder str = new StringBuilder(stringToDecode);
		// i-- after each deletion makes the next character, which has shifted down, get checked
		// too.
		for (int i = 0; i < str.length(); i++) {
			if (str.charAt(i) == '\r') {
				System.out.println("LF present");
				str.deleteCharAt(i);
				i--;
				continue;
			}
			if (str.charAt(i) == '\n') {
				System.out.println("CR present");
				str.deleteCharAt(i);
				i--;
			}
		}
		return str.toString();
	}

	private static String buildLiteral(char ch) {
		String literal = "" + hexdigit(ch >>> 12) + (hexdigit(ch >>> 8))
				+ hexdigit(ch >>> 4) + hexdigit(ch);
		return literal;
	}

	private static char hexdigit(int x) {
		String hexdigits = "0123456789ABCDEF";
		return hexdigits.charAt(x & 0x0F);
	}

}
