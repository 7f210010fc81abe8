/*
 * Adds spacing around list rows and draws the compare table's two vertical column lines over the
 * list. getItemOffsets gives a top margin to rows that follow a non-close row, except feature and
 * buy rows, and a bottom margin to the last row unless it is a close, heading or feature row.
 * onDrawOver runs after the children are drawn. It finds the first visible table row and the last
 * visible table or buy row, then draws lines through the gaps between the table's three text
 * columns. Rows are told apart only by comparing the adapter's view type with each factory's
 * layoutId.
 */
package com.brivirel.sos.variant.scroll.item;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.brivirel.sos.SosResourceIds;
import com.brivirel.sos.SosViewIds;
import com.brivirel.sos.variant.scroll.factory.CloseFactory;
import com.brivirel.sos.variant.scroll.factory.CtaFactory;
import com.brivirel.sos.variant.scroll.factory.FeaturesHeaderFactory;
import com.brivirel.sos.variant.scroll.factory.FeaturesTitleFactory;

public class FeaturesDividerDecoration
  extends RecyclerView.ItemDecoration {

  private final int topMargin;
  private final int bottomMargin;
  private final Paint dividerPaint;

  public FeaturesDividerDecoration(Context context) {
    super();

    dividerPaint = new Paint();
    Resources resources = context.getResources();
    topMargin = resources.getDimensionPixelSize(SosResourceIds.sos_scroll_items_top_margin);
    bottomMargin = resources.getDimensionPixelSize(SosResourceIds.sos_scroll_bottom_margin);
    dividerPaint.setAntiAlias(true);
    dividerPaint.setColor(Color.parseColor("#e6e6e6"));
    dividerPaint.setStyle(Paint.Style.STROKE);
    dividerPaint.setStrokeWidth(resources.getDimension(SosResourceIds.sos_scroll_divider_width));
  }

  @Override
  public void getItemOffsets(
    Rect outRect,
    View view,
    RecyclerView parent,
    RecyclerView.State state
  ) {
    RecyclerView.Adapter adapter = parent.getAdapter();
    int position = parent.getChildAdapterPosition(view);

    if (needsTopMargin(adapter, position)) {
      outRect.top = topMargin;
    }

    if (isLastPlainItem(adapter, position)) {
      outRect.bottom = bottomMargin;
    }
  }

  @Override
  public void onDrawOver(
    Canvas c,
    RecyclerView parent,
    RecyclerView.State state
  ) {
    super.onDrawOver(c, parent, state);

    RecyclerView.Adapter adapter = parent.getAdapter();
    if (adapter == null) {
      return;
    }

    View titleChild = findTitleChild(parent, adapter);
    if (titleChild == null) {
      return;
    }

    View lastFeatureChild = findLastFeatureChild(parent, adapter);
    if (lastFeatureChild == null) {
      return;
    }

    // Column positions are read from whichever table row is first on screen, so the heading layout
    // and the feature-row layout both need these three views.
    View freeView = titleChild.findViewById(SosViewIds.titleFeaturesFreeTextView);
    View header = titleChild.findViewById(SosViewIds.titleFeaturesTextView);
    int headerEnd = header.getRight();
    int freeStart = freeView.getLeft();
    int freeEnd = freeView.getRight();
    int premiumStart = titleChild.findViewById(SosViewIds.titleFeaturesPremiumTextView).getLeft();
    // Example: the header text ends at 400 and the free column starts at 480, so the first line is
    // drawn at 440.
    int firstColumnEnd = headerEnd + (freeStart - headerEnd) / 2;
    int secondColumnEnd = freeEnd + (premiumStart - freeEnd) / 2;

    int start = titleChild.getTop();
    int end;
    int endPosition = parent.getChildAdapterPosition(lastFeatureChild);
    // When the buy row is the last match, the lines stop at the bottom of its background view
    // rather than the row's bottom, added to the row's top to get list coordinates.
    if (isPremiumItem(adapter, endPosition)) {
      View bg = lastFeatureChild.findViewById(SosViewIds.featuresBackgroundView);
      end = lastFeatureChild.getTop() + bg.getBottom();
    } else {
      end = lastFeatureChild.getBottom();
    }
    c.drawLine(firstColumnEnd, start, firstColumnEnd, end, dividerPaint);
    c.drawLine(secondColumnEnd, start, secondColumnEnd, end, dividerPaint);
  }

  private View findTitleChild(
    RecyclerView parent,
    RecyclerView.Adapter adapter
  ) {
    // Scans in child order, and a feature row also counts, so once the heading scrolls off the
    // lines start at the first visible feature row.
    for (int i = 0; i < parent.getChildCount(); i++) {
      View child = parent.getChildAt(i);
      int adapterPosition = parent.getChildAdapterPosition(child);
      if (isTitleItem(adapter, adapterPosition) || isFeatureItem(adapter, adapterPosition)) {
        return child;
      }
    }
    return null;
  }

  private View findLastFeatureChild(
    RecyclerView parent,
    RecyclerView.Adapter adapter
  ) {
    // Scans backwards to find the lowest match; buy rows count here but not in findTitleChild, so
    // the lines can end at a buy row but never start there.
    for (int i = parent.getChildCount() - 1; i >= 0; i--) {
      View child = parent.getChildAt(i);
      int adapterPosition = parent.getChildAdapterPosition(child);
      if (adapterPosition != RecyclerView.NO_POSITION) {
        if (isTitleItem(adapter, adapterPosition)
          || isFeatureItem(adapter, adapterPosition)
          || isPremiumItem(adapter, adapterPosition)) {
          return child;
        }
      }
    }
    return null;
  }

  private boolean needsTopMargin(
    RecyclerView.Adapter adapter,
    int position
  ) {
    // Example: the first offer row follows the header and gets topMargin; a close row, and the row
    // right after it, get none.
    return position > 0
      && isPlainItem(adapter, position)
      && isPlainItem(adapter, position - 1)
      && !isFeatureItem(adapter, position)
      && !isPremiumItem(adapter, position);
  }

  private boolean isLastPlainItem(RecyclerView.Adapter adapter, int position) {
    // Only the final adapter position qualifies.
    return position == adapter.getItemCount() - 1
      && isPlainItem(adapter, position)
      && !isFeatureItem(adapter, position)
      && !isTitleItem(adapter, position);
  }

  private boolean isPlainItem(RecyclerView.Adapter adapter, int position) {
    return adapter.getItemViewType(position) != CloseFactory.layoutId;
  }

  private boolean isPremiumItem(RecyclerView.Adapter adapter, int position) {
    return adapter.getItemViewType(position) == CtaFactory.layoutId;
  }

  private boolean isTitleItem(RecyclerView.Adapter adapter, int position) {
    return adapter.getItemViewType(position) == FeaturesHeaderFactory.layoutId;
  }

  private boolean isFeatureItem(RecyclerView.Adapter adapter, int position) {
    return adapter.getItemViewType(position) == FeaturesTitleFactory.layoutId;
  }
}
