/*
 * Outcome of a spot request: create gives an unfilled result that carries only the placement, and
 * createFilled gives a filled one with the spot and its message config.
 */
package com.brivirel.am3;

import com.brivirel.am3.model.MessageConfig;
import com.brivirel.am3.model.Spot;
import com.brivirel.am3.model.SpotType;

public class SpotResult {

    private boolean filled;

    private Spot spot;
    private MessageConfig spotData;
    private String placement;

    private SpotResult(SpotType type, String placement) {
        this.placement = placement;
    }

    public static SpotResult create(SpotType type, String placement) {
        return new SpotResult(type, placement);
    }

    /**
     * The price comes from the message config, so an unfilled result, which has none, reports 0.
     */
    public double getPrice() {
        return spotData == null ? 0 : spotData.getPrice();
    }

    public String getPlacement() {
        return placement;
    }

    public Spot getSpot() {
        return spot;
    }

    public boolean isFilled() {
        return filled;
    }

    public static SpotResult createFilled(SpotType type, String placement, Spot spot,
                                          MessageConfig spotData) {
        SpotResult result = new SpotResult(type, placement);
        // Only this factory sets filled, so every result from create stays unfilled.
        result.filled = true;
        result.spot = spot;
        result.spotData = spotData;
        return result;
    }

    public MessageConfig getSpotData() {
        return spotData;
    }

}
