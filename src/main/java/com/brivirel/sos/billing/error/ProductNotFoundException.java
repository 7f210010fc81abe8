/*
 * BillingException subtype built from a message alone, told apart only by its type.
 */
package com.brivirel.sos.billing.error;

public class ProductNotFoundException extends BillingException {

	public ProductNotFoundException(String message) {
		super(message);
	}

}
