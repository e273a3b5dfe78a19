/*
 * Sets a view's background from an image URL, using a private app file named after the URL as a
 * cache. If that file decodes, the bitmap is used at once. Otherwise a DownloadImage task runs
 * with this object as its listener, and its callbacks save the bitmap and set it, or fall back to
 * the default resource. The view, the file name and the default id live in fields that the
 * callbacks read. A second setBackGroundImage call before the first download finishes therefore
 * sends the first result to the second view and file.
 */
package com.lorvolor.sep.util;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;

import com.androidquery.AQuery;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageLoader implements  DownloadImage.OnImageDownloadCompleteListener{
	private FileOutputStream fos;
	private Context mContext;
	private View view;
	private String fileName;
	private int defaultBackgroundId;
	private ProgressDialog progressDialog;
	public ImageLoader(Context mContext) {
		super();
		this.mContext = mContext;
	}

	public void setBackGroundImage(View v, final String imageUrl, int defaultBackground){
		view = v;
		defaultBackgroundId = defaultBackground;
		setFileName(imageUrl);
		// A null result, from a missing file or undecodable data, leads to a download.
		Bitmap bitmap = readBitmap(fileName);
		if(bitmap != null){
			v.setBackgroundDrawable(new BitmapDrawable(mContext.getResources(),bitmap));
		}else{
			DownloadImage imageDownloader = new DownloadImage(this);
			imageDownloader.execute(imageUrl);
		}
	}
	
	private Bitmap readBitmap(String fileName) {
		FileInputStream fis;
		Bitmap b = null;
		try {
			// If the file is missing, b stays null and the caller starts a download.
			fis = mContext.openFileInput(fileName);
			// decodeStream returns null when the file holds no decodable image.
			b  = BitmapFactory.decodeStream(fis);
			fis.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		return b;
	}

	private void setFileName(String url){
		// The cache key is the whole URL, encoded to one file name, so each URL has its own file.
		fileName = Uri.encode(url);
	}
	public void setBackGroundImageOrColor(View view,String imageUrl,int defaultBackground){
		// Sets only the default resource as the background, through AQuery.
		AQuery aq = new AQuery(view);
		aq.id(view.getId()).background(defaultBackground);
	}
	

	//call back after loading image is completed
	
	@Override
	public void onImageDownloadComplete(Bitmap bm) {
		// Called before the null check because saveBitmap returns at once on null.
		saveBitmap(bm);
		if(bm != null){
			view.setBackgroundDrawable(new BitmapDrawable(mContext.getResources(),bm));
		}else{
			view.setBackgroundResource(defaultBackgroundId);
		}
		
	}

	private void saveBitmap(Bitmap bm){
		if (bm == null)
			return;
		try {
			// Private mode, so the file replaces any earlier file with the same name.
			FileOutputStream fos = mContext.openFileOutput(fileName, Context.MODE_PRIVATE);
			// PNG is lossless, so the quality value has no effect; the saved image keeps the
			// reduced size that DownloadImage decoded.
			bm.compress(Bitmap.CompressFormat.PNG, 100, fos);
		
			fos.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
	}

	@Override
	public void onImageDownloadError() {
		view.setBackgroundResource(defaultBackgroundId);
		
	}

	/**
	 * Shows a spinner that the user cannot dismiss; stopProgressDialog is the only way to close
	 * it.
	 */
	public void startProgressDialog() {
		progressDialog = new ProgressDialog(mContext);
	    progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
	    progressDialog.setTitle("Verifying...");
	    progressDialog.setMessage("Verifying Certificate, please wait...");
	    progressDialog.setCancelable(false);
	    progressDialog.setIndeterminate(true);
	    progressDialog.show();
	}
	protected void stopProgressDialog() {
		// Does nothing if startProgressDialog was never called.
		if (progressDialog!=null)
			progressDialog.dismiss();
	}
}
