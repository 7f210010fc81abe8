package com.brivirel.helpmorelib;

/**
 * Where the help pages come from: the base url of the help pages, the folder of this app's pages
 * under it, and whether the help module logs.
 */
public final class HelpMoreConfig {
    private final boolean debug;
    private final String helpPrefix;
    private final String configUrl;
    private final String fileName;

    private HelpMoreConfig(Builder builder) {
        debug = builder.debug;
        helpPrefix = builder.helpPrefix;
        configUrl = builder.configUrl;
        fileName = builder.fileName;
    }

    public boolean isDebug() {
        return debug;
    }

    public String getHelpPrefix() {
        return helpPrefix;
    }

    public String getConfigUrl() {
        return configUrl;
    }

    public String getFileName() {
        return fileName;
    }

    public static final class Builder {
        private boolean debug;
        private String helpPrefix;
        private String configUrl;
        private String fileName;

        public Builder setDebug(boolean debug) {
            this.debug = debug;
            return this;
        }

        public Builder setHelpPrefix(String helpPrefix) {
            this.helpPrefix = helpPrefix;
            return this;
        }

        public Builder setConfigUrl(String configUrl) {
            this.configUrl = configUrl;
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
