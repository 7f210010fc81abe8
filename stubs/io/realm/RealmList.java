// Stand-in for Realm Java's io.realm.RealmList: a plain list of values or models (a copy of the stored links).
package io.realm;

import java.util.ArrayList;

public class RealmList<E> extends ArrayList<E> {

    public RealmList() {
    }

    /** A list over a native row's links; the in-memory store has no native rows. */
    RealmList(Class<E> clazz, io.realm.internal.OsList osList, BaseRealm realm) {
        throw new UnsupportedOperationException("No native Realm rows here");
    }

    /** Lists here are plain copies, never live views of the store. */
    public boolean isManaged() {
        return false;
    }
}
