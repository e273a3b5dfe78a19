package com.pb.mobile.verifier.pb;

import android.app.Application;

import com.lorvolor.sep.qrscanner.view.CustomActivityLoader;
import com.pb.mobile.verifier.generic.view.GenericVerificationActivity;
import com.pb.mobile.verifier.generic.view.UserDLDetailsScreen;

/**
 * Names the screens a scan leads to before any screen starts: the offline verification and the
 * holder's details.
 */
public class VerifierApplication extends Application {

	@Override
	public void onCreate() {
		super.onCreate();
		// Set in Application.onCreate so the loader knows both screens before any activity starts
		// a scan.
		CustomActivityLoader.setVerificationActivity(GenericVerificationActivity.class.getName());
		CustomActivityLoader.setMoreInformationActivity(UserDLDetailsScreen.class.getName());
	}
}
