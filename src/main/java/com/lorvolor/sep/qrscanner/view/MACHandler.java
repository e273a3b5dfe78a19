/*
 * Takes a scanned code's raw bytes and turns them into one Base64 string with no line breaks. It
 * then starts the activity class named by the caller, putting that string, the image entry and a
 * verification endpoint into the extras bundle. Nothing is decompressed or parsed here: the bytes
 * are sent exactly as they were scanned.
 */
package com.lorvolor.sep.qrscanner.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.google.zxing.integration.android.IntentResult;
import com.lorvolor.sep.util.Base64;
import com.lorvolor.sep.util.Converter;

public class MACHandler {

	private static final String TAG = MACHandler.class.getName();

	Context mContext;

	public MACHandler(Context context) {
		mContext = context;
	}

	private String xmlToTest;
	byte[] imgToTest = null;

	

	public void handleMAC(IntentResult scanResult, String mCallingClassName) throws ClassNotFoundException {

		ScanDataHandler scanDataHandler = new ScanDataHandler(scanResult);

		if (null != scanDataHandler) {
			byte[] data = scanDataHandler.getOriginalDataBytes();
			
			// Base64 lets binary scan data travel as a String extra.
			xmlToTest = Base64.encodeBase64String(data);
			Log.d(TAG, "Original Length:"+scanDataHandler.getOriginalDataBytes().length);
			Log.d(TAG, "xmlToTest Length:"+xmlToTest.length());
			Log.d(TAG,xmlToTest);
			if(xmlToTest != null || imgToTest != null) {
				// Line breaks are removed, so the receiver gets one unbroken Base64 string.
				xmlToTest = Converter.removeCRLF(xmlToTest);
				// Class.forName throws ClassNotFoundException for an unknown name, and handleMAC
				// passes that exception on to its caller.
				Intent i = new Intent(mContext , Class.forName(mCallingClassName) );
				Bundle bundle = new Bundle();
				bundle.putByteArray("img", imgToTest);
				bundle.putString("data", xmlToTest);
				bundle.putString("verificationurl", "https://verifier.example:8086/PBMOBILE/resources/mac/verify");
				Log.d(TAG,xmlToTest);
				Log.i("onActivityResult","Stage1");
				i.putExtras(bundle);
				mContext.startActivity(i);
			}		

		}
	}




}
