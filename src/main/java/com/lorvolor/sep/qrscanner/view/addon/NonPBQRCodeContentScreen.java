/*
 * Shows the raw text of a scanned code, passed in the data extra, in a single text view.
 */
package com.lorvolor.sep.qrscanner.view.addon;

import android.app.Activity;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.widget.TextView;

import com.pb.mobile.verifier.pb.R;

public class NonPBQRCodeContentScreen extends Activity
{
	private TextView qrDetails;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.non_pb_qrcode_content_layout);
		Bundle bundle = this.getIntent().getExtras();
		qrDetails = (TextView)findViewById(R.id.qrDetails);
		// LinkMovementMethod lets link spans in the shown text respond to taps; with no extras the
		// view is left unchanged.
		qrDetails.setMovementMethod(LinkMovementMethod.getInstance());
		if(bundle!=null)
		{
			String data = bundle.getString("data");
			qrDetails.setText(data);
		}
	}
}
