// Stand-in for the modified fork of PhotoView's PhotoViewAttacher that the app was built with (the
// served upstream lacks the fork's callbacks). It zooms and drags an ImageView's picture with an
// image matrix, reports taps, touches, long presses and every change of the transformation.
package uk.co.senab.photoview;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.ImageView;

/**
 * Keeps an ImageView in matrix scale type and fits its picture with a base matrix. The user's
 * pinch and one-finger drag go into a second matrix, which keeps the zoom between 1 and the
 * maximum and keeps the picture over the content area. Each change is applied to the view and
 * reported to the transform listener. Taps, long presses and raw touches go to their own
 * listeners.
 */
public class PhotoViewAttacher implements View.OnTouchListener {

    public interface OnViewTapListener {
        void onViewTap(View view, MotionEvent event);
    }

    public interface OnTouchEventListener {
        boolean onTouch(MotionEvent event);
    }

    public interface OnScaleOrDragListener {
        void onScaleOrDrag();
    }

    public interface OnLongPressListener {
        void onLongPressMove(View view, float x, float y);

        void onLongPressComplete(View view, float x, float y);
    }

    /** Follows the transformation: scale, the view's padding and the translation of the zoom. */
    public interface OnTransformListener {
        void change(float scale, int paddingLeft, int paddingTop, float translationX, float translationY);

        void touch(MotionEvent event);

        void longClick();
    }

    private final ImageView imageView;
    private final Matrix baseMatrix = new Matrix();
    private final Matrix suppMatrix = new Matrix();
    private final Matrix drawMatrix = new Matrix();
    private final float[] values = new float[9];
    private final GestureDetector gestureDetector;
    private final ScaleGestureDetector scaleDetector;
    private ImageView.ScaleType scaleType = ImageView.ScaleType.FIT_CENTER;
    private float maximumScale = 3f;
    private boolean zoomable = true;
    private boolean twoFingersDraggingOnly;
    private boolean longPressing;
    private float lastX, lastY;
    private View.OnLongClickListener longClickListener;
    private OnViewTapListener viewTapListener;
    private OnTouchEventListener touchEventListener;
    private OnScaleOrDragListener scaleOrDragListener;
    private OnLongPressListener longPressListener;
    private OnTransformListener transformListener;

    public PhotoViewAttacher(ImageView imageView) {
        this.imageView = imageView;
        imageView.setOnTouchListener(this);
        imageView.addOnLayoutChangeListener((v, l, t, r, b, ol, ot, or, ob) -> update());
        // Only single taps and long presses are handled here, so a double tap does not zoom,
        // unlike PhotoView, where a double tap steps through the zoom levels.
        gestureDetector = new GestureDetector(imageView.getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (viewTapListener != null) viewTapListener.onViewTap(PhotoViewAttacher.this.imageView, e);
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                longPressing = true;
                if (transformListener != null) transformListener.longClick();
                if (longClickListener != null) longClickListener.onLongClick(PhotoViewAttacher.this.imageView);
            }
        });
        scaleDetector = new ScaleGestureDetector(imageView.getContext(), new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float factor = Math.max(1f / getScale(), Math.min(maximumScale / getScale(), detector.getScaleFactor()));
                suppMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                onUserChange();
                return true;
            }
        });
        update();
    }

    public void setMaximumScale(float maximumScale) {
        // The value is stored without any check against the other zoom levels, unlike PhotoView,
        // which throws when the maximum is not above the middle scale.
        this.maximumScale = maximumScale;
    }

    public void setScaleType(ImageView.ScaleType scaleType) {
        this.scaleType = scaleType;
        update();
    }

    public void setZoomable(boolean zoomable) {
        this.zoomable = zoomable;
    }

    /** One finger then goes to the transform listener (drawing) and two fingers drag. */
    public void setTwoFingersDraggingOnly(boolean twoFingersDraggingOnly) {
        this.twoFingersDraggingOnly = twoFingersDraggingOnly;
    }

    public void setOnLongClickListener(View.OnLongClickListener listener) {
        longClickListener = listener;
    }

    public void setOnViewTapListener(OnViewTapListener listener) {
        viewTapListener = listener;
    }

    public void setOnTouchEventListener(OnTouchEventListener listener) {
        touchEventListener = listener;
    }

    public void setOnScaleOrDragListener(OnScaleOrDragListener listener) {
        scaleOrDragListener = listener;
    }

    public void setOnLongPressListener(OnLongPressListener listener) {
        longPressListener = listener;
    }

    public void setOnTransformListener(OnTransformListener listener) {
        transformListener = listener;
        applyMatrix();
    }

    /** The zoom relative to the fitted picture; 1 shows the whole picture. */
    public float getScale() {
        suppMatrix.getValues(values);
        return values[Matrix.MSCALE_X];
    }

    public void setScale(float scale, boolean animate) {
        // The animate flag is ignored in this stub and the zoom jumps at once about the content
        // centre, unlike PhotoView, which animates the change when the flag is true.
        float width = contentWidth() / 2f, height = contentHeight() / 2f;
        suppMatrix.setScale(scale, scale, width, height);
        keepInBounds();
        applyMatrix();
    }

    /** Lets the view go: it no longer answers touches. */
    public void cleanup() {
        imageView.setOnTouchListener(null);
    }

    /** Fits the picture into the view again and resets the zoom. */
    public void update() {
        Drawable drawable = imageView.getDrawable();
        imageView.setScaleType(ImageView.ScaleType.MATRIX);
        baseMatrix.reset();
        if (drawable != null && drawable.getIntrinsicWidth() > 0 && contentWidth() > 0) {
            RectF source = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            RectF target = new RectF(0, 0, contentWidth(), contentHeight());
            baseMatrix.setRectToRect(source, target, scaleType == ImageView.ScaleType.FIT_START ? Matrix.ScaleToFit.START
                    : scaleType == ImageView.ScaleType.FIT_END ? Matrix.ScaleToFit.END : Matrix.ScaleToFit.CENTER);
        }
        suppMatrix.reset();
        applyMatrix();
    }

    /** Where the picture is drawn, relative to the view's padding; null without a picture. */
    public RectF getDisplayRect() {
        Drawable drawable = imageView.getDrawable();
        if (drawable == null) return null;
        RectF rect = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        drawMatrix.mapRect(rect);
        return rect;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        if (touchEventListener != null) touchEventListener.onTouch(event);
        boolean drawing = twoFingersDraggingOnly && event.getPointerCount() == 1;
        if (drawing && transformListener != null) transformListener.touch(event);
        if (zoomable) scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);

        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (longPressing) {
                    if (longPressListener != null) longPressListener.onLongPressMove(view, event.getX(), event.getY());
                } else if (zoomable && !drawing && !scaleDetector.isInProgress()) {
                    suppMatrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
                    onUserChange();
                }
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (longPressing && longPressListener != null) {
                    longPressListener.onLongPressComplete(view, event.getX(), event.getY());
                }
                longPressing = false;
                break;
        }
        return true;
    }

    private void onUserChange() {
        keepInBounds();
        applyMatrix();
        if (scaleOrDragListener != null) scaleOrDragListener.onScaleOrDrag();
    }

    /** Keeps the zoom between 1 and the maximum and the picture over the view's middle. */
    private void keepInBounds() {
        float scale = getScale();
        if (scale < 1f) suppMatrix.postScale(1f / scale, 1f / scale, contentWidth() / 2f, contentHeight() / 2f);
        drawMatrix.set(baseMatrix);
        drawMatrix.postConcat(suppMatrix);
        RectF rect = getDisplayRect();
        if (rect == null) return;
        float dx = 0, dy = 0;
        if (rect.width() <= contentWidth()) dx = (contentWidth() - rect.width()) / 2f - rect.left;
        else if (rect.left > 0) dx = -rect.left;
        else if (rect.right < contentWidth()) dx = contentWidth() - rect.right;
        if (rect.height() <= contentHeight()) dy = (contentHeight() - rect.height()) / 2f - rect.top;
        else if (rect.top > 0) dy = -rect.top;
        else if (rect.bottom < contentHeight()) dy = contentHeight() - rect.bottom;
        suppMatrix.postTranslate(dx, dy);
    }

    private void applyMatrix() {
        drawMatrix.set(baseMatrix);
        drawMatrix.postConcat(suppMatrix);
        imageView.setImageMatrix(drawMatrix);
        if (transformListener != null) {
            baseMatrix.getValues(values);
            float baseScale = values[Matrix.MSCALE_X];
            suppMatrix.getValues(values);
            transformListener.change(baseScale * values[Matrix.MSCALE_X], imageView.getPaddingLeft(), imageView.getPaddingTop(),
                    values[Matrix.MTRANS_X], values[Matrix.MTRANS_Y]);
        }
    }

    private int contentWidth() {
        return imageView.getWidth() - imageView.getPaddingLeft() - imageView.getPaddingRight();
    }

    private int contentHeight() {
        return imageView.getHeight() - imageView.getPaddingTop() - imageView.getPaddingBottom();
    }
}
