/*
 * Period length as a count of units. isLongerThan compares the unit first and uses the count only
 * when the units match.
 */
package com.brivirel.sos.core.data;

public class PeriodValue {
    public int count;
    public Period period;
    public String name;
    public int order;
    public boolean enabled;

    public boolean isLongerThan(PeriodValue with) {
        return period.compareTo(with.period) > 0 ||
                period.compareTo(with.period) == 0 && count > with.count;
    }
}
