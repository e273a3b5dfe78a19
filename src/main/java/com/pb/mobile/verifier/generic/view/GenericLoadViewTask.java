/*
 * Fills the result screen from a GenericIdentityItem once the inherited load task finishes. The
 * constructor passes the activity, XML and item to LoadViewTask and keeps the item under its
 * subclass type. onPostExecute dismisses the inherited progress dialog, switches the activity to
 * the result layout, and copies titles, values and the result text into its views. Rows 7 to 12
 * are revealed only when their display label is non-empty. A more-functions link that opens
 * MenuScreenActivity is added unless the document type is empty or stamp duty.
 */
package com.pb.mobile.verifier.generic.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.pb.mobile.verifier.generic.data.GenericIdentityItem;
import com.pb.mobile.verifier.pb.R;
import com.lorvolor.sep.data.IIdentityItem;
import com.lorvolor.sep.qrscanner.view.LoadViewTask;
import com.lorvolor.sep.qrscanner.view.addon.MenuScreenActivity;

/**
 * Class that displays the labels and values of the identity item
 * and the validation result
 */
public class GenericLoadViewTask extends LoadViewTask {

	/**
	 * The same object given to the constructor, held with the subclass type so its label getters
	 * are reachable.
	 */
	GenericIdentityItem ii;

	/**
	 * Appended after every title, so a display label Name shows as "Name: ".
	 */
	private static final String SEPARATOR = ": ";
	
	/**
	 * Compared with the trimmed, lower-cased document type, so " StampDuty " also matches.
	 */
	private static final String DOC_TYPE_STAMP_DUTY = "stampduty";

	/**
	 * item must be a GenericIdentityItem, or the cast throws ClassCastException.
	 */
	public GenericLoadViewTask(Activity activity, String xmlToTest,
			IIdentityItem item) {
		super(activity, xmlToTest, item);
		ii = (GenericIdentityItem) item;
	}

	@Override
	protected void onPostExecute(Void result) {
		// A null or already dismissed dialog throws here; the catch lets the screen still be
		// filled.
		try {
			progressDialog.dismiss();
			progressDialog = null;
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Must run before any findViewById below, because the views are looked up in this layout.
		mActivity.setContentView(R.layout.generic_qr_result_layout);

		// Set label name.
		TextView t = (TextView)mActivity.findViewById(R.id.label1_title);
		t.setText(ii.getDnlabel1() + SEPARATOR);

		t = (TextView)mActivity.findViewById(R.id.label2_title);
		t.setText(ii.getDnlabel2() + SEPARATOR);

		t = (TextView)mActivity.findViewById(R.id.label3_title);
		t.setText(ii.getDnlabel3() + SEPARATOR);

		t = (TextView)mActivity.findViewById(R.id.label4_title);
		t.setText(ii.getDnlabel4() + SEPARATOR);
		
		t = (TextView)mActivity.findViewById(R.id.label5_title);
		t.setText(ii.getDnlabel5() + SEPARATOR);

		t = (TextView)mActivity.findViewById(R.id.label6_title);
		t.setText(ii.getDnlabel6() + SEPARATOR);
		
		// Set label value.
		t = (TextView)mActivity.findViewById(R.id.label1_value);
		t.setText(ii.getLabel1());
		
		t = (TextView)mActivity.findViewById(R.id.label2_value);
		t.setText(ii.getLabel2());
		
		t = (TextView)mActivity.findViewById(R.id.label3_value);
		t.setText(ii.getLabel3());
		
		t = (TextView)mActivity.findViewById(R.id.label4_value);
		t.setText(ii.getLabel4());
		
		t = (TextView)mActivity.findViewById(R.id.label5_value);
		t.setText(ii.getLabel5());
		
		t = (TextView)mActivity.findViewById(R.id.label6_value);
		t.setText(ii.getLabel6());

		// Check for optional labels and values and set if present.
		if (!ii.getDnlabel7().equals("")) {
			// Reached only when display label 7 is non-empty; the row container is made visible
			// before its title and value are set. A null display label would throw at the equals
			// test above.
			mActivity.findViewById(R.id.label7).setVisibility(View.VISIBLE);
			t = (TextView)mActivity.findViewById(R.id.label7_title);
			t.setText(ii.getDnlabel7() + SEPARATOR);
			
			t = (TextView)mActivity.findViewById(R.id.label7_value);
			t.setText(ii.getLabel7());
		}

		if (!ii.getDnlabel8().equals("")) {
			// Rows 8 to 12 are checked independently, so row 10 can show while row 9 stays as the
			// layout defines it.
			mActivity.findViewById(R.id.label8).setVisibility(View.VISIBLE);
			t = (TextView)mActivity.findViewById(R.id.label8_title);
			t.setText(ii.getDnlabel8() + SEPARATOR);
			
			t = (TextView)mActivity.findViewById(R.id.label8_value);
			t.setText(ii.getLabel8());
		}

		if (!ii.getDnlabel9().equals("")) {
			mActivity.findViewById(R.id.label9).setVisibility(View.VISIBLE);
			t = (TextView)mActivity.findViewById(R.id.label9_title);
			t.setText(ii.getDnlabel9() + SEPARATOR);
			
			t = (TextView)mActivity.findViewById(R.id.label9_value);
			t.setText(ii.getLabel9());
		}

		if (!ii.getDnlabel10().equals("")) {
			mActivity.findViewById(R.id.label10).setVisibility(View.VISIBLE);
			t = (TextView)mActivity.findViewById(R.id.label10_title);
			t.setText(ii.getDnlabel10() + SEPARATOR);
			
			t = (TextView)mActivity.findViewById(R.id.label10_value);
			t.setText(ii.getLabel10());
		}

		if (!ii.getDnlabel11().equals("")) {
			mActivity.findViewById(R.id.label11).setVisibility(View.VISIBLE);
			t = (TextView)mActivity.findViewById(R.id.label11_title);
			t.setText(ii.getDnlabel11() + SEPARATOR);
			
			t = (TextView)mActivity.findViewById(R.id.label11_value);
			t.setText(ii.getLabel11());
		}

		if (!ii.getDnlabel12().equals("")) {
			mActivity.findViewById(R.id.label12).setVisibility(View.VISIBLE);
			t = (TextView)mActivity.findViewById(R.id.label12_title);
			t.setText(ii.getDnlabel12() + SEPARATOR);
			
			t = (TextView)mActivity.findViewById(R.id.label12_value);
			t.setText(ii.getLabel12());
		}
		t = (TextView)mActivity.findViewById(R.id.status_value);
		t.setText(ii.getResult());
		
		// When this is false the more-functions view keeps the visibility the layout gives it.
		if(showAdditionalInfo(ii))
			loadMoreInfoOption();
	}

	/**
	 * The function creates and adds onclick listener for "more functions"
	 */
	private void loadMoreInfoOption() {
		TextView moreFunctions = (TextView) mActivity.findViewById(R.id.more_functions);
		moreFunctions.setVisibility(View.VISIBLE);
		moreFunctions.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Passes the sequence number and document type under the keys sequencenumber and
				// documenttype, then finishes this activity, so going back from the menu does not
				// return to this screen.
				Intent intent = new Intent(mActivity,MenuScreenActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("sequencenumber",ii.getSequenceNumber());
				bundle.putString("documenttype", ii.getDocumentType());
				intent.putExtras(bundle);
				mActivity.startActivity(intent);
				mActivity.finish();
			}
		});
	}

	/**
	 * Example: " StampDuty " normalizes to stampduty and returns false, as does an empty or
	 * all-space type; any other value returns true. A null document type throws at trim.
	 */
	private boolean showAdditionalInfo(GenericIdentityItem ii) {
		String documentType = ii.getDocumentType();
		documentType = documentType.trim().toLowerCase();
		if(documentType.equals("") || documentType.equals(DOC_TYPE_STAMP_DUTY))
			return false;
		return true;
	}
}
