package com.brivirel.coloring_book.photoimport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.SurfaceTexture;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.brivirel.coloring_book.gl.view.BaseGlSurfaceView;
import com.brivirel.coloring_book.photoimport.edit.EditPhotoFragment;
import com.brivirel.coloring_book.photoimport.edit.RenderParams;
import com.brivirel.coloring_book.photoimport.style.StylePhotoFragment;
import com.brivirel.mandala.coloring.book.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.nio.ByteBuffer;

/**
 * The import screen opens on the style step with the captured photo, goes on to the edit step,
 * ignores back while a filter is capturing, and reports success to its caller.
 */
@RunWith(RobolectricTestRunner.class)
public class ImportActivityTest {

    @After
    public void endImport() {
        ImportManager.getInstance().resetEditor();
    }

    private static Fragment shownStep(ImportActivity activity) {
        shadowOf(Looper.getMainLooper()).idle();
        return activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    /**
     * Robolectric's window gives a TextureView no surface; the style step's GL view gets one as a
     * device's would, so that its render thread runs the snapshot that leaving the step waits for.
     */
    private static void giveSurface(View view) {
        if (view instanceof BaseGlSurfaceView) {
            ((BaseGlSurfaceView) view).onSurfaceTextureAvailable(new SurfaceTexture(0), 8, 8);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                giveSurface(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    @Test
    public void stepsFromStyleToEditAndFinishes() {
        Bitmap photo = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.BLUE);
        ByteBuffer pixels = ByteBuffer.allocate(photo.getByteCount());
        photo.copyPixelsToBuffer(pixels);
        RenderParams editor = new RenderParams();
        editor.setBuffer(pixels);
        editor.setImageWidth(8);
        editor.setImageHeight(8);
        ImportManager.getInstance().setEditor(editor);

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

        activity.finishWithResult();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }
}
