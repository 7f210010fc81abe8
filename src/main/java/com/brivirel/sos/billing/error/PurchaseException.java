/*
 * BillingException subtype built from a message alone, told apart only by its type.
 */
package com.brivirel.sos.billing.error;

public class PurchaseException extends BillingException {

    public PurchaseException(String message) {
        super(message);
    }

}
