/*
 * Copies a Palette into an Android Parcel and rebuilds it from one, wrapping the instance so it
 * can travel as a Parcelable. An identity map tracks which palettes are already written, so a
 * repeated instance is written as only its integer key. The first time an instance is seen, the
 * fields follow in a fixed order: displayNo, rewarded, custom, rewardedType, id, locTitle, free,
 * title, then colors. read consumes exactly that sequence, so write and read must be changed
 * together or every later value shifts.
 */
package com.brivirel.coloring_book.data.model.content;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class Palette$$Parcelable implements Parcelable, ParcelWrapper<com.brivirel.coloring_book.data.model.content.Palette> {

    /**
     * The wrapped palette that getParcel returns: either the one passed in or the one rebuilt by
     * CREATOR.
     */
    private com.brivirel.coloring_book.data.model.content.Palette palette;

    public Palette$$Parcelable(com.brivirel.coloring_book.data.model.content.Palette palette) {
        this.palette = palette;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // A new identity map per top-level write means keys are shared only within this one parcel
        // operation.
        write(palette, parcel, flags, new IdentityCollection());
    }

    public static void write(com.brivirel.coloring_book.data.model.content.Palette palette, Parcel parcel, int flags, IdentityCollection identityMap) {
        // A result of -1 means this instance has not yet been written in the current pass.
        int identity = identityMap.getKey(palette);
        if (identity != (-1)) {
            // Repeat reference: only the key is written, and read resolves it to the object it has
            // already built.
            parcel.writeInt(identity);
        } else {
            int newIdentity = identityMap.put(palette);
            parcel.writeInt(newIdentity);
            parcel.writeString(palette.getDisplayNo());
            // Booleans travel as 1 or 0; read treats only 1 as true.
            parcel.writeInt(palette.isRewarded() ? 1 : 0);
            parcel.writeInt(palette.isCustom() ? 1 : 0);
            parcel.writeInt(palette.getRewardedType());
            parcel.writeString(palette.getId());
            parcel.writeString(palette.getLocTitle());
            parcel.writeInt(palette.isFree() ? 1 : 0);
            parcel.writeString(palette.getTitle());
            // Colors go last, in whatever encoding the list converter uses, and read hands them
            // back to the same converter.
            new com.brivirel.coloring_book.data.db.ParcelableRealmListConverter<Color>().toParcel(palette.getColors(), parcel);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public com.brivirel.coloring_book.data.model.content.Palette getParcel() {
        return palette;
    }

    public static final Creator<Palette$$Parcelable> CREATOR = new Creator<Palette$$Parcelable>() {

        public Palette$$Parcelable createFromParcel(Parcel parcel) {
            // Each rebuild starts with an empty identity map, matching the fresh map used in
            // writeToParcel.
            return new Palette$$Parcelable(read(parcel, new IdentityCollection()));
        }

        public Palette$$Parcelable[] newArray(int size) {
            return new Palette$$Parcelable[size];
        }
    };

    public static com.brivirel.coloring_book.data.model.content.Palette read(Parcel parcel, IdentityCollection identityMap) {
        com.brivirel.coloring_book.data.model.content.Palette result;
        int identity = parcel.readInt();
        // A known key is either a finished object, which is returned, or a slot still reserved
        // while an instance is being built, which means a loop.
        if (identityMap.containsKey(identity)) {
            if (identityMap.isReserved(identity)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue." + "  This error is most likely due to using @ParcelConstructor or" + " @ParcelFactory.");
            }
            return (com.brivirel.coloring_book.data.model.content.Palette) identityMap.get(identity);
        }
        // reserve a slot so that a reference back to this instance is detected as a loop
        int reservation = identityMap.reserve();
        com.brivirel.coloring_book.data.model.content.Palette palette = new com.brivirel.coloring_book.data.model.content.Palette();
        // The new palette is registered under the reservation before its fields are read, so any
        // nested reference reached while reading finds it.
        identityMap.put(reservation, palette);
        palette.setDisplayNo(parcel.readString());
        palette.setRewarded(parcel.readInt() == 1);
        palette.setCustom(parcel.readInt() == 1);
        palette.setRewardedType(parcel.readInt());
        palette.setId(parcel.readString());
        palette.setLocTitle(parcel.readString());
        palette.setFree(parcel.readInt() == 1);
        palette.setTitle(parcel.readString());
        palette.setColors(new com.brivirel.coloring_book.data.db.ParcelableRealmListConverter<Color>().fromParcel(parcel));
        result = palette;
        // The palette is also stored under the key read from the parcel, so later occurrences of
        // that key return this same object.
        identityMap.put(identity, result);
        return result;
    }
}
