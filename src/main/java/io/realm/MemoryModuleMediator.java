package io.realm;

import com.brivirel.coloring_book.data.model.social.local.CustomMessage;
import com.brivirel.coloring_book.data.model.social.local.Info;
import com.brivirel.coloring_book.data.model.social.local.Media;
import com.brivirel.coloring_book.data.model.social.local.Notification;
import com.brivirel.coloring_book.data.model.social.local.RefPath;
import com.brivirel.coloring_book.data.model.social.local.Reference;
import com.brivirel.coloring_book.data.model.social.local.User;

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

/**
 * Dispatches seven model classes through the same chain of exact class comparisons in every
 * method. Adding or removing a model means updating the set, the schema map, the name chain and
 * every dispatch chain together. A class left out of any one chain reaches the shared throw there.
 */
@RealmModule
class MemoryModuleMediator extends io.realm.internal.RealmProxyMediator {

    private static final Set<Class<? extends RealmModel>> modelClasses;
    static {
        // Capacity 7 matches the number of classes added below.
        Set<Class<? extends RealmModel>> m = new HashSet<Class<? extends RealmModel>>(7);
        m.add(User.class);
        m.add(Notification.class);
        m.add(Media.class);
        m.add(RefPath.class);
        m.add(Info.class);
        m.add(Reference.class);
        m.add(CustomMessage.class);
        // Read-only so getModelClasses() can return this one set to every caller without copying it.
        modelClasses = Collections.unmodifiableSet(m);
    }

    @Override
    public Map<Class<? extends RealmModel>, OsObjectSchemaInfo> getExpectedObjectSchemaInfoMap() {
        // One entry per class in modelClasses, keyed by the model class rather than its proxy.
        Map<Class<? extends RealmModel>, OsObjectSchemaInfo> map = new HashMap<Class<? extends RealmModel>, OsObjectSchemaInfo>(7);
        map.put(User.class, l2.getExpectedObjectSchemaInfo());
        map.put(Notification.class, d2.getExpectedObjectSchemaInfo());
        map.put(Media.class, b2.getExpectedObjectSchemaInfo());
        map.put(RefPath.class, f2.getExpectedObjectSchemaInfo());
        map.put(Info.class, z1.getExpectedObjectSchemaInfo());
        map.put(Reference.class, h2.getExpectedObjectSchemaInfo());
        map.put(CustomMessage.class, v1.getExpectedObjectSchemaInfo());
        return map;
    }

    @Override
    public String getSimpleClassNameImpl(Class<? extends RealmModel> clazz) {
        io.realm.internal.RealmProxyMediator.checkClass(clazz);
        // This chain takes no superclass step, so passing a proxy class instead of the model class
        // falls through to the throw.
        if (clazz.equals(User.class)) {
            return "User";
        } else if (clazz.equals(Notification.class)) {
            return "Notification";
        } else if (clazz.equals(Media.class)) {
            return "Media";
        } else if (clazz.equals(RefPath.class)) {
            return "RefPath";
        } else if (clazz.equals(Info.class)) {
            return "Info";
        } else if (clazz.equals(Reference.class)) {
            return "Reference";
        } else if (clazz.equals(CustomMessage.class)) {
            return "CustomMessage";
        }
        throw io.realm.internal.RealmProxyMediator.getMissingProxyClassException(clazz);
    }

    @Override
    public io.realm.internal.ColumnInfo createColumnInfo(Class<? extends RealmModel> clazz, OsSchemaInfo osSchemaInfo) {
        io.realm.internal.RealmProxyMediator.checkClass(clazz);
        if (clazz.equals(User.class)) {
            return l2.createColumnInfo(osSchemaInfo);
        } else if (clazz.equals(Notification.class)) {
            return d2.createColumnInfo(osSchemaInfo);
        } else if (clazz.equals(Media.class)) {
            return b2.createColumnInfo(osSchemaInfo);
        } else if (clazz.equals(RefPath.class)) {
            return f2.createColumnInfo(osSchemaInfo);
        } else if (clazz.equals(Info.class)) {
            return z1.createColumnInfo(osSchemaInfo);
        } else if (clazz.equals(Reference.class)) {
            return h2.createColumnInfo(osSchemaInfo);
        } else if (clazz.equals(CustomMessage.class)) {
            return v1.createColumnInfo(osSchemaInfo);
        }
        throw io.realm.internal.RealmProxyMediator.getMissingProxyClassException(clazz);
    }

    @Override
    public Set<Class<? extends RealmModel>> getModelClasses() {
        return modelClasses;
    }

    @Override
    public <E extends RealmModel> E newInstance(Class<E> clazz, Object baseRealm, io.realm.internal.Row row, io.realm.internal.ColumnInfo columnInfo, boolean acceptDefaultValue, List<String> excludeFields) {
        // The context is filled before any constructor below runs, so each new instance sees it.
        // The finally call runs on every path, including the throw for an unrecognised class.
        final BaseRealm.ObjectContext objectContext = BaseRealm.objectContextThreadLocal.get();
        try {
            objectContext.set((BaseRealm) baseRealm, row, columnInfo, acceptDefaultValue, excludeFields);
            io.realm.internal.RealmProxyMediator.checkClass(clazz);
            if (clazz.equals(User.class)) {
                return clazz.cast(new l2());
            } else if (clazz.equals(Notification.class)) {
                return clazz.cast(new d2());
            } else if (clazz.equals(Media.class)) {
                return clazz.cast(new b2());
            } else if (clazz.equals(RefPath.class)) {
                return clazz.cast(new f2());
            } else if (clazz.equals(Info.class)) {
                return clazz.cast(new z1());
            } else if (clazz.equals(Reference.class)) {
                return clazz.cast(new h2());
            } else if (clazz.equals(CustomMessage.class)) {
                return clazz.cast(new v1());
            }
            throw io.realm.internal.RealmProxyMediator.getMissingProxyClassException(clazz);
        } finally {
            objectContext.clear();
        }
    }

    @Override
    public <E extends RealmModel> E copyOrUpdate(Realm realm, E obj, boolean update, Map<RealmModel, RealmObjectProxy> cache, Set<ImportFlag> flags) {
        // Proxy instances are subclasses of their model, so their superclass is the class to
        // match. Unmanaged objects are matched on their own class.
        Class<?> clazz = (obj instanceof RealmObjectProxy) ? obj.getClass().getSuperclass() : obj.getClass();

        if (clazz.equals(User.class)) {
            //noinspection unchecked
            return (E) clazz.cast(l2.copyOrUpdate(realm, (l2.a) realm.getSchema().getColumnInfo(User.class), (User) obj, update, cache, flags));
        } else if (clazz.equals(Notification.class)) {
            //noinspection unchecked
            return (E) clazz.cast(d2.copyOrUpdate(realm, (d2.a) realm.getSchema().getColumnInfo(Notification.class), (Notification) obj, update, cache, flags));
        } else if (clazz.equals(Media.class)) {
            //noinspection unchecked
            return (E) clazz.cast(b2.copyOrUpdate(realm, (b2.a) realm.getSchema().getColumnInfo(Media.class), (Media) obj, update, cache, flags));
        } else if (clazz.equals(RefPath.class)) {
            //noinspection unchecked
            return (E) clazz.cast(f2.copyOrUpdate(realm, (f2.a) realm.getSchema().getColumnInfo(RefPath.class), (RefPath) obj, update, cache, flags));
        } else if (clazz.equals(Info.class)) {
            //noinspection unchecked
            return (E) clazz.cast(z1.copyOrUpdate(realm, (z1.a) realm.getSchema().getColumnInfo(Info.class), (Info) obj, update, cache, flags));
        } else if (clazz.equals(Reference.class)) {
            //noinspection unchecked
            return (E) clazz.cast(h2.copyOrUpdate(realm, (h2.a) realm.getSchema().getColumnInfo(Reference.class), (Reference) obj, update, cache, flags));
        } else if (clazz.equals(CustomMessage.class)) {
            //noinspection unchecked
            return (E) clazz.cast(v1.copyOrUpdate(realm, (v1.a) realm.getSchema().getColumnInfo(CustomMessage.class), (CustomMessage) obj, update, cache, flags));
        }
        throw io.realm.internal.RealmProxyMediator.getMissingProxyClassException(clazz);
    }

    @Override
    public void insert(Realm realm, RealmModel object, Map<RealmModel, Long> cache) {
        Class<?> clazz = (object instanceof RealmObjectProxy) ? object.getClass().getSuperclass() : object.getClass();

        if (clazz.equals(User.class)) {
            l2.insert(realm, (User) object, cache);
        } else if (clazz.equals(Notification.class)) {
            d2.insert(realm, (Notification) object, cache);
        } else if (clazz.equals(Media.class)) {
            b2.insert(realm, (Media) object, cache);
        } else if (clazz.equals(RefPath.class)) {
            f2.insert(realm, (RefPath) object, cache);
        } else if (clazz.equals(Info.class)) {
            z1.insert(realm, (Info) object, cache);
        } else if (clazz.equals(Reference.class)) {
            h2.insert(realm, (Reference) object, cache);
        } else if (clazz.equals(CustomMessage.class)) {
            v1.insert(realm, (CustomMessage) object, cache);
        } else {
            throw io.realm.internal.RealmProxyMediator.getMissingProxyClassException(clazz);
        }
    }

    @Override
    public void insert(Realm realm, Collection<? extends RealmModel> objects) {
        Iterator<? extends RealmModel> iterator = objects.iterator();
        RealmModel object = null;
        // Sized to the collection and shared between the first single insert and the bulk insert
        // of the remaining elements.
        Map<RealmModel, Long> cache = new HashMap<RealmModel, Long>(objects.size());
        while (iterator.hasNext()) {
            object = iterator.next();
            Class<?> clazz = (object instanceof RealmObjectProxy) ? object.getClass().getSuperclass() : object.getClass();

            if (clazz.equals(User.class)) {
                l2.insert(realm, (User) object, cache);
            } else if (clazz.equals(Notification.class)) {
                d2.insert(realm, (Notification) object, cache);
            } else if (clazz.equals(Media.class)) {
                b2.insert(realm, (Media) object, cache);
            } else if (clazz.equals(RefPath.class)) {
                f2.insert(realm, (RefPath) object, cache);
            } else if (clazz.equals(Info.class)) {
                z1.insert(realm, (Info) object, cache);
            } else if (clazz.equals(Reference.class)) {
                h2.insert(realm, (Reference) object, cache);
            } else if (clazz.equals(CustomMessage.class)) {
                v1.insert(realm, (CustomMessage) object, cache);
            } else {
                throw io.realm.internal.RealmProxyMediator.getMissingProxyClassException(clazz);
            }
            // This break is unconditional, so the loop body runs at most once. It handles only the
            // first element, or nothing for an empty collection.
            break;
        }
        // All remaining elements go to the bulk method picked by the first element's class,
        // without being checked one by one here. With zero or one element this block is skipped.
        if (iterator.hasNext()) {
            Class<?> clazz = object instanceof RealmObjectProxy ? object.getClass().getSuperclass() : object.getClass();
            if (clazz.equals(User.class)) {
                l2.insert(realm, iterator, cache);
            } else if (clazz.equals(Notification.class)) {
                d2.insert(realm, iterator, cache);
            } else if (clazz.equals(Media.class)) {
                b2.insert(realm, iterator, cache);
            } else if (clazz.equals(RefPath.class)) {
                f2.insert(realm, iterator, cache);
            } else if (clazz.equals(Info.class)) {
                z1.insert(realm, iterator, cache);
            } else if (clazz.equals(Reference.class)) {
                h2.insert(realm, iterator, cache);
            } else if (clazz.equals(CustomMessage.class)) {
                v1.insert(realm, iterator, cache);
            } else {
                throw io.realm.internal.RealmProxyMediator.getMissingProxyClassException(clazz);
            }
        }
    }

    @Override
    public <E extends RealmModel> E createDetachedCopy(E realmObject, int maxDepth, Map<RealmModel, RealmObjectProxy.CacheData<RealmModel>> cache) {
        // The superclass is taken with no proxy check, so only proxy instances match. An unmanaged
        // model object resolves to its parent class and reaches the throw.
        Class<?> clazz = realmObject.getClass().getSuperclass();

        // Each copy starts at depth 0 and is bounded by the caller's maxDepth. The cache is passed
        // through so every call shares the same map.
        if (clazz.equals(User.class)) {
            //noinspection unchecked
            return (E) clazz.cast(l2.createDetachedCopy((User) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(Notification.class)) {
            //noinspection unchecked
            return (E) clazz.cast(d2.createDetachedCopy((Notification) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(Media.class)) {
            //noinspection unchecked
            return (E) clazz.cast(b2.createDetachedCopy((Media) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(RefPath.class)) {
            //noinspection unchecked
            return (E) clazz.cast(f2.createDetachedCopy((RefPath) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(Info.class)) {
            //noinspection unchecked
            return (E) clazz.cast(z1.createDetachedCopy((Info) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(Reference.class)) {
            //noinspection unchecked
            return (E) clazz.cast(h2.createDetachedCopy((Reference) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(CustomMessage.class)) {
            //noinspection unchecked
            return (E) clazz.cast(v1.createDetachedCopy((CustomMessage) realmObject, 0, maxDepth, cache));
        }
        throw io.realm.internal.RealmProxyMediator.getMissingProxyClassException(clazz);
    }

    @Override
    public boolean transformerApplied() {
        return true;
    }
}
