/*
 * Carries a FeaturePrice through an Android Parcel as its id followed by feature, price and id
 * strings. read and write rely on a shared IdentityCollection: an instance seen for the first time
 * is numbered and written in full, while a repeat is written as its number only, and read hands
 * back the already built object for it. Each writeToParcel call and each CREATOR unparcel uses its
 * own new collection, so sharing is kept only inside one parcel.
 */
package com.brivirel.coloring_book.data.model.coins

import android.os.Parcel
import android.os.Parcelable
import org.parceler.IdentityCollection
import org.parceler.ParcelWrapper
import org.parceler.ParcelerRuntimeException

class `FeaturePrice$$Parcelable`(private var featurePrice: FeaturePrice?) : Parcelable, ParcelWrapper<FeaturePrice> {

    override fun getParcel(): FeaturePrice? {
        return featurePrice
    }

    /**
     * Zero means the parcel holds no file descriptors or other special objects.
     */
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        write(featurePrice, dest, flags, IdentityCollection())
    }

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<`FeaturePrice$$Parcelable`> = object : Parcelable.Creator<`FeaturePrice$$Parcelable`> {
            override fun createFromParcel(parcel: Parcel): `FeaturePrice$$Parcelable` {
                return `FeaturePrice$$Parcelable`(read(parcel, IdentityCollection()))
            }

            override fun newArray(size: Int): Array<`FeaturePrice$$Parcelable`?> {
                return arrayOfNulls(size)
            }
        }

        @JvmStatic
        fun read(parcel: Parcel, context: IdentityCollection): FeaturePrice? {
            var featurePrice_: FeaturePrice?
            val parcelableId = parcel.readInt()
            if (context.containsKey(parcelableId)) {
                // A reserved id points at an object whose fields are still being read, which is
                // reported as an instance loop.
                if (context.isReserved(parcelableId)) {
                    throw ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.")
                }
                featurePrice_ = context.get(parcelableId) as FeaturePrice?
            } else {
                // Registering the empty object before filling it lets nested reads see it; the
                // second put under parcelableId is what later ids look up.
                val featurePrice__ID = context.reserve()
                featurePrice_ = FeaturePrice()
                context.put(featurePrice__ID, featurePrice_)
                // Reads feature, price, id, the same sequence write produces; changing one side
                // alone corrupts the data.
                featurePrice_.feature = parcel.readString()
                featurePrice_.price = parcel.readString()
                featurePrice_.id = parcel.readString()
                context.put(parcelableId, featurePrice_)
            }
            return featurePrice_
        }

        @JvmStatic
        fun write(featurePrice: FeaturePrice?, parcel: Parcel, flags: Int, context: IdentityCollection) {
            val featurePrice__ID = context.getKey(featurePrice)
            // A key other than -1 means this instance was already written here, so only its number
            // goes out.
            if (featurePrice__ID != -1) {
                parcel.writeInt(featurePrice__ID)
            } else {
                parcel.writeInt(context.put(featurePrice))
                // A null price passed unseen fails at !! with a NullPointerException.
                parcel.writeString(featurePrice!!.feature)
                parcel.writeString(featurePrice.price)
                parcel.writeString(featurePrice.id)
            }
        }
    }

}
