/*
 * Produces canonical XML bytes in three ways. The getCanonicalization overloads pass the input to
 * the Apache XML Security canonicalizer chosen by an algorithm URI. The byte version of
 * manualCanon parses with DOM, converts the result to a XOM document and writes it with XOM's
 * canonicalizer. manualCanon2 parses only to check the input, then rewrites the raw text with
 * fixed string replacements. Both manual paths get their parser from newDocumentBuilderFactory,
 * and the static block sets up the Apache library before any method of the class can run.
 */
package com.lorvolor.sep.util;

import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import nu.xom.canonical.Canonicalizer;
import nu.xom.converters.DOMConverter;

import org.apache.xml.security.Init;
import org.xml.sax.InputSource;

public class Canonicalize {

	static {
		new Init();
		// Canonicalizer.getInstance looks the URI up among the algorithms that Init.init
		// registers, so this must run once before the first getCanonicalization call.
		Init.init();
	}

	/**
	 * Canonicalizes the XML text with the algorithm whose URI dataType names.
	 */
	public static byte[] getCanonicalization(String s, String dataType)
			throws Exception {
		// Encoding as UTF-8 hands the byte overload the same bytes a UTF-8 document would hold.
		return getCanonicalization(s.getBytes("UTF-8"), dataType);
	}

	/**
	 * Canonicalizes the XML bytes with the algorithm whose URI dataType names.
	 */
	public static byte[] getCanonicalization(byte[] s, String dataType)
			throws Exception {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// getInstance throws for a URI that names no registered canonicalizer; the canonical
		// output goes into baos instead of being returned.
		org.apache.xml.security.c14n.Canonicalizer.getInstance(dataType).canonicalize(s, baos, true);
		return baos.toByteArray();
	}

	// Parser factory that does not resolve external entities
	public static DocumentBuilderFactory newDocumentBuilderFactory() {
		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		// If the parser rejects either feature, the exception is swallowed and the factory comes
		// back with its default entity handling.
		try {
			dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
			dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		} catch (ParserConfigurationException e) {
			// the parser does not support these features
		}
		return dbf;
	}

	// Manual canonicalization
	public static byte[] manualCanon(byte[] inputByeArray, String dataType)
			throws Exception {

		DocumentBuilderFactory dbf = newDocumentBuilderFactory();
		// XOM's DOMConverter needs namespace-aware nodes.
		dbf.setNamespaceAware(true);
		// org.xml.sax.InputSource is(from java.io.InputStream)
		org.xml.sax.InputSource in = new InputSource(new ByteArrayInputStream(
				inputByeArray));
		org.w3c.dom.Document doc;
		DocumentBuilder db;
		db = dbf.newDocumentBuilder();
		// Malformed input makes parse throw, and that exception leaves the method.
		doc = db.parse(in);

		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		Canonicalizer c = new Canonicalizer(baos);
		nu.xom.Document xomDoc = DOMConverter.convert(doc);
		c.write(xomDoc);
		// The bytes are decoded and re-encoded with the platform default charset. The replace
		// turns a prefixed declaration such as xmlns:_SEPXMLNS_="u" into xmlns="u" but does not
		// touch element names that carry that prefix.
		String s = new String(baos.toByteArray()).replace(
				"xmlns:_SEPXMLNS_", "xmlns");

		Log.d("C14N", s);
		return s.getBytes();
	}
	
	// Manual canonicalization
		public static byte[] manualCanon2(byte[] inputByeArray, String dataType)
				throws Exception {

			DocumentBuilderFactory dbf = newDocumentBuilderFactory();
			// org.xml.sax.InputSource is(from java.io.InputStream)
			org.xml.sax.InputSource in = new InputSource(new ByteArrayInputStream(
					inputByeArray));
			DocumentBuilder db;
			db = dbf.newDocumentBuilder();
			// The parsed tree is discarded; parsing here only makes malformed input throw before
			// any text is rewritten.
			db.parse(in);

			// Only exact matches are rewritten: the declaration must appear exactly as written,
			// and each self-closing element must carry exactly the attribute text shown. An
			// element written with a space before "/>" is left unchanged.
			String s = new String(inputByeArray)
					.replace(
							"<?xml version=\"1.0\" encoding=\"UTF-8\"?>",
							"")
					.replace(
							"<CanonicalizationMethod Algorithm=\"http://www.w3.org/2001/10/xml-exc-c14n#\"/>",
							"<CanonicalizationMethod Algorithm=\"http://www.w3.org/2001/10/xml-exc-c14n#\"></CanonicalizationMethod>")
					.replace(
					"<SignatureMethod Algorithm=\"http://www.w3.org/2000/09/xmldsig#ecdsa-sha256\"/>",
					"<SignatureMethod Algorithm=\"http://www.w3.org/2000/09/xmldsig#ecdsa-sha256\"></SignatureMethod>")
					.replace(
					"<Transform Algorithm=\"http://www.w3.org/2000/09/xmldsig#enveloped-signature\"/>",
					"<Transform Algorithm=\"http://www.w3.org/2000/09/xmldsig#enveloped-signature\"></Transform>")
					.replace(
					"<DigestMethod Algorithm=\"http://www.w3.org/2000/09/xmldsig#sha256\"/>",
					"<DigestMethod Algorithm=\"http://www.w3.org/2000/09/xmldsig#sha256\"></DigestMethod>");
					
			Log.e("C14n", s);
			return s.getBytes();
		}

	public static byte[] manualCanon(String inputByeArray, String dataType)
			throws Exception {
		// The String overload goes to the text-replacement path, manualCanon2, not to the XOM
		// path, and encodes with the platform default charset.
		return manualCanon2(inputByeArray.getBytes(), dataType);
	}
}
