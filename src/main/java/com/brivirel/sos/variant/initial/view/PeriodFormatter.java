/*
 * Maps a PeriodValue's unit and count to string resources for button titles, cost notes and period
 * labels. Combinations outside the supported set either throw IllegalArgumentException or yield 0.
 */
package com.brivirel.sos.variant.initial.view;

import android.content.Context;
import android.content.res.Resources;

import androidx.annotation.StringRes;

import com.brivirel.sos.SosPluralResources;
import com.brivirel.sos.SosStringResources;
import com.brivirel.sos.core.data.PeriodValue;

public final class PeriodFormatter {

    @StringRes
    public static int getSubscribeTitleRes(PeriodValue period) {
        switch (period.period) {
            case WEEK:
                return SosStringResources.sos_subscribe_weekly;
            case MONTH:
                switch (period.count) {
                    case 1:
                        return SosStringResources.sos_subscribe_monthly;
                    case 3:
                        return SosStringResources.sos_subscribe_quarterly;
                    case 6:
                        return SosStringResources.sos_subscribe_6_month;
                    default:
                        // Any other month count, for example 2, throws instead of returning a
                        // resource.
                        throw new IllegalArgumentException("do not support months count");
                }
            case YEAR:
                return SosStringResources.sos_subscribe_annually;
        }

        // Reached only for a unit the switch does not list. The caller then gets resource id 0.
        return 0;
    }

    @StringRes
    public static int getCostInfoRes(PeriodValue period) {
        switch (period.period) {
            case WEEK:
                return SosStringResources.sos_cost_info_weekly;
            case MONTH:
                switch (period.count) {
                    case 1:
                        return SosStringResources.sos_cost_info_monthly;
                    case 3:
                        return SosStringResources.sos_cost_info_quarterly;
                    default:
                        throw new IllegalArgumentException("do not support months count");
                }
            case YEAR:
                return SosStringResources.sos_cost_info_annually;
        }

        return 0;
    }

    /**
     * Returns formatted text rather than a resource id.
     */
    public static String getPeriodText(Context context, PeriodValue value) {
        Resources res = context.getResources();
        String text;

        switch (value.period) {
            case WEEK:
                // The week and year strings are plain, not plurals, so the count is only formatted
                // into them. A count of 2 keeps the same wording.
                text = context.getString(
                        SosStringResources.sos_week_one,
                        value.count
                );
                break;
            case MONTH:
                // Months use a plural, with the count as both selector and argument. For example,
                // 6 picks the plural form for 6 and inserts 6.
                text = res.getQuantityString(
                        SosPluralResources.sos_months_plurals,
                        value.count,
                        value.count
                );
                break;
            case YEAR:
                text = context.getString(
                        SosStringResources.sos_year_one,
                        value.count
                );
                break;
            default:
                throw new IllegalArgumentException("do not support period");
        }

        return text;
    }
}
