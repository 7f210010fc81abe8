package io.realm;

/**
 * The accessors of Image that Realm's annotation processor generates as its proxy interface
 * (the processor can't run here; Image implements this by hand).
 */
public interface ImageRealmProxyInterface {
    String realmGet$id();
    void realmSet$id(String s);
    boolean realmGet$free();
    void realmSet$free(boolean b);
    String realmGet$title();
    void realmSet$title(String s);
    String realmGet$locTitle();
    void realmSet$locTitle(String s);
    String realmGet$circuit();
    void realmSet$circuit(String s);
    String realmGet$canvas();
    void realmSet$canvas(String s);
    String realmGet$description();
    void realmSet$description(String s);
    String realmGet$locDescription();
    void realmSet$locDescription(String s);
    long realmGet$uploadTime();
    void realmSet$uploadTime(long l);
    boolean realmGet$bundled();
    void realmSet$bundled(boolean b);
    boolean realmGet$modified();
    void realmSet$modified(boolean b);
    long realmGet$modifiedTimestamp();
    void realmSet$modifiedTimestamp(long l);
    boolean realmGet$secret();
    void realmSet$secret(boolean b);
    long realmGet$secretTimestamp();
    void realmSet$secretTimestamp(long l);
    boolean realmGet$rewarded();
    void realmSet$rewarded(boolean b);
    int realmGet$rewardedType();
    void realmSet$rewardedType(int i);
    String realmGet$parentId();
    void realmSet$parentId(String s);
    String realmGet$textureId();
    void realmSet$textureId(String s);
    int realmGet$imageType();
    void realmSet$imageType(int i);
    String realmGet$filterId();
    void realmSet$filterId(String s);
    float realmGet$vignette();
    void realmSet$vignette(float f);
}
