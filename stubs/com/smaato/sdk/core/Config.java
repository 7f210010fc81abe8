/* Stand-in for the Smaato SDK's Config (the ad network is not rebuilt; no fill). */
package com.smaato.sdk.core;

import com.smaato.sdk.core.log.LogLevel;

public class Config {
    public static ConfigBuilder builder() {
        return new ConfigBuilder();
    }

    public static class ConfigBuilder {
        public ConfigBuilder setHttpsOnly(boolean httpsOnly) {
            return this;
        }

        public ConfigBuilder setLogLevel(LogLevel logLevel) {
            return this;
        }

        public Config build() {
            return new Config();
        }
    }
}
