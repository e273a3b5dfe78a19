/*
 * Inflates a scanned code through ScanDataHandler into text, plus JPEG image bytes when the scan
 * carries one. It then starts the activity named by the caller with both and a verification
 * endpoint in the extras. Unlike MACHandler, it forwards decoded content rather than Base64 of the
 * raw bytes.
 */
package com.lorvolor.sep.qrscanner.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.google.zxing.integration.android.IntentResult;
import com.lorvolor.sep.util.Converter;

public class PBNONMACQRCodeHandler {

	private static final String TAG = PBNONMACQRCodeHandler.class.getName();

	Context mContext;

	public PBNONMACQRCodeHandler(Context context) {
		mContext = context;
	}

	private String xmlToTest;
	private byte[] imgToTest;

	
	public void handleNONMAC(IntentResult scanResult, String mCallingClassName) throws ClassNotFoundException {

		ScanDataHandler scanDataHandler = new ScanDataHandler(scanResult);

		if (null != scanDataHandler) {

			if (scanDataHandler.containsCertificate()) {
				// Both branches read the same inflated text. The inflation pipeline is
				// decompression, table expansion, optional signature expansion and line-break
				// removal.
				xmlToTest = scanDataHandler.getInflatedString(); //XML containing certificate.
			} else {
				xmlToTest = scanDataHandler.getInflatedString(); //Plain XML.
			}

			// Image bytes are extracted only when ScanDataHandler finds a JPEG marker in the
			// scanned text.
			if (scanDataHandler.containsImage()) {
				imgToTest = scanDataHandler.getInflatedImageBytes();
			}

			Log.d(TAG, "Original Length:"+scanDataHandler.getOriginalDataBytes().length);
			Log.d(TAG, "xmlToTest Length:"+xmlToTest.length());
			Log.d(TAG,xmlToTest);
			if(xmlToTest != null || imgToTest != null) {
				// Line breaks are removed before the text goes into the extras. The text from
				// getInflatedString has already had them stripped once.
				xmlToTest = Converter.removeCRLF(xmlToTest);
				// An unknown class name throws ClassNotFoundException, which handleNONMAC passes
				// to its caller.
				Intent i = new Intent(mContext , Class.forName(mCallingClassName) );
				Bundle bundle = new Bundle();
				bundle.putByteArray("img", imgToTest);
				bundle.putString("verificationurl", "https://verifier.example:8086/PBMOBILE/resources/pbmobileverifier/verify");

				bundle.putString("data", xmlToTest);
				Log.d(TAG,xmlToTest);

				i.putExtras(bundle);
				mContext.startActivity(i);
			}		

		}
	}

	

}
