/*
 * Implements every SwipeListener callback as a no-op. The ongoing-swipe methods do nothing, and
 * each completed-swipe method returns false, so an instance can be passed wherever a SwipeListener
 * is required without reacting to any gesture.
 */
package com.brivirel.coloring_book.nightstand.view;

import android.view.MotionEvent;

import com.github.pwittchen.swipe.library.rx2.SwipeListener;

public class EmptyTouchListener implements SwipeListener {
    @Override
    public void onSwipingLeft(MotionEvent event) {
    }

    @Override
    public void onSwipingRight(MotionEvent event) {
    }

    @Override
    public boolean onSwipedLeft(MotionEvent event) {
        return false;
    }

    @Override
    public boolean onSwipedRight(MotionEvent event) {
        return false;
    }

    @Override
    public void onSwipingUp(MotionEvent event) {
    }

    @Override
    public void onSwipingDown(MotionEvent event) {
    }

    @Override
    public boolean onSwipedDown(MotionEvent event) {
        return false;
    }

    @Override
    public boolean onSwipedUp(MotionEvent event) {
        return false;
    }
}
