/*
 * BillingException subtype built from a message alone, told apart only by its type.
 */
package com.brivirel.sos.billing.error;

public class ProductException extends BillingException {

    public ProductException(String message) {
        super(message);
    }

}
