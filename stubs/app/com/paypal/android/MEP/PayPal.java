/*
 * Stand-in for the payment service (a billing service is not rebuilt here). It answers every
 * checkout unpaid; only a test's own call to setPaidForTesting makes it answer paid.
 */
package com.paypal.android.MEP;

import android.content.Context;

public class PayPal {

	private static final PayPal INSTANCE = new PayPal();
	private static boolean paid;
	private static int payments;

	public static PayPal getInstance() {
		return INSTANCE;
	}

	/** For tests only. */
	public static void setPaidForTesting(boolean answerPaid) {
		paid = answerPaid;
	}

	public void checkout(String amount, Context context, PayPalResultDelegate delegate) {
		String payKey = "PAY-" + (++payments);
		if (paid) {
			delegate.onPaymentSucceeded(payKey, "COMPLETED");
		} else {
			delegate.onPaymentFailed("FAILED", "CORR-" + payments, payKey, "580022", "Payment of " + amount + " was not authorised");
		}
	}
}
