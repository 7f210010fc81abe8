package com.brivirel.helpmorelib;

import android.content.Context;

import app.prefs.PrefsStore;

/**
 * Entry point of the help module: init hands it the app and its config; the premium state and
 * the attribution campaign are passed on to the help pages through the help module's store.
 */
public final class HelpMoreManager {
    private static HelpMoreConfig config;

    public void init(Context context, HelpMoreConfig helpMoreConfig) {
        PrefsStore.getInstance().setContext(context.getApplicationContext());
        config = helpMoreConfig;
    }

    public static HelpMoreConfig getConfig() {
        return config;
    }

    public static void setPremium(boolean isPremium) {
        PrefsStore.getInstance().setPremium(isPremium);
    }

    public static void setCampaign(String campaign) {
        PrefsStore.getInstance().setAdjustCampaign(campaign);
    }
}
