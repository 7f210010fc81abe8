// Stand-in for Realm Java's io.realm.RealmFieldType: the kind of a property in an object schema.
package io.realm;

public enum RealmFieldType {
    INTEGER, BOOLEAN, STRING, BINARY, DATE, FLOAT, DOUBLE, OBJECT, LIST
}
