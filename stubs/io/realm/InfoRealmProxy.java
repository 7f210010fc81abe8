// Stand-in for the Realm processor's generated proxy of the model Info (Realm's native tables can't load here):
// its members describe the model and hand it to the in-memory Realm (GeneratedProxies does the common work).
package io.realm;

import com.brivirel.coloring_book.data.model.social.local.Info;

import io.realm.internal.ColumnInfo;
import io.realm.internal.OsObjectSchemaInfo;
import io.realm.internal.OsSchemaInfo;
import io.realm.internal.RealmObjectProxy;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class InfoRealmProxy extends Info implements RealmObjectProxy {

    /**
     * The generated Info column info keeps a key per field, but this one keeps none.
     */
    static final class InfoColumnInfo extends ColumnInfo {
        InfoColumnInfo(OsSchemaInfo schemaInfo) {
            super(schemaInfo.getObjectSchemaInfo("Info"));
        }
    }

    private static final OsObjectSchemaInfo expectedObjectSchemaInfo = GeneratedProxies.schemaOf(Info.class);

    private ProxyState<Info> proxyState;

    InfoRealmProxy() {
        realm$injectObjectContext();
        proxyState.setConstructionFinished();
    }

    public static OsObjectSchemaInfo getExpectedObjectSchemaInfo() {
        return expectedObjectSchemaInfo;
    }

    public static InfoColumnInfo createColumnInfo(OsSchemaInfo schemaInfo) {
        return new InfoColumnInfo(schemaInfo);
    }

    /**
     * Ignores columnInfo, cache and flags, while the generated method checks cache for an earlier
     * copy and uses the column info for columns.
     */
    public static Info copyOrUpdate(Realm realm, InfoColumnInfo columnInfo, Info object, boolean update,
            Map<RealmModel, RealmObjectProxy> cache, Set<ImportFlag> flags) {
        return GeneratedProxies.copyOrUpdate(realm, object, update);
    }

    public static long insert(Realm realm, Info object, Map<RealmModel, Long> cache) {
        return GeneratedProxies.insert(realm, object, cache);
    }

    public static void insert(Realm realm, Iterator<? extends RealmModel> objects, Map<RealmModel, Long> cache) {
        GeneratedProxies.insert(realm, objects, cache);
    }

    public static Info createDetachedCopy(Info realmObject, int currentDepth, int maxDepth,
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
