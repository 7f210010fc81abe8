/*
 * Shows one palette slot in one of three states (color unselected, color selected, no color) by
 * toggling three child views: a colored ColorBubbleView, a translucent check overlay and a grey
 * empty bubble. switchToState dispatches to a per-state method that either sets visibility and
 * sizes directly or starts an animation. Moves between unselected and selected grow or shrink the
 * bubble and fade and scale the check, while moves to or from no color crossfade the views. One
 * animation at a time is held in activeAnimator and ended before the next starts, so its end
 * listener settles visibility and alpha first.
 */
package com.brivirel.coloring_book.edit.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.core.content.res.ResourcesCompat;

import androidx.interpolator.view.animation.FastOutSlowInInterpolator;

import com.brivirel.coloring_book.AppStyleables;
import com.brivirel.coloring_book.k.util.FloatComparator;
import com.brivirel.mandala.coloring.book.R;

public class ColorPickerItemView extends FrameLayout
{
    public static final int STATE_COLOR_UNSELECTED = 0;
    public static final int STATE_COLOR_SELECTED = 1;
    public static final int STATE_NO_COLOR = 2;

    /**
     * The running selection or crossfade animation, or null; ending it jumps its views to their
     * final values and runs its end listeners.
     */
    private Animator activeAnimator;
    /**
     * Bubble image sizes in pixels; the constructor overwrites both from attributes.
     */
    private int normalBubbleImageSize = 100;
    private int selectedBubbleImageSize = 200;
    /**
     * One of the STATE_ constants, or -1 only briefly during construction.
     */
    private int state = STATE_COLOR_UNSELECTED;

    private ColorBubbleView bubbleView;
    private ImageView checkView;
    private ImageView noColorView;

    public ColorPickerItemView(Context context)
    {
        this(context, null);
    }

    public ColorPickerItemView(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public ColorPickerItemView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);

        // inflate layout
        LayoutInflater.from(context).inflate(R.layout.view_linear_color_picker_item, this, true);

        // get views
        bubbleView = (ColorBubbleView)findViewById(R.id.bubble);
        checkView = (ImageView)findViewById(R.id.check);
        noColorView = (ImageView)findViewById(R.id.noColor);

        // parse attributes
        TypedArray attributes = context.getTheme().obtainStyledAttributes(attrs, AppStyleables.LinearColorPickerItem, 0, 0);

        // Indexes point into AppStyleables.LinearColorPickerItem: 0 image, 1 normal size, 2
        // selected size, 3 shadow color, 4 shadow width.
        normalBubbleImageSize = attributes.getDimensionPixelSize(1, 50);
        selectedBubbleImageSize = attributes.getDimensionPixelSize(2, 100);

        int bubbleImage = attributes.getResourceId(0, 0);
        int bubbleShadowWidth = attributes.getDimensionPixelOffset(4, 2);
        int bubbleShadowColor = attributes.getColor(3, Color.TRANSPARENT);

        attributes.recycle();

        // setup bubble view
        bubbleView.setImage(bubbleImage);
        bubbleView.setImageSize(normalBubbleImageSize);
        bubbleView.setShadowWidth(bubbleShadowWidth);
        bubbleView.setShadowColor(bubbleShadowColor);

        // setup empty view
        Drawable emptyDrawable = getResources().getDrawable(bubbleImage).mutate();
        emptyDrawable = androidx.core.graphics.drawable.DrawableCompat.wrap(emptyDrawable);
        androidx.core.graphics.drawable.DrawableCompat.setTint(emptyDrawable, ResourcesCompat.getColor(getResources(), R.color.linear_picker_empty_bubble, null));
        noColorView.setBackground(emptyDrawable);
        noColorView.getLayoutParams().width = normalBubbleImageSize;
        noColorView.getLayoutParams().height = normalBubbleImageSize;

        // setup check view

        Drawable checkDrawable = getResources().getDrawable(bubbleImage).mutate();
        checkDrawable = androidx.core.graphics.drawable.DrawableCompat.wrap(checkDrawable);
        androidx.core.graphics.drawable.DrawableCompat.setTint(checkDrawable, Color.BLACK);
        checkDrawable.setAlpha(26); // 10% opacity
        checkView.setBackground(checkDrawable);

        // switch to normal state
        state = -1;
        switchToState(STATE_COLOR_UNSELECTED, false);
    }

    /**
     * end, unlike cancel, applies final values and fires onAnimationEnd, so a pending deselect or
     * crossfade cleanup finishes before the next animation reads the views' current values.
     */
    private void endActiveAnimator()
    {
        if(activeAnimator != null)
        {
            activeAnimator.end();
            activeAnimator = null;
        }
    }

    private void setSelectionAnimated(boolean asSelected)
    {
        endActiveAnimator();

        final int targetImageSize;
        final float targetAlpha;
        final float targetScale;

        if(asSelected)
        {
            targetImageSize = selectedBubbleImageSize;
            targetAlpha = 1.0f;
            targetScale = 1.0f;

            checkView.setVisibility(VISIBLE);

            // A check at rest (alpha 1 after a direct switch or crossfade, scale 1 after a
            // deselect) is moved to the start pose of alpha 0 and half scale so it fades and grows
            // in; other values are animated from where they are.
            if(FloatComparator.INSTANCE.isEqual(checkView.getAlpha(), 1.0f))
                checkView.setAlpha(0.0f);

            if(FloatComparator.INSTANCE.isEqual(checkView.getScaleX(), 1.0f))
                checkView.setScaleX(0.5f);

            if(FloatComparator.INSTANCE.isEqual(checkView.getScaleY(), 1.0f))
                checkView.setScaleY(0.5f);
        }
        else
        {
            targetImageSize = normalBubbleImageSize;
            targetAlpha = 0.0f;
            targetScale = 0.5f;

            // The check stays visible while it fades and shrinks, and is hidden only when the set
            // ends.
            checkView.setVisibility(VISIBLE);
        }

        // Animates the bubble from its current size, e.g. 50 to 100 px when selecting with default
        // attributes; each frame calls invalidate because setImageSize only recomputes bounds.
        ValueAnimator bubbleSizeAnim = ValueAnimator.ofInt(bubbleView.getImageSize(), targetImageSize);
        bubbleSizeAnim.addUpdateListener(animation ->
                                         {
                                             bubbleView.setImageSize(((Integer)animation.getAnimatedValue()).intValue());
                                             bubbleView.invalidate();
                                         });

        ObjectAnimator alphaAnim = ObjectAnimator.ofFloat(checkView, ALPHA, checkView.getAlpha(), targetAlpha);

        ObjectAnimator scaleXAnim = ObjectAnimator.ofFloat(checkView, SCALE_X, checkView.getScaleX(), targetScale);
        ObjectAnimator scaleYAnim = ObjectAnimator.ofFloat(checkView, SCALE_Y, checkView.getScaleY(), targetScale);

        AnimatorSet animSet = new AnimatorSet();
        animSet.playTogether(bubbleSizeAnim, alphaAnim, scaleXAnim, scaleYAnim);
        animSet.setDuration(100);
        animSet.setInterpolator(new FastOutSlowInInterpolator());

        if(!asSelected)
        {
            // hide the faded check mark and restore its scale
            animSet.addListener(new AnimatorListenerAdapter()
            {
                @Override
                public void onAnimationEnd(Animator animation)
                {
                    // Scale goes back to 1 so the next selection finds the check at rest and
                    // resets it to its start pose.
                    checkView.setVisibility(INVISIBLE);
                    checkView.setScaleX(1.0f);
                    checkView.setScaleY(1.0f);
                }
            });
        }

        animSet.start();

        activeAnimator = animSet;
    }

    /**
     * Crossfades over 200 ms between the colored bubble (plus the check when selected) and the
     * empty bubble. Views being shown are made visible at alpha 0 and faded in; an ObjectAnimator
     * given only a target animates from the property's current value, so views being hidden fade
     * out from wherever they are.
     */
    private void setViewsVisibilityAnimated(final boolean hasColor, final boolean selected)
    {
        endActiveAnimator();

        final float targetBubbleAlpha;
        final float targetCheckAlpha;
        final float targetNoColorAlpha;

        // The bubble size jumps at once rather than animating.
        bubbleView.setImageSize(selected ? selectedBubbleImageSize : normalBubbleImageSize);

        if(hasColor)
        {
            bubbleView.setVisibility(VISIBLE);
            bubbleView.setAlpha(0.0f);

            targetBubbleAlpha = 1.0f;

            if(selected)
            {
                checkView.setVisibility(VISIBLE);
                checkView.setAlpha(0.0f);

                targetCheckAlpha = 1.0f;
            }
            else
            {
                // Showing an unselected color leaves the check's visibility as it was; its alpha
                // still animates toward 0.
                targetCheckAlpha = 0.0f;
            }

            targetNoColorAlpha = 0.0f;
        }
        else
        {
            noColorView.setVisibility(VISIBLE);
            noColorView.setAlpha(0.0f);

            targetBubbleAlpha = 0.0f;
            targetCheckAlpha = 0.0f;
            targetNoColorAlpha = 1.0f;
        }

        ObjectAnimator bubbleAnim = ObjectAnimator.ofFloat(bubbleView, ALPHA, targetBubbleAlpha);
        ObjectAnimator checkAnim = ObjectAnimator.ofFloat(checkView, ALPHA, targetCheckAlpha);
        ObjectAnimator noColorAnim = ObjectAnimator.ofFloat(noColorView, ALPHA, targetNoColorAlpha);

        AnimatorSet animSet = new AnimatorSet();
        animSet.playTogether(bubbleAnim, checkAnim, noColorAnim);
        animSet.setDuration(200);
        animSet.setInterpolator(new LinearInterpolator());
        animSet.addListener(new AnimatorListenerAdapter()
        {
            // Cancel and end do the same cleanup: hide the views that faded out and reset every
            // alpha to 1, because the direct switches mostly change visibility only and expect
            // alpha to be 1 already.
            @Override
            public void onAnimationCancel(Animator animation)
            {
                if(hasColor)
                {
                    noColorView.setVisibility(GONE);
                }
                else
                {
                    bubbleView.setVisibility(INVISIBLE);
                    checkView.setVisibility(INVISIBLE);
                }

                bubbleView.setAlpha(1.0f);
                checkView.setAlpha(1.0f);
                noColorView.setAlpha(1.0f);
            }

            @Override
            public void onAnimationEnd(Animator animation)
            {
                if(hasColor)
                {
                    noColorView.setVisibility(GONE);
                }
                else
                {
                    bubbleView.setVisibility(INVISIBLE);
                    checkView.setVisibility(INVISIBLE);
                }

                bubbleView.setAlpha(1.0f);
                checkView.setAlpha(1.0f);
                noColorView.setAlpha(1.0f);
            }
        });

        animSet.start();

        activeAnimator = animSet;
    }

    /**
     * The direct path ends any animation, hides bubble and check, and returns the bubble to its
     * normal size; both paths record STATE_NO_COLOR.
     */
    private void switchToNoColorState(boolean animated)
    {
        if(animated)
        {
            setViewsVisibilityAnimated(false, false);
        }
        else
        {
            endActiveAnimator();

            bubbleView.setVisibility(INVISIBLE);
            bubbleView.setImageSize(normalBubbleImageSize);

            checkView.setVisibility(INVISIBLE);

            noColorView.setVisibility(VISIBLE);
        }

        state = STATE_NO_COLOR;
    }

    private void switchToSelectedState(boolean animated)
    {
        if(animated)
        {
            // Only unselected and no-color previous states start an animation; from any other
            // value (such as -1) the animated path changes no view but still records the new
            // state.
            if(state == STATE_COLOR_UNSELECTED)
            {
                setSelectionAnimated(true);
            }
            else if(state == STATE_NO_COLOR)
            {
                setViewsVisibilityAnimated(true, true);
            }
        }
        else
        {
            endActiveAnimator();

            bubbleView.setVisibility(VISIBLE);
            bubbleView.setImageSize(selectedBubbleImageSize);

            checkView.setVisibility(VISIBLE);
            checkView.setAlpha(1.0f);

            noColorView.setVisibility(GONE);
        }

        state = STATE_COLOR_SELECTED;
    }

    private void switchToUnselectedState(boolean animated)
    {
        if(animated)
        {
            // As with selection, only selected and no-color previous states animate here; the
            // state is recorded either way.
            if(state == STATE_COLOR_SELECTED)
            {
                setSelectionAnimated(false);
            }
            else if(state == STATE_NO_COLOR)
            {
                setViewsVisibilityAnimated(true, false);
            }
        }
        else
        {
            endActiveAnimator();

            bubbleView.setVisibility(VISIBLE);
            bubbleView.setImageSize(normalBubbleImageSize);

            checkView.setVisibility(INVISIBLE);

            noColorView.setVisibility(GONE);
        }

        state = STATE_COLOR_UNSELECTED;
    }

    public int getState()
    {
        return state;
    }

    /**
     * ValueAnimator.ofArgb exists only from API 21 (LOLLIPOP), so older devices and non-animated
     * calls set the color at once. This animation is not stored in activeAnimator, so ending a
     * state animation does not stop it.
     */
    public void setColor(int color, boolean animated)
    {
        if(animated && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
        {
            // Interpolates each ARGB channel from the bubble's current color to the new one over
            // 200 ms.
            ValueAnimator colorAnim = ValueAnimator.ofArgb(bubbleView.getColor(), color);
            colorAnim.setDuration(200);
            colorAnim.setInterpolator(new LinearInterpolator());
            colorAnim.addUpdateListener(animation ->
                                        {
                                            bubbleView.setColor(((Integer)animation.getAnimatedValue()).intValue());
                                            bubbleView.invalidate();
                                        });
            colorAnim.start();
        }
        else
        {
            bubbleView.setColor(color);
            bubbleView.invalidate();
        }
    }

    public void switchToState(int newState, boolean animated)
    {
        // Repeating the current state does nothing; values other than the three constants fall
        // through the switch and change nothing.
        if(state == newState)
            return;

        switch(newState)
        {
            case STATE_COLOR_UNSELECTED:
                switchToUnselectedState(animated);
                break;

            case STATE_COLOR_SELECTED:
                switchToSelectedState(animated);
                break;

            case STATE_NO_COLOR:
                switchToNoColorState(animated);
                break;
        }
    }
}
