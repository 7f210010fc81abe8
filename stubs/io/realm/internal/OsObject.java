// Stand-in for Realm Java's io.realm.internal.OsObject, a native object of a table. The in-memory store has no native
// tables, so no row is created here.
package io.realm.internal;

public final class OsObject {

    private OsObject() {
    }

    public static long createRowWithPrimaryKey(Table table, long primaryKeyColumnIndex, Object primaryKeyValue) {
        throw new UnsupportedOperationException("No native Realm tables here");
    }
}
