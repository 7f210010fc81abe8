package com.brivirel.am3.task;

import java.util.concurrent.Callable;
import java.util.concurrent.Executor;
import java.util.concurrent.FutureTask;

/**
 * A database job: it runs on the given executor, which keeps database work in order, and the
 * caller's thread waits for its result.
 */
public abstract class DbTask<T> implements Callable<T> {

    private final Executor executor;

    public DbTask(Executor executor) {
        this.executor = executor;
    }

    public abstract T run();

    @Override
    public T call() throws Exception {
        FutureTask<T> task = new FutureTask<>(this::run);
        executor.execute(task);
        return task.get();
    }
}
