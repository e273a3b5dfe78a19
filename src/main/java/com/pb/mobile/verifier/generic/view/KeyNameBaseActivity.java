/*
 * Holds the verification steps that activities extending it share. onCreate only stores the "data"
 * and "verificationurl" extras in public fields; showing the spinner and starting validation are
 * left to code that extends or drives this class. The callbacks dismiss the spinner and fill the
 * static ii with a result text, but render nothing. getResult and getDate each wrap the response
 * in a CertID root and read its direct children, and getDocumentType and getOwnerName read from ii
 * once a callback has filled it.
 */
package com.pb.mobile.verifier.generic.view;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import com.pb.mobile.verifier.generic.data.GenericIdentityItem;
import com.lorvolor.sep.data.IIdentityItem;
import com.lorvolor.sep.tools.KeyNameValidator;
import com.lorvolor.sep.util.Canonicalize;
import com.lorvolor.sep.util.XmlExtract;

import java.io.IOException;
import java.io.StringReader;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class KeyNameBaseActivity extends Activity implements
		KeyNameValidator.KeyNameVerificationResultResultListener {
	public String xmlToTest = "";
	private ProgressDialog progressDialog;
	/**
	 * Stays null when the intent has no extras.
	 */
	public String verificationURL = null;
	/**
	 * The numeric marker is compared exactly, and the string marker ignoring case, in getResult.
	 */
	private static final String RESPONSE_STATUS_PASS_NUMERIC_FORMAT = "0";
	private static final String RESPONSE_STATUS_PASS_STRING = "pass";
	private static final String VALIDATION_PASSED = "Validation Passed";
	private static final String VALIDATION_FAILED = "Validation Failed";
	public static final String RESULT = "result";
	/**
	 * The wrapper tags give the response fragment a single root element so that it parses as a
	 * document.
	 */
	private static final String CERT_ID_START_TAG = "<CertID>";
	private static final String CERT_ID_END_TAG = "</CertID>";
	/**
	 * Static, so it is shared by every instance; each callback replaces it, and the getters read
	 * whichever item was set last.
	 */
	public static IIdentityItem ii;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			xmlToTest = bundle.getString("data");
			verificationURL = bundle.getString("verificationurl");
		}

	}

	public void startProgressDialog() {
		progressDialog = new ProgressDialog(this);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setTitle("Verifying...");
		progressDialog.setMessage("Verifying Certificate, please wait...");
		progressDialog.setCancelable(false);
		progressDialog.setIndeterminate(true);
		progressDialog.show();
	}

	/**
	 * The null check covers a callback that arrives before startProgressDialog has been called.
	 */
	protected void stopProgressDialog() {
		if (progressDialog != null) {
			progressDialog.dismiss();
		}

	}

	/**
	 * Returns true if any direct child named "result" (any case) holds exactly "0", or "pass" in
	 * any case, e.g. "<result>Pass</result>" gives true. A later failing child never resets it,
	 * and parse errors are thrown to the caller.
	 */
	public boolean getResult(String xmlDocument) throws SAXException,
			IOException, ParserConfigurationException {
		boolean status = false;
		String xml = CERT_ID_START_TAG + xmlDocument + CERT_ID_END_TAG;
		InputSource is = new InputSource(new StringReader(xml));
		DocumentBuilderFactory dbf = Canonicalize.newDocumentBuilderFactory();
		DocumentBuilder db = dbf.newDocumentBuilder();
		Document doc = db.parse(is);
		Node documentNode = doc.getDocumentElement();
		NodeList childNodes = documentNode.getChildNodes();
		for (int nodeIndex = 0; nodeIndex < childNodes.getLength(); nodeIndex++) {
			Node childNode = childNodes.item(nodeIndex);
			if (childNode.getNodeName().equalsIgnoreCase(RESULT)) {
				String childNodeValue = childNode.getTextContent();
				if (childNodeValue.equals(RESPONSE_STATUS_PASS_NUMERIC_FORMAT)
						|| childNodeValue
								.equalsIgnoreCase(RESPONSE_STATUS_PASS_STRING))
					status = true;
				System.out.println(childNodeValue);
			}
		}
		return status;
	}

	/**
	 * Returns the text of a direct child named "Date" in any case, or "" when there is none; parse
	 * errors are thrown to the caller.
	 */
	public String getDate(String xmlDocument) throws SAXException, IOException,
			ParserConfigurationException {
		String date = "";
		String xml = CERT_ID_START_TAG + xmlDocument + CERT_ID_END_TAG;
		InputSource is = new InputSource(new StringReader(xml));
		DocumentBuilderFactory dbf = Canonicalize.newDocumentBuilderFactory();
		DocumentBuilder db = dbf.newDocumentBuilder();
		Document doc = db.parse(is);
		Node documentNode = doc.getDocumentElement();
		NodeList childNodes = documentNode.getChildNodes();
		for (int nodeIndex = 0; nodeIndex < childNodes.getLength(); nodeIndex++) {
			Node childNode = childNodes.item(nodeIndex);
			if (childNode.getNodeName().equalsIgnoreCase("Date")) {
				String childNodeValue = childNode.getTextContent();
				// Later matches overwrite earlier ones, so the last Date child wins.
				date = childNodeValue;
			}
		}
		return date;
	}

	/**
	 * Precondition: a callback has already set ii, and it must be a GenericIdentityItem for this
	 * cast to succeed; the same holds for getOwnerName.
	 */
	public String getDocumentType() {
		return ((GenericIdentityItem) ii).getDocumentType();
	}

	public String getOwnerName() {
		return ((GenericIdentityItem) ii).getOwnerName();
	}

	/**
	 * The result text comes out as follows: a parse error gives the retry message; a pass gives
	 * the extracted fields plus "Validation Passed"; anything else gives "Validation Failed"; and
	 * a failure during extraction replaces any of these with the retry message.
	 */
	public void onUpdate(String xmlData) {
		stopProgressDialog();
		ii = new GenericIdentityItem();
		boolean result = false;
		try {
			result = getResult(xmlData);

		} catch (SAXException | IOException | ParserConfigurationException e) {
			ii.setResult("Unable to Validate. Please try again.");
		}
		try {
			if (result) {
				String xml = CERT_ID_START_TAG + xmlData + CERT_ID_END_TAG;
				ii = XmlExtract.extractXml(ii, xml);
				ii.setResult(VALIDATION_PASSED);
			} else if (ii.getResult() == null) {
				ii.setResult(VALIDATION_FAILED);
			}
		} catch (Exception e) {
			ii.setResult("Unable to Validate. Please try again.");
		}

	}

	/**
	 * The parameter is ignored; the item gets only a fixed network error message.
	 */
	public void onUpdateError(String xmlData) {
		stopProgressDialog();
		ii = new GenericIdentityItem();
		ii.setResult("Network Error! Please try again later.");
	}

}
