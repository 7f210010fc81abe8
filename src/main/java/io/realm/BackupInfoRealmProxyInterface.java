package io.realm;

/**
 * The accessors of BackupInfo that Realm's annotation processor generates as its proxy interface
 * (the processor can't run here; BackupInfo implements this by hand).
 */
public interface BackupInfoRealmProxyInterface {
    String realmGet$accountId();
    String realmGet$id();
    long realmGet$timestamp();
    int realmGet$type();
    void realmSet$accountId(String accountId);
    void realmSet$id(String id);
    void realmSet$timestamp(long timestamp);
    void realmSet$type(int type);
}
