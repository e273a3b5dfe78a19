/*
 * Sends the data from the launching intent to online validation and shows the outcome on a
 * temporary result layout. onCreate starts a non-cancelable spinner and hands the string to
 * KeyNameValidator, registering itself as the listener. The validator then calls onUpdate with the
 * server response or onUpdateError with a message. Each callback dismisses the spinner, builds a
 * new GenericIdentityItem in the static ii, sets its result text and passes it to
 * ResultLayoutHandlerTemp. getResult decides pass or fail from the response before any fields are
 * extracted.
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

public class AusVisaVerificationActivity extends Activity implements
		KeyNameValidator.KeyNameVerificationResultResultListener {

	/**
	 * Stays empty when the intent has no extras, and that empty string is still sent for
	 * validation.
	 */
	private String xmlToTest = "";
	private ProgressDialog progressDialog;
	/**
	 * Static, so every instance shares it; it holds the item built by the most recent callback.
	 */
	static IIdentityItem ii;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			xmlToTest = extras.getString("data");
		}

		startProgressDialog();

		KeyNameValidator keyNameValidator = new KeyNameValidator(this, this);

		Log.d("Sample", "xmlToTest::" + xmlToTest);
		keyNameValidator.performOnlineValidation(xmlToTest);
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

	/**
	 * Result text precedence: a parse error sets the retry message, which the else-if keeps; a
	 * passing status sets the passed text after extraction; any other case gets the failed text.
	 * An exception during extraction replaces any of these with the retry message.
	 */
	@Override
	public void onUpdate(String result) {
		stopProgressDialog();

		ii = new GenericIdentityItem();
		boolean status = false;
		try {
			status = getResult(result);
		} catch (SAXException | IOException | ParserConfigurationException e) {
			ii.setResult("Unable to Validate. Please try again.");
		}

		try {
			if (status) {
				// Wrapped the same way as in getResult, so extractXml receives a single root
				// element even when the response is a run of sibling tags.
				result = "<CertID>" + result + "</CertID>";
				// The returned item replaces ii, so the result text is set on the object
				// extractXml gives back.
				ii = XmlExtract.extractXml(ii, result);
				ii.setResult("Validation Passed");
			} else if (ii.getResult() == null) {
				ii.setResult("Validation Failed");
			}
		} catch (Exception e) {
			ii.setResult("Unable to Validate. Please try again.");
		}

		ResultLayoutHandlerTemp layoutManager = new ResultLayoutHandlerTemp();
		layoutManager.initLayout(ii, this,
				R.layout.generic_qr_result_layout_temp);

	}

	/**
	 * Example: the response <Result>Pass</Result><Name>A</Name> is wrapped in <CertID>; the Result
	 * child matches case-insensitively, and its text Pass gives true. Only direct children of the
	 * root are checked. The text must be exactly 0, or pass in any case, with no surrounding
	 * spaces. Once one result child passes, a later one cannot reset the flag to false.
	 */
	private boolean getResult(String responseXML) throws SAXException,
			IOException, ParserConfigurationException {
		boolean certResult = false;
		responseXML = "<CertID>" + responseXML + "</CertID>";
		DocumentBuilderFactory dbf = Canonicalize.newDocumentBuilderFactory();
		DocumentBuilder db = dbf.newDocumentBuilder();
		Document doc = db.parse(new InputSource(new StringReader(responseXML)));
		Node root_node = doc.getDocumentElement();
		NodeList child = root_node.getChildNodes();

		for (int i = 0; i < child.getLength(); i++) {
			Node myChild = child.item(i);
			if (myChild.getNodeName().equalsIgnoreCase("result")) {
				String result = myChild.getTextContent();
				if (result.equals("0") || result.equalsIgnoreCase("pass")) {
					certResult = true;
				}
				System.out.println(result);
			}
		}
		return certResult;
	}

	/**
	 * The validator's message is not shown; the item gets the fixed network-error text instead.
	 */
	@Override
	public void onUpdateError(String errorMessage) {
		stopProgressDialog();
		ii = new GenericIdentityItem();
		ii.setResult("Network Error! Please try again later.");
		ResultLayoutHandlerTemp layoutManager = new ResultLayoutHandlerTemp();
		layoutManager.initLayout(ii, this,
				R.layout.generic_qr_result_layout_temp);
	}

	/**
	 * The null check covers a callback when no dialog has been created.
	 */
	private void stopProgressDialog() {
		if (progressDialog != null)
			progressDialog.dismiss();
	}

}
