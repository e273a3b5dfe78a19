/*
 * Shows a non-cancellable dialog with the terms text on the given activity unless a flag in
 * private shared preferences records that they were already accepted. The accept button sets that
 * flag and closes the dialog, so later show() calls return at once.
 */
package com.pb.mobile.tc;

import android.app.Activity;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.pb.mobile.verifier.pb.R;

/**
 * The terms and conditions dialog: shown on the given screen until the user accepts it once.
 */
public class ApplyTC {

	private static final String PBSECURE_SP = "PBSECURE_SP";
	private static final String TC_ACCEPTED = "TC_ACCEPTED";

	private Activity mActivity;

	public ApplyTC(Activity activity) {
		mActivity = activity;
	}

	public void show() {
		final SharedPreferences pref = mActivity.getSharedPreferences(PBSECURE_SP, Activity.MODE_PRIVATE);
		// The flag defaults to false, so a fresh install or cleared app data shows the dialog
		// again.
		if (pref.getBoolean(TC_ACCEPTED, false)) {
			return;
		}
		final Dialog dialog = new Dialog(mActivity);
		dialog.setContentView(R.layout.terms_and_condition_layout);
		dialog.setTitle(R.string.title_terms_amp_conditions);
		// Back and outside taps do not close the dialog, so the accept button is the way to close
		// it.
		dialog.setCancelable(false);
		((TextView) dialog.findViewById(R.id.terms_and_conditions)).setText(R.string.label_terms_conditoins);
		Button accept = (Button) dialog.findViewById(R.id.button1);
		accept.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// commit writes synchronously before the dialog closes, so the acceptance is
				// already stored when the user sees the dialog go.
				pref.edit().putBoolean(TC_ACCEPTED, true).commit();
				dialog.dismiss();
			}
		});
		dialog.show();
	}
}
