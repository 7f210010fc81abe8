package io.realm;

/**
 * The accessors of Texture that Realm's annotation processor generates as its proxy interface
 * (the processor can't run here; Texture implements this by hand).
 */
public interface TextureRealmProxyInterface {
    boolean realmGet$bundled();
    boolean realmGet$free();
    String realmGet$id();
    String realmGet$resource();
    String realmGet$title();
    void realmSet$bundled(boolean bundled);
    void realmSet$free(boolean free);
    void realmSet$id(String id);
    void realmSet$resource(String resource);
    void realmSet$title(String title);
}
