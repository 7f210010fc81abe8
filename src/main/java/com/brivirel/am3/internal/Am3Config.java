/*
 * SDK settings read through getters. Only debug and log level can be changed, through the Builder;
 * the theme, spot URL template and frontend URL keep their field defaults.
 */
package com.brivirel.am3.internal;

import android.util.Log;

import androidx.appcompat.R;

public class Am3Config {

    private boolean debug;
    /**
     * INFO unless the builder sets another android.util.Log level.
     */
    private int logLevel = Log.INFO;

    private int themeResId = R.style.Theme_AppCompat_Light_Dialog_Alert;
    /**
     * Template with two %s slots.
     */
    private String spotUrlTemplate = "https://files.example/uploads/content/live/%s/crypted/%s.data";
    private String frontendUrl = "https://files.example/frontend";

    public int getLogLevel() {
        return logLevel;
    }

    public String getFrontendUrl() {
        return frontendUrl;
    }

    public int getDialogTheme() {
        return themeResId;
    }

    public boolean isDebug() {
        return debug;
    }

    public String getSpotUrlTemplate() {
        return spotUrlTemplate;
    }

    public static class Builder {

        /**
         * Setters change this one instance and build returns it. Repeated build calls therefore
         * give the same object, and setter calls made after build still change it.
         */
        private Am3Config config = new Am3Config();

        public Builder setDebug(boolean debug) {
            config.debug = debug;
            return this;
        }

        public Builder setLogLevel(int logLevel) {
            config.logLevel = logLevel;
            return this;
        }

        public Am3Config build() {
            return config;
        }

    }

}
