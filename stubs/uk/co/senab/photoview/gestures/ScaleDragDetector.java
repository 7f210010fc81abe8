// Stand-in for the scale-and-drag gesture detector of the modified PhotoView fork that the app was
// built with (the served upstream's gesture listener has another shape). It reports pinches and
// drags together as onScale(scaleFactor, focusX, focusY, dx, dy), with a factor of 1 for a plain
// drag, and flings as onFling(startX, startY, velocityX, velocityY).
package uk.co.senab.photoview.gestures;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

public class ScaleDragDetector {

    public interface OnGestureListener {
        void onScale(float scaleFactor, float focusX, float focusY, float dx, float dy);

        void onFling(float startX, float startY, float velocityX, float velocityY);
    }

    private final OnGestureListener listener;
    private final ScaleGestureDetector scaleDetector;
    private final GestureDetector flingDetector;
    private float lastX;
    private float lastY;

    public ScaleDragDetector(Context context, OnGestureListener listener) {
        this.listener = listener;
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                final float factor = detector.getScaleFactor();
                if (Float.isNaN(factor) || Float.isInfinite(factor)) {
                    return false;
                }
                ScaleDragDetector.this.listener.onScale(factor, detector.getFocusX(), detector.getFocusY(), 0f, 0f);
                return true;
            }
        });
        flingDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onFling(MotionEvent start, MotionEvent end, float velocityX, float velocityY) {
                ScaleDragDetector.this.listener.onFling(start == null ? end.getX() : start.getX(),
                        start == null ? end.getY() : start.getY(), velocityX, velocityY);
                return true;
            }
        });
    }

    public boolean onTouchEvent(MotionEvent event) {
        if (event == null) {
            return false;
        }
        scaleDetector.onTouchEvent(event);
        flingDetector.onTouchEvent(event);
        final float x = event.getX();
        final float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = x;
                lastY = y;
                break;
            case MotionEvent.ACTION_MOVE:
                // a one-finger move drags; with two fingers the scale detector reports instead
                if (event.getPointerCount() == 1 && !scaleDetector.isInProgress()) {
                    listener.onScale(1f, x, y, x - lastX, y - lastY);
                }
                lastX = x;
                lastY = y;
                break;
            case MotionEvent.ACTION_POINTER_UP:
                lastX = event.getX(event.getActionIndex() == 0 ? 1 : 0);
                lastY = event.getY(event.getActionIndex() == 0 ? 1 : 0);
                break;
            default:
                break;
        }
        return true;
    }
}
