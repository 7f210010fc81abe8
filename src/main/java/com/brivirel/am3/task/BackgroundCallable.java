package com.brivirel.am3.task;

import com.brivirel.am3.util.FilterModel;

import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

/**
 * A read of the statistics, in order with the model's database jobs.
 */
public abstract class BackgroundCallable<T> implements Callable<T> {

    private final FilterModel model;

    public BackgroundCallable(FilterModel model) {
        this.model = model;
    }

    public abstract T perform();

    @Override
    public T call() throws Exception {
        FutureTask<T> task = new FutureTask<>(this::perform);
        model.getExecutor().execute(task);
        return task.get();
    }
}
