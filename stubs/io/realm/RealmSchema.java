// Stand-in for Realm Java's io.realm.RealmSchema: the tables of an in-memory store, by model class name.
package io.realm;

public class RealmSchema {
    private final Realm.Store store;

    RealmSchema(Realm.Store store) {
        this.store = store;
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
