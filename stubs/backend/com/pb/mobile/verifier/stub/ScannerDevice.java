/*
 * Stand-in for the barcode scanner app on a device: turns the bytes of a scanned QR symbol into
 * the result intent the scanner app returns.
 */
package com.pb.mobile.verifier.stub;

import android.content.Intent;

import java.nio.charset.StandardCharsets;

public class ScannerDevice {

	public static Intent scanned(byte[] symbolBytes) {
		Intent result = new Intent();
		result.putExtra("SCAN_RESULT", new String(symbolBytes, StandardCharsets.ISO_8859_1));
		result.putExtra("SCAN_RESULT_BYTE_SEGMENTS_0", symbolBytes);
		return result;
	}
}
