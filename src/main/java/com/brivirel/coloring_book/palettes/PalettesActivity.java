/*
 * Presents the palettes from the repository in an endlessly looped RecyclerView, lets the user
 * pick one for a drawing, and returns the pick to the caller as an activity result, with an
 * optional fly-out animation first. onResume subscribes to the repository, and each emission goes
 * through onPalettesLoaded, which rebuilds the inner adapter, restores the drawing's saved palette
 * and scrolls so that palette sits mid-screen. The adapter maps each looped position back to a
 * palette or, for non-premium users, to one extra create slot, shifted by the pageOffset that
 * scrollToSelected computes. Locked palettes and palette creation go through unlock screens, and
 * onActivityResult either runs the deferred pendingAction or sets createPaletteOnResume for the
 * next onResume.
 */
package com.brivirel.coloring_book.palettes;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.view.Display;
import android.view.Menu;
import android.view.MenuItem;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindBool;
import butterknife.BindView;
import butterknife.ButterKnife;

import com.brivirel.coloring_book.ColoringBookComponent;
import com.brivirel.coloring_book.analytics2.AnalyticsTracker2;
import com.brivirel.coloring_book.analytics.event.ToolSelectedEvent;
import com.brivirel.coloring_book.color_picker.v2.CircularColorPicker;
import com.brivirel.coloring_book.k.util.FloatComparator;
import com.brivirel.coloring_book.custom_palette.CreatePaletteActivity;
import com.brivirel.coloring_book.data.model.content.Palette;
import com.brivirel.coloring_book.palette.migration.PaletteRepository;
import com.brivirel.coloring_book.ui.common.BaseBannerActivity;
import com.brivirel.coloring_book.unlock.UnlockFeature;
import com.brivirel.coloring_book.unlock.UnlockFeatureActivity;
import com.brivirel.coloring_book.unlock.UnlockPrefsHelper;
import com.brivirel.coloring_book.unlock.remote.UnlockedRemoteFeaturesStatusProvider;
import com.brivirel.coloring_book.utils.KeyValueStore;
import com.brivirel.coloring_book.utils.display.LayoutUtils;
import com.brivirel.coloring_book.utils.display.PaletteUtils;
import com.brivirel.coloring_book.utils.prefs.AppPreferences;
import com.brivirel.coloring_book.viewmodel.ViewModelFactory;
import com.brivirel.mandala.coloring.book.R;

import com.f2prateek.rx.preferences2.Preference;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import org.parceler.Parcels;

import timber.log.Timber;

import java.util.ArrayList;
import java.util.List;

public class PalettesActivity extends BaseBannerActivity<PalettesViewModel> {

    private static final String TAG = PalettesActivity.class.getSimpleName();

    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;

    @BindView(R.id.toolbar)
    Toolbar toolbar;

    @BindView(R.id.rootContentView)
    ViewGroup rootContentView;

    @BindView(R.id.paletteTransition)
    CircularColorPicker paletteTransition;

    @BindView(R.id.paletteTransitionSmall)
    CircularColorPicker paletteTransitionSmall;

    /**
     * Replaced with a new adapter on every repository emission, so it is null until the first list
     * arrives.
     */
    @Nullable
    private PalettesActivity.PaletteAdapter adapter;

    /**
     * Set in onPalettesLoaded only when a drawing id was passed; it decides which row gets the
     * enlarged "selected" view type and where the list scrolls to.
     */
    @Nullable
    private Palette selectedPalette;

    @Nullable
    private String drawingId;

    /**
     * Stays -1 until onCreate reads the color wheel size, and is re-read on each palette load; it
     * sizes every picker and the scroll offset.
     */
    private int paletteWidth = -1;

    /**
     * Read on every bind and click, so a premium change shows up on the next bind rather than
     * instantly.
     */
    Preference<Boolean> premiumPreference;

    @BindBool(R.bool.isTablet)
    boolean isTablet;

    @BindBool(R.bool.isLandscape)
    boolean isLandscape;

    /**
     * Swapped wholesale for the repository's list on load; its size plus one becomes the number
     * offered to a newly created palette.
     */
    private List<Palette> palettes = new ArrayList<>(25);
    /**
     * Filled only by the grid branch of scrollToSelected and added to every index in
     * getPaletteIndex, so it must be computed before the adapter binds rows.
     */
    private int pageOffset;

    /**
     * True only while the create-palette unlock screen is open; lets a cancelled result still
     * count when a rewarded video was completed.
     */
    private boolean waitForResult;
    /**
     * Created in onResume and disposed in onPause, so the list only updates while the activity is
     * in the foreground.
     */
    private Disposable subscription;

    @Nullable
    private OrientationEventListener orientationListener;

    /**
     * createPaletteOnResume is set after a successful unlock, createPaletteOnStart from the
     * launching intent; onResume consumes at most one of them per call.
     */
    private boolean createPaletteOnResume, createPaletteOnStart;

    final UnlockedRemoteFeaturesStatusProvider unlockStatusProvider;
    private final AppPreferences appPreferences = ColoringBookComponent.getInstance().getAppSettings();
    private final PaletteRepository paletteRepository = ColoringBookComponent.getInstance().createPaletteRepository();

    private final KeyValueStore drawingPaletteStore;

    /**
     * The palette selection deferred while the palette unlock screen is shown; it runs only on
     * RESULT_OK and is cleared either way.
     */
    Runnable pendingAction;

    /**
     * Stamped with the current time whenever a completed rewarded video unlocks palette creation.
     */
    private Preference<Long> lastUnlockPromptTime;

    /**
     * Dependencies come from the global component at construction, before onCreate runs.
     */
    public PalettesActivity() {
        unlockStatusProvider = ColoringBookComponent.getInstance().createUnlockedRemoteFeaturesStatusProvider();
        lastUnlockPromptTime = ColoringBookComponent.getInstance().getAppSettings().getLastPaletteForRewardedVideo();
        drawingPaletteStore = new KeyValueStore(appPreferences);
    }

    @Override
    public ViewModelProvider.Factory getViewModelProviderFactory() {
        final ColoringBookComponent component = ColoringBookComponent.getInstance();
        // Each call builds a fresh PalettesViewModel from the component's settings and
        // connectivity objects.
        return new ViewModelFactory(
                new PalettesViewModel(component.getAppSettings(), component.getNetworkConnectivity()));
    }

    /**
     * The extra keys written here are the same ones onCreate and matchSelectedPalette read back;
     * if animateExit is absent those readers treat it as true.
     */
    public static Intent newIntent(Context packageContext,
                                   String drawingId,
                                   Palette selectedPalette,
                                   boolean animateExit
    ) {
        Intent intent = new Intent(packageContext, PalettesActivity.class);
        intent.putExtra("drawingID", drawingId);
        intent.putExtra("paletteExtra", Parcels.wrap(selectedPalette));
        intent.putExtra("animateExit", animateExit);
        return intent;
    }

    /**
     * Request codes that tell onActivityResult which unlock flow is returning.
     */
    private static final int UNLOCK_REQUEST = 1346;
    private static final int PALETTE_UNLOCK = 2301;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Palette unlock: run the tapped palette's deferred selection only on success, then drop
        // it so a later result cannot replay it.
        if (requestCode == PALETTE_UNLOCK) {
            if (resultCode == RESULT_OK && pendingAction != null) {
                pendingAction.run();
            }
            pendingAction = null;
        } else if (requestCode == UNLOCK_REQUEST && resultCode == RESULT_OK) {
            createPaletteOnResume = true;
        } else if (resultCode == RESULT_CANCELED && waitForResult) {
            if (appPreferences.isRewardedVideoLastResult().get()) {
                createPaletteOnResume = true;
                lastUnlockPromptTime.set(System.currentTimeMillis());
            }
        }

        // Cleared after every result so a later, unrelated cancellation is not mistaken for the
        // unlock flow.
        waitForResult = false;
    }

    @Override
    protected boolean interHelperShouldHandleOnBack() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.palettes);
        // Binding must follow setContentView, since the bound views and booleans are looked up in
        // that layout.
        ButterKnife.bind(this);

        setSupportActionBar(toolbar);

        final ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        final Intent startIntent = getIntent();
        final Bundle bundle = startIntent.getExtras();

        if (bundle != null) {
            // Drawing id keys the per-drawing palette store; EXTRA_CREATE_PALETTE asks for the
            // editor to open on the first onResume.
            this.drawingId = bundle.getString("drawingID");
            createPaletteOnStart = bundle.getBoolean("EXTRA_CREATE_PALETTE");
        }

        premiumPreference = appPreferences.isPremium();

        // setViewSize only ever shrinks, so both transition pickers are capped at the wheel size
        // but never enlarged beyond their layout size.
        paletteWidth = LayoutUtils.getColorWheelSize(this);

        setViewSize(paletteTransition, paletteWidth);
        setViewSize(paletteTransitionSmall, paletteWidth);

        // Pre-fills the large transition picker with the caller's current palette, so it shows
        // before the list loads.
        final Palette initial = Parcels.unwrap(startIntent.getParcelableExtra("paletteExtra"));
        if (initial != null) {
            bindPalette(paletteTransition, initial);
        }

        Timber.tag(TAG).d("paletteTransition.y = %s", paletteTransition.getY());

        // On tablets, any orientation event restores the list if the selection animation faded it
        // to zero alpha, for instance when the screen rotates mid-transition.
        if (isTablet) {
            orientationListener = new OrientationEventListener(this, SensorManager.SENSOR_DELAY_NORMAL) {
                @Override
                public void onOrientationChanged(int i) {
                    if (FloatComparator.INSTANCE.isEqual(recyclerView.getAlpha(), 0f)) {
                        recyclerView.animate().alpha(1f).setDuration(100L).start();
                    }
                }
            };
            orientationListener.enable();
        }

        // Default result, so leaving by back or up without picking reports RESULT_CANCELED to the
        // caller.
        setResult(RESULT_CANCELED);
    }

    @Override
    protected boolean isRewardedVideoSupported() {
        return true;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_palettes, menu);
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The listener exists only when isTablet is true, which is why the disable call sits
        // behind the same check.
        if (isTablet) {
            orientationListener.disable();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        final int itemId = item.getItemId();

        // Premium users, or users for whom remote config makes creation free, go straight to the
        // editor; everyone else sees the unlock screen first.
        if (itemId == R.id.add) {
            final boolean isPremium = premiumPreference.get();
            final boolean createPaletteFree = unlockStatusProvider.createPaletteFree();
            if (isPremium || createPaletteFree) {
                openCreatePalette(false);
            } else {
                openUnlockScreen();
            }
            return true;
        }

        return false;
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Drops the repository subscription so no emission reaches the views while paused; nulling
        // it keeps a second onPause harmless.
        if (subscription != null) {
            subscription.dispose();
            subscription = null;
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Mirrors the cancelled branch of onActivityResult for when the activity was recreated
        // while the unlock screen was open and the flag came back from the saved state.
        waitForResult = savedInstanceState.getBoolean("waitForResult");
        createPaletteOnResume = savedInstanceState.getBoolean("createPaletteOnResume", false);
        if (waitForResult) {
            if (appPreferences.isRewardedVideoLastResult().get()) {
                createPaletteOnResume = true;
                lastUnlockPromptTime.set(System.currentTimeMillis());
            }
        }
        waitForResult = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each emission rebuilds the adapter and rescrolls; errors are only logged, leaving the
        // previous list on screen.
        subscription = paletteRepository.getPalettes()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onPalettesLoaded, Timber::e);

        // The post-unlock request wins over the start request; if both are set, the start request
        // waits until the next onResume.
        if (createPaletteOnResume) {
            openCreatePalette(true);
            createPaletteOnResume = false;
        } else if (createPaletteOnStart) {
            openCreatePalette(true);
            createPaletteOnStart = false;
        }

        // Runs before the first emission too, using whatever list and selection are already held,
        // which may be empty.
        scrollToCurrentPalette();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Both flags survive recreation so a pending unlock result or deferred editor launch is
        // not lost.
        outState.putBoolean("waitForResult", waitForResult);
        outState.putBoolean("createPaletteOnResume", createPaletteOnResume);
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Tells the view model that back-ads should be handled, passing the fixed true from
        // interHelperShouldHandleOnBack, before performing the normal back navigation.
        getViewModel().showOnBackAds(interHelperShouldHandleOnBack());
        onBackPressed();
        return true;
    }

    /**
     * Resets the rewarded video flag before launching, so only a video watched during this visit
     * can set it back to true.
     */
    void openUnlockScreen() {
        waitForResult = true;

        appPreferences.isRewardedVideoLastResult().set(false);

        final UnlockFeature feature = UnlockFeature.CREATE_PALETTE;
        startActivityForResult(UnlockFeatureActivity.launcher.createIntent(this, feature, null), UNLOCK_REQUEST);
    }

    /**
     * Offers the next display number, e.g. 12 loaded palettes give "13"; the -1 and skipIntro are
     * passed through to the editor intent unchanged.
     */
    void openCreatePalette(boolean skipIntro) {
        waitForResult = false;
        final String number = String.valueOf(palettes.size() + 1);
        startActivity(CreatePaletteActivity.IntentFactory.createNewIntent(this, number, drawingId, -1, skipIntro));
    }

    @Override
    protected PalettesViewModel getViewModel() {
        // Looked up from the provider on each call, so callers share the one instance scoped to
        // this activity.
        return ViewModelProviders.of(this, viewModelProviderFactory).get(PalettesViewModel.class);
    }

    /**
     * Called on the main thread for every repository emission; replaces the list, the adapter and
     * the selection together so they stay consistent.
     */
    private void onPalettesLoaded(final List<Palette> palettes) {
        this.palettes = palettes;

        adapter = new PaletteAdapter(this.palettes);
        if (drawingId != null) {
            // The selection is looked up from the per-drawing store against the fresh list, so a
            // palette deleted since last time simply leaves nothing selected.
            selectedPalette = PaletteUtils.findSavedPalette(drawingPaletteStore, drawingId, this.palettes);
        }
        recyclerView.setAdapter(adapter);

        // Only a grid set by the layout is replaced, with a new three-column grid; a plain linear
        // manager is kept as it is.
        if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
            final GridLayoutManager layoutManager = new GridLayoutManager(this, 3);
            recyclerView.setLayoutManager(layoutManager);
        }

        // Re-read so the scroll offset below uses the current wheel size.
        paletteWidth = LayoutUtils.getColorWheelSize(this);
        scrollToCurrentPalette();
    }

    /**
     * Shrinks a square view to newSize by editing its existing layout params in place; a view
     * already at or below newSize is left unchanged, and the view must already have layout params.
     */
    private void setViewSize(final View view, int newSize) {
        final ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params.width > newSize) {
            params.width = newSize;
            params.height = newSize;
        }
    }

    private void bindPalette(final CircularColorPicker picker, final Palette palette) {
        // Colors are padded by PaletteUtils before drawing; id, localized title and display number
        // label the wheel.
        picker.setColors(PaletteUtils.getPaddedPaletteColors(palette));
        picker.setPaletteInfo(palette.getId(), palette.getLocTitle(), palette.getDisplayNo());
    }

    private void scrollToCurrentPalette() {
        // Card height is the wheel size plus a shadow on each side, hence the doubled shadow
        // width.
        final float defaultCardShadowOffset = getResources().getDimension(R.dimen.shadow_width) * 2;
        scrollToSelected(paletteWidth + (int) defaultCardShadowOffset);
    }

    /**
     * Scrolls so the selected palette's row sits vertically centered, starting from the middle
     * copy of the looped list so the user can scroll either way.
     */
    private void scrollToSelected(int defaultCardHeight) {
        int i = 0;
        if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
            // The instanceof check also guarantees the manager is non-null here, unlike the linear
            // branch below.
            LinearLayoutManager llm = (GridLayoutManager) recyclerView.getLayoutManager();

            if (palettes.contains(selectedPalette)) {
                i = palettes.indexOf(selectedPalette);

                // Sets the shift that getPaletteIndex applies, from the row's column in
                // three-column groups. Traced: i=3 gives (3-1)%3=2 so -1, i=4 gives 0 so 0, i=5
                // gives 1 so 1; the first three rows give -1, 0 and 1 for i=0, 1 and 2.
                if (i > 2) {
                    final int m = (i - 1) % 3;
                    if (m == 0) {
                        pageOffset = 0;
                    } else if (m == 2) {
                        pageOffset = -1;
                    } else {
                        pageOffset = 1;
                    }
                } else if (i == 0) {
                    pageOffset = -1;
                } else if (i == 2) {
                    pageOffset = 1;
                } else {
                    pageOffset = 0;
                }
            } else {
                // With no matching selection the list scrolls to the first palette of the middle
                // copy.
                i = 0;
            }

            // Count of one loop, including the create slot for non-premium users, so this uses the
            // same period as getPaletteIndex.
            int size = palettes.size();
            if (!premiumPreference.get()) {
                size++;
            }

            // start from the middle of the looped list
            size *= PaletteAdapter.ITEM_COUNT_MULTIPLIER / 2;

            final Display display = getWindowManager().getDefaultDisplay();

            final Point screenSize = new Point();
            display.getSize(screenSize);

            final int statusBarHeight = LayoutUtils.getStatusBarHeight(this);

            // Centers the card in the screen below the status bar, e.g. a 1920 px screen, 600 px
            // card and 72 px bar give (1920 - 600 - 72) / 2 = 624 px from the top.
            final float verticalOffset = (screenSize.y - defaultCardHeight - statusBarHeight) / 2F;

            Timber.d("scrollToSelected = %s", verticalOffset);

            llm.scrollToPositionWithOffset(size + i, (int) verticalOffset);
        } else {
            // The linear branch never updates pageOffset, so the adapter keeps whatever value it
            // last held, 0 by default.
            LinearLayoutManager llm = (LinearLayoutManager) recyclerView.getLayoutManager();

            int size = palettes.size();
            if (!premiumPreference.get()) {
                size++;
            }

            // start from the middle of the looped list
            size *= PaletteAdapter.ITEM_COUNT_MULTIPLIER / 2;

            if (palettes.contains(selectedPalette)) {
                i = palettes.indexOf(selectedPalette);
            }

            final Display display = getWindowManager().getDefaultDisplay();

            final Point screenSize = new Point();
            display.getSize(screenSize);

            final int statusBarHeight = LayoutUtils.getStatusBarHeight(this);

            final float verticalOffset = (screenSize.y - defaultCardHeight - statusBarHeight) / 2F;

            Timber.d("scrollToSelected = %s", verticalOffset);

            // The layout may have no manager yet, so the scroll is skipped rather than risking a
            // null call.
            if (llm != null) {
                llm.scrollToPositionWithOffset(size + i, (int) verticalOffset);
            }

        }
    }

    /**
     * Makes a short list loop by reporting many copies of it and folding each position back to a
     * palette index; the extra slot for non-premium users shows the create item.
     */
    class PaletteAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private List<Palette> paletteList;

        /**
         * 300 copies of the loop; scrollToSelected starts at half of this so roughly 150 loops lie
         * on each side.
         */
        public static final int ITEM_COUNT_MULTIPLIER = 3 * 100;

        PaletteAdapter(final List<Palette> paletteList) {
            this.paletteList = paletteList;
        }

        /**
         * Sums each ancestor's top up to the view whose parent is the root view, giving the view's
         * y relative to the window content; the casts assume every ancestor is a View.
         */
        private float getAbsoluteTop(final View view) {
            if (view.getParent() == view.getRootView()) {
                return view.getTop();
            } else {
                return view.getTop() + getAbsoluteTop((View) view.getParent());
            }
        }

        /**
         * Same walk as getAbsoluteTop, summing left edges for the x coordinate.
         */
        private float getAbsoluteLeft(final View view) {
            if (view.getParent() == view.getRootView()) {
                return view.getLeft();
            } else {
                return view.getLeft() + getAbsoluteLeft((View) view.getParent());
            }
        }

        // Maps a position of the looped list to a palette index; the extra index is the create item.
        private int getPaletteIndex(final int v) {
            // Period of the loop; it must match getItemCount and scrollToSelected or rows will not
            // line up with palettes.
            int count = paletteList.size();

            if (!premiumPreference.get()) {
                count += 1;
            }

            int index = v;

            if (index >= count) {
                index = index % count;
            }

            // Shifting can step one past either end, so both ends wrap. With 11 slots and
            // pageOffset -1, position 0 becomes -1 and wraps to 10, the create slot; with
            // pageOffset 1, position 10 becomes 11, which exceeds the last index 10 and wraps to
            // 0.
            index += pageOffset;
            if (index < 0) {
                index = count - 1;
            }

            count--;

            if (index > count) {
                index = 0;
            }

            return index;
        }

        @Override
        public int getItemCount() {
            // An empty list still yields 300 create rows for non-premium users; for premium users
            // it yields 0, so getPaletteIndex is never reached with a count of zero.
            if (paletteList != null) {
                int paletteSize = paletteList.size();
                if (!appPreferences.isPremium().get()) {
                    paletteSize += 1;
                }
                return paletteSize * ITEM_COUNT_MULTIPLIER;
            }

            return 0;
        }

        @Override
        public int getItemViewType(int position) {
            int index = getPaletteIndex(position);

            // Index equal to the list size can only come from the extra create slot, so it is used
            // only when premium is off.
            if (index == paletteList.size()) {
                return 2;
            } else {
                // Type 1 inflates the enlarged selected layout; palette equality decides which row
                // gets it.
                return paletteList.get(index).equals(selectedPalette) ? 1 : 0;
            }
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            int index = getPaletteIndex(position);

            if (holder instanceof CreateViewHolder) {
                CreateViewHolder createHolder = (CreateViewHolder) holder;

                CircularColorPicker picker = createHolder.picker;
                // The create item draws an empty wheel; clearing info and colors is needed because
                // pickers may carry data from earlier binds.
                picker.setPaletteInfo(null, null, null);
                picker.setColors(null);
                createHolder.setCreateClickListener();
            } else {
                final Palette palette = paletteList.get(index);
                final CircularColorPicker picker = ((PaletteViewHolder) holder).picker;

                bindPalette(picker, palette);

                final boolean premium = premiumPreference.get();
                // A palette counts as unlocked if it was earned by a rewarded video or is marked
                // unlocked in the remote unlock prefs.
                final boolean paletteUnlocked = appPreferences.getRewardedPalettes().get().contains(palette.getId()) ||
                        UnlockPrefsHelper.INSTANCE.isFeatureUnlocked(appPreferences.getUnlockedPalettes(), palette.getId());

                View premiumBadge = holder.itemView.findViewById(R.id.premium_image_view);

                final View editButton = holder.itemView.findViewById(R.id.edit_btn);

                // INVISIBLE rather than GONE keeps the badge's space, so locked and unlocked rows
                // keep the same layout.
                if (palette.isFree() || premium || paletteUnlocked) {
                    premiumBadge.setVisibility(View.INVISIBLE);
                } else {
                    premiumBadge.setVisibility(View.VISIBLE);
                }

                // Only custom palettes get an edit button, which opens the editor on that palette
                // for the current drawing.
                if (palette.isCustom()) {
                    editButton.setVisibility(View.VISIBLE);
                    editButton.setOnClickListener((View v) -> {
                        final Intent startNewIntent = CreatePaletteActivity.IntentFactory.createEditIntent(PalettesActivity.this, palette, drawingId, 0, false);
                        startActivity(startNewIntent);
                    });
                } else {
                    editButton.setVisibility(View.GONE);
                    // Holders are recycled, so the button and its listener are reset for
                    // non-custom palettes.
                    editButton.setOnClickListener(null);
                }

                // Locked palettes open the palette unlock screen and park the selection in
                // pendingAction for onActivityResult; the others are selected at once.
                picker.setOnClickListener((View view) -> {
                    // The holder's type, checked at click time, picks which transition view
                    // matchSelectedPalette animates.
                    final Runnable action = () -> matchSelectedPalette((PaletteViewHolder) holder, holder instanceof SelectedViewHolder, palette);

                    boolean animate = true;

                    if (!palette.isFree() && !premium && !paletteUnlocked) {
                        animate = false;
                        startActivityForResult(UnlockFeatureActivity.launcher.createIntent(
                                PalettesActivity.this, UnlockFeature.PALETTE, palette.getId()), PALETTE_UNLOCK);
                        pendingAction = action;
                    } else {
                        action.run();
                    }

                    // The event's flag is false exactly when the unlock screen was opened instead
                    // of selecting.
                    ToolSelectedEvent toolSelectedEvent = new ToolSelectedEvent(
                            premium,
                            "Palette",
                            palette.getTitle(),
                            animate,
                            ""
                    );
                    AnalyticsTracker2.INSTANCE.track(toolSelectedEvent);
                });
            }
        }

        @Override
        public PaletteViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // View type 1 is the selected palette: full-size wheel, and full list width, or a
            // third of it on a tablet in landscape to fit three per row.
            if (viewType == 1) {
                final RelativeLayout itemView = (RelativeLayout) getLayoutInflater().inflate(R.layout.palette_selected, parent, false);
                final CircularColorPicker picker = itemView.findViewById(R.id.paletteLayout);
                picker.setMode(2);
                setViewSize(picker, paletteWidth);
                final SelectedViewHolder holder = new SelectedViewHolder(itemView);

                int itemWidth = recyclerView.getWidth();
                if (isTablet && isLandscape) {
                    itemWidth /= 3;
                }

                itemView.setLayoutParams(new RecyclerView.LayoutParams(itemWidth, ViewGroup.LayoutParams.WRAP_CONTENT));
                return holder;
            } else if (viewType == 0) {
                final View itemView = getLayoutInflater().inflate(R.layout.palette, parent, false);
                final CircularColorPicker picker = itemView.findViewById(R.id.paletteLayout);
                picker.setMode(2);
                // Ratio of the small to selected dimension, e.g. 100 over 150 gives about 0.67, so
                // unselected wheels are capped at two-thirds of paletteWidth.
                final float scale = getResources().getDimension(R.dimen.palette_small) / getResources().getDimension(R.dimen.palette_selected);
                setViewSize(picker, (int) (paletteWidth * scale));
                final PaletteViewHolder holder = new PaletteViewHolder(itemView);

                float itemWidth = recyclerView.getWidth();
                if (isTablet && isLandscape) {
                    itemWidth /= 3f;
                }

                itemView.setLayoutParams(new RecyclerView.LayoutParams((int) itemWidth, ViewGroup.LayoutParams.WRAP_CONTENT));
                return holder;
            } else if (viewType == 2) {
                final View itemView = getLayoutInflater().inflate(R.layout.palette_rewarded_video, parent, false);
                final CircularColorPicker picker = itemView.findViewById(R.id.paletteLayout);
                picker.setMode(2);
                final float scale = getResources().getDimension(R.dimen.palette_small) / getResources().getDimension(R.dimen.palette_selected);

                final TextView visitTxt = itemView.findViewById(R.id.timer_txt);
                // The label is chosen when the holder is created, from whether creating a palette
                // is currently free.
                visitTxt.setText(unlockStatusProvider.createPaletteFree() ?
                        R.string.custom_palette_create_dialog_no_color_title : R.string.custom_palette_create_watch_a_video);

                setViewSize(picker, (int) (paletteWidth * scale));
                final CreateViewHolder holder = new CreateViewHolder(itemView);
                float itemWidth = recyclerView.getWidth();
                if (isTablet && isLandscape) {
                    itemWidth /= 3f;
                }

                itemView.setLayoutParams(new RecyclerView.LayoutParams((int) itemWidth, ViewGroup.LayoutParams.WRAP_CONTENT));
                return holder;
            } else {
                // getItemViewType only returns 0, 1 or 2, so any other type means the two methods
                // disagree.
                throw new IllegalStateException();
            }
        }

        /**
         * Finishes the activity with the chosen palette after saving it for the drawing; when
         * animateExit is on, a transition copy first flies from the tapped wheel to the bottom
         * while the list fades out.
         */
        private void matchSelectedPalette(final PaletteViewHolder holder,
                                          final boolean holderIsSelected,
                                          final Palette selectedPalette
        ) {
            CircularColorPicker picker = holder.picker;
            ImageView premiumBadge = holder.premiumBadge;
            ImageView selectedRing = holder.selectedRing;

            // Window-relative position of the tapped wheel, used to place the transition copy
            // exactly over it.
            final float y = getAbsoluteTop(picker);
            final float x = getAbsoluteLeft(picker);

            Timber.d("matchSelectedPalette x = " + x + ", y = " + y, new Object[0]);

            final Intent intent = getIntent();
            final boolean animateExit = intent.getBooleanExtra("animateExit", true);

            // Without animation the palette is saved and returned at once; the same three steps
            // run in both animation end listeners below.
            if (!animateExit) {
                drawingPaletteStore.put(drawingId, selectedPalette.getId());

                final Intent result = new Intent();
                result.putExtra("paletteExtra", Parcels.wrap(selectedPalette));
                setResult(RESULT_OK, result);
                finish();
            } else {
                // A tap on the already selected row uses the full-size transition picker, nudged
                // down by one shadow width to match the card.
                if (holderIsSelected) {
                    final float defaultCardShadowOffset = getResources().getDimension(R.dimen.shadow_width);
                    paletteTransition.setY(y + defaultCardShadowOffset);

                    // Read before the tablet landscape setX, so the X animation moves the copy
                    // from the tapped column back to its layout position.
                    final float startX = paletteTransition.getX();

                    bindPalette(paletteTransition, selectedPalette);

                    paletteTransition.setVisibility(View.VISIBLE);
                    paletteTransition.setAlpha(1f);
                    paletteTransition.requestLayout();

                    if (isTablet && isLandscape) {
                        paletteTransition.setX(x);
                    }

                    final AnimatorSet set = new AnimatorSet();

                    // The list fades to zero alpha; on tablets the orientation listener brings it
                    // back if the activity survives.
                    final ObjectAnimator alpha = ObjectAnimator.ofFloat(recyclerView, "alpha", 1f, 0f);

                    final float defaultCardOffset = getResources().getDimension(R.dimen.palette_edit_offset);
                    final float paletteSize = LayoutUtils.getColorWheelSize(PalettesActivity.this);
                    // Target y puts the wheel at the bottom of the list area, a wheel size plus
                    // the edit offset above its bottom edge.
                    final ObjectAnimator transitionY = ObjectAnimator.ofFloat(paletteTransition, "y", recyclerView.getHeight() - paletteSize - defaultCardOffset);
                    transitionY.setInterpolator(new AccelerateDecelerateInterpolator());

                    final ObjectAnimator transitionX = ObjectAnimator.ofFloat(paletteTransition, "x", startX);
                    transitionX.setInterpolator(new AccelerateDecelerateInterpolator());
                    set.playTogether(alpha, transitionY, transitionX);

                    set.setDuration(500);
                    // On start the original wheel and its badge and ring are hidden so only the
                    // copy appears to move; the result is set only on end, so finishing waits for
                    // the 500 ms animation.
                    set.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationStart(Animator animation) {
                            picker.setVisibility(View.INVISIBLE);
                            // Only SelectedViewHolder looks up the badge and ring, so they can be
                            // null for other holders.
                            if (premiumBadge != null) {
                                premiumBadge.setVisibility(View.INVISIBLE);
                            }
                            if (selectedRing != null) {
                                selectedRing.setVisibility(View.INVISIBLE);
                            }
                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            drawingPaletteStore.put(drawingId, selectedPalette.getId());

                            final Intent result = new Intent();
                            result.putExtra("paletteExtra", Parcels.wrap(selectedPalette));
                            setResult(RESULT_OK, result);
                            finish();
                        }
                    });
                    set.start();
                } else {
                    // An unselected row uses the small transition picker, first scaled down to the
                    // small wheel ratio and placed over the tapped wheel, then grown back to full
                    // scale while it moves.
                    bindPalette(paletteTransitionSmall, selectedPalette);

                    final float startX = paletteTransitionSmall.getX();

                    final float scale = getResources().getDimension(R.dimen.palette_small) / getResources().getDimension(R.dimen.palette_selected);
                    paletteTransitionSmall.setScaleX(scale);
                    paletteTransitionSmall.setScaleY(scale);
                    paletteTransitionSmall.setVisibility(View.VISIBLE);
                    paletteTransitionSmall.setY(y);

                    if (isTablet && isLandscape) {
                        paletteTransitionSmall.setX(x);
                    }

                    paletteTransitionSmall.requestLayout();

                    final AnimatorSet set = new AnimatorSet();

                    final ObjectAnimator alpha = ObjectAnimator.ofFloat(recyclerView, "alpha", 1f, 0f);

                    final float defaultCardOffset = getResources().getDimension(R.dimen.palette_edit_offset);
                    final float paletteSize = LayoutUtils.getColorWheelSize(PalettesActivity.this);
                    final ObjectAnimator transitionY = ObjectAnimator.ofFloat(paletteTransitionSmall, "y", recyclerView.getHeight() - paletteSize - defaultCardOffset);
                    transitionY.setInterpolator(new AccelerateDecelerateInterpolator());

                    final ObjectAnimator transitionX = ObjectAnimator.ofFloat(paletteTransitionSmall, "x", startX);
                    transitionX.setInterpolator(new AccelerateDecelerateInterpolator());

                    set.playTogether(alpha,
                            ObjectAnimator.ofFloat(paletteTransitionSmall, "scaleX", 1f),
                            ObjectAnimator.ofFloat(paletteTransitionSmall, "scaleY", 1f),
                            transitionY,
                            transitionX);

                    set.setDuration(500);
                    set.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationStart(Animator animation) {
                            picker.setVisibility(View.INVISIBLE);
                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            drawingPaletteStore.put(drawingId, selectedPalette.getId());

                            final Intent result = new Intent();
                            result.putExtra("paletteExtra", Parcels.wrap(selectedPalette));
                            setResult(RESULT_OK, result);
                            finish();
                        }
                    });
                    set.start();
                }
            }
        }

        /**
         * Adds the badge and ring lookups that matchSelectedPalette hides during the animation.
         */
        class SelectedViewHolder extends PaletteViewHolder {
            SelectedViewHolder(View itemView) {
                super(itemView);
                picker = itemView.findViewById(R.id.paletteLayout);
                premiumBadge = itemView.findViewById(R.id.premium_image_view);
                selectedRing = itemView.findViewById(R.id.selectedRing);
            }
        }

        /**
         * Base holder; only the picker is looked up, so premiumBadge and selectedRing stay null
         * unless a subclass sets them.
         */
        class PaletteViewHolder extends RecyclerView.ViewHolder {

            CircularColorPicker picker;
            ImageView premiumBadge;
            ImageView selectedRing;

            PaletteViewHolder(View view) {
                super(view);
                picker = view.findViewById(R.id.paletteLayout);
            }
        }

        /**
         * Holder for the create slot; the whole row is the tap target, not just the wheel.
         */
        private class CreateViewHolder extends PaletteViewHolder {

            CreateViewHolder(View view) {
                super(view);
            }

            private void setCreateClickListener() {
                // Same gate as the toolbar add action, so both entry points behave the same for
                // premium and free-creation users.
                itemView.setOnClickListener((View v) -> {
                    final boolean isPremium = premiumPreference.get();
                    final boolean createPaletteFree = unlockStatusProvider.createPaletteFree();
                    if (isPremium || createPaletteFree) {
                        openCreatePalette(false);
                    } else {
                        openUnlockScreen();
                    }
                });
            }
        }
    }

}
