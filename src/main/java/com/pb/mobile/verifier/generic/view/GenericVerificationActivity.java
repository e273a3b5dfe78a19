package com.pb.mobile.verifier.generic.view;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;

import com.pb.mobile.verifier.generic.data.GenericIdentityItem;

/**
 * Activity that displays all the XML tags that are set by the user and
 * shows the result passed and failed
 */
public class GenericVerificationActivity extends Activity {

	private String xmlToTest = "";

	/**
	 * Static, so each onCreate replaces the item shared by all instances.
	 */
	static GenericIdentityItem ii;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		Bundle extras = getIntent().getExtras();
		// getExtras is null when the intent carries no extras, and this line then throws.
		xmlToTest = extras.getString("data");
		Log.d("GenericVerificationActivity", "xmlToTest:" + xmlToTest);
		ii = new GenericIdentityItem();
		GenericLoadViewTask mLoad = new GenericLoadViewTask(this, xmlToTest, ii);
		mLoad.execute();

	}
}
