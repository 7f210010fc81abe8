/*
 * Derives LiveData through MediatorLiveData: combineLatest merges the latest values of two
 * sources, and distinctUntilChanged drops values equal to the last one forwarded.
 */
package com.brivirel.coloring_book.utils.livedata

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData

fun <A, B, C> combineLatest(
        first: LiveData<A>, second: LiveData<B>,
        function: (A, B) -> C
): LiveData<C> {
    val result = MediatorLiveData<C>()
    var aValue: A? = null
    var bValue: B? = null

    fun update() {
        val localLastA = aValue
        val localLastB = bValue
        // Emits only while both cached values are non-null, so a source that never emits, or emits
        // null, blocks output.
        if (localLastA != null && localLastB != null)
            result.setValue(function(localLastA, localLastB))
    }

    result.addSource(first) {
        aValue = it
        update()
    }
    result.addSource(second) {
        bValue = it
        update()
    }
    return result
}

fun <T> LiveData<T>.distinctUntilChanged(): LiveData<T>{
    val result = MediatorLiveData<T>()
    var current: T? = null
    result.addSource(this) {
        // current starts as null, so a first null from the source is never forwarded.
        if (current != it) {
            result.setValue(it)
            current = it
        }
    }
    return result
}
