/*
 * Verifies a scanned document in the background while a blocking spinner is shown. onPreExecute
 * builds and shows the dialog on the UI thread. doInBackground then registers the certificate
 * authority files, runs the verifier on the stored text, and writes "Validation Passed" or
 * "Validation Failed" into the identity item through setResult. On success, the item's fields are
 * also filled from the verified text before the result is set.
 */
package com.lorvolor.sep.qrscanner.view;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;

import com.lorvolor.sep.data.IIdentityItem;
import com.lorvolor.sep.qrscanner.generic.cert.CeritificatesHolder;
import com.lorvolor.sep.util.Library;
import com.lorvolor.sep.util.XmlExtract;
import com.lorvolor.sep.verification.Verifier;

public class LoadViewTask extends AsyncTask<Void, Integer, Void>{
	protected Activity mActivity;
	protected String xmlToTest;
	protected IIdentityItem ii;

	protected ProgressDialog progressDialog;

	public LoadViewTask(Activity activity, String xml, IIdentityItem ii ) {
		this.mActivity = activity;
		this.xmlToTest = xml;
		this.ii = ii;
	}
	private static boolean success;

	protected void onPreExecute() {  

		// The spinner is indeterminate and cannot be cancelled, so the user cannot dismiss it
		// while verification runs.
		progressDialog = new ProgressDialog(mActivity);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setTitle("Verifying...");
		progressDialog.setMessage("Verifying Certificate, please wait...");
		progressDialog.setCancelable(false);
		progressDialog.setIndeterminate(true);
		progressDialog.show();
	}
	@Override
	protected Void doInBackground(Void... params) {

		try {

			synchronized(this)
			{
				CeritificatesHolder ceritificatesHolder = new CeritificatesHolder();
				// The CA files are handed to Library before the verifier is built and used, so
				// this step has to come first.
				Library.setCAManualCerts(ceritificatesHolder.getCAFiles());


				Verifier verifier = new Verifier();
				success = verifier.verifyDocument(xmlToTest);

				if(success)
				{
					// The verified text is wrapped in a CertID root element before extraction, so
					// "<a/>" becomes "<CertID><a/></CertID>". This reassigns the field, so
					// xmlToTest no longer holds the raw input afterwards.
					xmlToTest = "<CertID>"+xmlToTest+"</CertID>";	
					// ii is replaced by the item that extractXml returns, and the result string is
					// then set on that returned item.
					ii = XmlExtract.extractXml(ii, xmlToTest);
					ii.setResult("Validation Passed");

				}
				else
				{

					ii.setResult("Validation Failed");

				}
			}



		} catch (Exception e) {
			e.printStackTrace();
			// A document that cannot be verified or read is shown as failed, not left without a result
			ii.setResult("Validation Failed");
		}




		return null;
	}

	protected void onProgressUpdate(Integer... values) {
		progressDialog.setProgress(values[0]);
	}


}
