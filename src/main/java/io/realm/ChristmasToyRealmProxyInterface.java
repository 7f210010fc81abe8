package io.realm;

/**
 * The accessors of ChristmasToy that Realm's annotation processor generates as its proxy interface
 * (the processor can't run here; ChristmasToy implements this by hand).
 */
public interface ChristmasToyRealmProxyInterface {
    String realmGet$id();
    boolean realmGet$isClaimed();
    boolean realmGet$isPremium();
    String realmGet$name();
    void realmSet$id(String id);
    void realmSet$isClaimed(boolean isClaimed);
    void realmSet$isPremium(boolean isPremium);
    void realmSet$name(String name);
}
