/*
 * Receives the spot type, placement and price; CallbackHolder calls it when no SpotCallback is
 * set.
 */
package com.brivirel.am3;

import com.brivirel.am3.model.SpotType;

public interface ImpressionListener {

    void onImpression(SpotType spotType, String placement, double price);

}
