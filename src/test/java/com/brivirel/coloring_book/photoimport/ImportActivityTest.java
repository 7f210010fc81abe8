package com.brivirel.coloring_book.photoimport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.SurfaceTexture;
import android.opengl.GLES20;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.brivirel.coloring_book.ColoringBookComponent;
import com.brivirel.coloring_book.data.model.content.Image;
import com.brivirel.coloring_book.gl.BaseGlRenderer;
import com.brivirel.coloring_book.gl.view.BaseGlSurfaceView;
import com.brivirel.coloring_book.image.repository.ImageRepository;
import com.brivirel.coloring_book.photoimport.edit.EditPhotoFragment;
import com.brivirel.coloring_book.photoimport.edit.RenderParams;
import com.brivirel.coloring_book.photoimport.style.StylePhotoFragment;
import com.brivirel.mandala.coloring.book.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowGLES20;

import java.nio.ByteBuffer;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

/**
 * The import screen opens on the style step with the captured photo, goes on to the edit step,
 * ignores back while a filter is capturing, and the edit step's next stores the finished page as a
 * new imported image and reports success to its caller.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ImportActivityTest.DeviceGles.class)
public class ImportActivityTest {

    /** Robolectric's GL reports no texture size; this device's GL takes textures of the photo's 8 px. */
    @Implements(GLES20.class)
    public static class DeviceGles extends ShadowGLES20 {
        @Implementation
        protected static void glGetIntegerv(int name, int[] values, int offset) {
            if (name == GLES20.GL_MAX_TEXTURE_SIZE) values[offset] = 8;
        }
    }

    @After
    public void endImport() {
        ImportManager.getInstance().resetEditor();
    }

    private static Fragment shownStep(ImportActivity activity) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    /**
     * Robolectric's window gives a TextureView no surface; the style step's GL view gets one as a
     * device's would, so that its render thread runs the snapshot that leaving the step waits for.
     * The edit step's GLSurfaceView can't make an EGL surface here: its GL thread runs the
     * renderer's surface callbacks and first frame as the surface would, which the edit step's next
     * waits for.
     */
    private static void giveSurface(View view) throws InterruptedException {
        if (view instanceof BaseGlSurfaceView) {
            ((BaseGlSurfaceView) view).onSurfaceTextureAvailable(new SurfaceTexture(0), 8, 8);
        } else if (view instanceof PhotoGlView) {
            BaseGlRenderer renderer = ((PhotoGlView) view).getRenderer();
            CountDownLatch drawn = new CountDownLatch(1);
            ((PhotoGlView) view).queueEvent(() -> {
                renderer.onSurfaceCreated(null, null);
                renderer.onSurfaceChanged(null, 8, 8);
                renderer.onDrawFrame(null);
                drawn.countDown();
            });
            drawn.await();
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                giveSurface(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    @Test
    public void stepsFromStyleThroughEditToTheStoredPage() throws Exception {
        Bitmap photo = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.BLUE);
        ByteBuffer pixels = ByteBuffer.allocate(photo.getByteCount());
        photo.copyPixelsToBuffer(pixels);
        RenderParams editor = new RenderParams();
        editor.setBuffer(pixels);
        editor.setImageWidth(8);
        editor.setImageHeight(8);
        editor.setViewWidth(8);
        editor.setViewHeight(8);
        editor.setScale(1);
        ImportManager.getInstance().setEditor(editor);
        ImageRepository images = ColoringBookComponent.getInstance().createImageRepository();
        List<Image> before = images.getAllImages().blockingGet(new ArrayList<>());

        ImportActivity activity = Robolectric.buildActivity(ImportActivity.class).setup().get();
        assertTrue(shownStep(activity) instanceof StylePhotoFragment);
        giveSurface(activity.getWindow().getDecorView());
        RecyclerView filters = activity.findViewById(R.id.filters_rv);
        assertTrue(filters.getAdapter().getItemCount() > 0);

        shadowOf(activity).clickMenuItem(R.id.next);
        assertTrue(shownStep(activity) instanceof EditPhotoFragment);

        // a filter is capturing: back waits
        ImportManager.getInstance().setImporting(false);
        activity.onBackPressed();
        assertTrue(shownStep(activity) instanceof EditPhotoFragment);

        ImportManager.getInstance().setImporting(true);
        activity.onBackPressed();
        assertTrue(shownStep(activity) instanceof StylePhotoFragment);

        giveSurface(activity.getWindow().getDecorView());
        shadowOf(activity).clickMenuItem(R.id.next);
        assertTrue(shownStep(activity) instanceof EditPhotoFragment);
        giveSurface(activity.getWindow().getDecorView());
        shadowOf(activity).clickMenuItem(R.id.next);
        shadowOf(Looper.getMainLooper()).idle();

        List<Image> after = images.getAllImages().blockingGet();
        assertEquals(before.size() + 1, after.size());
        after.removeAll(before);
        assertEquals(1, after.get(0).getImageType());
        assertTrue(ColoringBookComponent.getInstance().createPageStorage().getCanvasFile(after.get(0).getId()).exists());
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }
}
