// Stand-in for ViewPagerIndicator's CirclePageIndicator (com.viewpagerindicator), which no registry
// serves. It draws one dot per page of the ViewPager it is given, the current page's dot filled,
// and follows the pager's page changes; setViewPager is the only member the app calls.
package com.viewpagerindicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

public class CirclePageIndicator extends View {

    private final Paint page = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint current = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ViewPager viewPager;
    private int currentPage;

    public CirclePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        page.setColor(Color.LTGRAY);
        current.setColor(Color.DKGRAY);
    }

    public void setViewPager(ViewPager pager) {
        viewPager = pager;
        currentPage = pager.getCurrentItem();
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                currentPage = position;
                invalidate();
            }
        });
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (viewPager == null || viewPager.getAdapter() == null) return;
        int count = viewPager.getAdapter().getCount();
        float radius = getHeight() / 4f;
        float step = radius * 3;
        float start = (getWidth() - step * (count - 1)) / 2f;
        for (int i = 0; i < count; i++) {
            canvas.drawCircle(start + i * step, getHeight() / 2f, radius, i == currentPage ? current : page);
        }
    }
}
