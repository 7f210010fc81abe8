/*
 * Runs a dedicated render thread that turns touch strokes, undo/redo and setup requests into
 * queued commands and applies them to a mandala history away from the UI thread. The public
 * methods only add a Command under a lock and raise a redraw flag. The loop drains the queue,
 * dispatches each command, and rebuilds an offscreen bitmap (white fill, radial grid, stored
 * strokes) when the mandala changes. It then copies that bitmap and any stroke in progress to the
 * surface. The thread starts on the first surfaceChanged and is joined in surfaceDestroyed;
 * undo/redo availability goes out through two subjects, and a callback set once is handed a
 * MandalaHistory built from the current one.
 */
package com.brivirel.coloring_book.mandala;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.SparseArray;
import android.view.SurfaceHolder;

import androidx.core.content.res.ResourcesCompat;

import com.brivirel.coloring_book.mandala.p.AddSegmentCommand;
import com.brivirel.coloring_book.mandala.p.BeginPathCommand;
import com.brivirel.coloring_book.mandala.p.Command;
import com.brivirel.coloring_book.mandala.p.LineCommand2;
import com.brivirel.coloring_book.mandala.p.QuadCommand;
import com.brivirel.coloring_book.mandala.p.SetMandalaCommand;
import com.brivirel.coloring_book.mandala.p.UndoRedoCommand;
import com.brivirel.mandala.coloring.book.R;

import io.reactivex.Observable;
import io.reactivex.subjects.BehaviorSubject;
import io.reactivex.subjects.Subject;

import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import timber.log.Timber;

public class MandalaSurfaceRenderer implements Runnable, SurfaceHolder.Callback {

    private android.content.Context context;
    private final SurfaceHolder surfaceHolder;
    /**
     * Paints keyed by the int given to beginPath, so each distinct value creates one Paint that is
     * then shared by every later stroke using it.
     */
    private SparseArray<Paint> paintCache = new SparseArray<>();
    private Thread renderThread;

    private int width;
    private int height;
    private int centerX;
    private int centerY;

    private MandalaRenderer drawer  = new MandalaRenderer();
    /**
     * Null until the first SetMandala command is applied; every access happens on the render
     * thread.
     */
    private MandalaHistory  mandala;
    /**
     * Canvas over bitmap, created on the first frame with the size captured in surfaceChanged.
     */
    private Canvas          bitmapCanvas;
    private Bitmap          bitmap;
    private Paint           strokePaint;

    //当前被勾画的段
    private Path             path;
    /**
     * Stroke between a BeginPath and a LineTo command; null when none is in progress, which turns
     * QuadTo and LineTo into no-ops.
     */
    private MandalaHistory.Stroke currentSegment;
    /**
     * Quad segments added to path since startPath last reset it.
     */
    private int              pointCount;

    //待处理的命令
    private List<Command>  pendingCommands = new LinkedList<>();
    /**
     * Only the render thread touches activeCommands, inside processCommands; callers write
     * pendingCommands under lock.
     */
    private List<Command>  activeCommands = new LinkedList<>();

    private final Object    lock           = new Object();
    /**
     * Set by the first SetMandala command; gates drawing commands and drawFrame.
     */
    private       boolean   ready;
    /**
     * Set by enqueue and surfaceChanged and cleared by getAndSet in the loop, so a request that
     * arrives mid-frame survives to the next pass.
     */
    private AtomicBoolean redrawNeeded = new AtomicBoolean();
    private AtomicBoolean stopped = new AtomicBoolean();
    private AtomicBoolean    finished       = new AtomicBoolean(false);

    /**
     * Guarded by this object's monitor, not by lock.
     */
    private kotlin.jvm.functions.Function1<MandalaHistory, Void> stateCallback;
    /**
     * BehaviorSubject replays its latest value to new subscribers; both start at false until a
     * mandala is set.
     */
    private Subject<Boolean>        canUndo        = BehaviorSubject.createDefault(false);
    private Subject<Boolean>        canRedo        = BehaviorSubject.createDefault(false);

    /**
     * Registers for surface events; the render thread is only started by surfaceChanged.
     */
    MandalaSurfaceRenderer(android.content.Context context, SurfaceHolder holder) {
        this.context = context;
        this.surfaceHolder = holder;
        holder.addCallback(this);
        initStrokePaint();
    }

    private void initStrokePaint() {
        Resources resources = this.context.getResources();
        strokePaint = new Paint();
        strokePaint.setAntiAlias(true);
        // Paint for the radial grid lines drawn by drawGrid.
        strokePaint.setStrokeWidth(resources.getDimension(R.dimen.mandala_segment_width
        ));
        strokePaint.setColor(ResourcesCompat.getColor(resources, R.color.segment_bounds, null));
        strokePaint.setStyle(Paint.Style.STROKE);
    }

    private void createBitmap() {
        bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmapCanvas = new Canvas(bitmap);
    }

    /**
     * 把位图复制到表面视图。应考虑用户的笔画预览
     */
    private void drawFrame() {
        // Reached only when ready and not stopped, after the bitmap exists.
        Canvas canvas = surfaceHolder.lockCanvas();
        try {
            canvas.drawBitmap(bitmap, 0, 0, null);

            //绘制用户当前笔画的预览
            if (currentSegment != null && path != null) {
                // The preview goes straight onto the surface canvas, not the bitmap, so the next
                // frame replaces it.
                drawer.drawPreview(canvas, mandala, currentSegment, path);
            }
        } finally {
            // In finally so the surface is unlocked even if drawing throws.
            surfaceHolder.unlockCanvasAndPost(canvas);
        }
    }

    private void redraw() {
        // Order matters: erase, then grid, then strokes on top of the grid.
        bitmap.eraseColor(Color.WHITE);
        drawGrid(bitmapCanvas);
        drawer.drawMandala(bitmapCanvas, mandala);
    }

    private void renderLoop() {
        while (!stopped.get()) {
            //仅当有新命令或数据已更改时重绘
            if (!redrawNeeded.getAndSet(false)) {
                notifyStateCallback();
                continue;
            }

            try {
                boolean createdBitmap = false;
                if (bitmap == null) {
                    //只有在第一次绘制时才创建位图
                    createBitmap();
                    // A new bitmap is blank, so this flag forces a full redraw below.
                    createdBitmap = true;
                }

                //始终处理命令
                //    当命令要求重建曼陀罗时，返回true
                boolean redrawMandala = processCommands();

                if ((redrawMandala || createdBitmap) && !stopped.get()) {
                    redraw();
                }

                // Before a mandala is set nothing is posted, so the surface keeps the white fill
                // from surfaceCreated.
                if (!stopped.get() && ready) {
                    drawFrame();
                }
            } catch (Exception e) {
                // Logged and swallowed so one failing frame does not end the thread.
                Timber.e(e);
            }
            notifyStateCallback();
        }

        //当停止为true时会发生这种情况 所以执行最后的命令
        processCommands();
    }

    private void notifyStateCallback() {
        kotlin.jvm.functions.Function1<MandalaHistory, Void> callback;
        // Taking and clearing under the monitor means each callback set is invoked at most once,
        // on the render thread.
        synchronized (this) {
            callback = stateCallback;
            stateCallback = null;
        }
        if (callback != null) {
            try {
                // With no mandala yet, the callback gets an empty MandalaHistory.
                MandalaHistory history = mandala != null ? new MandalaHistory(mandala) : new MandalaHistory();
                callback.invoke(history);

            } catch (Exception e) {
                Timber.e(e);
            }
        }
    }

    private void publishState() {
        // Called on the render thread, so subscribers are notified there unless they switch
        // schedulers.
        canUndo.onNext(mandala.canUndo());
        canRedo.onNext(mandala.canRedo());
    }

    /**
     * The count is passed to setSegments as the new total, not added to the current one.
     */
    void addSegment(int count) {
        AddSegmentCommand command = new AddSegmentCommand();
        command.setCount(count);
        enqueue(command);
    }

    public void undo() {
        UndoRedoCommand command = new UndoRedoCommand();
        command.setRedo(false);
        enqueue(command);
    }

    public void redo() {
        UndoRedoCommand command = new UndoRedoCommand();
        command.setRedo(true);
        enqueue(command);
    }

    public void loadMandala(MandalaHistory mandala) {
        SetMandalaCommand command = new SetMandalaCommand();
        command.setMandala(mandala);
        enqueue(command);
    }

    /**
     * Sends SetMandala with no history, so applyMandala builds a fresh empty one with this many
     * segments, replacing the current history and its undo state.
     */
    public void setSegmentCount(int value) {
        SetMandalaCommand command = new SetMandalaCommand();
        command.setSegmentCount(value);
        enqueue(command);
    }

    @Override public void run() {
        try {
            renderLoop();
        } catch (Throwable t) {
            Timber.e(t);
        }
        // Set whether the loop returned normally or threw.
        finished.set(true);
    }

    @Override public void surfaceCreated(SurfaceHolder holder) {
        Canvas canvas = holder.lockCanvas();
        // Paints white at once so the surface shows something before the first frame.
        canvas.drawColor(Color.WHITE);
        holder.unlockCanvasAndPost(canvas);
    }

    @Override public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        // Only the first call after a stop starts a thread; later size changes are ignored, and
        // the bitmap keeps its first size.
        if (renderThread == null) {
            //更新尺寸
            this.width =  width;
            this.height = height;
            this.centerX = width / 2;
            this.centerY = height / 2;

            //强制绘制
            redrawNeeded.set(true);

            //启动渲染线程
            stopped.set(false);
            finished.set(false);
            renderThread = new Thread(this, "mandala_thread");
            renderThread.start();
        }
    }

    @Override public void surfaceDestroyed(SurfaceHolder holder) {
        if(renderThread != null) {
            // Signals the loop and waits for it to exit, so nothing draws on a destroyed surface.
            stopped.set(true);
            try {
                // Blocks the caller until the loop exits and its final processCommands has run.
                renderThread.join();
            } catch (InterruptedException e) {
                // Restores the interrupt flag that join cleared.
                Thread.currentThread().interrupt();
            }
            // Clearing this lets the next surfaceChanged start a new thread; bitmap and mandala
            // are kept.
            renderThread = null;
        }
    }

    private void startPath(float x, float y) {
        pointCount = 0;
        path = new Path();
        path.moveTo(x, y);
    }


    private void enqueue(Command command) {
        // Callable from any thread; the lock only covers the list, and the flag makes the loop
        // pick the command up.
        synchronized (lock) {
            pendingCommands.add(command);
            redrawNeeded.set(true);
        }
    }

    /**
     * 处理命令 当有更改时，返回true
     */
    private boolean processCommands() {
        // Moving the batch out lets callers keep enqueuing while commands run without holding the
        // lock.
        synchronized (lock) {
            //移入活动队列，以便处理期间可以继续添加新命令
            activeCommands.addAll(pendingCommands);
            pendingCommands.clear();
        }

        boolean redraw = false;
        for (Command command : activeCommands) {
            // Every command runs even after an earlier one asked for a redraw; the results are
            // ORed.
            redraw |= dispatchCommand(command);
        }
        activeCommands.clear();
        return redraw;
    }

    private boolean dispatchCommand(Command command) {
        //只有设置完曼陀罗后才处理绘图命令
        if (!ready) {
            // Before a mandala is set, other commands are discarded, not deferred.
            if (command.getType() != Command.SetMandala) {
                return false;
            }
        }

        switch (command.getType()) {
            case Command.BeginPath:
                onBeginPath((BeginPathCommand) command);
                break;

            case Command.QuadTo:
                onQuadTo((QuadCommand) command);
                break;

            case Command.LineTo:
                onLineTo((LineCommand2) command);
                break;

            case Command.AddSegment:
                onAddSegment((AddSegmentCommand) command);
                // Stroke commands return false because they draw incrementally into the bitmap or
                // the preview.
                return true; //重新绘制
            case Command.UndoRedo:
                // Redraw only when an undo or redo actually happened.
                return onUndoRedo((UndoRedoCommand) command);

            case Command.SetMandala:
                applyMandala((SetMandalaCommand) command);
                break;
        }
        return false;
    }


    private void applyMandala(SetMandalaCommand command) {
        mandala = command.getMandala();
        // A null history means build a new one from the command's segment count.
        if (mandala == null) {
            mandala = new MandalaHistory();
            mandala.setSegments(command.getSegmentCount());
        }

        // Set before the rest of the batch, so later commands in the same batch are handled.
        ready = true;
        publishState();
    }

    private void onAddSegment(AddSegmentCommand command) {
        mandala.setSegments(command.getCount());
    }

    private boolean onUndoRedo(UndoRedoCommand command) {
        boolean changed = false;
        if (command.getRedo()) {
            if (mandala.canRedo()) {
                mandala.redo();
                publishState();
                changed = true;
            }
        } else {
            if (mandala.canUndo()) {
                mandala.undo();
                publishState();
                changed = true;
            }
        }
        return changed;
    }

    private void drawGrid(Canvas canvas) {
        // For example, 8 segments give 45 degrees between grid lines.
        float tickStep = 360f / mandala.getSegments();
        canvas.save();

        //半对角线长度，使网格线覆盖整个画布
           float halfWidth = width / 2f;
        float halfHeight = height / 2f;
        // Half the diagonal, e.g. 1080x1920 gives sqrt(540² + 960²) ≈ 1101.4, so a line from the
        // centre reaches the canvas edge at any angle.
        float length = (float) Math.sqrt(halfWidth * halfWidth + halfHeight * halfHeight) ;
        for (int i = 0; i < mandala.getSegments(); ++i) {
            if (i != 0) {
                canvas.rotate(tickStep, centerX, centerY);
            }
            canvas.drawLine(centerX, centerY - length, centerX, centerY, strokePaint);
        }
        canvas.restore();
    }

    private void onBeginPath(BeginPathCommand command) {
        // Replaces any unfinished stroke without pushing it to the history.
        currentSegment = new MandalaHistory.Stroke();
        currentSegment.paint = getPaint(command.getColor());
        currentSegment.segments = width;
        startPath(command.getX(), command.getY());
    }

    private void onQuadTo(QuadCommand command) {
        if (currentSegment == null) {
            return;
        }
        path.quadTo(command.getControlX(), command.getControlY(), command.getEndX(), command.getEndY());

        //每20步，我们将路径转换为线路段，不要建立一个长得可笑的路径
        ++pointCount;
        // After 20 quads the path is closed with a line to its own end point, stored and drawn
        // into the bitmap, and a new path starts at that point, so the stroke stays continuous.
        if (pointCount >= 20) {
            extendPath(command.getEndX(), command.getEndY());
            startPath(command.getEndX(), command.getEndY());
        }
    }

    private void onLineTo(LineCommand2 command) {
        if (currentSegment == null) {
            return;
        }
        // Finishes the stroke: its last piece is stored, the stroke is pushed to the history, and
        // undo availability is republished.
        extendPath(command.getX(), command.getY());
        this.mandala.push(currentSegment);
        currentSegment = null;
        path = null;
        publishState();
    }

    private void extendPath(float x, float y) {
        path.lineTo(x, y);
        // Drawn into the bitmap at once and kept in the stroke's paths, so later full redraws
        // through drawMandala include it.
        drawer.drawPreview(bitmapCanvas, mandala, currentSegment, path);
        currentSegment.paths.add(path);
    }

    /**
     * 为给定值返回缓存笔或创建一个新笔
     */
    private Paint getPaint(int color) {
        // Cached paints are shared, so changing one alters every stroke that holds it.
        Paint paint = paintCache.get(color);
        if (paint == null) {
            paint = createPaint(color);
            paintCache.put(color, paint);
        }
        return paint;
    }

    private Paint createPaint(int color) {
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStrokeWidth(color);
        paint.setColor(Color.BLACK);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStyle(Paint.Style.STROKE);
        return paint;
    }

    public void setStateCallback(kotlin.jvm.functions.Function1<MandalaHistory, Void> stateCallback) {
        // Replaces any callback not yet delivered; the loop delivers it on its next pass.
        synchronized (this) {
            this.stateCallback = stateCallback;
        }
    }

    void beginPath(float x, float y, int color) {
        BeginPathCommand command = new BeginPathCommand();
        command.setX(x);
        command.setY(y);
        command.setColor(color);
        enqueue(command);
    }

    /**
     * (x0, y0) is the control point and (x1, y1) the end point.
     */
    void quadTo(float x0, float y0, float x1, float y1) {
        QuadCommand command = new QuadCommand();
        command.setControlX(x0);
        command.setControlY(y0);
        command.setEndX(x1);
        command.setEndY(y1);
        enqueue(command);
    }

    /**
     * Ends the stroke begun by beginPath; before that it is ignored.
     */
    void addLineTo(float x, float y) {
        LineCommand2 command = new LineCommand2();
        command.setX(x);
        command.setY(y);
        enqueue(command);
    }

    /**
     * Exposed as Observable so callers subscribe rather than push values.
     */
    Observable<Boolean> canUndoObservable() {
        return canUndo;
    }

    Observable<Boolean> canRedoObservable() {
        return canRedo;
    }
}
