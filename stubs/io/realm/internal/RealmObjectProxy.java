// Stand-in for Realm Java's io.realm.internal.RealmObjectProxy, the interface of generated proxies: a proxy binds to the
// thread's object context and holds its ProxyState; CacheData is the per-object entry of a detached copy's cache.
package io.realm.internal;

import io.realm.ProxyState;
import io.realm.RealmModel;

public interface RealmObjectProxy {
    void realm$injectObjectContext();

    ProxyState<?> realmGet$proxyState();

    final class CacheData<E extends RealmModel> {
        public int minDepth;
        public final E object;

        public CacheData(int minDepth, E object) {
            this.minDepth = minDepth;
            this.object = object;
        }
    }
}
