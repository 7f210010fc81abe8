package com.brivirel.am3.rules.filters;

import org.json.JSONObject;

/**
 * The config's "stingyUsers" filter: it names the installers whose users count as stingy.
 */
public class StingyUsersFilter {

    private final JSONObject json;

    public StingyUsersFilter(JSONObject json) {
        this.json = json;
    }

    public boolean matchesInstaller(String installer) {
        return installer != null && json.optJSONArray("installers") != null
                && json.optJSONArray("installers").toString().contains("\"" + installer + "\"");
    }
}
