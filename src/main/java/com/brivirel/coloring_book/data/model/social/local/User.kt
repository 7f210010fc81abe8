/*
 * User record stored by Realm and filled by Gson from JSON keys named in @SerializedName, with
 * userId as the primary key. The companion constants repeat each property name as a string. equals
 * and hashCode cover all fifteen fields, so two objects with the same userId but different counts
 * or texts are not equal.
 */
package com.brivirel.coloring_book.data.model.social.local

import com.google.gson.annotations.SerializedName
import io.realm.RealmObject
import io.realm.annotations.PrimaryKey

/**
 * User is a realm model.
 */

open class User : RealmObject() {

    /**
     * As the Realm primary key it must be unique among stored users; a new User starts with an
     * empty id until one is set.
     */
    @PrimaryKey
    @SerializedName("userId")
    var userId: String = ""

    @SerializedName("name")
    var name: String?  = null

    @SerializedName("mediaCount")
    var mediaCount = 0

    @SerializedName("followingCount")
    var followingCount = 0

    @SerializedName("followersCount")
    var followersCount = 0

    @SerializedName("totalRecolorsCount")
    var totalRecolorsCount = 0

    @SerializedName("totalLikesCount")
    var totalLikesCount = 0

    @SerializedName("totalCommentsCount")
    var totalCommentsCount = 0

    @SerializedName("userDescription")
    var userDescription: String?  = null

    @SerializedName("url")
    var url: String?  = null

    @SerializedName("avatarColor")
    var avatarColor: String?  = null

    @SerializedName("avatarPath")
    var avatarPath: String?  = null

    @SerializedName("youFollow")
    var youFollow = false

    var isCurrent = false

    @SerializedName("coins")
    var coins = 0

    companion object {
        /**
         * Each value equals its property name; renaming a property without its constant leaves the
         * two out of step.
         */
        const val COLUMN_USER_ID = "userId"
        const val COLUMN_NAME = "name"
        const val COLUMN_MEDIA_COUNT = "mediaCount"
        const val COLUMN_FOLLOWING_COUNT = "followingCount"
        const val COLUMN_FOLLOWERS_COUNT = "followersCount"
        const val COLUMN_RECOLORS_COUNT = "totalRecolorsCount"
        const val COLUMN_LIKES_COUNT = "totalLikesCount"
        const val COLUMN_COMMENTS_COUNT = "totalCommentsCount"
        const val COLUMN_USER_DESCRIPTION = "userDescription"
        const val COLUMN_URL = "url"
        const val COLUMN_AVATAR_COLOR = "avatarColor"
        const val COLUMN_AVATAR_PATH = "avatarPath"
        const val COLUMN_YOU_FOLLOW = "youFollow"
        const val COLUMN_IS_CURRENT = "isCurrent"
        const val COLUMN_COINS = "coins"
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Exact class match, so an instance of any subclass never equals a plain User, even with
        // identical fields.
        if (javaClass != other?.javaClass) return false

        other as User

        // All fields are compared, not just the primary key, so a user whose counts changed is
        // treated as different.
        if (userId != other.userId) return false
        if (name != other.name) return false
        if (mediaCount != other.mediaCount) return false
        if (followingCount != other.followingCount) return false
        if (followersCount != other.followersCount) return false
        if (totalRecolorsCount != other.totalRecolorsCount) return false
        if (totalLikesCount != other.totalLikesCount) return false
        if (userDescription != other.userDescription) return false
        if (url != other.url) return false
        if (avatarColor != other.avatarColor) return false
        if (avatarPath != other.avatarPath) return false
        if (youFollow != other.youFollow) return false
        if (isCurrent != other.isCurrent) return false
        if (coins != other.coins) return false
        if (totalCommentsCount != other.totalCommentsCount) return false

        return true
    }

    override fun hashCode(): Int {
        // Uses the same fields as equals with multiplier 31, so equal users hash alike; a new User
        // with empty userId and null name gives 0, then 0, and with mediaCount 3 it reaches 3,
        // then 93 after followingCount 0. Overflow wraps silently.
        var result = userId.hashCode()
        result = 31 * result + (name?.hashCode() ?: 0)
        result = 31 * result + mediaCount
        result = 31 * result + followingCount
        result = 31 * result + followersCount
        result = 31 * result + totalRecolorsCount
        result = 31 * result + totalLikesCount
        result = 31 * result + (userDescription?.hashCode() ?: 0)
        result = 31 * result + (url?.hashCode() ?: 0)
        result = 31 * result + (avatarColor?.hashCode() ?: 0)
        result = 31 * result + (avatarPath?.hashCode() ?: 0)
        // Boolean hashes differ for true and false, so flipping youFollow or isCurrent changes the
        // result.
        result = 31 * result + youFollow.hashCode()
        result = 31 * result + isCurrent.hashCode()
        result = 31 * result + coins.hashCode()
        result = 31 * result + totalCommentsCount.hashCode()

        return result
    }

    override fun toString(): String {
        // Lists every field; only userId is shown in quotes, and null strings print as null.
        return "User(userId='${userId}', name=${name}, mediaCount=${mediaCount}, " +
                "followingCount=${followingCount}, followersCount=${followersCount}, " +
                "totalRecolorsCount=${totalRecolorsCount}, totalLikesCount=${totalLikesCount}, " +
                "totalCommentsCount=${totalCommentsCount}, " +
                "userDescription=${userDescription}, url=${url}, avatarColor=${avatarColor}, " +
                "avatarPath=${avatarPath}, youFollow=${youFollow}, isCurrent=${isCurrent}, " +
                "coins=${coins})"
    }
}
