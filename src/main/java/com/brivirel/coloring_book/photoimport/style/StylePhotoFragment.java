/*
 * Runs the style step of photo import. A StyleView surface renders the imported image with the
 * chosen filter, while tabs and a RecyclerView list the filters and a sliding panel of seek bars
 * tunes the active filter. User choices go into StyleViewModel, and its LiveData streams (premium,
 * unlock, panel visibility, selected filter, failed filter, preview bitmap) update the adapter,
 * surface and seek bars. The ImportManager singleton is shared state across import screens: style
 * id, importing flag, editor and snapshot. Opening the panel saves the parameters so that Close
 * can roll them back.
 */
package com.brivirel.coloring_book.photoimport.style;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import androidx.core.view.ViewCompat;

import com.brivirel.coloring_book.ColoringBookComponent;
import com.brivirel.coloring_book.cache.PerformanceChecker;
import com.brivirel.coloring_book.k.util.DimensionUtils;
import com.brivirel.coloring_book.edit.drawing.view.Snapshot;
import com.brivirel.coloring_book.gl.CallbackCommand;
import com.brivirel.coloring_book.photoimport.BaseImportEditFragment;
import com.brivirel.coloring_book.photoimport.ImportManager;
import com.brivirel.coloring_book.photoimport.edit.EditPhotoFragment;
import com.brivirel.coloring_book.photoimport.style.filter.ReadbackFilter;
import com.brivirel.coloring_book.ui.share_filters.PremiumFilterBanner;
import com.brivirel.coloring_book.unlock.UnlockFeature;
import com.brivirel.coloring_book.unlock.UnlockFeatureActivity;
import com.brivirel.coloring_book.unlock.remote.UnlockedRemoteFeaturesStatusProvider;
import com.brivirel.coloring_book.utils.prefs.AppPreferences;
import com.brivirel.coloring_book.viewmodel.ViewModelFactory;
import com.brivirel.mandala.coloring.book.R;
import com.google.android.material.tabs.TabLayout;

import java.util.List;

import timber.log.Timber;

public class StylePhotoFragment
    extends BaseImportEditFragment<StyleViewModel>
    implements FilterViewHolder.FilterSelectionListener, ReadbackFilter.Listener,
    TabLayout.OnTabSelectedListener, ReadbackFilter.Callback, SeekBar.OnSeekBarChangeListener {
  /**
   * Bundle keys for the selected filter index, the selected tab position and whether the hint was
   * shown.
   */
  private static final String EXTRA_FILTER_ID_KEY = "EXTRA_FILTER_ID_KEY";
  private static final String EXTRA_TAB_POS_KEY = "EXTRA_TAB_POS_KEY";
  private static final String EXTRA_HINT_SHOWN = "EXTRA_HINT_SHOWN";
  /**
   * Request code that onActivityResult matches to recognise a return from the unlock screen.
   */
  private static final int REQUEST_UNLOCK = 2301;

  private final AppPreferences filterPreferences;
  private final UnlockedRemoteFeaturesStatusProvider unlockStatusProvider;
  private final PerformanceChecker sizeProvider;
  TabLayout tabLayout;
  RecyclerView filtersRecycler;

  LinearLayout layoutTabs;
  ConstraintLayout layoutSettings;
  TextView txtCreateMagic;
  ImageView icApply;
  ImageView icClose;

  SeekBar sbKmeans;
  SeekBar sbPotraceThreshold;
  SeekBar sbPotraceBlur;
  SeekBar sbTriangle;
  SeekBar sbStyle;
  SeekBar sbSmartSketch;

  PremiumFilterBanner premiumBanner;

  float createMagicTextTranslation;
  float importContainerSize;

  private StyleView filterView;
  private FilterStylesAdapter adapter;
  private Handler handler;
  /**
   * -1 means no tab came from saved state, so onViewCreated loads tab 0's filters without
   * selecting any tab.
   */
  private int selectedTab = -1;
  /**
   * Set by onHintShowing, saved in the bundle and returned by isHintEnabled, so the hint state
   * survives recreation.
   */
  private boolean hintShown;

  /**
   * Dims the Next icon, shows the premium banner and makes Next open the unlock screen instead of
   * moving on.
   */
  private boolean locked;

  /**
   * Kept so onDestroyView can cancel animations that are still running.
   */
  private ObjectAnimator settingsAnimator;
  private ObjectAnimator tabsAnimator;

  /**
   * Dependencies come from the ColoringBookComponent singleton, so it must be initialised before
   * this fragment is constructed.
   */
  public StylePhotoFragment() {
    filterPreferences = ColoringBookComponent.getInstance().getAppSettings();
    unlockStatusProvider = ColoringBookComponent.getInstance().createUnlockedRemoteFeaturesStatusProvider();
    sizeProvider = ColoringBookComponent.getInstance().getPerformanceChecker();
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setHasOptionsMenu(true);
    // Capture, error and command callbacks post UI work through this handler, so that work runs on
    // the main thread whichever thread calls them.
    handler = new Handler(Looper.getMainLooper());
  }

  @Nullable @Override
  public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    return inflater.inflate(R.layout.fragment_style_photo, container, false);
  }

  @Override
  public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // Must run before any bound view field is used below.
    ButterKnife.bind(this, view);
    setActivityTitle(R.string.title_style_screen);
    // The fragment is passed twice, once as the ReadbackFilter listener and once as its callback,
    // which receive capture and bitmap events.
    filterView = new StyleView(getContext(), this, this);
    surfaceContainer.addView(filterView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    setupSurfaceLayout();
    int filterId = -1;

    //restore state
    if (savedInstanceState != null) {
      // When the key is missing, the default is 0 rather than -1, so a restored state always names
      // a concrete filter index.
      filterId = savedInstanceState.getInt(EXTRA_FILTER_ID_KEY, 0);
      selectedTab = savedInstanceState.getInt(EXTRA_TAB_POS_KEY, 0);
      hintShown = savedInstanceState.getBoolean(EXTRA_HINT_SHOWN, false);
    }

    int selectedTab = this.selectedTab;
    if (this.selectedTab == -1) {
      selectedTab = 0;
    }
    adapter = new FilterStylesAdapter(getFilters(selectedTab), this, filterId == -1 ? 0 : filterId,
        getViewModel().isPremium(), false, filterPreferences, unlockStatusProvider);
    filtersRecycler.setAdapter(adapter);
    // The adapter's initial selection is replaced by the style id stored in ImportManager.
    adapter.setSelectedIndex(ImportManager.getInstance().getStyleId());
    // The tab is selected before the listener is added below, so restoring it does not trigger
    // onTabSelected; that tab's filters are already loaded above.
    if(this.selectedTab!=-1){
      final TabLayout.Tab tab = tabLayout.getTabAt(this.selectedTab);
      if (tab != null) {
        tab.select();
      }
    }
    tabLayout.addOnTabSelectedListener(this);
    observeViewModel(getViewModel());
    initSeekBars(getViewModel());
    // Stores the current parameters as the baseline that hasFilterChanged compares against.
    getViewModel().saveParams();
    translateControls();

    premiumBanner.setOnClickListener(v -> openUnlockScreen());
  }

  /**
   * Used after a filtering error to return the list to its first entry.
   */
  private void resetFilterScroll() {
    adapter.setSelectedIndex(0);
    filtersRecycler.scrollToPosition(0);
  }

  private void translateControls() {
    // The panels get 2dp of elevation and the tab strip and buttons get half of that, which keeps
    // them stacked above the surface.
    float translation = DimensionUtils.dpToPx(2);

    ViewCompat.setTranslationZ(filterHint, translation);
    ViewCompat.setTranslationZ(layoutTabs, translation);
    ViewCompat.setTranslationZ(layoutSettings, translation);
    ViewCompat.setTranslationZ(tabLayout, translation / 2);
    ViewCompat.setTranslationZ(icApply, translation / 2);
    ViewCompat.setTranslationZ(icClose, translation / 2);
  }

  private void openUnlockScreen() {
    // Sends the selected filter index to the unlock screen as a string; onActivityResult handles
    // the result.
    startActivityForResult(UnlockFeatureActivity.launcher.createIntent(requireContext(), UnlockFeature.FILTER_IMPORT, String.valueOf(adapter.getSelectedIndex())), REQUEST_UNLOCK);
  }

  /**
   * Progress is synced before the listeners are attached, so setting the initial values does not
   * reach onProgressChanged.
   */
  private void initSeekBars(StyleViewModel viewModel) {
    syncSeekBars(viewModel);
    sbKmeans.setOnSeekBarChangeListener(this);
    sbPotraceThreshold.setOnSeekBarChangeListener(this);
    sbPotraceBlur.setOnSeekBarChangeListener(this);
    sbTriangle.setOnSeekBarChangeListener(this);
    sbStyle.setOnSeekBarChangeListener(this);
    sbSmartSketch.setOnSeekBarChangeListener(this);
  }

  private void animateSettings(boolean show) {
    // The animation starts from the current translation, so reversing midway continues smoothly;
    // "hidden" means pushed down by importContainerSize.
    settingsAnimator = ObjectAnimator.ofFloat(layoutSettings, View.TRANSLATION_Y, layoutSettings.getTranslationY(), show ? 0 : importContainerSize);
    settingsAnimator.setDuration(500);
    settingsAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
    settingsAnimator.start();
  }

  private void animateTabs(boolean show) {
    tabsAnimator = ObjectAnimator.ofFloat(layoutTabs, View.TRANSLATION_Y, layoutTabs.getTranslationY(), show ? 0 : importContainerSize);
    tabsAnimator.setDuration(500);
    tabsAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
    tabsAnimator.start();
  }

  /**
   * The tab strip and the settings panel are mutually exclusive: true shows the tabs and hides the
   * settings, false does the reverse.
   */
  private void toggleSettingsPanel(boolean show) {
    animateTabs(show);
    animateSettings(!show);
  }

  @Override
  public void onSettingsClick(final FilterModel activeFilter) {
    // Bars are synced while their listeners are attached, so each setProgress also writes the same
    // value back through onProgressChanged.
    syncSeekBars(getViewModel());
    toggleSettingsPanel(false);
    getViewModel().updateVisibility(activeFilter.getId());
    // Saves a rollback point just before the user starts editing.
    getViewModel().saveParams();
    animateHint(true);
  }

  /**
   * Apply keeps the edited parameters; only the panel and hint change.
   */
  void onClickBtnApply() {
    toggleSettingsPanel(true);
    animateHint(false);
  }

  void onClickBtnCloseSettings() {
    toggleSettingsPanel(true);
    // Parameters are restored and the surface re-rendered only when something changed, which
    // avoids a needless re-filter.
    if (getViewModel().hasFilterChanged()) {
      getViewModel().restoreParams();
      setSurfaceFilter(adapter.getSelectedIndex());
    }
    animateHint(false);
  }

  private List<FilterModel> getFilters(int selectedTab) {
    return getViewModel().getFiltersForTab(selectedTab);
  }

  private void setPremiumBannerVisible(boolean visible) {
    premiumBanner.setVisibility(visible ? View.VISIBLE : View.GONE);
  }

  @Override
  public void onFilterSelect(final FilterModel activeFilter) {
    premiumBanner.setFilter(activeFilter.getName());
    getViewModel().applyFilter(activeFilter);
    // Storing the id in ImportManager lets onViewCreated and updateProgressPosition reuse it after
    // recreation.
    ImportManager.getInstance().setStyleId(activeFilter.getId());
    adapter.setSelectedIndex(activeFilter.getId());
  }

  @Override protected ViewModelProvider.Factory getViewModelProviderFactory() {
    ColoringBookComponent cbComponent = ColoringBookComponent.getInstance();
    // Each call builds a new StyleViewModel; ViewModelProviders invokes the factory only when no
    // instance is stored yet.
    return new ViewModelFactory(new StyleViewModel(
        cbComponent.getAppSettings(),
        cbComponent.getResources(),
        unlockStatusProvider
    ));
  }

  @Override
  public void onBeforeCapture() {
    // The importing flag is false while a capture runs, so Next and the back-press reset have no
    // effect until onAfterCapture sets it back to true.
    ImportManager.getInstance().setImporting(false);
    handler.post(() -> progressWrapper.setVisibility(View.VISIBLE));
  }

  @Override
  public void onAfterCapture() {
    ImportManager.getInstance().setImporting(true);
    handler.post(() -> progressWrapper.setVisibility(View.GONE));
  }

  @Override
  public void onError() {
    handler.post(() -> {
      Toast.makeText(requireContext(), R.string.oops, Toast.LENGTH_SHORT).show();
      // The toast and the reset both touch views, so they are posted to the main thread; the log
      // call is not.
      resetFilterScroll();
    });
    Timber.w("Error of filtering");
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Only a successful unlock refreshes the badges and clears the lock; cancelling keeps the
    // current state.
    if (requestCode == REQUEST_UNLOCK && resultCode == Activity.RESULT_OK) {
      adapter.notifyDataSetChanged();
      setLocked(false);
    }
  }

  @Override
  public boolean onBackPressed() {
    if (ImportManager.getInstance().isImporting()) {
      // The stored style is cleared on leaving, but only when no capture is in progress.
      ImportManager.getInstance().setStyleId(0);
    }
    return super.onBackPressed();
  }

  @Override
  public void onTabSelected(TabLayout.Tab tab) {
    final int tabPosition = tab.getPosition();
    // A tab change only swaps the filter list; the current filter and surface stay as they are.
    adapter.setFilters(getFilters(tabPosition));
    selectedTab = tabPosition;
    getViewModel().selectTab(tabPosition);
  }

  @Override
  public void onTabUnselected(TabLayout.Tab tab) {

  }

  @Override
  public void onTabReselected(TabLayout.Tab tab) {

  }

  @Override
  public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
    super.onCreateOptionsMenu(menu, inflater);
    inflater.inflate(R.menu.menu_import, menu);
  }

  @Override
  public void onPrepareOptionsMenu(Menu menu) {
    super.onPrepareOptionsMenu(menu);
    MenuItem nextItem = menu.findItem(R.id.next);
    // An alpha of 100 out of 255 dims the Next icon while the style is locked.
    nextItem.getIcon().setAlpha(locked ? 100 : 255);
  }

  @Override public boolean onOptionsItemSelected(MenuItem item) {
    if (item.getItemId() == R.id.next) {
      // When a capture is running, Next is ignored here. When locked, it opens the unlock screen
      // and falls through to super.
      if (ImportManager.getInstance().isImporting()){
        if (!locked) {
          getImportActivity().replaceFragment(EditPhotoFragment.newInstance(), true, false);
          return true;
        }
        openUnlockScreen();
      }
    }
    return super.onOptionsItemSelected(item);
  }

  @Override
  public void onSaveInstanceState(@NonNull Bundle outState) {
    super.onSaveInstanceState(outState);
    // The saved value is the adapter's selected index, which onViewCreated reads back as filterId.
    outState.putInt(EXTRA_FILTER_ID_KEY, adapter.getSelectedIndex());
    outState.putInt(EXTRA_TAB_POS_KEY, tabLayout.getSelectedTabPosition());
    outState.putBoolean(EXTRA_HINT_SHOWN, hintShown);
  }

  @Override public void onStart() {
    super.onStart();
    filterView.onResume();
  }

  @Override
  public void onStop() {
    super.onStop();
    // The surface snapshot is stored before pausing so that later import screens can read it; a
    // null snapshot leaves the previous one in place.
    Snapshot snapshot = filterView.getSnapshot();
    if (snapshot != null){
      ImportManager.getInstance().setOriginalSnapshot(snapshot);
    }
    filterView.onPause();
  }

  @Override
  public void onDestroyView() {
    tabLayout.removeOnTabSelectedListener(this);
    // Animators are cancelled before super, because super tears down the views they animate.
    if (settingsAnimator != null) {
      settingsAnimator.cancel();
    }
    if (tabsAnimator != null) {
      tabsAnimator.cancel();
    }
    super.onDestroyView();
  }

  @Override protected boolean isHintEnabled() {
    return hintShown;
  }

  @Override
  protected void updateProgressPosition() {
    super.updateProgressPosition();
    ((ViewGroup.MarginLayoutParams)txtCreateMagic.getLayoutParams()).topMargin = (int) (surfaceContainer.getTop() + (surfaceContainer.getHeight() - txtCreateMagic.getHeight()) / 2f + createMagicTextTranslation);
    txtCreateMagic.requestLayout();
    progressWrapper.setVisibility(View.VISIBLE);
    final int size = sizeProvider.getImageSize();
    // Loads the editor image at a square size taken from PerformanceChecker, together with the
    // stored style id.
    filterView.setEditedImage(ImportManager.getInstance().getEditor(), size, size, ImportManager.getInstance().getStyleId());
    // The queued command runs after the work queued before it, so the progress hides only once
    // loading is done.
    filterView.queueCommand(new CallbackCommand() {
      @Override public void onCommandFinished(CallbackCommand command) {
        hideProgress();
      }
    });
  }

  private void hideProgress() {
    handler.post(() -> {
      // The post may run after the view is destroyed, and progressWrapper is not touched then.
      if (!isViewDestroyed()) {
        progressWrapper.setVisibility(View.GONE);
      }
    });
  }

  @Override protected void onHintShowing() {
    hintShown = true;
  }

  private void setLocked(boolean locked) {
    this.locked = locked;
    requireActivity().invalidateOptionsMenu();
    setPremiumBannerVisible(locked);
  }

  @Override protected StyleViewModel getViewModel() {
    return ViewModelProviders.of(this, viewModelProviderFactory).get(StyleViewModel.class);
  }

  @Override protected boolean isInsetEnabled() {
    return false;
  }

  private void setSurfaceFilter(int position) {
    filterView.setFilter(position);
  }

  private void observeViewModel(StyleViewModel viewModel) {
    // A null premium value counts as not premium.
    viewModel.getPremiumState().observe(getViewLifecycleOwner(), premium -> adapter.setShowPremiumBadge(premium != null && premium));
    viewModel.getImportedBitmap().observe(getViewLifecycleOwner(), this::showPreviewBitmap);
    // When a filter fails, the surface re-applies the filter id the view model reports.
    viewModel.getFailedFilterEvent().observe(getViewLifecycleOwner(), filterId -> setSurfaceFilter((int) filterId));
    viewModel.getPanelVisibility().observe(getViewLifecycleOwner(), this::updateSeekBarVisibility);
    viewModel.getUnlockState().observe(getViewLifecycleOwner(), locked -> setLocked((boolean) locked));
    viewModel.getSelectedFilterId().observe(getViewLifecycleOwner(), filterId -> setSurfaceFilter((int) filterId));
  }

  private void updateSeekBarVisibility(PanelVisibility visibility) {
    if (visibility != null) {
      sbKmeans.setVisibility(visibility.getKmeansSetContainerVisibility());
      sbPotraceThreshold.setVisibility(visibility.getPotraceSetThresholdContainerVisibility());
      sbPotraceBlur.setVisibility(visibility.getPotraceSetBlurContainerVisibility());
      sbTriangle.setVisibility(visibility.getTriangleSetContainerVisibility());
      sbStyle.setVisibility(visibility.getStyleSetContainerVisibility());
      sbSmartSketch.setVisibility(visibility.getSmartSketchSetContainerVisibility());
    }
  }

  private void showPreviewBitmap(Pair<Integer, Bitmap> pair) {
    filterView.setFilterBitmap(pair.first, pair.second);
  }

  private void syncSeekBars(StyleViewModel viewModel) {
    // This is the inverse of onProgressChanged: subtract each parameter's minimum. For example, a
    // k-means value of 5 gives progress 3.
    sbKmeans.setProgress(viewModel.getKMeansFilter() - 2);
    sbPotraceThreshold.setProgress(viewModel.getPotrace() - 120);
    sbPotraceBlur.setProgress(viewModel.getPotraceBlur() - 1);
    sbTriangle.setProgress(viewModel.getTriangle() - 250);
    sbStyle.setProgress(viewModel.getStylize() - 1);
    sbSmartSketch.setProgress(viewModel.getPotraceSketch() - 120);
  }

  @Override
  public void onBitmapReady(Bitmap source) {
    // The source is filtered asynchronously with the current index; the result returns through
    // getImportedBitmap and is shown by showPreviewBitmap.
    getViewModel().applyBitmapAsync(adapter.getSelectedIndex(), source);
  }

  @Override public void onStartTrackingTouch(SeekBar seekBar) {
    animateHint(false);
  }

  /**
   * fromUser is not checked, so programmatic setProgress also writes through. For example, a
   * threshold progress of 30 gives a value of 150.
   */
  @Override public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    // seek bars start at zero; each offset is the minimum of its filter parameter
    switch (seekBar.getId()) {
      case R.id.sb_filter_param_kMeans:
        getViewModel().setKMeansFilter(progress + 2);
        break;
      case R.id.sb_filter_param_potrace_threshold:
        getViewModel().setPotrace(progress + 120);
        break;
      case R.id.sb_filter_param_potrace_blur:
        getViewModel().setPotraceBlur(progress + 1);
        break;
      case R.id.sb_filter_param_style:
        getViewModel().setStylize(progress + 1);
        break;
      case R.id.sb_filter_param_triangle:
        getViewModel().setTriangle(progress + 250);
        break;
      case R.id.sb_filter_param_smart_sketch:
        getViewModel().setPotraceSketch(progress + 120);
        // Moving the smart sketch bar also fixes the sketch blur at 10.
        getViewModel().setPotraceSketchBlur(10);
        break;
    }
  }

  @Override public void onStopTrackingTouch(SeekBar seekBar) {
    // The surface re-renders only on release; while the user drags, only the view model's values
    // change.
    setSurfaceFilter(adapter.getSelectedIndex());
  }
}
