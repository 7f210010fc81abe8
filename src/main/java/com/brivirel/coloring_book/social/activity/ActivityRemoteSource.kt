package com.brivirel.coloring_book.social.activity

import com.brivirel.coloring_book.data.model.social.local.DeviceRegistration
import com.brivirel.coloring_book.data.model.social.remote.data.ActivityData
import g.a.m_2

interface ActivityRemoteSource {

    /**
     * page travels as text while perPage is an Int here.
     */
    fun fetchActivityFeed(deviceRegistration: DeviceRegistration, page: String, perPage: Int): m_2<ActivityData>
}
