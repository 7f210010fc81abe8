/*
 * Lets a CoinsReward travel through an Android Parcel by writing and reading its three string
 * fields in one fixed order. The write and read companions share an IdentityCollection, so an
 * instance's first appearance writes a new integer id plus its fields, and later appearances write
 * only that id. On reading, that id maps back to the same object rather than a copy. writeToParcel
 * and CREATOR each start with a fresh collection, so identity holds only within one parcel.
 */
package com.brivirel.coloring_book.data.model.coins

import android.os.Parcel
import android.os.Parcelable
import org.parceler.IdentityCollection
import org.parceler.ParcelWrapper
import org.parceler.ParcelerRuntimeException

class `CoinsReward$$Parcelable`(private var coinsReward: CoinsReward?) : Parcelable, ParcelWrapper<CoinsReward> {

    override fun getParcel(): CoinsReward? {
        return coinsReward
    }

    /**
     * Zero declares no special contents such as file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        write(coinsReward, dest, flags, IdentityCollection())
    }

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<`CoinsReward$$Parcelable`> = object : Parcelable.Creator<`CoinsReward$$Parcelable`> {
            override fun createFromParcel(parcel: Parcel): `CoinsReward$$Parcelable` {
                return `CoinsReward$$Parcelable`(read(parcel, IdentityCollection()))
            }

            override fun newArray(size: Int): Array<`CoinsReward$$Parcelable`?> {
                return arrayOfNulls(size)
            }
        }

        @JvmStatic
        fun read(parcel: Parcel, context: IdentityCollection): CoinsReward? {
            var coinsReward_: CoinsReward?
            val parcelableId = parcel.readInt()
            // A known id resolves to an existing object, but a reserved entry means that object is
            // still being built, so deserialization stops.
            if (context.containsKey(parcelableId)) {
                if (context.isReserved(parcelableId)) {
                    throw ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.")
                }
                coinsReward_ = context.get(parcelableId) as CoinsReward?
            } else {
                // The new object is stored under a reserved key before its fields are read and
                // again under the parcel's id, so later references to that id return this
                // instance.
                val coinsReward__ID = context.reserve()
                coinsReward_ = CoinsReward()
                context.put(coinsReward__ID, coinsReward_)
                // Must read price, rewardedType, then id, exactly the order write emits them, or
                // every field shifts.
                coinsReward_.price = parcel.readString()
                coinsReward_.rewardedType = parcel.readString()
                coinsReward_.id = parcel.readString()
                context.put(parcelableId, coinsReward_)
            }
            return coinsReward_
        }

        @JvmStatic
        fun write(coinsReward: CoinsReward?, parcel: Parcel, flags: Int, context: IdentityCollection) {
            val coinsReward__ID = context.getKey(coinsReward)
            // getKey gives -1 for an unseen instance; the same reward written twice yields its id
            // and fields, then the id alone.
            if (coinsReward__ID != -1) {
                parcel.writeInt(coinsReward__ID)
            } else {
                parcel.writeInt(context.put(coinsReward))
                // The !! makes a null reward reaching this branch throw instead of writing an
                // empty record.
                parcel.writeString(coinsReward!!.price)
                parcel.writeString(coinsReward.rewardedType)
                parcel.writeString(coinsReward.id)
            }
        }
    }

}
