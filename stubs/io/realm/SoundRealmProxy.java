// Stand-in for the Realm processor's generated proxy of the model Sound (Realm's native tables can't load here):
// its members describe the model and hand it to the in-memory Realm (GeneratedProxies does the common work).
package io.realm;

import com.brivirel.coloring_book.data.model.content.Sound;

import io.realm.internal.ColumnInfo;
import io.realm.internal.OsObjectSchemaInfo;
import io.realm.internal.OsSchemaInfo;
import io.realm.internal.RealmObjectProxy;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class SoundRealmProxy extends Sound implements RealmObjectProxy {

    static final class SoundColumnInfo extends ColumnInfo {
        SoundColumnInfo(OsSchemaInfo schemaInfo) {
            super(schemaInfo.getObjectSchemaInfo("Sound"));
        }
    }

    private static final OsObjectSchemaInfo expectedObjectSchemaInfo = GeneratedProxies.schemaOf(Sound.class);

    private ProxyState<Sound> proxyState;

    SoundRealmProxy() {
        realm$injectObjectContext();
        proxyState.setConstructionFinished();
    }

    public static OsObjectSchemaInfo getExpectedObjectSchemaInfo() {
        return expectedObjectSchemaInfo;
    }

    public static SoundColumnInfo createColumnInfo(OsSchemaInfo schemaInfo) {
        return new SoundColumnInfo(schemaInfo);
    }

    public static Sound copyOrUpdate(Realm realm, SoundColumnInfo columnInfo, Sound object, boolean update,
            Map<RealmModel, RealmObjectProxy> cache, Set<ImportFlag> flags) {
        // columnInfo, cache and flags are dropped here, while Realm's generated proxy uses the
        // cache to reuse the copy of an object already met in the same call.
        return GeneratedProxies.copyOrUpdate(realm, object, update);
    }

    public static long insert(Realm realm, Sound object, Map<RealmModel, Long> cache) {
        return GeneratedProxies.insert(realm, object, cache);
    }

    public static void insert(Realm realm, Iterator<? extends RealmModel> objects, Map<RealmModel, Long> cache) {
        GeneratedProxies.insert(realm, objects, cache);
    }

    public static Sound createDetachedCopy(Sound realmObject, int currentDepth, int maxDepth,
            Map<RealmModel, RealmObjectProxy.CacheData<RealmModel>> cache) {
        return GeneratedProxies.createDetachedCopy(realmObject, currentDepth, maxDepth, cache);
    }

    @Override
    public void realm$injectObjectContext() {
        if (proxyState == null) {
            proxyState = GeneratedProxies.bind(this);
        }
    }

    @Override
    public ProxyState<?> realmGet$proxyState() {
        return proxyState;
    }
}
