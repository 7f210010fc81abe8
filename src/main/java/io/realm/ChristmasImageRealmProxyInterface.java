package io.realm;

/**
 * The accessors of ChristmasImage that Realm's annotation processor generates as its proxy interface
 * (the processor can't run here; ChristmasImage implements this by hand).
 */
public interface ChristmasImageRealmProxyInterface {
    String realmGet$id();
    void realmSet$id(String id);
}
