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
import android.support.v4.app.Fragment;
import android.support.v4.g.n;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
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
import com.brivirel.coloring_book.MyApplication;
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
import com.google.android.exoplayer2.g_2;
import com.google.android.exoplayer2.h.k;
import com.google.android.exoplayer2.h.m;
import com.google.android.exoplayer2.i.u;
import com.google.android.exoplayer2.s;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

public class EditUi extends AbstractImageUi implements View.OnLayoutChangeListener, SeekBar.OnSeekBarChangeListener, MyAlertDialog.Listener, DrawingView.HistoryCallback, OnFloatingActionMenuSelectedListener {

    private static final float[] markerWidths = new float[]{3.5f, 9f, 18f, 25f, 32f, 40f};
    private static final float[] pencilWidths = new float[]{3.5f, 4.5f, 6f, 8f, 9f, 10f};
    private static final float[] eraserWidths = new float[]{3.5f, 9f, 18f, 25f, 32f, 40f};

    private static final Tool[] tools = new Tool[]{
            new Tool(0, 0.4f, R.drawable.marker_shadow, markerWidths),
            new Tool(1, 1f, R.drawable.texture_pen, pencilWidths),
            new Tool(2, 0f, R.drawable.texture_pen, eraserWidths)
    };
    private static final String logTag = EditUi.class.getSimpleName();

    @BindBool boolean isTablet;
    @BindBool boolean isLandscape;

    @BindDimen float maximumScale;

    private boolean drawableReady;

    DrawingView drawingView;

    @BindView FrameLayout drawingViewContainer;
    @BindView RelativeLayout contentLayout;
    @BindView ColorPicker colorWheelLayout;
    @BindView LongPressColorPickerView longPressColorView;

    @BindView View shadowBottom;
    @BindView ImageView redoBtn;
    @BindView ImageView undoBtn;
    @BindView FrameLayout rootLayout;

    @BindView FloatingActionMenu toolMenu;
    @BindView FloatingActionToggleButton toolMenuBtn;
    @BindView FadingBackgroundView toolMenuFading;
    @BindView ViewGroup widthSeekBarContainer;
    @BindView SeekBar widthSeekBar;

    private boolean imageLaidOut;
    private boolean drawingInitialized;

    private EditPresenter presenter;

    private uk.co.senab.photoview.d_2 photoViewAttacher;
    private WidthSeekBarHelper widthSeekBarHelper;

    private s player;
    private int soundProgress = 0;
    private final int progressMax = 100;
    private final long fadeInDuration = 500;  //in mS
    private final long fadeOutDuration = 1500;  //in mS
    private final int defaultSoundStep = 1;
    private final int initialSoundStep = 0;

    private CountDownTimer fadeInTimer;
    private CountDownTimer fadeOutTimer;
    private boolean playing;
    private boolean stopping;
    private boolean exiting = false;

    private Map<String, String> soundPlayCounts = new HashMap<>();
    private Map<String, String> soundDurations = new HashMap<>();
    private long playStartTime = -1;

    private int[] toolWidths;

    private Menu optionsMenu;

    private List<Palette> palettes = new ArrayList<>(25);
    private rx.j.b_2 subscriptions = null;

    private rx.i.a_2<Point> toolTapSubject = rx.i.a_2.c(new Point(-1, -1));
    private rx.i.b_2<Void> resetSubject = rx.i.b_2.r();
    private rx.i.b_2<Void> shareSubject = rx.i.b_2.r();
    private rx.i.b_2<Void> clearSubject = rx.i.b_2.r();
    private com.brivirel.coloring_book.edit.TouchHandler touchHandler;
    private float colorWheelY = 0;
    private int paletteHeight = 0;
    private int selectedColor = 0;
    private int selectedTool = 3;
    private n<Drawable> iconCache = new n<>(4);

    private boolean soundEnabled = false;

    public static EditUi newInstance(Item item) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("image", item);
        EditUi ui = new EditUi();
        ui.setArguments(bundle);
        return ui;
    }

    public Item restoreBitmap() {
        Bundle args = getArguments();
        return Preconditions.checkNotNull(args.getParcelable("image"));
    }

    @Override protected String getCacheKey() {
        return null;
    }

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setHasOptionsMenu(true);

        ImageManager.getInstance()
                .setItem(restoreBitmap())
                .load();

        restoreTool(savedInstanceState);
        restoreToolWidths(savedInstanceState);

        presenter = new EditPresenter(ImageManager.getInstance());

        if (savedInstanceState == null) {
            AppComponent.getInstance().soundEnabled()
                    .set(false);
        }

        //Restore Sound play stats
        this.soundPlayCounts = MapUtils.parse((String) AppComponent
                .getInstance().soundPlayCounts().get());

        this.soundDurations = MapUtils.parse((String) AppComponent
                .getInstance().soundDurations().get());

        if (soundPlayCounts == null || soundDurations == null) {
            soundPlayCounts = new HashMap<>();
            soundDurations = new HashMap<>();
        }
    }


    @Override public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.edit, menu);
        optionsMenu = menu;
    }

    @Override public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);

        //Update the sound icon for the current playback state
        if (player != null) {
            updateMusicIcon(player.b());
        }
    }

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

    @Override public void onResume() {
        super.onResume();

        resetPalette2();

        //Check if sound was enabled before
        this.soundEnabled = (Boolean) AppComponent.getInstance().soundEnabled().get();

        preparePlayer(soundEnabled);

        AppComponent.getInstance().soundEnabled()
                .set(false);

        colorWheelLayout.setPickerID(restoreBitmap().getId());

        if (subscriptions == null) {
            subscriptions = new rx.j.b_2();
        }

        subscriptions.a(CBDataManager.getInstance()
                .getPalettes()
                .a(new rx.c.b_2<List<Palette>>() {
                    @Override public void call(List<Palette> palettes1) {
                        setPalettes(palettes1);
                    }

                    public void setPalettes(List<Palette> paletteList) {
                        palettes = paletteList;
                        bindPalette(findCurrentPalette());
                    }
                }, new rx.c.b_2<Throwable>() {
                    @Override public void call(Throwable throwable) {
                        handleError(throwable);
                    }

                    public void handleError(Throwable throwable) {
                        Log.w(logTag, throwable.getMessage(), throwable);
                    }
                }));

        subscriptions.a(
                colorWheelLayout.titleClicks()
                        .c(new rx.c.b_2<String>() {
                            @Override public void call(String title) {
                                onColorWheelClick(title);
                            }

                            public void onColorWheelClick(String title) {
                                openPalettesScreen();
                            }
                        })
        );

        subscriptions.a(
                colorWheelLayout.colorChanges()
                        .c(new rx.c.b_2<Integer>() {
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
                                }

                                drawingView.setColor(selectedColor);
                            }
                        })
        );

        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
            ((View) rootLayout.getParent().getParent()).setBackgroundColor(presenter.getColorAt(new Point(0, 0)));
        }

        paletteHeight = (int) getResources().getDimension(R.dimen.palette_selected);

        updatePaletteHeight();

        if (getPaletteOffset() > 0 && (colorWheelLayout.getY() != getPaletteOffset())) {
            colorWheelLayout.setY(getPaletteOffset());
            colorWheelLayout.refresh();
        }
        // To remove white screen at first launch of palette selection. Colored wheel would be visible
        contentLayout.setAlpha(1f);

        updateUndoRedoMargins();

        drawingView.onResume();

        presenter.start();
    }

    @Override public void onPause() {
        super.onPause();

        presenter.stop();

        if (subscriptions != null) {
            subscriptions.unsubscribe();
            subscriptions = null;
        }

        //Store enabled state
        if (player.b() && !stopping) {
            AppComponent.getInstance().soundEnabled()
                    .set(true);
        }


        drawingView.onPause();
        //Stop playing sounds
        if (player != null || playing || stopping) {
            if (playing) {
                cancelFadeInTimer();
            }
            if (stopping) {
                cancelFadeOutTimer();
            }
            if (player.b()) {
                stopPlayback(false);
            }

            player.e();
            player = null;
            updateMusicIcon(false);
        }
    }

    @Override public void onStop() {
        super.onStop();

        toolMenuBtn.toggleOff();
    }


    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.edit, container, false);
    }

    @Override public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.a(this, view);

        setTitle("");

        ImageView.ScaleType currentScaleType = image.getScaleType();

        photoViewAttacher = new uk.co.senab.photoview.d_2(image);
        photoViewAttacher.e(maximumScale);
        photoViewAttacher.a(currentScaleType);

        image.addOnLayoutChangeListener(this);

        shadowBottom.setAlpha(0);

        redoBtn.setAlpha(0.5f);
        redoBtn.setEnabled(false);

        undoBtn.setAlpha(0.5f);
        undoBtn.setEnabled(false);

        presenter.setView(this);

        Palette palette = findCurrentPalette();
        if (palette != null) {
            bindPalette(palette);
        }

        drawingView = new DrawingView(getContext(), tools);
        drawingView.setHistoryCallback(this);
        drawingViewContainer.addView(drawingView, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT
        ));

        touchHandler = new com.brivirel.coloring_book.edit.TouchHandler(drawingView);
        photoViewAttacher.a(touchHandler);

        photoViewAttacher.a(new View.OnLongClickListener() {
            @Override public boolean onLongClick(View v) {
                Log.d(logTag, "onLongClickListener called");
                int longPressColorViewRadius = longPressColorView.getWidth() / 2;
                float x = longPressColorView.getX() - longPressColorViewRadius;
                float y = longPressColorView.getY() + longPressColorViewRadius;

                RectF displayRect = photoViewAttacher.b();
                boolean isOpaque = isInsideImage(x, y, displayRect);

                longPressColorView.setVisibility(isOpaque ? View.VISIBLE : View.INVISIBLE);

                AppComponent.getInstance().longPressCounter().set(0);

                return false;
            }
        });


        photoViewAttacher.a(new uk.co.senab.photoview.d_2.d_3() {
            @Override public void a(View view, float x, float y) {
                if (x < 0 || y < 0) {
                    return;
                }

                int longPressColorViewRadius = longPressColorView.getWidth() / 2;
                longPressColorView.setX(x - longPressColorViewRadius);
                longPressColorView.setY(y - longPressColorViewRadius);

                RectF displayRect = photoViewAttacher.b();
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

            @Override public void b(View view, float x, float y) {
                Log.d(logTag, "onLongPressCompleted x = " + x + ", y = " + y);

                longPressColorView.setVisibility(View.GONE);

                if (x < 0 || y < 0) {
                    return;
                }

                RectF displayRect = photoViewAttacher.b();
                boolean isOpaque = isInsideImage(x, y, displayRect);

                if (isOpaque) {
                    int color = pickColorAt(x, y, displayRect);
                    if (color != -1) {
                        selectColor(color);
                    }
                }
            }
        });



        photoViewAttacher.a(new uk.co.senab.photoview.d_2.i() {
            @Override
            public void a(View view, float tapX, float tapY) {
                if (touchHandler.isDrawingEnabled()) {
                    return;
                }

                RectF displayRect = photoViewAttacher.b();
                if (null != displayRect) {


                    Log.d(logTag, "setOnViewTapListener tapX = " + tapX + " tapY = " + tapY);
                    Log.d(logTag, "setOnViewTapListener displayRect.width = " + displayRect.width() + " displayRect.height = " + displayRect.height());

                    float left = displayRect.left + image.getPaddingLeft();
                    float top = displayRect.top + image.getPaddingTop();

                    Log.d(logTag, "setOnViewTapListener left = " + left + " top = " + top);

                    if (tapX > left && tapY > top && (tapX - left < displayRect.width()) && (tapY - top < displayRect.height())) {


                        Rect imageBounds = image.getDrawable().getBounds();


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

    private void initToolMenu() {
        widthSeekBarHelper = new WidthSeekBarHelper();
        widthSeekBarHelper.attach(widthSeekBar);

        widthSeekBar.setOnSeekBarChangeListener(this);
        updateTool(false, true);

        toolMenu.setFadingBackgroundView(toolMenuFading);
        toolMenu.setOnFloatingActionMenuSelectedListener(this);
    }

    @Override public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("tool", selectedTool);
        outState.putIntArray("tool_width", toolWidths);
    }

    @Override public void onFloatingActionMenuSelected(FloatingActionButton fab) {
        if (fab.getId() == R.id.fabMenuToggle) {
            if (toolMenuBtn.isToggleOn()) {
                updateTool(true, false);
            } else {
                setWidthSeekBarVisible(false, true);
            }

            return;
        }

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
        Events.sendToolSelected(getContext(), getToolName(selectedTool));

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

    @Override public void onStopTrackingTouch(SeekBar seekBar) {
        // Report each width change
        final int oldToolWidth = getToolWidth(selectedTool);
        final int newToolWidth = seekBar.getProgress();

        setToolWidth(selectedTool, newToolWidth);
        drawingView.setLineSizeIndex(getToolWidth(selectedTool));

        if (oldToolWidth != newToolWidth) {
            Events.sendToolWidthChanged(getContext(), getToolName(selectedTool), getToolWidth(selectedTool) + 1);
        }
    }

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

        if (drawing) {
            drawingView.setTool(selectedTool);
            photoViewAttacher.c(true);
            touchHandler.setDrawingEnabled(true);
        } else {
            photoViewAttacher.c(false);
            touchHandler.setDrawingEnabled(false);
        }

        Drawable icon = iconCache.a(iconId);
        if (icon == null) {
            icon = android.support.v4.content.a.b_2.a(getResources(), iconId, null);
            icon = android.support.v4.a.a.a_2.g(icon.mutate().getConstantState().newDrawable());
            android.support.v4.a.a.a_2.a(
                    icon,
                    android.support.v4.content.a.b_2.b(getResources(), R.color.fab_menu_icon, null)
            );

            iconCache.b(iconId, icon);
        }

        toolMenuBtn.changeIcon(icon);
        setWidthSeekBarVisible(drawing, animate);

        // Update seek bar only when selecting new tool
        if (drawing && force && widths != null) {
            widthSeekBarHelper.setMax(widths.length - 1);
            widthSeekBar.setProgress(getToolWidth(selectedTool));
            drawingView.setLineSizeIndex(getToolWidth(selectedTool));
        }
    }

    private void setWidthSeekBarVisible(boolean visible, boolean animate) {
        if (visible) {
            if (widthSeekBarContainer.getVisibility() != View.VISIBLE) {
                if (animate) {
                    com.transitionseverywhere.i.a(widthSeekBarContainer);
                }

                widthSeekBarContainer.setVisibility(View.VISIBLE);
            }
        } else if (widthSeekBarContainer.getVisibility() == View.VISIBLE) {
            if (animate) {
                com.transitionseverywhere.i.a(widthSeekBarContainer);
            }

            widthSeekBarContainer.setVisibility(View.INVISIBLE);
        }
    }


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

    private void applyPaletteToDrawing(Palette palette, int color) {
        AppComponent.setPaletteId(restoreBitmap().getId(), palette.getId());
        selectPalette(palette);
        colorWheelLayout.selectColor(color);
    }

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
                .setPositiveButton(R.string.btn_ok)
                .setNegativeButton(R.string.btn_cancel)
                .setIcon(R.drawable.graphic_brush)
                .setTitle(R.string.custom_palette_create_dialog_no_color_title)
                .setMessage(R.string.custom_palette_create_dialog_no_color_msg)
                .build();
        args.putInt("palette_color", color);
        DialogUtils.show(getChildFragmentManager(), MyAlertDialog.newInstance(args), "create_palette");
    }

    @Override public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        updateImagePadding();
        updateUndoRedoMargins();

        imageLaidOut = true;
        initDrawingIfReady();
    }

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

    private void initDrawingIfReady() {
        if (imageLaidOut && drawableReady && !drawingInitialized) {
            drawingInitialized = true;

            // Get image and canvas sizes.
            LayerDrawable drawable = (LayerDrawable) image.getDrawable();
            Bitmap canvas = ((android.support.v4.a.a.f_2) drawable.getDrawable(2)).a();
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

    private Rect computeImageRect() {
        Drawable drawable = image.getDrawable();

        // Compute scale
        int actualWidth = image.getWidth() - image.getPaddingLeft() - image.getPaddingRight();
        int actualHeight = image.getHeight() - image.getPaddingTop() - image.getPaddingBottom();
        float scaleX = (float) actualWidth / (float) drawable.getIntrinsicWidth();
        float scaleY = (float) actualHeight / (float) drawable.getIntrinsicHeight();
        float scale = Math.min(scaleX, scaleY);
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

    @Override public void setDrawable(Drawable drawable) {
        super.setDrawable(drawable);
        drawableReady = true;
        initDrawingIfReady();
    }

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

    public String getBitmapCache() {
        return colorWheelLayout != null ? colorWheelLayout.getPickerID() : "";
    }

    @Override public void onDestroyView() {
        super.onDestroyView();

        presenter.setView((EditUi) null);

        photoViewAttacher.a();
        photoViewAttacher = null;

        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
            ((View) rootLayout.getParent().getParent()).setBackgroundColor(Color.WHITE);
        }


        imageLaidOut = false;
        drawingInitialized = false;
        drawableReady = false;
    }

    @Override public void onDestroy() {
        super.onDestroy();

        presenter = null;

        //Save sound play stats (times of plays and duration of each)
        AppComponent.getInstance().soundDurations()
                .set(MapUtils.format(soundDurations));
        AppComponent.getInstance().soundPlayCounts()
                .set(MapUtils.format(soundPlayCounts));
    }

    public void setShadowVisible(boolean visible) {
        shadowBottom.animate().alpha(visible ? 1.0f : 0.0f);
    }

    public void openShare() {
        //Report the image share
        Item item = restoreBitmap();
        AppboyManager.getInstance().trackImageShared(item.getId());

        ShareUi shareUi = ShareUi.newInstance(item);

        getFragmentManager()
                .a()
                .a(R.anim.fade_in, R.anim.fade_out, R.anim.fade_in, R.anim.fade_out)
                .b(R.id.fragment_container, shareUi, null)
                .a((String) null)
                .c();

        AdManager.getInstance().onShareOpened();

        //Store enabled state
        if (player != null) {
            AppComponent.getInstance().soundEnabled().set(player.b() && !stopping);
        }

        //Send appboy tracking event
        AppboyManager.getInstance().trackShareOpened();
    }

    public rx.i.a_2<Point> getTapSubject() {
        return toolTapSubject;
    }

    public rx.f_2<Float> observeZoom() {
        return rx.f_2.a(new rx.c.b_2<rx.d_2<Float>>() {
            @Override public void call(rx.d_2<Float> floatEmitter) {
                setupZoomEmitter(floatEmitter);
            }

            public void setupZoomEmitter(final rx.d_2<Float> emitter) {
                photoViewAttacher.a(new uk.co.senab.photoview.d_2.g_2() {
                    @Override
                    public void a(float scaleFactor, float focusX, float focusY) {
                        emitter.onNext(photoViewAttacher.g());
                    }
                });

                emitter.a(new rx.c.d_2() {
                    @Override
                    public void a() throws Exception {
                        photoViewAttacher.a((uk.co.senab.photoview.d_2.g_2) null);
                    }
                });

                emitter.onNext(photoViewAttacher.g());
            }
        }, rx.d_2.a_2.NONE);
    }

    public rx.f_2<Integer> observeColorChanges() {
        return colorWheelLayout.colorChanges();
    }

    public rx.f_2<Void> undoClicks() {
        return com.c.b.b.a_2.a(undoBtn);
    }

    public rx.f_2<Void> redoClicks() {
        return com.c.b.b.a_2.a(redoBtn);
    }

    public rx.f_2<Void> resetClicks() {
        return resetSubject;
    }

    public rx.f_2<Void> getClearClicks() {
        return clearSubject;
    }

    public void showResetDialog() {
        MyAlertDialog dialog = MyAlertDialog.newInstance(
                new MyAlertDialog.Builder("confirm_reset")
                        .setIcon(R.drawable.graphic_clean)
                        .setTitle(R.string.msg_reset)
                        .setNegativeButton(R.string.btn_cancel)
                        .setPositiveButton(R.string.btn_ok)
                        .build()
        );
        DialogUtils.show(getChildFragmentManager(), dialog, "confirm_reset");
    }

    @Override public void onAttachFragment(Fragment fragment) {
        super.onAttachFragment(fragment);

        if (fragment instanceof MyAlertDialog) {
            ((MyAlertDialog) fragment).listener = this;

            BaseActivity activity = (BaseActivity) getActivity();
            activity.setDialogShown(true, "edit_dialog");
        }
    }

    @Override public void onPositiveClick(MyAlertDialog sender, String tag) {
        switch (tag) {
            case "create_palette":
                int color = sender.getArguments().getInt("palette_color");
                CustomPalette cp = new CustomPalette(null, getString(R.string.custom_palette_default_title));
                CreatePaletteActivity.start(getActivity(), cp, null, 0, false, color);
                break;

            case "confirm_reset":
                ImageManager.getInstance()
                        .reset()
                        .a(rx.a.b.a_2.a())
                        .c(new rx.c.a_2() {
                            @Override public void a() {
                                if (isResumed() && drawingView != null) {
                                    drawingView.clear();
                                }

                                resetZoom();
                            }
                        });
                break;
        }
    }

    @Override public void onNegativeClick(MyAlertDialog sender, String tag) {
    }

    @Override public void onDialogShown(MyAlertDialog sender, String tag) {
        BaseActivity activity = (BaseActivity) getActivity();
        activity.setDialogShown(true, "edit_dialog");
    }

    @Override public void onDialogDismissed(MyAlertDialog sender, String tag) {
        BaseActivity activity = (BaseActivity) getActivity();
        activity.setDialogShown(false, "edit_dialog");
    }

    public void resetZoom() {
        if (photoViewAttacher != null) {
            photoViewAttacher.a(1.0f, true);
        }
    }

    public rx.f_2<Void> getShareClicks() {
        return shareSubject;
    }

    public void updateUndoRedo(int flags) {
        boolean isUndo = (flags & 1) == 1;
        boolean isRedo = (flags & 2) == 2;

        undoBtn.animate().alpha(isUndo ? 1.0f : 0.5f);
        undoBtn.setEnabled(isUndo);

        redoBtn.animate().alpha(isRedo ? 1.0f : 0.5f);
        redoBtn.setEnabled(isRedo);
    }

    private void openPalettesScreen() {
        Log.d(logTag, "transitionOutAnimation()");
        final Palette palette = findCurrentPalette();

        if (palette != null) {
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

            List<Animator> colorsAnimations = colorWheelLayout.getColorAnimations(0);
            animations.addAll(colorsAnimations);

            final Intent intent = new Intent(getContext(), PalettesActivity.class);
            intent.putExtra("drawingID", colorWheelLayout.getPickerID());
            intent.putExtra("paletteExtra", Preconditions.checkNotNull(palette));

            //Store enabled state
            if (player != null) {
                AppComponent.getInstance().soundEnabled()
                        .set(player.b() && !stopping);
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

    public void resetPalette2() {
        Log.d(logTag, "resetPalette()");
    }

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

    public int getPaletteOffset() {
        float topMarginInDp = getResources().getDimension(R.dimen.palette_edit_offset);
        float y = rootLayout.getHeight() - paletteHeight - topMarginInDp;

        return (int) y;
    }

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
        int undoRightMargin = (restWidth - undoBtnWidth + shadowInset) / 2;
        Log.d(logTag, "updateMarginsForUndoRedo undoBtnWidth = " + undoBtnWidth);
        Log.d(logTag, "updateMarginsForUndoRedo newMargin = " + undoRightMargin);

        FrameLayout.LayoutParams undoLayout = (FrameLayout.LayoutParams) undoBtn.getLayoutParams();
        undoLayout.setMargins(undoRightMargin, 0, 0, 0);

        FrameLayout.LayoutParams redoLayout = (FrameLayout.LayoutParams) redoBtn.getLayoutParams();
        redoLayout.setMargins(0, 0, undoRightMargin, 0);
    }

    private void bindPalette(Palette palette) {
        colorWheelLayout.setColorList(palette.getAndroidColors());
        colorWheelLayout.setPickerNumber(palette.getDisplayNo());
        colorWheelLayout.setPickerTitle(palette.getLocTitle());
    }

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

    public void updateMusicIcon(boolean playing) {

        if (optionsMenu != null && optionsMenu.getItem(0) != null) {
            optionsMenu.getItem(0).setIcon(playing ? getResources().
                    getDrawable(R.drawable.ic_music) : getResources().
                    getDrawable(R.drawable.ic_no_music));
        }
    }

    public DrawingInfo getDrawingInfo() {
        return !drawingInitialized ? null : drawingView.getDrawingInfo();
    }

    //Relaxing sounds methods
    private void toggleSound() {
        if (player != null) {
            if (this.player.b()) {

                setStopping(true);
                startFadeOutTimer();
                updateMusicIcon(false);

                AppboyManager.getInstance().trackSoundStopped(
                        (String) AppComponent.getInstance().selectedSound()
                                .get());
            } else {
                this.soundProgress = initialSoundStep;
                applyVolume();
                this.player.a(true);
                this.playStartTime = System.currentTimeMillis();

                setPlaying(true);
                startFadeInTimer();

                //Change music icon
                updateMusicIcon(true);

                if (!(Boolean) AppComponent.getInstance().soundPlayed()
                        .get()) {
                    AppComponent.getInstance().soundPlayed()
                            .set(true);
                }

                //Report the played sound
                Events.sendSoundPlayed(getContext(), (String) AppComponent
                        .getInstance().selectedSound()
                        .get());
                AppComponent.getInstance().soundStartTime().set(System.currentTimeMillis());

                //Count changes of the played sound
                String soundName = (String) AppComponent.getInstance().selectedSound().get();
                if (!soundName.equals((String) AppComponent.getInstance().lastSound().get())) {
                    AppComponent.getInstance().lastSound().set(soundName);
                    int playsTimes = (Integer) AppComponent.getInstance().soundChangeCount().get() + 1;
                    AppComponent.getInstance().soundChangeCount().set(playsTimes);
                }
            }
        }
    }

    public void setExiting(boolean exiting) {
        this.exiting = exiting;
    }

    private void preparePlayer(boolean playWhenReady) {
        String dataSoundId = (String) AppComponent.getInstance().selectedSound().get();

        setExiting(false);

        if (this.player != null) {
            this.player.e();
            this.player = null;
        }

        // Create a default track selector
        k bandwidthMeter20 = new k();
        com.google.android.exoplayer2.c.c_2 loadControl = new com.google.android.exoplayer2.c.c_2();
        com.google.android.exoplayer2.g.a_2.a_3 trackSelectionFactory = new com.google.android.exoplayer2.g.a_2.a_3(bandwidthMeter20);
        com.google.android.exoplayer2.g.c_2 trackSelector = new com.google.android.exoplayer2.g.c_2(trackSelectionFactory);

        k bandwidthMeter = new k();

        // Produces DataSource instances through which media data is loaded.
        m dataSourceFactory = new m(getContext(),
                u.a(getContext(),
                        "ColoringBook"), bandwidthMeter);

        // Create the source
        Uri uri;
        if (dataSoundId.equals("0")) {
            uri = Uri.parse("file:///android_asset/sounds/Harp.mp3");
        } else {
            uri = Uri.parse(MyApplication.getInstance().getApplicationContext().getFilesDir().getPath()
                    + File.separator + "RelaxingSounds"
                    + File.separator + dataSoundId + ".mp3");
        }

        com.google.android.exoplayer2.e.b_2 mediaSource = new com.google.android.exoplayer2.e.b_2(uri, dataSourceFactory,
                loadControl, null, null);
        //Looping player
        com.google.android.exoplayer2.e.c_2 loopingSource = new com.google.android.exoplayer2.e.c_2(mediaSource);

        this.player = g_2.a(this.getContext(), trackSelector);

        this.player.a(loopingSource);

        if (playWhenReady) {
            this.player.a(true);
            this.playStartTime = System.currentTimeMillis();
            setPlaying(true);
            startFadeInTimer();

            //Change music icon
            updateMusicIcon(true);
        }
    }

    private void startFadeInTimer() {
        if (!playing || fadeInTimer != null || fadeOutTimer != null) {
            return;
        }

        long tickInterval = fadeInDuration / 100;
        final int amountToFadeIn = (100 - soundProgress) / 1;

        if (amountToFadeIn == 0) {
            return;
        }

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

                stopPlayback(true);
                setStopping(false);
            }
        }.start();
    }

    private void stopPlayback(boolean pausedByStop) {
        this.player.a(false);

        reportSoundPlayed((String) AppComponent
                .getInstance().selectedSound()
                .get());
        // Report sound duration (in seconds)
        long soundDuration = TimeUnit.MILLISECONDS.toSeconds(System.currentTimeMillis() -
                (Long) AppComponent.getInstance().soundStartTime().get());
        if (pausedByStop) {
            Events.sendSoundDuration(getContext(), "Pause", soundDuration);
        } else {
            if (exiting) {
                Events.sendSoundDuration(getContext(), "Exit from Edit", soundDuration);
            }
        }
    }

    private void applyVolume() {
        if (player != null) {
            final float volume = VolumeUtils.toVolume(soundProgress);
            player.a(volume);
        }
    }

    public void setPlaying(boolean playing) {
        this.playing = playing;
    }

    public void setStopping(boolean stopping) {
        this.stopping = stopping;
    }

    public Stroke applyStroke(final Stroke stroke) {
        return drawingView.applyStroke(stroke, true);
    }

    public Stroke applyStrokeNoHistory(final Stroke stroke) {
        return drawingView.applyStroke(stroke, false);
    }

    @Override public void onStroke(final Stroke stroke) {
        presenter.addStroke(stroke);
    }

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
            color = android.support.v4.a.b_2.a(color, pictureColor);
        }

        return color;
    }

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

        int color = presenter.getColorAt(point);

        return color;
    }

    private boolean isInsideImage(float x, float y, RectF displayRect) {
        float left = displayRect.left + image.getPaddingLeft();
        float top = displayRect.top + image.getPaddingTop();

        return x > left && y > top && (x - left < displayRect.width()) && (y - top < displayRect.height());
    }

    public void reportSoundPlayed(final String id) {
        final String playsCount = soundPlayCounts.get(id);
        int playsTimes = !TextUtils.isEmpty(playsCount) ? Integer.valueOf(playsCount) : 0;
        playsTimes += 1;
        soundPlayCounts.put(id, String.valueOf(playsTimes));

        final String duration = soundDurations.get(id);
        long millis = System.currentTimeMillis() - playStartTime;
        if (!TextUtils.isEmpty(duration)) {
            millis += Integer.valueOf(duration);
        }
        soundDurations.put(id, String.valueOf(millis));

        g.a.a_2.b("reportSoundsStats %s playCounts: %s, durations: %s",
                id, MapUtils.format(soundPlayCounts), MapUtils.format(soundDurations));
    }

}
