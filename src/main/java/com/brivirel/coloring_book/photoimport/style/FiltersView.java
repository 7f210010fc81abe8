/*
 * Shows four filter tiles (original, light, dark, sketch) in a horizontally scrollable strip. Each
 * tile is an inflated layout with an image and a checkable label. Tapping a label reports its
 * index, 0 to 3, to the listener and leaves only that label checked. The inner FilterLayout sizes
 * and places the tiles. On tablets they form a centered row of squares no larger than the filter
 * size. Elsewhere the tile size comes from the visible width, so that about 2.33 tiles show and
 * the strip scrolls. A max height of zero or less collapses everything.
 */
package com.brivirel.coloring_book.photoimport.style;

import android.content.Context;
import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;

import butterknife.BindBool;
import butterknife.ButterKnife;

import com.brivirel.mandala.coloring.book.R;

/**
 * View with filters selection
 */

public class FiltersView extends HorizontalScrollView {

    private FilterLayout container;
    /**
     * Indexed by filter number, so addFilter indexes must stay within 0..3.
     */
    private CheckedTextView[] labels = new CheckedTextView[4];
    private FilterSelectionListener selectionListener;
    /**
     * Recorded in onMeasure so that FilterLayout sizes itself from the visible width of this
     * scroll view.
     */
    private int viewWidth;

    @BindBool(R.bool.is_tablet) boolean isTablet;

    /**
     * Stays 0 until setMaxHeight is called, so the strip measures to zero height and lays out
     * nothing until then.
     */
    private int maxHeight;

    public FiltersView(final Context context) {
        this(context, null);
    }

    public FiltersView(final Context context, @Nullable final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FiltersView(final Context context, @Nullable final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Runs in every constructor so the tiles exist before the first measure.
        setupViews();
    }

    /**
     * Set filter click callback.
     *
     * @param selectionListener callback
     */
    public void setFilterSelectionListener(final FilterSelectionListener selectionListener) {
        this.selectionListener = selectionListener;
    }

    /**
     * Set max container height
     *
     * @param measuredHeight <= 0 to hide filters
     */
    public void setMaxHeight(final int measuredHeight) {
        this.maxHeight = measuredHeight;
        // A new cap changes FilterLayout's measured height, so a fresh measure and layout are
        // needed.
        requestLayout();
    }

    /**
     * Select view and deselect others.
     *
     * @param filter index
     */
    public void setSelectedFilter(final int filter) {
        // Does not notify the listener. An index outside 0..3 leaves every label unchecked.
        for (int i = 0; i < labels.length; i++) {
            final CheckedTextView check = labels[i];
            if (i == filter) {
                check.setChecked(true);
            } else {
                check.setChecked(false);
            }
        }
    }

    private void setupViews() {
        // Fills isTablet from resources; it must be set before FilterLayout measures.
        ButterKnife.bind(this);

        container = new FilterLayout(getContext());
        addView(container, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));

        // These indexes are the values passed to FilterSelectionListener and setSelectedFilter.
        addFilter(0, R.drawable.bg_filter_original, R.string.filter_original);
        addFilter(1, R.drawable.bg_filter_light, R.string.filter_light);
        addFilter(2, R.drawable.bg_filter_dark, R.string.filter_dark);
        addFilter(3, R.drawable.bg_filter_sketch, R.string.filter_sketch);
    }

    private void addFilter(final int filter, @DrawableRes final int drawable, @StringRes final int title) {
        final View view = LayoutInflater.from(getContext()).inflate(R.layout.view_photo_style, null);
        container.addView(view);

        final ImageView image = view.findViewById(com.airbnb.lottie.R.id.image);
        image.setImageResource(drawable);

        final CheckedTextView label = view.findViewById(R.id.labelYear);
        label.setText(title);
        labels[filter] = label;
        // Only the label is clickable, not the whole tile.
        label.setOnClickListener(v -> onFilterClicked(filter, label, v));
    }

    private void onFilterClicked(final int filter, final CheckedTextView label, final View v) {
        if (selectionListener != null) {
            // The listener is told before the checked states change, and is skipped when none is
            // set.
            selectionListener.onFilterSelected(filter);
        }

        // make selected label checked and uncheck the others
        label.setChecked(true);
        for (final CheckedTextView check : labels) {
            if (check != label) {
                check.setChecked(false);
            }
        }
    }

    @Override
    protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        viewWidth = MeasureSpec.getSize(widthMeasureSpec);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Callback of filter selection
     */
    public interface FilterSelectionListener {
        void onFilterSelected(int filter);
    }

    public class FilterLayout extends ViewGroup {

        /**
         * Spacing is the horizontal gap between tiles and the side margin on phones; filterSize is
         * the largest tile side on tablets.
         */
        private int spacing = getResources().getDimensionPixelOffset(R.dimen.activity_horizontal_margin);
        private int filterSize = getResources().getDimensionPixelOffset(R.dimen.photo_filter_size);
        public FilterLayout(final Context context) {
            super(context);
        }

        @Override
        protected void onLayout(final boolean changed, final int l, final int t, final int r, final int b) {
            // Nothing is placed while the strip is hidden. Otherwise children are repositioned
            // only when the bounds change.
            if (maxHeight <= 0){
                return;
            }
            if (changed && getChildCount() > 0) {
                if (isTablet) {
                    layoutGrid(l, t, r, b);
                } else {
                    layoutRow(l, t, r, b);
                }
            }
        }

        @Override
        protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            if (maxHeight <= 0) {
                // Collapses to zero height but keeps the visible width, hiding the filters.
                setMeasuredDimension(viewWidth, 0);
                return;
            }

            final int width = viewWidth;
            // The height is capped by maxHeight; tiles then shrink to fit inside it.
            final int height = Math.min(MeasureSpec.getSize(heightMeasureSpec), maxHeight);

            if (getChildCount() > 0) {
                if (isTablet) {
                    measureGrid(width, height);
                } else {
                    measureRow(width, height);
                }
            }
        }

        /**
         * Measure layout as grid for tablets
         *
         * @param width  parent width
         * @param height parent height
         */
        private void measureGrid(final int width, final int height) {
            // Example: filterSize 100, spacing 16, width 400 gives 448 > 400, so each tile shrinks
            // by 12 to 88. With height 120 and no padding, 88 stands and every child is measured
            // as an 88-pixel square.
            int childSize = filterSize;
            // we have 4 items with horizontal spacing
            final int childsWidth = childSize * 4 + spacing * 3;
            if (childsWidth > width) {
                // decrease width
                childSize -= (childsWidth - width) / 4;
            }

            // keep size within content height
            int targetSize = height - getPaddingTop() - getPaddingBottom();
            if (childSize > targetSize) {
                childSize = targetSize;
            }

            // measure each view
            for (int i = 0; i < getChildCount(); i++) {
                getChildAt(i).measure(MeasureSpec.makeMeasureSpec(childSize, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(childSize, MeasureSpec.EXACTLY));
            }
            setMeasuredDimension(width, height);
        }

        /**
         * Arrange views as grid
         *
         * @param l left
         * @param r right
         * @param t top
         * @param b bottom
         */
        private void layoutGrid(final int l, final int t, final int r, final int b) {
            // center all views horizontally and align them to the bottom
            final int wd = getChildAt(0).getMeasuredWidth();
            // Centers the row horizontally. With width 400, side 88 and spacing 16: (400-352-48)/2
            // = 0. t1 puts the bottom edge of the tiles on the bottom padding.
            int l1 = (getMeasuredWidth() - wd * 4 - spacing * 3) / 2;
            int t1 = getMeasuredHeight() - wd - getPaddingBottom();
            int b1 = t1 + wd;
            for (int i = 0; i < getChildCount(); i++) {
                getChildAt(i).layout(l1, t1, l1 + wd, b1);
                l1 += spacing + wd;
            }
        }

        private void measureRow(int width, int height) {
            // first we calculate image size: width without 3 spacings, divided by 2.33
            final double w = width - spacing * 3;
            // Example: width 720, spacing 16 gives w=672, and 672/2.33 truncates to 288. The side
            // is then capped by the height inside the padding.
            int dw = (int) (w / 2.33);
            final int availableHeight = height - getPaddingBottom() - getPaddingTop();
            if (dw > availableHeight) {
                dw = availableHeight;
            }

            // measure each view
            for (int i = 0; i < getChildCount(); i++) {
                getChildAt(i).measure(MeasureSpec.makeMeasureSpec(dw, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(dw, MeasureSpec.EXACTLY));
            }

            // measured width covers all items with their dynamic spacing
            setMeasuredDimension(dw * 4 + (int) (width - dw * 2.33 - spacing) / 2 * 3 + spacing * 2, height);
        }

        /**
         * Layout views in row
         *
         * @param l left
         * @param r right
         * @param t top
         * @param b bottom
         */
        private void layoutRow(final int l, final int t, final int r, final int b) {
            final int w = FiltersView.this.getMeasuredWidth();
            final int imageSize = getChildAt(0).getMeasuredWidth();
            // here we real distribute measured with between childs
            final int spacing2 = (int) ((w - imageSize * 2.33 - spacing) / 2);
            // first items with fixed spacing from side
            int x = spacing;
            int y = getMeasuredHeight() - imageSize - getPaddingBottom();
            int b1 = y + imageSize;

            // all next childs will be dynamic spaced
            for (int i = 0; i < getChildCount(); i++) {
                getChildAt(i).layout(x, y, x + imageSize, b1);
                x += imageSize + spacing2;
            }
        }
    }
}
