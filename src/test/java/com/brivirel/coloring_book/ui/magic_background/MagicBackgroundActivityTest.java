/*
 * Drives the magic background screen, its picker sheet and its promo under Robolectric with native
 * graphics, so bitmaps and PNG encoding and decoding behave as they would on a device. Captures go
 * straight into the screen's view model as PictureCapture values. They are decoded on a worker
 * thread and the results reach the main looper, which awaitResult keeps idling until a condition
 * holds. Saved backgrounds are read back from the page storage to check their pixels. Camera tests
 * register a back-facing camera and grant its permission before the screen starts. The import test
 * checks the image size handed to ImportManager, whose editor is reset after every test.
 */
package com.brivirel.coloring_book.ui.magic_background;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.SurfaceTexture;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.brivirel.coloring_book.ColoringBookComponent;
import com.brivirel.coloring_book.camera.CameraDevice2;
import com.brivirel.coloring_book.edit.ColoringActivity;
import com.brivirel.coloring_book.magic_background.view.BackgroundType;
import com.brivirel.coloring_book.magic_background.view.OverlayTextureView;
import com.brivirel.coloring_book.photoimport.ImportActivity;
import com.brivirel.coloring_book.photoimport.ImportManager;
import com.brivirel.coloring_book.render2.PictureCapture;
import com.brivirel.coloring_book.unlock.UnlockFeatureActivity;
import com.brivirel.mandala.coloring.book.R;

import org.junit.After;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import servers.ContentFixture;

/**
 * The magic background screen opens the camera (Robolectric's) behind the page's layers, saves the
 * captured picture as the page's background and reports its type back; started for import, it
 * takes a photo chosen in the gallery to the import screen. A picture picked from the gallery
 * switches it to the picked-image buttons, and back returns to the camera. The picker sheet opens
 * the camera through the unlock; the promo plays its video. The editor's left tools open it on the
 * camera.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MagicBackgroundActivityTest {

    /**
     * A content fixture for the whole class; the editor test syncs the catalogue from it so the
     * page it opens exists.
     */
    @ClassRule
    public static final ContentFixture content = new ContentFixture("coloring-server");

    @After
    public void endImport() {
        // ImportManager is a singleton, so without this reset the editor filled by the import test
        // would carry over into the next test.
        ImportManager.getInstance().resetEditor();
    }

    /**
     * Builds an 8x8 solid red capture from raw ARGB_8888 pixels, so the buffer holds 8 * 8 * 4 =
     * 256 bytes.
     */
    private static PictureCapture redPicture() {
        Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        ByteBuffer buffer = ByteBuffer.allocate(bitmap.getByteCount());
        bitmap.copyPixelsToBuffer(buffer);
        // copyPixelsToBuffer leaves the position at the end; without the rewind, a reader would
        // find no bytes left.
        buffer.rewind();
        // The fourth argument is false here for raw pixels, while the crop test passes true with a
        // buffer of PNG bytes.
        return new PictureCapture(8, 8, buffer, false, false, false, 0);
    }

    /** The capture is decoded on the editor's work thread and its result posted to the main one. */
    private static void awaitResult(java.util.function.BooleanSupplier done) throws Exception {
        // Runs up to 3000 rounds of 20 ms, about a minute, and sleeps before each idle so the
        // worker thread has time to post. On timeout it returns without failing, so callers assert
        // afterwards.
        for (int i = 0; i < 3000 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void theEditorsMagicBackgroundButtonOpensItOnTheCamera() throws Exception {
        // run returns true once the catalogue has synced, so image 201 can be opened in the
        // editor.
        assertTrue(ColoringBookComponent.getInstance().getContentSyncTask().run(new Bundle()));
        ColoringBookComponent.getInstance().getAppSettings().isMagicPromoShown().set(true);
        ColoringActivity editor = Robolectric.buildActivity(ColoringActivity.class,
                ColoringActivity.newIntentStandardMode(RuntimeEnvironment.getApplication(), "201")).setup().get();
        editor.findViewById(R.id.btn_magic_background).performClick();
        // The editor's launch of the screen is waited for, not read at once, since it may follow
        // work posted to the main looper.
        awaitResult(() -> shadowOf(editor).peekNextStartedActivityForResult() != null);

        Intent intent = shadowOf(editor).getNextStartedActivityForResult().intent;
        // The screen is built from the editor's own intent, so it reads exactly the extras the
        // editor set.
        MagicBackgroundActivity activity = Robolectric.buildActivity(MagicBackgroundActivity.class, intent).setup().get();
        // In camera mode the screen opens with the container of camera buttons showing.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.button_apply_container).getVisibility());
    }

    @Test
    public void capturedPictureBecomesThePageBackground() throws Exception {
        // The last argument, false, means this is not an import; the import test passes true.
        Intent intent = MagicBackgroundActivity.newIntent(RuntimeEnvironment.getApplication(), "page-7", BackgroundType.CAMERA, false);
        MagicBackgroundActivity activity = Robolectric.buildActivity(MagicBackgroundActivity.class, intent).setup().get();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.button_apply_container).getVisibility());

        // The capture goes to the view model the way a camera shot would. Saving runs off the main
        // thread, and the test waits for the screen to finish.
        activity.getViewModel().onPictureCaptured(redPicture());
        awaitResult(activity::isFinishing);

        // The saved PNG is read back whole and decoded, and the centre pixel (4,4) of the 8x8
        // capture must still be red.
        File background = ColoringBookComponent.getInstance().createPageStorage().getBackgroundFile("page-7");
        byte[] png = java.nio.file.Files.readAllBytes(background.toPath());
        Bitmap saved = BitmapFactory.decodeByteArray(png, 0, png.length);
        assertEquals(Color.RED, saved.getPixel(4, 4));
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // The result intent carries the background type under ARG_TYPE, so the caller learns which
        // kind was applied.
        assertEquals(BackgroundType.CAMERA, shadowOf(activity).getResultIntent().getSerializableExtra("ARG_TYPE"));
    }

    @Test
    public void aBackgroundThatCannotBeWrittenIsNotReportedAsSaved() throws Exception {
        // a folder where the background file goes: writing it fails
        File background = ColoringBookComponent.getInstance().createPageStorage().getBackgroundFile("page-4");
        // A directory at the background's path makes writing the file fail. mkdirs returning true
        // shows the path was free before this test.
        assertTrue(background.mkdirs());
        Intent intent = MagicBackgroundActivity.newIntent(RuntimeEnvironment.getApplication(), "page-4", BackgroundType.CAMERA, false);
        MagicBackgroundActivity activity = Robolectric.buildActivity(MagicBackgroundActivity.class, intent).setup().get();

        activity.getViewModel().onPictureCaptured(redPicture());
        awaitResult(activity::isFinishing);

        assertTrue(activity.isFinishing());
        // A failed write still finishes the screen, but with RESULT_CANCELED rather than
        // RESULT_OK.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
    }

    @Test
    public void aWidePhotoIsCroppedToItsMiddle() throws Exception {
        Intent intent = MagicBackgroundActivity.newIntent(RuntimeEnvironment.getApplication(), "page-5", BackgroundType.CAMERA, false);
        MagicBackgroundActivity activity = Robolectric.buildActivity(MagicBackgroundActivity.class, intent).setup().get();

        // a 12x4 photo: blue, red and green thirds; its 4x4 square is the red middle
        Bitmap photo = Bitmap.createBitmap(12, 4, Bitmap.Config.ARGB_8888);
        // Columns 0 to 3 are blue, 4 to 7 red and 8 to 11 green, in every row.
        for (int x = 0; x < 12; x++) for (int y = 0; y < 4; y++) {
            photo.setPixel(x, y, x < 4 ? Color.BLUE : x < 8 ? Color.RED : Color.GREEN);
        }
        java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
        photo.compress(Bitmap.CompressFormat.PNG, 100, png);
        // The capture holds PNG bytes with the fourth argument true, so it is decoded before
        // cropping.
        activity.getViewModel().onPictureCaptured(new PictureCapture(12, 4, ByteBuffer.wrap(png.toByteArray()), true, false, false, 0));
        awaitResult(activity::isFinishing);

        File background = ColoringBookComponent.getInstance().createPageStorage().getBackgroundFile("page-5");
        byte[] saved = java.nio.file.Files.readAllBytes(background.toPath());
        // The square's side is the shorter side, 4. Centred in the 12 px width it starts at x =
        // (12 - 4) / 2 = 4, so its pixel (2,2) is photo pixel (6,2), which is red.
        assertEquals(Color.RED, BitmapFactory.decodeByteArray(saved, 0, saved.length).getPixel(2, 2));
    }

    @Test
    public void cameraOpensBehindTheLayersOnceTheScreenHasItsSurface() throws Exception {
        // Camera 0 is registered as back-facing and the camera permission is granted before the
        // screen starts, so a camera is there to open.
        CameraCharacteristics back = ShadowCameraCharacteristics.newCameraCharacteristics();
        shadowOf(back).set(CameraCharacteristics.LENS_FACING, CameraCharacteristics.LENS_FACING_BACK);
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(CameraManager.class)).addCamera("0", back);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA);
        Intent intent = MagicBackgroundActivity.newIntent(RuntimeEnvironment.getApplication(), "page-6", BackgroundType.CAMERA, false);
        MagicBackgroundActivity activity = Robolectric.buildActivity(MagicBackgroundActivity.class, intent).setup().get();

        // Robolectric's window gives a TextureView no surface; the overlay gets one as a device's would
        OverlayTextureView overlay = activity.findViewById(R.id.magic_texture_view);
        // An 8x8 SurfaceTexture with texture name 0 is all the overlay needs to start its camera
        // controller.
        overlay.onSurfaceTextureAvailable(new SurfaceTexture(0), 8, 8);
        // The overlay's private controller field holds the camera; it is read by reflection so the
        // test can check its open state.
        CameraDevice2 camera = ReflectionHelpers.getField(overlay, "controller");
        awaitResult(camera::isOpen);
        assertTrue(camera.isOpen());
    }

    /** A pause before the surface came closes a camera that never opened; the next open must not wait on it. */
    @Test
    public void cameraOpensAfterTheScreenPausedBeforeItHadItsSurface() throws Exception {
        CameraCharacteristics back = ShadowCameraCharacteristics.newCameraCharacteristics();
        shadowOf(back).set(CameraCharacteristics.LENS_FACING, CameraCharacteristics.LENS_FACING_BACK);
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(CameraManager.class)).addCamera("0", back);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA);
        Intent intent = MagicBackgroundActivity.newIntent(RuntimeEnvironment.getApplication(), "page-6", BackgroundType.CAMERA, false);
        // setup() already resumes the screen; the extra pause and resume happen while the overlay
        // has no surface yet, which is the order under test.
        MagicBackgroundActivity activity = Robolectric.buildActivity(MagicBackgroundActivity.class, intent).setup().pause().resume().get();

        OverlayTextureView overlay = activity.findViewById(R.id.magic_texture_view);
        overlay.onSurfaceTextureAvailable(new SurfaceTexture(0), 8, 8);
        CameraDevice2 camera = ReflectionHelpers.getField(overlay, "controller");
        awaitResult(camera::isOpen);
        assertTrue(camera.isOpen());
    }

    /** The import as the create tab starts it: a photo chosen in the gallery, framed, captured, then imported. */
    @Test
    public void galleryPhotoForImportGoesThroughTheImportScreen() throws Exception {
        Intent intent = MagicBackgroundActivity.newIntent(RuntimeEnvironment.getApplication(), "image_for_import", BackgroundType.CAMERA, true);
        MagicBackgroundActivity activity = Robolectric.buildActivity(MagicBackgroundActivity.class, intent).setup().get();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);

        activity.findViewById(R.id.button_gallery).performClick();
        // The pick intent is kept so the picked photo can be delivered back against it below.
        Intent pick = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        assertEquals("image/*", pick.getType());
        // A 6x4 green PNG in the cache directory serves as the picked image, through its file URI.
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.png");
        Bitmap green = Bitmap.createBitmap(6, 4, Bitmap.Config.ARGB_8888);
        green.eraseColor(Color.GREEN);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            green.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        // The picked image loads asynchronously, and the view model's bitmap LiveData fills once
        // it is decoded.
        awaitResult(() -> activity.getViewModel().getBitmapLiveData().getValue() != null);
        assertEquals(Color.GREEN, activity.getViewModel().getBitmapLiveData().getValue().getPixel(1, 1));

        // the overlay gets its surface as a device's window would give it; a drag moves the photo 2 px right
        OverlayTextureView overlay = activity.findViewById(R.id.magic_texture_view);
        overlay.onSurfaceTextureAvailable(new SurfaceTexture(0), 8, 8);
        // Framing can only start once the overlay reports it is ready to capture on its new
        // surface.
        awaitResult(overlay::getReadyToCapture);
        long now = SystemClock.uptimeMillis();
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP}) {
            // DOWN at x = 1, then MOVE and UP at x = 3, all at y = 1, make a 2 px drag to the
            // right.
            overlay.dispatchTouchEvent(MotionEvent.obtain(now, now, action, action == MotionEvent.ACTION_DOWN ? 1f : 3f, 1f, 0));
        }
        // the picture renderer draws the photo into its square frame (6 px, the longer side) moved right by 2/6
        float[] framing = ReflectionHelpers.getField(ReflectionHelpers.getField(ReflectionHelpers.getField(overlay, "renderer"), "pictureRenderer"), "transformMatrix");
        // It stays 0 until the renderer applies the drag, so the test waits for it to change.
        awaitResult(() -> framing[12] != 0);
        assertEquals(2f / 6, framing[12], 0.001f);

        // the apply button captures that frame (the host's GL draws nothing into it) and hands it to import
        activity.findViewById(R.id.apply_button).performClick();
        // Capture and the start of import happen asynchronously, so the test waits for the next
        // started activity.
        awaitResult(() -> shadowOf(activity).peekNextStartedActivity() != null);

        // Unlike the page-background path, this path keeps the screen open until import answers.
        assertFalse(activity.isFinishing());
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ImportActivity.class.getName(), next.getComponent().getClassName());
        // The captured frame is square, with the longer side of the 6x4 photo, so it is 6x6.
        assertEquals(6, ImportManager.getInstance().getEditor().getImageWidth());
        assertEquals(6, ImportManager.getInstance().getEditor().getImageHeight());
        // Import's RESULT_OK finishes this screen, which passes RESULT_OK on to its own caller.
        shadowOf(activity).receiveResult(next, Activity.RESULT_OK, null);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    @Test
    public void galleryPictureShowsApplyAndBackReturnsToTheCamera() {
        Intent intent = MagicBackgroundActivity.newIntent(RuntimeEnvironment.getApplication(), "page-8", BackgroundType.CAMERA, false);
        MagicBackgroundActivity activity = Robolectric.buildActivity(MagicBackgroundActivity.class, intent).setup().get();

        // onActivityResult is called directly with the request code the screen handles for a
        // picked picture. The buttons switch at once, even though the file does not exist and no
        // picture has loaded.
        activity.onActivityResult(1352, Activity.RESULT_OK, new Intent().setData(Uri.parse("file:///nowhere.png")));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.apply_button).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.button_apply_container).getVisibility());

        // A cancelled result on the same code hides apply and brings back the camera buttons.
        activity.onActivityResult(1352, Activity.RESULT_CANCELED, null);
        assertEquals(View.GONE, activity.findViewById(R.id.apply_button).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.button_apply_container).getVisibility());
    }

    @Test
    public void pickerTakesAPhotoOnlyOnceTheFeatureIsUnlockedAndRemovesTheBackground() {
        // A bare AppCompatActivity hosts the sheets, so what they start shows up as the host's
        // started activities.
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        shadowOf(host).grantPermissions(android.Manifest.permission.CAMERA);
        List<String> removed = new ArrayList<>();
        // The second argument is false here and true for the sheets below; with it false, taking a
        // photo leads to the unlock screen instead of the camera.
        MagicBackgroundPickerFragment locked = MagicBackgroundPickerFragment.newInstance("page-9", false, false, null);
        locked.show(host.getSupportFragmentManager(), "locked");
        shadowOf(Looper.getMainLooper()).idle();
        locked.requireView().findViewById(R.id.text_view_take_photo).performClick();
        assertEquals(UnlockFeatureActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());

        MagicBackgroundPickerFragment unlocked = MagicBackgroundPickerFragment.newInstance("page-9", true, false, () -> removed.add("page-9"));
        unlocked.show(host.getSupportFragmentManager(), "unlocked");
        shadowOf(Looper.getMainLooper()).idle();
        unlocked.requireView().findViewById(R.id.text_view_take_photo).performClick();
        Intent camera = shadowOf(host).getNextStartedActivity();
        assertEquals(MagicBackgroundActivity.class.getName(), camera.getComponent().getClassName());
        // The camera intent carries the CAMERA type under ARG_TYPE and the page id under
        // ARG_IMAGE_ID.
        assertEquals(BackgroundType.CAMERA, camera.getSerializableExtra("ARG_TYPE"));
        assertEquals("page-9", camera.getStringExtra("ARG_IMAGE_ID"));

        MagicBackgroundPickerFragment remove = MagicBackgroundPickerFragment.newInstance("page-9", true, false, () -> removed.add("page-9"));
        remove.show(host.getSupportFragmentManager(), "remove");
        shadowOf(Looper.getMainLooper()).idle();
        // Delete is checked after idling, because the sheet's dismissal is committed through the
        // looper.
        remove.requireView().findViewById(R.id.text_view_delete).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Exactly one entry is expected: the take-photo sheet was also given a callback, and it
        // must not have run.
        assertEquals(List.of("page-9"), removed);
        assertNull(host.getSupportFragmentManager().findFragmentByTag("remove"));
    }

    @Test
    public void promoPlaysItsVideoMutedAgainAfterEachEndUntilStart() throws Exception {
        File video = new File(ColoringBookComponent.getInstance().createMediaPaths().getPromoVideoPath());
        video.getParentFile().mkdirs();
        // Four bytes are enough for the file to exist; ShadowMediaPlayer takes the duration from
        // the media info provider, not from the file.
        java.nio.file.Files.write(video.toPath(), new byte[]{0, 0, 0, 24});
        // Every source reports a 3000 ms duration and no preparation delay.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
        List<MediaPlayer> players = new ArrayList<>();
        // Collects each MediaPlayer the promo creates, so the first one can be inspected.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));

        MagicBgPromoActivity activity = Robolectric.buildActivity(MagicBgPromoActivity.class).setup().get();
        // 500 ms of looper time lets the player prepare and start.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        ShadowMediaPlayer played = shadowOf(players.get(0));
        assertEquals(DataSource.toDataSource(RuntimeEnvironment.getApplication(), Uri.parse(video.getPath())), played.getDataSource());
        assertEquals(ShadowMediaPlayer.State.STARTED, played.getState());
        // A left volume of 0 means the video plays muted.
        assertEquals(0f, played.getLeftVolume(), 0.001f);

        // it ends, and a second later it plays from the start
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2700));
        // After 500 + 2700 = 3200 ms of looper time the 3000 ms video has ended and the player
        // sits completed.
        assertEquals(ShadowMediaPlayer.State.PLAYBACK_COMPLETED, played.getState());
        // The restart is delayed, so it only happens once this further second of looper time has
        // passed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertEquals(ShadowMediaPlayer.State.STARTED, played.getState());

        activity.findViewById(R.id.startBtn).performClick();
        // the clicks' debouncing is released on the main looper
        shadowOf(Looper.getMainLooper()).idle();
        // Pressing start ends the promo, and it finishes with RESULT_OK.
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }
}
