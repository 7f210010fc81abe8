// Stand-in for Realm Java's io.realm.internal.OsObjectSchemaInfo (the native object schema can't load here): a model's
// schema name and its properties in order; a property's position is its column.
package io.realm.internal;

import io.realm.RealmFieldType;

import java.util.ArrayList;
import java.util.List;

/**
 * Builder collects property names; columnOf finds a name's index or throws.
 */
public class OsObjectSchemaInfo {
    private final String className;
    final List<String> propertyNames = new ArrayList<>();

    private OsObjectSchemaInfo(String className) {
        this.className = className;
    }

    public String getClassName() {
        return className;
    }

    public long getMaxColumnIndex() {
        return propertyNames.size() - 1;
    }

    long columnOf(String propertyName) {
        int column = propertyNames.indexOf(propertyName);
        if (column < 0) {
            throw new IllegalStateException("Property '" + className + "." + propertyName + "' doesn't exist");
        }
        return column;
    }

    public static class Builder {
        private final OsObjectSchemaInfo info;

        public Builder(String className, int persistedPropertyCapacity, int computedPropertyCapacity) {
            info = new OsObjectSchemaInfo(className);
        }

        /**
         * Type and the key, index and required flags are dropped, unlike Realm's native schema.
         */
        public Builder addPersistedProperty(String name, RealmFieldType type, boolean isPrimaryKey, boolean isIndexed, boolean isRequired) {
            info.propertyNames.add(name);
            return this;
        }

        public Builder addPersistedLinkProperty(String name, RealmFieldType type, String linkedClassName) {
            info.propertyNames.add(name);
            return this;
        }

        public OsObjectSchemaInfo build() {
            return info;
        }
    }
}
