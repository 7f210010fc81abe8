package com.brivirel.coloring_book.mandala;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.brivirel.coloring_book.ui.gallery.GalleryFragmentTest.idleUntil;

import android.app.Activity;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.brivirel.coloring_book.Injection;
import com.brivirel.coloring_book.utils.prefs.AppPreferences;
import com.brivirel.coloring_book.ColoringBookComponent;
import com.brivirel.coloring_book.unlock.UnlockFeatureActivity;
import com.brivirel.mandala.coloring.book.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * The mandala screen: a drawn mandala is saved as an image and its id returned; a free user's
 * next mandala asks to unlock the feature first.
 */
@RunWith(RobolectricTestRunner.class)
public class MandalaActivityTest {

    private static MandalaActivity drawOne() throws InterruptedException {
        ActivityController<MandalaActivity> controller = Robolectric.buildActivity(MandalaActivity.class).setup();
        MandalaActivity activity = controller.get();
        MandalaView view = activity.findViewById(R.id.mandala);
        shadowOf(view).getFakeSurfaceHolder().emitSurfaceChanged(PixelFormat.RGBA_8888, 400, 400);
        long now = SystemClock.uptimeMillis();
        view.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 200, 100, 0));
        view.onTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_MOVE, 230, 130, 0));
        view.onTouchEvent(MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_UP, 250, 150, 0));
        // The undo state reaches the main thread, which this test runs on: the looper is idled.
        AtomicBoolean drawn = new AtomicBoolean();
        view.observeUndoState().filter(v -> v).subscribe(v -> drawn.set(true));
        idleUntil(drawn::get);
        assertTrue(drawn.get());
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.save));
        return activity;
    }

    @Test
    public void aDrawnMandalaIsSavedAndTheNextAsksToUnlock() throws Exception {
        // One free mandala, set once App has applied its remote config on the main thread.
        AppPreferences prefs = ColoringBookComponent.getInstance().getAppSettings();
        idleUntil(() -> prefs.isLdTrackIdFromHouston().get());
        prefs.getFreeMandalaLimit().set(1);
        MandalaActivity first = drawOne();
        idleUntil(first::isFinishing);

        assertEquals(Activity.RESULT_OK, shadowOf(first).getResultCode());
        String imageId = shadowOf(first).getResultIntent().getStringExtra("EXTRA_MANDALA_ID");
        assertNotNull(imageId);
        // The image is stored under that id, ready for the editor.
        assertEquals(imageId, Injection.get().provideImageRepository().getImage(imageId).blockingGet().getId());

        MandalaActivity second = drawOne();
        idleUntil(() -> shadowOf(second).peekNextStartedActivity() != null);
        Intent unlock = shadowOf(second).getNextStartedActivity();
        assertEquals(UnlockFeatureActivity.class.getName(), unlock.getComponent().getClassName());
    }
}
