/*
 * Checked exception for billing failures that carries only a message.
 */
package com.brivirel.sos.billing.error;

public class BillingException extends Exception {

    public BillingException(String message) {
        super(message);
    }

}
