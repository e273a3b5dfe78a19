/*
 * Fetches a list of narrative entries from a server for a sequence number passed in the launching
 * intent, and lists them on screen. onCreate reads the sequence number and server URL extras,
 * builds a HargraveUserDetailsHandler with this activity as its listener, starts the fetch and
 * shows a progress dialog. The handler reports back through onUpdateSuccess or onUpdateError, and
 * both dismiss that dialog. On success, each data object adds one inflated row to the wrapper
 * layout; a null or empty list shows the default message instead.
 */
package com.pb.mobile.verifier.generic.view;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pb.mobile.verifier.generic.data.hargrave.HargraveDataObject;
import com.pb.mobile.verifier.generic.data.hargrave.HargraveUserDetails;
import com.pb.mobile.verifier.pb.R;

import java.util.List;

public class HargraveUserDetailsScreen extends Activity implements
		HargraveUserDetailsHandler.UserDetailsUpdateListener {

	private LinearLayout userDetailsLayout;
	HargraveUserDetailsHandler mUserDetailsHandler;
	private ProgressDialog mProgressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hargrave_user_details_layout);
		userDetailsLayout = (LinearLayout) findViewById(R.id.wrapper);

		Bundle bundle = getIntent().getExtras();
		// Created outside the bundle check so the field is never null when a callback dismisses
		// it; it is shown only when a fetch is actually started.
		mProgressDialog = new ProgressDialog(this);
		if (bundle != null) {
			String sequenceNumber = bundle
					.getString(IConstants.SEQUENCE_NUMBER);
			String serverURL = bundle.getString("serverURL");
			mUserDetailsHandler = new HargraveUserDetailsHandler(this,
					HargraveUserDetailsScreen.this);
			mUserDetailsHandler.setServerURL(serverURL);
			mUserDetailsHandler.fetchUserDLDetails(sequenceNumber);
			// Only touches outside the dialog are blocked; the cancelable flag keeps its default,
			// so the dialog otherwise stays until a callback dismisses it.
			mProgressDialog.setCanceledOnTouchOutside(false);
			Resources res = getResources();
			mProgressDialog.setTitle(res
					.getString(R.string.fetchingUserDetails));
			mProgressDialog.setMessage(res
					.getString(R.string.please_wait));
			mProgressDialog.show();
		}
	}

	/**
	 * Rows are appended to userDetailsLayout rather than replacing its children, so each success
	 * callback adds its entries after any already shown.
	 */
	private void initlayout(List<HargraveDataObject> hargraveDataObjects) {
		if (hargraveDataObjects == null || hargraveDataObjects.size() == 0) {
			initNoInformationLayout();
			return;
		}
		for (HargraveDataObject hargraveObjectItem : hargraveDataObjects) {

			LinearLayout hargraveDetailsLayout;
			// Inflated with no parent so the row is not yet attached; addView below attaches it to
			// the wrapper.
			hargraveDetailsLayout = (LinearLayout) getLayoutInflater().inflate(
					R.layout.hargravedescription_layout, null);
			// Method to initialize the values
			intiFields(hargraveDetailsLayout, hargraveObjectItem);
			userDetailsLayout.addView(hargraveDetailsLayout);
		}

	}

	/**
	 * Fills only the description field of a row, with the object's narrative text.
	 */
	private void intiFields(LinearLayout hargravedetailsLayout,
			HargraveDataObject hargraveDataObject) {

		getTextView(hargravedetailsLayout, R.id.description_value).setText(
				hargraveDataObject.getNarrative());
	}

	private TextView getTextView(LinearLayout hargravedetailsLayout,
			int textViewId) {
		// The lookup is scoped to one row, so each row finds its own description view rather than
		// the first one in the activity.
		return ((TextView) hargravedetailsLayout.findViewById(textViewId));
	}

	private void initNoInformationLayout() {
		// show the default message when there are no details
		findViewById(R.id.defaultMessage)
				.setVisibility(View.VISIBLE);
	}

	@Override
	public void onUpdateError(String errorMsg) {
		mProgressDialog.dismiss();
		Toast.makeText(this, errorMsg, Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onUpdateSuccess(HargraveUserDetails mHargraveUserDetails) {

		// Any exception while building rows is only printed; the dialog is already dismissed by
		// then, and rows added before the failure stay on screen.
		try {
			mProgressDialog.dismiss();
			List<HargraveDataObject> hargraveDataObjects = mHargraveUserDetails
					.getHargraveDataObjects();
			initlayout(hargraveDataObjects);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
}
