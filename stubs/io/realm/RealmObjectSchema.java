// Stand-in for Realm Java's io.realm.RealmObjectSchema: one table of an in-memory store; its fields are the model class's fields.
package io.realm;

import java.util.List;

public class RealmObjectSchema {
    private final Realm.Store store;
    private final Class<?> modelClass;

    RealmObjectSchema(Realm.Store store, Class<?> modelClass) {
        this.store = store;
        this.modelClass = modelClass;
    }

    public boolean hasField(String fieldName) {
        return Realm.Store.field(modelClass, fieldName) != null;
    }

    /** The model class already declares its fields; a field it lacks can't be stored and is refused. */
    public RealmObjectSchema addField(String fieldName, Class<?> fieldType, FieldAttribute... attributes) {
        if (!hasField(fieldName)) {
            throw new IllegalArgumentException(modelClass.getSimpleName() + " has no field " + fieldName);
        }
        return this;
    }

    public RealmObjectSchema setRequired(String fieldName, boolean required) {
        return this;
    }

    public RealmObjectSchema removeField(String fieldName) {
        return this;
    }

    public RealmObjectSchema transform(Function function) {
        List<RealmModel> rows = store.rows(modelClass);
        for (RealmModel row : rows) {
            function.apply(new DynamicRealmObject(row));
        }
        return this;
    }

    public interface Function {
        void apply(DynamicRealmObject obj);
    }
}
