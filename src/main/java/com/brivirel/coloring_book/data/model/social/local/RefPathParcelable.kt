/*
 * Wraps a RefPath so it can travel in an Android Parcel, using Parceler's IdentityCollection so
 * that one instance written twice into a parcel is stored once and read back as the same object.
 * writeToParcel and createFromParcel each start a fresh collection and call write and read. The
 * Reference wrapper calls these same methods with a collection it shares. Both methods must keep
 * the same stream order: identity, then sourceUrl, then mediaPath.
 */
package com.brivirel.coloring_book.data.model.social.local

import android.os.Parcel
import android.os.Parcelable
import org.parceler.IdentityCollection
import org.parceler.ParcelWrapper
import org.parceler.ParcelerRuntimeException

class `RefPath$$Parcelable` : ParcelWrapper<RefPath>, Parcelable {
    private var refPath: RefPath? = null

    constructor(refPath: RefPath?) {
        this.refPath = refPath
    }

    override fun getParcel(): RefPath? {
        return refPath
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        write(refPath, parcel, flags, IdentityCollection())
    }

    override fun describeContents(): Int {
        // No file descriptors or other special objects are written, so the contents mask is 0.
        return 0
    }

    companion object CREATOR : Parcelable.Creator<`RefPath$$Parcelable`?> {

        override fun createFromParcel(parcel: Parcel): `RefPath$$Parcelable` {
            return `RefPath$$Parcelable`(read(parcel, IdentityCollection()))
        }

        override fun newArray(size: Int): Array<`RefPath$$Parcelable`?> {
            return arrayOfNulls(size)
        }

        @JvmStatic
        fun read(parcel: Parcel, identityMap: IdentityCollection): RefPath? {
            val identity = parcel.readInt()
            // An identity seen before refers to an instance already read from this parcel
            if (identityMap.containsKey(identity)) {
                if (identityMap.isReserved(identity)) {
                    throw ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.")
                }
                return identityMap.get<RefPath>(identity)
            }
            // Reserves a slot and stores the still-empty object in it before reading the fields;
            // the identity read from the parcel is mapped only after all fields are set.
            val reservation = identityMap.reserve()
            val refPath = RefPath()
            identityMap.put(reservation, refPath)
            refPath.sourceUrl = parcel.readString()
            refPath.mediaPath = parcel.readString()
            identityMap.put(identity, refPath)
            return refPath
        }

        @JvmStatic
        fun write(refPath: RefPath?, parcel: Parcel, flags: Int, identityMap: IdentityCollection) {
            val identity = identityMap.getKey(refPath)
            // An instance already written is stored only by its identity
            if (identity != -1) {
                parcel.writeInt(identity)
            } else {
                // getKey returned -1, so this instance is new; put assigns it an identity, which
                // is written ahead of the fields.
                parcel.writeInt(identityMap.put(refPath))
                // Field order here must match read: sourceUrl first, then mediaPath.
                parcel.writeString(refPath!!.sourceUrl)
                parcel.writeString(refPath.mediaPath)
            }
        }

    }
}
