package com.brivirel.helpmorelib;

import android.content.Context;

import app.AppConfig;
import app.prefs.PrefsStore;

/**
 * Sets the help library up for the application (its config and the store of its preferences) and
 * passes the premium state and the attribution campaign on to the help pages through that store.
 */
public class HelpMoreManager {

    public void init(Context context, HelpMoreConfig config) {
        AppConfig.init(context, config);
        PrefsStore.getInstance().setContext(context);
    }

    /**
     * The premium state, kept with the help preferences; init must have run.
     */
    public static void setPremium(boolean isPremium) {
        PrefsStore.getInstance().setPremium(isPremium);
    }

    /**
     * The attribution campaign, kept with the help preferences; init must have run.
     */
    public static void setCampaign(String campaign) {
        PrefsStore.getInstance().setAdjustCampaign(campaign);
    }
}
