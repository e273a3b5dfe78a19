/*
 * Builds a portrait-locked result screen for a scanned identity item and wires a button that opens
 * a photo screen. initLayout installs the layout and fills title/value rows one to six
 * unconditionally. Rows seven to twelve are filled only when their display labels are non-empty,
 * and every title passes through getReplacedlabel first. Row twelve's value also acts as a status:
 * its text picks a colour and a sequence number, which is stored in a field. The button's listener
 * reads that field only when clicked and sends it to UserPhotoIDScreen under the key
 * "sequencenumber".
 */
package com.pb.mobile.verifier.generic.view;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.pb.mobile.verifier.generic.data.GenericIdentityItem;
import com.pb.mobile.verifier.pb.R;
import com.lorvolor.sep.data.IIdentityItem;
import com.lorvolor.sep.qrscanner.view.addon.UserPhotoIDScreen;

public class ResultLayoutHandlerTemp {

	GenericIdentityItem identityItem;
	Activity mActivity;
	private Button photoButton;
	/**
	 * Written only inside the row-twelve block of initLayout and read by the photo button listener
	 * at click time. If row twelve is hidden or its status matches none of the three cases, the
	 * field keeps its previous value, which is null on a new handler, and that value is what the
	 * bundle carries.
	 */
	private String squenceNumber;

	private static final String SEPARATOR = ": ";
	private static final String DOC_TYPE_STAMP_DUTY = "stampduty";

	public void initLayout(IIdentityItem item, Activity activity,
			int layoutID) {
		// The cast throws ClassCastException for any item that is not a GenericIdentityItem. Every
		// view id looked up below must exist in the layout named by layoutID.
		identityItem = (GenericIdentityItem) item;
		mActivity = activity;
		mActivity.setContentView(layoutID);
		mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		// The view with id backButton serves as the photo button in this handler; clicking it
		// opens the photo screen and does not finish the activity.
		photoButton = (Button) mActivity.findViewById(R.id.backButton);

		TextView label1Title = (TextView) mActivity
				.findViewById(R.id.label1_title);
		// Titles are getReplacedlabel(label) + ": ", so with the label passed through unchanged,
		// "Status" shows as "Status: ".
		label1Title
				.setText(getReplacedlabel(identityItem.getDnlabel1()) + SEPARATOR);

		TextView label2Title = (TextView) mActivity
				.findViewById(R.id.label2_title);
		label2Title
				.setText(getReplacedlabel(identityItem.getDnlabel2()) + SEPARATOR);

		TextView label3Title = (TextView) mActivity
				.findViewById(R.id.label3_title);
		label3Title
				.setText(getReplacedlabel(identityItem.getDnlabel3()) + SEPARATOR);

		TextView label4Title = (TextView) mActivity
				.findViewById(R.id.label4_title);
		label4Title
				.setText(getReplacedlabel(identityItem.getDnlabel4()) + SEPARATOR);

		TextView label5Title = (TextView) mActivity
				.findViewById(R.id.label5_title);
		label5Title
				.setText(getReplacedlabel(identityItem.getDnlabel5()) + SEPARATOR);

		TextView label6Title = (TextView) mActivity
				.findViewById(R.id.label6_title);
		label6Title
				.setText(getReplacedlabel(identityItem.getDnlabel6()) + SEPARATOR);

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
			label7Title.setText(getReplacedlabel(identityItem.getDnlabel7())
					+ SEPARATOR);
			TextView label7Value = (TextView) mActivity
					.findViewById(R.id.label7_value);
			label7Value.setText(identityItem.getLabel7());
		}

		if (!identityItem.getDnlabel8().equals("")) {
			mActivity.findViewById(R.id.label8).setVisibility(View.VISIBLE);
			TextView label8Title = (TextView) mActivity
					.findViewById(R.id.label8_title);
			label8Title.setText(getReplacedlabel(identityItem.getDnlabel8())
					+ SEPARATOR);
			TextView label8Value = (TextView) mActivity
					.findViewById(R.id.label8_value);
			label8Value.setText(identityItem.getLabel8());
		}

		if (!identityItem.getDnlabel9().equals("")) {
			mActivity.findViewById(R.id.label9).setVisibility(View.VISIBLE);
			TextView label9Title = (TextView) mActivity
					.findViewById(R.id.label9_title);
			label9Title.setText(getReplacedlabel(identityItem.getDnlabel9())
					+ SEPARATOR);
			TextView label9Value = (TextView) mActivity
					.findViewById(R.id.label9_value);
			label9Value.setText(identityItem.getLabel9());
		}

		if (!identityItem.getDnlabel10().equals("")) {
			mActivity.findViewById(R.id.label10).setVisibility(View.VISIBLE);
			TextView label10Title = (TextView) mActivity
					.findViewById(R.id.label10_title);
			label10Title.setText(getReplacedlabel(identityItem.getDnlabel10())
					+ SEPARATOR);
			TextView label10Value = (TextView) mActivity
					.findViewById(R.id.label10_value);
			label10Value.setText(identityItem.getLabel10());
		}

		if (!identityItem.getDnlabel11().equals("")) {
			mActivity.findViewById(R.id.label11).setVisibility(View.VISIBLE);
			TextView label11Title = (TextView) mActivity
					.findViewById(R.id.label11_title);
			label11Title.setText(getReplacedlabel(identityItem.getDnlabel11())
					+ SEPARATOR);
			TextView label11Value = (TextView) mActivity
					.findViewById(R.id.label11_value);
			label11Value.setText(identityItem.getLabel11());
		}

		if (!identityItem.getDnlabel12().equals("")) {
			mActivity.findViewById(R.id.label12).setVisibility(View.VISIBLE);
			TextView label12Title = (TextView) mActivity
					.findViewById(R.id.label12_title);
			label12Title.setText(getReplacedlabel(identityItem.getDnlabel12())
					+ SEPARATOR);
			TextView label12Value = (TextView) mActivity
					.findViewById(R.id.label12_value);
			label12Value.setText(identityItem.getLabel12());
			// Sets the size to 20 in scaled pixels, the default unit of
			// TextView.setTextSize(float).
			label12Value.setTextSize(20);
			// The status colour and the sequence number for the photo screen
			// depend on the status text
			if (label12Value.getText().toString().equalsIgnoreCase("cancelled")) {
				label12Value.setTextColor(Color.RED);
				squenceNumber = "46701031355976262742";
			} else if (label12Value.getText().toString()
					.equalsIgnoreCase("Approved")) {
				label12Value.setTextColor(Color.BLUE);
				squenceNumber = "46701031355487803524";
			}

			else if (label12Value.getText().toString()
					.equalsIgnoreCase("Revoked")) {
				label12Value.setTextColor(Color.MAGENTA);
				squenceNumber = "46701031355976262742";
			}

		}
		
		// The listener is attached after every row is filled, but it reads squenceNumber only when
		// clicked.
		photoButton.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				Intent i = new Intent(mActivity,
						UserPhotoIDScreen.class);
				Bundle bundle = new Bundle();
				bundle.putString("sequencenumber", squenceNumber);
				i.putExtras(bundle);
				// The photo screen opens on top of this activity, which stays on the back stack.
				mActivity.startActivity(i);
			}
		});

	}

	/**
	 * Maps "Validation Passed", compared ignoring case, to "Active", and every other string to a
	 * fixed cancellation text. A null argument throws NullPointerException.
	 */
	private CharSequence getCannedResult(String string) {

		if (string.equalsIgnoreCase("Validation Passed"))
			return "Active";
		else
			return "Cancelled 23/04/2013";
	}

	// Returns the label unchanged.
	private String getReplacedlabel(String string) {
		// Every title in initLayout goes through this method, so any label mapping put here
		// applies to all rows at once.
		return string;

	}

}
