package com.brivirel.coloring_book;

import org.koin.core.context.GlobalContextExtKt;
import org.robolectric.TestLifecycleApplication;

import java.lang.reflect.Method;

/**
 * The host's part (robolectric.properties names it): Robolectric runs the tests of a class in one
 * process and creates App anew for each, where a device would start a new process. App's module
 * setup starts Koin, which is process-wide, so it is stopped after each test.
 */
public class TestApp extends App implements TestLifecycleApplication {

    @Override
    public void beforeTest(Method method) {
    }

    @Override
    public void prepareTest(Object test) {
    }

    @Override
    public void afterTest(Method method) {
        GlobalContextExtKt.stopKoin();
    }
}
