// Stand-in for Realm Java's io.realm.internal.OsList, a native link list of a row. The in-memory store keeps a model's
// lists as plain RealmLists and has no native rows, so no OsList is ever made here.
package io.realm.internal;

public class OsList {

    public OsList(Row row, long columnIndex) {
        throw new UnsupportedOperationException("No native Realm rows here");
    }

    public long size() {
        throw new UnsupportedOperationException("No native Realm rows here");
    }

    public void addRow(long targetRowIndex) {
        throw new UnsupportedOperationException("No native Realm rows here");
    }

    public void setRow(long pos, long targetRowIndex) {
        throw new UnsupportedOperationException("No native Realm rows here");
    }

    public void removeAll() {
        throw new UnsupportedOperationException("No native Realm rows here");
    }
}
