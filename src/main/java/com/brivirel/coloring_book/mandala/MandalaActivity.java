/*
 * Hosts the mandala drawing screen: it binds the layout through ButterKnife, connects the line
 * width DotsBar and the segment SeekBar to the MandalaView, and mirrors the view's undo and redo
 * availability onto the buttons and the save menu item. Saving asks the view for its history and
 * hands it to MandalaViewModel, which either signals an unlock dialog, handled through request
 * code 2301, or publishes an image path that ends the activity with RESULT_OK. Drawing history
 * survives configuration changes through the view model, while width and segment choices go
 * through the saved instance state bundle.
 */
package com.brivirel.coloring_book.mandala;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.SeekBar;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelProviders;

import butterknife.ButterKnife;

import androidx.core.view.ViewCompat;

import com.brivirel.coloring_book.ColoringBookComponent;
import com.brivirel.coloring_book.analytics2.AnalyticsTracker2;
import com.brivirel.coloring_book.analytics.event.CreateStartEvent;
import com.brivirel.coloring_book.k.network.NetworkConnectivity;
import com.brivirel.coloring_book.k.util.DimensionUtils;
import com.brivirel.coloring_book.edit.coloring_tools.ImageCreator;
import com.brivirel.coloring_book.ui.common.BaseBannerActivity;
import com.brivirel.coloring_book.unlock.UnlockFeature;
import com.brivirel.coloring_book.unlock.UnlockFeatureActivity;
import com.brivirel.coloring_book.utils.PixelConverter;
import com.brivirel.coloring_book.utils.prefs.AppPreferences;
import com.brivirel.coloring_book.viewmodel.ViewModelFactory;
import com.brivirel.mandala.coloring.book.R;

import timber.log.Timber;

public class MandalaActivity extends BaseBannerActivity<MandalaViewModel> {

  /**
   * Line widths in dp, one per DotsBar dot; setupWidthBar sizes the bar from this array so every
   * dot index is valid here.
   */
  private static final float[] LINE_WIDTHS = { 2.5f, 3.7f, 4.9f, 6.2f, 8.0f };
  Toolbar toolbar;
  MandalaView mandalaView;
  ImageButton undoBtn;
  ImageButton redoBtn;
  DotsBar widthBar;
  SeekBar segmentsBar;
  FrameLayout progressBarWrapper;

  /**
   * Dependencies taken from the app component singleton when the activity is constructed and
   * passed on to the view model.
   */
  private final NetworkConnectivity connectivity = ColoringBookComponent.getInstance().getNetworkConnectivity();
  private final ImageCreator imageCreator = ColoringBookComponent.getInstance().createImageCreator();
  private final AppPreferences settings = ColoringBookComponent.getInstance().getAppSettings();

  private PixelConverter dimens;
  /**
   * Null until onCreateOptionsMenu runs after onCreate, so the undo observer checks for it.
   */
  private MenuItem saveMenuItem;

  public static void startFromFragment(Fragment fragment, int requestCode, String source) {
    // Records the start event before launching; the caller receives the result in its
    // onActivityResult.
    AnalyticsTracker2.INSTANCE.track(new CreateStartEvent("Mandala", source));
    fragment.startActivityForResult(new Intent(fragment.getActivity(), MandalaActivity.class), requestCode);
  }

  private void setupWidthBar(Bundle savedInstanceState) {
    widthBar.setDotsCount(LINE_WIDTHS.length);
    if (savedInstanceState != null) {
      // Restores the index written under "width" in onSaveInstanceState; without saved state the
      // middle dot, index 2 (4.9 dp), is chosen.
      widthBar.setSelectedDot(savedInstanceState.getInt("width"));
    } else {
      widthBar.setSelectedDot(2);
    }

    // DotsBar calls this only when a drag ends, so the initial width is applied separately in
    // restoreState.
    widthBar.setListener(dot -> mandalaView.setLineWidth(lineWidthFromDot(dot)));
  }

  private int lineWidthFromDot(int dot) {
    // Needs dimens, which onCreate sets before any caller runs; the pixel value is rounded to the
    // nearest int.
    return Math.round(dimens.dpToPx(LINE_WIDTHS[dot]));
  }

  private void initActionBar() {
    toolbar.setTitle(R.string.title_mandala);
    setSupportActionBar(toolbar);
    final ActionBar actionBar = getSupportActionBar();
    if (actionBar != null) {
      actionBar.setDisplayHomeAsUpEnabled(true);
    }
  }

  private void restoreState() {
    // A history is present only after onPause stored one during a configuration change; it
    // replaces the fresh segment setup.
    MandalaHistory currentHistory = getViewModel().getCurrentMandala();
    if (currentHistory != null) {
      mandalaView.consumeHistory(currentHistory);
    } else {
      // Progress 4 gives 8 segments, passed to the renderer as its segment count.
      mandalaView.setColor(segmentsFromProgress(segmentsBar.getProgress()));
    }
    mandalaView.setLineWidth(lineWidthFromDot(widthBar.getSelectedDot()));
  }

  @SuppressLint("CheckResult")
  private void observeUndoRedo() {
    // Save is offered only while there is a stroke to undo; saveMenuItem may still be null if the
    // menu has not been created yet.
    mandalaView.observeUndoState()
        .subscribe(undoAvailable -> {
          undoBtn.setEnabled(undoAvailable);
          if (saveMenuItem != null) {
            saveMenuItem.setVisible(undoAvailable);
          }
        }, Timber::e);
    mandalaView.observeRedoState()
        .subscribe(redoAvailable -> redoBtn.setEnabled(redoAvailable), Timber::e);
  }

  private void observeViewModel() {
    MandalaViewModel vm = getViewModel();
    // An unlock request opens UnlockFeatureActivity with request code 2301; onActivityResult
    // resumes saving on success.
    vm.getUnlockDialogEvent().observe(this, event -> startActivityForResult(UnlockFeatureActivity.launcher.createIntent(this,
        UnlockFeature.CREATE_MANDALA, null), 2301));
    // A published image path means the save finished: it goes back to the caller under
    // EXTRA_MANDALA_ID and the screen closes.
    vm.getMandalaImagePathLiveData().observe(this, imagePath -> {
      Intent intent = new Intent();
      intent.putExtra("EXTRA_MANDALA_ID", imagePath);
      setResult(Activity.RESULT_OK, intent);
      finish();
    });
    vm.getLoadingStateLiveData().observe(this, state -> {
      // A null state is ignored, leaving the overlay as it was.
      if (state != null) {
        progressBarWrapper.setVisibility(state ? View.VISIBLE : View.GONE);
      }
    });
  }

  public void saveMandala(boolean showAfter) {
    // The history arrives through the callback registered on the view's renderer; the overlay is
    // hidden through runOnUiThread so the callback may run off the main thread. Returning null
    // satisfies the Void result type.
    mandalaView.requestHistory((history) -> {
      getViewModel().checkMandalaUnlocked(history, showAfter);
      runOnUiThread(() -> progressBarWrapper.setVisibility(View.GONE));
      return null;
    });
  }

  @Override protected MandalaViewModel getViewModel() {
    // ViewModelProviders returns the same MandalaViewModel for this activity on every call, also
    // after a configuration change.
    return ViewModelProviders.of(this, viewModelProviderFactory).get(MandalaViewModel.class);
  }

  @Override public ViewModelProvider.Factory getViewModelProviderFactory() {
    // Builds a new MandalaViewModel each call; the provider uses the factory only when none exists
    // yet for this activity.
    return new ViewModelFactory(new MandalaViewModel(settings, connectivity, imageCreator,
        ColoringBookComponent.getInstance().createUnlockedRemoteFeaturesStatusProvider()));
  }

  @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // After a successful unlock the save is retried with showAfter true.
    if (requestCode == 2301 && resultCode == Activity.RESULT_OK) {
      progressBarWrapper.setVisibility(View.VISIBLE);
      saveMandala(true);
    }
  }

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_mandala);
    // Must run before any view field is used; it fills them through MandalaActivity_ViewBinding.
    ButterKnife.bind(this);
    dimens = new PixelConverter(this);
    initActionBar();
    // Both bars are set up before restoreState, which reads their current values.
    setupSegmentsBar(savedInstanceState);
    setupWidthBar(savedInstanceState);
    restoreState();
    observeUndoRedo();
    observeViewModel();
    // Raises the progress overlay above the other views.
    ViewCompat.setElevation(progressBarWrapper, DimensionUtils.dpToPx(Float.valueOf(30f)));
  }

  @Override public boolean onCreateOptionsMenu(Menu menu) {
    super.onCreateOptionsMenu(menu);
    getMenuInflater().inflate(R.menu.menu_mandala, menu);
    saveMenuItem = menu.findItem(R.id.save);
    // Hidden until the undo observer reports a stroke.
    saveMenuItem.setVisible(false);
    return true;
  }

  @Override public boolean onOptionsItemSelected(MenuItem item) {
    if (item.getItemId() == R.id.save) {
      progressBarWrapper.setVisibility(View.VISIBLE);
      // A save started from the menu passes showAfter false; the unlock path passes true.
      saveMandala(false);
      return true;
    }
    return super.onOptionsItemSelected(item);
  }

  @Override protected void onPause() {
    super.onPause();
    // Only on a configuration change does the history go to the view model, where the new
    // activity's restoreState picks it up.
    if (isChangingConfigurations()) {
      mandalaView.requestHistory(history -> {
        getViewModel().setCurrentMandala(history);
        return null;
      });
    }
  }

  public void onRedoClick() {
    mandalaView.redo();
  }

  @Override public void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    // Keys read back in setupWidthBar and setupSegmentsBar.
    outState.putInt("width", widthBar.getSelectedDot());
    outState.putInt("segments", segmentsBar.getProgress());
  }

  @Override protected boolean interHelperShouldHandleOnBack() {
    return true;
  }

  @Override public boolean onSupportNavigateUp() {
    // Lets the view model decide on back-navigation ads before the normal back handling.
    getViewModel().showOnBackAds(interHelperShouldHandleOnBack());
    onBackPressed();
    return true;
  }

  public void onUndoClick() {
    mandalaView.undo();
  }

  public static void startFromActivity(Activity activity, int requestCode, String source) {
    AnalyticsTracker2.INSTANCE.track(new CreateStartEvent("Mandala", source));
    activity.startActivityForResult(new Intent(activity, MandalaActivity.class), requestCode);
  }

  private void setupSegmentsBar(Bundle savedInstanceState) {
    // Progress 0 to 36 maps to 4 to 40 segments through segmentsFromProgress; the default progress
    // 4 gives 8.
    segmentsBar.setMax(36);
    if (savedInstanceState != null) {
      segmentsBar.setProgress(savedInstanceState.getInt("segments"));
    } else {
      segmentsBar.setProgress(4);
    }

    segmentsBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
      @Override public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only user drags change the segment count here; a restored or default progress is applied
        // in restoreState.
        if (fromUser) {
          mandalaView.setSegmentsCount(segmentsFromProgress(progress));
        }
      }

      @Override public void onStartTrackingTouch(SeekBar seekBar) {
      }

      @Override public void onStopTrackingTouch(SeekBar seekBar) {
      }
    });
  }

  int segmentsFromProgress(int progress) {
    return 4 + progress;
  }
}
