/*
 * Starts the app as its launcher would and checks the first screen. The package's launch intent
 * must open AppLockActivity, which after setup shows the PIN keypad and entry field and opens a
 * terms dialog with text. The test also pins the verification activity that CustomActivityLoader
 * names, and prints the texts of the screen and the dialog.
 */
package com.pb.mobile.verifier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.lorvolor.sep.qrscanner.view.CustomActivityLoader;
import com.lorvolor.sep.qrscanner.view.addon.AppLockActivity;
import com.pb.mobile.verifier.generic.view.GenericVerificationActivity;
import com.pb.mobile.verifier.pb.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The app as its launcher starts it. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void launcherOpensPinSetupWithKeypadAndTerms() {
		// Robolectric resolves this from the manifest; if no launcher activity matches the package
		// name, launch is null and the next line fails.
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.pb.mobile.verifier.pb");
		assertEquals(AppLockActivity.class.getName(), launch.getComponent().getClassName());

		// setup() runs the activity through create, start and resume, so a dialog opened during
		// those steps is already showing.
		AppLockActivity activity = Robolectric.buildActivity(AppLockActivity.class, launch).setup().get();
		assertNotNull(activity.findViewById(R.id.button_text7));
		assertNotNull(activity.findViewById(R.id.editText2));
		// The most recently shown dialog is taken to be the terms dialog.
		Dialog terms = ShadowDialog.getLatestDialog();
		assertTrue(terms.isShowing());
		assertTrue(((TextView) terms.findViewById(R.id.terms_and_conditions)).getText().length() > 0);
		assertEquals(GenericVerificationActivity.class.getName(), CustomActivityLoader.getVerificationActivity());
		// The texts are printed rather than asserted, so a change of wording does not fail the
		// test.
		System.out.println("First screen: " + texts(activity.getWindow().getDecorView()));
		System.out.println("Dialog: " + texts(terms.getWindow().getDecorView()));
	}

	/**
	 * Collects the text of every TextView in depth-first child order, each wrapped in brackets,
	 * including buttons because Button extends TextView; other leaf views add nothing.
	 */
	private static String texts(android.view.View view) {
		if (view instanceof android.view.ViewGroup) {
			String all = "";
			for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
				all += texts(((android.view.ViewGroup) view).getChildAt(i));
			}
			return all;
		}
		return view instanceof TextView ? "[" + ((TextView) view).getText() + "]" : "";
	}
}
