/*
 * Holds an enabled flag plus a phone and a tablet ad unit key. It is built only through the nested
 * Builder and read by RewardedConfigRepository through the package-private getters.
 */
package com.ads.config.rewarded;

import io.reactivex.Observable;

public class RewardedConfig implements RewardedConfigProvider {

    /**
     * Defaults to true, so JSON without "enabled" leaves the config enabled.
     */
    private boolean enabled = true;
    private String phoneKey;
    private String tabletKey;


    @Override
    public String getKey() {
        return null;
    }

    @Override
    public Observable<Integer> observeUpdates() {
        return null;
    }

    /**
     * Equal when the flag and both keys match, with a null key equal only to null; subclasses
     * never match because of the getClass check.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        RewardedConfig that = (RewardedConfig) o;

        if (enabled != that.enabled) return false;
        if (phoneKey != null ? !phoneKey.equals(that.phoneKey) : that.phoneKey != null)
            return false;
        return tabletKey != null ? tabletKey.equals(that.tabletKey) : that.tabletKey == null;
    }

    @Override
    public int hashCode() {
        // Uses the same three fields as equals; e.g. enabled with both keys null gives 1·31·31 =
        // 961.
        int result = (enabled ? 1 : 0);
        result = 31 * result + (phoneKey != null ? phoneKey.hashCode() : 0);
        result = 31 * result + (tabletKey != null ? tabletKey.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "RewardedConfigImpl{" +
                "enabled=" + enabled +
                ", phoneKey='" + phoneKey + '\'' +
                ", tabletKey='" + tabletKey + '\'' +
                '}';
    }

    private RewardedConfig() {
    }

    String getPhoneKey() {
        return phoneKey;
    }

    String getTabletKey() {
        return tabletKey;
    }

    /**
     * Shares one RewardedConfig between all setters and build, so a setter called after build
     * alters the returned config.
     */
    static class Builder {

        private RewardedConfig config = new RewardedConfig();

        Builder setEnabled(boolean enabled) {
            config.enabled = enabled;
            return this;
        }

        Builder setTabletKey(String tabletKey) {
            config.tabletKey = tabletKey;
            return this;
        }

        Builder setPhoneKey(String phoneKey) {
            config.phoneKey = phoneKey;
            return this;
        }

        public RewardedConfig build() {
            return config;
        }


    }
}
