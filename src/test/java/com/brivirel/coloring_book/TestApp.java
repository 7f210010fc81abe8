package com.brivirel.coloring_book;

import androidx.core.content.FileProvider;

import com.bumptech.glide.Glide;

import org.koin.core.context.GlobalContextExtKt;
import org.robolectric.TestLifecycleApplication;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Map;

/**
 * The host's part (robolectric.properties names it): Robolectric runs the tests of a class in one
 * process and creates App anew for each, where a device would start a new process. App's module
 * setup starts Koin, which is process-wide, so it is stopped after each test; so are Glide and
 * FileProvider's roots, which hold the files dir of the test's App.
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
        // Glide is process-wide too: its loaders hold the page storage of the test's App.
        Glide.tearDown();
        // So is FileProvider's cache of each authority's roots, made from the first test's files dir.
        try {
            Field roots = FileProvider.class.getDeclaredField("sCache");
            roots.setAccessible(true);
            ((Map<?, ?>) roots.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
