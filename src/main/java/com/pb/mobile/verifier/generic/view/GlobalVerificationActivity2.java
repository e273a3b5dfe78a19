/*
 * Validates the scanned data online and passes the parsed server response to
 * GlobalVerificationHandler for display. The handler is created in onCreate before the request
 * starts, so both callbacks can use it. A parsed Response supplies the Document and
 * PBDocumentProperties. A parse failure or a network error becomes an error Document carrying a
 * message instead.
 */
package com.pb.mobile.verifier.generic.view;

import android.os.Bundle;
import android.util.Log;

import com.google.gson.JsonSyntaxException;
import com.lorvolor.sep.data.response.Document;
import com.lorvolor.sep.data.response.PBDocumentProperties;
import com.lorvolor.sep.data.response.Response;
import com.lorvolor.sep.tools.KeyNameValidator;
import com.lorvolor.sep.util.XMLExtractExtended;

public class GlobalVerificationActivity2 extends KeyNameBaseActivity {

	GlobalVerificationHandler globalVerificationHandler;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		startProgressDialog();
		
		globalVerificationHandler = new GlobalVerificationHandler(this);
		
		KeyNameValidator keyNameValidator = new KeyNameValidator(this, this);

		Log.d("Sample", "xmlToTest::" + xmlToTest);
		keyNameValidator.setURL(verificationURL);
		keyNameValidator.performOnlineValidation(xmlToTest);
	}

	@Override
	public void onUpdate(String responseData) {
		System.out.println(responseData);
		stopProgressDialog();
		XMLExtractExtended extended = new XMLExtractExtended();
		Response response = null;
		Document document = null;
		PBDocumentProperties pbProperties = null;
		try {
			// Only the parse step is timed, and the time is logged in milliseconds under the
			// Processor tag.
			long startTime = System.currentTimeMillis();
			response = (Response) extended.getExtractedResult(responseData, Response.class.getName());
			long totalTime = System.currentTimeMillis() - startTime;
			Log.d("Processor", "duration:"+totalTime);
			document = response.getDocument();
			pbProperties = response.getPbDocumentProperties();
		} catch (JsonSyntaxException | ClassNotFoundException e) {
		}
		// Reached when parsing threw JsonSyntaxException or ClassNotFoundException, or when the
		// response had no document; the raw response text is appended to the message.
		if(document == null)
			document = createCustomMessageDocumentObject("Unable to perform validation. Server response:"+responseData);
		globalVerificationHandler.initLayout(document, pbProperties);
	}

	@Override
	public void onUpdateError(String errorMessage) {
		super.onUpdateError(errorMessage);
		Document document = createCustomMessageDocumentObject(errorMessage);
		PBDocumentProperties pbDocumentProperties = null;
		// No properties exist for an error, so the handler receives null for them.
		globalVerificationHandler.initLayout(document,pbDocumentProperties);
	}

	/**
	 * Builds a response Document holding only errorCode 1 and the given message, which the handler
	 * takes in place of server data.
	 */
	private Document createCustomMessageDocumentObject(
			String errorMessage) {
		Document document = new Document();
    	document.errorCode = 1;
    	document.errorMessage = errorMessage;
		return document;
	}
}
