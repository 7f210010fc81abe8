package com.brivirel.coloring_book.edit.drawing.task;

import java.util.concurrent.CountDownLatch;

/**
 * Work queued on the GL thread that a caller waits for: await() returns once doTask has run.
 */
public abstract class SyncRendererTask implements Runnable {

    private final CountDownLatch latch = new CountDownLatch(1);

    protected abstract void doTask();

    @Override
    public void run() {
        try {
            doTask();
        } finally {
            latch.countDown();
        }
    }

    public void await() {
        try {
            latch.await();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
