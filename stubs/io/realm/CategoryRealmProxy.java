// Stand-in for the Realm processor's generated proxy of the model Category (Realm's native tables can't load here):
// its members describe the model and hand it to the in-memory Realm (GeneratedProxies does the common work).
package io.realm;

import com.brivirel.coloring_book.data.model.content.Category;

import io.realm.internal.ColumnInfo;
import io.realm.internal.OsObjectSchemaInfo;
import io.realm.internal.OsSchemaInfo;
import io.realm.internal.RealmObjectProxy;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class CategoryRealmProxy extends Category implements RealmObjectProxy {

    static final class CategoryColumnInfo extends ColumnInfo {
        CategoryColumnInfo(OsSchemaInfo schemaInfo) {
            super(schemaInfo.getObjectSchemaInfo("Category"));
        }
    }

    private static final OsObjectSchemaInfo expectedObjectSchemaInfo = GeneratedProxies.schemaOf(Category.class);

    private ProxyState<Category> proxyState;

    CategoryRealmProxy() {
        realm$injectObjectContext();
        proxyState.setConstructionFinished();
    }

    public static OsObjectSchemaInfo getExpectedObjectSchemaInfo() {
        return expectedObjectSchemaInfo;
    }

    public static CategoryColumnInfo createColumnInfo(OsSchemaInfo schemaInfo) {
        return new CategoryColumnInfo(schemaInfo);
    }

    /**
     * This stub ignores columnInfo, cache and flags. Realm's generated proxy returns the managed
     * Category already held in cache for the same source object rather than copying it again, and
     * it honours the import flags on update.
     */
    public static Category copyOrUpdate(Realm realm, CategoryColumnInfo columnInfo, Category object, boolean update,
            Map<RealmModel, RealmObjectProxy> cache, Set<ImportFlag> flags) {
        return GeneratedProxies.copyOrUpdate(realm, object, update);
    }

    public static long insert(Realm realm, Category object, Map<RealmModel, Long> cache) {
        return GeneratedProxies.insert(realm, object, cache);
    }

    public static void insert(Realm realm, Iterator<? extends RealmModel> objects, Map<RealmModel, Long> cache) {
        GeneratedProxies.insert(realm, objects, cache);
    }

    public static Category createDetachedCopy(Category realmObject, int currentDepth, int maxDepth,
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
