// Stand-in for Realm Java's io.realm.ImportFlag (the in-memory store has nothing to tune with it).
package io.realm;

public enum ImportFlag {
    CHECK_SAME_VALUES_BEFORE_SET
}
