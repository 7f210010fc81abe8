/*
 * A TextView that shows a small badge, either on its own or over a target view. With a target, the
 * target is swapped out of its parent for a FrameLayout that takes its id, layout params and
 * index, and the badge sits above the target, hidden until show runs. Without a target, the badge
 * is shown at once. show picks a background, applies gravity and margins from the position, and
 * can fade the badge in. The public setters only record values for later show calls to use.
 */
package com.brivirel.helpmorelib.badge.customview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import app.help.Logger;

public class BadgeView extends TextView {
	
	private Context context;
	private View target;

    private FrameLayout container;
    
	/**
	 * 1 is top-left, 2 top-right (the value set in init), 3 bottom-left, 4 bottom-right and 5
	 * centered; any other value leaves the gravity unset with zero margins.
	 */
	private int badgePosition;
	private int horizontalMargin;
	private int verticalMargin;
	
	private int badgeBackgroundColor;
	
	private BitmapDrawable bitmapBackground;
	private ShapeDrawable customBackground;
	private int backgroundResId;
	
	/**
	 * Backs isShown; init sets it false and show sets it true.
	 */
	private boolean badgeShown;
	
	private Animation hideAnimation;
	private Animation showAnimation;
	
	private static final int defaultColor = Color.parseColor("#CCFF0000");
	
	private Point badgeSize = null;
	
	/**
	 * Read only inside init, where it still holds its initial true, so an empty text becomes "!".
	 */
	public boolean showDefaultText = true;

	public BadgeView(Context context, AttributeSet attrs, int defStyle) {
		this(context, attrs, defStyle, null);
	}

	public BadgeView(Context context, AttributeSet attrs, int defStyle, View target) {
		super(context, attrs, defStyle);
		// -1 means no resource background, so while it stays -1 show falls back to the default
		// shape.
		backgroundResId = -1;
		init(context, target);
	}
	
    /**
     * The int cast rounds toward zero: 5 dp is 10 px at density 2.0 and 7 px at 1.5.
     */
    private int dpToPx(int dp) {
        return (int)(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, (float) dp, getResources().getDisplayMetrics()));
    }
	
	private void applyLayoutParams() {
        Logger.log("applyLayoutParams");
        
		FrameLayout.LayoutParams lp;
		if (badgeSize != null) {
			lp = new FrameLayout.LayoutParams(badgeSize.x, badgeSize.y);
		} else {
			lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		}
		
		this.setGravity(Gravity.CENTER);
		switch (badgePosition) {
			case 1:
				lp.gravity = Gravity.LEFT | Gravity.TOP;
				lp.setMargins(horizontalMargin, verticalMargin, 0, 0);
				break;
			case 2:
				lp.gravity = Gravity.RIGHT | Gravity.TOP;
				lp.setMargins(0, verticalMargin, horizontalMargin, 0);
				break;
			case 3:
				lp.gravity = Gravity.LEFT | Gravity.BOTTOM;
				lp.setMargins(horizontalMargin, 0, 0, verticalMargin);
				break;
			case 4:
				lp.gravity = Gravity.RIGHT | Gravity.BOTTOM;
				lp.setMargins(0, 0, horizontalMargin, verticalMargin);
				break;
			case 5:
				lp.gravity = Gravity.CENTER;
				lp.setMargins(0, 0, 0, 0);
				break;
			default:
				break;
		}
		
		// The params are rebuilt on every show, so position or margin changes take effect the next
		// time show runs.
		super.setLayoutParams(lp);
	}
	
	private void init(Context context, View target) {
		Logger.log("init");
		
		this.context = context;
		this.target = target;
		
		this.badgePosition = 2;
		this.horizontalMargin = dpToPx(5);
		this.verticalMargin = horizontalMargin;
		
		this.badgeBackgroundColor = defaultColor;

		this.setTypeface(Typeface.DEFAULT_BOLD);
		int paddingPixels = dpToPx(5);
		this.setPadding(paddingPixels, 0, paddingPixels, 0);
		this.setTextColor(Color.WHITE);

		this.showAnimation = new AlphaAnimation(0, 1);
		this.showAnimation.setInterpolator(new DecelerateInterpolator());
		this.showAnimation.setDuration(2000);
		this.hideAnimation = new AlphaAnimation(1, 0);
		this.hideAnimation.setInterpolator(new AccelerateInterpolator());
		this.hideAnimation.setDuration(2000);

		if (showDefaultText && TextUtils.isEmpty(this.getText())) {
			setText("!");
		}
		
		if (showDefaultText == false) {
			this.setText("");
		}
		
		this.badgeShown = false;

		// Without a target the badge never gets a container, and it is made visible immediately,
		// which also applies its background and layout params.
		if (this.target != null) {
			applyTo(this.target);
		} else {
			show(true);
		}
	}

	private void applyTo(View target) {
        Logger.log("applyTo");
        
		ViewGroup.LayoutParams lp = target.getLayoutParams();
		ViewParent targetParent = target.getParent();
		
		// The container takes over the target's id, so lookups by that id now find the wrapper,
		// while the target gets a newly generated id.
		int id = target.getId();
		target.setId(View.generateViewId());
		
		container = new FrameLayout(context);
		container.setId(id);
		
		container.setLayoutParams(lp);
		
		// If the target has no parent, the container is not inserted anywhere; it only wraps the
		// target and has no parent itself.
		ViewGroup group = (ViewGroup) targetParent;
		if (group != null) {
			int index = group.indexOfChild(target);
			
			group.removeView(target);
			group.addView(container, index, lp);
		}

		container.addView(target, 0);
		
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && target instanceof Button) {
        }
		
		// The badge is added above the target at index 1 but starts GONE, so it is not drawn until
		// show runs.
		setVisibility(GONE);
		FrameLayout.LayoutParams lp2 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		lp2.gravity = Gravity.CENTER;
		container.addView(this, 1);
	}
	
	private void show(boolean animate, Animation anim) {
        Logger.log("show");
        
		// A background is chosen only while none is set, in this order: the shape from
		// setBadgeBackgroundColor, then the bitmap, then the resource id, then the default rounded
		// shape. Once one is applied, later background setters no longer change this view.
		if (getBackground() == null) {
			if (customBackground != null) {
				setBackgroundDrawable(customBackground);
			} else {
				if (bitmapBackground != null) {
					setBackgroundDrawable(bitmapBackground);
				} else {
					if (backgroundResId != -1)
						setBackgroundResource(backgroundResId);
					else
						setBackgroundDrawable(getDefaultBackground());
				}
			} 
		}
		
		applyLayoutParams();
		
		if (animate) {
			this.startAnimation(anim);
		}
		
		setVisibility(VISIBLE);
		this.badgeShown = true;
	}

	private ShapeDrawable getDefaultBackground() {
        int r = dpToPx(8);
        
		// The eight radii are the x and y radius for each of the four corners, each 8 dp, so at
		// density 2.0 every corner is rounded by 16 px.
		float[] outerR = new float[] { r, r, r, r, r, r, r, r };
		RoundRectShape rr = new RoundRectShape(outerR, null, null);
		ShapeDrawable drawable = new ShapeDrawable(rr);
		drawable.getPaint().setColor(badgeBackgroundColor);
		return drawable;
	}
	
	public void show(boolean animate) {
		show(animate, showAnimation);
	}

	public int getBadgeBackgroundColor() {
		return badgeBackgroundColor;
	}

	/**
	 * Returns the position of the badge relative to its target.
	 * 
	 * @return A value indicating the position of the badge.
	 */
	public int getBadgePosition() {
		return badgePosition;
	}

	public View getContainer() {
		return container;
	}
	
	/**
	 * Returns the value in pixels of the badge horizontal margin.
	 * 
	 * @return An integer that represents the horizontal margin in pixels.
	 */
	public int getHorizontalBadgeMargin() {
		return horizontalMargin;
	}
	
	/**
	 * Returns the target view this badge has been attached to.
	 * 
	 * @return The view passed to {@link #BadgeView(Context, AttributeSet, int, View)}
	 */
	public View getTarget() {
		return target;
	}
	
	/**
	 * Returns the value in pixels of the badge vertical margin.
	 * 
	 * @return An integer that represents the vertical margin in pixels.
	 */
	public int getVerticalBadgeMargin() {
		return verticalMargin;
	}
	
	/**
	 * Both setBackground overloads only store the value without changing the View's background. A
	 * BitmapDrawable argument selects the overload below rather than View's
	 * setBackground(Drawable).
	 */
	public void setBackground(int backgroundResId) {
		this.backgroundResId = backgroundResId;
	}
	
	public void setBackground(BitmapDrawable disk) {
		this.bitmapBackground = disk;
	}
	
	/**
	 * Builds a new rounded shape in the given color, which then ranks first in show's background
	 * order.
	 */
	public void setBadgeBackgroundColor(int badgeColor) {
		this.badgeBackgroundColor = badgeColor;
		this.customBackground = (ShapeDrawable) this.getDefaultBackground();
	}
	
	public void setBadgeMargin(int margin) {
		this.horizontalMargin = margin;
		this.verticalMargin = margin;
	}
	
	public void setBadgePosition(int layoutPosition) {
		badgePosition = layoutPosition;
	}
	
	/**
	 * Reports the badge flag instead of View's own check, so it ignores whether the ancestors are
	 * visible.
	 */
	@Override
    public boolean isShown() {
        return badgeShown;
    }
	
}
