// Stand-in for Realm Java's io.realm.internal.Row, a row of a native table. The in-memory store keeps the model objects
// themselves and has no native rows, so no Row is ever made here.
package io.realm.internal;

public interface Row {
    long getIndex();

    String getString(long columnIndex);

    OsList getModelList(long columnIndex);
}
