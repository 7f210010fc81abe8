/*
 * Writes a solid red 64x64 PNG as page1's canvas file, opens ShareActivity for that image id and
 * follows its ImageView through each redraw. The stages are the plain picture under a watermark
 * layer, the picture with the vignette at 80, and the picture with the second texture row applied.
 * waitForPicture detects each stage by comparing bitmap identity with the previous stage, so every
 * edit must produce a new Bitmap object. Native graphics mode makes the pixel reads real, and the
 * test ends by checking that "more" starts a chooser wrapping an ACTION_SEND whose stream uses the
 * SHARE_PROVIDER authority.
 */
package com.brivirel.coloring_book.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.net.Uri;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brivirel.coloring_book.Injection;
import com.brivirel.mandala.coloring.book.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The older share screen: it shows the page's saved picture with the watermark, the vignette
 * tab darkens the picture's corners, a texture is drawn into it, and "more" shares the picture through the chooser.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShareActivityTest {

    @Test
    public void showsThePictureAppliesTheVignetteAndSharesIt() throws Exception {
        // The path comes from the app's own page storage, so the activity reads the canvas exactly
        // where it is written; mkdirs covers a fresh filesystem where the folder does not exist
        // yet.
        File canvas = Injection.get().providePageStorage().getCanvasFile("page1");
        canvas.getParentFile().mkdirs();
        Bitmap page = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        // With every pixel red, the corner (0,0) and the centre (32,32) start out the same, so any
        // change at either one comes from the effect applied.
        page.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(canvas)) {
            page.compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        Intent intent = new Intent().putExtra("imageId", "page1");
        ShareActivity activity = Robolectric.buildActivity(ShareActivity.class,
                intent.setClassName("com.brivirel.mandala.coloring.book", ShareActivity.class.getName())).setup().get();
        ImageView image = activity.findViewById(R.id.image);
        Bitmap shown = waitForPicture(image, null);
        assertTrue("watermark layer", image.getDrawable() instanceof LayerDrawable);
        // Layer 0 of the LayerDrawable holds the picture itself, so the watermark layer does not
        // affect the pixel read here.
        assertEquals(Color.RED, shown.getPixel(0, 0));

        SeekBar seekBar = activity.findViewById(R.id.vignette_seekbar);
        // Progress 80 is shown as "80%". At that strength the red of the corner pixel must drop
        // below 200 while the centre (32,32) stays pure red.
        seekBar.setProgress(80);
        assertEquals("80%", ((TextView) activity.findViewById(R.id.vignette_val_txt)).getText().toString());
        Bitmap vignetted = waitForPicture(image, shown);
        assertTrue("dark corner", Color.red(vignetted.getPixel(0, 0)) < 200);
        assertEquals(Color.RED, vignetted.getPixel(32, 32));

        // The brick texture (second row) is multiplied into the picture's colours.
        RecyclerView textures = activity.findViewById(R.id.list);
        // Child 1 is the second row of the texture list; children exist only after layout, which
        // setup has already run.
        textures.getChildAt(1).performClick();
        Bitmap textured = waitForPicture(image, vignetted);
        assertNotEquals(Color.RED, textured.getPixel(32, 32));

        // The share-more button is used after the fab click opens the toolbar. The chooser is the
        // next started activity and carries the actual send intent as EXTRA_INTENT.
        activity.findViewById(R.id.fabtoolbar_fab).performClick();
        activity.findViewById(R.id.btn_share_more).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertNotNull(stream);
        assertEquals(ShareImageSource.SHARE_PROVIDER, stream.getAuthority());
    }

    /**
     * Waits up to 3000 rounds of 20 ms for the view's bitmap to differ by identity, not by pixels,
     * from previous; passing null accepts the first bitmap shown. A LayerDrawable is unwrapped to
     * layer 0 first, so the watermark layer on top never counts as the picture.
     */
    private static Bitmap waitForPicture(ImageView image, Bitmap previous) throws InterruptedException {
        for (int i = 0; i < 3000; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Drawable drawable = image.getDrawable();
            if (drawable instanceof LayerDrawable) drawable = ((LayerDrawable) drawable).getDrawable(0);
            if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != previous) {
                return ((BitmapDrawable) drawable).getBitmap();
            }
            Thread.sleep(20);
        }
        throw new AssertionError("no picture shown");
    }
}
