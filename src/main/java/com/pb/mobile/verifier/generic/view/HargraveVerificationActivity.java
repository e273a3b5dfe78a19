/*
 * Sends the payload from the "data" extra for online validation and shows the verdict. onCreate
 * hides the title, keeps the screen on and shows a spinner that cannot be cancelled, then hands
 * the payload to a KeyNameValidator with this activity as its listener. The validator calls
 * onUpdate with the response XML fragment, or onUpdateError. Both callbacks dismiss the spinner,
 * put a fresh identity item in the static ii, set its result text and render it with
 * ResultLayoutHandler in the generic result layout. onUpdate parses the response twice: getResult
 * decides pass or fail, and only on a pass does XmlExtract copy the response fields into the item.
 */
package com.pb.mobile.verifier.generic.view;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;

import com.pb.mobile.verifier.generic.data.GenericIdentityItem;
import com.pb.mobile.verifier.pb.R;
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

public class HargraveVerificationActivity extends Activity implements KeyNameValidator.KeyNameVerificationResultResultListener    {
	
	/**
	 * Starts as an empty string and is replaced only when the intent carries extras.
	 */
	private String xmlToTest = "";
	static IIdentityItem ii;
	private ProgressDialog progressDialog;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before any content view is set; this activity sets none in onCreate.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			xmlToTest = bundle.getString("data");
		}
		startProgressDialog();
		KeyNameValidator validatorObj = new KeyNameValidator(this, this);
		Log.d("Sample", "xmlToTest::"+xmlToTest);
		validatorObj.performOnlineValidation(xmlToTest);	
	}
	private void startProgressDialog() {
		progressDialog = new ProgressDialog(this);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setTitle("Verifying...");
		progressDialog.setMessage("Verifying Certificate, please wait...");
		progressDialog.setCancelable(false);
		progressDialog.setIndeterminate(true);
		progressDialog.show();
	}
	
	
	@Override
	public void onUpdate(String xmlData) {
		stopProgressDialog();
		// A new item on every response, so no result text or fields carry over from an earlier
		// verification.
		ii = new GenericIdentityItem();
		boolean result=false;
		try {
			result = getResult(xmlData);
		} catch (SAXException | IOException | ParserConfigurationException e) {
			ii.setResult("Unable to Validate. Please try again.");
		}
		try {
			if (result) {
				// Uses the same wrapping as getResult, so a fragment of sibling elements becomes
				// one document with a single root, e.g. "<result>0</result><x>1</x>" becomes
				// "<CertID><result>0</result><x>1</x></CertID>".
				String xml = "<CertID>" + xmlData
						+ "</CertID>";
				ii = XmlExtract.extractXml(ii,
						xml);
				ii.setResult("Validation Passed");
			} else if (ii.getResult() == null) {
				ii.setResult("Validation Failed");
			}

		} catch (Exception e) {
			// An extraction failure replaces the result text, even on a response that passed.
			ii.setResult("Unable to Validate. Please try again.");
		}
		ResultLayoutHandler initLayout = new ResultLayoutHandler();
		initLayout.initLayout(ii, this,
				R.layout.generic_qr_result_layout);
		
	}
	/**
	 * Scans only the direct children of the wrapper root. Any child named "result" (any case)
	 * whose text is exactly "0", or "pass" in any case, makes the result true, and later children
	 * never reset it. For example, "<result>PASS</result>" gives true, while "<result> 0
	 * </result>" gives false because the text is not trimmed. Parse errors are thrown to the
	 * caller.
	 */
	private boolean getResult(String xmlDocument)
			throws SAXException, IOException, ParserConfigurationException {
		boolean status = false;
		String xml = "<CertID>" + xmlDocument
				+ "</CertID>";
		InputSource is = new InputSource(new StringReader(xml));
		DocumentBuilderFactory dbf = Canonicalize.newDocumentBuilderFactory();
		DocumentBuilder db = dbf.newDocumentBuilder();
		Document doc = db.parse(is);
		Node documentNode = doc.getDocumentElement();
		NodeList childNodes = documentNode.getChildNodes();
		int count = childNodes.getLength();
		for (int i = 0; i < count; i++) {
			Node childNode = childNodes.item(i);
			if (childNode.getNodeName().equalsIgnoreCase("result")) {
				String childNodeValue = childNode.getTextContent();
				if (childNodeValue.equals("0") || childNodeValue.equalsIgnoreCase("pass"))
					status = true;
				System.out.println(childNodeValue);
			}
		}
		return status;	
	}
	@Override
	public void onUpdateError(String errorDetails) {
		stopProgressDialog();
		ii = new GenericIdentityItem();
		ii.setResult("Network Error! Please try again later.");
		ResultLayoutHandler initLayout = new ResultLayoutHandler();
		initLayout.initLayout(ii, this,
				R.layout.generic_qr_result_layout);
		
	}
	
	private void stopProgressDialog() {
		if (progressDialog != null)
			progressDialog.dismiss();
	}
}
