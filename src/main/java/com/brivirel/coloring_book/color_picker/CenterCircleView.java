/*
 * Draws a white circle with a soft dark shadow, inset by shadowWidth so the blur fits inside the
 * view, and claims touches that land in an inner area. CircularColorPicker sizes it, switches its
 * touchable flag and listens for taps on it.
 */
package com.brivirel.coloring_book.color_picker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.brivirel.mandala.coloring.book.R;

public class CenterCircleView extends View {

	private Paint paint;
	/**
	 * The default is replaced in initView by the shadow_width dimension, which serves as the blur
	 * radius and as the inset for drawing and hit tests.
	 */
	public int shadowWidth = 10;
	public boolean touchable = true;

	public CenterCircleView(Context context) {
		this(context, null);
	}

	public CenterCircleView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CenterCircleView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);

		initView();
	}

	private void initView() {
		// setShadowLayer on shapes other than text needs software rendering on many Android
		// versions, so this view opts out of the hardware layer.
		this.setLayerType(View.LAYER_TYPE_SOFTWARE, null);

		this.shadowWidth = (int) getResources().getDimension(R.dimen.shadow_width);

		paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(Color.WHITE);
		paint.setStyle(Paint.Style.FILL);
		paint.setShadowLayer(this.shadowWidth, 0.0f, 0.0f, Color.parseColor("#40000000"));

	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		final int width = Math.min(getWidth(), getHeight());

		// For a 200 by 200 px view with a 10 px shadow the radius is 90, leaving room for the
		// blur.
		final int radius = (width / 2) - this.shadowWidth;

		canvas.drawCircle(getWidth() / 2, getHeight() / 2, radius, paint);

	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		
		if (!touchable) return false;
		
		final float posX = event.getX();
		final float posY = event.getY();

		final int height = (int) CircularColorPicker.dpToPx(20, getContext());
		
		// Accepts touches only inside a rectangle inset by shadowWidth on each side plus an extra
		// 20 dp band at the bottom; returning false lets the event go to views beneath.
		if (posX > this.shadowWidth &&
				posX < getWidth() - this.shadowWidth &&
				posY > this.shadowWidth &&
				posY < getHeight() - this.shadowWidth - height) {
			return true;
		} else {
			return false;
		}
	}

}
