package com.brivirel.coloring_book.utils

import android.content.Context
import androidx.annotation.RawRes
import com.airbnb.lottie.LottieComposition
import com.airbnb.lottie.LottieCompositionFactory
import io.reactivex.Observable

/**
 * Loads a Lottie animation from a raw resource when subscribed; a resource that does not parse
 * ends the stream with its error.
 */
class LottieCompositionLoader(private val context: Context) {

    fun loadLottieComposition(@RawRes rawRes: Int): Observable<LottieComposition> = Observable.fromCallable {
        val result = LottieCompositionFactory.fromRawResSync(context, rawRes)
        result.value ?: throw (result.exception ?: IllegalStateException("No composition in resource $rawRes"))
    }
}
