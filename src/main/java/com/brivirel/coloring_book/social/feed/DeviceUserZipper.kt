package com.brivirel.coloring_book.social.feed

import android.util.Pair
import com.brivirel.coloring_book.data.model.social.local.DeviceRegistration
import com.brivirel.coloring_book.data.model.social.local.User
import io.reactivex.functions.BiFunction

/** Pairs the device registration with the id of the given user. */
object DeviceUserZipper : BiFunction<DeviceRegistration, User, Pair<DeviceRegistration, String>> {
    /**
     * Only the user's id is kept, so callers get the registration plus a plain string instead of
     * the whole User.
     */
    override fun apply(deviceReg: DeviceRegistration, user: User): Pair<DeviceRegistration, String> {
        return Pair(deviceReg, user.userId)
    }
}
