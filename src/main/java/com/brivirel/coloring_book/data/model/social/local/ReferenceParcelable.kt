/*
 * Wraps a Reference for an Android Parcel in the same identity-tracking format as the RefPath
 * wrapper, with the RefPath record nested inside. Its write and read pass their IdentityCollection
 * down to the RefPath wrapper, so a RefPath shared by two references in one parcel is written once
 * and read back as one object. Both methods must follow the stream order: identity, RefPath
 * record, isPremium, isImported, type, then referenceId.
 */
package com.brivirel.coloring_book.data.model.social.local

import android.os.Parcel
import android.os.Parcelable
import org.parceler.IdentityCollection
import org.parceler.ParcelWrapper
import org.parceler.ParcelerRuntimeException

class `Reference$$Parcelable` : ParcelWrapper<Reference>, Parcelable {
    private var reference: Reference? = null

    constructor(reference: Reference?) {
        this.reference = reference
    }

    override fun getParcel(): Reference? {
        return reference
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        write(reference, parcel, flags, IdentityCollection())
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<`Reference$$Parcelable`?> {

        override fun createFromParcel(parcel: Parcel): `Reference$$Parcelable` {
            return `Reference$$Parcelable`(read(parcel, IdentityCollection()))
        }

        override fun newArray(size: Int): Array<`Reference$$Parcelable`?> {
            return arrayOfNulls(size)
        }

        @JvmStatic
        fun read(parcel: Parcel, identityMap: IdentityCollection): Reference? {
            val identity = parcel.readInt()
            // An identity seen before refers to an instance already read from this parcel
            if (identityMap.containsKey(identity)) {
                if (identityMap.isReserved(identity)) {
                    throw ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.")
                }
                return identityMap.get<Reference>(identity)
            }
            val reservation = identityMap.reserve()
            val reference = Reference()
            identityMap.put(reservation, reference)
            // The nested RefPath is read before this object's own fields because write puts it
            // first; it reads its own identity from the same stream.
            reference.item = `RefPath$$Parcelable`.read(parcel, identityMap)
            // Booleans travel as ints: 1 means true, and any other value means false.
            reference.isPremium = parcel.readInt() == 1
            reference.isImported = parcel.readInt() == 1
            reference.type = parcel.readString()
            // referenceId is non-nullable, so a null string in the parcel throws here.
            reference.referenceId = parcel.readString()!!
            identityMap.put(identity, reference)
            return reference
        }

        @JvmStatic
        fun write(reference: Reference?, parcel: Parcel, flags: Int, identityMap: IdentityCollection) {
            val identity = identityMap.getKey(reference)
            // An instance already written is stored only by its identity
            if (identity != -1) {
                parcel.writeInt(identity)
            } else {
                parcel.writeInt(identityMap.put(reference))
                // Passing the same identityMap lets the RefPath wrapper write only the identity of
                // a path already written into this parcel.
                `RefPath$$Parcelable`.write(reference!!.item, parcel, flags, identityMap)
                parcel.writeInt(if (reference.isPremium) 1 else 0)
                parcel.writeInt(if (reference.isImported) 1 else 0)
                parcel.writeString(reference.type)
                parcel.writeString(reference.referenceId)
            }
        }

    }
}
