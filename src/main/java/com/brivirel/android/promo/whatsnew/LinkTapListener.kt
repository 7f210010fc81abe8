/*
 * Receives the link taps that WhatsNewFragment reports from its web content.
 */
package com.brivirel.android.promo.whatsnew

interface LinkTapListener {
    fun onLinkTap(event: LinkTapEvent)
}
