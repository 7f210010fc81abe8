package com.brivirel.ads.advertiser;

import android.text.TextUtils;

/**
 * Adjust event tokens for impressions, clicks and ad revenue.
 */
public class AdTokens {
    private String impressionToken;
    private String clickToken;
    private String revenueToken;

    String getClickToken() {
        return clickToken;
    }

    public String getRevenueToken() {
        return revenueToken;
    }

    String getImpressionToken() {
        return impressionToken;
    }

    public static class Builder {
        /**
         * build returns this same instance, so setters called after build still change it.
         */
        private AdTokens tokens = new AdTokens();

        public Builder setClickToken(String clickToken) {
            tokens.clickToken = clickToken;
            return this;
        }

        public Builder setRevenueToken(String token) {
            tokens.revenueToken = token;
            return this;
        }

        public Builder setImpressionToken(String impressionToken) {
            tokens.impressionToken = impressionToken;
            return this;
        }

        public AdTokens build() {
            // Impression and click tokens are required; the revenue token is optional. A null or
            // empty required token fails here rather than at the first tracked event.
            if (TextUtils.isEmpty(tokens.impressionToken) || TextUtils.isEmpty(tokens.clickToken)) {
                throw new IllegalStateException("ImpressionToken & ClickToken couldn't be empty or null");
            }
            return tokens;
        }
    }
}
