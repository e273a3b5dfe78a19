/*
 * Shows the DL violations fetched for one sequence number. onCreate takes the number and a server
 * address from the intent extras, starts the fetch and shows a progress dialog. The handler later
 * calls back onUpdateSuccess or onUpdateError, and both dismiss the dialog. On success, one
 * inflated block per violation is appended to the wrapper layout, or a default message appears
 * when there are none.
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

import com.pb.mobile.verifier.pb.R;
import com.lorvolor.sep.data.dl.UserDLDetails;
import com.lorvolor.sep.data.dl.Violations;

import java.util.List;

/**
 * 
 * This activity shows the DL violation details of a user. It takes the
 * sequence number and the server URL as input and uses
 * "UserDetailsHandler" to fetch the details from the remote server. A
 * progress dialog is displayed while the details are fetched.
 * 
 */
public class UserDLDetailsScreen extends Activity implements
		UserDetailsHandler.UserDetailsUpdateListener {
	private LinearLayout userDetailsLayout;
	private ProgressDialog mProgressDialog;
	UserDetailsHandler mUserDetailsHandler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_details_layout);
		userDetailsLayout = (LinearLayout) findViewById(R.id.wrapper);
		Bundle bundle = this.getIntent().getExtras();
		mProgressDialog = new ProgressDialog(this);
		// Without extras, nothing is fetched and no dialog is shown, so the screen stays as the
		// layout defines it.
		if (bundle != null) {
			/* Fetch the value of sequence number */
			String userid = bundle.getString("sequencenumber");
			/* Fetch the value of server url */
			String url = bundle.getString("serverURL");
			mUserDetailsHandler = new UserDetailsHandler(this, this);
			// A null or blank address from the extras makes the handler fall back to its built-in
			// address.
			mUserDetailsHandler.setServerURL(url);
			mUserDetailsHandler.fetchUserDLDetails(userid);
			/* Display the message to end user while fetching the details */
			mProgressDialog.setCanceledOnTouchOutside(false);
			Resources resources = getResources();
			mProgressDialog.setTitle(resources
					.getString(R.string.fetchingUserDetails));
			mProgressDialog.setMessage(resources.getString(R.string.please_wait));
			// Showing the dialog after the fetch starts works because results arrive through
			// onPostExecute on the main thread, which cannot run until onCreate returns.
			mProgressDialog.show();
		}
	}

	@Override
	/*
	 * Once details are received successfully, this method is invoked and
	 * details are shown on the layout
	 */
	public void onUpdateSuccess(UserDLDetails userDLDetails) {
		mProgressDialog.dismiss();
		List<Violations> violations = userDLDetails.getViolationses();
		initlayout(violations);
	}

	/**
	 * A null or empty list shows the default message. Otherwise blocks are numbered from zero, so
	 * two violations read "Information[0]" and "Information[1]".
	 */
	private void initlayout(List<Violations> violations) {
		if (violations != null && violations.size() != 0) {
			int count = 0;
			for (Violations violationsItem : violations) {
				LinearLayout violationDetailsLayout = (LinearLayout) getLayoutInflater()
						.inflate(R.layout.dlviolation_layout, null);
				// Looked up inside the block rather than the activity, because every block carries
				// the same ids.
				TextView mTextView = (TextView) violationDetailsLayout
						.findViewById(R.id.title_dl_violations);
				mTextView.setText("Information[" + count + "]");
				intiFields(violationDetailsLayout, violationsItem);
				userDetailsLayout.addView(violationDetailsLayout);
				count++;
			}
		} else {
			initNoInformationLayout();
		}
	}

	private void intiFields(LinearLayout violationDetailsLayout,
			Violations violationsItem) {
		// Copies eight violation fields into the block; each id must exist in the violation
		// layout, or getTextView returns null and setText throws.
		TextView txtView = getTextView(violationDetailsLayout, R.id.acd_value);
		txtView.setText(violationsItem.getAcd());

		txtView = getTextView(violationDetailsLayout, R.id.cityLocation_value);
		txtView.setText(violationsItem.getCityLocation());

		txtView = getTextView(violationDetailsLayout,
				R.id.commercialVehicle_value);
		txtView.setText(violationsItem.getCommercialVehicle());

		txtView = getTextView(violationDetailsLayout, R.id.convictionDate_value);
		txtView.setText(violationsItem.getConvictionDate());

		txtView = getTextView(violationDetailsLayout, R.id.description_value);
		txtView.setText(violationsItem.getDescription());

		txtView = getTextView(violationDetailsLayout, R.id.eventType_value);
		txtView.setText(violationsItem.getEventType());

		txtView = getTextView(violationDetailsLayout,
				R.id.hazardousMaterial_value);
		txtView.setText(violationsItem.getHazardousMaterial());

		txtView = getTextView(violationDetailsLayout, R.id.isseDate_value);
		txtView.setText(violationsItem.getIssueDate());
	}

	private TextView getTextView(LinearLayout violationDetailsLayout, int id) {
		return (TextView) violationDetailsLayout.findViewById(id);
	}

	@Override
	public void onUpdateError(String errorDetails) {
		mProgressDialog.dismiss();
		// The handler's message is shown briefly, and nothing is added to the layout.
		Toast.makeText(this, errorDetails, Toast.LENGTH_SHORT).show();
	}

	private void initNoInformationLayout() {
		findViewById(R.id.defaultMessage)
				.setVisibility(View.VISIBLE);
	}

}
