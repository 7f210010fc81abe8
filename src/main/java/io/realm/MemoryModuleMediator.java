/*
 * Routes Realm's per-class requests for seven model classes, User, Notification, Media, RefPath,
 * Info, Reference and CustomMessage, to the static methods of the proxy class named after each.
 * Every dispatching method walks an if-else chain over these classes in the same order and
 * delegates on the first equals match, or throws the exception from getMissingProxyClassException.
 * copyOrUpdate and insert take an object's model class from its runtime class, stepping to the
 * superclass for a RealmObjectProxy. Shared state is the read-only modelClasses set and, inside
 * newInstance, BaseRealm's ObjectContext. The collection insert keeps one cache across all its
 * elements.
 */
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

@RealmModule
class MemoryModuleMediator extends io.realm.internal.RealmProxyMediator {

    /**
     * Seven entries, one per class handled by the chains below. Being a HashSet, its iteration
     * order need not follow the order of the add calls, so callers iterating it get no fixed
     * order.
     */
    private static final Set<Class<? extends RealmModel>> modelClasses;
    static {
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
        // Rebuilt on every call, so each caller gets its own map, and capacity 7 matches the seven
        // puts. Keys are the model classes; values are the schema info each matching proxy
        // expects.
        Map<Class<? extends RealmModel>, OsObjectSchemaInfo> map = new HashMap<Class<? extends RealmModel>, OsObjectSchemaInfo>(7);
        map.put(User.class, UserRealmProxy.getExpectedObjectSchemaInfo());
        map.put(Notification.class, NotificationRealmProxy.getExpectedObjectSchemaInfo());
        map.put(Media.class, MediaRealmProxy.getExpectedObjectSchemaInfo());
        map.put(RefPath.class, RefPathRealmProxy.getExpectedObjectSchemaInfo());
        map.put(Info.class, InfoRealmProxy.getExpectedObjectSchemaInfo());
        map.put(Reference.class, ReferenceRealmProxy.getExpectedObjectSchemaInfo());
        map.put(CustomMessage.class, CustomMessageRealmProxy.getExpectedObjectSchemaInfo());
        return map;
    }

    @Override
    public String getSimpleClassNameImpl(Class<? extends RealmModel> clazz) {
        // Only an exact equals match counts, so a class that passes checkClass but is none of the
        // seven reaches the throw. Each name returned is a fixed literal.
        io.realm.internal.RealmProxyMediator.checkClass(clazz);
        // The seven classes are distinct, so test order affects only how many comparisons run:
        // User matches on the first, CustomMessage only after seven.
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
            // Each proxy builds its column info from the osSchemaInfo passed in, and the mediator
            // stores nothing between calls.
            return UserRealmProxy.createColumnInfo(osSchemaInfo);
        } else if (clazz.equals(Notification.class)) {
            return NotificationRealmProxy.createColumnInfo(osSchemaInfo);
        } else if (clazz.equals(Media.class)) {
            return MediaRealmProxy.createColumnInfo(osSchemaInfo);
        } else if (clazz.equals(RefPath.class)) {
            return RefPathRealmProxy.createColumnInfo(osSchemaInfo);
        } else if (clazz.equals(Info.class)) {
            return InfoRealmProxy.createColumnInfo(osSchemaInfo);
        } else if (clazz.equals(Reference.class)) {
            return ReferenceRealmProxy.createColumnInfo(osSchemaInfo);
        } else if (clazz.equals(CustomMessage.class)) {
            return CustomMessageRealmProxy.createColumnInfo(osSchemaInfo);
        }
        throw io.realm.internal.RealmProxyMediator.getMissingProxyClassException(clazz);
    }

    @Override
    public Set<Class<? extends RealmModel>> getModelClasses() {
        return modelClasses;
    }

    @Override
    public <E extends RealmModel> E newInstance(Class<E> clazz, Object baseRealm, io.realm.internal.Row row, io.realm.internal.ColumnInfo columnInfo, boolean acceptDefaultValue, List<String> excludeFields) {
        // Fetched before the try so the finally block always has the context to clear.
        final BaseRealm.ObjectContext objectContext = BaseRealm.objectContextThreadLocal.get();
        try {
            // Filled before any proxy constructor runs, so code reading this context during
            // construction sees this realm, row, column info, default-value flag and excluded
            // fields.
            objectContext.set((BaseRealm) baseRealm, row, columnInfo, acceptDefaultValue, excludeFields);
            io.realm.internal.RealmProxyMediator.checkClass(clazz);
            if (clazz.equals(User.class)) {
                return clazz.cast(new UserRealmProxy());
            } else if (clazz.equals(Notification.class)) {
                return clazz.cast(new NotificationRealmProxy());
            } else if (clazz.equals(Media.class)) {
                return clazz.cast(new MediaRealmProxy());
            } else if (clazz.equals(RefPath.class)) {
                return clazz.cast(new RefPathRealmProxy());
            } else if (clazz.equals(Info.class)) {
                return clazz.cast(new InfoRealmProxy());
            } else if (clazz.equals(Reference.class)) {
                return clazz.cast(new ReferenceRealmProxy());
            } else if (clazz.equals(CustomMessage.class)) {
                return clazz.cast(new CustomMessageRealmProxy());
            }
            // Thrown inside the try, so the context is still cleared when the class matches none
            // of the seven.
            throw io.realm.internal.RealmProxyMediator.getMissingProxyClassException(clazz);
        } finally {
            // Clearing on every exit keeps a failed or finished call from leaving its realm and
            // row in the context for the next use.
            objectContext.clear();
        }
    }

    @Override
    public <E extends RealmModel> E copyOrUpdate(Realm realm, E obj, boolean update, Map<RealmModel, RealmObjectProxy> cache, Set<ImportFlag> flags) {
        // For a RealmObjectProxy the superclass of its runtime class is compared, otherwise the
        // runtime class itself, so an unmanaged User is matched by its own class.
        Class<?> clazz = (obj instanceof RealmObjectProxy) ? obj.getClass().getSuperclass() : obj.getClass();

        // Each branch looks up that class's column info in the realm's schema and casts it to the
        // proxy's own ColumnInfo type; update, cache and flags pass through as given.
        if (clazz.equals(User.class)) {
            //noinspection unchecked
            return (E) clazz.cast(UserRealmProxy.copyOrUpdate(realm, (UserRealmProxy.UserColumnInfo) realm.getSchema().getColumnInfo(User.class), (User) obj, update, cache, flags));
        } else if (clazz.equals(Notification.class)) {
            //noinspection unchecked
            return (E) clazz.cast(NotificationRealmProxy.copyOrUpdate(realm, (NotificationRealmProxy.NotificationColumnInfo) realm.getSchema().getColumnInfo(Notification.class), (Notification) obj, update, cache, flags));
        } else if (clazz.equals(Media.class)) {
            //noinspection unchecked
            return (E) clazz.cast(MediaRealmProxy.copyOrUpdate(realm, (MediaRealmProxy.MediaColumnInfo) realm.getSchema().getColumnInfo(Media.class), (Media) obj, update, cache, flags));
        } else if (clazz.equals(RefPath.class)) {
            //noinspection unchecked
            return (E) clazz.cast(RefPathRealmProxy.copyOrUpdate(realm, (RefPathRealmProxy.RefPathColumnInfo) realm.getSchema().getColumnInfo(RefPath.class), (RefPath) obj, update, cache, flags));
        } else if (clazz.equals(Info.class)) {
            //noinspection unchecked
            return (E) clazz.cast(InfoRealmProxy.copyOrUpdate(realm, (InfoRealmProxy.InfoColumnInfo) realm.getSchema().getColumnInfo(Info.class), (Info) obj, update, cache, flags));
        } else if (clazz.equals(Reference.class)) {
            //noinspection unchecked
            return (E) clazz.cast(ReferenceRealmProxy.copyOrUpdate(realm, (ReferenceRealmProxy.ReferenceColumnInfo) realm.getSchema().getColumnInfo(Reference.class), (Reference) obj, update, cache, flags));
        } else if (clazz.equals(CustomMessage.class)) {
            //noinspection unchecked
            return (E) clazz.cast(CustomMessageRealmProxy.copyOrUpdate(realm, (CustomMessageRealmProxy.CustomMessageColumnInfo) realm.getSchema().getColumnInfo(CustomMessage.class), (CustomMessage) obj, update, cache, flags));
        }
        // Reached for any class outside the seven, after all seven comparisons fail.
        throw io.realm.internal.RealmProxyMediator.getMissingProxyClassException(clazz);
    }

    @Override
    public void insert(Realm realm, RealmModel object, Map<RealmModel, Long> cache) {
        // Resolves the class the same way as copyOrUpdate. The caller's cache map is passed on as
        // given, so single inserts that reuse one map share its entries.
        Class<?> clazz = (object instanceof RealmObjectProxy) ? object.getClass().getSuperclass() : object.getClass();

        if (clazz.equals(User.class)) {
            UserRealmProxy.insert(realm, (User) object, cache);
        } else if (clazz.equals(Notification.class)) {
            NotificationRealmProxy.insert(realm, (Notification) object, cache);
        } else if (clazz.equals(Media.class)) {
            MediaRealmProxy.insert(realm, (Media) object, cache);
        } else if (clazz.equals(RefPath.class)) {
            RefPathRealmProxy.insert(realm, (RefPath) object, cache);
        } else if (clazz.equals(Info.class)) {
            InfoRealmProxy.insert(realm, (Info) object, cache);
        } else if (clazz.equals(Reference.class)) {
            ReferenceRealmProxy.insert(realm, (Reference) object, cache);
        } else if (clazz.equals(CustomMessage.class)) {
            CustomMessageRealmProxy.insert(realm, (CustomMessage) object, cache);
        } else {
            throw io.realm.internal.RealmProxyMediator.getMissingProxyClassException(clazz);
        }
    }

    @Override
    public void insert(Realm realm, Collection<? extends RealmModel> objects) {
        Iterator<? extends RealmModel> iterator = objects.iterator();
        RealmModel object = null;
        // One cache serves the whole call, for the first element and the bulk remainder alike,
        // sized to the element count. An empty collection skips both the loop and the check below.
        Map<RealmModel, Long> cache = new HashMap<RealmModel, Long>(objects.size());
        // Despite the while, the body runs at most once because of the unconditional break after
        // the chain. It either inserts the first element singly or throws for an unknown class.
        while (iterator.hasNext()) {
            object = iterator.next();
            Class<?> clazz = (object instanceof RealmObjectProxy) ? object.getClass().getSuperclass() : object.getClass();

            if (clazz.equals(User.class)) {
                UserRealmProxy.insert(realm, (User) object, cache);
            } else if (clazz.equals(Notification.class)) {
                NotificationRealmProxy.insert(realm, (Notification) object, cache);
            } else if (clazz.equals(Media.class)) {
                MediaRealmProxy.insert(realm, (Media) object, cache);
            } else if (clazz.equals(RefPath.class)) {
                RefPathRealmProxy.insert(realm, (RefPath) object, cache);
            } else if (clazz.equals(Info.class)) {
                InfoRealmProxy.insert(realm, (Info) object, cache);
            } else if (clazz.equals(Reference.class)) {
                ReferenceRealmProxy.insert(realm, (Reference) object, cache);
            } else if (clazz.equals(CustomMessage.class)) {
                CustomMessageRealmProxy.insert(realm, (CustomMessage) object, cache);
            } else {
                throw io.realm.internal.RealmProxyMediator.getMissingProxyClassException(clazz);
            }
            break;
        }
        // Trace for [u1, u2, u3], all User: u1 went in singly above, hasNext is true, and
        // UserRealmProxy receives the iterator positioned at u2 to insert u2 and u3. With one
        // element, hasNext is false and nothing more happens.
        if (iterator.hasNext()) {
            // object still holds the first element, so the proxy for the remaining elements is
            // chosen from the first element's class alone; later elements are not checked here.
            Class<?> clazz = object instanceof RealmObjectProxy ? object.getClass().getSuperclass() : object.getClass();
            if (clazz.equals(User.class)) {
                UserRealmProxy.insert(realm, iterator, cache);
            } else if (clazz.equals(Notification.class)) {
                NotificationRealmProxy.insert(realm, iterator, cache);
            } else if (clazz.equals(Media.class)) {
                MediaRealmProxy.insert(realm, iterator, cache);
            } else if (clazz.equals(RefPath.class)) {
                RefPathRealmProxy.insert(realm, iterator, cache);
            } else if (clazz.equals(Info.class)) {
                InfoRealmProxy.insert(realm, iterator, cache);
            } else if (clazz.equals(Reference.class)) {
                ReferenceRealmProxy.insert(realm, iterator, cache);
            } else if (clazz.equals(CustomMessage.class)) {
                CustomMessageRealmProxy.insert(realm, iterator, cache);
            } else {
                throw io.realm.internal.RealmProxyMediator.getMissingProxyClassException(clazz);
            }
        }
    }

    @Override
    public <E extends RealmModel> E createDetachedCopy(E realmObject, int maxDepth, Map<RealmModel, RealmObjectProxy.CacheData<RealmModel>> cache) {
        // No instanceof test here: the superclass of the runtime class is always compared, so the
        // object must be an instance of a direct subclass of one of the seven.
        Class<?> clazz = realmObject.getClass().getSuperclass();

        // Every branch starts the copy at depth 0 and passes maxDepth and the caller's cache
        // unchanged.
        if (clazz.equals(User.class)) {
            //noinspection unchecked
            return (E) clazz.cast(UserRealmProxy.createDetachedCopy((User) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(Notification.class)) {
            //noinspection unchecked
            return (E) clazz.cast(NotificationRealmProxy.createDetachedCopy((Notification) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(Media.class)) {
            //noinspection unchecked
            return (E) clazz.cast(MediaRealmProxy.createDetachedCopy((Media) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(RefPath.class)) {
            //noinspection unchecked
            return (E) clazz.cast(RefPathRealmProxy.createDetachedCopy((RefPath) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(Info.class)) {
            //noinspection unchecked
            return (E) clazz.cast(InfoRealmProxy.createDetachedCopy((Info) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(Reference.class)) {
            //noinspection unchecked
            return (E) clazz.cast(ReferenceRealmProxy.createDetachedCopy((Reference) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(CustomMessage.class)) {
            //noinspection unchecked
            return (E) clazz.cast(CustomMessageRealmProxy.createDetachedCopy((CustomMessage) realmObject, 0, maxDepth, cache));
        }
        throw io.realm.internal.RealmProxyMediator.getMissingProxyClassException(clazz);
    }

    @Override
    public boolean transformerApplied() {
        // Returns a fixed true, and nothing in this class reads it.
        return true;
    }
}
