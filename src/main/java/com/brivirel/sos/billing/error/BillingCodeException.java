/*
 * Checked BillingException subtype built from a message and a response code.
 */
package com.brivirel.sos.billing.error;

public class BillingCodeException extends BillingException {

	public BillingCodeException(String message, final int responseCode) {
		super(message);
	}
	
}
