/*
 * Copies a Section into an Android Parcel and rebuilds it, following the same identity-map scheme
 * as the other wrappers. A section already written in the current pass is written as only its
 * integer key. Otherwise the key is followed by id and then the categories list. read expects
 * exactly this order, so both methods must change together.
 */
package com.brivirel.coloring_book.data.model.content;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class Section$$Parcelable implements Parcelable, ParcelWrapper<com.brivirel.coloring_book.data.model.content.Section> {

    private com.brivirel.coloring_book.data.model.content.Section section;

    public Section$$Parcelable(com.brivirel.coloring_book.data.model.content.Section section) {
        this.section = section;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // A new identity map per top-level write limits shared keys to this one parcel operation.
        write(section, parcel, flags, new IdentityCollection());
    }

    public static void write(com.brivirel.coloring_book.data.model.content.Section section, Parcel parcel, int flags, IdentityCollection identityMap) {
        // A result of -1 means the section has not yet been written in this pass.
        int identity = identityMap.getKey(section);
        if (identity != (-1)) {
            parcel.writeInt(identity);
        } else {
            int newIdentity = identityMap.put(section);
            parcel.writeInt(newIdentity);
            parcel.writeString(section.getId());
            // Categories are written through the list converter, and read uses the same converter
            // to rebuild them.
            new com.brivirel.coloring_book.data.db.ParcelableRealmListConverter<Category>().toParcel(section.getCategories(), parcel);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public com.brivirel.coloring_book.data.model.content.Section getParcel() {
        return section;
    }

    public static final Creator<Section$$Parcelable> CREATOR = new Creator<Section$$Parcelable>() {

        public Section$$Parcelable createFromParcel(Parcel parcel) {
            // Starts an empty identity map for each rebuild, matching writeToParcel.
            return new Section$$Parcelable(read(parcel, new IdentityCollection()));
        }

        public Section$$Parcelable[] newArray(int size) {
            return new Section$$Parcelable[size];
        }
    };

    public static com.brivirel.coloring_book.data.model.content.Section read(Parcel parcel, IdentityCollection identityMap) {
        com.brivirel.coloring_book.data.model.content.Section result;
        int identity = parcel.readInt();
        // A reserved key means the section is still being built further up the call chain, so
        // reading it again would loop. An unreserved key returns the object already built.
        if (identityMap.containsKey(identity)) {
            if (identityMap.isReserved(identity)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue." + "  This error is most likely due to using @ParcelConstructor or" + " @ParcelFactory.");
            }
            return (com.brivirel.coloring_book.data.model.content.Section) identityMap.get(identity);
        }
        // reserve a slot so that a reference back to this instance is detected as a loop
        int reservation = identityMap.reserve();
        com.brivirel.coloring_book.data.model.content.Section section = new com.brivirel.coloring_book.data.model.content.Section();
        // The section is registered under the reservation before the categories are read, so a
        // nested reference to it is caught as a loop.
        identityMap.put(reservation, section);
        section.setId(parcel.readString());
        section.setCategories(new com.brivirel.coloring_book.data.db.ParcelableRealmListConverter<Category>().fromParcel(parcel));
        result = section;
        // Also stored under the parcel's key, so later references with that key return this
        // object.
        identityMap.put(identity, result);
        return result;
    }
}
