/*
 * Pins the byte and text formats that the payload helpers must keep. These are the MAC container's
 * stream form and field limits, the two Compressor classes and their symbol escaping, the
 * short-code tables, Converter's escapes and decoding, and XmlExtract output feeding a
 * DrivingLicenseIdentityItem. Each test builds its own objects, so no state is shared and the
 * tests may run in any order.
 */
package com.pb.mobile.verifier;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.lorvolor.sep.data.dl.DrivingLicenseIdentityItem;
import com.lorvolor.sep.util.Converter;
import com.lorvolor.sep.util.LookupTable;
import com.lorvolor.sep.util.LookupTable_OLD;
import com.lorvolor.sep.util.LookupTable_OLD1;
import com.lorvolor.sep.util.MacUtils;
import com.lorvolor.sep.util.XmlExtract;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Hashtable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** MAC container, payload compression, short codes, escapes, XML extraction, licence record. */
@RunWith(RobolectricTestRunner.class)
public class PayloadLibraryTest {

	@Test
	public void macContainerRoundTripsAndTruncates() throws Exception {
		// The five-argument form takes the plaintext, a 10-byte MAC, the algorithm name, a CAM id
		// and a name-space code, and all five must come back from the read below.
		MacUtils written = new MacUtils("<doc/>".getBytes(), new byte[] { 1, 2, 3, 4, 5, 6, 7, 8, 9, 10 }, "HmacSHA256", "CAM01", "NS1");
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		written.writeToStream(out);
		// A new container is read from the written bytes, so the test checks the stream format
		// rather than the object that was written.
		MacUtils read = MacUtils.readFromStream(new ByteArrayInputStream(out.toByteArray()));
		assertArrayEquals("<doc/>".getBytes(), read.getPlaintext());
		assertArrayEquals(written.getMac(), read.getMac());
		assertEquals("HmacSHA256", read.getAlgorithm());
		assertEquals("CAM01", read.getCAMiD());
		assertEquals("NS1", read.getNameSpaceCode());
		// The truncation checks come last because truncate(4) shortens the stored MAC. Both 0 and
		// the full length 10 leave all 10 bytes, while 4 keeps the first four, as the next
		// assertion shows.
		assertEquals(10, read.truncate(0));
		assertEquals(10, read.truncate(10));
		assertEquals(4, read.truncate(4));
		assertArrayEquals(new byte[] { 1, 2, 3, 4 }, read.getMac());
	}

	@Test
	public void macContainerRefusesFieldsItCannotHold() {
		try {
			// These four bytes cannot make up a whole container, and the test expects
			// readFromStream to throw with this message.
			MacUtils.readFromStream(new ByteArrayInputStream(new byte[] { 0, 10, 1, 2 }));
			fail();
		} catch (IOException e) {
			assertEquals("Wrong number of bytes read", e.getMessage());
		}
		try {
			// A 300-byte plaintext cannot fit a field of at most 255 bytes, and the test expects
			// an IOException with this message.
			new MacUtils(new byte[300], new byte[8], "HmacSHA256").writeToStream(new ByteArrayOutputStream());
			fail();
		} catch (IOException e) {
			assertEquals("Field longer than 255 bytes", e.getMessage());
		}
	}

	@Test
	public void bothCompressorsRoundTripAndEscapeSymbolBytes() {
		// The text mixes non-ASCII letters with a '?' (byte 0x3F), so the round trips cover
		// multi-byte characters and the byte that the symbol escaping rewrites.
		String text = "<DiplomaCertString Id=\"tag1\">Ünïcode? and more text, more text</DiplomaCertString>";
		// Each Compressor class must decompress exactly what it compressed itself.
		assertEquals(text, com.google.zxing.integration.android.Compressor.decompressToString(
				com.google.zxing.integration.android.Compressor.compress(text)));
		assertEquals(text, com.google.zxing.client.android.Compressor.decompressToString(
				com.google.zxing.client.android.Compressor.compress(text)));
		byte[] raw = { 0x3F, (byte) 0x85, 0x41, (byte) 0xA0 };
		// Traced through the arrays, 0x3F becomes 0x3F, 3, 15 and 0x85 becomes 0x3F, 8, 5: the
		// escape byte, then the original's two hex digits as byte values. 0x41 and 0xA0 are copied
		// unchanged.
		byte[] munged = { 0x3F, 3, 15, 0x3F, 8, 5, 0x41, (byte) 0xA0 };
		// The client.android class munges and the integration.android class unmunges, so the two
		// classes must agree on the escape.
		assertArrayEquals(munged, com.google.zxing.client.android.Compressor.mungeForSymbol(raw));
		assertArrayEquals(raw, com.google.zxing.integration.android.Compressor.unmungeForSymbol(munged));
	}

	@Test
	public void eachLookupTableExpandsWhatItShortened() {
		// The sample holds namespace URIs, element names and an Id attribute, which is the kind of
		// text the tables shorten.
		String sample = "<CAMData xmlns=\"http://schemas.example/schema/sep\"><CAMID>7</CAMID><startdate>1</startdate>"
				+ "<TransCount>2</TransCount></CAMData><Signature xmlns=\"http://www.w3.org/2000/09/xmldsig#\">"
				+ "<DiplomaCertString Id=\"tag1\"></DiplomaCertString>";
		String shortened = new LookupTable().replaceWithShortCodes(sample);
		// Only LookupTable is required to make the text shorter; the other two tables must just
		// round-trip it.
		assertTrue(shortened.length() < sample.length());
		// A fresh instance does the expanding, so expansion may not depend on state left behind by
		// replaceWithShortCodes.
		assertEquals(sample, new LookupTable().expandString(shortened));
		assertEquals(sample, new LookupTable_OLD().expandString(new LookupTable_OLD().replaceWithShortCodes(sample)));
		assertEquals(sample, new LookupTable_OLD1().expandString(new LookupTable_OLD1().replaceWithShortCodes(sample)));
	}

	@Test
	public void converterEscapesAndDecodes() {
		String text = "a\nb\r\"c\"\\é";
		// Newline, carriage return, quote and backslash each become a two-character escape, and é
		// becomes backslash-u00E9 with upper-case hex.
		assertEquals("a\\nb\\r\\\"c\\\"\\\\\\u00E9", Converter.Uni2JavaLiteral(text));
		assertEquals("a\nb\r\"c\"é", Converter.Java2UniLiteral("a\\nb\\r\\\"c\\\"\\u00E9"));
		// The input already holds literal backslashes, and escaping doubles them, so unescaping
		// must give back the original text rather than a newline and é.
		assertEquals("a\\nb\\u00E9", Converter.Java2UniLiteral(Converter.Uni2JavaLiteral("a\\nb\\u00E9")));
		// The test expects true for text containing é and false for plain ASCII letters.
		assertTrue(Converter.identifyData("é"));
		assertFalse(Converter.identifyData("plain"));
		// A null input gives an empty string instead of failing.
		assertEquals("", Converter.decode(null));
		// The one-argument form returns this Base64-looking input unchanged; only the form with
		// true is expected to decode, here to "abé".
		assertEquals("YWJj", Converter.decode("YWJj"));
		assertEquals("abé", Converter.decode("YWJcdTAwRTk=", true));
		// Every CR LF pair is removed and nothing is put in its place, so the two pairs between a
		// and b leave "ab".
		assertEquals("ab", Converter.removeCRLF("a\r\n\r\nb"));
	}

	@Test
	public void xmlExtractFeedsTheLicenceRecord() {
		// fromXML is given the wrapping element name CertID, and its result goes straight into
		// xmlToHashtable.
		Hashtable<String, String> table = XmlExtract.xmlToHashtable(XmlExtract.fromXML("<CertID><DiplomaCertString Id=\"t\" "
				+ "documenttype=\"dl\">\n  <label dn=\"Name\">Ann</label>\n  <label dn=\"Class\">B</label>\n  <name>Ann &amp; Lee</name>"
				+ "<licenceno>L-9</licenceno><dob>1990</dob></DiplomaCertString></CertID>", "CertID"));
		// Labels are numbered from 1 in document order, so the second label lands under label2 and
		// its dn attribute under dnlabel2.
		assertEquals("B", table.get("label2"));
		assertEquals("Class", table.get("dnlabel2"));
		// An attribute of DiplomaCertString is stored under its own name.
		assertEquals("dl", table.get("documenttype"));
		DrivingLicenseIdentityItem licence = new DrivingLicenseIdentityItem();
		// Keys the table lacks, such as id and address, come out as empty elements in toXML, and
		// the name keeps its entity written as &amp;.
		licence.fromHashTable(table);
		assertEquals("<IdentityItem><id></id><name>Ann &amp; Lee</name><licenceno>L-9</licenceno><address></address>"
				+ "<licencetype></licencetype><licenceexpiry></licenceexpiry><dob>1990</dob><result>null</result>"
				+ "<conditions></conditions><photoid></photoid></IdentityItem>", licence.toXML());
	}
}
