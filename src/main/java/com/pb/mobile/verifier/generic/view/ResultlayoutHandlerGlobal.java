/*
 * Fills a result screen for one scanned identity item. initLayout sets the given layout on the
 * activity, fills up to fifteen title/value rows, shows a failure status, and computes an age for
 * the proof-of-age layout. touchUp then colours or bolds status values by layout and picks a
 * sequence number. initGenericButton wires the back button either to close the activity or to open
 * the photo screen, and overrideSequenceNumber may replace the number just before that screen
 * starts. The item, activity, layout id and sequence number live in fields, so initLayout must run
 * before any other method.
 */
package com.pb.mobile.verifier.generic.view;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.pb.mobile.verifier.generic.data.GenericIdentityItem;
import com.pb.mobile.verifier.pb.R;
import com.lorvolor.sep.data.IIdentityItem;
import com.lorvolor.sep.qrscanner.view.addon.UserPhotoIDScreen;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class ResultlayoutHandlerGlobal {
	
	/**
	 * Appended to each row title, so a display name "Name" shows as "Name: ".
	 */
	private static final String SEPARATOR = ": ";
	
	 private Button               genericButton;
	 /**
	  * Sent to the photo screen as the "sequencenumber" extra. touchUp sets it from the status
	  * text and overrideSequenceNumber may replace it; it stays null when neither assigns it.
	  */
	 private String squenceNumber;
	 /**
	  * Layout id saved by initLayout; touchUp and overrideSequenceNumber branch on it after
	  * initLayout returns.
	  */
	 private int mLayoutID;
	 
	 /**
	  * The item and activity below are set in initLayout, and every other method reads them, so
	  * they are null until initLayout has run.
	  */
	 GenericIdentityItem genericIdentityItem;
	 
	 Activity mActivity;

	public void initLayout(IIdentityItem mIdentityItem, Activity activity,
			int layoutID) {
		
		 // The cast throws ClassCastException for any other IIdentityItem type.
		 genericIdentityItem=(GenericIdentityItem)mIdentityItem;
		 mActivity=activity;
		// The content view must be set before the findViewById calls below, which search this
		// layout.
		activity.setContentView(layoutID);
		
		 mLayoutID=layoutID; 
		 mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		 
		// Rows 1 to 15 follow one pattern: a row is made visible and filled only when its
		// display-name label is non-empty. The title is that name plus SEPARATOR and the value is
		// the matching label. A null display name throws here, because equals is called on it.
		if(!genericIdentityItem.getDnlabel1().equals("")){
			activity.findViewById(R.id.label1).setVisibility(View.VISIBLE);
				TextView titleView = (TextView) activity.findViewById(R.id.label1_title);
				titleView.setText(getReplacedlabel(genericIdentityItem.getDnlabel1())+SEPARATOR);
				TextView valueView = (TextView) activity.findViewById(R.id.label1_value);
				valueView.setText(genericIdentityItem.getLabel1());
				
		}
		
		if(!genericIdentityItem.getDnlabel2().equals("")){
			activity.findViewById(R.id.label2).setVisibility(View.VISIBLE);
				TextView titleView = (TextView) activity.findViewById(R.id.label2_title);
				titleView.setText(getReplacedlabel(genericIdentityItem.getDnlabel2())+SEPARATOR);
				TextView valueView = (TextView) activity.findViewById(R.id.label2_value);
				valueView.setText(genericIdentityItem.getLabel2());
		}
		
		if(!genericIdentityItem.getDnlabel3().equals("")){
			activity.findViewById(R.id.label3).setVisibility(View.VISIBLE);
				TextView titleView = (TextView) activity.findViewById(R.id.label3_title);
				titleView.setText(getReplacedlabel(genericIdentityItem.getDnlabel3())+SEPARATOR);
				TextView valueView = (TextView) activity.findViewById(R.id.label3_value);
				valueView.setText(genericIdentityItem.getLabel3());
		}
		
		if(!genericIdentityItem.getDnlabel4().equals("")){
			activity.findViewById(R.id.label4).setVisibility(View.VISIBLE);
				TextView titleView = (TextView) activity.findViewById(R.id.label4_title);
				titleView.setText(getReplacedlabel(genericIdentityItem.getDnlabel4())+SEPARATOR);
				TextView valueView = (TextView) activity.findViewById(R.id.label4_value);
				valueView.setText(genericIdentityItem.getLabel4());
		}
		
		if(!genericIdentityItem.getDnlabel5().equals("")){
			activity.findViewById(R.id.label5).setVisibility(View.VISIBLE);
				TextView titleView = (TextView) activity.findViewById(R.id.label5_title);
				titleView.setText(getReplacedlabel(genericIdentityItem.getDnlabel5())+SEPARATOR);
				TextView valueView = (TextView) activity.findViewById(R.id.label5_value);
				valueView.setText(genericIdentityItem.getLabel5());
		}
		
		if(!genericIdentityItem.getDnlabel6().equals("")){
			activity.findViewById(R.id.label6).setVisibility(View.VISIBLE);
				TextView titleView = (TextView) activity.findViewById(R.id.label6_title);
				titleView.setText(getReplacedlabel(genericIdentityItem.getDnlabel6())+SEPARATOR);
				TextView valueView = (TextView) activity.findViewById(R.id.label6_value);
				valueView.setText(genericIdentityItem.getLabel6());
		}
		
		
		if(!genericIdentityItem.getDnlabel7().equals("")){
			activity.findViewById(R.id.label7).setVisibility(View.VISIBLE);
				TextView titleView = (TextView) activity.findViewById(R.id.label7_title);
				titleView.setText(getReplacedlabel(genericIdentityItem.getDnlabel7())+SEPARATOR);
				TextView valueView = (TextView) activity.findViewById(R.id.label7_value);
				valueView.setText(genericIdentityItem.getLabel7());
		}
		
		if(!genericIdentityItem.getDnlabel8().equals("")){
			activity.findViewById(R.id.label8).setVisibility(View.VISIBLE);
				TextView titleView = (TextView) activity.findViewById(R.id.label8_title);
				titleView.setText(getReplacedlabel(genericIdentityItem.getDnlabel8())+SEPARATOR);
				TextView valueView = (TextView) activity.findViewById(R.id.label8_value);
				valueView.setText(genericIdentityItem.getLabel8());
		}
		
		if(!genericIdentityItem.getDnlabel9().equals("")){
			activity.findViewById(R.id.label9).setVisibility(View.VISIBLE);
				TextView titleView = (TextView) activity.findViewById(R.id.label9_title);
				titleView.setText(getReplacedlabel(genericIdentityItem.getDnlabel9())+SEPARATOR);
				TextView valueView = (TextView) activity.findViewById(R.id.label9_value);
				valueView.setText(genericIdentityItem.getLabel9());
		}
		
		if(!genericIdentityItem.getDnlabel10().equals("")){
			activity.findViewById(R.id.label10).setVisibility(View.VISIBLE);
				TextView titleView = (TextView) activity.findViewById(R.id.label10_title);
				titleView.setText(getReplacedlabel(genericIdentityItem.getDnlabel10())+SEPARATOR);
				TextView valueView = (TextView) activity.findViewById(R.id.label10_value);
				valueView.setText(genericIdentityItem.getLabel10());
		}
		
		if(!genericIdentityItem.getDnlabel11().equals("")){
			activity.findViewById(R.id.label11).setVisibility(View.VISIBLE);
				TextView titleView = (TextView) activity.findViewById(R.id.label11_title);
				titleView.setText(getReplacedlabel(genericIdentityItem.getDnlabel11())+SEPARATOR);
				TextView valueView = (TextView) activity.findViewById(R.id.label11_value);
				valueView.setText(genericIdentityItem.getLabel11());
		}
		
		if(!genericIdentityItem.getDnlabel12().equals("")){
			activity.findViewById(R.id.label12).setVisibility(View.VISIBLE);
				TextView titleView = (TextView) activity.findViewById(R.id.label12_title);
				titleView.setText(getReplacedlabel(genericIdentityItem.getDnlabel12())+SEPARATOR);
				TextView valueView = (TextView) activity.findViewById(R.id.label12_value);
				valueView.setText(genericIdentityItem.getLabel12());
		}
		
		if(!genericIdentityItem.getDnlabel13().equals("")){
			activity.findViewById(R.id.label13).setVisibility(View.VISIBLE);
				TextView titleView = (TextView) activity.findViewById(R.id.label13_title);
				titleView.setText(getReplacedlabel(genericIdentityItem.getDnlabel13())+SEPARATOR);
				TextView valueView = (TextView) activity.findViewById(R.id.label13_value);
				valueView.setText(genericIdentityItem.getLabel13());
		}
		
		if(!genericIdentityItem.getDnlabel14().equals("")){
			activity.findViewById(R.id.label14).setVisibility(View.VISIBLE);
				TextView titleView = (TextView) activity.findViewById(R.id.label14_title);
				titleView.setText(getReplacedlabel(genericIdentityItem.getDnlabel14())+SEPARATOR);
				TextView valueView = (TextView) activity.findViewById(R.id.label14_value);
				valueView.setText(genericIdentityItem.getLabel14());
		}
		
		if(!genericIdentityItem.getDnlabel15().equals("")){
			activity.findViewById(R.id.label15).setVisibility(View.VISIBLE);
				TextView titleView = (TextView) activity.findViewById(R.id.label15_title);
				titleView.setText(getReplacedlabel(genericIdentityItem.getDnlabel15())+SEPARATOR);
				TextView valueView = (TextView) activity.findViewById(R.id.label15_value);
				valueView.setText(genericIdentityItem.getLabel15());
		}
		
		try {
			// Only the exact, case-sensitive text "Validation Failed" shows the status row. Any
			// exception, such as a null result or a missing status view, is printed and the screen
			// goes on without the row.
			if (genericIdentityItem.getResult().equals("Validation Failed")) {
				activity.findViewById(R.id.status_Layout).setVisibility(
						View.VISIBLE);
				TextView valueView = (TextView) activity
						.findViewById(R.id.status_value);
				valueView.setText(genericIdentityItem.getResult());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// Only the proof-of-age layout gets an age. A date that does not parse is printed, and the
		// status row keeps whatever the step above set.
		if (layoutID == R.layout.malaysia_proof_of_age_qr_result_layout) {
			try {
				computeAge();
				
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		
		// touchUp reads the label12 value text, so it must run after the rows are filled. It also
		// sets squenceNumber, which the button click reads later.
		touchUp();
		
		
		// Wired last, after squenceNumber has its first value.
		initGenericButton(layoutID);
	}
	
	// Highlights status fields depending on the layout shown
	private void touchUp(){
		// The appointment-letter layout skips this status highlighting. Every other layout must
		// contain label12_value, or textView is null and the next line throws.
		if(mLayoutID==R.layout.aus_appointment_letter_qr_result_layout){
			
		}else{
			TextView textView = (TextView) mActivity.findViewById(R.id.label12_value);
			textView.setTextSize(20);
			// Matching ignores case, so "CANCELLED" also turns red. Text that matches none of the
			// three keeps its colour and leaves squenceNumber unchanged.
			if(textView.getText().toString().equalsIgnoreCase("cancelled")){
				textView.setTextColor(Color.RED);
				squenceNumber ="46701031355976262742";
				
			}
			else if(textView.getText().toString().equalsIgnoreCase("Approved")){
				textView.setTextColor(Color.BLUE);
				squenceNumber ="46701031355487803524";
			}
			else if(textView.getText().toString().equalsIgnoreCase("Revoked")){
				textView.setTextColor(Color.MAGENTA);
				squenceNumber ="46701031355976262742";
			
			}
			
		}
		// Each layout below bolds one more value. This chain runs after the label12 step, so for
		// the degree and ID-card layouts both steps apply.
		if(mLayoutID==R.layout.aus_degree_qr_result_layout){
			TextView textView = (TextView) mActivity.findViewById(R.id.label9_value);
			textView.setTypeface(null, Typeface.BOLD);
			// Any status other than "Approved" in any case, including empty text, is shown in red.
			if(!textView.getText().toString().equalsIgnoreCase("Approved")){
				textView.setTextColor(Color.RED);
			}
			
		}
		else if(mLayoutID==R.layout.aus_appointment_letter_qr_result_layout){
			
			
			TextView textView = (TextView) mActivity.findViewById(R.id.label15_value);
			textView.setTypeface(null, Typeface.BOLD);
			
		}
		else if(mLayoutID==R.layout.aus_id_card_qr_result_layout){
			
			TextView textView = (TextView) mActivity.findViewById(R.id.label14_value);
			textView.setTypeface(null, Typeface.BOLD);
			
			 // Lower-casing first makes the check ignore case, so "Card EXPIRED" is shown in red
			 // too.
			 if(textView.getText().toString().toLowerCase().contains("expired")) {
				  textView.setTextColor(Color.RED);
				 }
			
			
		}
		
	}

	// Shows the age between the date of birth (label 3) and the item date
	private void computeAge() throws ParseException{
		// The item date is read month-first (MM/dd/yyyy), while label 3, the date of birth, is
		// read day-first (dd/MM/yyyy). Either parse can fail and throw ParseException back to
		// initLayout.
		String dateString = genericIdentityItem.getDate();
		String dobString = genericIdentityItem.getLabel3();
		
		
		DateFormat dfDOB = new SimpleDateFormat("dd/MM/yyyy");
		Date dob = dfDOB.parse(dobString);

		DateFormat df = new SimpleDateFormat("MM/dd/yyyy");
		Date today = df.parse(dateString);

		// The millisecond difference is read as a moment after the epoch. Years since 1970, the
		// zero-based month and the day of month give years, months and days. In a UTC time zone,
		// birth 01/01/2000 and date 03/15/2020 differ by 7379 days, which lands on 16 March 1990.
		// That gives 20 years, 2 months, 15 days.
		long timeDiff = today.getTime() - dob.getTime();
		Calendar diff = Calendar.getInstance();
		diff.setTimeInMillis(timeDiff);
		int age = diff.get(Calendar.YEAR) - 1970;
		int monthDiff=diff.get(Calendar.MONTH);
		// Day of month counts from 1, so a difference of no days reads as day 1
		int dayDiff=diff.get(Calendar.DATE) - 1;
		
		// Both branches show the status row with the same text; an age of 18 or more is shown in
		// blue and a lower one in red.
		if(age>=18){
			mActivity.findViewById(R.id.status_Layout).setVisibility(
					View.VISIBLE);
			TextView valueView = (TextView) mActivity
					.findViewById(R.id.status_value);
			DateFormat df2 = new SimpleDateFormat("yyyy-MM-dd");
			
			Log.d("AGE", "AGE:"+df2.format(age));
			valueView.setText(age+" Years, "+monthDiff+" Months, "+dayDiff+" Days");
			valueView.setTextColor(Color.BLUE);
			valueView.setVisibility(View.VISIBLE);
		}else{
			mActivity.findViewById(R.id.status_Layout).setVisibility(
					View.VISIBLE);
			TextView valueView = (TextView) mActivity
					.findViewById(R.id.status_value);
			DateFormat df2 = new SimpleDateFormat("yyyy-MM-dd");
			System.out.println("Result Age: "+age+ " - "+monthDiff+" - "+dayDiff);
			
			Log.d("AGE", "AGE:"+df2.format(age));
			valueView.setText(age+" Years, "+monthDiff+" Months, "+dayDiff+" Days");
			valueView.setTextColor(Color.RED);
			valueView.setVisibility(View.VISIBLE);
		}
		
	}
	
	
	
	
	/**
	 * Layouts in the first eight branches close the activity on back; the later ones open the
	 * photo screen instead. An unlisted layout gets no listener, and genericButton keeps its old
	 * value. Each listed layout must hold a backButton view, or the cast yields null and
	 * setOnClickListener throws.
	 */
	private void initGenericButton(int layoutID){
		
		if(layoutID==R.layout.hargrave_qr_result_layout){
			
			genericButton=(Button)mActivity.findViewById(R.id.backButton);
			genericButton.setOnClickListener(new android.view.View.OnClickListener() {
				@Override
				public void onClick(View v) {
					returnToPreviousScreen(v);
				}
			});
			
		}else if(layoutID==R.layout.generic_qr_result_layout_temp){
			
			genericButton=(Button)mActivity.findViewById(R.id.backButton);
			genericButton.setOnClickListener(new android.view.View.OnClickListener() {
				@Override
				public void onClick(View v) {
					returnToPreviousScreen(v);
				}
			});
		}else if(layoutID==R.layout.malaysia_generic_document_qr_result_layout){
			
			genericButton=(Button)mActivity.findViewById(R.id.backButton);
			genericButton.setOnClickListener(new android.view.View.OnClickListener() {
				@Override
				public void onClick(View v) {
					returnToPreviousScreen(v);
				}
			});
			
		}else if(layoutID==R.layout.wipro_qr_result_layout_temp){
			
			genericButton=(Button)mActivity.findViewById(R.id.backButton);
			genericButton.setOnClickListener(new android.view.View.OnClickListener() {
				@Override
				public void onClick(View v) {
					returnToPreviousScreen(v);
				}
			});
			
		}else if(layoutID==R.layout.generic_qr_result_layout){
			
			genericButton=(Button)mActivity.findViewById(R.id.backButton);
			genericButton.setOnClickListener(new android.view.View.OnClickListener() {
				@Override
				public void onClick(View v) {
					returnToPreviousScreen(v);
				}
			});
			
		}else if(layoutID==R.layout.wine_demo_qr_result_layout){
			
			genericButton=(Button)mActivity.findViewById(R.id.backButton);
			genericButton.setOnClickListener(new android.view.View.OnClickListener() {
				@Override
				public void onClick(View v) {
					returnToPreviousScreen(v);
				}
			});
			
		}else if(layoutID==R.layout.chinese_packaging_document_qr_result_layout){
			
			genericButton=(Button)mActivity.findViewById(R.id.backButton);
			genericButton.setOnClickListener(new android.view.View.OnClickListener() {
				@Override
				public void onClick(View v) {
					returnToPreviousScreen(v);
				}
			});
			
		}else if(layoutID==R.layout.iift_qr_result_layout){
			
			genericButton=(Button)mActivity.findViewById(R.id.backButton);
			genericButton.setOnClickListener(new android.view.View.OnClickListener() {
				@Override
				public void onClick(View v) {
					returnToPreviousScreen(v);
				}
			});
			
		}
		
		else if(layoutID==R.layout.ausvisa_qr_result_layout){
			
			genericButton=(Button)mActivity.findViewById(R.id.backButton);
			genericButton.setOnClickListener(new android.view.View.OnClickListener() {
				@Override
				public void onClick(View v) {
					showMoreInfoPhotoOnly(v);
				}
			});
			
		}
		else if(layoutID==R.layout.malaysia_proof_of_age_qr_result_layout){
			
			genericButton=(Button)mActivity.findViewById(R.id.backButton);
			genericButton.setOnClickListener(new android.view.View.OnClickListener() {
				@Override
				public void onClick(View v) {
					showMoreInfoPhotoOnly(v);
				}
			});
			
		}
		else if(layoutID==R.layout.malaysia_generic_id_qr_result_layout){
			
			genericButton=(Button)mActivity.findViewById(R.id.backButton);
			genericButton.setOnClickListener(new android.view.View.OnClickListener() {
				@Override
				public void onClick(View v) {
					showMoreInfoPhotoOnly(v);
				}
			});
			
		}
		else if(layoutID==R.layout.sri_lanka_transport_qr_result_layout){
			
			genericButton=(Button)mActivity.findViewById(R.id.backButton);
			genericButton.setOnClickListener(new android.view.View.OnClickListener() {
				@Override
				public void onClick(View v) {
					showMoreInfoPhotoOnly(v);
				}
			});
			
		}
		else if(layoutID==R.layout.aus_degree_qr_result_layout){
			
			genericButton=(Button)mActivity.findViewById(R.id.backButton);
			genericButton.setOnClickListener(new android.view.View.OnClickListener() {
				@Override
				public void onClick(View v) {
					showMoreInfoPhotoOnly(v);
				}
			});
			
		}
		else if(layoutID==R.layout.aus_appointment_letter_qr_result_layout){
			
			
			genericButton=(Button)mActivity.findViewById(R.id.backButton);
			genericButton.setOnClickListener(new android.view.View.OnClickListener() {
				@Override
				public void onClick(View v) {
					showMoreInfoPhotoOnly(v);
				}
			});
			
		}
		else if(layoutID==R.layout.aus_id_card_qr_result_layout){
			
			 
			genericButton=(Button)mActivity.findViewById(R.id.backButton);
			genericButton.setOnClickListener(new android.view.View.OnClickListener() {
				@Override
				public void onClick(View v) {
					showMoreInfoPhotoOnly(v);
				}
			});
			
		}
		
	}
	
	/**
	 * The number is refreshed just before the start, so the screen gets the value current at click
	 * time, which can still be null.
	 */
	public void showMoreInfoPhotoOnly(View view){
		overrideSequenceNumber();
		Intent intent = new Intent(mActivity,
				UserPhotoIDScreen.class);
		Bundle bundle = new Bundle();
		bundle.putString("sequencenumber", squenceNumber);
		intent.putExtras(bundle);
		mActivity.startActivity(intent);
		
	}
	
	/**
	 * Runs only on click. Two layouts get fixed numbers and three take the number from one of the
	 * item's label values; other layouts keep what touchUp set.
	 */
	private void overrideSequenceNumber(){
		if(mLayoutID==R.layout.malaysia_proof_of_age_qr_result_layout){
			squenceNumber ="46701031353407553996";
		}
		else if(mLayoutID==R.layout.sri_lanka_transport_qr_result_layout){
			squenceNumber ="50010011359091746939";
		}
		else if(mLayoutID==R.layout.aus_degree_qr_result_layout){
			squenceNumber = genericIdentityItem.getLabel8();
		}
		else if(mLayoutID==R.layout.aus_appointment_letter_qr_result_layout){
			squenceNumber = genericIdentityItem.getLabel14();
		}
		else if(mLayoutID==R.layout.aus_id_card_qr_result_layout){
			squenceNumber = genericIdentityItem.getLabel13();
		}
	}
	
	

	public void returnToPreviousScreen(View view) {		
		// Finishing the activity returns to whichever screen started it.
		mActivity.finish();
	}
	/**
	 * Maps "Validation Passed", in any case, to "Active" and any other text to a fixed cancelled
	 * message; a null result throws.
	 */
	private CharSequence getCannedResult(String result) {
		CharSequence s;
		if (result.equalsIgnoreCase("Validation Passed")) {
			s = "Active";
		} else {
			s = "Cancelled 23/04/2013";
		}
		return s;
	}
	
	/**
	 * Returns the label unchanged, so each row title is the display name exactly as stored.
	 */
	private String getReplacedlabel(String label){
		return label;
	}

}
