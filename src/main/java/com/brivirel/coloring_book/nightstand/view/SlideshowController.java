/*
 * Runs the nightstand slideshow as a state machine stepped by Handler messages. Each doStep moves
 * state on and starts one asynchronous action: loading a colour pack, sending a command to
 * NightColoringRenderer, or running a ValueAnimator whose frames send progress commands. When the
 * action finishes it calls scheduleStep, which posts MSG_STEP so that handleMessage runs the next
 * doStep. The cycle shows an image, fills its regions one by one, then fades to the next shuffled
 * image and fills that. start must precede resume, pause and getCurrentImage.
 */
package com.brivirel.coloring_book.nightstand.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.view.animation.LinearInterpolator;

import com.brivirel.coloring_book.ColoringBookComponent;
import com.brivirel.coloring_book.k.util.FloatComparator;
import com.brivirel.coloring_book.data.model.content.Image;
import com.brivirel.coloring_book.gl.NightCommand;
import com.brivirel.coloring_book.nightstand.color.ColorRegion;
import com.brivirel.coloring_book.nightstand.color.ImageOperationPacks;
import com.brivirel.coloring_book.nightstand.model.AnimationProgressCommand;
import com.brivirel.coloring_book.nightstand.model.CommitCommand;
import com.brivirel.coloring_book.nightstand.model.FadeInProgressCommand;
import com.brivirel.coloring_book.nightstand.model.FadeOutCommand;
import com.brivirel.coloring_book.nightstand.model.FadeOutProgressCommand;
import com.brivirel.coloring_book.nightstand.model.FillCommand;
import com.brivirel.coloring_book.nightstand.model.HideCommand;
import com.brivirel.coloring_book.nightstand.model.PrimaryImageOperation;
import com.brivirel.coloring_book.nightstand.model.ProgressCommand;
import com.brivirel.coloring_book.nightstand.model.SecondaryImageOperation;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import timber.log.Timber;

public class SlideshowController implements Handler.Callback {

    private static final int MSG_STEP = 0;

    /**
     * Index into the shuffled images list; it wraps to 0 after the last image.
     */
    private int imageIndex;
    private List<Image> images;
    /**
     * Index of the region in the current image's list that is being filled.
     */
    private int regionIndex;
    private ImageOperationPacks packs;

    private static final int STATE_PENDING = 0;
    private static final int STATE_RESTORE = 1;
    private static final int STATE_APPEAR = 2;
    private static final int STATE_COLORIZE = 3;
    private static final int STATE_NEXT_REGION = 4;
    private static final int STATE_NEW_REGION = 5;
    private static final int STATE_FADE_OUT = 6;
    private static final int STATE_NEXT_IMAGE = 7;
    private static final int STATE_FADE_COMPLETE = 8;

    private NightColoringRenderer renderer;

    /**
     * Names the branch the next doStep runs; each case sets its successor before starting its
     * action, so a completion only needs to schedule a step.
     */
    private int state = STATE_PENDING;

    /**
     * Cleared by pause and set by resume; scheduleStep and the load callback check it, so a
     * completion arriving after pause starts nothing.
     */
    private boolean running;
    private Disposable disposable;
    private Handler handler;
    private ValueAnimator animator;
    private boolean fastMode;

    private NightColoringView coloringView;

    /**
     * Larger side of the last filled region's bounds divided by the texture size; written when a
     * fill completes and read by getFillDuration.
     */
    private float fillScale;

    public SlideshowController() {
        ColoringBookComponent component = ColoringBookComponent.getInstance();
        component.getAppSettings();
    }

    public void pause() {
        // Cleared before cancelPending, because ending the animator fires its end listener, whose
        // scheduleStep must then do nothing; ValueAnimator.end also jumps to the final value, so
        // the end command still reaches the renderer.
        running = false;
        handler.removeCallbacksAndMessages(null);
        cancelPending();
        coloringView.onPause();
    }

    public void resume() {
        // Runs the pending step at once on this thread, continuing from the state pause left.
        coloringView.onResume();
        running = true;
        doStep();
    }

    private void doStep() {
        if (!running) {
            return; // skip
        }
        Timber.d("doStep:  state=%d", state);
        switch (state) {
            case STATE_PENDING:
                state = STATE_RESTORE;
                loadRegions();
                break;
            case STATE_RESTORE:
                state = STATE_APPEAR;
                showPrimaryImage();
                break;
            case STATE_APPEAR:
                state = STATE_COLORIZE;
                animateAppear();
                break;
            case STATE_COLORIZE:
                state = STATE_NEXT_REGION;
                regionIndex = 0;
                fillNextRegion();
                break;
            case STATE_NEXT_REGION:
                state = STATE_NEW_REGION;
                animateFill();
                break;
            case STATE_NEW_REGION:
                // After the last region, move to the next image (with three images, index 2
                // becomes 0) and load its pack before the fade; otherwise fill the following
                // region.
                if (regionIndex == getRegions().size() - 1) {
                    imageIndex += 1;
                    if (imageIndex == images.size()) {
                        imageIndex = 0;
                    }
                    state = STATE_FADE_OUT;
                    loadRegions();
                } else {
                    regionIndex += 1;
                    state = STATE_NEXT_REGION;
                    fillNextRegion();
                }
                break;
            case STATE_FADE_OUT:
                state = STATE_NEXT_IMAGE;
                showSecondaryImage();
                break;
            case STATE_NEXT_IMAGE:
                state = STATE_FADE_COMPLETE;
                animateFadeOut();
                break;
            case STATE_FADE_COMPLETE:
                state = STATE_NEXT_REGION;
                regionIndex = 0;
                fillNextRegion();
                break;
        }

        Timber.d("after doStep:  state=%d", state);
    }

    /**
     * Looked up again on each call from the current image's pack, so it follows imageIndex.
     */
    private List<ColorRegion> getRegions() {
        return packs.getPack(getCurrentImage().getId()).getOperations();
    }

    @SuppressLint("CheckResult")
    private void loadRegions() {
        // If the pack is present the step is queued at once. Otherwise getRegions runs on an io
        // thread and only its completion matters, because the next step reads the list again. On
        // error a log entry is written and no step is scheduled.
        if (packs.hasPack(getCurrentImage().getId())) {
            scheduleStep(0);
        } else {
            SlideshowController slideshow = this;
            disposable = Single
                    .fromCallable(slideshow::getRegions)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe((List<ColorRegion> regions) -> {
                                if (running) {
                                    scheduleStep(0);
                                }
                            },
                            throwable -> Timber.e(throwable, "loadRegions failed")
                    );
        }
    }

    private void showPrimaryImage() {
        Image image = images.get(imageIndex);
        List<ColorRegion> regions = packs.getPack(getCurrentImage().getId()).getInitialOperations();
        NightCommand command = new PrimaryImageOperation(image, regions);
        // Whatever thread invokes the callback, posting moves the step onto the handler's thread,
        // where state is read and written.
        command.setCompletionCallback(() -> handler.post(() -> scheduleStep(0)));
        renderer.sendCommand(command);
    }

    private void fillNextRegion() {
        ColorRegion region = getRegions().get(regionIndex);
        FillCommand fillCommand = new FillCommand();
        fillCommand.setColor(region.getColor());
        fillCommand.setPoint(new Point(region.getX(), region.getY()));
        fillCommand.setCompletionCallback(() -> handler.post(() -> {
            Rect r = fillCommand.getBounds();
            int size = fillCommand.getTextureSize();
            // For example, bounds of 300 by 150 in a 1024 texture give 300/1024 ≈ 0.29.
            fillScale = Math.max(r.width(), r.height()) / (float) size;
            scheduleStep(0);
        }));
        renderer.sendCommand(fillCommand);
    }

    private void showSecondaryImage() {
        Image image = images.get(imageIndex);
        List<ColorRegion> regions = packs.getPack(getCurrentImage().getId()).getInitialOperations();
        NightCommand command = new SecondaryImageOperation(image, regions);
        command.setCompletionCallback(() -> handler.post(() -> scheduleStep(0)));
        renderer.sendCommand(command);
    }

    // steps that were waiting for regions to load are repeated on the next resume
    private void revertState() {
        // STATE_RESTORE and STATE_FADE_OUT are the states set just before loadRegions, so stepping
        // back runs that load again on resume.
        switch (state) {
            case STATE_RESTORE:
                state = STATE_PENDING;
                break;
            case STATE_FADE_OUT:
                state = STATE_NEW_REGION;
                break;
        }
    }

    private void animateAppear() {
        // Runs linearly from 0 to 1 over 600 ms, sending an AnimationProgressCommand on each
        // frame, then hides and waits a second.
        animator = ValueAnimator.ofFloat(0f, 1f);
        final long duration = 600;
        animator.setDuration(duration);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(animation -> {
            ProgressCommand command = new AnimationProgressCommand();
            command.setProgress((Float) animation.getAnimatedValue());
            renderer.sendCommand(command);
        });

        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                renderer.sendCommand(new HideCommand());
                scheduleStep(1000);
            }
        });

        animator.start();
    }

    private void animateFill() {
        animator = ValueAnimator.ofFloat(0f, 1f);
        final long duration = getFillDuration(fillScale);
        animator.setDuration(duration);
        animator.setInterpolator(new androidx.interpolator.view.animation.FastOutSlowInInterpolator());
        animator.addUpdateListener(animation -> {
            ProgressCommand command = new FadeInProgressCommand();
            command.setProgress((Float) animation.getAnimatedValue());
            renderer.sendCommand(command);
        });

        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                renderer.sendCommand(new CommitCommand());

                if (running) {
                    List<ColorRegion> regions = getRegions();

                    // The last region of an image is followed by a 3 s pause before the fade;
                    // other regions wait 1 s, or 50 ms in fastMode.
                    if (regionIndex == regions.size() - 1) {
                        scheduleStep(3000);
                    } else {
                        if (fastMode) {
                            scheduleStep(50);
                        } else {
                            scheduleStep(1000);
                        }
                    }
                }
            }
        });

        animator.start();
    }

    private long getFillDuration(float fillScale) {
        if (fastMode) {
            return 50;
        }

        if (FloatComparator.INSTANCE.isEqual(fillScale, 0)) {
            return 500;
        }

        // fillScale maps linearly onto 400–800 ms before the width scaling; scale 0.29 gives 516
        // ms, which becomes 688 ms on a view 1080 px wide. A zero scale returns 500 ms with no
        // width scaling, and fastMode returns 50 ms.
        final long minTime = 400;
        final long maxTime = 400 + 400;

        long duration = (long) (fillScale * (maxTime - minTime) + minTime);
        duration = Math.max(minTime, Math.min(maxTime, duration));
        // scaled by the view width relative to a 1440 px reference
        return (long) (duration * (1440 / (float) coloringView.getWidth()));
    }

    private void animateFadeOut() {
        // Fades over 1 s linearly, then sends FadeOutCommand and waits a second before filling the
        // new image's first region.
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(1000);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(animation -> {
            ProgressCommand command = new FadeOutProgressCommand();
            command.setProgress((Float) animation.getAnimatedValue());
            renderer.sendCommand(command);
        });

        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                renderer.sendCommand(new FadeOutCommand());
                scheduleStep(1000);
            }
        });

        animator.start();
    }

    private void cancelPending() {
        // Stops the animator and any pack load in flight, then rewinds state through revertState.
        endAnimation();

        if (disposable != null) {
            disposable.dispose();
            disposable = null;
        }

        revertState();
    }

    private void endAnimation() {
        if (animator != null) {
            animator.end();
            animator = null;
        }
    }

    @Override
    public boolean handleMessage(Message message) {
        // Every message is treated as MSG_STEP; returning true marks it handled.
        doStep();
        return true;
    }

    public void start(NightColoringView coloringView, NightColoringRenderer renderer, ImageOperationPacks packs) {
        // Handler(this) binds to the calling thread's Looper, so start must run on a Looper
        // thread, and every step then runs there.
        handler = new Handler(this);
        this.coloringView = coloringView;
        this.renderer = renderer;
        this.packs = packs;

        // Copied into a new list before shuffling, so the list from packs keeps its order; the
        // shuffle happens once per start.
        images = new LinkedList<>(packs.getImages());
        Collections.shuffle(images);
        imageIndex = 0;
        regionIndex = 0;
        fastMode = false;
    }

    private void scheduleStep(long timeout) {
        if (!running) {
            return; // skip
        }

        // A zero timeout is sent without a delay; either way the message queues behind any already
        // pending.
        if (timeout == 0) {
            handler.sendEmptyMessage(MSG_STEP);
        } else {
            handler.sendEmptyMessageDelayed(MSG_STEP, timeout);
        }
    }

    public Image getCurrentImage() {
        // Requires start, because images is null before it.
        return images.get(imageIndex);
    }
}
