/*
 * Subscription period units, with integer conversion between them. countInOtherPeriod tells how
 * many whole units of this constant fit into the argument. For example,
 * WEEK.countInOtherPeriod(YEAR) is 52 and MONTH in YEAR is 12, while a larger unit in a smaller
 * one gives 0, as with YEAR in MONTH.
 */
package com.brivirel.sos.core.data;

import androidx.annotation.Keep;

@Keep
public enum Period {
    /**
     * PeriodValue.isLongerThan compares by this declaration order, so reordering the constants
     * changes which periods count as longer.
     */
    WEEK,
    MONTH,
    YEAR;


    private int monthsCountInPeriod(Period period) {
        switch (period) {
            // A week holds no whole month, so MONTH.countInOtherPeriod(WEEK) is 0.
            case WEEK:
                return 0;
            case MONTH:
                return 1;
            case YEAR:
                return 12;
            default:
                throw new IllegalArgumentException("doesn't support period");
        }
    }

    private int weeksCountInPeriod(Period period) {
        switch (period) {
            case WEEK:
                return 1;
            case MONTH:
                return 4;
            case YEAR:
                return 52;
            default:
                throw new IllegalArgumentException("doesn't support period");
        }
    }

    private int yearsCountInPeriod(Period period) {
        switch (period) {
            case WEEK:
            case MONTH:
                return 0;
            case YEAR:
                return 1;
            default:
                throw new IllegalArgumentException("doesn't support period");
        }
    }

    public int countInOtherPeriod(Period period) {
        switch (this) {
            case WEEK:
                return weeksCountInPeriod(period);
            case MONTH:
                return monthsCountInPeriod(period);
            case YEAR:
                return yearsCountInPeriod(period);
            default:
                throw new IllegalArgumentException("doesn't support period");
        }
    }
}
