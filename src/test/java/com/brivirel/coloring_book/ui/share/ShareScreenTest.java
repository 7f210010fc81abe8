/*
 * Runs the share screen with Robolectric's native graphics, so bitmaps hold real pixels. open
 * stores a page, writes a 64×64 red canvas PNG for it and starts ShareActivity. waitForPicture
 * polls the image view until it shows a bitmap other than the previous one. pickFilter and
 * shareThroughMore drive the filter list and the chooser. Pixels are read at 32,32, the centre of
 * each picture.
 */
package com.brivirel.coloring_book.ui.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Looper;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.brivirel.coloring_book.Injection;
import com.brivirel.coloring_book.data.model.content.Image;
import com.brivirel.coloring_book.view.share.ShareImageContainer;
import com.brivirel.mandala.coloring.book.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.time.Duration;

/**
 * The share screen: it shows the colored page, a picked filter is computed on the picture, and
 * "more" shares the filtered picture through the chooser.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShareScreenTest {

    /** The share screen of a page colored red, showing its picture. */
    private static ShareActivity open() throws Exception {
        // The page record is saved before the activity opens, and blockingAwait waits for the save
        // to finish.
        Image page = new Image();
        page.setId("page3");
        Injection.get().provideImageRepository().saveImage(page).blockingAwait();
        File canvas = Injection.get().providePageStorage().getCanvasFile("page3");
        canvas.getParentFile().mkdirs();
        Bitmap red = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(canvas)) {
            // PNG is lossless and ignores the quality argument, so the canvas file decodes back to
            // exact red.
            red.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Robolectric.buildActivity(ShareActivity.class,
                ShareActivity.createIntent(RuntimeEnvironment.getApplication(), "page3")).setup().get();
    }

    private static ImageView image(ShareActivity activity) {
        // The shown picture is the container's first child.
        return (ImageView) ((ShareImageContainer) activity.findViewById(R.id.share_image_container)).getChildAt(0);
    }

    /** Taps the filter at the position and waits for the picture that it gives. */
    private static Bitmap pickFilter(ShareActivity activity, int position, Bitmap shown) throws InterruptedException {
        ((RecyclerView) activity.findViewById(R.id.recycler_view)).getChildAt(position).performClick();
        // Passing the bitmap already shown makes the wait skip it and return only the filtered
        // one.
        return waitForPicture(image(activity), shown);
    }

    /** Taps "more" and returns the picture that the chooser's send intent carries. */
    private static Bitmap shareThroughMore(ShareActivity activity) throws Exception {
        activity.findViewById(R.id.fab_fabtoolbar).performClick();
        // The buttons' click debouncing lets the next click through once the main looper ran.
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(R.id.button_more).performClick();
        // Polls up to 3000 times, each round advancing the looper 20 ms and sleeping 20 ms, until
        // a started activity is recorded.
        Intent chooser = null;
        for (int i = 0; i < 3000 && chooser == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
            chooser = shadowOf(activity).getNextStartedActivity();
        }
        assertNotNull("the chooser", chooser);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertNotNull(stream);
        // The stream must come from the app's share provider. Its last path segment names the file
        // under files/shared, which is read back directly.
        assertEquals(ShareManager.SHARE_PROVIDER, stream.getAuthority());
        File shared = new File(new File(activity.getFilesDir(), "shared"), stream.getLastPathSegment());
        try (InputStream in = new FileInputStream(shared)) {
            // decodeStream returns null if the file is not a decodable image.
            return BitmapFactory.decodeStream(in);
        }
    }

    @Test
    public void showsThePictureAppliesAFilterAndSharesIt() throws Exception {
        ShareActivity activity = open();
        Bitmap shown = waitForPicture(image(activity), null);
        assertEquals(Color.RED, shown.getPixel(32, 32));

        // The third filter inverts the colours: red becomes cyan.
        assertEquals(Color.CYAN, pickFilter(activity, 2, shown).getPixel(32, 32));

        int pixel = shareThroughMore(activity).getPixel(32, 32);
        // The shared picture is checked with a tolerance of 8 per channel. Red near 0 and blue
        // near 255 still tell the filtered cyan apart from the original red.
        assertEquals(0, Color.red(pixel), 8);
        assertEquals(255, Color.blue(pixel), 8);
    }

    private static Bitmap waitForPicture(ImageView image, Bitmap previous) throws InterruptedException {
        // Each round advances the looper 20 ms and sleeps 20 ms, for at most 3000 rounds. The
        // bitmap is compared by identity, so any new bitmap object counts as a new picture. A null
        // previous value accepts the first bitmap shown.
        for (int i = 0; i < 3000; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Drawable drawable = image.getDrawable();
            if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != previous) {
                return ((BitmapDrawable) drawable).getBitmap();
            }
            Thread.sleep(20);
        }
        // Reached only after every round has passed without a new bitmap, which fails the test.
        throw new AssertionError("no picture shown");
    }
}
