// Stand-in for Realm Java's io.realm.BaseRealm, the base of Realm: what the generated mediators and proxies use of it
// (the thread's object context that binds a new proxy to its realm, the realm's thread, path and schema).
package io.realm;

import io.realm.internal.ColumnInfo;
import io.realm.internal.Row;

import java.util.List;

public abstract class BaseRealm {

    public static final ThreadLocal<ObjectContext> objectContextThreadLocal = ThreadLocal.withInitial(ObjectContext::new);

    final long threadId = Thread.currentThread().getId();

    public abstract String getPath();

    public abstract RealmSchema getSchema();

    public abstract void checkIfValid();

    /** What a proxy made on this thread binds to: set before its constructor runs, cleared after. */
    public static final class ObjectContext {
        private BaseRealm realm;
        private Row row;
        private ColumnInfo columnInfo;
        private boolean acceptDefaultValue;
        private List<String> excludeFields;

        public void set(BaseRealm realm, Row row, ColumnInfo columnInfo, boolean acceptDefaultValue, List<String> excludeFields) {
            this.realm = realm;
            this.row = row;
            this.columnInfo = columnInfo;
            this.acceptDefaultValue = acceptDefaultValue;
            this.excludeFields = excludeFields;
        }

        public BaseRealm getRealm() {
            return realm;
        }

        public Row getRow() {
            return row;
        }

        public ColumnInfo getColumnInfo() {
            return columnInfo;
        }

        public boolean getAcceptDefaultValue() {
            return acceptDefaultValue;
        }

        public List<String> getExcludeFields() {
            return excludeFields;
        }

        public void clear() {
            set(null, null, null, false, null);
        }
    }
}
