/*
 * Defines three upload kinds and a lint-only Value annotation; REGULAR's wire string differs from
 * its constant name.
 */
package com.brivirel.coloring_book.data.model.social.remote

import androidx.annotation.StringDef

object UploadType {

    const val IMPORTED = "imported"
    const val MANDALA = "mandala"
    const val REGULAR = "brivirel"

    @StringDef(
            IMPORTED,
            MANDALA,
            REGULAR
    )
    @Retention(AnnotationRetention.SOURCE)
    annotation class Value

}
