/*
 * Runs a QR scanning screen: a button starts a ZXing scan through IntentIntegrator, and
 * onActivityResult routes the returned data to one of three handlers. Data that parses as a MAC
 * with plaintext goes to MACHandler, data containing a URL opens NonPBQRCodeContentScreen, and all
 * other data goes to PBNONMACQRCodeHandler. Both handlers receive the calling-class name read from
 * the launching intent. A flash toggle stores a boolean in private shared preferences, and the
 * button image is redrawn from that stored value.
 */
package com.lorvolor.sep.qrscanner.view;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.Toast;

import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.pb.mobile.tc.ApplyTC;
import com.pb.mobile.verifier.pb.R;
import com.lorvolor.sep.data.IIdentityItem;
import com.lorvolor.sep.qrscanner.view.addon.NonPBQRCodeContentScreen;
import com.lorvolor.sep.tools.KeyNameValidator;
import com.lorvolor.sep.util.MacUtils;

import java.io.ByteArrayInputStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class GlobalQRScrannerActivity extends Activity implements
		KeyNameValidator.KeyNameVerificationResultResultListener {
	private static final String TAG = QrscannerActivity.class.getName();
	private static final String BARCODE_RESULT_BYTE = "barCodeResultBytes";
	private ImageButton flashLightButton;
	private Button scanButton;
	public static final boolean debug = true;
	private static final String PBSECURE_SP = "PBSECURE_SP";
	private static final String USE_FLASH = "USE_FLASH";
	private ProgressDialog mProgressDialog;
	IIdentityItem ii;
	String xmlToTest;
	byte[] imgToTest = null;
	/**
	 * Read from the CALL_CLASS extra in onCreate and passed unchanged to whichever handler
	 * processes a scan.
	 */
	private String mCallingClassName = "";

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.home_screen_layout);
		new ApplyTC(GlobalQRScrannerActivity.this).show();
		// The launching intent must carry extras, because getExtras() returns null when there are
		// none and this call would then throw.
		mCallingClassName = this.getIntent().getExtras()
				.getString(IConstants.CALL_CLASS);
		scanButton = (Button) findViewById(R.id.home_scan_button);
		scanButton.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				IntentIntegrator integrator = new IntentIntegrator(
						GlobalQRScrannerActivity.this);
				integrator.initiateScan();
			}
		});
		flashLightButton = (ImageButton) findViewById(R.id.flashLightButton);
		setFlashLightImage();
		flashLightButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The preference is flipped and committed synchronously first, so the image call
				// that follows reads the new value.
				updateFlashLightState();
				setFlashLightImage();
			}
		});
	}

	protected void updateFlashLightState() {
		SharedPreferences pref = getSharedPreferences(PBSECURE_SP, MODE_PRIVATE);
		// A missing key defaults to false, so the first press turns the flash preference on.
		boolean state = pref.getBoolean(USE_FLASH, false);
		pref.edit().putBoolean(USE_FLASH, !state).commit();
	}

	protected void setFlashLightImage() {
		SharedPreferences pref = getSharedPreferences(PBSECURE_SP, MODE_PRIVATE);
		boolean state = pref.getBoolean(USE_FLASH, false);
		if (state)
			flashLightButton.setImageResource(R.drawable.bulb_on);
		else
			flashLightButton.setImageResource(R.drawable.bulb_off);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		IntentResult scanResult = IntentIntegrator.parseActivityResult(
				requestCode, resultCode, intent);
		// RESULT_CANCELED is 0, so a cancelled or backed-out scan is ignored and any other result
		// code is processed.
		if (resultCode != 0) {
			try {

				// The MAC check runs before the URL check, so a payload that parses as a MAC
				// message goes to MACHandler even if its text contains a URL.
				if (conatinsMAC(scanResult)) {
					new MACHandler(GlobalQRScrannerActivity.this).handleMAC(
							scanResult, mCallingClassName);
				} else if (containsPainText(scanResult)) {
					initNonPBDetailsScreen(scanResult);
				} else {
					new PBNONMACQRCodeHandler(GlobalQRScrannerActivity.this)
							.handleNONMAC(scanResult, mCallingClassName);
				}

			}

			catch (Exception e) {
				// Any exception from the checks or the handlers ends in this same retry toast, and
				// the exception is not logged.
				Toast.makeText(getApplicationContext(),
						"Unable to scan please try again.", 1000).show();
			}
		}
	}

	private boolean conatinsMAC(IntentResult scanResult) {
		try {
			// Parses the scan's original bytes with MacUtils. The result is true only when both a
			// MAC and a plaintext were read, and any exception during parsing counts as no MAC.
			ScanDataHandler scanDataHandler = new ScanDataHandler(scanResult);
			if (scanDataHandler != null) {
				byte[] data = scanDataHandler.getOriginalDataBytes();
				MacUtils mu = MacUtils.readFromStream(new ByteArrayInputStream(
						data));
				if (mu.getMac() != null && mu.getPlaintext() != null) {
					return true;
				}

			}
		} catch (Exception e) {

		}
		return false;
	}

	private void showAlertForKeyNameCertificate() {
        try {
        // Shows a one-button "Scan Result" dialog that closes on OK; any exception while building
        // it is only printed.
        final Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.custom_dialogbox_scancheck);
        dialog.setTitle("Scan Result");	
        Button dialogButton = (Button) dialog.findViewById(R.id.customdialogButtonOK);
        dialogButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            dialog.dismiss();
        }});
        dialog.show();
        }catch (Exception e) {
        e.printStackTrace();}
	}

	private void initNonPBDetailsScreen(IntentResult scanResult) {

		try {
			Intent intent = new Intent(this, NonPBQRCodeContentScreen.class);
			Bundle bundle = new Bundle();
			Log.d(TAG,
					"NonPBDetailsScreen Length:"
							+ new String(scanResult.getDataBytes()).length());

			// The payload is decoded with the platform default charset and passed to the next
			// screen under the key "data".
			bundle.putString("data", new String(scanResult.getDataBytes()));
			intent.putExtras(bundle);
			startActivity(intent);
		}

		catch (Exception e) {
			Toast.makeText(getApplicationContext(),
					"Unable to scan please try again.", 1000).show();
		}

	}

	private boolean containsPainText(IntentResult scanResult) {

		try {
			String data = new String(scanResult.getDataBytes());
			if (null != data) {
				Pattern pattern = Pattern
						.compile("((https?|ftp|gopher|telnet|file):((//)|(\\\\))+[\\w\\d:#@%/;$()~_?\\+-=\\\\\\.&]*)");
				Matcher matcher = pattern.matcher(data);
				if (matcher.find()) {
					// Data containing a URL is treated as plain text
					return true;
				}

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	private static String removeCRLF(String input) {
		// Deletes the carriage returns and line feeds it reaches. For example, "a\r\nb" loses '\r'
		// at index 1, and the '\n' then shifted to index 1 is removed too, giving "ab".
		StringBuilder sb = new StringBuilder(input);
		for (int i = 0; i < sb.length(); i++) {
			if (sb.charAt(i) == '\r') {
				System.out.println("LF present");
				sb.deleteCharAt(i);
			}
			if (sb.charAt(i) == '\n') {
				System.out.println("CR present");
				sb.deleteCharAt(i);
			}
		}
		return sb.toString();
	}

	@Override
	public void onUpdate(String xmlData) {
		// Logs the XML passed to the validator listener and does nothing else with it.
		Log.d(TAG, xmlData);

	}

	@Override
	public void onUpdateError(String errorDetails) {

	}

}
