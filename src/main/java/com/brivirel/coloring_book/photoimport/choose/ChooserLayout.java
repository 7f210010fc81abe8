/*
 * ViewGroup that stacks its first three children, each centred horizontally, separated by equal
 * vertical gaps. With fewer than three children it only sets its own size, and children after the
 * third are never measured or placed.
 */
package com.brivirel.coloring_book.photoimport.choose;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.brivirel.mandala.coloring.book.R;

public class ChooserLayout extends ViewGroup {

  /**
   * Pixel offset read once at construction; it is used only to shrink the height available to the
   * middle child when measuring.
   */
  private int verticalMargin;


  public ChooserLayout(Context context) {
    this(context, null);
  }


  public ChooserLayout(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }


  public ChooserLayout(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    verticalMargin = getResources().getDimensionPixelOffset(R.dimen.activity_vertical_margin);
  }


  @Override
  protected void onLayout(boolean changed, int l, int t, int r, int b) {
    // Layout runs only when the bounds changed, so a later size change in a child alone does not
    // reposition anything.
    if (!changed || getChildCount() < 3) return;
    View view = getChildAt(0);
    View bottomImage = getChildAt(1);
    View upperButton = getChildAt(2);

    // The leftover height is split into four equal gaps: above, between and below. With height
    // 1000 and children of 300, 200 and 100, offset is 100, the tops are 100, 500 and 800, and 100
    // remains below.
    int offset = (getMeasuredHeight() - view.getMeasuredHeight() - bottomImage.getMeasuredHeight() - upperButton
        .getMeasuredHeight()) / 4;

    int sampleLeft = (getMeasuredWidth() - view.getMeasuredWidth()) / 2;
    view.layout(sampleLeft, offset, sampleLeft + view.getMeasuredWidth(), offset + view.getMeasuredHeight());

    int bottomImageLeft = (getMeasuredWidth() - bottomImage.getMeasuredWidth()) / 2;
    // Child 1, despite its name, sits in the middle, one gap below child 0.
    int bottomImageTop = view.getMeasuredHeight() + offset *2;
    bottomImage.layout(bottomImageLeft, bottomImageTop, bottomImageLeft + bottomImage.getMeasuredWidth(), bottomImageTop + bottomImage.getMeasuredHeight());

    int upperButtonLeft = (getMeasuredWidth() - upperButton.getMeasuredWidth()) /2;
    // Child 2 is placed last, after both children above it and three gaps.
    int upperImageTop = view.getMeasuredHeight() + bottomImage.getMeasuredHeight() + offset *3;
    upperButton.layout(upperButtonLeft, upperImageTop, upperButtonLeft + upperButton.getMeasuredWidth(), upperImageTop + upperButton.getMeasuredHeight());
  }

  /**
   * Takes the spec sizes as its own size whatever the mode. Children 0 and 2 are measured with
   * unlimited height, then child 1 gets at most what remains minus four margins. For example,
   * height 1000, children of 300 and 100, and margin 16 allow up to 536.
   */
  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    int width = MeasureSpec.getSize(widthMeasureSpec);
    int height = MeasureSpec.getSize(heightMeasureSpec);
    setMeasuredDimension(width, height);

    if (getChildCount() < 3) return;
    View view = getChildAt(0);
    View bottomImage = getChildAt(1);
    View upperButton = getChildAt(2);

    int heightMeasureSpecFull = MeasureSpec.makeMeasureSpec(height, MeasureSpec.UNSPECIFIED);

    view.measure(widthMeasureSpec, heightMeasureSpecFull);
    upperButton.measure(widthMeasureSpec, heightMeasureSpecFull);
    // The middle child gets whatever height is left after the other two and the margins
    int heightMeasureSpecCenter = MeasureSpec.makeMeasureSpec(height - view.getMeasuredHeight() - upperButton.getMeasuredHeight() - 4*verticalMargin, MeasureSpec.AT_MOST);
    bottomImage.measure(widthMeasureSpec, heightMeasureSpecCenter);
  }
}
