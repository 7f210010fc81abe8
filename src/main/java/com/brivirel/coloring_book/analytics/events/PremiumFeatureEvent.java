package com.brivirel.coloring_book.analytics.events;

import com.brivirel.android.analytics.AnalyticsEvent;

/**
 * An action on a premium feature (the holiday event's eggs, terms and prize): whether the user is
 * premium, and the step, the click answer and the reason where the action has them.
 */
public class PremiumFeatureEvent extends AnalyticsEvent {

    public PremiumFeatureEvent(String name, boolean premium, Integer step, Boolean clicked, Boolean reason) {
        super(name);
        mData.putString("Premium", String.valueOf(premium));
        if (step != null) mData.putString("Step", String.valueOf(step));
        if (clicked != null) mData.putString("Clicked", String.valueOf(clicked));
        if (reason != null) mData.putString("Reason", String.valueOf(reason));
    }
}
