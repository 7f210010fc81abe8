/*
 * Built from a message and a response code; it extends Exception directly, so catching
 * BillingException misses it.
 */
package com.brivirel.sos.billing.error;

public class BillingResultException extends Exception {
	
	public BillingResultException(String message, final int responseCode) {
		super(message);
	}

}
