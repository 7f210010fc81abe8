package com.brivirel.sos.core.data;

import com.brivirel.sos.billing.SkuItem;

public class DiscountCalculator {

    public final SkuItem product;
    public final PeriodValue plan;

    public DiscountCalculator(SkuItem product, PeriodValue plan) {
        this.product = product;
        this.plan = plan;
    }

    /**
     * Percentage saved by this plan against the shorter plan `with`, truncated toward zero. Throws
     * unless this plan is strictly longer.
     */
    public int calculateDiscount(DiscountCalculator with) {

        if (!plan.isLongerThan(with.plan)) {
            throw new IllegalArgumentException("compared period can't be less than current");
        }

        // Example: with = 1 MONTH and plan = 1 YEAR give scale 12. If with's price is 10 and this
        // one's is 84, price is 120 and the result is (120 - 84) / 120 * 100 = 30.
        double price = with.product.skuDetails.getOriginalPriceAmountMicros() * scaleToPeriod(with.plan, plan);
        return (int) ((price - product.skuDetails.getOriginalPriceAmountMicros()) / price * 100);
    }

    /**
     * Uses integer arithmetic, so 1 MONTH against 3 WEEK gives 1 * 4 / 3 = 1. A zero current.count
     * divides by zero.
     */
    private int scaleToPeriod(PeriodValue current, PeriodValue scaledTo) {
        int sc = current.period.countInOtherPeriod(scaledTo.period);
        return scaledTo.count * sc / current.count;
    }
}
