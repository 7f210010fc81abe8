// Stand-in for Realm Java's io.realm.OrderedCollectionChangeSet: the positions that a commit inserted, deleted and changed.
package io.realm;

public interface OrderedCollectionChangeSet {
    int[] getDeletions();

    int[] getInsertions();

    int[] getChanges();
}
