package com.brivirel.b.core;

import com.anjlab.android.iab.v3.SkuDetails;

import java.util.List;

/**
 * Hears what LogService finds: the details of the checked products, then the subscription check.
 */
public interface SubscriptionReporter {

    void report(List<SkuDetails> details);

    void report(VerificationResult result);
}
