// Stand-in for Realm Java's io.realm.exceptions.RealmException: the unchecked error of Realm's operations.
package io.realm.exceptions;

public class RealmException extends RuntimeException {
    public RealmException(String detailMessage) {
        super(detailMessage);
    }
}
