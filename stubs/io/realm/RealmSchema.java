// Stand-in for Realm Java's io.realm.RealmSchema: the tables of an in-memory store, by model class name.
package io.realm;

import io.realm.internal.ColumnInfo;
import io.realm.internal.OsSchemaInfo;
import io.realm.internal.RealmProxyMediator;

public class RealmSchema {
    private final Realm.Store store;
    private final RealmConfiguration configuration;

    RealmSchema(Realm.Store store) {
        this(store, null);
    }

    RealmSchema(Realm.Store store, RealmConfiguration configuration) {
        this.store = store;
        this.configuration = configuration;
    }

    /** A model's column info, made as Realm makes it: by the generated mediator of the configuration's module that holds it. */
    ColumnInfo getColumnInfo(Class<? extends RealmModel> clazz) {
        for (Object module : configuration.modules) {
            try {
                java.lang.reflect.Constructor<?> constructor = Class.forName("io.realm." + module.getClass().getSimpleName() + "Mediator").getDeclaredConstructor();
                constructor.setAccessible(true);
                RealmProxyMediator mediator = (RealmProxyMediator) constructor.newInstance();
                if (mediator.getModelClasses().contains(clazz)) {
                    return mediator.createColumnInfo(clazz, new OsSchemaInfo(mediator.getExpectedObjectSchemaInfoMap().values()));
                }
            } catch (ReflectiveOperationException e) {
                // a module without a generated mediator holds no column info
            }
        }
        throw new IllegalArgumentException(clazz.getSimpleName() + " is not part of the schema for this Realm");
    }

    public boolean contains(String className) {
        return store.modelClass(className) != null;
    }

    public RealmObjectSchema get(String className) {
        Class<?> modelClass = store.modelClass(className);
        return modelClass == null ? null : new RealmObjectSchema(store, modelClass);
    }

    /** The in-memory tables follow the model classes, so creating one gives the class's table. */
    public RealmObjectSchema create(String className) {
        Class<?> modelClass = store.modelClass(className);
        if (modelClass == null) {
            throw new IllegalArgumentException("No model class " + className + " in this configuration");
        }
        return new RealmObjectSchema(store, modelClass);
    }
}
