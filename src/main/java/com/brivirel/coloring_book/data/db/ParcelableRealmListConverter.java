package com.brivirel.coloring_book.data.db;

import android.os.Parcel;

import io.realm.RealmList;
import io.realm.RealmObject;

import org.parceler.Parcels;
import org.parceler.TypeRangeParcelConverter;

//Writes a RealmList to a Parcel and reads it back.
public class ParcelableRealmListConverter<T extends RealmObject> implements TypeRangeParcelConverter<RealmList<T>, RealmList<T>> {
    /**
     * Writes the list size (-1 for null) and each wrapped item to the parcel.
     */
    @Override
    public void toParcel(final RealmList<T> input, Parcel parcel) {
        // A null list is written as -1. On reading, the loop does not run for -1, so null comes
        // back as an empty list, not null.
        int size = (input == null ? -1 : input.size());
        parcel.writeInt(size);
        if (input != null) {
            for (T item : input) {
                parcel.writeParcelable(Parcels.wrap(item), 0);
            }
        }
    }

    /**
     * Reads the items back from the parcel into a new list.
     */
    @Override
    public RealmList<T> fromParcel(Parcel parcel) {
        int size = parcel.readInt();
        RealmList<T> list = new RealmList<>();
        for (int i = 0; i < size; i++) {
            // Items are loaded with this converter's class loader.
            T unparcel = Parcels.unwrap(parcel.readParcelable(ParcelableRealmListConverter.class.getClassLoader()));
            list.add(unparcel);
        }
        return list;
    }
}
