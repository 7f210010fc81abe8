// Stand-in for Realm Java's io.realm.internal.objectstore.OsObjectBuilder, which writes a native row from column
// values. The in-memory store has no native tables (no Table is ever made), so it writes nothing here.
package io.realm.internal.objectstore;

import io.realm.ImportFlag;
import io.realm.RealmList;
import io.realm.internal.Row;
import io.realm.internal.Table;

import java.util.Set;

public class OsObjectBuilder {

    public OsObjectBuilder(Table table, long maxColumnIndex, Set<ImportFlag> flags) {
        throw new UnsupportedOperationException("No native Realm tables here");
    }

    public void addString(long columnIndex, String value) {
        throw new UnsupportedOperationException("No native Realm tables here");
    }

    public void addObjectList(long columnIndex, RealmList<?> list) {
        throw new UnsupportedOperationException("No native Realm tables here");
    }

    public Row createNewObject() {
        throw new UnsupportedOperationException("No native Realm tables here");
    }

    public void updateExistingObject() {
        throw new UnsupportedOperationException("No native Realm tables here");
    }
}
