/*
 * Fills an already-created activity with the result screen for a scanned identity item. initLayout
 * installs the layout, wires the back button to close the activity, then copies item fields into a
 * fixed grid of title and value text views. Rows one to six are always filled, while rows seven to
 * fourteen are made visible and filled only when their display label is non-empty. The item and
 * activity are kept in fields so that click listeners created during initLayout can use them
 * later, which means initLayout must run before any of those listeners fire.
 */
package com.pb.mobile.verifier.generic.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.pb.mobile.verifier.generic.data.GenericIdentityItem;
import com.pb.mobile.verifier.pb.R;
import com.lorvolor.sep.data.IIdentityItem;
import com.lorvolor.sep.qrscanner.view.addon.MenuScreenActivity;

public class ResultLayoutHandler {

	/**
	 * Set by initLayout and read again by the more-info click listener at click time, so the
	 * listener sees whichever item the last initLayout call stored.
	 */
	GenericIdentityItem identityItem;
	Activity mActivity;
	private Button backButton;
	private static final String SEPARATOR = ": ";
	private static final String DOC_TYPE_STAMP_DUTY = "stampduty";

	/**
	 * The item must be a GenericIdentityItem or the cast throws ClassCastException. layoutID must
	 * name a layout holding every view id looked up below, because findViewById returns null for a
	 * missing id and the following call on it would throw. setContentView has to come before the
	 * lookups, since they search the view tree it installs.
	 */
	public void initLayout(IIdentityItem item, Activity activity,
			int layoutID) {
		identityItem = (GenericIdentityItem) item;
		mActivity = activity;
		mActivity.setContentView(layoutID);

		backButton = (Button) mActivity.findViewById(R.id.backButton);
		// Finishing returns to whatever started this activity; nothing is passed back.
		backButton.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				mActivity.finish();
			}
		});

		TextView label1Title = (TextView) mActivity
				.findViewById(R.id.label1_title);
		// Each title is the item's display label followed by ": ", so a label "Name" shows as
		// "Name: ". The values set further down get no separator.
		label1Title.setText(identityItem.getDnlabel1() + SEPARATOR);

		TextView label2Title = (TextView) mActivity
				.findViewById(R.id.label2_title);
		label2Title.setText(identityItem.getDnlabel2() + SEPARATOR);

		TextView label3Title = (TextView) mActivity
				.findViewById(R.id.label3_title);
		label3Title.setText(identityItem.getDnlabel3() + SEPARATOR);

		TextView label4Title = (TextView) mActivity
				.findViewById(R.id.label4_title);
		label4Title.setText(identityItem.getDnlabel4() + SEPARATOR);

		TextView label5Title = (TextView) mActivity
				.findViewById(R.id.label5_title);
		label5Title.setText(identityItem.getDnlabel5() + SEPARATOR);

		TextView label6Title = (TextView) mActivity
				.findViewById(R.id.label6_title);
		label6Title.setText(identityItem.getDnlabel6() + SEPARATOR);

		/*
		 * Label value
		 */

		TextView label1Value = (TextView) mActivity
				.findViewById(R.id.label1_value);
		label1Value.setText(identityItem.getLabel1());

		TextView label2Value = (TextView) mActivity
				.findViewById(R.id.label2_value);
		label2Value.setText(identityItem.getLabel2());

		TextView label3Value = (TextView) mActivity
				.findViewById(R.id.label3_value);
		label3Value.setText(identityItem.getLabel3());

		TextView label4Value = (TextView) mActivity
				.findViewById(R.id.label4_value);
		label4Value.setText(identityItem.getLabel4());

		TextView label5Value = (TextView) mActivity
				.findViewById(R.id.label5_value);
		label5Value.setText(identityItem.getLabel5());

		TextView label6Value = (TextView) mActivity
				.findViewById(R.id.label6_value);
		label6Value.setText(identityItem.getLabel6());

		/*
		 * Label Table Hide and Show
		 */

		if (!identityItem.getDnlabel7().equals("")) {
			mActivity.findViewById(R.id.label7).setVisibility(View.VISIBLE);
			TextView label7Title = (TextView) mActivity
					.findViewById(R.id.label7_title);
			label7Title.setText(identityItem.getDnlabel7() + SEPARATOR);
			TextView label7Value = (TextView) mActivity
					.findViewById(R.id.label7_value);
			label7Value.setText(identityItem.getLabel7());
		}

		if (!identityItem.getDnlabel8().equals("")) {
			mActivity.findViewById(R.id.label8).setVisibility(View.VISIBLE);
			TextView label8Title = (TextView) mActivity
					.findViewById(R.id.label8_title);
			label8Title.setText(identityItem.getDnlabel8() + SEPARATOR);
			TextView label8Value = (TextView) mActivity
					.findViewById(R.id.label8_value);
			label8Value.setText(identityItem.getLabel8());
		}

		if (!identityItem.getDnlabel9().equals("")) {
			mActivity.findViewById(R.id.label9).setVisibility(View.VISIBLE);
			TextView label9Title = (TextView) mActivity
					.findViewById(R.id.label9_title);
			label9Title.setText(identityItem.getDnlabel9() + SEPARATOR);
			TextView label9Value = (TextView) mActivity
					.findViewById(R.id.label9_value);
			label9Value.setText(identityItem.getLabel9());
		}

		if (!identityItem.getDnlabel10().equals("")) {
			mActivity.findViewById(R.id.label10).setVisibility(View.VISIBLE);
			TextView label10Title = (TextView) mActivity
					.findViewById(R.id.label10_title);
			label10Title.setText(identityItem.getDnlabel10() + SEPARATOR);
			TextView label10Value = (TextView) mActivity
					.findViewById(R.id.label10_value);
			label10Value.setText(identityItem.getLabel10());
		}

		if (!identityItem.getDnlabel11().equals("")) {
			mActivity.findViewById(R.id.label11).setVisibility(View.VISIBLE);
			TextView label11Title = (TextView) mActivity
					.findViewById(R.id.label11_title);
			label11Title.setText(identityItem.getDnlabel11() + SEPARATOR);
			TextView label11Value = (TextView) mActivity
					.findViewById(R.id.label11_value);
			label11Value.setText(identityItem.getLabel11());
		}

		if (!identityItem.getDnlabel12().equals("")) {
			mActivity.findViewById(R.id.label12).setVisibility(View.VISIBLE);
			TextView label12Title = (TextView) mActivity
					.findViewById(R.id.label12_title);
			label12Title.setText(identityItem.getDnlabel12() + SEPARATOR);
			TextView label12Value = (TextView) mActivity
					.findViewById(R.id.label12_value);
			label12Value.setText(identityItem.getLabel12());
		}
		if (!identityItem.getDnlabel13().equals("")) {
			mActivity.findViewById(R.id.label13).setVisibility(View.VISIBLE);
			TextView label13Title = (TextView) mActivity
					.findViewById(R.id.label13_title);
			label13Title.setText(identityItem.getDnlabel13() + SEPARATOR);
			TextView label13Value = (TextView) mActivity
					.findViewById(R.id.label13_value);
			label13Value.setText(identityItem.getLabel13());
		}
		if (!identityItem.getDnlabel14().equals("")) {
			mActivity.findViewById(R.id.label14).setVisibility(View.VISIBLE);
			TextView label14Title = (TextView) mActivity
					.findViewById(R.id.label14_title);
			label14Title.setText(identityItem.getDnlabel14() + SEPARATOR);
			TextView label14Value = (TextView) mActivity
					.findViewById(R.id.label14_value);
			label14Value.setText(identityItem.getLabel14());
		}

		/*
		 * Status
		 */
		TextView statusValue = (TextView) mActivity
				.findViewById(R.id.status_value);
		// The result text is shown exactly as the item returns it, with no colour or size change.
		statusValue.setText(identityItem.getResult());

		if (showAdditionalInfo(identityItem))
			loadMoreInfoOption();
	}

	// The "more info" option is currently always disabled.
	private boolean showAdditionalInfo(GenericIdentityItem identityItem2) {
		return false;
	}

	/**
	 * Makes the more_functions view visible and clickable. On click it starts MenuScreenActivity
	 * with the extras "sequencenumber" and "documenttype", read from the stored item when the
	 * click happens rather than when the listener is created.
	 */
	private void loadMoreInfoOption() {
		TextView textView_moreResults = (TextView) mActivity
				.findViewById(R.id.more_functions);
		textView_moreResults.setVisibility(View.VISIBLE);
		textView_moreResults.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				Intent i = new Intent(mActivity,
						MenuScreenActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("sequencenumber",
						identityItem.getSequenceNumber());
				bundle.putString("documenttype", identityItem.getDocumentType());
				i.putExtras(bundle);
				mActivity.startActivity(i);
				// Finishing right after startActivity removes the result screen from the back
				// stack, so Back from the menu does not return here.
				mActivity.finish();
			}
		});
	}
}
