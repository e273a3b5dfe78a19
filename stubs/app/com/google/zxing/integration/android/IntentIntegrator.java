/*
 * Stand-in for the barcode scanner app's integration class (the scanner is a device app that
 * cannot run here): asks a scanner app for a scan and reads the result it answers with.
 */
package com.google.zxing.integration.android;

import android.app.Activity;
import android.content.Intent;

import java.io.ByteArrayOutputStream;

public class IntentIntegrator {

	public static final int REQUEST_CODE = 0x5CA7;
	public static final String ACTION_SCAN = "com.google.zxing.client.android.SCAN";
	public static final String SCAN_RESULT = "SCAN_RESULT";
	public static final String SCAN_RESULT_BYTE_SEGMENTS_PREFIX = "SCAN_RESULT_BYTE_SEGMENTS_";

	private final Activity activity;

	public IntentIntegrator(Activity activity) {
		this.activity = activity;
	}

	public void initiateScan() {
		// Unlike zxing's class, this never checks for an installed scanner app first.
		activity.startActivityForResult(new Intent(ACTION_SCAN), REQUEST_CODE);
	}

	/**
	 * Null for another request; an empty result for a cancelled scan; otherwise the text and the
	 * byte segments joined in order.
	 */
	public static IntentResult parseActivityResult(int requestCode, int resultCode, Intent intent) {
		if (requestCode != REQUEST_CODE) {
			return null;
		}
		if (resultCode != Activity.RESULT_OK || intent == null) {
			return new IntentResult(null, null);
		}
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] segment;
		for (int i = 0; (segment = intent.getByteArrayExtra(SCAN_RESULT_BYTE_SEGMENTS_PREFIX + i)) != null; i++) {
			bytes.write(segment, 0, segment.length);
		}
		return new IntentResult(intent.getStringExtra(SCAN_RESULT), bytes.size() == 0 ? null : bytes.toByteArray());
	}
}
