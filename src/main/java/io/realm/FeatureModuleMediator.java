/*
 * Routes Realm's per-class requests for the single model class Feature to static methods of
 * FeatureRealmProxy, covering schema, column info, proxy construction, copy-or-update, insert and
 * detached copies. Each dispatching method settles on a class, either the argument or the object's
 * runtime class, compares it with Feature.class, and then either delegates or throws the exception
 * from getMissingProxyClassException. The only state these methods share is the read-only
 * modelClasses set, built once at class load. newInstance also borrows BaseRealm's ObjectContext
 * for the span of one constructor call.
 */
package io.realm;

import com.brivirel.coloring_book.ads.feature_unlocker.Feature;

import io.realm.annotations.RealmModule;
import io.realm.internal.OsObjectSchemaInfo;
import io.realm.internal.OsSchemaInfo;
import io.realm.internal.RealmObjectProxy;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

@RealmModule
class FeatureModuleMediator extends io.realm.internal.RealmProxyMediator {

    private static final Set<Class<? extends RealmModel>> modelClasses;
    static {
        Set<Class<? extends RealmModel>> m = new HashSet<Class<? extends RealmModel>>(1);
        m.add(Feature.class);
        // Wrapped read-only so getModelClasses() can hand the same set to every caller without any of them
        // changing it.
        modelClasses = Collections.unmodifiableSet(m);
    }

    @Override
    public Map<Class<? extends RealmModel>, OsObjectSchemaInfo> getExpectedObjectSchemaInfoMap() {
        // A new map is built on each call, so a caller may change its result without affecting
        // later calls; Feature.class is its only key.
        Map<Class<? extends RealmModel>, OsObjectSchemaInfo> map = new HashMap<Class<? extends RealmModel>, OsObjectSchemaInfo>(1);
        map.put(Feature.class, FeatureRealmProxy.getExpectedObjectSchemaInfo());
        return map;
    }

    @Override
    public String getSimpleClassNameImpl(Class<? extends RealmModel> clazz) {
        // Only an exact Class.equals match counts, so any other class that passes checkClass, a
        // proxy subclass included, ends at the missing-proxy exception.
        io.realm.internal.RealmProxyMediator.checkClass(clazz);
        if (clazz.equals(Feature.class)) {
            return "Feature";
        }
        throw io.realm.internal.RealmProxyMediator.getMissingProxyClassException(clazz);
    }

    @Override
    public io.realm.internal.ColumnInfo createColumnInfo(Class<? extends RealmModel> clazz, OsSchemaInfo osSchemaInfo) {
        io.realm.internal.RealmProxyMediator.checkClass(clazz);
        if (clazz.equals(Feature.class)) {
            return FeatureRealmProxy.createColumnInfo(osSchemaInfo);
        }
        throw io.realm.internal.RealmProxyMediator.getMissingProxyClassException(clazz);
    }

    @Override
    public Set<Class<? extends RealmModel>> getModelClasses() {
        return modelClasses;
    }

    @Override
    public <E extends RealmModel> E newInstance(Class<E> clazz, Object baseRealm, io.realm.internal.Row row, io.realm.internal.ColumnInfo columnInfo, boolean acceptDefaultValue, List<String> excludeFields) {
        final BaseRealm.ObjectContext objectContext = BaseRealm.objectContextThreadLocal.get();
        try {
            // Filled before the proxy is constructed, so anything reading this context while the
            // constructor runs sees this realm, row, column info and field options.
            objectContext.set((BaseRealm) baseRealm, row, columnInfo, acceptDefaultValue, excludeFields);
            io.realm.internal.RealmProxyMediator.checkClass(clazz);
            if (clazz.equals(Feature.class)) {
                return clazz.cast(new FeatureRealmProxy());
            }
            throw io.realm.internal.RealmProxyMediator.getMissingProxyClassException(clazz);
        } finally {
            // Runs on every exit, including the missing-proxy throw and a failed cast, so no realm
            // or row stays held in the context after the call.
            objectContext.clear();
        }
    }

    @Override
    public <E extends RealmModel> E copyOrUpdate(Realm realm, E obj, boolean update, Map<RealmModel, RealmObjectProxy> cache, Set<ImportFlag> flags) {
        // For a RealmObjectProxy the superclass of its runtime class is compared, otherwise the
        // runtime class itself, so an unmanaged Feature matches directly.
        Class<?> clazz = (obj instanceof RealmObjectProxy) ? obj.getClass().getSuperclass() : obj.getClass();

        // Column info is looked up in the realm's schema and cast to FeatureColumnInfo; update,
        // cache and flags reach the proxy exactly as the caller passed them.
        if (clazz.equals(Feature.class)) {
            //noinspection unchecked
            return (E) clazz.cast(FeatureRealmProxy.copyOrUpdate(realm, (FeatureRealmProxy.FeatureColumnInfo) realm.getSchema().getColumnInfo(Feature.class), (Feature) obj, update, cache, flags));
        }
        throw io.realm.internal.RealmProxyMediator.getMissingProxyClassException(clazz);
    }

    @Override
    public void insert(Realm realm, RealmModel object, Map<RealmModel, Long> cache) {
        Class<?> clazz = (object instanceof RealmObjectProxy) ? object.getClass().getSuperclass() : object.getClass();

        if (clazz.equals(Feature.class)) {
            FeatureRealmProxy.insert(realm, (Feature) object, cache);
        } else {
            throw io.realm.internal.RealmProxyMediator.getMissingProxyClassException(clazz);
        }
    }

    @Override
    public void insert(Realm realm, Collection<? extends RealmModel> objects) {
        Iterator<? extends RealmModel> iterator = objects.iterator();
        RealmModel object = null;
        // One cache for the whole collection, sized to its element count; an empty collection
        // skips both the loop and the check below, inserting nothing.
        Map<RealmModel, Long> cache = new HashMap<RealmModel, Long>(objects.size());
        // Handles the first element only: a Feature is inserted singly and break ends the loop,
        // while any other class throws.
        while (iterator.hasNext()) {
            object = iterator.next();
            Class<?> clazz = (object instanceof RealmObjectProxy) ? object.getClass().getSuperclass() : object.getClass();

            if (clazz.equals(Feature.class)) {
                FeatureRealmProxy.insert(realm, (Feature) object, cache);
                break;
            } else {
                throw io.realm.internal.RealmProxyMediator.getMissingProxyClassException(clazz);
            }
        }
        // Reached when elements remain after the first; for three Features the first went in
        // above, and the iterator, now at the second, hands the other two to the bulk insert with
        // the same cache. The branch is chosen from object, which still holds the first element.
        if (iterator.hasNext()) {
            Class<?> clazz = object instanceof RealmObjectProxy ? object.getClass().getSuperclass() : object.getClass();
            if (clazz.equals(Feature.class)) {
                FeatureRealmProxy.insert(realm, iterator, cache);
            } else {
                throw io.realm.internal.RealmProxyMediator.getMissingProxyClassException(clazz);
            }
        }
    }

    @Override
    public <E extends RealmModel> E createDetachedCopy(E realmObject, int maxDepth, Map<RealmModel, RealmObjectProxy.CacheData<RealmModel>> cache) {
        // Unlike copyOrUpdate, the superclass is taken without an instanceof test, so only an
        // instance of a direct subclass of Feature resolves.
        Class<?> clazz = realmObject.getClass().getSuperclass();

        // The copy starts at depth 0, and maxDepth and the caller's cache pass through unchanged.
        if (clazz.equals(Feature.class)) {
            //noinspection unchecked
            return (E) clazz.cast(FeatureRealmProxy.createDetachedCopy((Feature) realmObject, 0, maxDepth, cache));
        }
        throw io.realm.internal.RealmProxyMediator.getMissingProxyClassException(clazz);
    }

    @Override
    public boolean transformerApplied() {
        return true;
    }
}
