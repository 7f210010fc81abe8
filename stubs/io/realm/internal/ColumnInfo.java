// Stand-in for Realm Java's io.realm.internal.ColumnInfo (Realm's native tables can't load here): the columns of one
// model's table, taken from its object schema; a generated proxy's column info extends it with its column fields.
package io.realm.internal;

public abstract class ColumnInfo {

    protected ColumnInfo(int mapSize) {
    }

    /** The column info of a stand-in proxy: every property of the model's schema, which keeps no fields of its own. */
    protected ColumnInfo(OsObjectSchemaInfo objectSchemaInfo) {
        for (String name : objectSchemaInfo.propertyNames) {
            addColumnDetails(name, name, objectSchemaInfo);
        }
    }

    protected final long addColumnDetails(String javaName, String internalName, OsObjectSchemaInfo objectSchemaInfo) {
        return objectSchemaInfo.columnOf(internalName);
    }

    /** Copies the subclass's column fields; the base keeps none. */
    protected void copy(ColumnInfo src, ColumnInfo dst) {
    }
}
