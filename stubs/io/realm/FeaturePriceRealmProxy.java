// Stand-in for the Realm processor's generated proxy of the model FeaturePrice (Realm's native tables can't load here):
// its members describe the model and hand it to the in-memory Realm (GeneratedProxies does the common work).
package io.realm;

import com.brivirel.coloring_book.data.model.coins.FeaturePrice;

import io.realm.internal.ColumnInfo;
import io.realm.internal.OsObjectSchemaInfo;
import io.realm.internal.OsSchemaInfo;
import io.realm.internal.RealmObjectProxy;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class FeaturePriceRealmProxy extends FeaturePrice implements RealmObjectProxy {

    /**
     * No per-field column keys are held here, whereas Realm's generated column info looks each one
     * up in the schema.
     */
    static final class FeaturePriceColumnInfo extends ColumnInfo {
        FeaturePriceColumnInfo(OsSchemaInfo schemaInfo) {
            super(schemaInfo.getObjectSchemaInfo("FeaturePrice"));
        }
    }

    private static final OsObjectSchemaInfo expectedObjectSchemaInfo = GeneratedProxies.schemaOf(FeaturePrice.class);

    private ProxyState<FeaturePrice> proxyState;

    FeaturePriceRealmProxy() {
        realm$injectObjectContext();
        proxyState.setConstructionFinished();
    }

    public static OsObjectSchemaInfo getExpectedObjectSchemaInfo() {
        return expectedObjectSchemaInfo;
    }

    public static FeaturePriceColumnInfo createColumnInfo(OsSchemaInfo schemaInfo) {
        return new FeaturePriceColumnInfo(schemaInfo);
    }

    /**
     * columnInfo, cache and flags are unused, though the generated method returns a cached earlier
     * copy and finds the columns through the column info.
     */
    public static FeaturePrice copyOrUpdate(Realm realm, FeaturePriceColumnInfo columnInfo, FeaturePrice object, boolean update,
            Map<RealmModel, RealmObjectProxy> cache, Set<ImportFlag> flags) {
        return GeneratedProxies.copyOrUpdate(realm, object, update);
    }

    public static long insert(Realm realm, FeaturePrice object, Map<RealmModel, Long> cache) {
        return GeneratedProxies.insert(realm, object, cache);
    }

    public static void insert(Realm realm, Iterator<? extends RealmModel> objects, Map<RealmModel, Long> cache) {
        GeneratedProxies.insert(realm, objects, cache);
    }

    public static FeaturePrice createDetachedCopy(FeaturePrice realmObject, int currentDepth, int maxDepth,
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
