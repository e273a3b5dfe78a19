/*
 * Renders each menu label as a row and acts as the click listener for every row, reading the
 * clicked row's label back to choose which screen to open. The labels it compares against must
 * match those MenuScreenActivity adds. The sequence number and document type given at construction
 * are passed on as extras or used to pick the details screen and its server address.
 */
package com.lorvolor.sep.qrscanner.view.addon;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pb.mobile.verifier.generic.view.HargraveUserDetailsScreen;
import com.pb.mobile.verifier.generic.view.UserDLDetailsScreen;
import com.pb.mobile.verifier.pb.R;
import com.lorvolor.sep.qrscanner.view.CustomActivityLoader;

import java.util.ArrayList;

class MySimpleArrayAdapter extends ArrayAdapter<String> implements View.OnClickListener
{
	private static final String TAG = MySimpleArrayAdapter.class.getName();
	private final Context context;
	private ArrayList<String> menu_data;
	private String sequenceNumber;
	private String docType;
	private final Activity activity;
	int count = 0;

	public MySimpleArrayAdapter(Context context, ArrayList<String> menu_dataList, String sequenceNumber,String doctype)
	{
		super(context, R.layout.pbsecre_menu_data, menu_dataList);
		this.context = context;
		this.activity = (Activity) context;
		this.menu_data = menu_dataList;
		this.sequenceNumber = sequenceNumber;
		this.docType = doctype;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// A new row is inflated on every call, and its layout gets this adapter as click listener,
		// so onClick receives the row layout rather than the list item.
		View rowView = inflater.inflate(R.layout.pbsecre_menu_data, parent, false);

		RelativeLayout pbSecure_menu_relativeLayout = (RelativeLayout)rowView.findViewById(R.id.menu_data_layout); 
		pbSecure_menu_relativeLayout.setOnClickListener(this);
		TextView tvData = (TextView)rowView.findViewById(R.id.data_textView);
		tvData.setText(menu_data.get(position));

		if(position%2 == 0)
		{
			pbSecure_menu_relativeLayout.setBackgroundColor(Color.GRAY);
		}
		else
		{
			pbSecure_menu_relativeLayout.setBackgroundColor(Color.GRAY);
		}
		return rowView;
	}

	@Override
	public int getCount()
	{
		return super.getCount();
	}

	@Override
	public void onClick(View v)
	{
		// The text view is looked up inside the clicked row layout; its label, compared ignoring
		// case, decides the action, and unmatched labels do nothing.
		TextView textView = (TextView) v.findViewById(R.id.data_textView);

		if(textView.getText().toString().equalsIgnoreCase("Release Payment"))
		{
			Intent i = new Intent(activity, PayPalCoreTestActivity.class);
			activity.startActivity(i);
		}
		else if(textView.getText().toString().equalsIgnoreCase("Get Photo Id"))
		{
			Intent j = new Intent(activity, UserPhotoIDScreen.class);
			Bundle bundle = new Bundle();
			bundle.putString("sequencenumber", sequenceNumber);

			j.putExtras(bundle);
			activity.startActivity(j);
		}
		else if(textView.getText().toString().equalsIgnoreCase("Get More Information"))
		{
			// Class.forName throws if the stored name resolves to no class; that case is logged
			// and shown as a toast instead of starting anything.
			try 
			{
				// Must run before the class name is read below, so that "Hargraves" documents open
				// HargraveUserDetailsScreen and all others UserDLDetailsScreen.
				updateDetailsScreen();
				Intent i = new Intent(activity, Class.forName(CustomActivityLoader.getMoreInfoActivity()));
				Bundle bundle = new Bundle();
				bundle.putString("sequencenumber", sequenceNumber);
				bundle.putString("serverURL", getMoreInfoURL());
				i.putExtras(bundle);
				activity.startActivity(i);
			} 	
			catch (ClassNotFoundException e) 
			{
				Log.d(TAG, e.toString());
				Toast.makeText(context, "Unable to get details.", 1000).show();
			} 	
		}
	}

	private void updateDetailsScreen()
	{
		// docType is not null here in practice: MenuScreenActivity adds no rows when the type is
		// null, so no click can reach this.
		if(docType.equalsIgnoreCase("Hargraves"))
		{
			CustomActivityLoader.setMoreInformationActivity(HargraveUserDetailsScreen.class.getName());
		}
		else
		{
			CustomActivityLoader.setMoreInformationActivity(UserDLDetailsScreen.class.getName());
		}
	}

	private String getMoreInfoURL()
	{
		// Only the "Hargraves" type gets a server address; for every other type the serverURL
		// extra is null.
		String url = null;
		if(docType.equalsIgnoreCase("Hargraves"))
		{
			url = "https://verifier.example:8086/PBMOBILE/resources/pbmobileverifier/getHargraveNarrative";
		}
		return url;
	}
}
