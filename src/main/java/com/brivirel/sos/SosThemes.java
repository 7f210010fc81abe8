/*
 * Gathers the style ids of the sos module in one class: each constant copies the R.style id of the
 * same name from the app's R class, so module code can apply the subscription button, title and
 * trial styles and the light default theme through SosThemes.
 */
package com.brivirel.sos;

import com.brivirel.mandala.coloring.book.R;

/**
 * Style and theme resource ids of this module, by name.
 */
public final class SosThemes {
    final public static int Sos_Full_SubscriptionButton_CTA = R.style.Sos_Full_SubscriptionButton_CTA;
    final public static int Sos_Full_SubscriptionButton_CTA_Trial = R.style.Sos_Full_SubscriptionButton_CTA_Trial;
    final public static int Sos_Full_SubscriptionButton_Title = R.style.Sos_Full_SubscriptionButton_Title;
    final public static int Sos_Full_SubscriptionButton_TrialTitle = R.style.Sos_Full_SubscriptionButton_TrialTitle;
    final public static int Sos_Initial_SubscriptionButton_Title = R.style.Sos_Initial_SubscriptionButton_Title;
    final public static int Sos_Initial_TrialButton = R.style.Sos_Initial_TrialButton;
    final public static int Sos_Theme_Light_Default = R.style.Sos_Theme_Light_Default;
}
