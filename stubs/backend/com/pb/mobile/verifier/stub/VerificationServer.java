/*
 * Stand-in for the verification, photo and details servers the app calls (hosts mapped to
 * 127.0.0.1 by stubs/hosts): one JDK HTTPS server on 127.0.0.1:8086 (key and certificate for
 * those host names in stubs/backend/data/server.p12, which the test JVM trusts) that checks document
 * signatures and MACs for real and answers from stubs/backend/data/server.json.
 * Run on its own: mvn -B test-compile exec:java -Dexec.classpathScope=test
 *   -Dexec.mainClass=com.pb.mobile.verifier.stub.VerificationServer
 */
package com.pb.mobile.verifier.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lorvolor.sep.util.MacUtils;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringReader;
import java.io.StringWriter;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Base64;
import java.util.Date;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.apache.xml.security.algorithms.JCEMapper;
import org.apache.xml.security.signature.XMLSignature;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class VerificationServer {

	public static final int PORT = 8086;
	private static final Path DATA = Paths.get("stubs/backend/data");
	private static final String DSIG = "http://www.w3.org/2000/09/xmldsig#";
	private static final char[] KEYSTORE_PASSWORD = "standin".toCharArray();
	private static HttpsServer server;

	public static void main(String[] args) throws Exception {
		start();
		System.out.println("Verification server stand-in on 127.0.0.1:" + PORT);
	}

	public static synchronized void start() throws Exception {
		org.apache.xml.security.Init.init();
		// The app's documents name SHA-256 with the xmldsig namespace (GenericVerification checks it).
		JCEMapper.register(DSIG + "sha256", new JCEMapper.Algorithm("", "SHA-256", "MessageDigest"));
		server = HttpsServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
		server.setHttpsConfigurator(new HttpsConfigurator(tls()));
		server.createContext("/PBMOBILE/resources/pbmobileverifier/verify", answer(VerificationServer::verify));
		server.createContext("/PBMOBILE/resources/mac/verify", answer(VerificationServer::verifyMac));
		server.createContext("/verifier/resources/verifier/getImage", answer(VerificationServer::photoUrl));
		server.createContext("/mobile/resources/mobileverifier/getDetails", answer(body -> listFor("violations", "violationses", body)));
		server.createContext("/MOBILE/resources/mobileverifier/getDetails", answer(body -> listFor("violations", "violationses", body)));
		server.createContext("/PBMOBILE/resources/pbmobileverifier/getHargraveNarrative",
				answer(body -> listFor("narratives", "hargraveDataObjects", body)));
		server.createContext("/verifier/resources/", VerificationServer::file);
		server.start();
	}

	private static SSLContext tls() throws Exception {
		KeyStore keys = KeyStore.getInstance("PKCS12");
		try (InputStream in = Files.newInputStream(DATA.resolve("server.p12"))) {
			keys.load(in, KEYSTORE_PASSWORD);
		}
		KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		keyManagers.init(keys, KEYSTORE_PASSWORD);
		SSLContext tls = SSLContext.getInstance("TLS");
		tls.init(keyManagers.getKeyManagers(), null, null);
		return tls;
	}

	public static synchronized void stop() {
		if (server != null) {
			server.stop(0);
			server = null;
		}
	}

	interface Answer {
		String to(String body) throws Exception;
	}

	private static HttpHandler answer(Answer answer) {
		return exchange -> {
			String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).trim();
			byte[] reply;
			try {
				reply = answer.to(body).getBytes(StandardCharsets.UTF_8);
				exchange.sendResponseHeaders(200, reply.length);
			} catch (Exception e) {
				reply = e.toString().getBytes(StandardCharsets.UTF_8);
				exchange.sendResponseHeaders(500, reply.length);
			}
			send(exchange, reply);
		};
	}

	private static void file(HttpExchange exchange) throws IOException {
		Path file = DATA.resolve(Paths.get(exchange.getRequestURI().getPath()).getFileName().toString());
		boolean image = file.toString().endsWith(".jpg") || file.toString().endsWith(".png");
		if (!image || !Files.exists(file)) {
			exchange.sendResponseHeaders(404, -1);
			exchange.close();
			return;
		}
		byte[] data = Files.readAllBytes(file);
		exchange.sendResponseHeaders(200, data.length);
		send(exchange, data);
	}

	private static void send(HttpExchange exchange, byte[] reply) throws IOException {
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(reply);
		}
	}

	private static JsonObject data() throws IOException {
		return JsonParser.parseString(new String(Files.readAllBytes(DATA.resolve("server.json")), StandardCharsets.UTF_8)).getAsJsonObject();
	}

	/**
	 * The verdict on a posted document: as JSON with its layout when server.json describes the
	 * document's name space, otherwise as XML (result, today's date, the document).
	 */
	private static String verify(String xml) throws Exception {
		Document doc = parse(xml);
		Element document = (Element) doc.getElementsByTagNameNS("*", "DiplomaCertString").item(0);
		boolean verified = signatureHolds(doc, document);
		JsonObject properties = data().getAsJsonObject("PBDocumentProperties");
		for (JsonElement project : properties.getAsJsonArray("Project")) {
			if (project.getAsJsonObject().get("@nameSpace").getAsString().equals(document.getNamespaceURI())) {
				return json(properties, document, verified);
			}
		}
		return verdict(verified, serialize(document));
	}

	private static String verifyMac(String base64) throws Exception {
		MacUtils container = MacUtils.readFromStream(new ByteArrayInputStream(Base64.getDecoder().decode(base64)));
		Mac mac = Mac.getInstance(container.getAlgorithm());
		mac.init(new SecretKeySpec(macKey(container.getCAMiD()), container.getAlgorithm()));
		byte[] expected = Arrays.copyOf(mac.doFinal(container.getPlaintext()), container.getMac().length);
		return verdict(MessageDigest.isEqual(expected, container.getMac()), new String(container.getPlaintext(), StandardCharsets.UTF_8));
	}

	/** The MAC key the server holds for a CAM id, for whoever makes MAC codes. */
	public static byte[] macKey(String camId) throws IOException {
		return Base64.getDecoder().decode(data().getAsJsonObject("macKeys").get(camId).getAsString());
	}

	private static String photoUrl(String sequenceNumber) throws Exception {
		JsonElement photo = data().getAsJsonObject("photos").get(sequenceNumber);
		return photo == null ? "" : "https://photoid.example:" + PORT + "/verifier/resources/verifier/photo/" + photo.getAsString();
	}

	private static String listFor(String table, String key, String sequenceNumber) throws Exception {
		JsonElement list = data().getAsJsonObject(table).get(sequenceNumber);
		JsonObject reply = new JsonObject();
		reply.add(key, list == null ? new JsonArray() : list);
		return reply.toString();
	}

	private static String verdict(boolean verified, String document) {
		return "<result>" + (verified ? 0 : 1) + "</result><Date>" + new SimpleDateFormat("MM/dd/yyyy").format(new Date())
				+ "</Date>" + document;
	}

	private static String json(JsonObject properties, Element document, boolean verified) {
		JsonObject doc = new JsonObject();
		if (verified) {
			JsonArray labels = new JsonArray();
			labels.add(label("owner", document.getAttribute("ownername")));
			labels.add(label("doctype", document.getAttribute("documenttype")));
			labels.add(label("nameSpace", document.getNamespaceURI()));
			NodeList items = document.getElementsByTagNameNS("*", "label");
			for (int i = 0; i < items.getLength(); i++) {
				labels.add(label(((Element) items.item(i)).getAttribute("dn"), items.item(i).getTextContent()));
			}
			JsonObject data = new JsonObject();
			data.add("Label", labels);
			doc.add("Data", data);
			doc.addProperty("errorCode", 0);
		} else {
			doc.addProperty("errorCode", 1);
			doc.addProperty("errorMessage", "Validation Failed");
		}
		JsonObject reply = new JsonObject();
		reply.add("PBDocumentProperties", properties);
		reply.add("Document", doc);
		return reply.toString();
	}

	private static JsonObject label(String dn, String value) {
		JsonObject label = new JsonObject();
		label.addProperty("@dn", dn);
		label.addProperty("$", value);
		return label;
	}

	/** The same checks as the app offline: the signer's certificate from the demo CA, the XML signature. */
	private static boolean signatureHolds(Document doc, Element document) {
		try {
			document.setIdAttribute("Id", true);
			XMLSignature signature = new XMLSignature((Element) doc.getElementsByTagNameNS(DSIG, "Signature").item(0), "");
			X509Certificate signer = signature.getKeyInfo().getX509Certificate();
			signer.verify(CertificateFactory.getInstance("X.509").generateCertificate(new ByteArrayInputStream(
					Base64.getDecoder().decode(DocumentIssuer.read("ca-cert.b64")))).getPublicKey());
			return signature.checkSignatureValue(signer);
		} catch (Exception e) {
			return false;
		}
	}

	private static Document parse(String xml) throws Exception {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		factory.setNamespaceAware(true);
		return factory.newDocumentBuilder().parse(new InputSource(new StringReader("<Document>" + xml + "</Document>")));
	}

	private static String serialize(Element element) throws Exception {
		StringWriter out = new StringWriter();
		javax.xml.transform.Transformer transformer = TransformerFactory.newInstance().newTransformer();
		transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
		transformer.transform(new DOMSource(element), new StreamResult(out));
		return out.toString();
	}
}
