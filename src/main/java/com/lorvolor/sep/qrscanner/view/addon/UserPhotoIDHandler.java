/*
 * Fetches a photo for an id in two chained background tasks. FetchImagePath POSTs the id as plain
 * text to a fixed server and takes the response body, with spaces turned into %20, as the image
 * URL. Its onPostExecute then starts DownloadImage, which reads that URL into memory, decodes it
 * at half size into the shared bm field and hands it to the listener. A download that throws
 * cancels its task, so the listener gets null instead. Each call creates new tasks, while the
 * static buffer is shared by all of them.
 */
package com.lorvolor.sep.qrscanner.view.addon;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import org.apache.http.client.HttpClient;
import org.apache.http.impl.client.DefaultHttpClient;

public class UserPhotoIDHandler {
    final static int BUFF_SIZE = 1024;
    private static final String MD_SERVER_URL = "https://photoid.example:8086/verifier/resources/verifier/getImage";
    /**
     * One copy buffer for the whole class, shared by every DownloadImage, which is why copy locks
     * on it while using it.
     */
    final static byte[] buffer = new byte[BUFF_SIZE];
    /**
     * Written by DownloadImage in the background and read in its onPostExecute; stays null when
     * BitmapFactory cannot decode the bytes.
     */
    private Bitmap bm = null;
    Context mContext;
    OnUserPhotoDownloadCompleteListener mUserPhotoDownloadCompleteListener;

    public UserPhotoIDHandler(Context context,
                              OnUserPhotoDownloadCompleteListener onUserPhotoDownloadCompleteListener) {
        mContext = context;
        mUserPhotoDownloadCompleteListener = onUserPhotoDownloadCompleteListener;
    }

    /**
     * Starts the chain and returns at once; AsyncTask.execute is meant to be called from the main
     * thread, and the result arrives later through the listener.
     */
    public void fetchUserID(String id) {
        new FetchImagePath().execute(id);
    }

    public interface OnUserPhotoDownloadCompleteListener {
        void onImageDownloadComplete(Bitmap image);
    }

    private class FetchImagePath extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... params) {
            String id = params[0];
            String str = mdResponse(id);
            // Only spaces are escaped, e.g. a/my photo.jpg becomes a/my%20photo.jpg; every other
            // character passes through unchanged.
            str = str.replaceAll(" ", "%20");
            return str;

        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            new DownloadImage().execute(result);

        }

        private String mdResponse(String inputStr) {
            String response = "";
            try {
                URL urlToConnect = new URL(MD_SERVER_URL);
                HttpURLConnection conn = (HttpURLConnection) urlToConnect
                        .openConnection();
                conn.setDoOutput(true);
                conn.setRequestMethod("POST");
                conn.setRequestProperty("Content-Type",
                        "text/plain; charset=UTF-8");

                OutputStreamWriter wr = new OutputStreamWriter(
                        conn.getOutputStream());
                wr.write(inputStr);
                // The body must be flushed before getInputStream, which completes the request and
                // waits for the reply.
                wr.flush();

                BufferedReader rd = new BufferedReader(new InputStreamReader(
                        conn.getInputStream(), "UTF-8"));
                String line;
                while ((line = rd.readLine()) != null) {
                    // readLine strips line breaks, so a reply spread over several lines is joined
                    // into one string.
                    response += line;
                }
                wr.close();
                rd.close();
            } catch (MalformedURLException e) {
                // On failure whatever was read so far is returned, possibly nothing, and the
                // download step then works with that partial value.
                return response;
            } catch (IOException e) {
                return response;
            }
            return response;
        }
    }

    private class DownloadImage extends AsyncTask<String, Void, Void> {
        private final HttpClient Client = new DefaultHttpClient();
        private String Content;
        private String Error = null;

        public DownloadImage() {

        }

        protected void onPreExecute() {
        }

        @Override
        protected Void doInBackground(String... params) {
            try {
                URL myURL = new URL(params[0]);
                BufferedInputStream bis = new BufferedInputStream(
                        myURL.openStream(), BUFF_SIZE);

                ByteArrayOutputStream dataStream = new ByteArrayOutputStream();
                BufferedOutputStream out = new BufferedOutputStream(dataStream,
                        BUFF_SIZE);
                copy(bis, out);
                // copy has already closed out, which flushed its last buffered bytes into
                // dataStream, so the array is complete here.
                byte[] data = dataStream.toByteArray();

                BitmapFactory.Options bfo = new BitmapFactory.Options();
                // Decodes every second pixel in each direction, e.g. an 800x600 image becomes
                // 400x300, a quarter of the memory.
                bfo.inSampleSize = 2;
                bm = BitmapFactory.decodeByteArray(data, 0, data.length, bfo);
                bis.close();
                out.close();

            } catch (Exception e) {
                // Cancelling makes AsyncTask call onCancelled instead of onPostExecute, so the
                // listener receives null rather than whatever bm holds.
                Error = e.getMessage();
                cancel(true);
            }

            return null;

        }

        protected void onPostExecute(Void unused) {
            // NOTE: You can call UI Element here.
            mUserPhotoDownloadCompleteListener.onImageDownloadComplete(bm);

        }

        // A failed download cancels the task; the listener still hears of it, with no image
        @Override
        protected void onCancelled() {
            mUserPhotoDownloadCompleteListener.onImageDownloadComplete(null);
        }

        public void copy(BufferedInputStream in, BufferedOutputStream out)
                throws IOException {
            int amountRead;
            try {
                while (true) {
                    // The lock is held per chunk, so concurrent downloads take turns chunk by
                    // chunk and never fill the shared buffer at the same time.
                    synchronized (buffer) {
                        amountRead = in.read(buffer);
                        if (amountRead == -1) {
                            break;
                        }
                        out.write(buffer, 0, amountRead);
                    }
                }
            } finally {
                // Both streams are closed here even when a read or write throws.
                if (in != null) {
                    in.close();

                }
                if (out != null) {
                    out.close();

                }
            }
        }
    }
}
