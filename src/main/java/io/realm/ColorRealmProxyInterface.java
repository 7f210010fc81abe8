package io.realm;

/**
 * The accessors of Color that Realm's annotation processor generates as its proxy interface
 * (the processor can't run here; Color implements this by hand).
 */
public interface ColorRealmProxyInterface {
    String realmGet$hexValue();
    String realmGet$id();
    void realmSet$hexValue(String hexValue);
    void realmSet$id(String id);
}
