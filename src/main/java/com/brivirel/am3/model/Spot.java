package com.brivirel.am3.model;

import org.json.JSONObject;

/**
 * One spot of the downloaded config: where it fires (type and placement) and the JSON of its
 * campaign config and message.
 */
public class Spot {

    private final String id;
    private final SpotType type;
    private final String placement;
    private final boolean valid;
    private final JSONObject json;

    public Spot(String id, SpotType type, String placement, boolean valid, JSONObject json) {
        this.id = id;
        this.type = type;
        this.placement = placement;
        this.valid = valid;
        this.json = json;
    }

    /**
     * The name under which a spot's statistics are kept, such as "am3custom:session_start".
     */
    public static String makeName(SpotType type, String placement) {
        return (type == null ? "" : type.getCode()) + ":" + placement;
    }

    public static String key(SpotType type, String placement) {
        return makeName(type, placement);
    }

    public static String describe(SpotType type, String placement) {
        return "no spot for " + makeName(type, placement);
    }

    public String getId() {
        return id;
    }

    public SpotType getType() {
        return type;
    }

    public String getPlacement() {
        return placement;
    }

    public String getName() {
        return makeName(type, placement);
    }

    public boolean isValid() {
        return valid && id != null;
    }

    public JSONObject getJson() {
        return json;
    }
}
