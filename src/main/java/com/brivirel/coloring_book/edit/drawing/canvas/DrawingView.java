/*
 * Keeps a picture-sized bitmap with a canvas on it, and draws a finger's touches into it as
 * strokes, after mapping view points to picture points with the scale that init computes. Each
 * stroke that is finished or replayed is kept in order and, where asked, reported to the history
 * callback. onDraw stretches the bitmap back over the picture's bounds. init must run first: until
 * then touches are refused, replayed strokes are neither drawn nor kept, and getColorAt returns 0.
 */
package com.brivirel.coloring_book.edit.drawing.canvas;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * The older editor's drawing layer. It lies over the picture, shows the layer's bitmap where the
 * picture is, and draws the marker, pen and eraser lines of a finger into that bitmap.
 */
public class DrawingView extends View {

    /** Hears of each line the finger finished. */
    public interface HistoryCallback {
        void onStroke(Stroke stroke);
    }

    /**
     * Indexed by a stroke's tool number, so tool and Stroke.tool must lie within this array.
     */
    private final Tool[] tools;
    /**
     * Strokes finished by the finger or replayed through applyStroke, oldest first; the line under
     * the finger stays in current until it is finished.
     */
    private final List<Stroke> strokes = new ArrayList<>();
    private final Paint bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private HistoryCallback historyCallback;
    private Bitmap bitmap;
    private Canvas canvas;
    private Rect imageBounds;
    private float scale = 1f;
    private int color = Color.BLACK;
    private int tool;
    private int lineSizeIndex;
    private Stroke current;

    public DrawingView(Context context, Tool[] tools) {
        super(context);
        this.tools = tools;
    }

    public void setHistoryCallback(HistoryCallback historyCallback) {
        this.historyCallback = historyCallback;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public void setTool(int tool) {
        this.tool = tool;
    }

    public void setLineSizeIndex(int lineSizeIndex) {
        this.lineSizeIndex = lineSizeIndex;
    }

    /**
     * Takes the layer's bitmap (width x height of the picture) and where the picture lies in
     * this view.
     */
    public void init(Bitmap bitmap, int width, int height, Rect imageBounds) {
        // Canvas draws only into a mutable bitmap, so an immutable one is copied and the layer
        // keeps the copy.
        this.bitmap = bitmap.isMutable() ? bitmap : bitmap.copy(Bitmap.Config.ARGB_8888, true);
        this.canvas = new Canvas(this.bitmap);
        this.imageBounds = imageBounds;
        // Picture pixels to view pixels: a picture 1000 wide shown 500 px wide gives 0.5. A width
        // of 0 falls back to 1 instead of dividing by zero.
        this.scale = width > 0 ? (float) imageBounds.width() / width : 1f;
        invalidate();
    }

    public void onResume() {
        invalidate();
    }

    /** A line still under the finger is finished. */
    public void onPause() {
        finishStroke();
    }

    public void clear() {
        strokes.clear();
        current = null;
        if (bitmap != null) {
            bitmap.eraseColor(Color.TRANSPARENT);
        }
        invalidate();
    }

    /** The layer's colour under the view point, 0 where nothing is drawn or off the picture. */
    public int getColorAt(float x, float y) {
        if (bitmap == null) {
            return 0;
        }
        // Inverse of the mapping in init: with bounds left 100 and scale 0.5, view x 350 gives
        // picture column 500.
        int px = Math.round((x - imageBounds.left) / scale);
        int py = Math.round((y - imageBounds.top) / scale);
        if (px < 0 || py < 0 || px >= bitmap.getWidth() || py >= bitmap.getHeight()) {
            return 0;
        }
        return bitmap.getPixel(px, py);
    }

    public DrawingInfo getDrawingInfo() {
        // The list is a fresh copy that later strokes do not change, but the bitmap is the layer's
        // live object.
        return new DrawingInfo(bitmap, new ArrayList<>(strokes));
    }

    /** Draws the stroke into the layer; with addToHistory it is reported as a new line. */
    public Stroke applyStroke(Stroke stroke, boolean addToHistory) {
        if (canvas != null) {
            List<PointF> points = stroke.points;
            for (int i = 0; i < points.size(); i++) {
                // The first point is paired with itself, which drawSegment draws as a dot; each
                // later point is joined to the one before it.
                drawSegment(stroke, points.get(i > 0 ? i - 1 : 0), points.get(i));
            }
            strokes.add(stroke);
            invalidate();
        }
        // Reported even when the layer has no canvas yet and nothing was drawn.
        if (addToHistory && historyCallback != null) {
            historyCallback.onStroke(stroke);
        }
        return stroke;
    }

    /** Handed the touches by the editor's touch handler while a drawing tool is chosen. */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false leaves the gesture to others when there is no layer or the tool number
        // has no Tool.
        if (canvas == null || tool < 0 || tool >= tools.length) {
            return false;
        }
        float x = (event.getX() - imageBounds.left) / scale;
        float y = (event.getY() - imageBounds.top) / scale;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                float[] widths = tools[tool].widths;
                // A size index past the end of the tool's list picks its last width.
                current = new Stroke(tool, color, widths[Math.min(lineSizeIndex, widths.length - 1)]);
                addPoint(x, y);
                break;
            case MotionEvent.ACTION_MOVE:
                // Moves that arrive with no open line, such as after onPause finished it in
                // mid-gesture, are dropped.
                if (current != null) {
                    addPoint(x, y);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                finishStroke();
                break;
            default:
                break;
        }
        // Consuming the down is what keeps the moves and the up coming to this view.
        return true;
    }

    @Override
    protected void onDraw(Canvas viewCanvas) {
        super.onDraw(viewCanvas);
        if (bitmap != null) {
            // A null source rectangle draws the whole bitmap, stretched into imageBounds and
            // smoothed by the filter flag.
            viewCanvas.drawBitmap(bitmap, null, imageBounds, bitmapPaint);
        }
    }

    private void addPoint(float x, float y) {
        PointF from = current.points.isEmpty() ? new PointF(x, y) : current.points.get(current.points.size() - 1);
        current.add(x, y);
        drawSegment(current, from, current.points.get(current.points.size() - 1));
        invalidate();
    }

    private void finishStroke() {
        if (current == null) {
            return;
        }
        Stroke stroke = current;
        current = null;
        // No redraw is needed here, because each segment was drawn and invalidated as the finger
        // moved.
        strokes.add(stroke);
        if (historyCallback != null) {
            historyCallback.onStroke(stroke);
        }
    }

    private void drawSegment(Stroke stroke, PointF from, PointF to) {
        Tool strokeTool = tools[stroke.tool];
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(stroke.width);
        // An opacity of exactly 0 marks the eraser: CLEAR wipes the layer to transparent along the
        // line.
        if (strokeTool.opacity == 0f) {
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        } else {
            paint.setColor(stroke.color);
            // The tool's opacity replaces the colour's own alpha, so 0.5 gives 128.
            paint.setAlpha(Math.round(255 * strokeTool.opacity));
        }
        // A segment of zero length would draw nothing as a line, so a filled circle of the line's
        // width is drawn in its place.
        if (from.equals(to.x, to.y)) {
            paint.setStyle(Paint.Style.FILL);
            canvas.drawCircle(to.x, to.y, stroke.width / 2, paint);
        } else {
            canvas.drawLine(from.x, from.y, to.x, to.y, paint);
        }
    }
}
