/*
 * Builds credentials through chained setters into one instance; build returns that same instance,
 * so a later setter call still changes it.
 */
package com.brivirel.am3.internal;

public class StartConfig extends SessionConfig {

    public static class Builder {

        private final StartConfig config = new StartConfig();

        public Builder setAppId(String appId) {
            config.appId = appId;
            return this;
        }

        public Builder setToken(String token) {
            config.token = token;
            return this;
        }

        public StartConfig build() {
            return config;
        }
    }
}
