/*
 * RelativeLayout that reports upward swipes to a SwipeUpListener through the Swipe gesture
 * detector. dispatchTouchEvent passes each event to the detector and returns true without calling
 * super, so child views receive no touch events.
 */
package com.brivirel.coloring_book.nightstand.view;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import com.github.pwittchen.swipe.library.rx2.Swipe;

public class SwipeView extends RelativeLayout {

    private Swipe gestureDetector;
    private SwipeUpListener swipeUpListener;

    public SwipeView(Context context) {
        this(context, null);
    }

    public SwipeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwipeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initGestureDetector();
    }

    private void initGestureDetector() {
        Resources resources = getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        Configuration configuration = resources.getConfiguration();
        float density = metrics.density;

        // Thresholds are 20 and 100 density-scaled units, raised by half on extra-large screens;
        // density 2 gives 40 and 200, or 60 and 300 when extra-large. Adding 0.5 rounds to the
        // nearest pixel.
        if (configuration.isLayoutSizeAtLeast(Configuration.SCREENLAYOUT_SIZE_XLARGE)) {
            density *= 1.5f;
        }

        int threshold = (int) (20 * density + 0.5f);
        int minVelocity = (int) (100 * density + 0.5f);
        gestureDetector = new Swipe(threshold, minVelocity);
        gestureDetector.setListener(new EmptyTouchListener() {
            @Override
            public boolean onSwipedUp(MotionEvent motionEvent) {
                // The listener may be unset; the swipe is still reported as handled.
                if (swipeUpListener != null) {
                    swipeUpListener.onSwipeUp();
                }
                return true;
            }
        });
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        gestureDetector.dispatchTouchEvent(ev);
        return true;
    }

    public void setSwipeUpListener(SwipeUpListener listener) {
        this.swipeUpListener = listener;
    }

    public interface SwipeUpListener {
        void onSwipeUp();
    }
}
