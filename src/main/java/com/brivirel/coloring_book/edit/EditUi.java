/*
 * Runs the coloring screen for one picture. It loads the item passed in its arguments and shows it
 * in a zoomable image view with a drawing layer on top. The user picks colors from a palette wheel
 * or by long-pressing the picture, and switches between marker, pencil, eraser and fill. Touches
 * reach the drawing layer through a touch handler attached to the zoom helper, and finished
 * strokes go to the presenter through onStroke. Fill taps, menu clicks and zoom are exposed as Rx
 * subjects and observables. Drawing setup waits for both the image layout and the drawable and is
 * undone in onDestroyView. A looping background sound is rebuilt on resume, faded in and out with
 * countdown timers and released on pause, and a shared soundEnabled flag carries its playing state
 * across pauses and screen changes.
 */
package com.brivirel.coloring_book.edit;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.graphics.ColorUtils;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.collection.SparseArrayCompat;
import androidx.fragment.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import butterknife.BindBool;
import butterknife.BindDimen;
import butterknife.BindView;
import butterknife.ButterKnife;

import com.brivirel.coloring_book.AppComponent;
import com.brivirel.coloring_book.BaseActivity;
import com.brivirel.coloring_book.ConnectivityChecker;
import com.brivirel.coloring_book.App;
import com.brivirel.coloring_book.ads.AdManager;
import com.brivirel.coloring_book.ads.appboy.AppboyManager;
import com.brivirel.coloring_book.analytics.Events;
import com.brivirel.coloring_book.color_picker.ColorPicker;
import com.brivirel.coloring_book.color_picker.LongPressColorPickerView;
import com.brivirel.coloring_book.custom_palette.CreatePaletteActivity;
import com.brivirel.coloring_book.custom_palette.CustomPalette;
import com.brivirel.coloring_book.data_manager.CBDataManager;
import com.brivirel.coloring_book.data_manager.model.Item;
import com.brivirel.coloring_book.data_manager.model.Palette;
import com.brivirel.coloring_book.dialog.MyAlertDialog;
import com.brivirel.coloring_book.edit.drawing.canvas.DrawingInfo;
import com.brivirel.coloring_book.edit.drawing.canvas.DrawingView;
import com.brivirel.coloring_book.edit.drawing.canvas.Stroke;
import com.brivirel.coloring_book.edit.drawing.canvas.Tool;
import com.brivirel.coloring_book.image.ImageHolder;
import com.brivirel.coloring_book.image.ImageManager;
import com.brivirel.coloring_book.palettes.PalettesActivity;
import com.brivirel.coloring_book.share.ShareUi;
import com.brivirel.coloring_book.utils.MapUtils;
import com.brivirel.coloring_book.utils.VolumeUtils;
import com.brivirel.coloring_book.utils.architecture.AbstractImageUi;
import com.brivirel.coloring_book.utils.utils.DialogUtils;
import com.brivirel.coloring_book.utils.utils.Preconditions;
import com.brivirel.coloring_book.utils.utils.ViewAnimations;
import com.brivirel.mandala.coloring.book.R;
import com.flask.floatingactionmenu.FadingBackgroundView;
import com.flask.floatingactionmenu.FloatingActionButton;
import com.flask.floatingactionmenu.FloatingActionMenu;
import com.flask.floatingactionmenu.FloatingActionToggleButton;
import com.flask.floatingactionmenu.OnFloatingActionMenuSelectedListener;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.LoopingMediaSource;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;
import com.jakewharton.rxbinding.view.RxView;
import com.transitionseverywhere.TransitionManager;
import uk.co.senab.photoview.PhotoViewAttacher;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import org.parceler.Parcels;

import rx.Emitter;
import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Cancellable;
import rx.subjects.BehaviorSubject;
import rx.subjects.PublishSubject;
import rx.subscriptions.CompositeSubscription;
import timber.log.Timber;

public class EditUi extends AbstractImageUi implements View.OnLayoutChangeListener, SeekBar.OnSeekBarChangeListener, MyAlertDialog.OnDialogActionListener, DrawingView.HistoryCallback, OnFloatingActionMenuSelectedListener {

    /**
     * Each tool has six widths. The seek bar max is set to length minus one, so its progress 0 to
     * 5 is an index into these arrays rather than a width. The default stored index of 3 picks 25f
     * for marker and eraser and 8f for pencil.
     */
    private static final float[] markerWidths = new float[]{3.5f, 9f, 18f, 25f, 32f, 40f};
    private static final float[] pencilWidths = new float[]{3.5f, 4.5f, 6f, 8f, 9f, 10f};
    private static final float[] eraserWidths = new float[]{3.5f, 9f, 18f, 25f, 32f, 40f};

    /**
     * Array positions 0 to 2 match the selectedTool values passed to drawingView.setTool. The fill
     * tool (value 3) has no entry here, because updateTool turns drawing off for it instead of
     * selecting a Tool.
     */
    private static final Tool[] tools = new Tool[]{
            new Tool(0, 0.4f, R.drawable.marker_shadow, markerWidths),
            new Tool(1, 1f, R.drawable.texture_pen, pencilWidths),
            new Tool(2, 0f, R.drawable.texture_pen, eraserWidths)
    };
    private static final String logTag = EditUi.class.getSimpleName();

    @BindBool(R.bool.is_tablet) boolean isTablet;
    @BindBool(R.bool.is_landscape) boolean isLandscape;

    @BindDimen(R.dimen.maximum_scale) float maximumScale;

    /**
     * This flag and imageLaidOut below must both be true before initDrawingIfReady builds the
     * drawing layer, because the drawable and the first layout can arrive in either order.
     */
    private boolean drawableReady;

    /**
     * Created in onViewCreated and added to drawingViewContainer, so it is null before the view
     * exists.
     */
    DrawingView drawingView;

    @BindView(R.id.drawingViewContainer) FrameLayout drawingViewContainer;
    @BindView(R.id.content_layout) RelativeLayout contentLayout;
    @BindView(R.id.color_picker_layout) ColorPicker colorWheelLayout;
    @BindView(R.id.long_press_color_view) LongPressColorPickerView longPressColorView;

    @BindView(R.id.shadow_bottom) View shadowBottom;
    @BindView(R.id.redo_btn) ImageView redoBtn;
    @BindView(R.id.undo_btn) ImageView undoBtn;
    @BindView(R.id.root_layout) FrameLayout rootLayout;

    @BindView(R.id.fabToolMenu) FloatingActionMenu toolMenu;
    @BindView(R.id.fabMenuToggle) FloatingActionToggleButton toolMenuBtn;
    @BindView(R.id.fabFading) FadingBackgroundView toolMenuFading;
    @BindView(R.id.sizeSeekBarContainer) ViewGroup widthSeekBarContainer;
    @BindView(R.id.widthSeekBar) SeekBar widthSeekBar;

    private boolean imageLaidOut;
    /**
     * Guards initDrawingIfReady so the canvas is set up once per view. getDrawingInfo returns null
     * until this is set, and onDestroyView clears it.
     */
    private boolean drawingInitialized;

    private EditPresenter presenter;

    private PhotoViewAttacher photoViewAttacher;
    private SegmentedSeekBarHelper widthSeekBarHelper;

    /**
     * Rebuilt on every onResume by preparePlayer and released and nulled in onPause, so it is null
     * while the fragment is paused.
     */
    private SimpleExoPlayer player;
    /**
     * Current fade step from 0 to 100. applyVolume turns it into a player volume through
     * VolumeUtils, and the fade timers move it by defaultSoundStep per tick.
     */
    private int soundProgress = 0;
    private final int progressMax = 100;
    private final long fadeInDuration = 500;  //in mS
    private final long fadeOutDuration = 1500;  //in mS
    private final int defaultSoundStep = 1;
    private final int initialSoundStep = 0;

    /**
     * The start methods check these fields, so at most one fade-in and one fade-out timer are
     * created at a time, and starting a fade-out cancels any fade-in first.
     */
    private CountDownTimer fadeInTimer;
    private CountDownTimer fadeOutTimer;
    /**
     * playing is true only while a fade-in runs (its timer's onFinish clears it). stopping is true
     * while a fade-out runs and until playback stops.
     */
    private boolean playing;
    private boolean stopping;
    private boolean exiting = false;

    /**
     * Both maps are keyed by sound id and hold numbers as strings: the play count, and the total
     * milliseconds played. They are parsed in onCreate, updated by reportSoundPlayed and saved in
     * onDestroy.
     */
    private Map<String, String> soundPlayCounts = new HashMap<>();
    private Map<String, String> soundDurations = new HashMap<>();
    /**
     * Set when playback starts and used by reportSoundPlayed to add the elapsed time to the
     * sound's stored duration.
     */
    private long playStartTime = -1;

    /**
     * Holds one saved seek bar index per entry of tools, indexed by selectedTool. It is restored
     * from the saved state or filled with 3.
     */
    private int[] toolWidths;

    private Menu optionsMenu;

    private List<Palette> palettes = new ArrayList<>(25);
    private CompositeSubscription subscriptions = null;

    /**
     * Receives image-pixel coordinates of taps made while fill is selected. As a BehaviorSubject
     * it hands new subscribers the last point, starting with the initial (-1, -1).
     */
    private BehaviorSubject<Point> toolTapSubject = BehaviorSubject.create(new Point(-1, -1));
    /**
     * These subjects turn options-menu and clear actions into streams exposed through resetClicks,
     * getShareClicks and getClearClicks.
     */
    private PublishSubject<Void> resetSubject = PublishSubject.create();
    private PublishSubject<Void> shareSubject = PublishSubject.create();
    private PublishSubject<Void> clearSubject = PublishSubject.create();
    private com.brivirel.coloring_book.edit.TouchHandler touchHandler;
    /**
     * The color wheel's resting y, recorded the first time the palettes screen opens, while still
     * 0.
     */
    private float colorWheelY = 0;
    private int paletteHeight = 0;
    private int selectedColor = 0;
    /**
     * Starts at 3, the fill tool, which is also the fallback used by restoreTool.
     */
    private int selectedTool = 3;
    /**
     * Caches tinted tool icons by drawable resource id, so each icon is loaded and tinted only
     * once per fragment instance.
     */
    private SparseArrayCompat<Drawable> iconCache = new SparseArrayCompat<>(4);

    private boolean soundEnabled = false;

    /**
     * Stores the item under the "image" key, which restoreBitmap reads back on every later call.
     */
    public static EditUi newInstance(Item item) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("image", item);
        EditUi ui = new EditUi();
        ui.setArguments(bundle);
        return ui;
    }

    /**
     * Reads the item from the arguments each time. checkNotNull makes a fragment created without
     * newInstance fail here instead of later.
     */
    public Item restoreBitmap() {
        Bundle args = getArguments();
        return Preconditions.checkNotNull(args.getParcelable("image"));
    }

    @Override protected String getCacheKey() {
        return null;
    }

    /**
     * ImageManager is given the item and loads it before the presenter is built around the same
     * ImageManager instance. The tool and widths are restored before onViewCreated, where
     * updateTool reads them.
     */
    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setHasOptionsMenu(true);

        ImageManager.getInstance()
                .setItem(restoreBitmap())
                .load();

        restoreTool(savedInstanceState);
        restoreToolWidths(savedInstanceState);

        presenter = new EditPresenter(ImageManager.getInstance());

        // On a fresh start (no saved state), sound playback is never resumed from an earlier
        // screen.
        if (savedInstanceState == null) {
            AppComponent.getInstance().soundEnabled()
                    .set(false);
        }

        //Restore Sound play stats
        this.soundPlayCounts = MapUtils.parse(AppComponent
                .getInstance().soundPlayCounts().get());

        this.soundDurations = MapUtils.parse(AppComponent
                .getInstance().soundDurations().get());

        // If either stored map fails to parse, both are reset together so counts and durations
        // stay paired per sound.
        if (soundPlayCounts == null || soundDurations == null) {
            soundPlayCounts = new HashMap<>();
            soundDurations = new HashMap<>();
        }
    }


    @Override public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.edit, menu);
        optionsMenu = menu;
    }

    /**
     * The menu can be rebuilt while sound is playing, so the icon is refreshed from the player's
     * current playWhenReady state.
     */
    @Override public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);

        //Update the sound icon for the current playback state
        if (player != null) {
            updateMusicIcon(player.getPlayWhenReady());
        }
    }

    /**
     * Reset and share only emit on their subjects. The reset dialog and share screen open wherever
     * those streams are subscribed.
     */
    @Override public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.sound:
                toggleSound();
                return true;
            case R.id.reset:
                resetSubject.onNext(null);
                return true;
            case R.id.share:
                shareSubject.onNext(null);
                return true;
        }

        return false;
    }

    /**
     * Sound, subscriptions and the drawing view are all restarted here and torn down in onPause,
     * so each resume starts from fresh objects.
     */
    @Override public void onResume() {
        super.onResume();

        resetPalette();

        //Check if sound was enabled before
        this.soundEnabled = AppComponent.getInstance().soundEnabled().get();

        // soundEnabled is set true by onPause, openShare or openPalettesScreen when sound was
        // playing, so playback resumes automatically with a fade-in after returning.
        preparePlayer(soundEnabled);

        // Cleared right after reading, so the flag only carries state across one pause and resume.
        AppComponent.getInstance().soundEnabled()
                .set(false);

        colorWheelLayout.setPickerID(restoreBitmap().getId());

        // The composite is nulled in onPause after unsubscribing, because a CompositeSubscription
        // cannot take new subscriptions once unsubscribed.
        if (subscriptions == null) {
            subscriptions = new CompositeSubscription();
        }

        // When the palette list arrives, the palette stored for this drawing (or the first one) is
        // bound to the wheel. Errors are only logged.
        subscriptions.add(CBDataManager.getInstance()
                .getPalettesWithCustom()
                .subscribe(new Action1<List<Palette>>() {
                    @Override public void call(List<Palette> loadedPalettes) {
                        setPalettes(loadedPalettes);
                    }

                    public void setPalettes(List<Palette> paletteList) {
                        palettes = paletteList;
                        bindPalette(findCurrentPalette());
                    }
                }, new Action1<Throwable>() {
                    @Override public void call(Throwable throwable) {
                        handleError(throwable);
                    }

                    public void handleError(Throwable throwable) {
                        Log.w(logTag, throwable.getMessage(), throwable);
                    }
                }));

        subscriptions.add(
                colorWheelLayout.titleClicks()
                        .subscribe(new Action1<String>() {
                            @Override public void call(String title) {
                                onColorWheelClick(title);
                            }

                            public void onColorWheelClick(String title) {
                                openPalettesScreen();
                            }
                        })
        );

        // Every wheel color change goes to the drawing view, except a -1 entry, which opens the
        // palette editor for the current palette instead.
        subscriptions.add(
                colorWheelLayout.colorChanges()
                        .subscribe(new Action1<Integer>() {
                            @Override public void call(Integer color) {
                                onColorSelected(color);
                            }

                            public void onColorSelected(Integer color) {
                                selectedColor = color;

                                if (selectedColor == -1) {
                                    // Open the custom palette editor
                                    Palette palette = findCurrentPalette();
                                    CustomPalette cp = new CustomPalette(palette.getId(),
                                            palette.getTitle(),
                                            palette.getAndroidColors());

                                    CreatePaletteActivity.start(getContext(),
                                            cp,
                                            colorWheelLayout.getPickerNumber(),
                                            0,
                                            false,
                                            0);
                                    return;
                                }

                                drawingView.setColor(selectedColor);
                            }
                        })
        );

        // On versions above KitKat, the root's grandparent takes the color of the picture's
        // top-left pixel, so the area around the image matches the picture. onDestroyView and
        // openPalettesScreen set it back to white.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
            ((View) rootLayout.getParent().getParent()).setBackgroundColor(presenter.getColorAt(new Point(0, 0)));
        }

        paletteHeight = (int) getResources().getDimension(R.dimen.palette_selected);

        updatePaletteHeight();

        // The wheel is moved back to its docked offset only if the layout has a height (offset
        // above 0) and the wheel is elsewhere, for example after openPalettesScreen animated it to
        // the center.
        if (getPaletteOffset() > 0 && (colorWheelLayout.getY() != getPaletteOffset())) {
            colorWheelLayout.setY(getPaletteOffset());
            colorWheelLayout.refresh();
        }
        // To remove white screen at first launch of palette selection. Colored wheel would be visible
        contentLayout.setAlpha(1f);

        updateUndoRedoMargins();

        // The drawing view is resumed before the presenter starts, so the presenter's first
        // updates reach a running view.
        drawingView.onResume();

        presenter.start();
    }

    /**
     * Stops the presenter and Rx streams first, then records whether sound should resume, and only
     * then stops and releases the player.
     */
    @Override public void onPause() {
        super.onPause();

        presenter.stop();

        if (subscriptions != null) {
            subscriptions.unsubscribe();
            subscriptions = null;
        }

        //Store enabled state
        if (player.getPlayWhenReady() && !stopping) {
            // A fade-out in progress counts as stopped, so a sound the user was turning off does
            // not come back on resume.
            AppComponent.getInstance().soundEnabled()
                    .set(true);
        }


        // Any running fade is cancelled before stopping, so a timer cannot touch the player after
        // it is released. stopPlayback(false) logs an end event only when exiting is set.
        drawingView.onPause();
        //Stop playing sounds
        if (player != null || playing || stopping) {
            if (playing) {
                cancelFadeInTimer();
            }
            if (stopping) {
                cancelFadeOutTimer();
                setStopping(false);
            }
            if (player.getPlayWhenReady()) {
                stopPlayback(false);
            }

            // The player is released on each pause and rebuilt by preparePlayer in onResume.
            player.release();
            player = null;
            updateMusicIcon(false);
        }
    }

    @Override public void onStop() {
        super.onStop();

        // The tool menu is closed on stop so it is not shown open when the screen comes back.
        toolMenuBtn.toggleOff();
    }


    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.edit, container, false);
    }

    /**
     * Binds views, wraps the image in a PhotoViewAttacher for zoom and pan, creates the drawing
     * view and touch handler, and wires the long-press color picker and fill taps.
     */
    @Override public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.bind(this, view);

        setTitle("");

        // The scale type is read before the attacher is attached and applied back to it, so
        // zooming keeps the layout's fit.
        ImageView.ScaleType currentScaleType = image.getScaleType();

        photoViewAttacher = new PhotoViewAttacher(image);
        photoViewAttacher.setMaximumScale(maximumScale);
        photoViewAttacher.setScaleType(currentScaleType);

        image.addOnLayoutChangeListener(this);

        shadowBottom.setAlpha(0);

        // Undo and redo start dimmed and disabled. updateUndoRedo enables them once the drawing
        // view reports history.
        redoBtn.setAlpha(0.5f);
        redoBtn.setEnabled(false);

        undoBtn.setAlpha(0.5f);
        undoBtn.setEnabled(false);

        presenter.setView(this);

        Palette palette = findCurrentPalette();
        if (palette != null) {
            bindPalette(palette);
        }

        // The drawing view is given the shared tools array and reports finished strokes back to
        // this fragment through onStroke.
        drawingView = new DrawingView(getContext(), tools);
        drawingView.setHistoryCallback(this);
        drawingViewContainer.addView(drawingView, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT
        ));

        // The touch handler gets the zoom helper's touch events and sends them to the drawing view
        // when drawing is enabled. updateTool turns that on for drawing tools and off for fill.
        touchHandler = new com.brivirel.coloring_book.edit.TouchHandler(drawingView);
        photoViewAttacher.setOnTouchEventListener(touchHandler);

        photoViewAttacher.setOnLongClickListener(new View.OnLongClickListener() {
            @Override public boolean onLongClick(View v) {
                Log.d(logTag, "onLongClickListener called");
                // The picker bubble is checked at its current position (its x shifted left and its
                // y shifted down by its radius), and hidden if that point is outside the shown
                // image. The long-press counter is reset each time.
                int longPressColorViewRadius = longPressColorView.getWidth() / 2;
                float x = longPressColorView.getX() - longPressColorViewRadius;
                float y = longPressColorView.getY() + longPressColorViewRadius;

                RectF displayRect = photoViewAttacher.getDisplayRect();
                boolean isOpaque = isInsideImage(x, y, displayRect);

                longPressColorView.setVisibility(isOpaque ? View.VISIBLE : View.INVISIBLE);

                AppComponent.getInstance().longPressCounter().set(0);

                return false;
            }
        });


        // While the finger moves, the bubble is centered on the touch point and shows the color
        // under it. Points with a negative coordinate are ignored.
        photoViewAttacher.setOnLongPressListener(new PhotoViewAttacher.OnLongPressListener() {
            @Override public void onLongPressMove(View view, float x, float y) {
                if (x < 0 || y < 0) {
                    return;
                }

                int longPressColorViewRadius = longPressColorView.getWidth() / 2;
                longPressColorView.setX(x - longPressColorViewRadius);
                longPressColorView.setY(y - longPressColorViewRadius);

                RectF displayRect = photoViewAttacher.getDisplayRect();
                boolean isOpaque = isInsideImage(x, y, displayRect);

                if (isOpaque) {
                    longPressColorView.setVisibility(View.VISIBLE);
                    int color = pickColorAt(x, y, displayRect);

                    if (color != -1) {
                        longPressColorView.setColor(color);
                    } else {
                        longPressColorView.setColor(Color.WHITE);
                    }
                } else {
                    longPressColorView.setVisibility(View.INVISIBLE);
                }
            }

            // On release, the bubble is hidden and, if the point is on the image, its color goes
            // through selectColor, which may select a palette or open the palette editor.
            @Override public void onLongPressComplete(View view, float x, float y) {
                Log.d(logTag, "onLongPressCompleted x = " + x + ", y = " + y);

                longPressColorView.setVisibility(View.GONE);

                if (x < 0 || y < 0) {
                    return;
                }

                RectF displayRect = photoViewAttacher.getDisplayRect();
                boolean isOpaque = isInsideImage(x, y, displayRect);

                if (isOpaque) {
                    int color = pickColorAt(x, y, displayRect);
                    if (color != -1) {
                        selectColor(color);
                    }
                }
            }
        });



        // Taps are used only by the fill tool. When drawing is enabled the tap is ignored, because
        // strokes handle the touch.
        photoViewAttacher.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {
            @Override
            public void onViewTap(View view, MotionEvent event) {
                float tapX = event.getX(), tapY = event.getY();
                if (touchHandler.isDrawingEnabled()) {
                    return;
                }

                RectF displayRect = photoViewAttacher.getDisplayRect();
                if (null != displayRect) {


                    Log.d(logTag, "setOnViewTapListener tapX = " + tapX + " tapY = " + tapY);
                    Log.d(logTag, "setOnViewTapListener displayRect.width = " + displayRect.width() + " displayRect.height = " + displayRect.height());

                    float left = displayRect.left + image.getPaddingLeft();
                    float top = displayRect.top + image.getPaddingTop();

                    Log.d(logTag, "setOnViewTapListener left = " + left + " top = " + top);

                    // The tap must fall inside the shown image, measured from its padded top-left
                    // corner.
                    if (tapX > left && tapY > top && (tapX - left < displayRect.width()) && (tapY - top < displayRect.height())) {


                        Rect imageBounds = image.getDrawable().getBounds();


                        // View coordinates are scaled to the drawable's bounds. For example, with
                        // a shown width of 1000 px, bounds 2000 px wide and a tap 250 px right of
                        // left, xImage = 250 * 2000 / 1000 = 500.
                        float xImage = (-left + tapX) * imageBounds.width() / displayRect.width();
                        float yImage = (-top + tapY) * imageBounds.height() / displayRect.height();

                        toolTapSubject.onNext(new Point(
                                Math.round(xImage),
                                Math.round(yImage)
                        ));
                    }
                }
            }


        });

        initToolMenu();
    }

    /**
     * The seek bar helper is set up before updateTool(false, true), which sets the max and
     * progress for the restored tool without animating.
     */
    private void initToolMenu() {
        widthSeekBarHelper = new SegmentedSeekBarHelper();
        widthSeekBarHelper.initSeekBar(widthSeekBar);

        widthSeekBar.setOnSeekBarChangeListener(this);
        updateTool(false, true);

        toolMenu.setFadingBackgroundView(toolMenuFading);
        toolMenu.setOnFloatingActionMenuSelectedListener(this);
    }

    /**
     * The tool and the per-tool width indexes are saved here and read back by restoreTool and
     * restoreToolWidths in onCreate.
     */
    @Override public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("tool", selectedTool);
        outState.putIntArray("tool_width", toolWidths);
    }

    /**
     * The toggle button only shows or hides the width seek bar. The other buttons choose a tool,
     * record that it was used, log it and close the menu.
     */
    @Override public void onFloatingActionMenuSelected(FloatingActionButton fab) {
        if (fab.getId() == R.id.fabMenuToggle) {
            if (toolMenuBtn.isToggleOn()) {
                updateTool(true, false);
            } else {
                setWidthSeekBarVisible(false, true);
            }

            return;
        }

        // An unknown id falls through the switch and leaves the tool unchanged, so toolChanged
        // stays false and the seek bar is not reloaded.
        int old = selectedTool;

        switch (fab.getId()) {
            case R.id.fabMarker:
                selectedTool = 0;
                AppComponent.getInstance().markerUsed().set(true);
                break;
            case R.id.fabPen:
                selectedTool = 1;
                AppComponent.getInstance().penUsed().set(true);
                break;
            case R.id.fabEraser:
                selectedTool = 2;
                AppComponent.getInstance().eraserUsed().set(true);
                break;
            case R.id.fabFill:
                selectedTool = 3;
                AppComponent.getInstance().fillUsed().set(true);
                break;
            default:
                break;
        }

        // Report the currently selected tool
        Events.logChangeColoringInstrument(getContext(), getToolName(selectedTool));

        boolean toolChanged = old != selectedTool;
        updateTool(true, toolChanged);

        toolMenuBtn.toggleOff();

        if (selectedTool == 0) AppboyManager
                .getInstance().trackMarkerSelected();
        else if (selectedTool == 1) AppboyManager
                .getInstance().trackPencilSelected();
        else if (selectedTool == 2) AppboyManager
                .getInstance().trackEraserSelected();
    }

    /**
     * Turns a selectedTool value 0 to 3 into the name sent with analytics events, with "UNKNOWN"
     * for any other value.
     */
    String getToolName(final int toolType) {
        switch (toolType) {
            case 0:
                return "Markers";
            case 1:
                return "Pencils";
            case 2:
                return "Eraser";
            case 3:
                return "Fill";
        }

        return "UNKNOWN";
    }

    @Override public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

    }

    @Override public void onStartTrackingTouch(SeekBar seekBar) {
    }

    /**
     * The width is committed only when the user lifts the finger. The seek bar progress is the
     * index into the tool's width array.
     */
    @Override public void onStopTrackingTouch(SeekBar seekBar) {
        // Report each width change
        final int oldToolWidth = getToolWidth(selectedTool);
        final int newToolWidth = seekBar.getProgress();

        setToolWidth(selectedTool, newToolWidth);
        drawingView.setLineSizeIndex(getToolWidth(selectedTool));

        if (oldToolWidth != newToolWidth) {
            // The logged size is one-based, so index 0 is reported as 1.
            Events.logChangeInstrumentSize(getContext(), getToolName(selectedTool), getToolWidth(selectedTool) + 1);
        }
    }

    /**
     * Chooses the icon, width array and touch mode for selectedTool. With force set, it also loads
     * the tool's saved width index into the seek bar and drawing view. Any value other than 0 to 2
     * is treated as fill.
     */
    private void updateTool(boolean animate, boolean force) {
        float[] widths = null;
        boolean drawing = true;
        int iconId = R.drawable.ic_fab_fill;

        switch (selectedTool) {
            case 0:
                iconId = R.drawable.ic_fab_marker;
                widths = markerWidths;
                break;
            case 1:
                iconId = R.drawable.ic_fab_pen;
                widths = pencilWidths;
                break;
            case 2:
                iconId = R.drawable.ic_fab_eraser;
                widths = eraserWidths;
                break;
            default:
                drawing = false;
                break;
        }

        // Drawing tools limit panning to two fingers so a single finger draws. Fill gives back
        // one-finger dragging.
        if (drawing) {
            drawingView.setTool(selectedTool);
            photoViewAttacher.setTwoFingersDraggingOnly(true);
            touchHandler.setDrawingEnabled(true);
        } else {
            photoViewAttacher.setTwoFingersDraggingOnly(false);
            touchHandler.setDrawingEnabled(false);
        }

        // The drawable is mutated and its state copied before tinting, so the tint does not change
        // other users of the same resource.
        Drawable icon = iconCache.get(iconId);
        if (icon == null) {
            icon = ResourcesCompat.getDrawable(getResources(), iconId, null);
            icon = DrawableCompat.wrap(icon.mutate().getConstantState().newDrawable());
            DrawableCompat.setTint(
                    icon,
                    ResourcesCompat.getColor(getResources(), R.color.fab_menu_icon, null)
            );

            iconCache.put(iconId, icon);
        }

        toolMenuBtn.changeIcon(icon);
        setWidthSeekBarVisible(drawing, animate);

        // Update seek bar only when selecting new tool
        if (drawing && force && widths != null) {
            // The max is the array length minus one (5 for six widths), so each seek bar step maps
            // to one width.
            widthSeekBarHelper.setMax(widths.length - 1);
            widthSeekBar.setProgress(getToolWidth(selectedTool));
            drawingView.setLineSizeIndex(getToolWidth(selectedTool));
        }
    }

    /**
     * Visibility changes only when the state actually differs. Hiding uses INVISIBLE, so the
     * container keeps its space in the layout.
     */
    private void setWidthSeekBarVisible(boolean visible, boolean animate) {
        if (visible) {
            if (widthSeekBarContainer.getVisibility() != View.VISIBLE) {
                if (animate) {
                    TransitionManager.beginDelayedTransition(widthSeekBarContainer);
                }

                widthSeekBarContainer.setVisibility(View.VISIBLE);
            }
        } else if (widthSeekBarContainer.getVisibility() == View.VISIBLE) {
            if (animate) {
                TransitionManager.beginDelayedTransition(widthSeekBarContainer);
            }

            widthSeekBarContainer.setVisibility(View.INVISIBLE);
        }
    }


    /**
     * A picked color selects the first palette that already contains it. Otherwise the editor
     * opens on the current palette, or on the first palette that is not full if the current one is
     * full or missing. If none is available, a dialog offers to create a palette.
     */
    private void selectColor(final int color) {
        Palette palette = findPaletteWithColor(color);

        if (palette != null) {
            applyPaletteToDrawing(palette, color);
        } else {
            palette = findCurrentPalette();

            if (palette == null || palette.isFull()) {
                palette = findNotFullPalette();
            }

            if (palette != null) {
                openPaletteEditor(palette, color);
            } else {
                showCreatePaletteDialog(color);
            }
        }

    }

    /**
     * The palette id is stored for this drawing, so findCurrentPalette returns this palette on
     * later calls and screens.
     */
    private void applyPaletteToDrawing(Palette palette, int color) {
        AppComponent.setPaletteId(restoreBitmap().getId(), palette.getId());
        selectPalette(palette);
        colorWheelLayout.selectColor(color);
    }

    /**
     * The first -1 entry in the palette's color list is taken as the slot to fill. If there is
     * none, index 0 is used.
     */
    private void openPaletteEditor(Palette palette, int color) {
        List<Integer> colors = palette.getAndroidColors();

        int indexToCreate = 0;
        for (int i = 0; i < colors.size(); i++) {
            if (colors.get(i) == -1) {
                indexToCreate = i;
                break;
            }
        }

        CustomPalette cp = new CustomPalette(
                palette.getId(),
                palette.getTitle(),
                colors
        );

        CreatePaletteActivity.start(getActivity(), cp, palette.getDisplayNo(), indexToCreate, false, color);
    }

    private void showCreatePaletteDialog(final int color) {
        Bundle args = new MyAlertDialog.Builder("create_palette")
                .setPositiveBtnLabel(R.string.btn_ok)
                .setNegativeBtnLabel(R.string.btn_cancel)
                .setGraphic(R.drawable.graphic_brush)
                .setTitle(R.string.custom_palette_create_dialog_no_color_title)
                .setMessage(R.string.custom_palette_create_dialog_no_color_msg)
                .build();
        // The picked color travels in the dialog's arguments so onDialogPositiveBtnClicked can
        // read it back under the same key.
        args.putInt("palette_color", color);
        DialogUtils.show(getChildFragmentManager(), MyAlertDialog.newInstance(args), "create_palette");
    }

    /**
     * Every layout pass recomputes padding and undo/redo margins. Only the first pass can trigger
     * drawing setup, because of drawingInitialized.
     */
    @Override public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        updateImagePadding();
        updateUndoRedoMargins();

        imageLaidOut = true;
        initDrawingIfReady();
    }

    /**
     * In portrait only, the top padding is the top inset dimension and the bottom padding is the
     * bottom inset minus the shadow width, which keeps the image clear of the palette area.
     */
    private void updateImagePadding() {
        // Pad the image so that it stays completely
        // visible with some horizontal padding.
        if (image.getDrawable() != null && !isLandscape) {
            float paddingBottom, paddingTop;
            paddingTop = getResources().getDimension(R.dimen.image_canvas_top_inset);

            int paddingHorizontal = ViewAnimations.getHorizontalPadding(getContext());

            float shadowHeight = getResources().getDimension(R.dimen.shadow_width);
            paddingBottom = ViewAnimations.getBottomInset(getContext()) - (int) shadowHeight;

            image.setPadding(paddingHorizontal, (int) paddingTop, paddingHorizontal, (int) paddingBottom);
        }
    }

    /**
     * Runs from both onLayoutChange and setDrawable, and does its work only once both have
     * happened, for one view lifetime.
     */
    private void initDrawingIfReady() {
        if (imageLaidOut && drawableReady && !drawingInitialized) {
            drawingInitialized = true;

            // Get image and canvas sizes.
            LayerDrawable drawable = (LayerDrawable) image.getDrawable();
            // Layer 2 of the shown LayerDrawable is cast to RoundedBitmapDrawable and its bitmap
            // becomes the drawing canvas, so the drawable's layer structure is a precondition
            // here. Afterwards the image switches to ImageHolder's filled drawable.
            Bitmap canvas = ((RoundedBitmapDrawable) drawable.getDrawable(2)).getBitmap();
            int width = drawable.getIntrinsicWidth();
            int height = drawable.getIntrinsicHeight();


            // Compute image rectangle into ImageView coordinates
            Rect imageBounds = computeImageRect();

            // Init drawing view
            drawingView.init(canvas, width, height, imageBounds);


            // Replace bitmap with filled bitmap.
            image.setImageDrawable(ImageHolder.getInstance().getFilledDrawable());
        }
    }

    /**
     * Computes where the drawable sits inside the padded view at fit scale. For example, a
     * 1000x1200 content area and a 2048x2048 drawable give scale min(0.488, 0.586) = 0.488, so the
     * rect is 1000x1000 from the padded top-left.
     */
    private Rect computeImageRect() {
        Drawable drawable = image.getDrawable();

        // Compute scale
        int actualWidth = image.getWidth() - image.getPaddingLeft() - image.getPaddingRight();
        int actualHeight = image.getHeight() - image.getPaddingTop() - image.getPaddingBottom();
        float scaleX = (float) actualWidth / (float) drawable.getIntrinsicWidth();
        float scaleY = (float) actualHeight / (float) drawable.getIntrinsicHeight();
        float scale = Math.min(scaleX, scaleY);
        // Capping at 1 keeps a small drawable at its own size, matching an image that is not
        // enlarged past its intrinsic size.
        if (scale > 1) {
            scale = 1;
        }

        // Compute image rect
        Rect imageBounds = new Rect();
        imageBounds.left = image.getPaddingLeft();
        imageBounds.top = image.getPaddingTop();
        imageBounds.right = (int) (image.getPaddingLeft() + drawable.getIntrinsicWidth() * scale);
        imageBounds.bottom = (int) (image.getPaddingTop() + drawable.getIntrinsicHeight() * scale);

        return imageBounds;
    }

    /**
     * The parent sets the drawable first, so initDrawingIfReady can read it from the image view.
     */
    @Override public void setDrawable(Drawable drawable) {
        super.setDrawable(drawable);
        drawableReady = true;
        initDrawingIfReady();
    }

    /**
     * Returns the palette whose id matches the one stored for this drawing. If no id matches, it
     * returns the first palette, and null when the list is empty.
     */
    private Palette findCurrentPalette() {
        String drawingID = AppComponent.getPaletteId(restoreBitmap().getId());
        Palette selected = palettes != null && palettes.size() > 0 ? palettes.get(0) : null;

        for (Palette palette : palettes) {
            if (palette.getId().equals(drawingID)) {
                selected = palette;
                Log.d(logTag, "getPalette results = " + palette.getTitle());
                break;
            }
        }

        return selected;
    }

    /**
     * Binds the palette to the wheel and adds its id to the stored set of used palettes. Nothing
     * happens if the views are not bound.
     */
    public void selectPalette(Palette palette) {
        if (colorWheelLayout != null) {
            bindPalette(palette);

            Set<String> palettesSet = (Set<String>) AppComponent.getInstance().usedPalettes().get();
            if (palettesSet == null) {
                palettesSet = new HashSet<>();
            }
            palettesSet.add(palette.getId());

            AppComponent.getInstance().usedPalettes().set(palettesSet);
        }
    }

    /**
     * Gives the wheel's picker id, or an empty string when the view is gone.
     */
    public String getBitmapCache() {
        return colorWheelLayout != null ? colorWheelLayout.getPickerID() : "";
    }

    /**
     * Detaches the presenter and attacher and clears the three setup flags, so a recreated view
     * runs the drawing setup again.
     */
    @Override public void onDestroyView() {
        super.onDestroyView();

        presenter.setView((EditUi) null);

        photoViewAttacher.cleanup();
        photoViewAttacher = null;

        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
            ((View) rootLayout.getParent().getParent()).setBackgroundColor(Color.WHITE);
        }


        imageLaidOut = false;
        drawingInitialized = false;
        drawableReady = false;
    }

    /**
     * The sound statistics are written back to preferences once, when the fragment is destroyed.
     */
    @Override public void onDestroy() {
        super.onDestroy();

        presenter = null;

        //Save sound play stats (times of plays and duration of each)
        AppComponent.getInstance().soundDurations()
                .set(MapUtils.format(soundDurations));
        AppComponent.getInstance().soundPlayCounts()
                .set(MapUtils.format(soundPlayCounts));
    }

    /**
     * The bottom shadow fades in or out instead of being toggled.
     */
    public void setShadowVisible(boolean visible) {
        shadowBottom.animate().alpha(visible ? 1.0f : 0.0f);
    }

    /**
     * Replaces this fragment with the share screen on the back stack, so back returns here. The
     * sound state is stored first so onResume can restart playback.
     */
    public void openShare() {
        //Report the image share
        Item item = restoreBitmap();
        AppboyManager.getInstance().trackImageShared(item.getId());

        ShareUi shareUi = ShareUi.newInstance(item);

        getFragmentManager()
                .beginTransaction()
                .setCustomAnimations(R.anim.fade_in, R.anim.fade_out, R.anim.fade_in, R.anim.fade_out)
                .replace(R.id.fragment_container, shareUi, null)
                .addToBackStack(null)
                .commit();

        AdManager.getInstance().onShareOpened();

        //Store enabled state
        if (player != null) {
            AppComponent.getInstance().soundEnabled().set(player.getPlayWhenReady() && !stopping);
        }

        //Send appboy tracking event
        AppboyManager.getInstance().trackShareOpened();
    }

    /**
     * The tap subject itself is returned, so subscribers see the last fill point at once.
     */
    public BehaviorSubject<Point> getTapSubject() {
        return toolTapSubject;
    }

    /**
     * Each subscription installs a scale-or-drag listener on the attacher, and cancelling removes
     * it. The attacher holds one such listener, so a second subscriber replaces the first.
     */
    public Observable<Float> observeZoom() {
        return Observable.create(new Action1<Emitter<Float>>() {
            @Override public void call(Emitter<Float> floatEmitter) {
                setupZoomEmitter(floatEmitter);
            }

            public void setupZoomEmitter(final Emitter<Float> emitter) {
                photoViewAttacher.setOnScaleOrDragListener(new PhotoViewAttacher.OnScaleOrDragListener() {
                    @Override
                    public void onScaleOrDrag() {
                        emitter.onNext(photoViewAttacher.getScale());
                    }
                });

                emitter.setCancellation(new Cancellable() {
                    @Override
                    public void cancel() throws Exception {
                        photoViewAttacher.setOnScaleOrDragListener(null);
                    }
                });

                // The current scale is emitted at once, so a subscriber knows the zoom without
                // waiting for a gesture.
                emitter.onNext(photoViewAttacher.getScale());
            }
        }, Emitter.BackpressureMode.NONE);
    }

    public Observable<Integer> observeColorChanges() {
        return colorWheelLayout.colorChanges();
    }

    public Observable<Void> undoClicks() {
        return RxView.clicks(undoBtn);
    }

    public Observable<Void> redoClicks() {
        return RxView.clicks(redoBtn);
    }

    public Observable<Void> resetClicks() {
        return resetSubject;
    }

    public Observable<Void> getClearClicks() {
        return clearSubject;
    }

    /**
     * The dialog tag "confirm_reset" is the key onDialogPositiveBtnClicked matches to clear the
     * picture.
     */
    public void showResetDialog() {
        MyAlertDialog dialog = MyAlertDialog.newInstance(
                new MyAlertDialog.Builder("confirm_reset")
                        .setGraphic(R.drawable.graphic_clean)
                        .setTitle(R.string.msg_reset)
                        .setNegativeBtnLabel(R.string.btn_cancel)
                        .setPositiveBtnLabel(R.string.btn_ok)
                        .build()
        );
        DialogUtils.show(getChildFragmentManager(), dialog, "confirm_reset");
    }

    /**
     * Dialogs attached as children send their button callbacks here, and the activity is told a
     * dialog is showing.
     */
    @Override public void onAttachFragment(Fragment fragment) {
        super.onAttachFragment(fragment);

        if (fragment instanceof MyAlertDialog) {
            ((MyAlertDialog) fragment).listener = this;

            BaseActivity activity = (BaseActivity) getActivity();
            activity.setDialogShown(true, "edit_dialog");
        }
    }

    /**
     * "create_palette" starts the editor with a new untitled palette and the picked color.
     * "confirm_reset" resets the image data, then clears strokes and zoom on the main thread.
     */
    @Override public void onDialogPositiveBtnClicked(MyAlertDialog sender, String tag) {
        switch (tag) {
            case "create_palette":
                int color = sender.getArguments().getInt("palette_color");
                CustomPalette cp = new CustomPalette(null, getString(R.string.custom_palette_default_title));
                CreatePaletteActivity.start(getActivity(), cp, null, 0, false, color);
                break;

            case "confirm_reset":
                ImageManager.getInstance()
                        .reset()
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Action0() {
                            // The drawing view is cleared only while resumed, because it may be
                            // paused or gone when the reset completes.
                            @Override public void call() {
                                if (isResumed() && drawingView != null) {
                                    drawingView.clear();
                                }

                                resetZoom();
                            }
                        });
                break;
        }
    }

    @Override public void onDialogNegativeBtnClicked(MyAlertDialog sender, String tag) {
    }

    @Override public void onDialogShown(MyAlertDialog sender, String tag) {
        BaseActivity activity = (BaseActivity) getActivity();
        activity.setDialogShown(true, "edit_dialog");
    }

    @Override public void onDialogHidden(MyAlertDialog sender, String tag) {
        BaseActivity activity = (BaseActivity) getActivity();
        activity.setDialogShown(false, "edit_dialog");
    }

    /** After ConfirmResetDialog's reset: the picture is shown cleared, as after the reset alert. */
    void onDrawingReset() {
        if (isResumed() && drawingView != null) {
            drawingView.clear();
        }
        // The image view is redrawn so the reset picture shows even when the drawing view is not
        // cleared.
        image.invalidate();
        resetZoom();
    }

    /**
     * Scale 1 is the fit-to-view zoom, animated back.
     */
    public void resetZoom() {
        if (photoViewAttacher != null) {
            photoViewAttacher.setScale(1.0f, true);
        }
    }

    public Observable<Void> getShareClicks() {
        return shareSubject;
    }

    /**
     * Bit 1 enables undo and bit 2 enables redo. For example, flags 3 enables both and flags 2
     * enables only redo. Disabled buttons are dimmed to half alpha.
     */
    public void updateUndoRedo(int flags) {
        boolean isUndo = (flags & 1) == 1;
        boolean isRedo = (flags & 2) == 2;

        undoBtn.animate().alpha(isUndo ? 1.0f : 0.5f);
        undoBtn.setEnabled(isUndo);

        redoBtn.animate().alpha(isRedo ? 1.0f : 0.5f);
        redoBtn.setEnabled(isRedo);
    }

    /**
     * Animates the wheel to the screen center while the content fades out, then starts the
     * palettes activity with this drawing's id and current palette. Nothing happens if no palette
     * is loaded.
     */
    private void openPalettesScreen() {
        Log.d(logTag, "transitionOutAnimation()");
        final Palette palette = findCurrentPalette();

        if (palette != null) {
            // The resting y is recorded only the first time, so later calls do not save the
            // centered position.
            if (colorWheelY == 0) {
                colorWheelY = colorWheelLayout.getY();
            }


            float y = getCenterY();

            ObjectAnimator animColorWheel = ObjectAnimator.ofFloat(colorWheelLayout, "y", y);
            animColorWheel.setInterpolator(new AccelerateDecelerateInterpolator());

            ObjectAnimator contentLayoutAnim = ObjectAnimator.ofFloat(contentLayout, "alpha", 1.0f, 0f);

            List<Animator> animations = new ArrayList<>();
            animations.add(animColorWheel);
            animations.add(contentLayoutAnim);

            // The wheel's own color animations run in the same set, so all end together after 300
            // ms.
            List<Animator> colorsAnimations = colorWheelLayout.getColorAnimations(0);
            animations.addAll(colorsAnimations);

            final Intent intent = new Intent(getContext(), PalettesActivity.class);
            intent.putExtra("drawingID", colorWheelLayout.getPickerID());
            intent.putExtra("paletteExtra", Parcels.wrap(Preconditions.checkNotNull(palette).toContentPalette()));

            //Store enabled state
            if (player != null) {
                AppComponent.getInstance().soundEnabled()
                        .set(player.getPlayWhenReady() && !stopping);
            }


            AnimatorSet animSet = new AnimatorSet();
            animSet.playTogether(animations);
            animSet.setDuration(300);
            animSet.addListener(new Animator.AnimatorListener() {
                @Override public void onAnimationStart(Animator animation) {
                }

                @Override public void onAnimationCancel(Animator animation) {
                }

                @Override public void onAnimationRepeat(Animator animation) {
                }

                @Override public void onAnimationEnd(Animator animation) {
                    if (getActivity() != null) {
                        // The activity is started only after the animation, and only while the
                        // fragment is still attached.
                        getActivity().startActivityForResult(intent, 5);
                    }

                }
            });

            animSet.start();

            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
                ((View) rootLayout.getParent().getParent()).setBackgroundColor(Color.WHITE);
            }
        }
    }

    public void resetPalette() {
        Log.d(logTag, "resetPalette()");
    }

    /**
     * Centers the palette vertically, then moves it up by half the action bar, plus half the ad
     * banner when ads can show. For example, root 1800 and palette 300 give 750; with an action
     * bar of 56 and a banner of 50 it becomes 697.
     */
    public int getCenterY() {
        float centerY = ((rootLayout.getHeight() - paletteHeight) / 2.0f);
        float adBannerHeight = getResources().getDimension(R.dimen.ad_banner_height);
        float actionBarHeight = getResources().getDimension(R.dimen.action_bar_height);

        //Reducing margin if there is no ads
        if ((Boolean) AppComponent.getInstance().premium().get() || !ConnectivityChecker.getInstance().isConnected()) {
            centerY -= (int) (actionBarHeight / 2);
        } else {
            centerY -= (int) ((adBannerHeight + actionBarHeight) / 2);
        }

        Log.d(logTag, "getCenterLocation = " + centerY);
        return (int) centerY;
    }

    /**
     * The docked wheel position is the root height minus the palette height and the offset
     * dimension. It is 0 or negative before the root is laid out.
     */
    public int getPaletteOffset() {
        float topMarginInDp = getResources().getDimension(R.dimen.palette_edit_offset);
        float y = rootLayout.getHeight() - paletteHeight - topMarginInDp;

        return (int) y;
    }

    /**
     * The wheel is told the new height only when it changed.
     */
    public void updatePaletteHeight() {
        int newHeight = ViewAnimations.getPaletteHeight(getContext());

        if (newHeight != paletteHeight) {
            paletteHeight = newHeight;
            colorWheelLayout.setPaletteHeight(newHeight);
        }
    }

    private void updateUndoRedoMargins() {
        int actionBarHeight = ViewAnimations.getPaletteHeight(getContext());
        Display display = ((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int width = size.x;

        // Use half of the remaining width to place the undo and redo buttons.
        int restWidth = (width - actionBarHeight) / 2;
        int shadowInset = (int) getResources().getDimension(R.dimen.shadow_width);

        int undoBtnWidth = (int) getContext().getResources().getDimension(R.dimen.undo_redo_width);
        // The buttons sit centered in the side space left by the palette. For example, width 1080
        // and palette 300 give restWidth 390, and with a 100 px button and 10 px shadow the margin
        // is 150.
        int undoRightMargin = (restWidth - undoBtnWidth + shadowInset) / 2;
        Log.d(logTag, "updateMarginsForUndoRedo undoBtnWidth = " + undoBtnWidth);
        Log.d(logTag, "updateMarginsForUndoRedo newMargin = " + undoRightMargin);

        FrameLayout.LayoutParams undoLayout = (FrameLayout.LayoutParams) undoBtn.getLayoutParams();
        // Undo gets a left margin and redo the same right margin, so they mirror each other. The
        // params are changed in place.
        undoLayout.setMargins(undoRightMargin, 0, 0, 0);

        FrameLayout.LayoutParams redoLayout = (FrameLayout.LayoutParams) redoBtn.getLayoutParams();
        redoLayout.setMargins(0, 0, undoRightMargin, 0);
    }

    /**
     * Copies the palette's colors, display number and localized title into the wheel.
     */
    private void bindPalette(Palette palette) {
        colorWheelLayout.setColorList(palette.getAndroidColors());
        colorWheelLayout.setPickerNumber(palette.getDisplayNo());
        colorWheelLayout.setPickerTitle(palette.getLocTitle());
    }

    /**
     * Checks palettes in list order, so a color found in several palettes selects the first one.
     */
    private Palette findPaletteWithColor(int color) {

        for (Palette palette : palettes) {

            for (Integer c : palette.getAndroidColors()) {
                if (c == color) {
                    Log.d(logTag, "Found exiting palette for color = " + color + " with id=" + palette.getId());
                    return palette;
                }
            }
        }

        Log.d(logTag, "Failed to found exiting palette for color = " + color);
        return null;
    }

    private Palette findNotFullPalette() {
        for (Palette palette : palettes) {
            if (!palette.isFull()) {
                Log.d(logTag, "Found not full palette");
                return palette;
            }
        }

        Log.d(logTag, "Failed to found not full palette");
        return null;
    }

    /**
     * Menu item 0 is taken to be the sound item, and its icon shows music on or off.
     */
    public void updateMusicIcon(boolean playing) {

        if (optionsMenu != null && optionsMenu.getItem(0) != null) {
            optionsMenu.getItem(0).setIcon(playing ? getResources().
                    getDrawable(R.drawable.ic_music) : getResources().
                    getDrawable(R.drawable.ic_no_music));
        }
    }

    /**
     * Returns null until the canvas has been set up for the current view.
     */
    public DrawingInfo getDrawingInfo() {
        return !drawingInitialized ? null : drawingView.getDrawingInfo();
    }

    //Relaxing sounds methods
    private void toggleSound() {
        // While playing, it starts a fade-out that stops playback at the end. Otherwise it starts
        // from volume step 0 and fades in. Nothing happens while the player is released.
        if (player != null) {
            if (this.player.getPlayWhenReady()) {

                setStopping(true);
                startFadeOutTimer();
                updateMusicIcon(false);

                AppboyManager.getInstance().trackSoundStopped(
                        AppComponent.getInstance().selectedSound()
                                .get());
            } else {
                // Volume is set to step 0 before playWhenReady, so the sound starts silent instead
                // of at full volume.
                this.soundProgress = initialSoundStep;
                applyVolume();
                this.player.setPlayWhenReady(true);
                this.playStartTime = System.currentTimeMillis();

                setPlaying(true);
                startFadeInTimer();

                //Change music icon
                updateMusicIcon(true);

                if (!AppComponent.getInstance().soundPlayed()
                        .get()) {
                    AppComponent.getInstance().soundPlayed()
                            .set(true);
                }

                //Report the played sound
                Events.logBackgroundSoundStart(getContext(), AppComponent
                        .getInstance().selectedSound()
                        .get());
                AppComponent.getInstance().soundStartTime().set(System.currentTimeMillis());

                //Count changes of the played sound
                String soundName = AppComponent.getInstance().selectedSound().get();
                // The change counter grows only when the selected sound differs from the last one
                // played. For example, playing the same sound twice counts once.
                if (!soundName.equals(AppComponent.getInstance().lastSound().get())) {
                    AppComponent.getInstance().lastSound().set(soundName);
                    int playsTimes = AppComponent.getInstance().soundChangeCount().get() + 1;
                    AppComponent.getInstance().soundChangeCount().set(playsTimes);
                }
            }
        }
    }

    public void setExiting(boolean exiting) {
        this.exiting = exiting;
    }

    /**
     * Builds a new looping player for the selected sound, releasing any old one. Sound id "0"
     * plays the bundled asset, and any other id plays the matching file under the app's files
     * directory.
     */
    private void preparePlayer(boolean playWhenReady) {
        String dataSoundId = AppComponent.getInstance().selectedSound().get();

        setExiting(false);

        if (this.player != null) {
            this.player.release();
            this.player = null;
        }

        // Create a default track selector
        DefaultBandwidthMeter trackSelectionBandwidthMeter = new DefaultBandwidthMeter();
        DefaultExtractorsFactory extractorsFactory = new DefaultExtractorsFactory();
        AdaptiveTrackSelection.Factory trackSelectionFactory = new AdaptiveTrackSelection.Factory(trackSelectionBandwidthMeter);
        DefaultTrackSelector trackSelector = new DefaultTrackSelector(trackSelectionFactory);

        DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();

        // Produces DataSource instances through which media data is loaded.
        DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(getContext(),
                Util.getUserAgent(getContext(),
                        "ColoringBook"), bandwidthMeter);

        // Create the source
        Uri uri;
        if (dataSoundId.equals("0")) {
            uri = Uri.parse("file:///android_asset/sounds/Harp.mp3");
        } else {
            uri = Uri.parse(App.getInstance().getApplicationContext().getFilesDir().getPath()
                    + File.separator + "RelaxingSounds"
                    + File.separator + dataSoundId + ".mp3");
        }

        ExtractorMediaSource mediaSource = new ExtractorMediaSource(uri, dataSourceFactory,
                extractorsFactory, null, null);
        //Looping player
        LoopingMediaSource loopingSource = new LoopingMediaSource(mediaSource);

        this.player = ExoPlayerFactory.newSimpleInstance(this.getContext(), trackSelector);

        this.player.prepare(loopingSource);

        // Auto-start follows the same steps as toggleSound (start time, fade-in, icon) but leaves
        // the play and change counters alone.
        if (playWhenReady) {
            this.player.setPlayWhenReady(true);
            this.playStartTime = System.currentTimeMillis();
            AppComponent.getInstance().soundStartTime().set(System.currentTimeMillis());
            setPlaying(true);
            startFadeInTimer();

            //Change music icon
            updateMusicIcon(true);
        }
    }

    /**
     * Runs only during a fade-in with no timer active. Each tick raises the step by one every 5 ms
     * (500 / 100), so a fade from step 0 has 100 ticks over 500 ms.
     */
    private void startFadeInTimer() {
        if (!playing || fadeInTimer != null || fadeOutTimer != null) {
            return;
        }

        long tickInterval = fadeInDuration / 100;
        final int amountToFadeIn = (100 - soundProgress) / 1;

        if (amountToFadeIn == 0) {
            return;
        }

        // The total covers only the remaining steps. For example, from step 40 it runs 60 ticks,
        // 300 ms.
        final long totalMillis = amountToFadeIn * tickInterval;

        fadeInTimer = new CountDownTimer(totalMillis, tickInterval) {
            @Override
            public void onTick(long millisUntilFinished) {
                soundProgress = soundProgress + (defaultSoundStep);
                if (soundProgress > 100) {
                    soundProgress = 100;
                }
                applyVolume();
            }

            @Override
            public void onFinish() {
                soundProgress = 100;
                applyVolume();
                // At the end the volume is set to full and the timer cleared, and playing is
                // reset, so playing only marks an active fade-in.
                fadeInTimer = null;
                setPlaying(false);
            }
        }.start();
    }

    private void cancelFadeOutTimer() {
        if (fadeOutTimer != null) {
            fadeOutTimer.cancel();
            fadeOutTimer = null;
        }
    }

    private void cancelFadeInTimer() {
        if (fadeInTimer != null) {
            fadeInTimer.cancel();
            fadeInTimer = null;
        }
    }

    /**
     * The fade-out always lasts 1500 ms and splits it into one tick per remaining step. For
     * example, from step 100 each tick is 15 ms and lowers the step by one.
     */
    private void startFadeOutTimer() {
        if (!stopping || fadeOutTimer != null) {
            return;
        }

        cancelFadeInTimer();

        final int amountToFadeOut = (soundProgress + 0) / 1;

        if (amountToFadeOut == 0) {
            return;
        }

        final long tickInterval = fadeOutDuration / amountToFadeOut;
        final long totalMillis = 1500;

        fadeOutTimer = new CountDownTimer(totalMillis, tickInterval) {
            @Override
            public void onTick(long millisUntilFinished) {
                soundProgress = soundProgress - (defaultSoundStep);
                if (soundProgress <= 0) {
                    soundProgress = 0;
                }
                applyVolume();
            }

            @Override
            public void onFinish() {
                soundProgress = 0;
                applyVolume();
                fadeOutTimer = null;

                // Playback is stopped and reported only after the fade reaches zero, and stopping
                // is then cleared so the next toggle starts a fade-in.
                stopPlayback(true);
                setStopping(false);
            }
        }.start();
    }

    /**
     * Pauses the player and adds this play to the stored counts and durations. The logged duration
     * in seconds is measured from the stored sound start time. A pause by the user is always
     * logged, while other stops are logged only when exiting is set.
     */
    private void stopPlayback(boolean pausedByStop) {
        this.player.setPlayWhenReady(false);

        reportSoundPlayed(AppComponent
                .getInstance().selectedSound()
                .get());
        // Report sound duration (in seconds)
        long soundDuration = TimeUnit.MILLISECONDS.toSeconds(System.currentTimeMillis() -
                AppComponent.getInstance().soundStartTime().get());
        if (pausedByStop) {
            Events.logBackgroundSoundEnd(getContext(), "Pause", soundDuration);
        } else {
            if (exiting) {
                Events.logBackgroundSoundEnd(getContext(), "Exit from Edit", soundDuration);
            }
        }
    }

    /**
     * Does nothing once the player is released, which can happen while a timer is still finishing.
     */
    private void applyVolume() {
        if (player != null) {
            final float volume = VolumeUtils.toVolume(soundProgress);
            player.setVolume(volume);
        }
    }

    public void setPlaying(boolean playing) {
        this.playing = playing;
    }

    public void setStopping(boolean stopping) {
        this.stopping = stopping;
    }

    /**
     * Draws a stroke on the canvas with history recorded, so it can be undone. The method below
     * applies it without history.
     */
    public Stroke applyStroke(final Stroke stroke) {
        return drawingView.applyStroke(stroke, true);
    }

    public Stroke applyStrokeNoHistory(final Stroke stroke) {
        return drawingView.applyStroke(stroke, false);
    }

    /**
     * Each finished stroke from the drawing view is passed to the presenter.
     */
    @Override public void onStroke(final Stroke stroke) {
        presenter.addStroke(stroke);
    }

    /**
     * A missing or empty saved array gets one entry per tool, each set to width index 3.
     */
    private void restoreToolWidths(Bundle savedInstanceState) {
        if (null != savedInstanceState) {
            toolWidths = savedInstanceState.getIntArray("tool_width");
        }

        if (null == toolWidths || toolWidths.length == 0) {
            toolWidths = new int[tools.length];

            for (int i = 0; i < toolWidths.length; i++) {
                toolWidths[i] = 3;
            }
        }
    }

    /**
     * A saved state without the key yields -1, which falls back to the fill tool like a first
     * start.
     */
    private void restoreTool(Bundle savedInstanceState) {
        if (null != savedInstanceState) {
            selectedTool = savedInstanceState.getInt("tool", -1);
        }

        if (selectedTool == -1) {
            selectedTool = 3;
        }
    }

    private int getToolWidth(int tool) {
        return toolWidths[tool];
    }

    private void setToolWidth(int tool, int width) {
        toolWidths[tool] = width;
    }

    /**
     * Takes the drawing layer's color first. A fully transparent value 0 falls back to the
     * picture's color, and a partly transparent stroke is blended over the picture's color, with
     * white where the picture itself is transparent.
     */
    private int pickColorAt(float x, float y, RectF displayRect) {
        int color = drawingView.getColorAt(x, y);

        if (color == 0) {
            color = getColorAtPoint(x, y, displayRect);
        } else if (Color.alpha(color) < 255) {
            int pictureColor = getColorAtPoint(x, y, displayRect);

            if (pictureColor == 0) {
                //transparent color point
                pictureColor = Color.WHITE;
            }
            color = ColorUtils.compositeColors(color, pictureColor);
        }

        return color;
    }

    /**
     * Maps view coordinates to drawable coordinates the same way as the fill tap, then asks the
     * presenter for the picture's color at that point.
     */
    private int getColorAtPoint(float x, float y, RectF displayRect) {
        Rect imageBounds = image.getDrawable().getBounds();

        float left = displayRect.left + image.getPaddingLeft();
        float top = displayRect.top + image.getPaddingTop();
        float xImage = (-left + x) * imageBounds.width() / displayRect.width();
        float yImage = (-top + y) * imageBounds.height() / displayRect.height();

        Point point = new Point(
                Math.round(xImage),
                Math.round(yImage)
        );

        return presenter.getColorAt(point);
    }

    /**
     * A point counts as inside only strictly past the padded top-left corner and less than the
     * shown width and height from it.
     */
    private boolean isInsideImage(float x, float y, RectF displayRect) {
        float left = displayRect.left + image.getPaddingLeft();
        float top = displayRect.top + image.getPaddingTop();

        return x > left && y > top && (x - left < displayRect.width()) && (y - top < displayRect.height());
    }

    /**
     * Increases the sound's play count by one and adds the milliseconds since playStartTime to its
     * stored total. For example, a stored count "2" becomes "3".
     */
    public void reportSoundPlayed(final String id) {
        final String playsCount = soundPlayCounts.get(id);
        int playsTimes = !TextUtils.isEmpty(playsCount) ? Integer.valueOf(playsCount) : 0;
        playsTimes += 1;
        soundPlayCounts.put(id, String.valueOf(playsTimes));

        final String duration = soundDurations.get(id);
        long millis = System.currentTimeMillis() - playStartTime;
        // An empty or missing entry starts the total at zero, and otherwise the stored
        // milliseconds are parsed and added.
        if (!TextUtils.isEmpty(duration)) {
            millis += Integer.valueOf(duration);
        }
        soundDurations.put(id, String.valueOf(millis));

        Timber.d("reportSoundsStats %s playCounts: %s, durations: %s",
                id, MapUtils.format(soundPlayCounts), MapUtils.format(soundDurations));
    }

}
