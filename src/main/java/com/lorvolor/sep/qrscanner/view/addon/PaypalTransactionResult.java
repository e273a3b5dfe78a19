package com.lorvolor.sep.qrscanner.view.addon;

import com.paypal.android.MEP.PayPalResultDelegate;

import java.io.Serializable;

/**
 * This class is responsible to handle transaction result received from Paypal.
 *
 */
public class PaypalTransactionResult implements Serializable, PayPalResultDelegate {

	/**
	 * An id for serialization and deserialization. If field will change data
	 * within this class then this value should be differ.
	 */
	private static final long serialVersionUID = 10001L;

	/*
	 * (non-Javadoc)
	 * @see
	 * com.paypal.android.MEP.PayPalResultDelegate#onPaymentSucceeded(java.
	 * lang.String, java.lang.String)
	 */
	@Override
	public void onPaymentSucceeded(String payKey, final String paymentStatus) {

	}

	/*
	 * (non-Javadoc)
	 * @see
	 * com.paypal.android.MEP.PayPalResultDelegate#onPaymentFailed(java.lang.
	 * String, java.lang.String, java.lang.String, java.lang.String,
	 * java.lang.String)
	 */
	@Override
	public void onPaymentFailed(final String paymentStatus,
			final String correlationID, final String payKey,
			final String errorID, final String errorMessage) {

	}

	/*
	 * (non-Javadoc)
	 * @see
	 * com.paypal.android.MEP.PayPalResultDelegate#onPaymentCanceled(java.lang
	 * .String)
	 */
	@Override
	public void onPaymentCanceled(final String paymentStatus) {
	}
}
