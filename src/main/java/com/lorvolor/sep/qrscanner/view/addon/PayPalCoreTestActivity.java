/*
 * Builds a screen whose layout supplies an amount field and an outcome text, then adds a pay
 * button in code; tapping it hands the field's text to the PayPal singleton's checkout, and
 * whichever of the three callbacks fires writes its outcome into the text view.
 */
package com.lorvolor.sep.qrscanner.view.addon;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.paypal.android.MEP.PayPal;
import com.pb.mobile.verifier.pb.R;

/**
 * Releases a payment of the entered amount through PayPal and shows the outcome.
 */
public class PayPalCoreTestActivity extends Activity {

	private EditText amount;
	private TextView outcome;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.paypalscreen);
		// Both views are looked up once here and read later by the click listener, so the layout
		// must define these ids.
		amount = (EditText) findViewById(R.id.Amount_EditText);
		outcome = (TextView) findViewById(R.id.paypalTextView);

		// The button is built in code, not taken from the layout, so it appears only once it is
		// added to PayPalLayout at the end of onCreate.
		Button payButton = new Button(this);
		payButton.setText("Pay with PayPal");
		payButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The amount is read at tap time, so edits made after the screen opens are sent,
				// and the text goes to checkout as typed, without parsing.
				PayPal.getInstance().checkout(amount.getText().toString(), PayPalCoreTestActivity.this,
						new PaypalTransactionResult() {
							@Override
							public void onPaymentSucceeded(String payKey, String paymentStatus) {
								outcome.setText("Payment released: " + paymentStatus + " (" + payKey + ")");
							}

							@Override
							public void onPaymentFailed(String paymentStatus, String correlationID, String payKey,
									String errorID, String errorMessage) {
								outcome.setText("Payment failed: " + errorMessage);
							}

							@Override
							public void onPaymentCanceled(String paymentStatus) {
								outcome.setText("Payment cancelled");
							}
						});
			}
		});
		((LinearLayout) findViewById(R.id.PayPalLayout)).addView(payButton);
	}
}
