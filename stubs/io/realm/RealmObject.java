// Stand-in for Realm Java's io.realm.RealmObject: the base of the stored models, kept in Realm's in-memory store.
package io.realm;

public abstract class RealmObject implements RealmModel {

    public final void deleteFromRealm() {
        Realm.Store.deleteManaged(this);
    }

    public static <E extends RealmModel> boolean isManaged(E object) {
        return object instanceof io.realm.internal.RealmObjectProxy || Realm.Store.storeOf(object) != null;
    }
}
