/*
 * Defines the two notification kinds, media and user, plus a lint-only Value annotation limited to
 * them.
 */
package com.brivirel.coloring_book.data.model.social.remote

import androidx.annotation.StringDef

object NotificationType {

    const val MEDIA = "media"
    const val USER = "user"

    @StringDef(
            MEDIA,
            USER
    )
    @Retention(AnnotationRetention.SOURCE)
    annotation class Value

}
