// Stand-in for Realm Java's io.realm.internal.Table, a native table. The in-memory store keeps the model objects
// themselves and has no native tables (Realm.getTable refuses), so no Table is ever made here.
package io.realm.internal;

public final class Table {

    private Table() {
    }

    public static long nativeFindFirstString(long nativeTablePtr, long columnIndex, String value) {
        throw new UnsupportedOperationException("No native Realm tables here");
    }

    public long getNativePtr() {
        throw new UnsupportedOperationException("No native Realm tables here");
    }

    public long findFirstString(long columnIndex, String value) {
        throw new UnsupportedOperationException("No native Realm tables here");
    }

    public Row getUncheckedRow(long index) {
        throw new UnsupportedOperationException("No native Realm tables here");
    }
}
