package com.brivirel.coloring_book.nightstand.view;

import android.view.MotionEvent;

import e.k.b.a.a.a.b;

/**
 * Touch handler whose callbacks ignore every event, and every boolean method always returns false.
 */
public class EmptyTouchListener implements b {
    @Override
    public void a(MotionEvent event) {
    }

    @Override
    public void b(MotionEvent event) {
    }

    @Override
    public boolean c(MotionEvent event) {
        return false;
    }

    @Override
    public boolean d(MotionEvent event) {
        return false;
    }

    @Override
    public void f(MotionEvent event) {
    }

    @Override
    public void g(MotionEvent event) {
    }

    @Override
    public boolean h(MotionEvent event) {
        return false;
    }
}
