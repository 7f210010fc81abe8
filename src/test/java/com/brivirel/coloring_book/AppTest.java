package com.brivirel.coloring_book;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * App is the manifest's application: its start runs every init step and makes the shared pieces.
 */
@RunWith(RobolectricTestRunner.class)
public class AppTest {

    @Test
    public void startInitializesTheApplication() {
        App app = (App) RuntimeEnvironment.getApplication();
        assertSame(app, App.getInstance());
        assertSame(app, ColoringBookComponent.getInstance().getContext());
        assertTrue(ColoringBookComponent.getInstance().getAppSettings().getSessionNumber().get() >= 0);
    }
}
