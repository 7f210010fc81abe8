package com.brivirel.coloring_book.mandala;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.PixelFormat;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import androidx.lifecycle.LiveData;

import com.brivirel.coloring_book.ColoringBookComponent;
import com.brivirel.coloring_book.Injection;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Saving a mandala, as MandalaActivity hands the drawn history to its view model: a free user's
 * mandala within the free limit becomes a stored image whose id comes back; past the limit the
 * user is asked to unlock first.
 */
@RunWith(RobolectricTestRunner.class)
public class MandalaViewModelTest {

    private static MandalaHistory drawnMandala() throws InterruptedException {
        MandalaView view = new MandalaView(Robolectric.setupActivity(Activity.class));
        shadowOf(view).getFakeSurfaceHolder().emitSurfaceChanged(PixelFormat.RGBA_8888, 400, 400);
        MandalaSurfaceRenderer renderer =
                (MandalaSurfaceRenderer) shadowOf(view).getFakeSurfaceHolder().getCallbacks().iterator().next();
        view.setColor(8);
        view.setLineWidth(5);
        long now = SystemClock.uptimeMillis();
        view.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 200, 100, 0));
        view.onTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_MOVE, 220, 120, 0));
        view.onTouchEvent(MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_UP, 250, 150, 0));
        renderer.canUndoObservable().filter(v -> v).timeout(10, TimeUnit.SECONDS).blockingFirst();
        AtomicReference<MandalaHistory> history = new AtomicReference<>();
        CountDownLatch latch = new CountDownLatch(1);
        view.requestHistory(h -> {
            history.set(h);
            latch.countDown();
            return null;
        });
        latch.await(10, TimeUnit.SECONDS);
        return history.get();
    }

    private static <T> T await(LiveData<T> data) throws InterruptedException {
        data.observeForever(value -> { });
        for (int i = 0; i < 500 && data.getValue() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return data.getValue();
    }

    @Test
    public void aFreeMandalaIsSavedAndOnePastTheLimitAsksToUnlock() throws Exception {
        ColoringBookComponent component = ColoringBookComponent.getInstance();
        component.getAppSettings().getFreeMandalaLimit().set(1);
        MandalaViewModel viewModel = new MandalaViewModel(component.getAppSettings(),
                component.getNetworkConnectivity(), component.createImageCreator(),
                component.createUnlockedRemoteFeaturesStatusProvider());
        MandalaHistory mandala = drawnMandala();

        viewModel.checkMandalaUnlocked(mandala, false);
        String imageId = await(viewModel.getMandalaImagePathLiveData());
        assertNotNull(imageId);
        assertEquals(imageId, Injection.get().provideImagesRepository().getImage(imageId).blockingGet().getId());
        assertEquals(Boolean.FALSE, viewModel.getLoadingStateLiveData().getValue());

        MandalaViewModel next = new MandalaViewModel(component.getAppSettings(),
                component.getNetworkConnectivity(), component.createImageCreator(),
                component.createUnlockedRemoteFeaturesStatusProvider());
        AtomicInteger unlockAsked = new AtomicInteger();
        next.getUnlockDialogEvent().observeForever(v -> unlockAsked.incrementAndGet());
        next.checkMandalaUnlocked(mandala, false);
        for (int i = 0; i < 500 && unlockAsked.get() == 0; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals(1, unlockAsked.get());
        assertNull(next.getMandalaImagePathLiveData().getValue());
    }
}
