/*
 * Base for a header that sits directly inside an AppBarLayout and reacts as it collapses. On
 * attach it registers an offset listener with the parent and asks for window insets. Each offset
 * change becomes a positive scrolled distance, which is passed to the subclass's onOffsetChanged
 * and stored for drawing. Received insets are kept and consumed, and layout pushes children below
 * the top system inset. On Lollipop and later a colorPrimaryDark scrim is drawn over the
 * status-bar band, moving with the stored offset, and each layout sets the minimum height to
 * getCollapsedHeight.
 */
package com.brivirel.coloring_book.utils.architecture;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import com.google.android.material.appbar.AppBarLayout;
import androidx.core.view.WindowInsetsCompat;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.ViewCompat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.RelativeLayout;
import androidx.core.graphics.drawable.DrawableCompat;

/**
 * Base for simple collapsing layout.
 */
public abstract class SimpleCollapsingLayout extends RelativeLayout {
    private Drawable statusBarScrim;
    private OffsetChangedListener offsetListener;
    /**
     * Pixels the app bar has scrolled up, 0 when fully expanded; written by the offset listener
     * and read by draw.
     */
    private int verticalOffset;

    /**
     * Last insets delivered by the system. It stays null until the first delivery, so neither the
     * child shift nor the scrim happens before then.
     */
    private WindowInsetsCompat lastInsets;

    public SimpleCollapsingLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setupInsets();
    }

    private void setupInsets() {
        // Without this a ViewGroup skips draw, and the scrim would never paint.
        setWillNotDraw(false);

        ViewCompat.setOnApplyWindowInsetsListener(this, new androidx.core.view.OnApplyWindowInsetsListener() {
            @Override
            public WindowInsetsCompat onApplyWindowInsets(View v, WindowInsetsCompat insets) {
                return onApplyInsets(insets);
            }
        });

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            TypedValue primaryDark = new TypedValue();
            // Passing true resolves attribute references, so data holds the final color value.
            getContext().getTheme().resolveAttribute(android.R.attr.colorPrimaryDark, primaryDark, true);
            setStatusBarScrim(new ColorDrawable(primaryDark.data));
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The parent must be an AppBarLayout, as the cast after this block assumes; the listener
        // is created once and reused on later attaches.
        if (offsetListener == null) {
            offsetListener = new OffsetChangedListener();
        }
        ((AppBarLayout) getParent()).addOnOffsetChangedListener(offsetListener);
        // Asks for insets again, since they may have been dispatched before this view was
        // attached.
        ViewCompat.requestApplyInsets(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        if (offsetListener != null) {
            ((AppBarLayout) getParent()).removeOnOffsetChangedListener(offsetListener);
        }
        super.onDetachedFromWindow();
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        boolean visible = visibility == VISIBLE;
        // Keeps the scrim's visible flag in step with the view, so hiding the layout also hides
        // its scrim.
        if (statusBarScrim != null && statusBarScrim.isVisible() != visible) {
            statusBarScrim.setVisible(visible, false);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        final int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            // Children that handle system windows themselves are left alone.
            if (lastInsets != null && !ViewCompat.getFitsSystemWindows(child)) {
                int insetTop = lastInsets.getSystemWindowInsetTop();
                // Example: with a top inset of 63, a child laid out at 0 moves to 63 while one at
                // 70 stays. The shift is repeated after every layout pass because the superclass
                // places children anew each time.
                if (child.getTop() < insetTop) {
                    ViewCompat.offsetTopAndBottom(child, insetTop);
                }
            }
        }
        // Gives the parent the collapsed height as this view's minimum height, recomputed on every
        // layout.
        setMinimumHeight(getCollapsedHeight());
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        if (statusBarScrim != null) {
            // The band runs from verticalOffset down by the top system window inset. For example, 63 and an
            // offset of 20 give bounds from 20 to 83. Nothing is drawn until insets arrive, or
            // while that value is 0.
            final int top = lastInsets != null? lastInsets.getSystemWindowInsetTop() : 0;
            if (top != 0) {
                statusBarScrim.setBounds(0, verticalOffset, getWidth(), top + verticalOffset);
                statusBarScrim.draw(canvas);
            }
        }
    }

    @Override
    protected boolean verifyDrawable(Drawable who) {
        // Lets the scrim's own invalidations through to this view.
        return super.verifyDrawable(who) || who == statusBarScrim;
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        Drawable statusBarScrim = this.statusBarScrim;
        if (statusBarScrim != null) {
            final int[] state = getDrawableState();
            // Pushes this view's drawable state to a stateful scrim and redraws only when its
            // appearance changed.
            if (statusBarScrim.isStateful() && statusBarScrim.setState(state)) {
                invalidate();
            }
        }
    }

    /**
     * Sets a drawable that will be drawn in the status bar background area.
     *
     * @param drawable drawable to set (or null to clear)
     */
    private void setStatusBarScrim(Drawable drawable) {
        if (statusBarScrim != drawable) {
            if (statusBarScrim != null) {
                statusBarScrim.setCallback(null);
            }
            // The old scrim's callback is removed first so it stops invalidating this view; mutate
            // gives this view its own copy of the state, so bounds and state changes don't reach
            // other users of the same drawable.
            statusBarScrim = drawable != null ? drawable.mutate() : null;
            if (statusBarScrim != null) {
                if (statusBarScrim.isStateful()) {
                    statusBarScrim.setState(getDrawableState());
                }
                DrawableCompat.setLayoutDirection(statusBarScrim, ViewCompat.getLayoutDirection(this));
                statusBarScrim.setVisible(getVisibility() == VISIBLE, false);
                statusBarScrim.setCallback(this);
            }
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    private WindowInsetsCompat onApplyInsets(WindowInsetsCompat insets) {
        if (lastInsets != insets) {
            lastInsets = insets;
            requestLayout();
        }
        // Identical insets do not trigger a new layout; the returned insets have their system
        // window part consumed, so it is not dispatched further.
        return insets.consumeSystemWindowInsets();
    }

    private class OffsetChangedListener implements AppBarLayout.OnOffsetChangedListener {
        @Override
        public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
            // AppBarLayout reports 0 when expanded and negative values as it scrolls up; for
            // example -120 becomes 120, which is passed to the subclass with the total scroll
            // range.
            final int offset = -verticalOffset;
            SimpleCollapsingLayout.this.onOffsetChanged(offset, appBarLayout.getTotalScrollRange());
            // invalidate only schedules a redraw, so the offset stored on the next line still
            // takes effect before draw reads it.
            invalidate();
            SimpleCollapsingLayout.this.verticalOffset = offset;
        }
    }

    protected abstract void onOffsetChanged(int offset, int total);

    protected abstract int getCollapsedHeight();
}
