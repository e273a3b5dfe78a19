/*
 * Stand-in for the barcode scanner app's scan result (see IntentIntegrator).
 */
package com.google.zxing.integration.android;

public final class IntentResult {

	private final String contents;
	private final byte[] dataBytes;

	IntentResult(String contents, byte[] dataBytes) {
		this.contents = contents;
		this.dataBytes = dataBytes;
	}

	public String getContents() {
		return contents;
	}

	public byte[] getDataBytes() {
		return dataBytes;
	}
}
