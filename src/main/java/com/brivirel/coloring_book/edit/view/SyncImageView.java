/*
 * Lets an image view's drawing be serialized with other work on a shared object: while a lock is
 * set, each onDraw runs inside a synchronized block on it, so code that synchronizes on the same
 * object cannot run during a draw.
 */
package com.brivirel.coloring_book.edit.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import androidx.appcompat.widget.AppCompatImageView;
import android.util.AttributeSet;

/**
 * Image view that synchronize imageview draw with given lock
 */

public class SyncImageView extends AppCompatImageView {
    private Object lock;

    public SyncImageView(Context context) {
        super(context);
    }

    public SyncImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SyncImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Stored before the drawable so the two change together; passing null turns synchronization
     * off for later draws.
     */
    public void setImageDrawable(Drawable drawable, Object lock) {
        this.lock = lock;

        super.setImageDrawable(drawable);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (lock == null) {
            super.onDraw(canvas);
        } else {
            synchronized (lock) {
                super.onDraw(canvas);
            }
        }
    }
}
