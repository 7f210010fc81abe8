/*
 * Builds the image that a page is shared as. The page's canvas, drawing and outline files are
 * stacked once into a white-backed bitmap; each texture and vignette setting is then drawn on a
 * fresh copy of it. getImage reruns render off the main thread whenever either setting changes and
 * keeps the latest result for getRendered. createShareIntent writes a given bitmap to a JPEG file
 * and exposes it through the FileProvider.
 */
package com.brivirel.coloring_book.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RadialGradient;
import android.graphics.Shader;
import android.net.Uri;

import androidx.core.content.FileProvider;

import com.brivirel.coloring_book.Injection;
import com.brivirel.coloring_book.share_effect_texture.Texture;
import com.brivirel.coloring_book.storage.PageStorage;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.FileOutputStream;
import java.io.IOException;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subjects.BehaviorSubject;

/**
 * The picture that the share screen shows and shares: the page's saved canvas, drawing and
 * outlines (PageStorage) with the chosen texture and vignette drawn on the bitmap.
 */
public class ShareImageSource {

    /**
     * FileProvider.getUriForFile throws IllegalArgumentException unless this authority, with a
     * path covering the "shared" folder, is declared for the provider.
     */
    static final String SHARE_PROVIDER = "com.brivirel.mandala.coloring.book.share_provider";

    private final Context context;
    private final String imageId;
    /**
     * Both subjects start with a value (no texture, no vignette), so getImage emits a first image
     * without waiting for any setter.
     */
    private final BehaviorSubject<Texture> texture = BehaviorSubject.create(Texture.NONE);
    private final BehaviorSubject<Float> vignette = BehaviorSubject.create(0f);
    private Bitmap picture;
    private Bitmap rendered;

    public ShareImageSource(Activity activity, String imageId) {
        this.context = activity.getApplicationContext();
        this.imageId = imageId;
    }

    public void setTexture(Texture texture) {
        this.texture.onNext(texture);
    }

    /** Strength from 0 (none) to 1 (dark corners). */
    public void setVignette(float strength) {
        vignette.onNext(strength);
    }

    /**
     * The picture with its effects, again after each texture or vignette change, on the main
     * thread; nothing when the page has no saved files.
     */
    public Observable<Bitmap> getImage() {
        // The Object[] carries both settings into map; onBackpressureLatest drops settings that
        // arrive while a render is running, so only the newest one is drawn next.
        return Observable.combineLatest(texture, vignette, (t, v) -> new Object[]{t, v})
                .onBackpressureLatest()
                .observeOn(Schedulers.computation())
                .map(state -> render((Texture) state[0], (Float) state[1]))
                .filter(bitmap -> bitmap != null)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(bitmap -> rendered = bitmap);
    }

    /** The picture last shown, as it is shared. */
    public Bitmap getRendered() {
        return rendered;
    }

    /**
     * Writes the bitmap to the share folder and wraps it in a send intent (EXTRA_STREAM) that the
     * receiving app may read.
     */
    public Intent createShareIntent(Bitmap bitmap) throws IOException {
        File dir = new File(context.getFilesDir(), "shared");
        dir.mkdirs();
        // The file name is fixed, so each share overwrites the previous share.jpg.
        File file = new File(dir, "share.jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // JPEG has no alpha channel and is written at quality 95.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
        Uri uri = FileProvider.getUriForFile(context, SHARE_PROVIDER, file);
        return new Intent(Intent.ACTION_SEND)
                .setType("image/jpeg")
                .putExtra(Intent.EXTRA_STREAM, uri)
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
    }

    /**
     * Synchronized so that renders running at the same time load and stack the layers only once.
     */
    synchronized Bitmap loadPicture() {
        // Once built, picture is never reloaded. A null imageId, or no layer that decodes, leaves
        // it null; render then returns null and getImage filters it out.
        if (picture == null && imageId != null) {
            PageStorage files = Injection.get().providePageStorage();
            File[] layers = {files.getCanvasFile(imageId), files.getDrawingFile(imageId), files.getCircuitFile(imageId)};
            Canvas canvas = null;
            for (File layer : layers) {
                Bitmap bitmap = decode(layer);
                if (bitmap == null) continue;
                // The size comes from the first layer that decodes, and later layers are stretched
                // into it: a 512×512 drawing over a 1024×1024 canvas is drawn at 1024×1024.
                if (picture == null) {
                    picture = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
                    picture.eraseColor(Color.WHITE);
                    canvas = new Canvas(picture);
                }
                canvas.drawBitmap(bitmap, null, new android.graphics.Rect(0, 0, picture.getWidth(), picture.getHeight()), null);
            }
        }
        return picture;
    }

    /**
     * A missing file or a read error gives null, and loadPicture then skips that layer;
     * decodeStream also returns null for data it can't decode.
     */
    private static Bitmap decode(File file) {
        if (!file.exists()) return null;
        try (InputStream in = new BufferedInputStream(new FileInputStream(file))) {
            return BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            return null;
        }
    }

    Bitmap render(Texture texture, float vignetteStrength) {
        Bitmap source = loadPicture();
        if (source == null) return null;
        // Effects go on a mutable copy so they never build up on the cached picture; Canvas needs
        // a mutable bitmap.
        Bitmap result = source.copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(result);
        int width = result.getWidth();
        int height = result.getHeight();

        if (texture != Texture.NONE) {
            // The texture tiles over the picture, multiplied into its colours.
            Bitmap tile = BitmapFactory.decodeResource(context.getResources(),
                    width < 1024 ? texture.smallTextureRes : texture.textureRes);
            if (tile != null) {
                Paint paint = new Paint();
                paint.setShader(new BitmapShader(tile, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT));
                paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.MULTIPLY));
                canvas.drawRect(0, 0, width, height, paint);
            }
        }

        if (vignetteStrength > 0f) {
            // Clear in the middle, darkening towards the corners up to the strength's opacity.
            float radius = (float) Math.hypot(width / 2f, height / 2f);
            // Strength 0.5 gives alpha round(127.5) = 128; strengths above 1 are clamped to full
            // opacity, 255.
            int edge = Color.argb(Math.round(255 * Math.min(1f, vignetteStrength)), 0, 0, 0);
            Paint paint = new Paint();
            paint.setShader(new RadialGradient(width / 2f, height / 2f, radius,
                    new int[]{Color.TRANSPARENT, Color.TRANSPARENT, edge}, new float[]{0f, 0.5f, 1f}, Shader.TileMode.CLAMP));
            canvas.drawRect(0, 0, width, height, paint);
        }
        return result;
    }
}
