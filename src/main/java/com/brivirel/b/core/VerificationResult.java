package com.brivirel.b.core;

import com.anjlab.android.iab.v3.TransactionDetails;

import java.util.ArrayList;
import java.util.List;

/**
 * The outcome of LogService's subscription check: the owned purchases it looked at, whether the
 * store state was good, the verification status (0 cannot verify, 1 valid, 2 invalid, 3 skipped)
 * and whether to check again. finish() fixes it.
 */
public class VerificationResult {

    private final List<TransactionDetails> details = new ArrayList<>();
    private boolean successful;
    private int status;
    private boolean retry;
    private boolean finished;

    public void addDetails(TransactionDetails transactionDetails) {
        checkOpen();
        details.add(transactionDetails);
    }

    public boolean hasDetails() {
        return !details.isEmpty();
    }

    public void setSuccessful(boolean successful) {
        checkOpen();
        this.successful = successful;
    }

    public void setStatus(int status) {
        checkOpen();
        this.status = status;
    }

    public int getStatus() {
        return status;
    }

    public void setRetry(boolean retry) {
        checkOpen();
        this.retry = retry;
    }

    public void finish() {
        finished = true;
    }

    private void checkOpen() {
        if (finished) {
            throw new IllegalStateException("The result is finished");
        }
    }
}
