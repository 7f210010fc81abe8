package lib.premium.core;

/**
 * Which purchases give premium.
 */
public enum PremiumMode {
    FULL,
    SUBSCRIPTION_ONLY,
    INAPP_ONLY
}
