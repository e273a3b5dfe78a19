/*
 * Downloads an image in the background and hands it to a listener on the UI thread. doInBackground
 * copies the bytes at the first URL into memory and decodes them at reduced size. onPostExecute
 * then passes the bitmap to the listener, or an exception cancels the task so that onCancelled
 * reports an error instead.
 */
package com.lorvolor.sep.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.URL;

import org.apache.http.client.HttpClient;
import org.apache.http.impl.client.DefaultHttpClient;

public class DownloadImage extends AsyncTask<String, Void, Void> {

	static final int BUFF_SIZE = 1024;
	/**
	 * Static, so every instance shares this one buffer; copy locks it for that reason.
	 */
	static final byte[] buffer = new byte[BUFF_SIZE];
	private final HttpClient Client = new DefaultHttpClient();

	private OnImageDownloadCompleteListener mUserPhotoDownloadCompleteListener;
	private Bitmap bm;
	private String Error = null;
	private String Content;
	
	public interface OnImageDownloadCompleteListener {
		public void onImageDownloadComplete(Bitmap bm);

		public void onImageDownloadError();
	}

	public DownloadImage(
			OnImageDownloadCompleteListener userPhotoDownloadCompleteListener) {
		this.mUserPhotoDownloadCompleteListener = userPhotoDownloadCompleteListener;
	}

	@Override
	protected void onPreExecute() {

	}

	@Override
	protected Void doInBackground(String... urls) {
		try {
			// Only the first URL is used; calling with no URL throws, and the catch turns that
			// into an error callback.
			URL myURL = new URL(urls[0]);

			BufferedInputStream bis = new BufferedInputStream(
					myURL.openStream(), BUFF_SIZE);
			ByteArrayOutputStream dataStream = new ByteArrayOutputStream();
			BufferedOutputStream out = new BufferedOutputStream(dataStream,BUFF_SIZE);
			
			copy(bis, out);
			// copy's finally has closed out, which flushes its last buffered bytes into dataStream
			// before they are read here.
			byte[] data = dataStream.toByteArray();
			
			BitmapFactory.Options bfo = new BitmapFactory.Options();
			// A sample size of 2 halves each side, so an 800x600 image decodes to 400x300.
			bfo.inSampleSize = 2;
			 
			// decodeByteArray returns null for bytes that are not an image, and onPostExecute then
			// passes null to the listener.
			bm = BitmapFactory.decodeByteArray(data, 0, data.length, bfo);
			bis.close();
			out.close();
			
		} catch (Exception e) {
			Error = e.getMessage();
			// Cancelling makes AsyncTask call onCancelled in place of onPostExecute.
			this.cancel(true);
		}
		return null;
	}

	// Runs on the UI thread once the task has been cancelled
	@Override
	protected void onCancelled() {
		mUserPhotoDownloadCompleteListener.onImageDownloadError();
	}

	@Override
	protected void onPostExecute(Void unused) {
		mUserPhotoDownloadCompleteListener.onImageDownloadComplete(bm);
	}

	public void copy(BufferedInputStream in, BufferedOutputStream  out)
			throws IOException {
		// do not allow other threads to read from the
		// input or write to the output while copying is
		// taking place

		try {
			while (true) {
				// The lock is taken for each read-and-write chunk, not for the whole copy, so
				// tasks can interleave chunks but never use the buffer at the same time.
				synchronized (buffer) {
					int amountRead = in.read(buffer);
					if (amountRead == -1) {
						break;
					}
					out.write(buffer, 0, amountRead);
				}
			}

		} finally {
			// Both streams are closed whether the copy succeeds or throws.
			if (in != null) {
				in.close();
			}
			if (out != null) {
				out.close();
			}
		}

	}

}
