/*
 * Shows a palette's colors on a rotatable wheel and reports the chosen color. setPalette fills the
 * wheel and the selected-color swatches. The nested touch listener turns drags into wheel rotation
 * and taps into color picks. Both paths push the result into colorSubject and repaint the front
 * swatch and a darker back swatch made by scaleColor. Touches on the center circle emit on
 * centerClickSubject, and openPalettes launches the palette list with the current drawing id and
 * palette. The views are bound in onFinishInflate, so setPalette and refreshSelection need
 * inflation to have finished first.
 */
package com.brivirel.coloring_book.color_picker;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.brivirel.coloring_book.data_manager.model.Palette;
import com.brivirel.coloring_book.palettes.PalettesActivity;
import com.brivirel.mandala.coloring.book.R;

import org.parceler.Parcels;

import rx.Observable;
import rx.subjects.BehaviorSubject;
import rx.subjects.PublishSubject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ColorWheelLayout extends RelativeLayout
{
    private final static String TAG = ColorWheelLayout.class.getSimpleName();

    @BindView(R.id.colorWheelView)
    ColorCircleView colorCircleView;
    @BindView(R.id.centerView)
    CenterCircleView centerCircleView;
    @BindView(R.id.selectedColorView)
    SelectedColorView selectedColorView;
    @BindView(R.id.backSelectedColorView)
    BackSelectedColorView backSelectedColorView;
    @BindView(R.id.numberTextView)
    TextView numberTextView;
    @BindView(R.id.paletteNameTextView)
    TextView paletteNameTextView;

    /**
     * Holds the latest selected color, so a new subscriber to observeSelectedColor gets the
     * current pick at once as well as every later one.
     */
    private final BehaviorSubject<Integer> colorSubject = BehaviorSubject.create();
    /**
     * Emits only for center releases that happen after subscribing; nothing is replayed to late
     * subscribers.
     */
    private final PublishSubject<Void> centerClickSubject = PublishSubject.create();

    /**
     * Kept for building the Intent in openPalettes.
     */
    private Context context;
    /**
     * Null until setPalette runs; refreshSelection and openPalettes both check for that.
     */
    private Palette palette;
    private String drawingId;

    public ColorWheelLayout(final Context context)
    {
        super(context);
        this.context = context;
    }

    public ColorWheelLayout(final Context context, final AttributeSet attrs)
    {
        super(context, attrs);
        this.context = context;
    }

    public ColorWheelLayout(final Context context, final AttributeSet attrs, final int defStyle)
    {
        super(context, attrs, defStyle);
        this.context = context;
    }

    public void setDrawingID(final String drawindID)
    {
        drawingId = drawindID;
    }

    /**
     * Needs a palette with at least one color: index 0 becomes the selection, and an empty list
     * makes get(0) throw. Installing a fresh touch listener drops the old listener's stored
     * rotation, which matches resetting the wheel with snapRotation(0, false).
     */
    public void setPalette(final Palette palette)
    {
        this.palette = palette;
        final List<Integer> colors = palette.getAndroidColors();

        numberTextView.setText(palette.getDisplayNo());
        paletteNameTextView.setText(palette.getLocTitle());

        selectedColorView.setSelectedColor(colors.get(0));

        final int color = colors.get(0);
        final int scaledColor = scaleColor(color, 0.7f);
        backSelectedColorView.setSelectedColor(scaledColor);
        // Pushed after the swatches are set, so subscribers learn the palette's first color even
        // before any touch.
        colorSubject.onNext(colors.get(0));

        colorCircleView.setColors(colors);
        colorCircleView.snapRotation(0, false);
        colorCircleView.setOnTouchListener(new ColorWheelTouchListener());
        colorCircleView.invalidate();
    }

    /**
     * Returns the wheel's own animator and two fades of the swatches from opaque to transparent.
     * The caller starts them, and refreshSelection restores the alpha the fades leave at 0.
     */
    public List<ObjectAnimator> buildAnimators(final int duration)
    {
        final ObjectAnimator wheelAnim = this.colorCircleView.createAnimator(duration);
        final ObjectAnimator selectedColorViewAnim = ObjectAnimator.ofFloat(
            this.selectedColorView, "alpha", 1.0f, 0.0f);
        final ObjectAnimator backSelectedColorViewAnim = ObjectAnimator.ofFloat(
            this.backSelectedColorView, "alpha", 1.0f, 0.0f);
        return new ArrayList<>(
            Arrays.asList(wheelAnim, selectedColorViewAnim, backSelectedColorViewAnim));
    }

    /**
     * Puts the swatches back to the palette's first color at full opacity. It does nothing before
     * setPalette, and unlike setPalette it emits nothing on colorSubject and leaves the wheel's
     * rotation as it is.
     */
    public void refreshSelection()
    {
        if (palette != null)
        {
            final List<Integer> colors = palette.getAndroidColors();
            selectedColorView.setAlpha(1);
            this.selectedColorView.setSelectedColor(colors.get(0));
            final int scaledColor = scaleColor(colors.get(0), 0.7f);
            backSelectedColorView.setAlpha(1);
            this.backSelectedColorView.setSelectedColor(scaledColor);
        }
    }

    @Override
    protected void onFinishInflate()
    {
        super.onFinishInflate();
        // Binding must come first, because the annotated fields stay null until this call.
        ButterKnife.bind(this);

        colorCircleView.setOnTouchListener(new ColorWheelTouchListener());
        centerCircleView.setOnTouchListener(this::onCenterTouch);

        // Before any palette is set, the starting selection is whatever color the wheel reports at
        // angle 0.
        final int color = colorCircleView.getColorAtAngle(0.0f);
        colorSubject.onNext(color);
        this.selectedColorView.setSelectedColor(color);
        final int scaledColor = scaleColor(color, 0.7f);
        backSelectedColorView.setSelectedColor(scaledColor);
    }

    /**
     * Consumes the touch only when the center is touchable and the point lies inside the view
     * inset by shadowWidth on every side; with shadowWidth 10 and width 100, x must be strictly
     * between 10 and 90. A click is emitted only on ACTION_UP.
     */
    boolean onCenterTouch(final View v, final MotionEvent event)
    {
        final CenterCircleView view = (CenterCircleView) v;

        if (view.touchable)
        {
            final float x = event.getX();
            final float y = event.getY();
            if (x > view.shadowWidth && x < (view.getWidth() - view.shadowWidth) && y > view.shadowWidth
                && y < (view.getHeight() - view.shadowWidth))
            {
                if (event.getAction() == MotionEvent.ACTION_UP)
                {
                    centerClickSubject.onNext(null);
                }
                return true;
            }
        }
        return false;
    }

    public Observable<Integer> observeSelectedColor()
    {
        return colorSubject.asObservable();
    }

    public Observable<Void> observeCenterClicks()
    {
        return centerClickSubject;
    }

    /**
     * Request code 5 identifies the result when it comes back to the calling activity. With no
     * palette the extra carries a wrapped null, and with a null activity nothing starts.
     */
    public void openPalettes(final Activity activity)
    {
        final Intent newIntent = new Intent(context, PalettesActivity.class);
        newIntent.putExtra("drawingID", drawingId);
        newIntent.putExtra("paletteExtra", Parcels.wrap(palette == null ? null : palette.toContentPalette()));

        if (activity != null)
        {
            activity.startActivityForResult(newIntent, 5);
        }
    }

    /**
     * Scales red, green and blue by scaleFactor, truncating toward zero, and passes alpha through
     * unscaled. With 0.7, a red of 128 becomes 89 (from 89.6) and a blue of 200 becomes 140,
     * giving the darker back swatch.
     */
    private static int scaleColor(final int color, final float scaleFactor)
    {
        final int alpha = (color & 0xFF000000) >> 24;
        final int red = (int) (((color & 0x00FF0000) >> 16) * scaleFactor);
        final int green = (int) (((color & 0x0000FF00) >> 8) * scaleFactor);
        final int blue = (int) ((color & 0x000000FF) * scaleFactor);

        return Color.argb(alpha, red, green, blue);
    }

    /**
     * Tracks one gesture at a time: the last touch point, the accumulated wheel rotation in
     * degrees, whether the gesture is still a tap, and the angle of the first touch. A new
     * instance starts from rotation 0.
     */
    class ColorWheelTouchListener implements OnTouchListener
    {
        private float downX = -1, downY = -1;
        private float rotation = 0;
        boolean isTap = false;
        private float startAngle = -1.0f;

        @Override
        public boolean onTouch(final View v, final MotionEvent event)
        {

            if (event.getAction() == MotionEvent.ACTION_DOWN)
            {
                final Point center = colorCircleView.getCenterPoint();

                downX = event.getX();
                downY = event.getY();
                isTap = true;

                // Angle of the down point around the wheel's center, converted from radians to
                // degrees in the range -180 to 180. It stays fixed for the rest of the gesture and
                // is passed to every getRotationDelta call.
                startAngle = (float) Math.atan2((downY - center.y), (downX - center.x));
                startAngle = (float) Math.toDegrees(startAngle);
            }
            else if (event.getAction() == MotionEvent.ACTION_MOVE)
            {
                final float currentX = event.getX();
                final float currentY = event.getY();
                // A move counts only once it passes 10dp on either axis from the last recorded
                // point; after that the gesture is no longer a tap.
                final float touchSlop = ColorCircleView.dpToPx(10.0f, getContext());

                if (Math.abs(currentY - downY) > touchSlop || Math.abs(currentX - downX) > touchSlop)
                {
                    isTap = false;

                    final Point start = new Point((int) downX, (int) downY);
                    final Point finish = new Point((int) currentX, (int) currentY);
                    final Point center = colorCircleView.getCenterPoint();

                    // Moving the reference point means each later move must again exceed the slop
                    // from here. Small movements are ignored until they add up to more than 10dp.
                    downX = currentX;
                    downY = currentY;

                    final float deltaAngle = ColorCircleView.getRotationDelta(startAngle, start, finish, center);

                    rotation += deltaAngle;
                    // Keeps rotation within about one turn in each direction: 350 plus a 15-degree
                    // step gives 365, which wraps to 5.
                    if (deltaAngle > 0 && rotation > 360)
                    {
                        rotation -= 360;
                    }
                    else if (deltaAngle < 0 && rotation < -360)
                    {
                        rotation += 360;
                    }
                    // Zero duration applies the rotation at once, so the wheel follows the finger.
                    v.animate().rotation(rotation).setDuration(0).start();
                }
            }
            else if (event.getAction() == MotionEvent.ACTION_UP
                || (event.getAction() == MotionEvent.ACTION_CANCEL && !isTap))
            {
                // Reached on a release, or on a cancel that follows a drag. A cancel during a tap
                // emits nothing and leaves the state for the next ACTION_DOWN to reset.
                if (isTap)
                {
                    final float x = event.getX();
                    final float y = event.getY();
                    // The color under the finger. A null result means the tap missed the colors,
                    // and the selection stays as it was.
                    final int[] rgb = colorCircleView.getRgbAt(x, y);

                    if (rgb != null)
                    {
                        // A result of -1 means no new rotation, so the stored value is kept.
                        final float r = colorCircleView.getRotationForTap(rotation, x, y);
                        if (r != -1)
                        {
                            rotation = r;
                        }

                        final int color = Color.rgb(rgb[0], rgb[1], rgb[2]);
                        colorSubject.onNext(color);
                        selectedColorView.setSelectedColor(color);
                        final int scaledColor = scaleColor(color, 0.7f);
                        backSelectedColorView.setSelectedColor(scaledColor);
                    }
                }
                else
                {
                    // After a drag, the rotation is snapped and the color is read at that angle,
                    // truncated to whole degrees.
                    rotation = colorCircleView.snapRotation(rotation, true);
                    final int color = colorCircleView.getColorAtAngle((int) rotation);
                    colorSubject.onNext(color);
                    selectedColorView.setSelectedColor(color);
                    final int scaledColor = scaleColor(color, 0.7f);
                    backSelectedColorView.setSelectedColor(scaledColor);
                }

                // Clears the gesture state so the next gesture starts from a fresh ACTION_DOWN.
                downX = -1;
                downY = -1;
                isTap = false;
            }
            // Returning true for every action keeps the whole gesture flowing to this listener.
            return true;
        }
    }
}
