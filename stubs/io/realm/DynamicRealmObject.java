// Stand-in for Realm Java's io.realm.DynamicRealmObject: reads and writes a stored object's fields by name.
package io.realm;

import java.lang.reflect.Field;

public class DynamicRealmObject {
    private final Object object;

    DynamicRealmObject(Object object) {
        this.object = object;
    }

    /** A field that the model no longer declares reads as false. */
    public boolean getBoolean(String fieldName) {
        Object value = Realm.Store.read(object, fieldName);
        return value instanceof Boolean && (Boolean) value;
    }

    public void setInt(String fieldName, long value) {
        set(fieldName, (int) value);
    }

    public void setString(String fieldName, String value) {
        set(fieldName, value);
    }

    private void set(String fieldName, Object value) {
        Field field = Realm.Store.field(object.getClass(), fieldName);
        if (field == null) {
            return;
        }
        try {
            field.set(object, value);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }
}
