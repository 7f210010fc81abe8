/*
 * Carries a User through an Android Parcel by writing and reading its fields in one fixed order.
 * writeToParcel and CREATOR.createFromParcel each start a new IdentityCollection and pass it to
 * the static write and read. These tag every user with an integer id, so an instance seen earlier
 * in the same pass is sent as its id alone and read back as the same object. read must consume
 * values in exactly the order write produces them, so any change on one side needs the same change
 * on the other.
 */
package com.brivirel.coloring_book.data.model.social.local

import android.os.Parcel
import android.os.Parcelable
import org.parceler.IdentityCollection
import org.parceler.ParcelWrapper
import org.parceler.ParcelerRuntimeException

class `User$$Parcelable`(
    private var user: User?
) : Parcelable, ParcelWrapper<User> {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // A new IdentityCollection per call means identity tracking covers only this one write.
        write(user, dest, flags, IdentityCollection())
    }

    override fun getParcel(): User? = user

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<`User$$Parcelable`> =
            object : Parcelable.Creator<`User$$Parcelable`> {
                override fun createFromParcel(parcel: Parcel): `User$$Parcelable` {
                    return `User$$Parcelable`(`User$$Parcelable`.read(parcel, IdentityCollection()))
                }

                override fun newArray(size: Int): Array<`User$$Parcelable`?> {
                    return arrayOfNulls(size)
                }
            }

        @JvmStatic
        fun read(parcel: Parcel, identityMap: IdentityCollection): User {
            // The leading int is the id that write emitted; a known id means this user was already
            // rebuilt earlier in the same read.
            val realmId = parcel.readInt()
            if (identityMap.containsKey(realmId)) {
                // A reserved id that has no finished object yet marks a reference back to a user
                // still being built, which this path refuses.
                if (identityMap.isReserved(realmId)) {
                    throw ParcelerRuntimeException(
                        "An instance loop was detected whild building Parcelable and deseralization" +
                                " cannot continue.  This error is most likely due to using @ParcelConstructor or " +
                                "@ParcelFactory."
                    )
                } else {
                    return identityMap.get(realmId)
                }
            } else {
                // The empty User is registered in a reserved slot before any field is read; it is
                // stored under the parcel's own id only after every field is filled.
                val realmClone = identityMap.reserve()
                val user = User()
                identityMap.put(realmClone, user)
                user.totalLikesCount = parcel.readInt()
                user.userDescription = parcel.readString()
                user.coins = parcel.readInt()
                // Booleans travel as ints: 1 reads as true and any other value reads as false.
                user.youFollow = parcel.readInt() == 1
                user.totalRecolorsCount = parcel.readInt()
                user.avatarPath = parcel.readString()
                user.avatarColor = parcel.readString()
                user.userId = parcel.readString()
                user.followingCount = parcel.readInt()
                user.totalCommentsCount = parcel.readInt()
                user.url = parcel.readString()
                user.isCurrent = parcel.readInt() == 1
                user.name = parcel.readString()
                user.mediaCount = parcel.readInt()
                user.followersCount = parcel.readInt()
                identityMap.put(realmId, user)
                return user
            }
        }

        @JvmStatic
        fun write(user: User?, parcel: Parcel, flags: Int, identityMap: IdentityCollection) {
            // getKey gives -1 for a user not yet written in this pass; otherwise only its existing
            // id is written, and read turns that id back into the stored object.
            val cacheId = identityMap.getKey(user)
            if (cacheId != -1) {
                parcel.writeInt(cacheId)
            } else {
                val itemId = identityMap.put(user)
                parcel.writeInt(itemId)
                // From here the order must match read: totalLikesCount is the first value after
                // the id on both sides, and followersCount is the last.
                parcel.writeInt(user!!.totalLikesCount)
                parcel.writeString(user.userDescription)
                parcel.writeInt(user.coins)
                parcel.writeInt(if (user.youFollow) 1 else 0)
                parcel.writeInt(user.totalRecolorsCount)
                parcel.writeString(user.avatarPath)
                parcel.writeString(user.avatarColor)
                parcel.writeString(user.userId)
                parcel.writeInt(user.followingCount)
                parcel.writeInt(user.totalCommentsCount)
                parcel.writeString(user.url)
                parcel.writeInt(if (user.isCurrent) 1 else 0)
                parcel.writeString(user.name)
                parcel.writeInt(user.mediaCount)
                parcel.writeInt(user.followersCount)
            }
        }
    }

}
