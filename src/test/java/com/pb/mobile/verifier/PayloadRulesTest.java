/*
 * Checks how scanned symbol bytes are recognised and turned back into inflated XML, a photo,
 * labelled identity fields and a verifiable signature. Payloads built by DocumentIssuer or
 * Compressor pass through ScannerDevice's intent and IntentIntegrator.parseActivityResult into a
 * ScanDataHandler, which the assertions then query. No state is shared between the tests.
 */
package com.pb.mobile.verifier;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.google.zxing.integration.android.Compressor;
import com.google.zxing.integration.android.IntentIntegrator;
import com.lorvolor.sep.qrscanner.view.ScanDataHandler;
import com.lorvolor.sep.tools.GenericVerification;
import com.lorvolor.sep.tools.Replacer;
import com.lorvolor.sep.util.XmlExtract;
import com.pb.mobile.verifier.generic.data.GenericIdentityItem;
import com.pb.mobile.verifier.stub.DocumentIssuer;
import com.pb.mobile.verifier.stub.ScannerDevice;

import java.security.KeyPairGenerator;
import java.security.Signature;
import java.security.interfaces.ECPublicKey;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The rules the offline path rests on: what a scan carries, how it inflates, how it is read. */
@RunWith(RobolectricTestRunner.class)
public class PayloadRulesTest {

	/**
	 * Wraps symbol bytes the way a successful scan arrives. ScannerDevice puts them in the intent
	 * both as ISO-8859-1 text and as byte segment 0. The matching request code with RESULT_OK
	 * makes parseActivityResult return a result that carries both.
	 */
	private static ScanDataHandler scanned(byte[] symbol) {
		return new ScanDataHandler(IntentIntegrator.parseActivityResult(IntentIntegrator.REQUEST_CODE, Activity.RESULT_OK,
				ScannerDevice.scanned(symbol)));
	}

	@Test
	public void scanDataHandlerFindsCertificateAndImage() {
		// The test expects CertID to count at offset 2 of a 16-byte symbol, but not when it opens
		// a 9-byte symbol or is cut short to CertI.
		assertTrue(scanned("xxCertIDxxxxxxxx".getBytes()).containsCertificate());
		assertFalse(scanned("CertIDxxx".getBytes()).containsCertificate());
		assertFalse(scanned("xxCertIxxxxxxxxx".getBytes()).containsCertificate());
		// An image is recognised either by the first JPEG replacement code or by the plain text
		// JFIF.
		assertTrue(scanned(("abc" + Replacer.JpegConstantReplace[0] + "def").getBytes()).containsImage());
		assertTrue(scanned("abc JFIF def".getBytes()).containsImage());
		assertFalse(scanned("plain text".getBytes()).containsImage());
		// With no byte segments the stub result carries only text, with null data bytes, and no
		// certificate is reported.
		assertFalse(new ScanDataHandler(IntentIntegrator.parseActivityResult(IntentIntegrator.REQUEST_CODE, Activity.RESULT_OK,
				new Intent().putExtra("SCAN_RESULT", "text only"))).containsCertificate());
	}

	@Test
	public void scanDataHandlerInflatesShortCodesAndSignatureCodesOnlyWithMarker() {
		// The short code inside the label is expanded to the value the expected string shows, and
		// the trailing CR LF is dropped.
		assertEquals("<label>http://x</label>", scanned(Compressor.compress("<label>pbs02x</label>\r\n")).getInflatedString());
		// SEPC2 on its own stays as text; the signature codes expand only when SEPC1 is present,
		// as the next case shows.
		assertEquals("SEPC2 kept", scanned(Compressor.compress("SEPC2 kept")).getInflatedString());
		// With SEPC1 present both codes expand: the result opens with the Signature element and
		// ends at the opening SignatureValue tag that SEPC2 restores.
		String restored = scanned(Compressor.compress("SEPC1 SEPC2")).getInflatedString();
		assertTrue(restored.startsWith("<Signature xmlns=\"http://www.w3.org/2000/09/xmldsig#\" Id=\"signature0\">"));
		assertTrue(restored.endsWith("</DigestValue></Reference></SignedInfo><SignatureValue>"));
	}

	@Test
	public void photoAfterTheDocumentIsFoundAndRestored() throws Exception {
		byte[] photo = { (byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xE0, 0, 0x10, 'J', 'F', 'I', 'F', 0, 1, 1, 0, 0, 1, 0, 1, 0, 0,
				(byte) 0xFF, (byte) 0xC4, 0, 5, (byte) 0xFF, (byte) 0xC0, 0, 0x11, 8, 9, (byte) 0xFF, (byte) 0xD9 };
		// DocumentIssuer compresses the document and appends the photo with its known runs swapped
		// for Replacer codes.
		byte[] payload = DocumentIssuer.payload("<a/>", photo);
		// The whole payload must stay under 12 + 32 = 44 bytes.
		assertTrue(payload.length < 12 + photo.length);
		// The handler must find the photo after the compressed document and restore every byte of
		// it.
		assertArrayEquals(photo, scanned(payload).getInflatedImageBytes());
		// Bytes that hold no replacement code give null, not an empty array.
		assertNull(Replacer.jpegDecompress("no image here".getBytes()));
	}

	@Test
	public void identityItemReadsLabelsAndEmptyForAbsentKeys() {
		GenericIdentityItem item = new GenericIdentityItem();
		// DocumentIssuer.document puts type, owner and date in attributes and the sequence number
		// in an element, and the result element sits beside it inside CertID.
		XmlExtract.extractXml(item, "<CertID><result>0</result>" + DocumentIssuer.document("proofofage", "PB Bank", "77", "01/01/2020",
				new String[] { "Name", "Ann" }, new String[] { "Age", "30 Years" }) + "</CertID>");
		// The second label pair is Age, while slots 3 and 15 are absent and read as empty strings,
		// not null.
		assertEquals("Age", item.getDnlabel2());
		assertEquals("30 Years", item.getLabel2());
		assertEquals("", item.getDnlabel3());
		assertEquals("", item.getLabel15());
		assertEquals("proofofage", item.getDocumentType());
		assertEquals("PB Bank", item.getOwnerName());
		assertEquals("77", item.getSequenceNumber());
		assertEquals("01/01/2020", item.getDate());
		// toXML writes each label's dn element before its value element.
		assertTrue(item.toXML().contains("<dnlabel1>Name</dnlabel1><label1>Ann</label1>"));
	}

	@Test
	public void rawEcdsaSignatureWithLeadingZeroEncodesAsValidDer() throws Exception {
		// A fresh 256-bit EC key; the loop signs numbered messages until two qualifying signatures
		// have been checked.
		KeyPairGenerator generator = KeyPairGenerator.getInstance("EC");
		generator.initialize(256);
		java.security.KeyPair pair = generator.generateKeyPair();
		int checked = 0;
		for (int i = 0; checked < 2; i++) {
			Signature signer = Signature.getInstance("SHA256withECDSA");
			signer.initSign(pair.getPrivate());
			signer.update(("message " + i).getBytes());
			byte[] der = signer.sign();
			// Converts the JDK's DER signature to the r-then-s form that documents carry, each
			// half padded to 32 bytes.
			byte[] raw = DocumentIssuer.rawSignature(der, 32);
			// Only signatures whose raw r or s starts with a zero byte are checked, so the padded
			// case is tested. About one signature in 128 qualifies, so the loop takes a few
			// hundred signatures on average.
			if (raw[0] != 0 && raw[32] != 0) {
				continue;
			}
			Signature verifier = Signature.getInstance("SHA256withECDSA");
			verifier.initVerify((ECPublicKey) pair.getPublic());
			verifier.update(("message " + i).getBytes());
			// getEncodedECDSA must rebuild DER that the JDK verifier accepts for the same message
			// and public key.
			assertTrue(verifier.verify(GenericVerification.getEncodedECDSA(raw)));
			checked++;
		}
	}
}
