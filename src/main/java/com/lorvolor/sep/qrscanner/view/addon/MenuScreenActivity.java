/*
 * Builds the action menu for a scanned document. The document type and sequence number arrive as
 * intent extras, the type decides which labels go in the list, and MySimpleArrayAdapter turns each
 * label into a clickable row carrying both values.
 */
package com.lorvolor.sep.qrscanner.view.addon;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;
import android.widget.ListView;

import com.pb.mobile.verifier.pb.R;

import java.util.ArrayList;

public class MenuScreenActivity extends Activity
{
	private ListView pbSecure_menu;
	private ArrayList<String> menu_dataList;
	public String sequenceNumber;
	public String docType = "All";

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		//Remove title bar 
		this.requestWindowFeature(Window.FEATURE_NO_TITLE); 

		setContentView(R.layout.pbsecre_menu);

		Bundle bundle = this.getIntent().getExtras();
		if(bundle!=null)
		{
			sequenceNumber = bundle.getString("sequencenumber");
			// If extras exist but lack documenttype, getString returns null and the menu stays
			// empty; without extras the type stays "All" and gets all three entries.
			docType = bundle.getString("documenttype");
		}
		initUI();
	}

	private void initUI()
	{
		pbSecure_menu = (ListView) findViewById(R.id.listView1);
		menu_dataList = new ArrayList<String>();
		addValuesToList();
		MySimpleArrayAdapter pbSecure_menu_data = new MySimpleArrayAdapter(this, menu_dataList,sequenceNumber, docType);
		pbSecure_menu.setAdapter(pbSecure_menu_data);
	}

	private void addValuesToList()
	{
		if(docType !=null)
		{
			if(docType.equalsIgnoreCase("Hargraves"))
			{
				menu_dataList.add("Get More Information");
			}
			else if(docType.equalsIgnoreCase("IIFT"))
			{
				// no menu entries for this document type
			}
			else
			{
				menu_dataList.add("Get More Information");
				menu_dataList.add("Get Photo Id");
				menu_dataList.add("Release Payment");
			}	
		}

	}
}
