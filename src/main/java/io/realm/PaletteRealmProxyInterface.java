package io.realm;

/**
 * The accessors of Palette that Realm's annotation processor generates as its proxy interface
 * (the processor can't run here; Palette implements this by hand).
 */
public interface PaletteRealmProxyInterface {
    RealmList realmGet$colors();
    boolean realmGet$custom();
    String realmGet$displayNo();
    boolean realmGet$free();
    String realmGet$id();
    String realmGet$locTitle();
    boolean realmGet$rewarded();
    int realmGet$rewardedType();
    String realmGet$title();
    void realmSet$colors(RealmList colors);
    void realmSet$custom(boolean custom);
    void realmSet$displayNo(String displayNo);
    void realmSet$free(boolean free);
    void realmSet$id(String id);
    void realmSet$locTitle(String locTitle);
    void realmSet$rewarded(boolean rewarded);
    void realmSet$rewardedType(int rewardedType);
    void realmSet$title(String title);
}
