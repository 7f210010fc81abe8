/*
 * Moves a Sound across an Android Parcel as five strings and a free flag, in one fixed order. The
 * write and read companions use an IdentityCollection to number each instance once per parcel,
 * writing the fields on first sight and only the number after that. Reading resolves a repeated
 * number to the object already built. The class is open, unlike its coin counterparts, and
 * getParcel returns the wrapped object.
 */
package com.brivirel.coloring_book.data.model.content

import android.os.Parcel
import android.os.Parcelable
import org.parceler.IdentityCollection
import org.parceler.ParcelWrapper
import org.parceler.ParcelerRuntimeException

open class `Sound$$Parcelable`(private var sound: Sound?) : Parcelable, ParcelWrapper<Sound> {

    override fun getParcel(): Sound? {
        return sound
    }

    /**
     * Zero marks no file descriptors among the contents.
     */
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        write(sound, dest, flags, IdentityCollection())
    }

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<`Sound$$Parcelable`> = object : Parcelable.Creator<`Sound$$Parcelable`> {
            override fun createFromParcel(parcel: Parcel): `Sound$$Parcelable` {
                return `Sound$$Parcelable`(read(parcel, IdentityCollection()))
            }

            override fun newArray(size: Int): Array<`Sound$$Parcelable`?> {
                return arrayOfNulls(size)
            }
        }

        @JvmStatic
        fun read(parcel: Parcel, context: IdentityCollection): Sound? {
            var sound_: Sound?
            val parcelableId = parcel.readInt()
            if (context.containsKey(parcelableId)) {
                // The id is known but still reserved, meaning this Sound is mid-construction;
                // reading stops with an exception.
                if (context.isReserved(parcelableId)) {
                    throw ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.")
                }
                sound_ = context.get(parcelableId) as Sound?
            } else {
                // The empty Sound is put under a reserved key first, then under parcelableId once
                // filled, so repeated ids return this instance.
                val sound__ID = context.reserve()
                sound_ = Sound()
                context.put(sound__ID, sound_)
                // Field order file, locFile, id, locTitle, title, free must mirror write exactly.
                sound_.file = parcel.readString()
                sound_.locFile = parcel.readString()
                sound_.id = parcel.readString()
                sound_.locTitle = parcel.readString()
                sound_.title = parcel.readString()
                // Only 1 reads as true; any other int, including 0, gives false.
                sound_.free = parcel.readInt() == 1
                context.put(parcelableId, sound_)
            }
            return sound_
        }

        @JvmStatic
        fun write(sound: Sound?, parcel: Parcel, flags: Int, context: IdentityCollection) {
            val sound__ID = context.getKey(sound)
            // -1 from getKey means an unseen Sound; otherwise only its number is written.
            if (sound__ID != -1) {
                parcel.writeInt(sound__ID)
            } else {
                parcel.writeInt(context.put(sound))
                parcel.writeString(sound!!.file)
                parcel.writeString(sound.locFile)
                parcel.writeString(sound.id)
                parcel.writeString(sound.locTitle)
                parcel.writeString(sound.title)
                // Parcel has no boolean writer here, so free is stored as 1 or 0.
                parcel.writeInt(if (sound.free) 1 else 0)
            }
        }
    }

}
