/*
 * Stacks a rotatable color ring, a pulsing center button, a selected-color marker with a darker
 * backing wedge, and two text labels into one picker, and publishes its state through Rx subjects.
 * XML attributes are read before the children are inflated, because inflateViews applies them to
 * the children. The shared colorList and currentIndex tie the pieces together: setColorList
 * installs the list and resets rotation, RotationTouchListener turns the ring and derives
 * currentIndex from the rotation, and setColor writes into the list at that index. Each color
 * change goes to both marker views, the back one darkened to 70%, and is emitted on
 * selectedColorSubject; a tap on the center emits the picker id.
 */
package com.brivirel.coloring_book.color_picker;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;

import androidx.core.view.ViewCompat;

import com.brivirel.coloring_book.AppStyleables;
import com.brivirel.coloring_book.utils.prefs.AppPreferences;
import com.brivirel.mandala.coloring.book.R;

import java.util.ArrayList;
import java.util.List;

import me.grantland.widget.AutofitTextView;

import rx.Observable;
import rx.subjects.BehaviorSubject;
import rx.subjects.PublishSubject;

/**
 * Handles all <b>ColorCircle</b> view which consists of color circle {@link ColorCircleView} and selected color of it {@link SelectedColorView}.
 * <p/>
 */
public class CircularColorPicker extends RelativeLayout {

    private static final String TAG = CircularColorPicker.class.getSimpleName();

    private ColorCircleView colorCircleView;
    private CenterCircleView centerCircleView;
    private SelectedColorView selectedColorView;
    private BackSelectedColorView backSelectedColorView;
    private RotationTouchListener rotationListener;
    private AutofitTextView numberTextView;
    public AutofitTextView titleView;

    //attributes
    private List<Integer> colorList;
    private String pickerTitle;
    private boolean showSelectedColor = true;
    private boolean showShadow = true;
    private boolean touchable = true;
    private String pickerId = "-1";
    private String pickerNumber = "-1";
    private String paletteId = "-1";
    private int centerSize;
    private float numberTextSize;
    private float titleTextSize;
    private int textWidth;

    // pulse animation
    private final Handler handler = new Handler();
    /**
     * Field initializers run after the super constructor, so getContext() is already available
     * here.
     */
    private final Animation pulseAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.pulse);
    private final int pulseInterval = 5000;
    /**
     * Reschedules itself every pulseInterval milliseconds while the picker stays attached; once
     * detached it stops posting, and a center tap clears all pending callbacks on handler.
     */
    private final Runnable pulseRunnable = new Runnable() {
        @Override
        public void run() {
            if (!ViewCompat.isAttachedToWindow(CircularColorPicker.this)) {
                return;
            }

            centerCircleView.startAnimation(pulseAnimation);
            handler.postDelayed(this, pulseInterval);
        }
    };

    /**
     * Index into colorList of the currently selected segment, derived by updateRotation from the
     * ring rotation and written through by setColor.
     */
    private int currentIndex = 0;

    /**
     * Behavior subjects replay their latest value to new subscribers, while pickerIdSubject is a
     * publish subject, so only taps after subscription are seen.
     */
    private final BehaviorSubject<Integer> selectedColorSubject = BehaviorSubject.create();
    private final PublishSubject<String> pickerIdSubject = PublishSubject.create();
    private final BehaviorSubject<List<Integer>> colorListSubject = BehaviorSubject.create();
    private final BehaviorSubject<String> titleSubject = BehaviorSubject.create();

    // Constructors
    public CircularColorPicker(Context context) {
        super(context);

        // Without attributes, centerSize and the text sizes and width stay 0, and inflateViews
        // applies those values as they are.
        inflateViews(LayoutInflater.from(context));
    }

    public CircularColorPicker(Context context, AttributeSet attrs) {
        super(context, attrs);

        readAttributes(context, attrs);
        inflateViews(LayoutInflater.from(context));
    }

    @SuppressWarnings("unused")
	public CircularColorPicker(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        readAttributes(context, attrs);
        inflateViews(LayoutInflater.from(context));
    }

    /**
     * Converts <b>dp</b> resolution into <b>px</b>.
     *
     * @param dp      <b>dp</b> value
     * @param context Context
     * @return <b>px</b> value
     */
    public static float dpToPx(float dp, Context context) {
        // Scales by densityDpi relative to the 160 dpi baseline: at 480 dpi, 10 dp becomes 30 px.
        return dp * ((float) context.getResources().getDisplayMetrics().densityDpi / (float) DisplayMetrics.DENSITY_DEFAULT);
    }

    /**
     * Multiplies each color component (except alpha) by value.
     *
     * @param color Integer color
     * @param scale Float value scale to multiply on each color component
     * @return Multiplied color
     */
    protected static int scaleColor(int color, float scale) {
        // Shifting the masked alpha right as a signed int gives -1 for an opaque color; Color.argb
        // shifts it back left by 24, which restores the top byte.
        final int alphaChannel = ((0xff000000 & color) >> 24);
        int redChannel = ((0xff0000 & color) >> 16);
        int greenChannel = ((0xff00 & color) >> 8);
        int blueChannel = ((0xff) & color);

        // Each compound assignment multiplies as float and truncates back to int: red 200 at scale
        // 0.7 becomes 140, and 255 becomes 178.
        redChannel *= scale;
        greenChannel *= scale;
        blueChannel *= scale;

        return Color.argb(alphaChannel, redChannel, greenChannel, blueChannel);
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        /*
         * Read all XML attribute values
         */
        TypedArray a = context.getTheme().obtainStyledAttributes(attrs, AppStyleables.CircularColorPickerOld, 0, 0);

        // Attributes are read by position in the styleable array: 0 center size, 1 touchable, 2
        // number text size, 3 picker id, 4 title, 6 show selected color, 7 text width, 8 title
        // text size, 9 show shadow.
        try {
            String title = a.getString(4);
            // A missing title or id keeps the current value, null for the title and "-1" for the
            // id.
            if (title != null) {
                pickerTitle = title;
            }

            String id = a.getString(3);
            if (id != null) {
                pickerId = id;
            }

            showSelectedColor = a.getBoolean(6, true);
            showShadow = a.getBoolean(9, true);
            touchable = a.getBoolean(1, true);
            Log.d(TAG, "this.isTouchable = " + touchable);

            centerSize = a.getDimensionPixelSize(0, 0);
            numberTextSize = a.getDimensionPixelSize(2, 0);
            titleTextSize = a.getDimensionPixelSize(8, 0);
            textWidth = a.getDimensionPixelSize(7, 0);
            Log.d(TAG, "this.centerSize = " + centerSize);
            Log.d(TAG, "this.numberTextSize = " + numberTextSize);
            Log.d(TAG, "this.titleTextSize = " + titleTextSize);
            Log.d(TAG, "this.textWidth = " + textWidth);
        } finally {
            // Recycling in finally releases the TypedArray even if a read throws.
            a.recycle();
        }
    }

    private void inflateViews(LayoutInflater inflater) {
        /*
         * Inflate layouts and add view from resources
         */

        colorCircleView = (ColorCircleView) inflater.inflate(R.layout.color_picker_color_circle_view, this, false);
        // Passing this as root with attachToRoot false gives each child layout parameters for this
        // RelativeLayout while leaving the stacking order to the addView calls below.
        centerCircleView = (CenterCircleView) inflater.inflate(R.layout.color_picker_center_view, this, false);
        selectedColorView = (SelectedColorView) inflater.inflate(R.layout.color_picker_selected_view, this, false);
        backSelectedColorView = (BackSelectedColorView) inflater.inflate(R.layout.color_picker_back_selected_view, this, false);

        numberTextView = (AutofitTextView) inflater.inflate(R.layout.color_picker_number_text_view, this, false);
        titleView = (AutofitTextView) inflater.inflate(R.layout.color_picker_title_text_view, this, false);

        // Add order is drawing order: the backing wedge lies under the ring, the center circle
        // over it, the selected marker above that, and the two labels on top.
        addView(backSelectedColorView);
        addView(colorCircleView);
        addView(centerCircleView);
        addView(selectedColorView);
        addView(numberTextView);
        addView(titleView);

        // These setters push the attribute values into the freshly created children, so they must
        // run after inflation.
        setShowSelectedColor(showSelectedColor);
        setShowShadow(showShadow);
        setTouchable(touchable);

        // The parameters are edited in place before the first layout pass, so the new size takes
        // effect when the picker is first measured.
        centerCircleView.getLayoutParams().height = centerSize;
        centerCircleView.getLayoutParams().width = centerSize;

        numberTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, numberTextSize);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleTextSize);
        numberTextView.setWidth(textWidth);
        titleView.setWidth(textWidth);
    }

    
    public static List<Integer> getBlankPaletteColorList(){
    	// Eight entries match the eight 45-degree segments that updateRotation maps rotation onto;
    	// each is -1, which the touch handling treats as no color and emits as -1.
    	List<Integer> list = new ArrayList<>(8);
    	for(int i = 0; i < 8; i++){
    		list.add(-1);
    	}
    	return list;
    }
    
    public void refreshSelectedColor() {
    	// Does nothing until setColorList has supplied a non-empty list.
    	if (colorList == null || colorList.isEmpty())  return;
    	
		// Both marker views are made fully opaque and show the list's first color, the back one at
		// 70% brightness.
		selectedColorView.setAlpha(1f);
        final int defaultColor = colorList.get(0);
        selectedColorView.setSelectedColor(defaultColor);

        final int backDefaultColor = scaleColor(defaultColor, 0.7f);
        backSelectedColorView.setAlpha(1f);
		backSelectedColorView.setSelectedColor(backDefaultColor);
        invalidate();
	}
    
    public void selectColor(float pickerRotation, int colorInt) {
        // Publishes the color to subscribers, then shows it on the marker and a 70%-scaled version
        // on the backing wedge.
        selectedColorSubject.onNext(colorInt);
        selectedColorView.setSelectedColor(colorInt);
        final int backColorInt = scaleColor(colorInt, 0.7f);	// Setting selected color on internal view
        backSelectedColorView.setSelectedColor(backColorInt);

        // A pickerRotation of -1 leaves rotation state alone; any other value needs
        // rotationListener, which exists only when touchable was true in onFinishInflate or
        // setColorList.
        if (pickerRotation != -1) {
        	rotationListener.updateRotation(pickerRotation);
        }
    	
    }

    public void updateLayout(int size) {
    	Log.d(TAG, "updateLayout()");
    	
    	// Each child needs its own LayoutParams because addRule changes the object; only the ring
    	// and the two marker views become size by size squares centered in the picker.
    	LayoutParams lp = new LayoutParams(size, size);
        lp.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        colorCircleView.setLayoutParams(lp);
        
        lp = new LayoutParams(size, size);
        lp.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        selectedColorView.setLayoutParams(lp);

        lp = new LayoutParams(size, size);
        lp.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        backSelectedColorView.setLayoutParams(lp);
        
        invalidate();
    	requestLayout();
    }
    
	// Observables    
    	public Observable<Integer> selectedColorObservable() {
        return selectedColorSubject;
    }

    public void selectColorAt(int index) {
        // Requires an entry at index in colorList; the ring supplies that segment's rotation,
        // which selectColor hands to the rotation listener.
        selectColor(colorCircleView.getRotationForColor(index), colorList.get(index));
    }

    public Observable<String> pickerIdObservable() {
        return pickerIdSubject;
    }

    public void selectAtAngle(int degree) {
        // rotateToIndex returns the angle the ring ends at, and the color is read at that same
        // angle so the emitted color matches the ring.
        final float angle = colorCircleView.rotateToIndex(degree);
        selectColor(angle, colorCircleView.getColorAtAngle(angle));
    }

    public Observable<List<Integer>> colorListObservable() {
        // With a list present, the merge emits the current list at once alongside later emissions;
        // since colorListSubject also replays its latest value, a subscriber can receive the same
        // list twice.
        if (colorList == null || colorList.isEmpty()) {
            return colorListSubject;
        }

        return Observable.merge(colorListSubject, Observable.just(colorList));
    }

    public Observable<String> titleObservable() {
        // pickerTitle is emitted at once and is null when neither the title attribute nor
        // setPickerTitle has supplied one.
        return Observable.merge(titleSubject, Observable.just(pickerTitle));
    }


    // Getters
    public List<Integer> getColorList() {
        return colorList;
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    public String getPaletteId() {
        return paletteId;
    }

    public String getPickerID() {
        return pickerId;
    }

    public String getPickerNumber() {
        return pickerNumber;
    }

    public String getPickerTitle() {
        return pickerTitle;
    }

    public boolean getSelected() {
        // Selection state lives on the ring view, matching the setSelected override below.
        return colorCircleView.isSelected();
    }

    public boolean getShowSelectedColor() {
        return showSelectedColor;
    }

    public boolean getShowShadow() {
        return showShadow;
    }

    @Override
    protected void onFinishInflate() {
        // onFinishInflate runs only when the picker comes from XML, so a picker built in code gets
        // no pulse, no rotation listener and no initial color emission from here.
        super.onFinishInflate();

        // Start pulse animation every 5 seconds if needed
        if (!isInEditMode() && AppPreferences.getInstance().isShowPulseButton().get()) {
            // The first pulse comes after one pulseInterval, and the layout editor preview never
            // schedules it.
            handler.postDelayed(pulseRunnable, pulseInterval);
        }

        /*
         * Set color circle touch listener
         */
        if (touchable) {
            // The listener is attached only when the touchable attribute is true, so a
            // non-touchable ring cannot be turned by touch.
            rotationListener = new RotationTouchListener();
            colorCircleView.setOnTouchListener(rotationListener);
        }

        /*
         * Set center circle touch listener to handle some touch events inside it
         */
        centerCircleView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
            	CenterCircleView centerCircleView = (CenterCircleView) v;
            	
            	// Touches are rejected while the center circle's flag is off, and also within its
            	// shadow border, so those fall through.
            	if (!centerCircleView.touchable) {
            		return false;
            	}
            	
            	float posX = event.getX();
                float posY = event.getY();
                
                if (posX > centerCircleView.shadowWidth &&
                    posX < centerCircleView.getWidth() - centerCircleView.shadowWidth &&
                    posY > centerCircleView.shadowWidth &&
                    posY < centerCircleView.getHeight() - centerCircleView.shadowWidth) {
                    // Only lifting the finger inside the circle counts as a tap: it publishes the
                    // picker id, cancels every pending pulse on handler, and stores the preference
                    // so pickers no longer pulse.
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_UP:
                            pickerIdSubject.onNext(getPickerID());

                            handler.removeCallbacksAndMessages(null);
                            AppPreferences.getInstance().isShowPulseButton().set(Boolean.FALSE);
                    }

                    // Returning true for every event inside the area, including ACTION_DOWN, keeps
                    // the following ACTION_UP coming to this listener.
                    return true;
                }

                return false;
            }
        });

        // The color at rotation 0 becomes the initial selection, published and shown, with the
        // back view getting it at 70% via scaleColor.
        int colorInt = colorCircleView.getColorAtAngle(0.0F);
        selectedColorSubject.onNext(colorInt);
        selectedColorView.setSelectedColor(colorInt);
        
        // Setting selected color on internal view
        colorInt = scaleColor(colorInt, 0.7f);
        backSelectedColorView.setSelectedColor(colorInt);
    }

    public void setColor(int color) {
        // Overwrites the entry in the list stored by setColorList, which is the caller's list
        // object rather than a copy, so it must be mutable; the same list is then re-emitted.
        colorList.set(currentIndex, color);
        colorCircleView.setSegmentColor(currentIndex, color);
        selectedColorView.setSelectedColor(color);
        final int backDefaultColor = scaleColor(color, 0.7f);
		backSelectedColorView.setSelectedColor(backDefaultColor);

		colorListSubject.onNext(colorList);
		invalidate();
    }

    public void setColorList(final List<Integer> colorList) {
        // Resets selection to the first entry; the list must not be empty, since get(0) below
        // would throw.
        currentIndex = 0;
        this.colorList = colorList;

        colorCircleView.setColors(this.colorList);

        refreshSelectedColor();
        
        // Handle touch event inside color circle
        if (touchable) {
        	colorCircleView.snapRotation(0.0F, false);
        	
            // A new listener starts with totalRotation 0, in step with the ring being snapped back
            // to 0.
            rotationListener = new RotationTouchListener();
            colorCircleView.setOnTouchListener(rotationListener);
            
        }

		selectedColorSubject.onNext(this.colorList.get(0));
        colorListSubject.onNext(colorList);

        forceLayout();
    }

    public void setCurrentIndex(int index) {
        currentIndex = index;

        colorCircleView.rotateToIndex(index);
    }

    public void setPaletteId(String id) {
        this.paletteId = id;
    }

    public void setPickerID(String id) {
        this.pickerId = id;
    }

    public void setPickerNumber(String number) {
        pickerNumber = number;
        numberTextView.setText(pickerNumber);
    }

    public void setPickerTitle(String title) {
        pickerTitle = title;
        titleView.setText(title);

        // Subscribers of titleObservable receive each new title after the one emitted at
        // subscription.
        titleSubject.onNext(pickerTitle);
    }

    @Override
    public void setSelected(boolean selected) {
        // Delegates to the ring instead of super, so the picker's own selected state stays
        // unchanged and getSelected reads it back from the ring.
        colorCircleView.setSelected(selected);
    }

    public void setShowSelectedColor(boolean showSelectedColor) {
        this.showSelectedColor = showSelectedColor;

        // GONE removes both marker views from layout as well as from drawing.
        if (this.showSelectedColor) {
            selectedColorView.setVisibility(View.VISIBLE);
            backSelectedColorView.setVisibility(View.VISIBLE);
        } else {
            selectedColorView.setVisibility(View.GONE);
            backSelectedColorView.setVisibility(View.GONE);
        }
    }

    public void setShowShadow(boolean showShadow) {
        this.showShadow = showShadow;

        colorCircleView.setShadowEnabled(this.showShadow);
    }

    public void setTouchable(boolean touchable) {
        // Changes only the center circle's flag; the touchable field, which decides whether the
        // rotation listener is attached, keeps its attribute value.
        centerCircleView.touchable = touchable;
        
    }
    
    /**
     * Turns the ring by dragging and selects a segment by tapping, tracking the ring's rotation in
     * degrees and keeping currentIndex in step with it.
     */
    class RotationTouchListener implements OnTouchListener {

        /**
         * The last reference point of the gesture, reset to -1 when the gesture ends.
         */
        private float downX = -1;
        private float downY = -1;
        private float totalRotation = 0;
        /**
         * True from ACTION_DOWN until the pointer moves past the threshold, so it marks a gesture
         * that is still a tap.
         */
        boolean dragging = false;
        private float downAngle = -1;
        
        public void updateRotation(float angle) {
        	totalRotation = angle;
        	float absTR = totalRotation;
        	if (absTR < 0) {
				absTR = -totalRotation;
			}
			
			// The sign is ignored and each full 45 degrees steps the index down from 8: rotation 0
			// gives 8, wrapped to 0; 45 gives 7; -90 gives 6. The int cast applies before the
			// division, so 44.9 counts as 0.
			currentIndex  = 8 - ((int)absTR / 45);
			if (currentIndex  == 8) {
				currentIndex = 0;
			}
			Log.d(TAG, "currentIndex = " + currentIndex);
		}

		@Override
        public boolean onTouch(View view, MotionEvent event) {
        	
        	if (event.getAction() == MotionEvent.ACTION_DOWN) {
        		Point centerPoint = colorCircleView.getCenterPoint();
            	
                downX = event.getX();
                downY = event.getY();
                
                dragging = true;
                // Angle of the touch around the ring's center in degrees, from atan2 in the range
                // -180 to 180.
                downAngle = (float) Math.atan2(downY - centerPoint.y, downX - centerPoint.x);
                downAngle = (float) Math.toDegrees(downAngle);
        	} else if (event.getAction() == MotionEvent.ACTION_MOVE) {
        		float currentX = event.getX();
                float currentY = event.getY();
                
                float threshold = dpToPx(10, getContext());

                // Rotation is applied only once the pointer has moved more than 10 dp from the
                // last reference point; each step resets that point, so rotation advances in
                // steps, one per further 10 dp of movement.
                if (Math.abs(currentY - downY) > threshold ||
                    Math.abs(currentX - downX) > threshold) {

                	dragging = false;
                	
                	Point currentPoint = new Point((int) currentX, (int) currentY);
                	Point centerPoint = colorCircleView.getCenterPoint();
                	
                	downX = currentX;
                    downY = currentY;

                    float deltaAngle = ColorCircleView.getRotationDelta(downAngle, currentPoint, currentPoint, centerPoint);
                    
                    updateRotation(totalRotation + deltaAngle);
                    // Keep the total rotation within one full turn
                    Log.d(TAG, "angle = " + deltaAngle + " totalRotation = " + totalRotation);
                    // Wraps the total back by one turn once it passes 360 in the direction of
                    // motion, keeping updateRotation's index math within one revolution.
                    if (deltaAngle > 0 && totalRotation > 360) {
                    	updateRotation(totalRotation - 360);
                    } else if (deltaAngle < 0 && totalRotation < -360) {
                    	updateRotation(totalRotation + 360);
                    }
                    
                    Log.d(TAG, "angle = " + deltaAngle);
                    Log.d(TAG, "totalRotation = " + totalRotation);

                    // Zero duration applies the rotation at once instead of animating it.
                    view.animate().rotation(totalRotation).setDuration(0).start();
                    
                }
        	} else if (event.getAction() == MotionEvent.ACTION_UP
        			|| (event.getAction() == MotionEvent.ACTION_CANCEL && !dragging)) {
        		// Still dragging means the pointer never left the threshold, so this is a tap: the
        		// ring gives a rotation for the tap position, and a result of -1 leaves the
        		// rotation unchanged.
        		if (dragging) {
        			float currentX = event.getX();
        			float currentY = event.getY();
                    Point centerPoint = colorCircleView.getCenterPoint();
                    Point tp = new Point((int) currentX, (int) currentY);
                    float endAt = colorCircleView.getRotationForTap(totalRotation, tp.x, tp.y);
                    if (endAt != -1) {
                    	updateRotation(endAt);
                    }
					int colorInt  = colorCircleView.getColorAtAngle(endAt);
                    // A color of -1 is published as no selection, and the marker views keep their
                    // previous color.
                    if (colorInt != -1) {
                        selectedColorSubject.onNext(colorInt);
                        selectedColorView.setSelectedColor(colorInt);
                        final int backColorInt = scaleColor(colorInt, 0.7f);
                        backSelectedColorView.setSelectedColor(backColorInt);
                    } else {
                    	selectedColorSubject.onNext(-1);
                    }
                    
                } else {
                	// After a real drag, snapRotation settles the ring and its result becomes the
                	// new total; the color is read at that total truncated to whole degrees.
                	updateRotation(colorCircleView.snapRotation(totalRotation, true));
                	int colorInt  = colorCircleView.getColorAtAngle((float) (int) totalRotation);
                	
                    if (colorInt != -1) {
                        selectedColorSubject.onNext(colorInt);
                        selectedColorView.setSelectedColor(colorInt);
                        final int backColorInt = scaleColor(colorInt, 0.7f);
                        backSelectedColorView.setSelectedColor(backColorInt);
                    } else {
                    	selectedColorSubject.onNext(-1);
                    }
                }

                // Clearing the reference point and flag readies the listener for the next gesture;
                // a cancel during a tap skips this block, and the next ACTION_DOWN sets them
                // again.
                downX = -1;
                downY = -1;
                dragging = false;
        	}

            // Consuming every event, including ACTION_DOWN, keeps the move and up events coming to
            // this listener.
            return true;
        }
    }

}
