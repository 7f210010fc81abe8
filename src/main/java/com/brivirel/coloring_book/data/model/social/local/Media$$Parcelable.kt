/*
 * Writes a Media and its Reference into an Android Parcel and rebuilds them using Parceler's
 * identity scheme. writeToParcel and the CREATOR's createFromParcel each start a fresh
 * IdentityCollection and hand it to the static write or read. Those pass the same map on to
 * Reference$$Parcelable, so an object met twice in one parcel is written once and restored as one
 * shared instance. read must consume fields in exactly the order write emits them.
 */
package com.brivirel.coloring_book.data.model.social.local

import android.os.Parcel
import android.os.Parcelable

import org.parceler.IdentityCollection
import org.parceler.ParcelWrapper
import org.parceler.ParcelerRuntimeException

class `Media$$Parcelable`(private val media: Media?) : Parcelable, ParcelWrapper<Media> {

    override fun writeToParcel(dest: Parcel, flags: Int) {
        write(media, dest, flags, IdentityCollection())
    }

    override fun describeContents(): Int = 0

    override fun getParcel(): Media? = this.media

    companion object {

        @JvmField val CREATOR: Parcelable.Creator<`Media$$Parcelable`> = object : Parcelable.Creator<`Media$$Parcelable`> {
            override fun newArray(size: Int): Array<`Media$$Parcelable`?> = arrayOfNulls(size)
            override fun createFromParcel(source: Parcel): `Media$$Parcelable` = `Media$$Parcelable`(read(source, IdentityCollection()))
        }

        @JvmStatic
        fun read(source: Parcel, identityMap: IdentityCollection): Media? {
            // The leading int is either a back-reference to an instance already rebuilt from this
            // parcel, or the id of a new instance whose fields follow.
            val id = source.readInt()
            if (identityMap.containsKey(id)) {
                // A reserved id means this object is still being built further up the stack, so
                // returning it would hand back a half-filled instance.
                if (identityMap.isReserved(id)) {
                    throw ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.")
                } else {
                    return identityMap.get(id) as Media?
                }
            } else {
                // The new instance is registered before its fields are read, so a Reference that
                // points back to it resolves to this same object; once filled, it is stored again
                // under the parcel's id.
                val new_realm_var = identityMap.reserve()
                val realm_var = Media()
                identityMap.put(new_realm_var, realm_var)
                realm_var.inspirations = source.readInt()
                realm_var.comments = source.readLong()
                realm_var.color = source.readString()
                // Booleans travel as ints, and only 1 reads back as true.
                realm_var.isLikedByYou = source.readInt() == 1
                realm_var.createdTimeFormatted = source.readString()
                realm_var.mediaId = source.readString()
                realm_var.userId = source.readString()
                realm_var.isRecoloredByYou = source.readInt() == 1
                realm_var.reference = `Reference$$Parcelable`.read(source, identityMap)
                realm_var.createdAt = source.readLong()
                realm_var.thumbnailPath = source.readString()
                realm_var.createdTime = source.readLong()
                realm_var.recolors = source.readInt()
                realm_var.likes = source.readLong()
                identityMap.put(id, realm_var)
                return realm_var
            }
        }

        @JvmStatic
        fun write(realm_var: Media?, dest: Parcel, flags: Int, identityMap: IdentityCollection) {
            // getKey yields -1 for an object not yet written with this map; otherwise only its id
            // is written. For example, a Media already given id 3 costs a single int the second
            // time.
            val id = identityMap.getKey(realm_var)
            if (id != -1) {
                dest.writeInt(id)
            } else {
                // put assigns the id that read will see first; the field writes below must keep
                // the same order as read's assignments.
                dest.writeInt(identityMap.put(realm_var))
                dest.writeInt(realm_var!!.inspirations)
                dest.writeLong(realm_var.comments)
                dest.writeString(realm_var.color)
                dest.writeInt(if (realm_var.isLikedByYou) 1 else 0)
                dest.writeString(realm_var.createdTimeFormatted)
                dest.writeString(realm_var.mediaId)
                dest.writeString(realm_var.userId)
                dest.writeInt(if (realm_var.isRecoloredByYou) 1 else 0)
                `Reference$$Parcelable`.write(realm_var.reference, dest, flags, identityMap)
                dest.writeLong(realm_var.createdAt)
                dest.writeString(realm_var.thumbnailPath)
                dest.writeLong(realm_var.createdTime)
                dest.writeInt(realm_var.recolors)
                dest.writeLong(realm_var.likes)
            }
        }
    }
}
