// Shared work of the stand-ins for the Realm processor's generated proxies (io.realm.ImageRealmProxy and its siblings): Realm's
// native tables can't load here, so a proxy's schema is read from its model's fields, and its copies and inserts hand
// the model to the in-memory Realm, which stores the model objects themselves.
package io.realm;

import io.realm.annotations.PrimaryKey;
import io.realm.internal.OsObjectSchemaInfo;
import io.realm.internal.RealmObjectProxy;

import java.lang.reflect.Field;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

final class GeneratedProxies {

    private GeneratedProxies() {
    }

    /** The model's object schema under its simple name: one property per stored field, links named by their class. */
    static OsObjectSchemaInfo schemaOf(Class<? extends RealmModel> model) {
        List<Field> fields = Realm.Store.fields(model);
        OsObjectSchemaInfo.Builder builder = new OsObjectSchemaInfo.Builder(model.getSimpleName(), fields.size(), 0);
        for (Field f : fields) {
            Class<?> type = f.getType();
            Class<?> listed = listedModel(f);
            if (RealmModel.class.isAssignableFrom(type)) {
                builder.addPersistedLinkProperty(f.getName(), RealmFieldType.OBJECT, type.getSimpleName());
            } else if (listed != null) {
                builder.addPersistedLinkProperty(f.getName(), RealmFieldType.LIST, listed.getSimpleName());
            } else {
                builder.addPersistedProperty(f.getName(), fieldType(type), f.isAnnotationPresent(PrimaryKey.class), false, type.isPrimitive());
            }
        }
        return builder.build();
    }

    private static RealmFieldType fieldType(Class<?> type) {
        if (type == String.class) {
            return RealmFieldType.STRING;
        } else if (type == boolean.class || type == Boolean.class) {
            return RealmFieldType.BOOLEAN;
        } else if (type == float.class || type == Float.class) {
            return RealmFieldType.FLOAT;
        } else if (type == double.class || type == Double.class) {
            return RealmFieldType.DOUBLE;
        } else if (type == Date.class) {
            return RealmFieldType.DATE;
        } else if (type == byte[].class) {
            return RealmFieldType.BINARY;
        } else if (List.class.isAssignableFrom(type)) {
            return RealmFieldType.LIST;
        }
        return RealmFieldType.INTEGER;
    }

    /** The model class a list field links to, or null for a field that is no list of models. */
    private static Class<?> listedModel(Field f) {
        Type type = f.getGenericType();
        if (List.class.isAssignableFrom(f.getType()) && type instanceof ParameterizedType) {
            Type item = ((ParameterizedType) type).getActualTypeArguments()[0];
            if (item instanceof Class && RealmModel.class.isAssignableFrom((Class<?>) item)) {
                return (Class<?>) item;
            }
        }
        return null;
    }

    /** Binds a new proxy to the thread's object context, as a generated proxy's realm$injectObjectContext does. */
    static <E extends RealmModel> ProxyState<E> bind(E proxy) {
        BaseRealm.ObjectContext context = BaseRealm.objectContextThreadLocal.get();
        ProxyState<E> state = new ProxyState<>(proxy);
        state.setRealm$realm(context.getRealm());
        state.setRow$realm(context.getRow());
        state.setAcceptDefaultValue$realm(context.getAcceptDefaultValue());
        state.setExcludeFields$realm(context.getExcludeFields());
        return state;
    }

    /** Updates the stored object with the same primary key when asked and the model has one; else copies it in. */
    static <E extends RealmModel> E copyOrUpdate(Realm realm, E object, boolean update) {
        return update && realm.store.primaryKey(object.getClass()) != null ? realm.copyToRealmOrUpdate(object) : realm.copyToRealm(object);
    }

    /** Stores the object and gives its row: its place in its class's table. */
    static long insert(Realm realm, RealmModel object, Map<RealmModel, Long> cache) {
        RealmModel stored = realm.copyToRealm(object);
        List<RealmModel> rows = realm.store.rows(stored.getClass());
        long row = -1L;
        for (int i = 0; i < rows.size() && row < 0; i++) {
            if (rows.get(i) == stored) {
                row = i;
            }
        }
        cache.put(object, row);
        return row;
    }

    static void insert(Realm realm, Iterator<? extends RealmModel> objects, Map<RealmModel, Long> cache) {
        while (objects.hasNext()) {
            RealmModel object = objects.next();
            if (!cache.containsKey(object)) {
                insert(realm, object, cache);
            }
        }
    }

    /** An unmanaged copy of the model's fields; links deeper than maxDepth are left null. */
    @SuppressWarnings("unchecked")
    static <E extends RealmModel> E createDetachedCopy(E object, int currentDepth, int maxDepth, Map<RealmModel, RealmObjectProxy.CacheData<RealmModel>> cache) {
        if (currentDepth > maxDepth || object == null) {
            return null;
        }
        RealmObjectProxy.CacheData<RealmModel> cached = cache.get(object);
        if (cached != null && currentDepth >= cached.minDepth) {
            return (E) cached.object;
        }
        Class<?> model = object instanceof RealmObjectProxy ? object.getClass().getSuperclass() : object.getClass();
        try {
            E copy;
            if (cached == null) {
                java.lang.reflect.Constructor<?> constructor = model.getDeclaredConstructor();
                constructor.setAccessible(true);
                copy = (E) constructor.newInstance();
                cache.put(object, new RealmObjectProxy.CacheData<>(currentDepth, copy));
            } else {
                copy = (E) cached.object;
                cached.minDepth = currentDepth;
            }
            for (Field f : Realm.Store.fields(model)) {
                Object value = f.get(object);
                if (value instanceof RealmModel) {
                    value = createDetachedCopy((RealmModel) value, currentDepth + 1, maxDepth, cache);
                } else if (value instanceof List && listedModel(f) != null && currentDepth == maxDepth) {
                    value = null;
                } else if (value instanceof List) {
                    RealmList<Object> list = new RealmList<>();
                    for (Object item : (List<?>) value) {
                        list.add(item instanceof RealmModel ? createDetachedCopy((RealmModel) item, currentDepth + 1, maxDepth, cache) : item);
                    }
                    value = list;
                }
                f.set(copy, value);
            }
            return copy;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Could not copy " + model, e);
        }
    }
}
