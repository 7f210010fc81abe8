/*
 * Copies a Texture into an Android Parcel and rebuilds it, using an identity map so that a texture
 * already written in this pass is written as only its integer key. The first time a texture is
 * seen, the key is followed by bundled, resource, id, free and title in that order. read consumes
 * the same sequence, so the two must change together. Unlike Palette and Section, Texture has no
 * list to pass through a converter.
 */
package com.brivirel.coloring_book.data.model.content;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class Texture$$Parcelable implements Parcelable, ParcelWrapper<com.brivirel.coloring_book.data.model.content.Texture> {

    private com.brivirel.coloring_book.data.model.content.Texture texture;

    public Texture$$Parcelable(com.brivirel.coloring_book.data.model.content.Texture texture) {
        this.texture = texture;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // A new identity map per top-level write means keys are shared only within this one parcel
        // operation.
        write(texture, parcel, flags, new IdentityCollection());
    }

    public static void write(com.brivirel.coloring_book.data.model.content.Texture texture, Parcel parcel, int flags, IdentityCollection identityMap) {
        // A result of -1 means this texture has not yet been written in the current pass.
        int identity = identityMap.getKey(texture);
        if (identity != (-1)) {
            parcel.writeInt(identity);
        } else {
            int newIdentity = identityMap.put(texture);
            parcel.writeInt(newIdentity);
            // Booleans are written as 1 or 0, and read treats only 1 as true.
            parcel.writeInt(texture.isBundled() ? 1 : 0);
            parcel.writeString(texture.getResource());
            parcel.writeString(texture.getId());
            parcel.writeInt(texture.isFree() ? 1 : 0);
            parcel.writeString(texture.getTitle());
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public com.brivirel.coloring_book.data.model.content.Texture getParcel() {
        return texture;
    }

    public static final Creator<Texture$$Parcelable> CREATOR = new Creator<Texture$$Parcelable>() {

        public Texture$$Parcelable createFromParcel(Parcel parcel) {
            // Each rebuild starts with an empty identity map, matching writeToParcel.
            return new Texture$$Parcelable(read(parcel, new IdentityCollection()));
        }

        public Texture$$Parcelable[] newArray(int size) {
            return new Texture$$Parcelable[size];
        }
    };

    public static com.brivirel.coloring_book.data.model.content.Texture read(Parcel parcel, IdentityCollection identityMap) {
        com.brivirel.coloring_book.data.model.content.Texture result;
        int identity = parcel.readInt();
        // A reserved key signals a loop, while any other known key returns the texture already
        // built.
        if (identityMap.containsKey(identity)) {
            if (identityMap.isReserved(identity)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue." + "  This error is most likely due to using @ParcelConstructor or" + " @ParcelFactory.");
            }
            return (com.brivirel.coloring_book.data.model.content.Texture) identityMap.get(identity);
        }
        // reserve a slot so that a reference back to this instance is detected as a loop
        int reservation = identityMap.reserve();
        com.brivirel.coloring_book.data.model.content.Texture texture = new com.brivirel.coloring_book.data.model.content.Texture();
        // Registered under the reservation before the fields are read, so a reference back to it
        // while it is still being read is caught as a loop.
        identityMap.put(reservation, texture);
        texture.setBundled(parcel.readInt() == 1);
        texture.setResource(parcel.readString());
        texture.setId(parcel.readString());
        texture.setFree(parcel.readInt() == 1);
        texture.setTitle(parcel.readString());
        result = texture;
        // Also stored under the parcel's key, so later occurrences of that key resolve to this
        // instance.
        identityMap.put(identity, result);
        return result;
    }
}
