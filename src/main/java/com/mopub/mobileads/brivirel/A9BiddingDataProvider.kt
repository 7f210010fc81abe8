package com.mopub.mobileads.brivirel

/**
 * Supplies a single keyword string to AdViewControllerAdvertiserHelper.
 */
interface A9BiddingDataProvider {
    fun getKeyWords(): String
}
