package com.brivirel.coloring_book.ui.blocking

import timber.log.Timber
import kotlin.random.Random

/**
 * Randomly select string resources with equal probability for the specified [totalDuration].
 */
class RandomStringPicker(stringRes: Array<Int>, totalDuration: Int) {

    private val unusedStrings = ArrayList(stringRes.asList())
    /**
     * Integer division. For example, 10000 over 3 strings gives 3333 between picks. An empty array
     * divides by zero.
     */
    private val stepSize = totalDuration / stringRes.size
    /**
     * Zero lets the very first call return a string.
     */
    private var nextThreshold = 0

    /**
     * @param elapsedTime time elapsed since the beginning of the duration
     * @return random selected string resource or -1 if it is too early to return a new value or all strings were used
     */
    fun nextStringRes(elapsedTime: Int): Int {
        if (elapsedTime < nextThreshold || unusedStrings.size <= 0)
            return -1
        val randomIndex = Random.nextInt(0, unusedStrings.size)
        val stringRes = unusedStrings[randomIndex]
        // Each string is shown at most once. Once the list is empty, the picker returns -1.
        unusedStrings.remove(stringRes)
        nextThreshold += stepSize
        Timber.d("Showing stringRes=$stringRes with index=$randomIndex")
        return stringRes
    }

}
