/*
 * Wraps a Source for an Android Parcel with Parceler's identity tracking. write stores an int
 * identity, and it writes the fields only the first time an instance appears in an
 * IdentityCollection. read turns a repeated identity back into the object it already built.
 * writeToParcel and createFromParcel each start their own collection, while the static read and
 * write let a caller share one. The stream order is identity, isSourceId as 0 or 1, then
 * inspirations.
 */
package com.brivirel.coloring_book.data.model.social.local

import android.os.Parcel
import android.os.Parcelable
import org.parceler.IdentityCollection
import org.parceler.ParcelWrapper
import org.parceler.ParcelerRuntimeException

class `Source$$Parcelable` : ParcelWrapper<Source>, Parcelable {
    private var source: Source? = null

    constructor(source: Source?) {
        this.source = source
    }

    override fun getParcel(): Source? {
        return source
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        write(source, parcel, flags, IdentityCollection())
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<`Source$$Parcelable`?> {

        override fun createFromParcel(parcel: Parcel): `Source$$Parcelable` {
            return `Source$$Parcelable`(read(parcel, IdentityCollection()))
        }

        override fun newArray(size: Int): Array<`Source$$Parcelable`?> {
            return arrayOfNulls(size)
        }

        @JvmStatic
        fun read(parcel: Parcel, identityMap: IdentityCollection): Source? {
            val identity = parcel.readInt()
            // An identity seen before refers to an instance already read from this parcel
            if (identityMap.containsKey(identity)) {
                // A reserved identity has no finished object yet, so read throws rather than
                // return one.
                if (identityMap.isReserved(identity)) {
                    throw ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.")
                }
                return identityMap.get<Source>(identity)
            }
            val reservation = identityMap.reserve()
            val source = Source()
            identityMap.put(reservation, source)
            source.isSourceId = parcel.readInt() == 1
            // inspirations is copied as a raw int, so any value, negatives included, comes back
            // unchanged.
            source.inspirations = parcel.readInt()
            identityMap.put(identity, source)
            return source
        }

        @JvmStatic
        fun write(source: Source?, parcel: Parcel, flags: Int, identityMap: IdentityCollection) {
            val identity = identityMap.getKey(source)
            // An instance already written is stored only by its identity
            if (identity != -1) {
                parcel.writeInt(identity)
            } else {
                parcel.writeInt(identityMap.put(source))
                // For example, isSourceId true with 3 inspirations writes the new identity, then
                // 1, then 3.
                parcel.writeInt(if (source!!.isSourceId) 1 else 0)
                parcel.writeInt(source.inspirations)
            }
        }

    }
}
