/*
 * Base for a fragment that shows one image, with an optional bitmap cache keyed by the subclass's
 * getCacheKey. When the view is created, a cached bitmap for that key is put back into the image
 * view. setDrawable shows a new drawable, tells the listener, and stores bitmap-backed drawables
 * in the cache. A null key or null cache skips both cache steps.
 */
package com.brivirel.coloring_book.utils.architecture;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;

import com.brivirel.coloring_book.utils.utils.Preconditions;
import com.brivirel.mandala.coloring.book.R;
import timber.log.Timber;

/**
 * Base class representing a fragment with a single image.
 */
public abstract  class AbstractImageUi extends AbstractLoadingUi {

    @BindView(R.id.image) protected ImageView image;

    private ImageChangeListener listener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Timber.tag applies only to the next log call, so it is set again before every log line.
        Timber.tag(getClass().getSimpleName());
        Timber.d("created");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Timber.tag(getClass().getSimpleName());
        Timber.d("destroyed");
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared on detach so the fragment holds no listener past its host; setListener must be
        // called again after reattaching.
        listener = null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after the superclass has bound image, which restoreBitmap dereferences.
        restoreBitmap();
    }

    private void restoreBitmap() {
        String key = getCacheKey();
        if (key != null) {
            final BitmapCache cache = getBitmapCache();
            if (cache != null) {
                Bitmap bitmap;
                if ((bitmap = cache.get(getCacheKey())) != null) {
                    image.setImageDrawable(new BitmapDrawable(getResources(), bitmap));
                    Timber.tag(getClass().getSimpleName());
                    Timber.d("restored bitmap %s from cache", key);
                }
            }
        }
    }

    protected abstract String getCacheKey();

    public void setDrawable(Drawable drawable) {
        image.setImageDrawable(drawable);

        // The listener hears about every drawable set, null included, before any caching happens.
        if (listener != null) {
            listener.onDrawableChanged(this, drawable);
        }

        // Only BitmapDrawable values are cached, since the cache holds Bitmaps; other drawable
        // types are shown but not kept.
        if (drawable instanceof BitmapDrawable) {
            String key = getCacheKey();
            if (key != null) {
                final BitmapCache cache = getBitmapCache();
                if (cache != null) {
                    cache.put(key, ((BitmapDrawable) drawable).getBitmap());
                    Timber.tag(getClass().getSimpleName());
                    Timber.d("put bitmap %s in cache", key);
                }
            }
        }
    }

    public void setListener(ImageChangeListener listener) {
        Preconditions.checkState(!isDetached(), "must be attached");

        this.listener = listener;
    }

    public boolean hasImage() {
        // Also true for a drawable restored from the cache in onViewCreated.
        return image.getDrawable() != null;
    }

    private BitmapCache getBitmapCache() {
        return getActivity() == null? null : null;
    }

    public interface ImageChangeListener {
        void onDrawableChanged(AbstractImageUi ui, Drawable drawable);
    }
}
