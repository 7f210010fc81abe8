// Stand-in for Realm Java's io.realm.internal.RealmObjectProxy, the interface of generated proxies (no proxies are made here).
package io.realm.internal;

public interface RealmObjectProxy {
    void realm$injectObjectContext();
}
