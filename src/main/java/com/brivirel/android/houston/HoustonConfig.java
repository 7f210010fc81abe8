/*
 * Holds Houston settings: endpoint host, API credentials, asset paths for the default config and
 * its schema, and the config URL. Instances come only from ConfigBuilder, which presets a host,
 * collects values through chained setters and checks the required ones in build. Equality, hashing
 * and toString cover all six fields.
 */
package com.brivirel.android.houston;

@SuppressWarnings("unused")
public class HoustonConfig {

    /**
     * Configuration endpoint
     */
    private String host;

    /**
     * Api credentials
     */
    private String apiKey, apiSecretKey;

    /**
     * Name of asset file with default cfg
     */
    private String configAssetsPath;

    /**
     * Optional: build does not check it, so it may be null.
     */
    private String configSchemaAssetsPath;

    /**
     * Required by build.
     */
    private String configUrl;

    /**
     * Private so instances come only from ConfigBuilder.
     */
    private HoustonConfig() {
        // use builder
    }

    public String getConfigUrl() {
        return configUrl;
    }

    public String getHost() {
        return host;
    }

    public String getApiKey() {
        return apiKey;
    }

    public String getApiSecretKey() {
        return apiSecretKey;
    }

    public String getConfigAssetsPath() {
        return configAssetsPath;
    }

    public String getConfigSchemaAssetsPath() {
        return configSchemaAssetsPath;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        HoustonConfig that = (HoustonConfig) o;

        // Each field is compared null-safely, so two null values count as equal.
        if (apiKey != null ? !apiKey.equals(that.apiKey) : that.apiKey != null) return false;
        if (apiSecretKey != null ? !apiSecretKey.equals(that.apiSecretKey) : that.apiSecretKey != null)
            return false;
        if (host != null ? !host.equals(that.host) : that.host != null) return false;
        if (configAssetsPath != null ? !configAssetsPath.equals(that.configAssetsPath) : that.configAssetsPath != null)
            return false;
        if (configSchemaAssetsPath != null ? !configSchemaAssetsPath.equals(that.configSchemaAssetsPath) : that.configSchemaAssetsPath != null)
            return false;
        return configUrl != null ? configUrl.equals(that.configUrl) : that.configUrl == null;
    }

    @Override
    public int hashCode() {
        // Uses the same fields as equals, combined by the multiply-by-31 scheme with 0 for null
        // fields.
        int result = apiKey != null ? apiKey.hashCode() : 0;
        result = 31 * result + (apiSecretKey != null ? apiSecretKey.hashCode() : 0);
        result = 31 * result + (host != null ? host.hashCode() : 0);
        result = 31 * result + (configAssetsPath != null ? configAssetsPath.hashCode() : 0);
        result = 31 * result + (configSchemaAssetsPath != null ? configSchemaAssetsPath.hashCode() : 0);
        result = 31 * result + (configUrl != null ? configUrl.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "HoustonConfig{" +
            "apiKey='" + apiKey + '\'' +
            ", apiSecretKey='" + apiSecretKey + '\'' +
            ", host='" + host + '\'' +
            ", configAssetsPath='" + configAssetsPath + '\'' +
            ", configSchemaAssetsPath='" + configSchemaAssetsPath + '\'' +
            ", configUrl='" + configUrl + '\'' +
            '}';
    }

    @SuppressWarnings("WeakerAccess")
    public static class ConfigBuilder {
        /**
         * The builder mutates this one instance and build returns it, so setters called after
         * build still change the built config.
         */
        private final HoustonConfig config;

        public ConfigBuilder() {
            config = new HoustonConfig();
            // Preset host; the builder has no setter for it.
            config.host = "https://config.example/";
        }

        public ConfigBuilder setApiKey(String apiKey) {
            config.apiKey = apiKey;
            return this;
        }

        public ConfigBuilder setApiSecretKey(String apiSecretKey) {
            config.apiSecretKey = apiSecretKey;
            return this;
        }

        public ConfigBuilder setConfigAssetsPath(String configAssetsPath) {
            config.configAssetsPath = configAssetsPath;
            return this;
        }

        public ConfigBuilder setConfigSchemaAssetsPath(String configSchemaAssetsPath) {
            config.configSchemaAssetsPath = configSchemaAssetsPath;
            return this;
        }

        public ConfigBuilder setConfigUrl(String configUrl) {
            config.configUrl = configUrl;
            return this;
        }

        public HoustonConfig build() {
            // apiKey and apiSecretKey must be non-null, though empty strings pass.
            if (config.apiKey == null || config.apiSecretKey == null) {
                throw new RuntimeException("null keys not supported");
            }
            // configAssetsPath and configUrl are required as well; host is preset and
            // configSchemaAssetsPath may stay null.
            if (config.configAssetsPath == null) {
                throw new RuntimeException("Config assets path not specified");
            }
            if (config.configUrl == null) {
                throw new RuntimeException("Config url not specified");
            }
            return config;
        }
    }
}
