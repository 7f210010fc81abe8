package io.realm;

/**
 * The accessors of Section that Realm's annotation processor generates as its proxy interface
 * (the processor can't run here; Section implements this by hand).
 */
public interface m1 {
    RealmList realmGet$categories();
    String realmGet$id();
    void realmSet$categories(RealmList categories);
    void realmSet$id(String id);
}
