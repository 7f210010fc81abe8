package com.brivirel.coloring_book.edit.drawing.command

import com.brivirel.coloring_book.gl.RenderCommand

import logging.core.Logger

import java.util.concurrent.CountDownLatch

/**
 * Count of one: the first countDown() releases every waiter, and later calls change nothing.
 */
open class SyncCommand(id: Int) : RenderCommand(id) {
    private val latch: CountDownLatch = CountDownLatch(1)

    fun await() {
        try {
            latch.await()
        } catch (e: InterruptedException) {
            // An interrupted wait returns before countDown() has run, so the results stay unset
            // and callers take them as not applied; the interrupt flag is set again.
            Logger.error(e)
            Thread.currentThread().interrupt()
        }

    }

    fun countDown() {
        latch.countDown()
    }
}
