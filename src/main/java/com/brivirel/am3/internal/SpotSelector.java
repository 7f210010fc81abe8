package com.brivirel.am3.internal;

import com.brivirel.am3.model.Spot;
import com.brivirel.am3.model.SpotMeta;
import com.brivirel.am3.model.SpotType;
import com.brivirel.am3.util.AmLogger;

import android.util.Log;

/**
 * Picks the spot of the config that answers a request.
 */
class SpotSelector {

    static void prepareConfig(SpotMeta config, String apiKey) {
        AmLogger.log(Log.DEBUG, config.getSpots().size() + " spots for " + apiKey);
    }

    /**
     * A request without a config, or a placement-less request for a spot other than the auto spot,
     * is skipped.
     */
    static boolean shouldSkip(SpotMeta config, SpotType type, String placement) {
        return config == null || (type != SpotType.AUTO && placement == null);
    }

    /**
     * The first spot of the type whose placement is the request's, or any placement ("*").
     */
    static Spot selectSpot(SpotMeta config, SpotType type, String placement) {
        for (Spot spot : config.getSpots()) {
            if (spot.getType() != type) {
                continue;
            }
            if (type == SpotType.AUTO || "*".equals(spot.getPlacement())
                    || (placement != null && placement.equals(spot.getPlacement()))) {
                return spot;
            }
        }
        return null;
    }

    /**
     * A spot can be shown when it has a message or campaign settings.
     */
    static boolean validateSpot(Spot spot, SessionController session) {
        return spot.getJson().has("message") || spot.getJson().has("config");
    }
}
