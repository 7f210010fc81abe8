package com.brivirel.coloring_book.edit;

import android.graphics.Point;

import com.brivirel.coloring_book.edit.drawing.canvas.Stroke;
import com.brivirel.coloring_book.image.ImageHolder;
import com.brivirel.coloring_book.image.ImageManager;

import rx.android.schedulers.AndroidSchedulers;
import rx.subscriptions.CompositeSubscription;
import timber.log.Timber;

/**
 * Runs the older editor's screen: shows the picture once ImageManager has loaded it, fills the
 * tapped region with the chosen colour, takes steps back and forth with undo and redo, asks before
 * a reset, and saves the colouring when the screen pauses or opens sharing.
 */
public class EditPresenter {

    private final ImageManager imageManager;
    private EditUi view;
    private CompositeSubscription subscriptions;
    private int selectedColor;

    public EditPresenter(ImageManager imageManager) {
        this.imageManager = imageManager;
    }

    public void setView(EditUi view) {
        this.view = view;
    }

    public void start() {
        subscriptions = new CompositeSubscription();
        subscriptions.add(imageManager.observeState()
                .filter(state -> state == ImageManager.STATE_READY)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(state -> {
                    if (view != null && !view.hasImage()) {
                        view.setDrawable(ImageHolder.getInstance().getDrawable());
                    }
                }));
        subscriptions.add(imageManager.observeHistory()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(flags -> {
                    if (view != null) {
                        view.updateUndoRedo(flags);
                    }
                }));
        // -1 is an empty palette slot, which opens the palette editor instead of choosing a colour
        subscriptions.add(view.observeColorChanges()
                .filter(color -> color != -1)
                .subscribe(color -> selectedColor = color));
        // the tap subject repeats its last tap to each new subscriber: only new taps fill
        subscriptions.add(view.getTapSubject().skip(1)
                .filter(point -> selectedColor != 0 && imageManager.hasState(ImageManager.STATE_READY))
                .subscribe(point -> fill(point, selectedColor)));
        subscriptions.add(view.undoClicks().subscribe(click -> step(imageManager.undo())));
        subscriptions.add(view.redoClicks().subscribe(click -> step(imageManager.redo())));
        subscriptions.add(view.resetClicks().subscribe(click -> view.showResetDialog()));
        subscriptions.add(view.getShareClicks().subscribe(click -> imageManager.save()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(() -> {
                    if (view != null) {
                        view.openShare();
                    }
                }, this::logError)));
        subscriptions.add(view.observeZoom().subscribe(scale -> view.setShadowVisible(scale > 1f)));
    }

    public void stop() {
        if (subscriptions != null) {
            subscriptions.unsubscribe();
            subscriptions = null;
        }
        imageManager.save().subscribe(() -> { }, this::logError);
    }

    public int getColorAt(Point point) {
        return imageManager.getColorAt(point);
    }

    public void addStroke(Stroke stroke) {
        imageManager.addStroke(stroke);
    }

    private void fill(Point point, int color) {
        subscriptions.add(imageManager.fill(point, color)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::showCanvas, this::logError));
    }

    /** After undo or redo: the drawing layer is drawn again when a line came or went. */
    private void step(rx.Single<Boolean> step) {
        subscriptions.add(step.observeOn(AndroidSchedulers.mainThread())
                .subscribe(drawingChanged -> {
                    if (view != null && drawingChanged && view.drawingView != null) {
                        view.drawingView.clear();
                        for (Stroke stroke : imageManager.getStrokes()) {
                            view.applyStrokeNoHistory(stroke);
                        }
                    }
                    showCanvas();
                }, this::logError));
    }

    /** Shows the canvas again after it changed; the full layers until the drawing view takes over. */
    private void showCanvas() {
        if (view != null && view.hasImage()) {
            view.setDrawable(view.getDrawingInfo() != null
                    ? ImageHolder.getInstance().getFilledDrawable()
                    : ImageHolder.getInstance().getDrawable());
        }
    }

    private void logError(Throwable error) {
        Timber.w(error, "editor step failed");
    }
}
