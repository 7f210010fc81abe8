/*
 * A ViewPager whose touch paging can be limited to the screen edges or switched off, and whose
 * height can wrap its tallest page. The mode and edge size come from XML attributes. Touch
 * interception and touch handling both switch on the mode and share a flag that marks a gesture
 * begun at an edge.
 */
package com.brivirel.coloring_book.view;

import android.content.Context;
import android.content.res.TypedArray;
import androidx.viewpager.widget.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.brivirel.coloring_book.AppStyleables;

public class BetterViewPager extends ViewPager {

    /**
     * 1 allows edge-only swiping and 2 disables touch paging; 0 and any other value give normal
     * paging.
     */
    private int edgeMode;
    private float edgeSize;
    
    private boolean edgeSwipeStarted;
    
    public BetterViewPager(Context context) {
        super(context);
    }

    public BetterViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        
        TypedArray ta = context.obtainStyledAttributes(attrs, AppStyleables.BetterViewPager);
        try {
            // These are indexes into the styleable array, with 1 for the mode and 0 for the edge
            // size; both default to 0, which means normal paging.
            edgeMode = ta.getInt(1, 0);
            edgeSize = ta.getDimension(0, 0);
        } finally {
            ta.recycle();
        }
    }
    
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (edgeMode) {
            case 1:
                float x = ev.getX();
                // Checked on every intercepted event, not only the first. For example, with width
                // 1080 and edgeSize 48, an x below 48 or above 1032 counts as an edge touch.
                if (x < edgeSize || x > getWidth() - edgeSize) {
                    edgeSwipeStarted = true;
                    return true;
                }
                return false;
            case 2:
                return false;
            default:
                return super.onInterceptTouchEvent(ev);
        }
    }
    
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int mode = MeasureSpec.getMode(heightMeasureSpec);
        if (mode == MeasureSpec.UNSPECIFIED || mode == MeasureSpec.AT_MOST) {
            // measure the children and use the tallest one as the exact height
            int maxHeight = 0;
            // This first pass lets ViewPager populate its pages so that getChildCount sees them.
            // Each child is then measured with unbounded height; for example, pages of 300 and 420
            // px give an exact height of 420.
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                child.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
                int h = child.getMeasuredHeight();
                if (h > maxHeight) maxHeight = h;
            }
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
    
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (edgeMode) {
            case 1:
                // In edge mode, only a gesture that started at an edge reaches the pager. The flag
                // clears on UP or CANCEL, so the next gesture must start at an edge again.
                if (edgeSwipeStarted) {
                    if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL) {
                        edgeSwipeStarted = false;
                    }
                    return super.onTouchEvent(ev);
                }
                return false;
            case 2:
                return false;
            default:
                return super.onTouchEvent(ev);
        }
    }
    
}
