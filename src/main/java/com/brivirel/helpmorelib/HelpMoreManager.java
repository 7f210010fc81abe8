package com.brivirel.helpmorelib;

import android.content.Context;

import app.AppConfig;
import app.prefs.PrefsStore;

/**
 * Sets the help library up for the application: its config and the store of its preferences.
 */
public class HelpMoreManager {

    public void init(Context context, HelpMoreConfig config) {
        AppConfig.init(context, config);
        PrefsStore.getInstance().setContext(context);
    }

    /**
     * The attribution campaign, kept with the help preferences; init must have run.
     */
    public static void setCampaign(String campaign) {
        PrefsStore.getInstance().setAdjustCampaign(campaign);
    }
}
