package com.brivirel.coloring_book.ui.magic_background;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import com.brivirel.coloring_book.ColoringBookComponent;
import com.brivirel.coloring_book.magic_background.view.BackgroundType;
import com.brivirel.coloring_book.photoimport.ImportActivity;
import com.brivirel.coloring_book.photoimport.ImportManager;
import com.brivirel.coloring_book.render2.PictureCapture;
import com.brivirel.mandala.coloring.book.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.nio.ByteBuffer;

/**
 * The magic background screen saves the captured picture as the page's background and reports
 * its type back; started for import, it hands the picture to the import screen instead. A picture
 * picked from the gallery switches it to the picked-image buttons, and back returns to the camera.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MagicBackgroundActivityTest {

    @After
    public void endImport() {
        ImportManager.getInstance().resetEditor();
    }

    private static PictureCapture redPicture() {
        Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        ByteBuffer buffer = ByteBuffer.allocate(bitmap.getByteCount());
        bitmap.copyPixelsToBuffer(buffer);
        buffer.rewind();
        return new PictureCapture(8, 8, buffer, false, false, false, 0);
    }

    /** The capture is decoded on the editor's work thread and its result posted to the main one. */
    private static void awaitResult(java.util.function.BooleanSupplier done) throws Exception {
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void capturedPictureBecomesThePageBackground() throws Exception {
        Intent intent = MagicBackgroundActivity.newIntent(RuntimeEnvironment.getApplication(), "page-7", BackgroundType.CAMERA, false);
        MagicBackgroundActivity activity = Robolectric.buildActivity(MagicBackgroundActivity.class, intent).setup().get();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.button_apply_container).getVisibility());

        activity.getViewModel().onPictureCaptured(redPicture());
        awaitResult(activity::isFinishing);

        File background = ColoringBookComponent.getInstance().createUserStore().getBackgroundFile("page-7");
        byte[] png = java.nio.file.Files.readAllBytes(background.toPath());
        Bitmap saved = BitmapFactory.decodeByteArray(png, 0, png.length);
        assertEquals(Color.RED, saved.getPixel(4, 4));
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(BackgroundType.CAMERA, shadowOf(activity).getResultIntent().getSerializableExtra("ARG_TYPE"));
    }

    @Test
    public void capturedPictureForImportOpensTheImportScreen() throws Exception {
        Intent intent = MagicBackgroundActivity.newIntent(RuntimeEnvironment.getApplication(), "image_for_import", BackgroundType.CAMERA, true);
        MagicBackgroundActivity activity = Robolectric.buildActivity(MagicBackgroundActivity.class, intent).setup().get();

        activity.getViewModel().onPictureCaptured(redPicture());
        awaitResult(() -> shadowOf(activity).peekNextStartedActivity() != null);

        assertFalse(activity.isFinishing());
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ImportActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(8, ImportManager.getInstance().getEditor().getImageWidth());
    }

    @Test
    public void galleryPictureShowsApplyAndBackReturnsToTheCamera() {
        Intent intent = MagicBackgroundActivity.newIntent(RuntimeEnvironment.getApplication(), "page-8", BackgroundType.CAMERA, false);
        MagicBackgroundActivity activity = Robolectric.buildActivity(MagicBackgroundActivity.class, intent).setup().get();

        activity.onActivityResult(1352, Activity.RESULT_OK, new Intent().setData(Uri.parse("file:///nowhere.png")));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.apply_button).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.button_apply_container).getVisibility());

        activity.onActivityResult(1352, Activity.RESULT_CANCELED, null);
        assertEquals(View.GONE, activity.findViewById(R.id.apply_button).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.button_apply_container).getVisibility());
    }
}
