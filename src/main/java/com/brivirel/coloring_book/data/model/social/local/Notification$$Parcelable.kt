/*
 * Parcels a Notification the same way Media$$Parcelable does: a fresh IdentityCollection for each
 * top-level write or read, then a leading int that is either a back-reference or a new id, then
 * six flat fields with no nested objects. The field order is the only contract between write and
 * read: the long createdTime first, then five strings.
 */
package com.brivirel.coloring_book.data.model.social.local

import android.os.Parcel
import android.os.Parcelable

import org.parceler.IdentityCollection
import org.parceler.ParcelWrapper
import org.parceler.ParcelerRuntimeException

class `Notification$$Parcelable`(private val notification: Notification?) : Parcelable, ParcelWrapper<Notification> {

    override fun writeToParcel(dest: Parcel, flags: Int) {
        write(notification, dest, flags, IdentityCollection())
    }

    override fun describeContents(): Int = 0

    override fun getParcel(): Notification? = this.notification

    companion object {

        @JvmField val CREATOR: Parcelable.Creator<`Notification$$Parcelable`> = object : Parcelable.Creator<`Notification$$Parcelable`> {
            override fun newArray(size: Int): Array<`Notification$$Parcelable`?> = arrayOfNulls(size)
            override fun createFromParcel(source: Parcel): `Notification$$Parcelable` = `Notification$$Parcelable`(read(source, IdentityCollection()))
        }

        @JvmStatic
        fun read(source: Parcel, identityMap: IdentityCollection): Notification? {
            val id = source.readInt()
            // A known id that is not reserved returns the instance already rebuilt from an earlier
            // occurrence in this parcel.
            if (identityMap.containsKey(id)) {
                if (identityMap.isReserved(id)) {
                    throw ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.")
                } else {
                    return identityMap.get(id) as Notification?
                }
            } else {
                val new_realm_var = identityMap.reserve()
                val realm_var = Notification()
                // Registered under the reserved key first, then under the parcel's id once all six
                // fields are set.
                identityMap.put(new_realm_var, realm_var)
                realm_var.createdTime = source.readLong()
                realm_var.createdTimeFormatted = source.readString()
                realm_var.text = source.readString()
                realm_var.mediaId = source.readString()
                realm_var.userId = source.readString()
                realm_var.target = source.readString()
                identityMap.put(id, realm_var)
                return realm_var
            }
        }

        @JvmStatic
        fun write(realm_var: Notification?, dest: Parcel, flags: Int, identityMap: IdentityCollection) {
            // -1 means this object has not yet been written with this map; a repeat writes only
            // its id.
            val id = identityMap.getKey(realm_var)
            if (id != -1) {
                dest.writeInt(id)
            } else {
                // put returns the id that read will look up. The writes below must mirror read
                // exactly, or later values shift into the wrong properties.
                dest.writeInt(identityMap.put(realm_var))
                dest.writeLong(realm_var!!.createdTime)
                dest.writeString(realm_var.createdTimeFormatted)
                dest.writeString(realm_var.text)
                dest.writeString(realm_var.mediaId)
                dest.writeString(realm_var.userId)
                dest.writeString(realm_var.target)
            }
        }
    }
}
