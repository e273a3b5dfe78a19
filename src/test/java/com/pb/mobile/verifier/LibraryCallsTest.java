/*
 * Tests the signature-verification library directly, using documents signed by the DocumentIssuer
 * helper. The tests cover VerifyEvidence's status codes for issued, tampered, expired,
 * not-yet-valid and DSA-signed documents, its error text for each missing part of a request, the
 * picture-hash check in IdVerifier, the two forms of VerifyEvidenceResponse, and CA public key
 * lookup from the manual list, a file and a database. Each test that needs the app's CA list sets
 * it itself, because one test replaces the list with a single DSA CA.
 */
package com.pb.mobile.verifier;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.lorvolor.sep.qrscanner.generic.cert.CeritificatesHolder;
import com.lorvolor.sep.tools.ReadCert;
import com.lorvolor.sep.tools.Replacer;
import com.lorvolor.sep.util.Library;
import com.lorvolor.sep.verification.IdVerifier;
import com.lorvolor.sep.verification.Verifier;
import com.lorvolor.sep.verification.VerifyEvidenceResponse;
import com.lorvolor.sep.verification.VerifyXML;
import com.pb.mobile.verifier.stub.DocumentIssuer;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.math.BigInteger;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.security.spec.PKCS8EncodedKeySpec;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.util.Base64;
import java.util.Date;

import javax.security.auth.x500.X500Principal;
import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.spongycastle.x509.X509V3CertificateGenerator;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/** Evidence verification, its response, CA key lookup. */
@RunWith(RobolectricTestRunner.class)
public class LibraryCallsTest {

	/** The demo CA's DN as the SpongyCastle provider writes it. */
	private static final String DEMO_CA_DN = "C=US,O=Demo Issuer,CN=Demo Document Issuer CA";
	/**
	 * Index 3 of getCAFiles is the demo issuer's CA, whose private key the signer test reads from
	 * the backend data file.
	 */
	private static final String DEMO_CA = new CeritificatesHolder().getCAFiles()[3];
	private static final String HEADER = "<VerifyEvidence xmlns=\"http://schema.vendor.example/schema/sep1.0.d\" Id=\"ve1\">"
			+ "<RequestGuid>guid-7</RequestGuid>";

	static String issued(String... extraElement) throws Exception {
		// Builds one fixed document and can splice an extra element in just before sequencenumber;
		// the splice comes before signing, so the extra element is part of what gets signed.
		String document = DocumentIssuer.document("idproof", "pb", "12", "01/01/2024", new String[] { "Name", "Ann" });
		if (extraElement.length > 0) {
			document = document.replace("<sequencenumber>", extraElement[0] + "<sequencenumber>");
		}
		return DocumentIssuer.sign(document);
	}

	private static String evidence(String document) {
		// Wraps a signed document in the request VerifyEvidence reads: HEADER's Id and
		// RequestGuid, the Document, and an EvidenceURI that points at the signature's Id,
		// signature0.
		return HEADER + "<Document>" + document + "</Document><EvidenceURI>#signature0</EvidenceURI></VerifyEvidence>";
	}

	@Test
	public void evidenceVerificationPassesIssuedAndFailsTampered() throws Exception {
		Library.setCAManualCerts(new CeritificatesHolder().getCAFiles());
		String xml = issued();
		// Code 0 is the pass; changing one label value after signing gives code 9, and
		// verifyDocument gives the same two verdicts as booleans.
		assertEquals("<VerificationStatus><Code>0</Code></VerificationStatus>", new VerifyXML().VerifyEvidence(evidence(xml)));
		assertEquals("<VerificationStatus><Code>9</Code></VerificationStatus>",
				new VerifyXML().VerifyEvidence(evidence(xml.replace(">Ann<", ">Bob<"))));
		assertTrue(new Verifier().verifyDocument(xml));
		assertFalse(new Verifier().verifyDocument(xml.replace(">Ann<", ">Bob<")));
	}

	private static String code(long code) {
		return "<VerificationStatus><Code>" + code + "</Code></VerificationStatus>";
	}

	private static KeyPair keys(String algorithm, int size) throws Exception {
		KeyPairGenerator generator = KeyPairGenerator.getInstance(algorithm);
		generator.initialize(size);
		return generator.generateKeyPair();
	}

	/** The Base64 certificate of key, issued and signed by the issuer, valid from..to. */
	private static String certificate(String subject, PublicKey key, X500Principal issuer, PrivateKey issuerKey, String algorithm,
			long from, long to) throws Exception {
		X509V3CertificateGenerator generator = new X509V3CertificateGenerator();
		// nanoTime keeps the serial numbers of certificates made in one run distinct.
		generator.setSerialNumber(BigInteger.valueOf(System.nanoTime()));
		generator.setIssuerDN(issuer);
		generator.setSubjectDN(new X500Principal(subject));
		generator.setNotBefore(new Date(from));
		generator.setNotAfter(new Date(to));
		generator.setPublicKey(key);
		generator.setSignatureAlgorithm(algorithm);
		return Base64.getEncoder().encodeToString(generator.generate(issuerKey).getEncoded());
	}

	@Test
	public void signerMustBeCurrentAndDsaEvidenceVerifies() throws Exception {
		long now = System.currentTimeMillis(), day = 24L * 3600 * 1000;
		String document = DocumentIssuer.document("idproof", "pb", "12", "01/01/2024", new String[] { "Name", "Ann" });
		// Expands the SEPC1 code into the signature opening and adds an Id to its Reference
		// element; DocumentIssuer.sign is given this text as the opening to use.
		String opening = Replacer.signatureDecompress("SEPC1").replace("<Reference URI=", "<Reference Id=\"ref0\" URI=");
		X500Principal demoCa = ((X509Certificate) CertificateFactory.getInstance("X.509").generateCertificate(
				new ByteArrayInputStream(Base64.getDecoder().decode(DEMO_CA)))).getSubjectX500Principal();
		// The demo CA's private key is read from the backend data file, so the new signer
		// certificates chain to a CA that is already in the app's list.
		PrivateKey demoCaKey = KeyFactory.getInstance("EC").generatePrivate(new PKCS8EncodedKeySpec(
				Base64.getDecoder().decode(new String(Files.readAllBytes(Paths.get("stubs/backend/data/ca-key.b64"))).trim())));
		KeyPair signer = keys("EC", 256);
		Library.setCAManualCerts(new CeritificatesHolder().getCAFiles());
		// Each row holds notBefore, notAfter and the expected code: a validity period spanning now
		// gives 0, and one that ended yesterday or starts tomorrow gives 10.
		for (long[] validity : new long[][] { { now - day, now + day, 0 }, { now - 2 * day, now - day, 10 }, { now + day, now + 2 * day, 10 } }) {
			String cert = certificate("CN=Signer", signer.getPublic(), demoCa, demoCaKey, "SHA256withECDSA", validity[0], validity[1]);
			assertEquals(code(validity[2]), new VerifyXML().VerifyEvidence(evidence(
					DocumentIssuer.sign(document, opening, "SHA-256", "SHA256withECDSA", cert, signer.getPrivate()))));
		}

		KeyPair dsaCa = keys("DSA", 1024), dsaSigner = keys("DSA", 1024);
		X500Principal dsaCaName = new X500Principal("CN=DSA CA");
		// The list is replaced by one self-signed DSA CA, so only certificates issued by that CA
		// can chain during the DSA part of the test.
		Library.setCAManualCerts(new String[] { certificate("CN=DSA CA", dsaCa.getPublic(), dsaCaName, dsaCa.getPrivate(), "SHA1withDSA",
				now - day, now + day) });
		String dsaCert = certificate("CN=DSA Signer", dsaSigner.getPublic(), dsaCaName, dsaCa.getPrivate(), "SHA1withDSA", now - day, now + day);
		// The ECDSA URI is replaced first, so the later #sha256 replacement changes only the
		// DigestMethod URI, matching the SHA-1 digest and SHA1withDSA signature passed to sign.
		String dsaOpening = opening.replace("http://www.w3.org/2001/04/xmldsig-more#ecdsa-sha256", "http://www.w3.org/2000/09/xmldsig#dsa-sha1")
				.replace("#sha256", "#sha1");
		String signed = DocumentIssuer.sign(document, dsaOpening, "SHA-1", "SHA1withDSA", dsaCert, dsaSigner.getPrivate());
		assertEquals(code(0), new VerifyXML().VerifyEvidence(evidence(signed)));
		assertEquals(code(9), new VerifyXML().VerifyEvidence(evidence(signed.replace(">Ann<", ">Bob<"))));
	}

	@Test
	public void verifyEvidenceAnswersEachMissingPart() {
		VerifyXML verifier = new VerifyXML();
		// Each input gets one step further than the one before, so the checks report in order:
		// null, unparsable XML, wrong root element, no RequestGuid, no Document, and an empty
		// Document.
		assertEquals("No xmlString detected.", verifier.VerifyEvidence(null));
		assertTrue(verifier.VerifyEvidence("<open>").startsWith("ERROR: Invalid XML document detected:"));
		assertEquals("ERROR: wrong document type, VerifyEvidence expected", verifier.VerifyEvidence("<Other/>"));
		assertEquals("ERROR: no RequestGuid present.", verifier.VerifyEvidence(
				"<VerifyEvidence xmlns=\"http://schema.vendor.example/schema/sep1.0.d\"/>"));
		assertEquals("ERROR: no Document present.", verifier.VerifyEvidence(HEADER + "</VerifyEvidence>"));
		assertEquals("ERROR: No evidence to verify", verifier.VerifyEvidence(HEADER + "<Document/></VerifyEvidence>"));
		// With a document present but an EvidenceURI that names an Id not in the request, the
		// answer is code 4, not an error string.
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
		// A one-element array that verify uses as an out-parameter.
		boolean[] dataOnly = { false };
		assertTrue(new IdVerifier(withHash, picture).verify(dataOnly));
		// A picture whose SHA-1 differs from PicHash fails, and since a hash was present, dataOnly
		// stays false.
		assertFalse(new IdVerifier(withHash, new byte[] { 9 }).verify(dataOnly));
		assertFalse(dataOnly[0]);
		// Without a PicHash, verify still passes and sets dataOnly to report that only the data
		// was checked.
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
		// getSimpleResponse reduces the response to the status code form, while getResponse writes
		// the whole response with its namespace, Id and RequestGuid.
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
		// The unparsable first entry and the CA with another DN are passed over; lookup goes by
		// DN, so a DN that matches nothing gives null.
		Library.setCAManualCerts(new String[] { "not a certificate", ReadCert.ECDSA_CACERT, DEMO_CA });
		assertArrayEquals(demoCaKey().getEncoded(), ReadCert.getPublicKeyFromManualList(dn).getEncoded());
		assertNull(ReadCert.getPublicKeyFromManualList("CN=Nobody"));

		File file = File.createTempFile("cas", ".txt");
		// The file holds one Base64 certificate per line, and the junk first line must be skipped
		// for the lookup to succeed.
		Files.write(file.toPath(), ("garbage\n" + ReadCert.DSA_CACERT + "\n" + DEMO_CA + "\n").getBytes());
		new Verifier().setCAFile(file.getPath());
		assertArrayEquals(demoCaKey().getEncoded(), ReadCert.getPublicKeyFromFile(dn).getEncoded());
		// When the file is missing, the lookup throws with the path in its message instead of
		// returning null.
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
		// Needs a MySQL server on local port 3307 with a certauthority database; REPLACE keeps a
		// rerun from failing on the row already stored for this DN.
		try (Connection db = DriverManager.getConnection("jdbc:mysql://127.0.0.1:3307/certauthority", Library.userName, Library.password);
				PreparedStatement insert = db.prepareStatement("REPLACE INTO certificates (IssuerDN, CertValue) VALUES (?, ?)")) {
			insert.setString(1, dn);
			insert.setString(2, DEMO_CA);
			insert.executeUpdate();
		}
		Library.setCAManualCerts(new CeritificatesHolder().getCAFiles());
		// A verification runs first, and only after it does the test expect getPublicKeyFromStr to
		// return the demo CA's key.
		assertTrue(new Verifier().verifyDocument(issued()));
		assertArrayEquals(demoCaKey().getEncoded(), ReadCert.getPublicKeyFromStr(dn).getEncoded());
	}
}
