/* Stand-in for the MoPub SDK fork the ads module was built on (com.mopub.*): no network, no fill. */
package com.mopub.network;

import org.json.JSONObject;

public class ImpressionData {
    private JSONObject json;

    public JSONObject getJsonRepresentation() {
        return json;
    }
}
