// Stand-in for the Realm processor's generated proxy of the model Palette (Realm's native tables can't load here):
// its members describe the model and hand it to the in-memory Realm (GeneratedProxies does the common work).
package io.realm;

import com.brivirel.coloring_book.data.model.content.Palette;

import io.realm.internal.ColumnInfo;
import io.realm.internal.OsObjectSchemaInfo;
import io.realm.internal.OsSchemaInfo;
import io.realm.internal.RealmObjectProxy;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class PaletteRealmProxy extends Palette implements RealmObjectProxy {

    static final class PaletteColumnInfo extends ColumnInfo {
        PaletteColumnInfo(OsSchemaInfo schemaInfo) {
            // No column details are added, unlike generated column info, which records a column
            // key per field of the model.
            super(schemaInfo.getObjectSchemaInfo("Palette"));
        }
    }

    private static final OsObjectSchemaInfo expectedObjectSchemaInfo = GeneratedProxies.schemaOf(Palette.class);

    private ProxyState<Palette> proxyState;

    PaletteRealmProxy() {
        realm$injectObjectContext();
        proxyState.setConstructionFinished();
    }

    public static OsObjectSchemaInfo getExpectedObjectSchemaInfo() {
        return expectedObjectSchemaInfo;
    }

    public static PaletteColumnInfo createColumnInfo(OsSchemaInfo schemaInfo) {
        return new PaletteColumnInfo(schemaInfo);
    }

    public static Palette copyOrUpdate(Realm realm, PaletteColumnInfo columnInfo, Palette object, boolean update,
            Map<RealmModel, RealmObjectProxy> cache, Set<ImportFlag> flags) {
        // The column info, cache and import flags are ignored here, while the generated proxy uses
        // them to reach columns and reuse copies.
        return GeneratedProxies.copyOrUpdate(realm, object, update);
    }

    public static long insert(Realm realm, Palette object, Map<RealmModel, Long> cache) {
        return GeneratedProxies.insert(realm, object, cache);
    }

    public static void insert(Realm realm, Iterator<? extends RealmModel> objects, Map<RealmModel, Long> cache) {
        GeneratedProxies.insert(realm, objects, cache);
    }

    public static Palette createDetachedCopy(Palette realmObject, int currentDepth, int maxDepth,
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
