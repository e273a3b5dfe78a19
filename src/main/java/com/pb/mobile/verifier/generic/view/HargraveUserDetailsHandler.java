/*
 * Looks up a user's details from a server by a DL number. fetchUserDLDetails starts a background
 * task that POSTs the number as plain text to the server URL and reads the whole reply. Back on
 * the UI thread, the reply is parsed as JSON into HargraveUserDetails and reported to the listener
 * as success, or as an error message. The server URL falls back to a built-in default when unset
 * or blank, so setServerURL must be called before fetching for a custom URL to take effect.
 */
package com.pb.mobile.verifier.generic.view;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.pb.mobile.verifier.generic.data.hargrave.HargraveUserDetails;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;

public class HargraveUserDetailsHandler {

	private Context mContext;
	private UserDetailsUpdateListener mUserDetailsUpdateListener;
	private String serverURL;

	public HargraveUserDetailsHandler(Context context,
			UserDetailsUpdateListener userDetailsUpdateListener) {
		mContext = context;
		mUserDetailsUpdateListener = userDetailsUpdateListener;
	}

	public void fetchUserDLDetails(String dlNo) {
		// Each call starts a new, independent task; nothing cancels earlier ones, so their results
		// may reach the listener in any order.
		new FetchUserDLDetails().execute(dlNo);
	}

	private class FetchUserDLDetails extends AsyncTask<String, Void, String> {

		@Override
		protected String doInBackground(String... params) {
			String id = params[0];
			String result = getDetails(id);
			return result;
		}

		private String getDetails(String inputStr) {
			String result = "";
			URL urlToConnect = null;
			HttpURLConnection conn = null;
			OutputStreamWriter wr = null;
			try {
				urlToConnect = new URL(getServerURL());
				conn = (HttpURLConnection) urlToConnect.openConnection();
				conn.setDoOutput(true);
				conn.setRequestMethod("POST");

				conn.setRequestProperty("Content-Type",
						"text/plain; charset=UTF-8");

				wr = new OutputStreamWriter(conn.getOutputStream());
				wr.write(inputStr);
				wr.flush();

				BufferedReader rd = new BufferedReader(new InputStreamReader(
						conn.getInputStream(), "UTF-8"));
				String line = "";

				while ((line = rd.readLine()) != null) {
					// Lines are joined without separators, which drops the reply's line breaks;
					// that is harmless for JSON.
					result += line;
				}
				wr.close();
				rd.close();

			} catch (IOException e) {
				// No answer, or an error status: reported as an error, not as empty details
				result = null;
			}

			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// A screen closed or rotated away while the details were fetched is told nothing
			if (mContext instanceof Activity && ((Activity) mContext).isDestroyed()) {
				return;
			}
			// null means the request failed. An empty reply body is not null, and Gson returns
			// null for it, so the listener then gets onUpdateSuccess(null).
			if (result != null) {
				try {
					HargraveUserDetails userDetailsDL = new Gson().fromJson(
							result, HargraveUserDetails.class);
					mUserDetailsUpdateListener.onUpdateSuccess(userDetailsDL);
				} catch (JsonSyntaxException e) {
					mUserDetailsUpdateListener
							.onUpdateError("Error fetching user DL details. Please try again.");
				}
			} else {
				mUserDetailsUpdateListener
						.onUpdateError("Error fetching user DL details. Please try again.");
			}
		}

	}

	public String getServerURL() {
		// A null, empty or whitespace-only URL is replaced by the default, which is then stored,
		// so only setServerURL can change it afterwards.
		if (serverURL == null || serverURL.trim().equals("")) {
			serverURL = "https://verifier.example:8086/MOBILE/resources/mobileverifier/getDetails";
		}
		return serverURL;
	}

	public void setServerURL(String serverURL) {
		this.serverURL = serverURL;
	}

	public interface UserDetailsUpdateListener {
		void onUpdateSuccess(HargraveUserDetails userDetails);

		void onUpdateError(String msg);
	}
}
