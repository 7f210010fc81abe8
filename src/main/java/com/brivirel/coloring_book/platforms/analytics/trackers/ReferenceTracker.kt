/*
 * Maps a reference and the media section it was clicked in to the screen and source labels of a
 * recolor click event.
 */
package com.brivirel.coloring_book.platforms.analytics.trackers

import com.brivirel.coloring_book.analytics2.AnalyticsTracker2
import com.brivirel.coloring_book.analytics.event.RecolorClickEvent
import com.brivirel.coloring_book.data.model.social.local.Reference
import com.brivirel.coloring_book.ui.media.MediaSection

object ReferenceTracker {

    fun trackReference(reference: Reference, parentScreen: MediaSection, active: Boolean) {
        // The match covers every MediaSection value, so a new section must be added here.
        // MyArtworks reports an empty screen name.
        val screen = when (parentScreen) {
            MediaSection.Feed -> "Public Feed"
            MediaSection.Recolored -> "Inspire List"
            MediaSection.MyArtworks -> ""
        }

        // brivirel references report their own id. Unknown types report an empty string, and the
        // match is case-sensitive.
        val source = when (reference.type) {
            "brivirel" -> reference.referenceId
            "imported" -> "Imported"
            "mandala" -> "Mandala"
            else -> ""
        }

        // The active flag is passed through unchanged.
        AnalyticsTracker2.track(
                RecolorClickEvent(screen, source, active)
        )
    }

}
