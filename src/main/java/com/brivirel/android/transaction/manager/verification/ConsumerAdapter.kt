/*
 * Wraps a Kotlin function as an RxJava Consumer so that a method reference can be passed to
 * subscribe.
 */
package com.brivirel.android.transaction.manager.verification

import io.reactivex.functions.Consumer

internal class ConsumerAdapter<T>(private val function: (T) -> Unit) : Consumer<T> {
    override fun accept(t: T) {
        function(t)
    }
}
