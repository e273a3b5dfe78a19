/*
 * Holds two activity names in static fields that any caller can set and read; each getter returns
 * null until its setter has run, and the values last only as long as the process.
 */
package com.lorvolor.sep.qrscanner.view;

public class CustomActivityLoader {
	
	private static String mVerificationActivity;
	private static String mMoreInformationActivity;
	
	public static String getVerificationActivity() {
		return mVerificationActivity;
	}

	public static void setVerificationActivity(String verificationActivity) {
		CustomActivityLoader.mVerificationActivity = verificationActivity;
	}

	public static String getMoreInfoActivity() {
		return mMoreInformationActivity;
	}

	public static void setMoreInformationActivity(String moreInformationActivity) {
		CustomActivityLoader.mMoreInformationActivity = moreInformationActivity;
	}
}
