package com.brivirel.am3.util

import java.util.concurrent.Executor
import java.util.concurrent.Executors

/**
 * Owns the one thread on which the spot statistics are read and written.
 */
class FilterModel private constructor() {

    val executor: Executor = Executors.newSingleThreadExecutor()

    companion object {
        private val instance = FilterModel()

        fun getInstance(): FilterModel = instance

        fun getExecutor(): Executor = instance.executor
    }
}
