package com.brivirel.premium;

/**
 * Which purchases PremiumService checks for premium.
 */
public enum CheckMode {
    FULL,
    SUBSCRIPTION_ONLY,
    INAPP_ONLY
}
