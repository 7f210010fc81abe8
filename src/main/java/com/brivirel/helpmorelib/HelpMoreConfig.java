package com.brivirel.helpmorelib;

import android.graphics.Color;

import com.brivirel.coloring_book.l.api.ServerUrls;

import app.help.JsBridge;

/**
 * Where the help pages come from: the web prefix that the locale and ".html" complete, the asset
 * folder of the bundled pages, and the bridge that the pages call.
 */
public class HelpMoreConfig {

    /**
     * The setting (a system property) that points the help pages' server at another one, such as
     * the one that tests and runs start on this machine; the prefix itself stays.
     */
    public static final String HELP_SERVER = "help.server.url";

    private final boolean debug;
    private final String helpPrefix;
    private final String fileName;
    private final JsBridge jsBridge = new JsBridge();

    private HelpMoreConfig(Builder builder) {
        debug = builder.debug;
        helpPrefix = builder.helpPrefix;
        fileName = builder.fileName;
    }

    public boolean isDebug() {
        return debug;
    }

    /**
     * Null when no prefix is set, and then the help stays with the bundled pages.
     */
    public String getHelpUrl() {
        return helpPrefix == null ? null : ServerUrls.redirect(HELP_SERVER, helpPrefix);
    }

    public String getHelpProject() {
        return fileName;
    }

    public JsBridge getJsBridge() {
        return jsBridge;
    }

    public int getBackgroundColor() {
        return Color.WHITE;
    }

    public static class Builder {
        private boolean debug;
        private String helpPrefix;
        private String fileName;

        public Builder setDebug(boolean debug) {
            this.debug = debug;
            return this;
        }

        public Builder setHelpPrefix(String helpPrefix) {
            this.helpPrefix = helpPrefix;
            return this;
        }

        public Builder setFileName(String fileName) {
            this.fileName = fileName;
            return this;
        }

        public HelpMoreConfig build() {
            return new HelpMoreConfig(this);
        }
    }
}
