package com.brivirel.coloring_book.photoimport.view;

import android.content.Context;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.transitionseverywhere.TransitionManager;

/**
 * DelayedProgressViewGroup is a {@link android.widget.FrameLayout} intended to hide itself after a minimum amount of
 * time, even if a call is made to hide it before that minimum amount of time has been reached.
 */
public class DelayedProgressViewGroup extends FrameLayout
{
    long showStartTime = -1;
    boolean hidePending = false;
    boolean showPending = false;
    boolean hideRequested = false;

    private final Runnable hideRunnable = this::hideNow;
    private final Runnable showRunnable = this::showNow;

    public DelayedProgressViewGroup(@NonNull final Context context)
    {
        this(context, null);
    }

    public DelayedProgressViewGroup(@NonNull final Context context, @Nullable final AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public DelayedProgressViewGroup(@NonNull final Context context, @Nullable final AttributeSet attrs, final int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Both runnables are dropped on attach and on detach, so a show or hide queued earlier never
     * fires on a view that has left or re-entered the window.
     */
    private void cancelPendingCallbacks()
    {
        removeCallbacks(hideRunnable);
        removeCallbacks(showRunnable);
        hidePending = false;
        showPending = false;
    }

    /**
     * Runs 500ms after show(). If hide() came first it shows nothing; otherwise it records the
     * start time that hide() uses for the minimum display time.
     */
    private void showNow()
    {
        showPending = false;

        if (!hideRequested)
        {
            showStartTime = System.currentTimeMillis();
            TransitionManager.beginDelayedTransition(this);
            setVisibility(View.VISIBLE);
        }
    }

    /**
     * Setting showStartTime to -1 marks the view as not shown, so a later hide() takes effect at
     * once.
     */
    private void hideNow()
    {
        hidePending = false;
        showStartTime = -1;

        TransitionManager.beginDelayedTransition(this);
        setVisibility(View.GONE);
    }

    /**
     * Hide the progress view if it is visible. The progress view will not actually be removed until the minimum
     * timeout has elapsed since showing the view.
     */
    public void hide()
    {
        hideRequested = true;
        showPending = false;
        removeCallbacks(showRunnable);

        // Example: shown at 1000ms and hidden at 1200ms gives a diff of 200, so the hide is posted
        // 300ms later.
        long diff = System.currentTimeMillis() - showStartTime;

        if (diff >= 500 || showStartTime == -1)
        {
            // The progress spinner has been shown long enough
            // OR was not shown yet. If it wasn't shown yet,
            // it will just never be shown.
            setVisibility(View.GONE);
        }
        else
        {
            // hidePending keeps repeated hide() calls from queuing more than one delayed hide.
            if (!hidePending)
            {
                // The progress spinner is shown, but not long enough,
                // so put a delayed message in to hide it when its been
                // shown long enough.
                postDelayed(hideRunnable, 500 - diff);
                hidePending = true;
            }
        }
    }

    /**
     * Show the progress view after waiting for a minimum delay. If during that time, hide() is called, the view is never made visible.
     */
    public void show()
    {
        // The view counts as not shown until showRunnable runs, so a hide() during the delay takes
        // effect immediately.
        showStartTime = -1;
        hideRequested = false;

        // Cancelling the queued hide lets show() override a hide that is still waiting out the
        // minimum time.
        removeCallbacks(hideRunnable);
        hidePending = false;

        // A second show() while one is pending does not restart the 500ms delay.
        if (!showPending)
        {
            postDelayed(showRunnable, 500);
            showPending = true;
        }
    }

    @Override
    public void onAttachedToWindow()
    {
        super.onAttachedToWindow();
        cancelPendingCallbacks();
    }

    @Override
    public void onDetachedFromWindow()
    {
        super.onDetachedFromWindow();
        cancelPendingCallbacks();
    }
}
