/*
 * Declares a getter and setter pair for each of Image's 21 fields. Each realmSet$ comes right
 * after its realmGet$ and takes the same type. Adding a field means adding both methods here and
 * implementing them in Image.
 */
package io.realm;

/**
 * The accessors of Image that Realm's annotation processor generates as its proxy interface
 * (the processor can't run here; Image implements this by hand).
 */
public interface ImageRealmProxyInterface {
    /**
     * Pairs are grouped by field and follow no alphabetical order, unlike the other proxy
     * interfaces, which list all getters and then all setters.
     */
    String realmGet$id();
    void realmSet$id(String id);
    boolean realmGet$free();
    void realmSet$free(boolean free);
    String realmGet$title();
    void realmSet$title(String title);
    String realmGet$locTitle();
    void realmSet$locTitle(String locTitle);
    String realmGet$circuit();
    void realmSet$circuit(String circuit);
    String realmGet$canvas();
    void realmSet$canvas(String canvas);
    String realmGet$description();
    void realmSet$description(String description);
    String realmGet$locDescription();
    void realmSet$locDescription(String locDescription);
    /**
     * uploadTime, modifiedTimestamp and secretTimestamp are long values; the interface sets no
     * unit for them.
     */
    long realmGet$uploadTime();
    void realmSet$uploadTime(long uploadTime);
    boolean realmGet$bundled();
    void realmSet$bundled(boolean bundled);
    boolean realmGet$modified();
    void realmSet$modified(boolean modified);
    long realmGet$modifiedTimestamp();
    void realmSet$modifiedTimestamp(long modifiedTimestamp);
    boolean realmGet$secret();
    void realmSet$secret(boolean secret);
    long realmGet$secretTimestamp();
    void realmSet$secretTimestamp(long secretTimestamp);
    boolean realmGet$rewarded();
    void realmSet$rewarded(boolean rewarded);
    /**
     * rewardedType and imageType are plain ints, and the interface gives no range for them.
     */
    int realmGet$rewardedType();
    void realmSet$rewardedType(int rewardedType);
    String realmGet$parentId();
    void realmSet$parentId(String parentId);
    String realmGet$textureId();
    void realmSet$textureId(String textureId);
    int realmGet$imageType();
    void realmSet$imageType(int imageType);
    String realmGet$filterId();
    void realmSet$filterId(String filterId);
    /**
     * vignette is the only float field.
     */
    float realmGet$vignette();
    void realmSet$vignette(float vignette);
}
