/*
 * Lets a string through only when TextUtils.isEmpty reports it is not empty.
 */
package com.brivirel.coloring_book.ui.share_filters

import android.text.TextUtils
import io.reactivex.functions.Predicate

internal object NonEmptyStringPredicate : Predicate<String> {
    override fun test(t: String): Boolean = !TextUtils.isEmpty(t)
}
