/*
 * Keeps the app's PIN in a private SharedPreferences file named PinCodePref under the key
 * password, and checks input against it for the setup and login screens, which pass themselves in
 * so it can show toasts and start the next screen.
 */
package com.lorvolor.sep.qrscanner.view.addon;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.lorvolor.sep.qrscanner.view.CustomActivityLoader;
import com.lorvolor.sep.qrscanner.view.QrscannerActivity;

public class AppLockHandler 
{
	private Activity activity;

	public AppLockHandler(Activity activity)
	{
		this.activity = activity;
	}

	public void matchPassword(String pin)
	{
		if(TextUtils.isEmpty(pin))
		{
			Toast.makeText(activity, "Please enter password.", 1000).show();
		}
		else
		{
			// A match opens the scanner screen, passing under callClass whatever activity name
			// CustomActivityLoader reports.
			if(pin.equalsIgnoreCase(getValueFromDatabase()))
			{
				Intent i = new Intent(activity, QrscannerActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("callClass", CustomActivityLoader.getVerificationActivity());
				i.putExtras(bundle);
				activity.startActivity(i);
			}
			else
			{
				Toast.makeText(activity, "Please enter correct password.", 1000).show();
			}
		}
	}

	public void setValueIntoDatabase(String pin, String confirmPin)
	{
		// Both entries need at least four characters and are checked in order, so a short PIN is
		// reported before the confirmation is looked at; for example "123" fails here.
		if(TextUtils.isEmpty(pin) || pin.length() < 4)
		{
			Toast.makeText(activity, "You must have 4 characters in your password field.", 1000).show();
		}
		else
		{
			if(TextUtils.isEmpty(confirmPin) || confirmPin.length() < 4)
			{
				Toast.makeText(activity, "You must have 4 characters in your confirm password field.", 1000).show();
			}
			else
			{
				// Comparison ignores case; commit writes the value before the login screen starts,
				// and the calling activity is finished so back does not return to setup.
				if(pin.equalsIgnoreCase(confirmPin))
				{
					SharedPreferences pinCode = activity.getSharedPreferences("PinCodePref", Activity.MODE_PRIVATE);
					SharedPreferences.Editor prefsEditor = pinCode.edit();
					prefsEditor.putString("password", pin);
					prefsEditor.commit();

					Intent i = new Intent(activity, AppLockLoginActivity.class);
					activity.startActivity(i);
					activity.finish();
				}
				else
				{
					Toast.makeText(activity, "Password & Confirm Password must be same.", 1000).show();
				}
			}
		}
	}


	public String getValueFromDatabase()
	{
		SharedPreferences pinCode = activity.getSharedPreferences("PinCodePref", Activity.MODE_PRIVATE);
		return pinCode.getString("password", "");
	}
}
