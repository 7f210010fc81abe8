/*
 * Binds ColoringActivity's view fields to views found by id, wires click handlers, and releases
 * both in unbind. The constructor looks up each view under the source view and assigns it to the
 * activity's field. For clickable views it attaches a ButterKnife DebouncingOnClickListener that
 * calls the matching activity method, and it keeps those views in its own fields. It also reads
 * the maximum_scale dimension. unbind nulls every bound activity field and then removes the
 * listeners through the stored views; a second call throws.
 */
package com.brivirel.coloring_book.edit;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.appcompat.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brivirel.coloring_book.color_picker.LongPressColorPickerView;
import com.brivirel.coloring_book.color_picker.v2.CircularColorPicker;
import com.brivirel.coloring_book.edit.view.LinearColorPicker;
import com.brivirel.coloring_book.edit.view.PalettePicker;
import com.brivirel.coloring_book.view.FadingBackgroundView;
import com.brivirel.mandala.coloring.book.R;
import com.flask.floatingactionmenu.FloatingActionButton;
import com.flask.floatingactionmenu.FloatingActionMenu;
import com.flask.floatingactionmenu.FloatingActionToggleButton;

public class ColoringActivity_ViewBinding implements Unbinder {
  /**
   * unbind sets this to null, which is how a repeated unbind is detected.
   */
  private ColoringActivity target;

  /**
   * Kept apart from the activity fields so unbind can still detach the listeners after those
   * fields are nulled.
   */
  private View playRewardedVideoBtnView;
  private View undoBtnView;
  private View redoBtnView;
  private View modeSwitchView;
  private View toolsDrawerView;
  private View btnDrawingView;
  private View btnFillingView;
  private View btnEraserView;
  private View drawerLockView;

  @UiThread
  public ColoringActivity_ViewBinding(ColoringActivity target) {
    // Uses the window's decor view as the search root, so the activity's content view must already
    // be set or the required lookups fail.
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Binds against source, which may be any view containing these ids. Lookups run in order, so a
   * missing required view throws partway through, with the earlier fields already set.
   */
  @UiThread
  public ColoringActivity_ViewBinding(final ColoringActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws IllegalStateException, naming the field in its message, when
    // the id is absent or the view has the wrong type.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.rootContentView = Utils.findRequiredViewAsType(source, R.id.root_layout, "field 'rootContentView'", DrawerLayout.class);
    // This id is taken from the Lottie library's R class rather than from the app's.
    target.imageView = Utils.findRequiredViewAsType(source, com.airbnb.lottie.R.id.image, "field 'imageView'", ImageView.class);
    // The three color pickers are optional lookups, so an activity field stays null when the
    // layout lacks that picker.
    target.circularColorPicker = Utils.findOptionalViewAsType(source, R.id.circularColorPicker, "field 'circularColorPicker'", CircularColorPicker.class);
    target.linearColorPicker = Utils.findOptionalViewAsType(source, R.id.linearColorPicker, "field 'linearColorPicker'", LinearColorPicker.class);
    target.palettePicker = Utils.findOptionalViewAsType(source, R.id.palettePicker, "field 'palettePicker'", PalettePicker.class);
    // Plain findViewById, so the rewarded video button may be absent; its field is then null and
    // no listener is attached, which is why unbind checks it for null.
    view = source.findViewById(R.id.plaVideoBtn);
    target.playRewardedVideoBtn = view;
    if (view != null) {
      playRewardedVideoBtnView = view;
      // The debouncing listener drops a click that arrives before the previous click's re-enable
      // step has run on the main thread, so a quick double tap calls the handler once. The flag is
      // shared by all such listeners, so a near-simultaneous tap on another bound button is
      // dropped too.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onPlayRewardedVideoClick();
        }
      });
    }
    // bottomPanel only needs to be a ViewGroup, so any layout subclass at that id passes the cast.
    target.bottomPanel = Utils.findRequiredViewAsType(source, R.id.bottomPanel, "field 'bottomPanel'", ViewGroup.class);
    // findRequiredView followed by castView does the same checks in two steps, so the raw view can
    // be kept in undoBtnView for removing the listener later; the message names both the field and
    // its click method.
    view = Utils.findRequiredView(source, R.id.undo_btn, "field 'undoBtn' and method 'onUndoClick'");
    target.undoBtn = Utils.castView(view, R.id.undo_btn, "field 'undoBtn'", ImageView.class);
    undoBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onUndoClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.redo_btn, "field 'redoBtn' and method 'onRedoClick'");
    target.redoBtn = Utils.castView(view, R.id.redo_btn, "field 'redoBtn'", ImageView.class);
    redoBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onRedoClick();
      }
    });
    target.contentLayout = Utils.findRequiredViewAsType(source, R.id.content_layout, "field 'contentLayout'", RelativeLayout.class);
    target.longPressColorView = Utils.findRequiredViewAsType(source, R.id.long_press_color_view, "field 'longPressColorView'", LongPressColorPickerView.class);
    target.drawingViewContainer = Utils.findRequiredViewAsType(source, R.id.drawingViewContainer, "field 'drawingViewContainer'", FrameLayout.class);
    target.leftToolMenu = Utils.findRequiredViewAsType(source, R.id.leftFabToolMenu, "field 'leftToolMenu'", FloatingActionMenu.class);
    target.toolMenuFading = Utils.findRequiredViewAsType(source, R.id.fabFading, "field 'toolMenuFading'", FadingBackgroundView.class);
    target.leftFabMenuToggle = Utils.findRequiredViewAsType(source, R.id.leftFabMenuToggle, "field 'leftFabMenuToggle'", FloatingActionToggleButton.class);
    target.widthSeekBarContainer = Utils.findRequiredViewAsType(source, R.id.sizeSeekBarContainer, "field 'widthSeekBarContainer'", ViewGroup.class);
    target.widthSeekBar = Utils.findRequiredViewAsType(source, R.id.widthSeekBar, "field 'widthSeekBar'", SeekBar.class);
    target.progressBarWrapper = Utils.findRequiredViewAsType(source, R.id.progressBarWrapper, "field 'progressBarWrapper'", FrameLayout.class);
    target.backgroundButton = Utils.findRequiredViewAsType(source, R.id.fabBackground, "field 'backgroundButton'", FloatingActionButton.class);
    target.textureContainer = Utils.findRequiredViewAsType(source, R.id.recycler_texture_container, "field 'textureContainer'", ViewGroup.class);
    target.textureRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_texture, "field 'textureRecyclerView'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.mode_switch, "field 'modeSwitch' and method 'onClickModeSwitch'");
    target.modeSwitch = Utils.castView(view, R.id.mode_switch, "field 'modeSwitch'", ImageView.class);
    modeSwitchView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // castParam casts the clicked view to ImageView before calling the handler and throws
        // IllegalStateException if it is another type.
        target.onClickModeSwitch(Utils.castParam(p0, "doClick", 0, "onClickModeSwitch", 0, ImageView.class));
      }
    });
    target.badgeNew = Utils.findRequiredViewAsType(source, R.id.badge_new, "field 'badgeNew'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.tools_drawer, "field 'toolsDrawer' and method 'onClickDrawer'");
    target.toolsDrawer = Utils.castView(view, R.id.tools_drawer, "field 'toolsDrawer'", FrameLayout.class);
    toolsDrawerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickDrawer();
      }
    });
    target.toolsRecyclerView = Utils.findRequiredViewAsType(source, R.id.tools_rv, "field 'toolsRecyclerView'", RecyclerView.class);
    // Each of the three tool buttons calls its own handler; the ivDrawing, ivFilling and ivEraser
    // images bound below get no listeners.
    view = Utils.findRequiredView(source, R.id.btn_drawing_tool, "field 'btnDrawing' and method 'onClickBtnDrawingTool'");
    target.btnDrawing = Utils.castView(view, R.id.btn_drawing_tool, "field 'btnDrawing'", ImageView.class);
    btnDrawingView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickBtnDrawingTool();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_fill_tool, "field 'btnFilling' and method 'onClickBtnFilling'");
    target.btnFilling = Utils.castView(view, R.id.btn_fill_tool, "field 'btnFilling'", ImageView.class);
    btnFillingView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickBtnFilling();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_eraser, "field 'btnEraser' and method 'onClickBtnEraser'");
    target.btnEraser = Utils.castView(view, R.id.btn_eraser, "field 'btnEraser'", ImageView.class);
    btnEraserView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickBtnEraser();
      }
    });
    target.ivDrawing = Utils.findRequiredViewAsType(source, R.id.iv_drawing_tool, "field 'ivDrawing'", ImageView.class);
    target.ivFilling = Utils.findRequiredViewAsType(source, R.id.iv_fill_tool, "field 'ivFilling'", ImageView.class);
    target.ivEraser = Utils.findRequiredViewAsType(source, R.id.iv_eraser, "field 'ivEraser'", ImageView.class);
    // Bound as a plain View, with no type check.
    target.btnToolsContainer = Utils.findRequiredView(source, R.id.btn_tools, "field 'btnToolsContainer'");
    view = Utils.findRequiredView(source, R.id.drawer_lock, "field 'drawerLock' and method 'onClickDrawerLock'");
    target.drawerLock = Utils.castView(view, R.id.drawer_lock, "field 'drawerLock'", ImageView.class);
    drawerLockView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickDrawerLock();
      }
    });
    // The progress bars and the done image are plain required bindings with no listeners.
    target.fillingProgress = Utils.findRequiredViewAsType(source, R.id.filling_progress, "field 'fillingProgress'", ProgressBar.class);
    target.measurementProgress = Utils.findRequiredViewAsType(source, R.id.progress_measurement, "field 'measurementProgress'", ProgressBar.class);
    target.fillingDone = Utils.findRequiredViewAsType(source, R.id.filling_done, "field 'fillingDone'", ImageView.class);

    // Resolved once at bind time; getDimension returns a float in pixels, scaled for the current
    // display metrics.
    target.maximumScale = source.getContext().getResources().getDimension(R.dimen.maximum_scale);
  }

  /**
   * Subclasses that override unbind must call this method so the bindings are cleared.
   */
  @Override
  @CallSuper
  public void unbind() {
    ColoringActivity target = this.target;
    // target is nulled before the fields are cleared, so any later unbind call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this point every bound view field of the activity is null.
    target.toolbar = null;
    target.rootContentView = null;
    target.imageView = null;
    target.circularColorPicker = null;
    target.linearColorPicker = null;
    target.palettePicker = null;
    target.playRewardedVideoBtn = null;
    target.bottomPanel = null;
    target.undoBtn = null;
    target.redoBtn = null;
    target.contentLayout = null;
    target.longPressColorView = null;
    target.drawingViewContainer = null;
    target.leftToolMenu = null;
    target.toolMenuFading = null;
    target.leftFabMenuToggle = null;
    target.widthSeekBarContainer = null;
    target.widthSeekBar = null;
    target.progressBarWrapper = null;
    target.backgroundButton = null;
    target.textureContainer = null;
    target.textureRecyclerView = null;
    target.modeSwitch = null;
    target.badgeNew = null;
    target.toolsDrawer = null;
    target.toolsRecyclerView = null;
    target.btnDrawing = null;
    target.btnFilling = null;
    target.btnEraser = null;
    target.ivDrawing = null;
    target.ivFilling = null;
    target.ivEraser = null;
    target.btnToolsContainer = null;
    target.drawerLock = null;
    target.fillingProgress = null;
    target.measurementProgress = null;
    target.fillingDone = null;

    // Only this button can be missing, so it alone is null-checked; the constructor found the
    // others as required views, so they are always set here.
    if (playRewardedVideoBtnView != null) {
      playRewardedVideoBtnView.setOnClickListener(null);
      playRewardedVideoBtnView = null;
    }
    // Removing each listener drops the anonymous listener objects, which hold the activity as
    // target.
    undoBtnView.setOnClickListener(null);
    undoBtnView = null;
    redoBtnView.setOnClickListener(null);
    redoBtnView = null;
    modeSwitchView.setOnClickListener(null);
    modeSwitchView = null;
    toolsDrawerView.setOnClickListener(null);
    toolsDrawerView = null;
    btnDrawingView.setOnClickListener(null);
    btnDrawingView = null;
    btnFillingView.setOnClickListener(null);
    btnFillingView = null;
    btnEraserView.setOnClickListener(null);
    btnEraserView = null;
    drawerLockView.setOnClickListener(null);
    drawerLockView = null;
  }
}
