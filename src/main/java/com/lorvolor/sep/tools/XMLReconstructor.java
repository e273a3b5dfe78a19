/*
 * Sends a string as the body of an HTTP POST, on an AsyncTask, to the set address or to a constant
 * default when none was set. The background step joins the answer's lines into one string and
 * records the message of any IOException. The UI-thread step then calls onUpdateError if a message
 * was recorded and onUpdateSuccess with the answer otherwise.
 */
package com.lorvolor.sep.tools;

import android.content.Context;
import android.os.AsyncTask;

import com.lorvolor.sep.qrscanner.view.IConstants;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Posts scanned data to the verification server off the UI thread and hands its answer, or the
 * error, to the listener on the UI thread.
 */
public class XMLReconstructor {

	private Context mContext;
	private XMLReconstructUpdateListener mListener;
	private String serverURL;

	public interface XMLReconstructUpdateListener {
		void onUpdateSuccess(String xmlData);

		void onUpdateError(String errorDetails);
	}

	public XMLReconstructor(Context context, XMLReconstructUpdateListener listener) {
		mContext = context;
		mListener = listener;
	}

	public void setServerURL(String serverURL) {
		this.serverURL = serverURL;
	}

	private String getServerURL() {
		// A null, empty or blank address falls back to the constant and is stored in the field, so
		// later calls return the same value.
		if (serverURL == null || serverURL.trim().equals("")) {
			serverURL = IConstants.HARGRAVE_KEYNAME_VALIDATION;
		}
		return serverURL;
	}

	public void fetchCompleteXML(String data) {
		// Each call starts a new task, since an AsyncTask instance can run only once; overlapping
		// calls all report to the same listener.
		new FetchCompleteXML().execute(data);
	}

	private class FetchCompleteXML extends AsyncTask<String, Void, String> {

		/**
		 * Set only when the connection fails; onPostExecute reads it to choose the callback, so
		 * that choice is made on the UI thread.
		 */
		private String error;

		@Override
		protected String doInBackground(String... params) {
			String response = "";
			try {
				HttpURLConnection conn = (HttpURLConnection) new URL(getServerURL()).openConnection();
				conn.setDoOutput(true);
				conn.setRequestMethod(IConstants.POST);
				conn.setRequestProperty(IConstants.CONTENT_TYPE, IConstants.CHARSET);
				OutputStreamWriter wr = new OutputStreamWriter(conn.getOutputStream(), IConstants.UTF);
				wr.write(params[0]);
				wr.flush();
				BufferedReader rd = new BufferedReader(new InputStreamReader(conn.getInputStream(), IConstants.UTF));
				String line;
				while ((line = rd.readLine()) != null) {
					// readLine drops line breaks, so a multi-line answer arrives joined with no
					// separators: the lines "<a>" and "</a>" become "<a></a>".
					response += line;
				}
				wr.close();
				rd.close();
			} catch (IOException e) {
				// Once the error is set, onPostExecute sends only the error, and any partial
				// answer read so far is dropped.
				error = IConstants.NO_CONNECTION + ": " + e;
			}
			return response;
		}

		@Override
		protected void onPostExecute(String result) {
			if (error != null) {
				mListener.onUpdateError(error);
			} else {
				mListener.onUpdateSuccess(result);
			}
		}
	}
}
