/* Stand-in for the MoPub SDK fork the ads module was built on (com.mopub.*): no network, no fill. */
package com.mopub.common;

import com.mopub.common.logging.MoPubLog;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class SdkConfiguration {
    private final String adUnitId;
    private final Set<String> additionalNetworks;
    private final Map<String, Map<String, String>> mediatedNetworkConfigurations;

    private SdkConfiguration(Builder builder) {
        adUnitId = builder.adUnitId;
        additionalNetworks = builder.additionalNetworks;
        mediatedNetworkConfigurations = builder.mediatedNetworkConfigurations;
    }

    public static class Builder {
        private final String adUnitId;
        private final Set<String> additionalNetworks = new HashSet<>();
        private final Map<String, Map<String, String>> mediatedNetworkConfigurations = new HashMap<>();

        public Builder(String adUnitId) {
            this.adUnitId = adUnitId;
        }

        public Builder withLogLevel(MoPubLog.LogLevel logLevel) {
            return this;
        }

        public Builder withAdditionalNetwork(String className) {
            additionalNetworks.add(className);
            return this;
        }

        public Builder withMediatedNetworkConfiguration(String className, Map<String, String> configuration) {
            mediatedNetworkConfigurations.put(className, configuration);
            return this;
        }

        public SdkConfiguration build() {
            return new SdkConfiguration(this);
        }
    }
}
