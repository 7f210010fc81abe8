// Stand-in for Realm Java's io.realm.Realm (its native library can't load here): an in-memory object store per
// configuration name, with queries, transactions, copies in and out, and change listeners, doing that work for real.
package io.realm;

import android.content.Context;

import io.realm.annotations.PrimaryKey;

import java.io.Closeable;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.locks.ReentrantLock;

public class Realm extends BaseRealm implements Closeable {

    public interface Transaction {
        void execute(Realm realm);
    }

    private static Context applicationContext;

    final Store store;
    private final RealmConfiguration configuration;
    private boolean closed;

    private Realm(Store store, RealmConfiguration configuration) {
        this.store = store;
        this.configuration = configuration;
    }

    public static synchronized void init(Context context) {
        applicationContext = context.getApplicationContext();
    }

    public static Realm getInstance(RealmConfiguration configuration) {
        if (applicationContext == null) {
            throw new IllegalStateException("Call `Realm.init(Context)` before creating a RealmConfiguration");
        }
        // Each call builds a new Realm on the shared store, whereas Realm Java hands back one
        // reference-counted instance per thread and configuration, so here every instance needs
        // its own close.
        return new Realm(Store.open(configuration), configuration);
    }

    @Override
    public String getPath() {
        return store.name;
    }

    @Override
    public RealmSchema getSchema() {
        return new RealmSchema(store, configuration);
    }

    /** The store keeps the model objects themselves: there are no native tables to give. */
    io.realm.internal.Table getTable(Class<? extends RealmModel> clazz) {
        throw new UnsupportedOperationException("No native Realm table for " + clazz.getSimpleName() + ": the in-memory store keeps the objects themselves");
    }

    @Override
    public void checkIfValid() {
        if (closed) {
            throw new IllegalStateException("This Realm instance has already been closed, making it unusable.");
        }
    }

    public boolean isClosed() {
        return closed;
    }

    @Override
    public void close() {
        if (!closed) {
            closed = true;
            store.release();
        }
    }

    /** Changes reach the stored objects at once; listeners are told at each commit. */
    public void setAutoRefresh(boolean autoRefresh) {
    }

    /**
     * Does nothing, while Realm Java moves the instance to the latest version; here every instance
     * already reads the shared objects directly.
     */
    public void refresh() {
    }

    public boolean isInTransaction() {
        return store.writeLock.isHeldByCurrentThread();
    }

    public void beginTransaction() {
        // The lock is reentrant, so a nested beginTransaction on the same thread succeeds here,
        // whereas Realm Java throws IllegalStateException.
        store.writeLock.lock();
        store.beginSnapshot();
    }

    public void commitTransaction() {
        // With no transaction held by this thread, unlock throws IllegalMonitorStateException
        // rather than Realm Java's IllegalStateException.
        store.writeLock.unlock();
        store.notifyListeners();
    }

    public void cancelTransaction() {
        store.rollback();
        store.writeLock.unlock();
    }

    public void executeTransaction(Transaction transaction) {
        beginTransaction();
        try {
            transaction.execute(this);
        } catch (RuntimeException | Error e) {
            cancelTransaction();
            throw e;
        }
        commitTransaction();
    }

    public <E extends RealmModel> RealmQuery<E> where(Class<E> clazz) {
        store.checkModel(clazz);
        return new RealmQuery<>(this, clazz);
    }

    public <E extends RealmModel> E copyToRealm(E object, ImportFlag... flags) {
        checkWrite();
        // Import flags are ignored, and a null object gives null here, where Realm Java throws
        // IllegalArgumentException.
        return store.put(object, false, new IdentityHashMap<>());
    }

    public <E extends RealmModel> List<E> copyToRealm(Iterable<E> objects, ImportFlag... flags) {
        return copyAll(objects, false);
    }

    public <E extends RealmModel> E copyToRealmOrUpdate(E object, ImportFlag... flags) {
        checkWrite();
        store.checkPrimaryKey(object.getClass());
        return store.put(object, true, new IdentityHashMap<>());
    }

    public <E extends RealmModel> List<E> copyToRealmOrUpdate(Iterable<E> objects, ImportFlag... flags) {
        return copyAll(objects, true);
    }

    public void insertOrUpdate(RealmModel object) {
        checkWrite();
        store.put(object, store.primaryKey(object.getClass()) != null, new IdentityHashMap<>());
    }

    public void insertOrUpdate(Collection<? extends RealmModel> objects) {
        checkWrite();
        Map<Object, RealmModel> done = new IdentityHashMap<>();
        for (RealmModel object : objects) {
            store.put(object, store.primaryKey(object.getClass()) != null, done);
        }
    }

    private <E extends RealmModel> List<E> copyAll(Iterable<E> objects, boolean update) {
        checkWrite();
        Map<Object, RealmModel> done = new IdentityHashMap<>();
        List<E> result = new ArrayList<>();
        for (E object : objects) {
            if (update) {
                store.checkPrimaryKey(object.getClass());
            }
            result.add(store.put(object, update, done));
        }
        return result;
    }

    /** An unmanaged deep copy: later changes to it don't reach the store. */
    public <E extends RealmModel> E copyFromRealm(E object) {
        // No check is made that the object is managed and valid or that this Realm is open, while
        // Realm Java throws IllegalArgumentException for an unmanaged or invalid object.
        return Store.detach(object, new IdentityHashMap<>());
    }

    public <E extends RealmModel> List<E> copyFromRealm(Iterable<E> objects) {
        Map<Object, Object> done = new IdentityHashMap<>();
        List<E> result = new ArrayList<>();
        for (E object : objects) {
            result.add(Store.detach(object, done));
        }
        return result;
    }

    public void delete(Class<? extends RealmModel> clazz) {
        checkWrite();
        for (RealmModel row : store.rows(clazz)) {
            store.delete(row);
        }
    }

    void checkWrite() {
        if (closed) {
            throw new IllegalStateException("This Realm instance has already been closed, making it unusable.");
        }
        if (!isInTransaction()) {
            throw new IllegalStateException("Cannot modify managed objects outside of a write transaction.");
        }
    }

    /** The objects of one realm file (the configuration's name in the app's files folder), shared by every Realm opened on it. */
    static final class Store {
        /**
         * Stores are keyed by path and kept for the life of the process; nothing is written to
         * disk, so even a store not marked in-memory is lost when the process ends, unlike a Realm
         * file.
         */
        private static final Map<String, Store> STORES = new HashMap<>();
        private static final Map<Object, Store> MANAGED = new IdentityHashMap<>();
        private static final Map<Class<?>, List<Field>> FIELDS = new HashMap<>();

        final String name;
        final boolean inMemory;
        final List<Class<?>> modelClasses = new ArrayList<>();
        final ReentrantLock writeLock = new ReentrantLock();
        final List<RealmResults<?>> liveResults = new CopyOnWriteArrayList<>();
        private final Map<Class<?>, List<RealmModel>> tables = new HashMap<>();
        private Map<Class<?>, List<RealmModel>> snapshot;
        private long version;
        private int openCount;

        private Store(RealmConfiguration configuration, String path) {
            name = path;
            inMemory = configuration.inMemory;
            version = configuration.schemaVersion;
            modelClasses.addAll(configuration.modelClasses);
        }

        static Store open(RealmConfiguration configuration) {
            synchronized (STORES) {
                String path = new java.io.File(applicationContext.getFilesDir(), configuration.name).getPath();
                Store store = STORES.get(path);
                if (store == null) {
                    store = new Store(configuration, path);
                    STORES.put(path, store);
                    if (configuration.assetFile != null) {
                        store.fillFromAsset(configuration.assetFile);
                    }
                } else {
                    for (Class<?> c : configuration.modelClasses) {
                        if (!store.modelClasses.contains(c)) {
                            store.modelClasses.add(c);
                        }
                    }
                    if (store.version < configuration.schemaVersion) {
                        // A migration runs only when the version rises on a store already open in
                        // this process, and a missing one gives IllegalStateException, where Realm
                        // Java throws RealmMigrationNeededException; a lower version passes here.
                        if (configuration.migration == null) {
                            throw new IllegalStateException("Migration is required for " + configuration.name);
                        }
                        configuration.migration.migrate(new DynamicRealm(store), store.version, configuration.schemaVersion);
                        store.version = configuration.schemaVersion;
                    }
                }
                store.openCount++;
                return store;
            }
        }

        /** A new store starts with the rows of its asset, as Realm copies a bundled file on first open. */
        private void fillFromAsset(String assetFile) {
            try (java.io.Reader reader = new java.io.InputStreamReader(applicationContext.getAssets().open(assetFile), "UTF-8")) {
                com.google.gson.Gson gson = new com.google.gson.Gson();
                for (Map.Entry<String, com.google.gson.JsonElement> e : com.google.gson.JsonParser.parseReader(reader).getAsJsonObject().entrySet()) {
                    Class<?> clazz = modelClass(e.getKey());
                    for (com.google.gson.JsonElement row : e.getValue().getAsJsonArray()) {
                        RealmModel object = (RealmModel) gson.fromJson(row, clazz);
                        table(clazz).add(object);
                        synchronized (MANAGED) {
                            MANAGED.put(object, this);
                        }
                    }
                }
            } catch (java.io.IOException e) {
                throw new IllegalArgumentException("Can't read the asset " + assetFile, e);
            }
        }

        /** An in-memory store is dropped with its last open instance, as Realm does. */
        void release() {
            synchronized (STORES) {
                if (--openCount == 0 && inMemory) {
                    STORES.remove(name);
                    synchronized (MANAGED) {
                        for (List<RealmModel> rows : tables.values()) {
                            for (RealmModel row : rows) {
                                MANAGED.remove(row);
                            }
                        }
                    }
                }
            }
        }

        void checkModel(Class<?> clazz) {
            if (!modelClasses.contains(clazz)) {
                throw new IllegalArgumentException(clazz.getSimpleName() + " is not part of the schema for this Realm");
            }
        }

        Class<?> modelClass(String simpleName) {
            for (Class<?> c : modelClasses) {
                if (c.getSimpleName().equals(simpleName)) {
                    return c;
                }
            }
            return null;
        }

        synchronized List<RealmModel> rows(Class<?> clazz) {
            List<RealmModel> rows = tables.get(clazz);
            return rows == null ? new ArrayList<>() : new ArrayList<>(rows);
        }

        private List<RealmModel> table(Class<?> clazz) {
            checkModel(clazz);
            return tables.computeIfAbsent(clazz, c -> new ArrayList<>());
        }

        synchronized void beginSnapshot() {
            snapshot = new HashMap<>();
            for (Map.Entry<Class<?>, List<RealmModel>> e : tables.entrySet()) {
                snapshot.put(e.getKey(), new ArrayList<>(e.getValue()));
            }
        }

        /** Rows added or deleted in the transaction are undone (changed fields of kept rows stay). */
        synchronized void rollback() {
            synchronized (MANAGED) {
                for (List<RealmModel> rows : tables.values()) {
                    for (RealmModel row : rows) {
                        MANAGED.remove(row);
                    }
                }
                tables.clear();
                tables.putAll(snapshot);
                for (List<RealmModel> rows : tables.values()) {
                    for (RealmModel row : rows) {
                        MANAGED.put(row, this);
                    }
                }
            }
        }

        void notifyListeners() {
            for (RealmResults<?> results : liveResults) {
                results.postRefresh();
            }
        }

        static Store storeOf(Object object) {
            synchronized (MANAGED) {
                return MANAGED.get(object);
            }
        }

        static void deleteManaged(Object object) {
            Store store = storeOf(object);
            if (store == null) {
                throw new IllegalStateException("Object not managed by Realm, so it cannot be removed.");
            }
            if (!store.writeLock.isHeldByCurrentThread()) {
                throw new IllegalStateException("Cannot modify managed objects outside of a write transaction.");
            }
            store.delete(object);
        }

        synchronized void delete(Object row) {
            // The removed object stays readable afterwards, whereas reading a deleted Realm Java
            // object throws IllegalStateException.
            List<RealmModel> rows = tables.get(row.getClass());
            if (rows != null) {
                for (int i = 0; i < rows.size(); i++) {
                    if (rows.get(i) == row) {
                        rows.remove(i);
                        break;
                    }
                }
            }
            synchronized (MANAGED) {
                MANAGED.remove(row);
            }
        }

        Field primaryKey(Class<?> clazz) {
            for (Field f : fields(clazz)) {
                if (f.isAnnotationPresent(PrimaryKey.class)) {
                    return f;
                }
            }
            return null;
        }

        void checkPrimaryKey(Class<?> clazz) {
            if (primaryKey(clazz) == null) {
                throw new IllegalArgumentException("A RealmObject with no @PrimaryKey cannot be updated: " + clazz);
            }
        }

        @SuppressWarnings("unchecked")
        synchronized <E extends RealmModel> E put(E object, boolean update, Map<Object, RealmModel> done) {
            if (object == null) {
                return null;
            }
            if (storeOf(object) == this) {
                return object;
            }
            RealmModel copied = done.get(object);
            if (copied != null) {
                return (E) copied;
            }
            Class<?> clazz = object.getClass();
            List<RealmModel> table = table(clazz);
            Field pk = primaryKey(clazz);
            RealmModel target = null;
            if (pk != null) {
                Object key = get(pk, object);
                for (RealmModel row : table) {
                    if (RealmQuery.same(get(pk, row), key)) {
                        target = row;
                        break;
                    }
                }
                if (target != null && !update) {
                    // Realm Java throws RealmPrimaryKeyConstraintException for a duplicate key
                    // rather than IllegalArgumentException.
                    throw new IllegalArgumentException("Primary key value already exists: " + key);
                }
            }
            boolean isNew = target == null;
            if (isNew) {
                // The stored copy is a plain instance of the model class, where Realm Java returns
                // a generated proxy subclass, so it is not a RealmObjectProxy.
                target = (RealmModel) newInstance(clazz);
            }
            done.put(object, target);
            for (Field f : fields(clazz)) {
                set(f, target, copyIn(get(f, object), update, done));
            }
            if (isNew) {
                table.add(target);
                synchronized (MANAGED) {
                    MANAGED.put(target, this);
                }
            }
            return (E) target;
        }

        private Object copyIn(Object value, boolean update, Map<Object, RealmModel> done) {
            if (value instanceof RealmModel) {
                return put((RealmModel) value, update && primaryKey(value.getClass()) != null, done);
            }
            if (value instanceof List) {
                RealmList<Object> list = new RealmList<>();
                for (Object item : (List<?>) value) {
                    list.add(copyIn(item, update, done));
                }
                return list;
            }
            return value;
        }

        @SuppressWarnings("unchecked")
        static <E> E detach(E object, Map<Object, Object> done) {
            if (object == null) {
                return null;
            }
            Object copied = done.get(object);
            if (copied != null) {
                return (E) copied;
            }
            Object copy = newInstance(object.getClass());
            done.put(object, copy);
            for (Field f : fields(object.getClass())) {
                set(f, copy, detachValue(get(f, object), done));
            }
            return (E) copy;
        }

        private static Object detachValue(Object value, Map<Object, Object> done) {
            if (value instanceof RealmModel) {
                return detach(value, done);
            }
            if (value instanceof List) {
                RealmList<Object> list = new RealmList<>();
                for (Object item : (List<?>) value) {
                    list.add(detachValue(item, done));
                }
                return list;
            }
            return value;
        }

        private static Object newInstance(Class<?> clazz) {
            try {
                Constructor<?> constructor = clazz.getDeclaredConstructor();
                constructor.setAccessible(true);
                return constructor.newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("Could not create " + clazz, e);
            }
        }

        /** The stored fields of a model: every instance field but static, transient and synthetic ones. */
        static List<Field> fields(Class<?> clazz) {
            synchronized (FIELDS) {
                List<Field> fields = FIELDS.get(clazz);
                if (fields == null) {
                    fields = new ArrayList<>();
                    for (Class<?> c = clazz; c != null && c != RealmObject.class && c != Object.class; c = c.getSuperclass()) {
                        for (Field f : c.getDeclaredFields()) {
                            int m = f.getModifiers();
                            // Fields marked @Ignore are stored and copied too, unlike Realm Java,
                            // which leaves them out of the schema.
                            if (!Modifier.isStatic(m) && !Modifier.isTransient(m) && !f.isSynthetic()) {
                                f.setAccessible(true);
                                fields.add(f);
                            }
                        }
                    }
                    FIELDS.put(clazz, fields);
                }
                return fields;
            }
        }

        static Field field(Class<?> clazz, String name) {
            for (Field f : fields(clazz)) {
                if (f.getName().equals(name)) {
                    return f;
                }
            }
            return null;
        }

        /** A field path such as "colors.hexValue"; through a list it gives the list of values. */
        static Object read(Object object, String path) {
            Object value = object;
            for (String name : path.split("\\.")) {
                if (value == null) {
                    return null;
                }
                if (value instanceof List) {
                    List<Object> values = new ArrayList<>();
                    for (Object item : (List<?>) value) {
                        values.add(read(item, name));
                    }
                    value = values;
                    continue;
                }
                Field f = field(value.getClass(), name);
                if (f == null) {
                    throw new IllegalArgumentException("Invalid field name: '" + name + "' in " + value.getClass().getSimpleName());
                }
                value = get(f, value);
            }
            return value;
        }

        private static Object get(Field f, Object object) {
            try {
                return f.get(object);
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }

        private static void set(Field f, Object object, Object value) {
            try {
                f.set(object, value);
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
