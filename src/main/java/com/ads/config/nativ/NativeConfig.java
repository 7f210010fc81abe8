/*
 * Holds an enabled flag and four ad unit keys: a regular and a small key for phone and for tablet.
 * Instances come only from the nested Builder, which NativeConfigDeserializer fills from JSON.
 * NativeConfigRepository then reads the package-private getters to pick a key for the device type.
 * equals and hashCode both cover all five fields, so two configs parsed from identical JSON
 * compare equal.
 */
package com.ads.config.nativ;

import io.reactivex.Observable;

public class NativeConfig implements NativeConfigProvider {

    /**
     * Defaults to true, so a config built without an "enabled" entry counts as enabled.
     */
    private boolean enabled = true;
    private String phoneKey;
    private String tabletKey;
    private String phoneSmallKey;
    private String tabletSmallKey;


    @Override
    public String getSmallKey() {
        return null;
    }

    @Override
    public String getKey() {
        return null;
    }

    @Override
    public Observable<Integer> observeUpdates() {
        return null;
    }

    /**
     * Equal only when the flag and all four keys match, with a null key equal only to null. The
     * getClass check means an instance of any subclass never equals a NativeConfig.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        NativeConfig that = (NativeConfig) o;

        if (enabled != that.enabled) return false;
        if (phoneKey != null ? !phoneKey.equals(that.phoneKey) : that.phoneKey != null)
            return false;
        if (tabletKey != null ? !tabletKey.equals(that.tabletKey) : that.tabletKey != null)
            return false;
        if (phoneSmallKey != null ? !phoneSmallKey.equals(that.phoneSmallKey) : that.phoneSmallKey != null)
            return false;
        return tabletSmallKey != null ? tabletSmallKey.equals(that.tabletSmallKey) : that.tabletSmallKey == null;
    }

    @Override
    public int hashCode() {
        // Folds the same five fields as equals with multiplier 31, counting the flag as 1 or 0 and
        // a null key as 0, so equal configs hash alike; e.g. enabled with all keys null gives
        // 1·31⁴ = 923521.
        int result = (enabled ? 1 : 0);
        result = 31 * result + (phoneKey != null ? phoneKey.hashCode() : 0);
        result = 31 * result + (tabletKey != null ? tabletKey.hashCode() : 0);
        result = 31 * result + (phoneSmallKey != null ? phoneSmallKey.hashCode() : 0);
        result = 31 * result + (tabletSmallKey != null ? tabletSmallKey.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "NativeConfigImpl{" +
                "enabled=" + enabled +
                ", phoneKey='" + phoneKey + '\'' +
                ", tabletKey='" + tabletKey + '\'' +
                '}';
    }

    /**
     * Private, so instances come only from Builder and start from the field defaults.
     */
    private NativeConfig() {
    }

    String getPhoneKey() {
        return phoneKey;
    }
    public String getPhoneSmallKey() {
        return phoneSmallKey;
    }
    String getTabletKey() {
        return tabletKey;
    }
    public String getTabletSmallKey() {
        return tabletSmallKey;
    }

    /**
     * Creates one NativeConfig up front, and every setter writes into it. build returns that same
     * object, so a setter called after build changes the config already returned.
     */
    static class Builder {

        private NativeConfig config = new NativeConfig();

        Builder setEnabled(boolean enabled) {
            config.enabled = enabled;
            return this;
        }
         Builder  setPhoneSmallKey(String phoneSmallKey) {
            config.phoneSmallKey = phoneSmallKey;
            return this;
        }
         Builder setTabletKey(String tabletKey) {
            config.tabletKey = tabletKey;
            return this;
        }

        Builder setTabletSmallKey(String tabletSmallKey) {
            config.tabletSmallKey = tabletSmallKey;
            return this;
        }

        Builder setPhoneKey(String phoneKey) {
            config.phoneKey = phoneKey;
            return this;
        }

        public NativeConfig build() {
            return config;
        }


    }


}
