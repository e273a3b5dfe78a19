/*
 * Home screen that starts a ZXing scan and forwards the scan's raw bytes, Base64-encoded, to the
 * activity class named by the "callClass" extra. onCreate reads that name and wires up the scan
 * and flash buttons. The scanner answers through onActivityResult, which reads the bytes with
 * MacUtils, encodes them and starts the target. The flash choice is a boolean in private shared
 * preferences: one method toggles it and another draws the matching icon. Any exception while
 * forwarding ends in a toast asking the user to scan again.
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
import com.pb.mobile.verifier.pb.R;
import com.lorvolor.sep.data.IIdentityItem;
import com.lorvolor.sep.qrscanner.view.addon.NonPBQRCodeContentScreen;
import com.lorvolor.sep.tools.KeyNameValidator;
import com.lorvolor.sep.util.Base64;
import com.lorvolor.sep.util.MacUtils;

import java.io.ByteArrayInputStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MACQrscannerActivity extends Activity implements KeyNameValidator.KeyNameVerificationResultResultListener {

	private static final String TAG = MACQrscannerActivity.class.getName();

	private static final String PBSECURE_SP = "PBSECURE_SP";
	private static final String USE_FLASH = "USE_FLASH";

	public static final boolean debug = true;

	private Button scanButton;
	private ImageButton flashLightButton;
	private ProgressDialog mProgressDialog;

	IIdentityItem ii;

	private static final String BARCODE_RESULT_BYTE = "barCodeResultBytes";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.home_screen_layout);
		// The launching intent must carry extras with a "callClass" entry naming the activity to
		// start after a scan. If the intent has no extras, getExtras() returns null and this line
		// throws during startup.
		mCallingClassName = getIntent().getExtras().getString("callClass");

		scanButton = (Button)findViewById(R.id.home_scan_button);
		scanButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The integrator launches the scanner, and the scan comes back later through
				// onActivityResult.
				IntentIntegrator integrator = new IntentIntegrator(MACQrscannerActivity.this);
				integrator.initiateScan();
			}
		});

		flashLightButton = (ImageButton)findViewById(R.id.flashLightButton);
		// The icon is set from the stored flag before any click, so on launch the button already
		// matches the saved setting.
		setFlashLightImage();
		flashLightButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The flag is toggled first and the icon redrawn afterwards, so the icon shows the
				// new value.
				updateFlashLightState();
				setFlashLightImage();
			}
		});

	}

	protected void updateFlashLightState() {
		SharedPreferences pref = getSharedPreferences(PBSECURE_SP, MODE_PRIVATE);
		boolean state = pref.getBoolean(USE_FLASH, false);
		// A missing flag reads as false, so the first toggle turns the flash on. commit writes
		// synchronously, so the next read already sees the flipped value.
		pref.edit().putBoolean(USE_FLASH, !state).commit();
	}

	protected void setFlashLightImage() {
		SharedPreferences pref = getSharedPreferences(PBSECURE_SP, MODE_PRIVATE);
		boolean state = pref.getBoolean(USE_FLASH, false);
		// Reads the same preference key that updateFlashLightState writes, with an absent value
		// counted as off.
		if(state) {
			flashLightButton.setImageResource(R.drawable.bulb_on);
		} else {
			flashLightButton.setImageResource(R.drawable.bulb_off);
		}
	}

	String xmlToTest;
	byte[] imgToTest = null;
	/**
	 * Filled in onCreate from the "callClass" extra and later resolved with Class.forName.
	 */
	private String mCallingClassName = "";

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {

		IntentResult scanResult = IntentIntegrator.parseActivityResult(requestCode, resultCode, intent);

		// A cancelled scan is ignored without any message. Every other result code goes on to
		// forwarding.
		if (resultCode != RESULT_CANCELED) {

			try {
				ScanDataHandler scanDataHandler = new ScanDataHandler(scanResult);

				if (null != scanDataHandler) {
					byte[] data = scanDataHandler.getOriginalDataBytes();
					// Any exception from reading the stream reaches the catch below, so unreadable
					// data shows the retry toast and no activity is started.
					MacUtils.readFromStream(new ByteArrayInputStream(data));
					// The raw bytes, not decompressed text, are encoded to Base64 so that binary
					// content fits in a String extra.
					xmlToTest = Base64.encodeBase64String(data);
					Log.d(TAG, "Original Length:"+scanDataHandler.getOriginalDataBytes().length);
					Log.d(TAG, "xmlToTest Length:"+xmlToTest.length());
					Log.d(TAG,xmlToTest);
					if(xmlToTest != null || imgToTest != null) {
						xmlToTest = removeCRLF(xmlToTest);
						// A callClass naming a class that does not exist throws
						// ClassNotFoundException, which the catch turns into the retry toast.
						Intent i = new Intent(this , Class.forName(mCallingClassName) );
						Bundle bundle = new Bundle();
						bundle.putByteArray("img", imgToTest);
						bundle.putString("data", xmlToTest);
						bundle.putString("verificationurl", "https://verifier.example:8086/PBMOBILE/resources/mac/verify");
						Log.d(TAG,xmlToTest);
						bundle.putBoolean("data only", true);
						bundle.putBoolean("image only", false);
						Log.i("onActivityResult","Stage1");
						i.putExtras(bundle);
						startActivity(i);
					}		
				}
			}
			catch (Exception e) {
				// Every failure in this path, including an unknown target class, shows the same
				// retry message.
				Toast.makeText(getApplicationContext(), "Unable to scan please try again.", 1000).show();
			}
		}
	}



	/**
	 * Shows the scan-check dialog, whose OK button only dismisses it. Any failure while building
	 * the dialog is printed and swallowed.
	 */
	private void showAlertForKeyNameCertificate()
	{
		try
		{
			final Dialog dialog = new Dialog(this);		
			dialog.setContentView(R.layout.custom_dialogbox_scancheck);		
			dialog.setTitle("Scan Result");

			Button dialogButton = (Button) dialog.findViewById(R.id.customdialogButtonOK);

			dialogButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {			
					dialog.dismiss();
				}
			});
			dialog.show();               
		}
		catch(Exception e)
		{
			e.printStackTrace();

		}

	}



	/**
	 * Decodes the scan bytes with the platform default charset and opens the plain-content screen
	 * with that text as "data". A null scan result or null bytes lands in the catch and shows the
	 * retry toast.
	 */
	private void initNonPBDetailsScreen(IntentResult scanResult) {

		try {
			Intent i = new Intent(this , NonPBQRCodeContentScreen.class );
			Bundle bundle = new Bundle();
			Log.d(TAG,"NonPBDetailsScreen Length:"+(new String(scanResult.getDataBytes())).length());
			bundle.putString("data", new String(scanResult.getDataBytes()));		
			i.putExtras(bundle);
			startActivity(i);
		}
		catch (Exception e) {
			Toast.makeText(getApplicationContext(), "Unable to scan please try again.", 1000).show();
		}


	}



	private boolean containsPainText(IntentResult scanResult) {

		try {
			String dataString = new String(scanResult.getDataBytes());
			if (null != dataString) {
				String expression = "((https?|ftp|gopher|telnet|file):((//)|(\\\\))+[\\w\\d:#@%/;$()~_?\\+-=\\\\\\.&]*)";
				CharSequence inputStr = dataString;
				Pattern pattern = Pattern.compile(expression);
				Matcher matcher = pattern.matcher(inputStr);
				if(matcher.find()) {
					return true;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return false;
	}

	/**
	 * Removes every carriage return and line feed. After a deletion, i is stepped back so the
	 * character that slid into the gap is checked too. For "a\r\nb", the '\r' at index 1 is
	 * deleted, leaving "a\nb"; the index returns to 1, the '\n' is deleted, and the result is
	 * "ab". A null argument throws from the StringBuilder constructor.
	 */
	private static String removeCRLF(String xmlStr) {
		StringBuilder xml = new StringBuilder(xmlStr);
		for(int i = 0; i < xml.length(); i++) {
			if(xml.charAt(i) == '\r') {
				System.out.println("LF present");
				xml = xml.deleteCharAt(i);
				i--;
				continue;
			} if(xml.charAt(i) == '\n') {
				System.out.println("CR present");
				xml = xml.deleteCharAt(i);
				i--;
			}	
		}
		return xml.toString();
	}

	/**
	 * Callback from KeyNameValidator that only logs the symbol it receives. The matching error
	 * callback below does nothing.
	 */
	public void onUpdate(String symbol){

		Log.d(TAG, symbol);
	}

	@Override
	public void onUpdateError(String symbol) {
		
	}
	

}
