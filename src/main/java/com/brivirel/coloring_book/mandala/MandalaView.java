/*
 * Turns touch gestures into smoothed strokes and forwards them, along with undo, redo, segment and
 * history requests, to a MandalaSurfaceRenderer that owns the drawing state. The current line
 * width is kept here and passed in as each stroke begins.
 */
package com.brivirel.coloring_book.mandala;

import android.content.Context;
import android.graphics.PixelFormat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import io.reactivex.Observable;

import io.reactivex.android.schedulers.AndroidSchedulers;

import kotlin.jvm.functions.Function1;

public class MandalaView extends SurfaceView {
  private MandalaSurfaceRenderer engine;
  private int lineWidth;

  private float lastX, lastY;

  public MandalaView(Context context) {
    this(context, null);
  }

  public MandalaView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public MandalaView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);

    final SurfaceHolder holder = getHolder();
    // Translucent surface so undrawn pixels show what lies behind the view.
    holder.setFormat(PixelFormat.TRANSLUCENT);
    engine = new MandalaSurfaceRenderer(getContext(), holder);
  }

  public void consumeHistory(MandalaHistory currentMandala) {
    engine.loadMandala(currentMandala);
  }

  /**
   * Only registers the callback on the renderer; no history is returned from this call.
   */
  public void requestHistory(Function1<MandalaHistory, Void> onDataGot) {
    engine.setStateCallback(onDataGot);
  }

  public Observable<Boolean> observeRedoState() {
    // Emissions are moved to the main thread so subscribers can update views.
    return engine.canRedoObservable()
        .observeOn(AndroidSchedulers.mainThread());
  }

  public Observable<Boolean> observeUndoState() {
    return engine.canUndoObservable()
        .observeOn(AndroidSchedulers.mainThread());
  }

  public void redo() {
    engine.redo();
  }

  public void undo() {
    engine.undo();
  }

  @Override public boolean onTouchEvent(MotionEvent e) {
    float x = e.getX();
    float y = e.getY();

    switch (e.getActionMasked()) {
      case MotionEvent.ACTION_DOWN:
        lastX = x;
        lastY = y;
        // Line width stays 0 until setLineWidth is called.
        engine.beginPath(x, y, lineWidth);
        break;
      case MotionEvent.ACTION_MOVE:
        // Midpoint smoothing: the previous touch point is the control point and the curve ends
        // halfway to the new one, so from (0,0) a move to (10,0) draws to (5,0).
        float aveX = (x + lastX) / 2;
        float aveY = (y + lastY) / 2;
        engine.quadTo(lastX, lastY, aveX, aveY);
        lastX = x;
        lastY = y;
        break;
      case MotionEvent.ACTION_UP:
        // The final segment reaches the exact lift point that the last quadTo stopped short of.
        engine.addLineTo(x, y);
        break;
    }
    return true;
  }

  public void setColor(int segmentCount) {
    engine.setSegmentCount(segmentCount);
  }

  public void setLineWidth(int lineWidth) {
    this.lineWidth = lineWidth;
  }

  public void setSegmentsCount(int segmentCount) {
    engine.addSegment(segmentCount);
  }
}
