/*
 * Wraps an ArtworkMediaClickModel as an Android Parcelable using Parceler's identity-tracking
 * helpers. write gives each model an int identity the first time it sees it and writes only that
 * key on repeats. read uses the same key to hand back an instance it has already built. Fields go
 * in a fixed order (identity, media, user, then isLoaded as 0 or 1), and read must consume them in
 * exactly that order. Each top-level write or create starts a fresh IdentityCollection.
 */
package com.brivirel.coloring_book.ui.artworks

import android.os.Parcel
import android.os.Parcelable
import com.brivirel.coloring_book.data.model.social.local.Media
import com.brivirel.coloring_book.data.model.social.local.`Media$$Parcelable`
import com.brivirel.coloring_book.data.model.social.local.User
import com.brivirel.coloring_book.data.model.social.local.`User$$Parcelable`
import org.parceler.IdentityCollection
import org.parceler.InjectionUtil
import org.parceler.ParcelWrapper
import org.parceler.ParcelerRuntimeException

open class `ArtworkMediaClickModel$$Parcelable`(private val model: ArtworkMediaClickModel) : Parcelable, ParcelWrapper<ArtworkMediaClickModel> {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        write(model, parcel, flags, IdentityCollection())
    }

    override fun getParcel(): ArtworkMediaClickModel = model

    override fun describeContents(): Int = 0

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<`ArtworkMediaClickModel$$Parcelable`> {
            override fun createFromParcel(source: Parcel) = `ArtworkMediaClickModel$$Parcelable`(
                read(source, IdentityCollection())
            )

            override fun newArray(size: Int) = arrayOfNulls<`ArtworkMediaClickModel$$Parcelable`>(size)
        }

        @JvmStatic
        fun read(parcel: Parcel, identityMap: IdentityCollection): ArtworkMediaClickModel {
            // The leading int is the identity key that write emitted; a key already in the map
            // means this model was read earlier in the same parcel.
            val identity = parcel.readInt()
            if (identityMap.containsKey(identity)) {
                // A reserved but unfilled key means the model is still being built further up the
                // call stack, so there is no finished instance to return.
                if (identityMap.isReserved(identity)) {
                    throw ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.")
                }
                return identityMap.get(identity) as ArtworkMediaClickModel
            }
            // The slot is reserved before the nested media and user are read, so a reference back
            // to this model is caught by the check above.
            val reservation = identityMap.reserve()
            val media = `Media$$Parcelable`.read(parcel, identityMap)
            val user = `User$$Parcelable`.read(parcel, identityMap)
            val model = ArtworkMediaClickModel(media!!, user)
            identityMap.put(reservation, model)
            // isLoaded is a var with no constructor parameter, so it is set through InjectionUtil
            // after construction; 1 means true.
            val isLoaded = parcel.readInt() == 1
            InjectionUtil.setField(ArtworkMediaClickModel::class.java, model, "isLoaded", isLoaded)
            identityMap.put(identity, model)
            return model
        }

        @JvmStatic
        fun write(model: ArtworkMediaClickModel, parcel: Parcel, flags: Int, identityMap: IdentityCollection) {
            val key = identityMap.getKey(model)
            // -1 means the model has not been written to this parcel yet.
            if (key != -1) {
                parcel.writeInt(key)
            } else {
                parcel.writeInt(identityMap.put(model))
                `Media$$Parcelable`.write(InjectionUtil.getField(Media::class.java, ArtworkMediaClickModel::class.java, model, "media"), parcel, flags, identityMap)
                `User$$Parcelable`.write(InjectionUtil.getField(User::class.java, ArtworkMediaClickModel::class.java, model, "user"), parcel, flags, identityMap)
                // The Boolean is stored as 1 or 0, matching the == 1 check in read.
                parcel.writeInt(if (InjectionUtil.getField(Boolean::class.javaPrimitiveType, ArtworkMediaClickModel::class.java, model, "isLoaded")) 1 else 0)
            }
        }
    }
}
