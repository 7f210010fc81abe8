/*
 * Draws a horizontal capsule-shaped track holding dotCount dots whose radii grow geometrically
 * from minDotRadius toward maxDotRadius, plus a white thumb circle the user drags along it.
 * rebuild recomputes the ratio, thumb radii, left margin and spacing, then builds the track path
 * and the dot list; it runs on every size change and when the dot count is set. Touch moves thumbX
 * directly, and on release the thumb animates to the nearest dot, which becomes selectedDot and is
 * reported to the DotListener. Dots are stored left to right, so a dot's index in dots is its
 * selection index.
 */
package com.brivirel.coloring_book.mandala;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.content.res.ResourcesCompat;

import androidx.interpolator.view.animation.FastOutSlowInInterpolator;

import com.brivirel.coloring_book.AppStyleables;
import com.brivirel.mandala.coloring.book.R;

import java.util.LinkedList;
import java.util.List;

public class DotsBar extends View {

  private Path trackPath;
  private Paint trackPaint;
  private Paint dotPaint;
  private Paint thumbFillPaint;
  private Paint thumbStrokePaint;
  private int dotCount;
  private int minDotRadius;
  private int maxDotRadius;
  /**
   * Padding between a dot's edge and the track outline: the track runs r + dotGap away from each
   * dot center, which this code treats as the dot's halo.
   */
  private int dotGap;
  private int strokeWidth;
  /**
   * Horizontal space between neighbouring halos, in whole pixels, shared out by computeSpacing
   * from the measured width.
   */
  private int dotSpacing;
  /**
   * Left x of the track's left arc, chosen in computeStartX so the thumb on the first dot just
   * reaches x = 0.
   */
  private int startX;
  private ValueAnimator thumbAnimator;
  /**
   * Growth factor between consecutive dot radii, set by computeRatio.
   */
  private float ratio;
  /**
   * Dot centers and radii in left-to-right order, refilled by buildTrackPath.
   */
  private List<Dot> dots;
  /**
   * Thumb center x in view pixels, changed by touch, by the snap animation and by
   * syncThumbToSelected.
   */
  private float thumbX;
  /**
   * Last seen touch x, so ACTION_MOVE applies only the delta since the previous event.
   */
  private float touchStartX;
  private int selectedDot;
  private DotListener listener;
  /**
   * Radius of the stroked thumb ring; the stroke is centered on it.
   */
  private int thumbOuterRadius;
  private int thumbInnerRadius;

  public DotsBar(Context context) {
    this(context, null);
  }

  public DotsBar(Context context, AttributeSet attr) {
    this(context, attr, 0);
  }

  public DotsBar(Context context, AttributeSet attr, int defStyleAttr) {
    super(context, attr, defStyleAttr);

    // Default values
    dotCount = 5;
    // Defaults are raw pixels, not density-scaled; XML attributes read in initAttributes override
    // them.
    minDotRadius = 14;
    maxDotRadius = 66;
    dotGap = 7;
    strokeWidth = 8;
    // The middle dot of five; syncThumbToSelected reads dots at this index, so it must stay below
    // dotCount.
    selectedDot = 2;
    dots = new LinkedList<>();

    // Init attributes
    initAttributes(context, attr, defStyleAttr);

    // Init paints
    initPaints();

    // Software layer because the thumb stroke paint uses setShadowLayer, which
    // hardware-accelerated canvases ignore for shapes on older Android versions.
    setLayerType(LAYER_TYPE_SOFTWARE, null);
  }

  private void initAttributes(Context context, AttributeSet attr, int defStyleAttr) {
    TypedArray a = context.getTheme().obtainStyledAttributes(attr,
        AppStyleables.DotsBar, defStyleAttr, 0);
    // Attributes are read by their index in the AppStyleables.DotsBar array as pixel offsets, each
    // falling back to the constructor default.
    minDotRadius =
        a.getDimensionPixelOffset(1, minDotRadius);
    maxDotRadius =
        a.getDimensionPixelOffset(2, maxDotRadius);
    strokeWidth =
        a.getDimensionPixelOffset(3, strokeWidth);
    dotGap = a.getDimensionPixelOffset(0, dotGap);
    // The TypedArray goes back to the framework pool and must not be read afterwards.
    a.recycle();
  }

  private void computeStartX() {
    // Margin that fits the thumb on the first dot: with defaults thumbOuterRadius is 69, so 69 -
    // 14 - 7 + 4 = 52, the first dot center is 52 + 14 + 7 = 73, and ring plus half stroke reaches
    // 73 - 69 - 4 = 0. Needs computeThumbRadius first.
    startX = thumbOuterRadius - minDotRadius - dotGap + strokeWidth / 2;
  }

  /**
   * Build the path
   */
  private void buildTrackPath() {
    // Relies on startX, ratio and dotSpacing already being computed and on trackPath having been
    // reset.
    int centerY = getMeasuredHeight() / 2;
    RectF oval = new RectF();
    oval.set(startX, centerY - minDotRadius - dotGap, minDotRadius * 2 + startX + dotGap * 2,
        centerY + minDotRadius + dotGap);

    // Starts at the bottom of the first dot's halo; with y pointing down, angle 90 is the bottom
    // and the 180 degree sweep runs clockwise through the left side to the top.
    trackPath.moveTo(startX + minDotRadius + dotGap, centerY + minDotRadius + dotGap);
    trackPath.arcTo(oval, 90, 180, false);

    // Initial subpath
    float x = startX + minDotRadius;
    // First dot sits at the center of the left arc, startX + minDotRadius + dotGap.
    addDot(x + dotGap, minDotRadius);

    // Draw other dots
    float r = minDotRadius;
    x = startX + minDotRadius * 2;
    for (int i = 0; i < dotCount - 1; ++i) {
      // Radii are truncated to whole pixels at each step, so with defaults (ratio about 1.47) they
      // run 14, 20, 29, 42, 61 and the last stays below maxDotRadius 66.
      r = (int) (r * ratio);
      // Advances to the next dot center; after the vertex is added, x moves past that dot's right
      // halo edge for the next step.
      x += r + dotSpacing + dotGap;
      // Top outline vertex above this dot at its halo height; the straight segments between these
      // vertices make the track widen to the right.
      trackPath.lineTo(x, centerY - r - dotGap); // Top
      // Add dot
      addDot(x, r);
      x += r + dotGap;
    }

    // Right side arc
    x -= +r + dotGap;
    // x is now back on the last dot's center, so this arc wraps its halo, sweeping clockwise from
    // top to bottom.
    oval.set(x - r - dotGap, centerY - r - dotGap, x + r + dotGap, centerY + r + dotGap);
    trackPath.arcTo(oval, -90, 180, false);

    // Bottom
    x -= r + dotGap;
    // Bottom edge, walking the dots right to left. Each radius is taken from the dot placed along
    // the top edge.
    for (int i = dotCount - 2; i >= 0; --i) {
      // The bottom walk retraces the top loop's x steps in reverse; when filled, the open path is
      // closed back to its starting point.
      r = dots.get(i).radius;
      x -= r + dotSpacing + dotGap;
      trackPath.lineTo(x, centerY + r + dotGap);
      x -= r + dotGap;
    }
  }

  /**
   * Compute ratio between consecutive dots
   */
  private void computeRatio() {
    // Chosen so minDotRadius * ratio^(dotCount - 1) equals maxDotRadius before truncation: 66 / 14
    // over 4 steps gives about 1.47.
    ratio = (float) Math.pow((double) maxDotRadius / minDotRadius,
        1.0 / (dotCount - 1));
  }

  /**
   * Compute space available for separating points
   */
  private void computeSpacing() {
    // Removes both side margins and every dot's halo width, then splits the rest into dotCount - 1
    // gaps. With defaults reduce = 14 + 27 + 36 + 49 + 68 = 194, so a 1000 px width gives (1000 -
    // 104 - 388) / 4 = 127.
    int width = getMeasuredWidth() - getPaddingStart() - getPaddingEnd();
    int reduce = minDotRadius;
    float r = reduce;
    // Repeats the truncated radius sequence of buildTrackPath so the spacing matches the dots
    // actually drawn.
    for (int i = 0; i < dotCount - 1; ++i) {
      r = (int) (r * ratio);
      reduce += r + dotGap;
    }
    // Integer division by dotCount - 1, so at least two dots are needed; before layout the width
    // is 0 and the spacing negative until onSizeChanged rebuilds.
    dotSpacing = (width - 2 * startX - 2 * reduce) / (dotCount - 1);
  }

  private void computeThumbRadius() {
    thumbInnerRadius = maxDotRadius;
    // With strokeWidth 8 and maxDotRadius 66 the outer radius is 69, so the ring covers 65 to 73.
    thumbOuterRadius = thumbInnerRadius + strokeWidth / 2 - 1;
  }

  private void rebuild() {
    // If not initialised, ignore
    if (dotCount == 0) {
      // A zero count returns before anything is reset, leaving the previous path and dots in
      // place.
      return;
    }

    if (trackPath == null) {
      trackPath = new Path();
    } else {
      trackPath.reset();
    }

    // Cleared because buildTrackPath appends. The steps that follow must keep their order: startX
    // needs the thumb radius, spacing needs startX and ratio, the path needs spacing, and the
    // thumb sync needs the new dots.
    dots.clear();
    // Prepare values
    computeRatio();
    computeThumbRadius();
    computeStartX();
    computeSpacing();
    // Build path
    buildTrackPath();
    // Update thumb x position
    syncThumbToSelected();
  }

  private void addDot(float x, float r) {
    Dot d = new Dot();
    d.x = x;
    d.radius = r;
    dots.add(d);
  }

  private void animateToNearestDot() {
    // The listener hears the new index before the animation starts, so it gets the final selection
    // at once.
    selectedDot = nearestDotIndex();
    Dot dot = dots.get(selectedDot);
    float newX = dot.x;
    if (listener != null) {
      listener.onDotSelected(selectedDot);
    }
    thumbAnimator = ValueAnimator.ofFloat(thumbX, newX);
    thumbAnimator.setInterpolator(new FastOutSlowInInterpolator());
    // Duration
    long duration = (long) (200f * Math.abs(thumbX - newX) / (dotSpacing / 2f));
    // 200 ms per half dot spacing travelled: with spacing 127 a 127 px move takes 400 ms, and a
    // thumb already on the dot gets 0 ms.
    thumbAnimator.setDuration(duration);
    // Each frame moves thumbX and redraws; a later ACTION_DOWN ends this animator through
    // cancelAnimation.
    thumbAnimator.addUpdateListener(animation -> {
      thumbX = (float) animation.getAnimatedValue();
      invalidate();
    });
    thumbAnimator.start();
  }

  private void initPaints() {
    trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    trackPaint.setColor(ResourcesCompat.getColor(getResources(), R.color.dotsBarBg, null));
    trackPaint.setStyle(Paint.Style.FILL);

    int dotColor = ResourcesCompat.getColor(getResources(), R.color.dotsBarDot, null);
    dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    dotPaint.setColor(dotColor);
    dotPaint.setStyle(Paint.Style.FILL);

    thumbFillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    thumbFillPaint.setColor(Color.WHITE);
    thumbFillPaint.setStyle(Paint.Style.FILL);

    thumbStrokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    // The ring shares the dot color; its shadow offset equals its blur radius, so the shadow drops
    // straight down.
    thumbStrokePaint.setColor(dotColor);
    thumbStrokePaint.setStyle(Paint.Style.STROKE);
    thumbStrokePaint.setStrokeWidth((float) strokeWidth);
    final float round = getResources().getDimension(R.dimen.dots_bar_thumb_shadow);
    thumbStrokePaint.setShadowLayer(round, 0, round,
        getResources().getColor(R.color.color_picker_selection_shadow));
  }

  private void syncThumbToSelected() {
    // Throws if selectedDot is outside dots, so callers must keep it below dotCount.
    Dot d = dots.get(selectedDot);
    thumbX = d.x;
  }

  private void cancelAnimation() {
    if (thumbAnimator != null) {
      // end jumps the animator to its final value and fires the update listener, so thumbX lands
      // on the target dot before the new drag repositions it.
      thumbAnimator.end();
    }
    thumbAnimator = null;
  }

  /**
   * Finds the first dot at or right of thumbX and picks it or its left neighbour, whichever is
   * closer, with ties going right; a thumb at 100 between dots at 73 and 200 picks the one at 73.
   */
  private int nearestDotIndex() {
    for (int i = 0; i < dots.size(); ++i) {
      final Dot dot = dots.get(i);
      if (thumbX <= dot.x) {
        if (i == 0) {
          return 0;
        } else {
          final Dot previousDot = dots.get(i - 1);
          final float distance1 = Math.abs(dot.x - thumbX);
          final float distance2 = Math.abs(previousDot.x - thumbX);
          return distance1 <= distance2 ? i : i - 1;
        }
      }
    }
    return 0;
  }

  private void setThumbX(float x) {
    // Keeps the thumb between the first dot center on the left and maxDotRadius + dotGap inside
    // the right margin.
    float start = getPaddingLeft() + startX + minDotRadius + dotGap;
    x = x < start ? start : x;

    float end = getMeasuredWidth() - getPaddingRight() - startX - maxDotRadius - dotGap;
    x = x > end ? end : x;

    thumbX = x;
    invalidate();
  }

  @SuppressWarnings("UnusedDeclaration") public int getSelectedDot() {
    return selectedDot;
  }

  @Override protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);
    // Nothing to draw until rebuild has run at least once.
    if (trackPath == null) {
      return;
    }

    // Draw container
    canvas.drawPath(trackPath, trackPaint);
    // Draw dots
    int centerY = getMeasuredHeight() / 2;
    for (Dot dot : dots) {
      canvas.drawCircle(dot.x, centerY, dot.radius, dotPaint);
    }
    // Draw thumb
    canvas.drawCircle(thumbX, centerY, thumbOuterRadius, thumbStrokePaint);
    canvas.drawCircle(thumbX, centerY, thumbInnerRadius, thumbFillPaint);
  }

  /**
   * Spacing and centerY come from the measured size, so every size change rebuilds the geometry.
   */
  @Override protected void onSizeChanged(int w, int h, int oldw, int oldh) {
    super.onSizeChanged(w, h, oldw, oldh);
    // Build path
    rebuild();
  }

  @Override public boolean onTouchEvent(MotionEvent e) {
    float x = e.getX();

    switch (e.getActionMasked()) {
      case MotionEvent.ACTION_DOWN:
        touchStartX = x;
        // Stops a running snap so it cannot overwrite the drag; the thumb then jumps to the
        // finger.
        cancelAnimation();
        setThumbX(x);
        break;
      case MotionEvent.ACTION_MOVE:
        // Relative movement keeps the drag smooth; touchStartX follows the finger even while the
        // thumb is held at an end.
        float deltaX = x - touchStartX;
        setThumbX(thumbX + deltaX);
        touchStartX = x;
        break;
      case MotionEvent.ACTION_CANCEL:
      case MotionEvent.ACTION_UP:
        // Release or cancel snaps to the nearest dot and notifies the listener.
        animateToNearestDot();
        break;
    }
    // Returning true keeps the rest of the gesture coming to this view.
    return true;
  }

  @SuppressWarnings("UnusedDeclaration") public void setDotsCount(int count) {
    // Rebuilding before layout still creates trackPath, so a following setSelectedDot syncs the
    // thumb; onSizeChanged places the dots again once the size is known.
    dotCount = count;
    rebuild();
    invalidate();
  }

  @SuppressWarnings("UnusedDeclaration") public void setListener(DotListener listener) {
    this.listener = listener;
  }

  public void setSelectedDot(int dot) {
    // No range check and no listener call; syncThumbToSelected reads dots at this index.
    selectedDot = dot;
    // If not initialized, just update internal value
    if (trackPath == null) {
      return;
    }
    syncThumbToSelected();
    invalidate();
  }

  /**
   * Receives the dot index chosen when a drag ends.
   */
  public interface DotListener {

    void onDotSelected(int dot);
  }

  private class Dot {

    float x, radius;
  }
}
