package com.brivirel.coloring_book.color_picker.v2;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.lifecycle.Lifecycle;

import com.brivirel.coloring_book.AppStyleables;
import com.brivirel.coloring_book.k.util.FloatComparator;
import com.brivirel.mandala.coloring.book.R;

import io.reactivex.Observable;
import io.reactivex.subjects.BehaviorSubject;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

import java.util.ArrayList;
import java.util.List;

/**
 * View that shows eight colored segments on a rotating ring around a center button. There are two
 * ways to select a segment:
 * <ul>
 *   <li>Touch one of the segments to rotate it to the top.</li>
 *   <li>Drag around the ring to rotate it; it settles on the nearest segment.</li>
 * </ul>
 *
 * <p>The mode controls touch handling and the ring shadow.
 */
public class CircularColorPicker extends RelativeLayout {

    /* Modes */

    /** Touch handling enabled, ring shadow shown. */
    private static final int MODE_DEFAULT = 0;
    /** Touch handling enabled, no ring shadow; empty segments are also applied as current color. */
    private static final int MODE_IMAGE_LOADER = 1;
    /** No touch handling; the ring shadow, highlight and background views are hidden. */
    private static final int MODE_DISABLED = 2;

    /** The wheel view. */
    private ColorRingView palette;
    /** A view that shows the current color of the selected segment. */
    private CircularPickerView highlightView;
    /** A background view that shows the current color of the selected segment. */
    private ShadedRectView backgroundView;
    /** The view in the center of the ring. */
    private CircleShadowView centerButton;
    /** The label with the number of the current palette. */
    private TextView numberLabel;
    /** The label with the name of the current palette. */
    private TextView nameLabel;

    /** Helper that handles a pulsing center button. */
    private PulseHelper pulseHelper = new PulseHelper();

    /** List of colors for every segment. This is null until colors are set. */
    private List<Integer> colors;

    /** The currently selected segment index. */
    private int currentIndex;

    /**
     * cancelAnimation nulls this. A finished animator stays referenced until the next cancel.
     */
    private Animator rotationAnimator;

    /**
     * Starts at 0, the same value as MODE_DEFAULT. The touch listener and center click are only
     * wired by setMode.
     */
    private int mode;

    /** Subject that emits the color of the selected segment. */
    private Subject<Integer> indexSubject = BehaviorSubject.create();
    /**
     * Emits true on every center button click once setupCenterClick has run.
     */
    private Subject<Boolean> clickSubject = PublishSubject.create();

    public CircularColorPicker(final Context context) {
        this(context, null);
    }

    public CircularColorPicker(final Context context, final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircularColorPicker(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    /**
     * Initialize the view with default attributes.
     *
     * @param attrs the view's attributes
     */
    private void init(final AttributeSet attrs) {
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
            setLayerType(LAYER_TYPE_SOFTWARE, null);
        }

        final LayoutInflater inflater = LayoutInflater.from(getContext());
        final TypedArray styles = getContext().getTheme().obtainStyledAttributes(attrs,
                AppStyleables.CircularColorPickerOld, 0, 0);

        // The order of these calls sets the drawing order: background at the bottom, then ring,
        // center button, highlight, and the labels on top.
        addBackgroundView();
        addRingView();
        addCenterButton(styles);
        addHighlightView();
        addNumberLabel(inflater, styles);
        addNameLabel(inflater, styles);

        // Every reader of styles has already run, so recycling here is the last use.
        styles.recycle();
    }

    private void addBackgroundView() {
        backgroundView = new ShadedRectView(getContext());
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(backgroundView, params);
    }

    /**
     * Add the ring into the parent view.
     */
    private void addRingView() {
        palette = new ColorRingView(getContext());
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        params.addRule(CENTER_IN_PARENT);
        addView(palette, params);
    }

    /**
     * Add the center button into the parent view.
     *
     * @param styles the view's attributes
     */
    private void addCenterButton(final TypedArray styles) {
        centerButton = new CircleShadowView(getContext());
        final int buttonSize = readButtonSize(styles);
        LayoutParams params = new LayoutParams(buttonSize, buttonSize);
        params.addRule(CENTER_IN_PARENT);
        addView(centerButton, params);
    }

    private void addHighlightView() {
        highlightView = new CircularPickerView(getContext());
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(highlightView, params);
    }

    /**
     * Add a name label for the picker. This label will be inflated from the resource, but its
     * text size and dimensions are taken from the view's attributes.
     *
     * @param inflater the layout inflater to use
     * @param styles the view's attributes
     */
    private void addNameLabel(final LayoutInflater inflater, final TypedArray styles) {
        nameLabel = (TextView) inflater.inflate(R.layout.view_circular_picker_name, this, false);
        nameLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, styles.getDimension(8, 20));

        // Adjust properties
        final int ringSize = readRingSize(styles);
        final ViewGroup.LayoutParams params = nameLabel.getLayoutParams();
        params.width = ringSize;
        params.height = ringSize;

        addView(nameLabel);
    }

    /**
     * Add a number label for the picker. This label will be inflated from the resource, but its
     * text size and dimensions are taken from the view's attributes.
     *
     * @param inflater the layout inflater to use
     * @param styles the view's attributes
     */
    private void addNumberLabel(final LayoutInflater inflater, final TypedArray styles) {
        numberLabel = (TextView) inflater.inflate(R.layout.view_circular_picker_number, this, false);
        numberLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, styles.getDimension(2, 50));

        // Adjust properties
        final int ringSize = readRingSize(styles);
        final ViewGroup.LayoutParams params = numberLabel.getLayoutParams();
        params.width = ringSize;
        params.height = ringSize;

        addView(numberLabel);
    }

    /**
     * Read the desired label size from the attributes.
     *
     * @param styles the view's attributes
     * @return the ring size in pixels
     */
    private int readRingSize(final TypedArray styles) {
        // -1 means the attribute is absent. Both the ring size and the button size fall back to
        // the same circular_picker_center dimension.
        final int size = styles.getDimensionPixelSize(7, -1);
        return size != -1 ? size : getResources().getDimensionPixelSize(R.dimen.circular_picker_center);
    }

    /**
     * Read the desired center button diameter from the attributes.
     *
     * @param styles the view's attributes
     * @return the button size in pixels
     */
    private int readButtonSize(final TypedArray styles) {
        final int size = styles.getDimensionPixelSize(0, -1);
        return size != -1 ? size : getResources().getDimensionPixelSize(R.dimen.circular_picker_center);
    }

    /**
     * Return an observable that emits the color of the selected segment whenever the selection is
     * applied.
     *
     * @return an observable for the selected color
     */
    public Observable<Integer> indexChanges() {
        // Emits the segment's color, not its index, on every applyIndex call. That includes
        // repeats of the same index and empty segments (-1).
        return indexSubject;
    }

    /**
     * Return an observable that emits when the center button is clicked.
     *
     * @return an observable for center button clicks
     */
    public Observable<Boolean> clicks() {
        return clickSubject;
    }

    /**
     * Start or stop the pulse effect of the center button. This only works in the default mode.
     *
     * @param pulsing true if the button should pulse
     * @param lifecycle the lifecycle the pulse effect is bound to
     */
    public void setPulsing(final boolean pulsing, final Lifecycle lifecycle) {
        // Since mode starts at MODE_DEFAULT, pulsing also works before setMode is called.
        if (mode != MODE_DEFAULT) {
            return;
        }
        if (pulsing) {
            pulseHelper.attach(centerButton, lifecycle);
        } else {
            pulseHelper.detach();
        }
    }

    /**
     * Set the mode of the color picker. Touch handling and the visible views are changed depending
     * on the mode.
     *
     * @param mode the new view mode
     */
    public void setMode(final int mode) {
        // Each call in an enabled mode installs a fresh TouchHandler. MODE_DISABLED leaves an
        // earlier listener attached; TouchHandler checks the mode itself.
        this.mode = mode;
        switch (mode) {
            case MODE_DEFAULT:
                // Enable touch handling and the shadow
                setOnTouchListener(new TouchHandler());
                setupCenterClick();
                palette.setShadowEnabled(true);
                highlightView.setVisibility(VISIBLE);
                backgroundView.setVisibility(VISIBLE);
                break;
            case MODE_IMAGE_LOADER:
                // Disable the shadows on the ring
                setOnTouchListener(new TouchHandler());
                setupCenterClick();
                palette.setShadowEnabled(false);
                highlightView.setVisibility(VISIBLE);
                backgroundView.setVisibility(VISIBLE);
                break;
            case MODE_DISABLED:
                // Only allow for programmatic interaction
                palette.setShadowEnabled(false);
                highlightView.setVisibility(GONE);
                backgroundView.setVisibility(GONE);
                break;
        }
    }

    /**
     * Set the name of the current palette.
     *
     * @param paletteName the name of the current palette
     */
    public void setPaletteName(final String paletteName) {
        this.nameLabel.setText(paletteName);
    }

    public String getPaletteName() {
        final CharSequence ch = this.nameLabel.getText();
        if (ch == null) return null;

        return ch.toString();
    }

    /**
     * Set the number of the current palette.
     *
     * @param paletteNumber the number of the current palette
     */
    public void setPaletteNumber(final String paletteNumber) {
        this.numberLabel.setText(paletteNumber);
    }

    /**
     * Set the list of segment colors. Missing segments up to eight are filled with -1.
     *
     * @param newColors the new colors, or null to leave all segments empty
     */
    public void setColors(final List<Integer> newColors) {
        // Always a new copy, so the caller's list is never touched. Longer lists are kept whole.
        // Shorter ones are padded with -1, e.g. 3 colors plus five -1 entries.
        colors = new ArrayList<>(8);
        if (newColors != null) {
            colors.addAll(newColors);
        }
        while (colors.size() < 8) {
            colors.add(-1);
        }

        // Update the children
        palette.setColors(colors);
        // Rotation 0 is where segment 0 sits at the top, matching the index applied next.
        palette.setRotation(0);

        // Select the first index
        applyIndex(0);
        invalidate();
    }

    /**
     * Emit a click event when the center button is clicked.
     */
    private void setupCenterClick() {
        centerButton.setOnClickListener(v -> clickSubject.onNext(true));
    }

    /**
     * Replace the color of the currently selected segment.
     *
     * @param newColor the new current color
     */
    public void setCurrentColor(final int newColor) {
        if (colors == null) return;
        // currentIndex is only updated by applyIndex. It can differ from what is on screen while a
        // drag is in progress.
        final int onScreenIndex = getCurrentIndex();

        palette.setSegmentColor(onScreenIndex, newColor);
        colors.set(onScreenIndex, newColor);
        // Re-applies the same index so the background and highlight pick up the new color and it
        // is emitted.
        applyIndex(onScreenIndex);
    }

    /**
     * Get the list of colors in the current ring.
     *
     * @return the list of colors
     */
    public List<Integer> getColors() {
        return colors;
    }

    /**
     * Get the index of the current color.
     *
     * @return the current index
     */
    public int getCurrentIndex() {
        return currentIndex;
    }

    /**
     * Select the segment at the given index and rotate the ring to it. The event emitter is
     * triggered before the rotation starts.
     *
     * @param index the new index
     * @param animate true if the rotation should be animated
     */
    public void selectIndex(int index, final boolean animate) {
        if (colors == null) {
            return;
        }
        // applyIndex throws if index is outside the colors list; it is not range-checked.
        applyIndex(index);
        animateTo(index, false, animate);
        invalidate();
    }

    /**
     * Select every segment with the given color, with animation.
     * <p>
     * If the color is -1, this does nothing.
     *
     * @param color the color to select
     */
    public void selectColor(int color) {
        if (colors == null) {
            return;
        }

        // -1 marks an empty segment, so empty segments are never selected by color.
        if (color == -1) return;

        for (int i = 0; i < colors.size(); i++) {
            Integer value = colors.get(i);
            if (value == null) continue;

            // color is a primitive int, so the Integer is unboxed and compared by value. When
            // several segments match, each is selected in turn, each emits, and the last match
            // wins its animation.
            if (value == color) {
                selectIndex(i, true);
            }
        }
    }

    public String getPaletteId() {
        return paletteId;
    }

    public void setPaletteId(final String paletteId) {
        this.paletteId = paletteId;
    }

    public void setPaletteInfo(final String id, final String name, final String number) {
        nameLabel.setText(name);
        numberLabel.setText(number);

        paletteId = id;
    }

    /**
     * Null until setPaletteId or setPaletteInfo is called.
     */
    private String paletteId;

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        // Cancel animations when the view is detached
        cancelAnimation();
    }

    /**
     * Set the selected index to the provided value, update the background and highlight colors and
     * emit the selected color. The ring rotation is not changed.
     *
     * @param index the new index value
     */
    private void applyIndex(final int index) {
        if (colors == null) return;
        currentIndex = index;

        // Change the background colors
        final Integer currentColor = colors.get(index);
        // In MODE_IMAGE_LOADER even an empty segment's color is applied. In other modes an empty
        // segment keeps the previous background and highlight.
        if (mode == MODE_IMAGE_LOADER || currentColor != null && currentColor != -1) {
            backgroundView.setColor(currentColor);
            highlightView.setColor(currentColor);
        }

        // Send the event
        indexSubject.onNext(currentColor);
    }

    /**
     * Cancel the current rotation animation if it is running.
     */
    private void cancelAnimation() {
        if (rotationAnimator != null) {
            rotationAnimator.cancel();
            // Cancelling fires onAnimationCancel and then onAnimationEnd, so the ring is
            // normalized at whatever angle it reached.
            rotationAnimator = null;
        }
    }

    /**
     * Rotate the ring so that the segment at {@code index} is at the top of the circle, taking the
     * shorter direction when animated.
     *
     * @param index the new index
     * @param byAngle true if the rotation follows a drag
     * @param animate true if the rotation should be animated
     */
    private void animateTo(final int index, final boolean byAngle, final boolean animate) {
        // Cancel any existing animations
        cancelAnimation();

        final float currentRotation = palette.getRotation();

        // Segment i is drawn 45*i degrees clockwise from the top, so rotating by -45*i, written as
        // 360 - 45*i, brings it up. For example, index 2 gives 270 and index 0 gives 360.
        float nextRotation = 360f - index * 45f;


        if (!animate) {
            // Keeps an immediate rotation within [0, 360); index 0 would otherwise be set to 360.
            if (FloatComparator.INSTANCE.isEqual(nextRotation, 360)) {
                nextRotation = 0f;
            }
            palette.setRotation(nextRotation);
            return;
        }

        // Try to find the best value to move to
        if (nextRotation > currentRotation) {
            // This needs to be a different value
            final float modified = nextRotation - 360;
            if (Math.abs(nextRotation - currentRotation) >= Math.abs(modified - currentRotation)) {
                nextRotation = modified;
            }
        } else {
            // This needs to be a different value
            final float modified = nextRotation + 360;
            if (Math.abs(nextRotation - currentRotation) >= Math.abs(modified - currentRotation)) {
                nextRotation = modified;
            }
        }

        // Rotations after a drag take 200 ms per 22.5 degrees; others take 200 ms per 45 degrees,
        // capped at 400 ms
        final long animationTime;
        // A drag settles to the nearest segment, at most 22.5 degrees away, so this stays at or
        // below 200 ms. A tap covering 135 degrees would take 600 ms and is capped at 400 ms.
        if (byAngle) {
            animationTime = (long) (Math.abs(nextRotation - currentRotation) / 22.5f * 200f);
        } else {
            final long expectedTime = (long) (Math.abs(nextRotation - currentRotation) / 45f * 200f);
            animationTime = Math.min(expectedTime, 400);
        }

        // There is a change, animate to the new position
        palette.setLayerType(LAYER_TYPE_HARDWARE, null);
        // The target can be outside [0, 360), e.g. -45. normalizeRotation folds it back in once
        // the animation stops.
        rotationAnimator = ObjectAnimator.ofFloat(palette, View.ROTATION, nextRotation);
        rotationAnimator.setDuration(animationTime);
        rotationAnimator.setInterpolator(new androidx.interpolator.view.animation.FastOutSlowInInterpolator());
        rotationAnimator.addListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationEnd(final Animator animation) {
                normalizeRotation();
                palette.setLayerType(LAYER_TYPE_NONE, null);
            }

            @Override
            public void onAnimationCancel(final Animator animation) {
                normalizeRotation();
                palette.setLayerType(LAYER_TYPE_NONE, null);
            }
        });
        rotationAnimator.start();
    }

    /**
     * Normalize the rotation between 0 and 360.
     */
    private void normalizeRotation() {
        float afterRotation = palette.getRotation();

        // Move into the correct range
        while (afterRotation >= 360) {
            afterRotation -= 360;
        }
        while (afterRotation < 0) {
            afterRotation += 360;
        }

        // Skips the write when the value is already in range, so no redundant redraw is triggered.
        if (!FloatComparator.INSTANCE.isEqual(afterRotation, palette.getRotation())) {
            palette.setRotation(afterRotation);
        }

    }

    /**
     * Animate the current rotation to the nearest segment and select it.
     */
    private void settleOnNearest() {
        // Find the nearest index
        final int index = nearestIndex();

        // Unlike selectIndex, the animation starts before the color is emitted.
        animateTo(index, true, true);
        applyIndex(index);
    }

    /**
     * Find the index of the segment nearest to the current rotation.
     *
     * @return the segment index for the current rotation
     */
    private int nearestIndex() {
        // Find the number that the current rotation represents
        float currentRotation = palette.getRotation();
        while (currentRotation < 0) {
            currentRotation += 360;
        }

        while (currentRotation >= 360) {
            currentRotation -= 360;
        }

        // Find the nearest index
        // Adding 22.5f so that each segment covers half a segment on either side
        int index = 8 - (int) Math.floor((currentRotation + 22.5f) / 45);

        if (index == 8) {
            index = 0;
        }

        return index;
    }

    /**
     * Snap to the segment at the specified touch point. The touch angle from the center is used to
     * find the segment. A touch exactly in the center is ignored.
     * <p>
     * The touch point values are relative to the top-left corner with y increasing down the screen.
     *
     * @param touchX the x coordinate of the touch point
     * @param touchY the y coordinate of the touch point
     */
    private void snapToAngle(final float touchX, final float touchY) {
        // Ignore the touch event if it is in the center of the view (no angle)
        final float centerX = getMeasuredWidth() / 2f;
        final float centerY = getMeasuredHeight() / 2f;
        if (FloatComparator.INSTANCE.isEqual(centerX, touchX) && FloatComparator.INSTANCE.isEqual(centerY, touchY)) {
            return;
        }

        // Find the angle of the touch point from the center of the circle
        float angle = GeometryUtils.INSTANCE.angleBetween(centerX, centerY, touchX, touchY);

        // Shift by half a segment to align to the nearest 45 degree interval later
        angle += 22.5f;
        if (angle >= 360) {
            angle -= 360;
        }

        // Find the calculated index
        int calcIndex = (int) (angle / 45);
        if (calcIndex >= 8) {
            calcIndex = 7;
        }

        // Find the current index
        final int nearestIndex = nearestIndex();

        // Find the index to return
        int newIndex = nearestIndex + calcIndex;
        while (newIndex >= 8) {
            newIndex -= 8;
        }

        // Animate to the new index if it changed
        if (newIndex != nearestIndex) {
            animateTo(newIndex, false, true);
            applyIndex(newIndex);
        }
    }

    /**
     * A touch handler that detects taps on the ring segments and handles dragging around the center
     * to rotate the ring.
     */
    private class TouchHandler implements OnTouchListener {

        /** Touch slop configuration to detect drags. */
        private ViewConfiguration viewConfig;
        /** The angle of the last touch point. */
        private float lastAngle;
        /** The position of the down touch event. */
        private float downX, downY;
        /** True if a drag has started. */
        private boolean dragging;

        public TouchHandler() {
            viewConfig = ViewConfiguration.get(getContext());
        }

        @Override
        public boolean onTouch(final View view, final MotionEvent event) {
            // With no colors set, returning false lets touches pass through to other views.
            if (colors == null) return false;

            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    // Stops a running rotation where it is. Its cancel callback normalizes the
                    // angle, so a following drag starts from the reached position.
                    cancelAnimation();

                    dragging = false;
                    downX = event.getX();
                    downY = event.getY();

                    // Set the last angle
                    if (mode != MODE_DISABLED) {
                        final float downAngle = GeometryUtils.INSTANCE.angleBetween(
                                getMeasuredWidth() / 2f, getMeasuredHeight() / 2f, event.getX(),
                                event.getY());
                        lastAngle = downAngle;
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    final float touchX = event.getX();
                    final float touchY = event.getY();

                    // Ignore the event if it is in the center of the view (no angle)
                    final float touchCenterX = getMeasuredWidth() / 2f;
                    final float touchCenterY = getMeasuredHeight() / 2f;

                    // A touch exactly at the center has no angle. It is consumed without updating
                    // lastAngle.
                    if (FloatComparator.INSTANCE.isEqual(touchX, touchCenterX) && FloatComparator.INSTANCE.isEqual(touchY, touchCenterY)) return true;

                    if (!dragging) {
                        // Start dragging once the touch moved past the touch slop
                        final double downDistance = GeometryUtils.INSTANCE.distance(downX, downY, touchX, touchY);
                        // Until the slop is passed, lastAngle follows the finger, so the ring does
                        // not jump when dragging starts.
                        if (downDistance >= viewConfig.getScaledTouchSlop()) {
                            dragging = true;
                        } else if (mode != MODE_DISABLED) {
                            // Set the last angle
                            final float angle = GeometryUtils.INSTANCE.angleBetween(touchCenterX, touchCenterY, touchX, touchY);
                            lastAngle = angle;
                        }
                    }

                    // If not currently dragging, keep waiting
                    if (dragging && mode != MODE_DISABLED) {
                        // Calculate the new angle
                        final float angle = GeometryUtils.INSTANCE.angleBetween(touchCenterX, touchCenterY, touchX, touchY);
                        // Crossing the 0/360 boundary gives a jump: 359 to 1 yields -358. After
                        // normalization that is the same rotation as +2.
                        final float diff = angle - lastAngle;
                        lastAngle = angle;

                        // Adjust rotation
                        float newRotation = palette.getRotation() + diff;

                        // Normalize rotation
                        while (newRotation < 0) newRotation += 360;
                        while (newRotation >= 360) newRotation -= 360;


                        palette.setRotation(newRotation);
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    // A tap snaps using the down position, not the up position.
                    if (dragging) {
                        // Snap the segments index to the nearest position (if in the enabled mode)
                        if (mode != MODE_DISABLED) {
                            settleOnNearest();
                        }
                    } else {
                        // Snap to the touched position
                        snapToAngle(downX, downY);
                    }
                    break;
                case MotionEvent.ACTION_CANCEL:
                    if (dragging && mode != MODE_DISABLED) {
                        settleOnNearest();
                    }
                    break;
            }
            return true;
        }
    }

}
