// Stand-in for Realm Java's io.realm.internal.RealmProxyMediator: the base of the generated module mediators, which route
// schema look-ups and object operations of their model classes to each model's generated proxy.
package io.realm.internal;

import io.realm.ImportFlag;
import io.realm.Realm;
import io.realm.RealmModel;
import io.realm.exceptions.RealmException;

import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Subclasses supply every operation; the class itself only checks for a null class and builds the
 * error for a class outside the schema.
 */
public abstract class RealmProxyMediator {

    public abstract Map<Class<? extends RealmModel>, OsObjectSchemaInfo> getExpectedObjectSchemaInfoMap();

    public abstract ColumnInfo createColumnInfo(Class<? extends RealmModel> clazz, OsSchemaInfo osSchemaInfo);

    protected abstract String getSimpleClassNameImpl(Class<? extends RealmModel> clazz);

    public abstract <E extends RealmModel> E newInstance(Class<E> clazz, Object baseRealm, Row row, ColumnInfo columnInfo,
            boolean acceptDefaultValue, List<String> excludeFields);

    public abstract Set<Class<? extends RealmModel>> getModelClasses();

    public abstract <E extends RealmModel> E copyOrUpdate(Realm realm, E object, boolean update,
            Map<RealmModel, RealmObjectProxy> cache, Set<ImportFlag> flags);

    public abstract void insert(Realm realm, RealmModel object, Map<RealmModel, Long> cache);

    public abstract void insert(Realm realm, Collection<? extends RealmModel> objects);

    public abstract <E extends RealmModel> E createDetachedCopy(E realmObject, int maxDepth,
            Map<RealmModel, RealmObjectProxy.CacheData<RealmModel>> cache);

    public abstract boolean transformerApplied();

    protected static void checkClass(Class<?> clazz) {
        if (clazz == null) {
            throw new NullPointerException("A class extending RealmObject must be provided");
        }
    }

    protected static RealmException getMissingProxyClassException(Class<?> clazz) {
        return new RealmException(clazz + " is not part of the schema for this Realm.");
    }
}
