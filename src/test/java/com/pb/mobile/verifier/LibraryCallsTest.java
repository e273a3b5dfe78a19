package com.pb.mobile.verifier;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.lorvolor.sep.qrscanner.generic.cert.CeritificatesHolder;
import com.lorvolor.sep.tools.ReadCert;
import com.lorvolor.sep.util.Library;
import com.lorvolor.sep.verification.IdVerifier;
import com.lorvolor.sep.verification.Verifier;
import com.lorvolor.sep.verification.VerifyEvidenceResponse;
import com.lorvolor.sep.verification.VerifyXML;
import com.pb.mobile.verifier.stub.DocumentIssuer;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.PublicKey;
import java.security.cert.CertificateFactory;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.util.Base64;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/** Jobs J16 and J17: evidence verification, its response, CA key lookup. */
@RunWith(RobolectricTestRunner.class)
public class LibraryCallsTest {

	/** The demo CA's DN as the SpongyCastle provider writes it. */
	private static final String DEMO_CA_DN = "C=US,O=Demo Issuer,CN=Demo Document Issuer CA";
	private static final String DEMO_CA = new CeritificatesHolder().getCAFiles()[3];
	private static final String HEADER = "<VerifyEvidence xmlns=\"http://schema.vendor.example/schema/sep1.0.d\" Id=\"ve1\">"
			+ "<RequestGuid>guid-7</RequestGuid>";

	static String issued(String... extraElement) throws Exception {
		String document = DocumentIssuer.document("idproof", "pb", "12", "01/01/2024", new String[] { "Name", "Ann" });
		if (extraElement.length > 0) {
			document = document.replace("<sequencenumber>", extraElement[0] + "<sequencenumber>");
		}
		return DocumentIssuer.sign(document);
	}

	private static String evidence(String document) {
		return HEADER + "<Document>" + document + "</Document><EvidenceURI>#signature0</EvidenceURI></VerifyEvidence>";
	}

	@Test
	public void evidenceVerificationPassesIssuedAndFailsTampered() throws Exception {
		Library.setCAManualCerts(new CeritificatesHolder().getCAFiles());
		String xml = issued();
		assertEquals("<VerificationStatus><Code>0</Code></VerificationStatus>", new VerifyXML().VerifyEvidence(evidence(xml)));
		assertEquals("<VerificationStatus><Code>9</Code></VerificationStatus>",
				new VerifyXML().VerifyEvidence(evidence(xml.replace(">Ann<", ">Bob<"))));
		assertTrue(new Verifier().verifyDocument(xml));
		assertFalse(new Verifier().verifyDocument(xml.replace(">Ann<", ">Bob<")));
	}

	@Test
	public void verifyEvidenceAnswersEachMissingPart() {
		VerifyXML verifier = new VerifyXML();
		assertEquals("No xmlString detected.", verifier.VerifyEvidence(null));
		assertTrue(verifier.VerifyEvidence("<open>").startsWith("ERROR: Invalid XML document detected:"));
		assertEquals("ERROR: wrong document type, VerifyEvidence expected", verifier.VerifyEvidence("<Other/>"));
		assertEquals("ERROR: no RequestGuid present.", verifier.VerifyEvidence(
				"<VerifyEvidence xmlns=\"http://schema.vendor.example/schema/sep1.0.d\"/>"));
		assertEquals("ERROR: no Document present.", verifier.VerifyEvidence(HEADER + "</VerifyEvidence>"));
		assertEquals("ERROR: No evidence to verify", verifier.VerifyEvidence(HEADER + "<Document/></VerifyEvidence>"));
		assertEquals("<VerificationStatus><Code>4</Code></VerificationStatus>",
				verifier.VerifyEvidence(evidence("<DiplomaCertString Id=\"tag1\"/>").replace("#signature0", "#s")));
	}

	private static String sha1(byte[] picture) throws Exception {
		return Base64.getEncoder().encodeToString(MessageDigest.getInstance("SHA-1").digest(picture));
	}

	@Test
	public void idVerifierChecksPictureHashOrReportsDataOnly() throws Exception {
		Library.setCAManualCerts(new CeritificatesHolder().getCAFiles());
		byte[] picture = { 1, 2, 3, 4 };
		String withHash = "<CertID>" + issued("<PicHash>" + sha1(picture) + "</PicHash>") + "</CertID>";
		boolean[] dataOnly = { false };
		assertTrue(new IdVerifier(withHash, picture).verify(dataOnly));
		assertFalse(new IdVerifier(withHash, new byte[] { 9 }).verify(dataOnly));
		assertFalse(dataOnly[0]);
		assertTrue(new IdVerifier(issued(), picture).verify(dataOnly));
		assertTrue(dataOnly[0]);
	}

	@Test
	public void responseCarriesStatusCodesAndCanonicalForm() throws Exception {
		VerifyEvidenceResponse response = new VerifyEvidenceResponse("ve1", "guid-7");
		Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
		Element status = doc.createElement("Status");
		Element code = doc.createElement("Code");
		code.setTextContent("0");
		status.appendChild(code);
		response.addStatus(status);
		assertEquals("<VerificationStatus><Code>0</Code></VerificationStatus>", response.getSimpleResponse());
		assertEquals("<VerifyEvidenceResponse xmlns=\"http://schema.vendor.example/schema/sep1.0.d\" Id=\"ve1\">"
				+ "<RequestGuid>guid-7</RequestGuid><Status><Code>0</Code></Status></VerifyEvidenceResponse>",
				response.getResponse());
	}

	private static PublicKey demoCaKey() throws Exception {
		return CertificateFactory.getInstance("X.509").generateCertificate(
				new ByteArrayInputStream(Base64.getDecoder().decode(DEMO_CA))).getPublicKey();
	}

	@Test
	public void caKeyFromManualListAndFileSkipsBadEntries() throws Exception {
		String dn = DEMO_CA_DN;
		Library.setCAManualCerts(new String[] { "not a certificate", ReadCert.ECDSA_CACERT, DEMO_CA });
		assertArrayEquals(demoCaKey().getEncoded(), ReadCert.getPublicKeyFromManualList(dn).getEncoded());
		assertNull(ReadCert.getPublicKeyFromManualList("CN=Nobody"));

		File file = File.createTempFile("cas", ".txt");
		Files.write(file.toPath(), ("garbage\n" + ReadCert.DSA_CACERT + "\n" + DEMO_CA + "\n").getBytes());
		new Verifier().setCAFile(file.getPath());
		assertArrayEquals(demoCaKey().getEncoded(), ReadCert.getPublicKeyFromFile(dn).getEncoded());
		new Verifier().setCAFile(file.getPath() + ".missing");
		try {
			ReadCert.getPublicKeyFromFile(dn);
			fail();
		} catch (Exception e) {
			assertEquals("Error: Could not locate file at '" + file.getPath() + ".missing'", e.getMessage());
		}
	}

	@Test
	public void caKeyFromDatabaseAfterAVerificationHasRun() throws Exception {
		String dn = DEMO_CA_DN;
		try (Connection db = DriverManager.getConnection("jdbc:mysql://127.0.0.1:3307/certauthority", "root", "DB_PASSWORD_PLACEHOLDER");
				PreparedStatement insert = db.prepareStatement("REPLACE INTO certificates (IssuerDN, CertValue) VALUES (?, ?)")) {
			insert.setString(1, dn);
			insert.setString(2, DEMO_CA);
			insert.executeUpdate();
		}
		Library.setCAManualCerts(new CeritificatesHolder().getCAFiles());
		assertTrue(new Verifier().verifyDocument(issued()));
		assertArrayEquals(demoCaKey().getEncoded(), ReadCert.getPublicKeyFromStr(dn).getEncoded());
	}
}
