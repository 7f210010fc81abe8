/*
 * Kinds of command that the factories switch on to pick successors and conditions.
 */
package com.brivirel.ads.advertiser.interhelper2.command;

public enum CommandType {
    CUSTOM_SPOT,
    AUCTION,
    ADS_AM3G,
    AUCTION_INTERSTITIAL,
    REGULAR_INTERSTITIAL
}
