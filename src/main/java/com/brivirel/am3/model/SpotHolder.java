package com.brivirel.am3.model;

/**
 * A spot chosen for a request, with the request's placement (its event name) and type.
 */
public class SpotHolder {

    private final String placement;
    private final SpotType type;
    private final Spot spot;

    public SpotHolder(String placement, SpotType type, Spot spot) {
        this.placement = placement;
        this.type = type;
        this.spot = spot;
    }

    public String getPlacement() {
        return placement;
    }

    public String getEventName() {
        return placement;
    }

    public SpotType getType() {
        return type;
    }

    public Spot getSpot() {
        return spot;
    }
}
