package io.realm;

/**
 * The accessors of Category that Realm's annotation processor generates as its proxy interface
 * (the processor can't run here; Category implements this by hand).
 */
public interface CategoryRealmProxyInterface {
    String realmGet$description();
    String realmGet$iconActive();
    String realmGet$iconDefault();
    String realmGet$id();
    String realmGet$locDescription();
    String realmGet$locTitle();
    RealmList realmGet$picturesIds();
    String realmGet$title();
    void realmSet$description(String description);
    void realmSet$iconActive(String iconActive);
    void realmSet$iconDefault(String iconDefault);
    void realmSet$id(String id);
    void realmSet$locDescription(String locDescription);
    void realmSet$locTitle(String locTitle);
    void realmSet$picturesIds(RealmList picturesIds);
    void realmSet$title(String title);
}
