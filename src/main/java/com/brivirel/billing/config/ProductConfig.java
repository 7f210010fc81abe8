package com.brivirel.billing.config;

/**
 * The store settings of the in-app billing library: the app's public store key. The key is the
 * publisher's own and is not part of this tree, so none is set; the billing library then verifies
 * nothing as bought.
 */
public final class ProductConfig {

    private static final ProductConfig INSTANCE = new ProductConfig();

    private final Config config = new Config(null);

    private ProductConfig() {
    }

    public static ProductConfig getInstance() {
        return INSTANCE;
    }

    public Config getConfig() {
        return config;
    }

    public static final class Config {
        private final String googlePublicKey;

        Config(String googlePublicKey) {
            this.googlePublicKey = googlePublicKey;
        }

        public String getGooglePublicKey() {
            return googlePublicKey;
        }
    }
}
