/*
 * Stand-in for the document issuer: writes a document's compact XML, signs it with the leaf key
 * of its demo CA (stubs/backend/data, trusted by CeritificatesHolder) the way GenericVerification
 * checks it, and packs it into a QR payload with the app's own LookupTable, Replacer codes and
 * Compressor.
 */
package com.pb.mobile.verifier.stub;

import com.google.zxing.integration.android.Compressor;
import com.lorvolor.sep.tools.Replacer;
import com.lorvolor.sep.util.LookupTable;

import java.io.ByteArrayOutputStream;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.Base64;

import org.apache.xml.security.c14n.Canonicalizer;

public class DocumentIssuer {

	public static final String NAMESPACE = "http://schemas.example/schema/sep1.0.d";
	private static final String DSIG = "http://www.w3.org/2000/09/xmldsig#";
	private static final int SIGNATURE_CODES = 4;

	static {
		org.apache.xml.security.Init.init();
	}

	/** The DiplomaCertString of a document; labels are {dn, value} pairs. */
	public static String document(String documentType, String owner, String sequenceNumber, String date, String[]... labels) {
		StringBuilder xml = new StringBuilder("<DiplomaCertString xmlns=\"" + NAMESPACE + "\" Id=\"tag1\" documenttype=\""
				+ documentType + "\" ownername=\"" + owner + "\" Date=\"" + date + "\">");
		for (String[] label : labels) {
			xml.append("<label dn=\"").append(label[0]).append("\">").append(label[1]).append("</label>");
		}
		return xml.append("<sequencenumber>").append(sequenceNumber).append("</sequencenumber></DiplomaCertString>").toString();
	}

	/** The document followed by its enveloping signature, as the app receives it. */
	public static String sign(String document) throws Exception {
		return sign(document, expand(1), "SHA-256", "SHA256withECDSA", read("leaf-cert.b64"), leafKey());
	}

	/**
	 * The same with another signer: the Signature opening up to its DigestValue, the digest and
	 * signature algorithms, the signer's Base64 certificate and its key (ECDSA or DSA).
	 */
	public static String sign(String document, String opening, String digestAlgorithm, String signatureAlgorithm,
			String certificate, PrivateKey key) throws Exception {
		String digest = base64(MessageDigest.getInstance(digestAlgorithm).digest(c14n(document)));
		String closing = expand(2);
		String signedInfo = opening.substring(opening.indexOf("<SignedInfo>")) + digest
				+ closing.substring(0, closing.indexOf("<SignatureValue>"));
		Signature signer = Signature.getInstance(signatureAlgorithm);
		signer.initSign(key);
		signer.update(c14n(signedInfo.replace("<SignedInfo>", "<SignedInfo xmlns=\"" + DSIG + "\">")));
		int half = key.getAlgorithm().equals("DSA") ? 20 : 32;
		return document + opening + digest + closing + base64(rawSignature(signer.sign(), half)) + expand(3)
				+ certificate + expand(4);
	}

	/** The QR payload of a signed document, optionally followed by a JPEG photo. */
	public static byte[] payload(String signedXml, byte[] jpeg) throws Exception {
		String packed = signedXml;
		for (int i = 1; i <= SIGNATURE_CODES; i++) {
			packed = packed.replace(expand(i), "SEPC" + i);
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(Compressor.compress(new LookupTable().replaceWithShortCodes(packed)));
		if (jpeg != null) {
			String[] codes = Replacer.JpegConstantReplace;
			String start = new String(Replacer.jpegDecompress(codes[0].getBytes()), StandardCharsets.ISO_8859_1);
			String image = new String(jpeg, StandardCharsets.ISO_8859_1).replace(start, codes[0]);
			for (int i = 1; i < codes.length; i++) {
				String run = new String(Replacer.jpegDecompress((codes[0] + codes[i]).getBytes()), StandardCharsets.ISO_8859_1);
				image = image.replace(run.substring(start.length()), codes[i]);
			}
			out.write(image.getBytes(StandardCharsets.ISO_8859_1));
		}
		return out.toByteArray();
	}

	private static String expand(int code) {
		return Replacer.signatureDecompress("SEPC" + code);
	}

	private static byte[] c14n(String xml) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		Canonicalizer.getInstance(Canonicalizer.ALGO_ID_C14N_OMIT_COMMENTS)
				.canonicalize(xml.getBytes(StandardCharsets.UTF_8), out, false);
		return out.toByteArray();
	}

	/** DER SEQUENCE { r, s } to the r || s that the document carries, each half bytes long. */
	public static byte[] rawSignature(byte[] der, int half) {
		int rLength = der[3];
		byte[] r = new BigInteger(1, java.util.Arrays.copyOfRange(der, 4, 4 + rLength)).toByteArray();
		byte[] s = new BigInteger(1, java.util.Arrays.copyOfRange(der, 6 + rLength, der.length)).toByteArray();
		byte[] raw = new byte[2 * half];
		System.arraycopy(r, Math.max(0, r.length - half), raw, half - Math.min(half, r.length), Math.min(half, r.length));
		System.arraycopy(s, Math.max(0, s.length - half), raw, 2 * half - Math.min(half, s.length), Math.min(half, s.length));
		return raw;
	}

	private static PrivateKey leafKey() throws Exception {
		return KeyFactory.getInstance("EC").generatePrivate(new PKCS8EncodedKeySpec(Base64.getDecoder().decode(read("leaf-key.b64"))));
	}

	static String read(String dataFile) throws Exception {
		return new String(Files.readAllBytes(Paths.get("stubs/backend/data", dataFile)), StandardCharsets.UTF_8).trim();
	}

	private static String base64(byte[] data) {
		return Base64.getEncoder().encodeToString(data);
	}
}
