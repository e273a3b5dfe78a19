/*
 * Fetches DL details for a sequence number off the main thread and reports back through a
 * listener. fetchUserDLDetails starts an AsyncTask that POSTs the number as plain text to the
 * server address and collects the reply. onPostExecute then parses the reply with Gson and calls
 * onUpdateSuccess or onUpdateError. setServerURL should be called before the fetch, since
 * getServerURL is read in the background.
 */
package com.pb.mobile.verifier.generic.view;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.lorvolor.sep.data.dl.UserDLDetails;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class UserDetailsHandler {
	private Context mContext;
	private UserDetailsUpdateListener mUserDetailsUpdateListener;
	private String serverURL;

	public interface UserDetailsUpdateListener {

		void onUpdateSuccess(UserDLDetails userDLDetails);

		void onUpdateError(String errorDetails);
	}

	public UserDetailsHandler(Context context,
			UserDetailsUpdateListener userDetailsUpdateListener) {
		mContext = context;
		mUserDetailsUpdateListener = userDetailsUpdateListener;
	}

	public void fetchUserDLDetails(String sequenceNumber) {
		// Each call starts a new task; repeated calls are not merged.
		new FetchUserDLDetails().execute(sequenceNumber);
	}

	public String getServerURL() {
		// A null or blank address is replaced by the built-in default and kept in the field, so
		// later calls return the same default.
		if (serverURL == null || serverURL.trim().equals("")) {
			serverURL = "https://verifier.example:8086/mobile/resources/mobileverifier/getDetails";
		}
		return serverURL;
	}

	public void setServerURL(String serverURL) {
		this.serverURL = serverURL;
	}

	private class FetchUserDLDetails extends AsyncTask<String, Void, String> {

		@Override
		protected String doInBackground(String... params) {
			String sequenceNumber = params[0];
			return getDetails(sequenceNumber);
		}

		private String getDetails(String inputStr) {
			String responseStr = "";
			try {
				URL urlToConnect = new URL(getServerURL());
				HttpURLConnection conn = (HttpURLConnection) urlToConnect
						.openConnection();
				conn.setDoOutput(true);
				conn.setRequestMethod("POST");
				conn.setRequestProperty("Content-Type",
						"text/plain; charset=UTF-8");
				OutputStreamWriter wr = new OutputStreamWriter(
						conn.getOutputStream());
				// The request body is only the sequence number, written in the platform default
				// charset.
				wr.write(inputStr);
				wr.flush();
				BufferedReader rd = new BufferedReader(new InputStreamReader(
						conn.getInputStream(), "UTF-8"));
				String line;
				// Lines are joined with no separator, which leaves a JSON reply intact.
				while ((line = rd.readLine()) != null) {
					responseStr += line;
				}
				wr.close();
				rd.close();
			} catch (MalformedURLException e) {
			} catch (IOException e) {
			}

			// Any connection or read error is dropped, and the text read so far is returned, often
			// empty. onPostExecute then reports an error when that text parses to null or fails to
			// parse.
			return responseStr;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// A screen closed or rotated away while the details were fetched is told nothing
			if (mContext instanceof Activity && ((Activity) mContext).isDestroyed()) {
				return;
			}
			// Every failure path sends the listener the same message, so the screen cannot tell
			// the causes apart.
			if (result != null) {
				try {
					Gson gson = new Gson();
					UserDLDetails userDLDetails = gson.fromJson(result,
							UserDLDetails.class);
					// An empty response (e.g. after a network error) parses to null
					if (userDLDetails != null) {
						mUserDetailsUpdateListener.onUpdateSuccess(userDLDetails);
					} else {
						mUserDetailsUpdateListener
								.onUpdateError("Error fetching user DL details. Please try again.");
					}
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

}
