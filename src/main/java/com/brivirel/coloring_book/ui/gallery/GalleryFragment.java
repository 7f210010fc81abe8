/*
 * Shows the gallery tab: a list of categories under a collapsing app bar with a large banner, a
 * small premium banner that slides in as the bar collapses, a slider banner and a badge that opens
 * the what's-new screen. onViewCreated starts the view model, builds the click handler, listeners
 * and adapter, then observes categories, premium state and badge count; onDestroyView undoes that
 * wiring. The list returns to the top on each update until the user has scrolled, and that
 * scrolled state survives recreation through the saved bundle.
 */
package com.brivirel.coloring_book.ui.gallery;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.ViewCompat;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindBool;
import butterknife.BindView;
import butterknife.OnClick;

import com.brivirel.android.promo.slider.SliderBannerFragment;
import com.brivirel.coloring_book.ColoringBookComponent;
import com.brivirel.coloring_book.Injection;
import com.brivirel.coloring_book.image.loader.GlideHelper;
import com.brivirel.coloring_book.k.util.DimensionUtils;
import com.brivirel.coloring_book.ui.common.ContentNavigator;
import com.brivirel.coloring_book.ui.main.MainTabFragment;
import com.brivirel.coloring_book.ui.main.TabRefreshListener;
import com.brivirel.coloring_book.utils.prefs.AppPreferences;
import com.brivirel.coloring_book.view.ScrollStateTracker;
import com.brivirel.coloring_book.view.decoration.BottomSpacingDecoration;
import com.brivirel.coloring_book.viewmodel.ViewModelFactory;
import com.brivirel.coloring_book.whats_new.WhatsNewActivity;
import com.brivirel.coloring_book.whats_new.WhatsNewBadge;
import com.brivirel.mandala.coloring.book.R;
import com.google.android.material.appbar.AppBarLayout;

import java.util.List;

public class GalleryFragment extends MainTabFragment<GalleryViewModel2> implements AppBarLayout.OnOffsetChangedListener {

    /**
     * Request code for the what's-new screen; any result for it brings the tab back.
     */
    private static final int REQ_CODE_WHATS_NEW = 2971;
    private static final String ARG_HAS_EVER_SCROLLED = "ARG_HAS_EVER_SCROLLED";
    private static final String TAB_WHATS_NEW = "whats_new";

    @BindView(R.id.recycler_view) RecyclerView recyclerView;
    @BindView(R.id.app_bar_layout) AppBarLayout appBarLayout;
    @BindView(R.id.gallery_banner) ConstraintLayout smallGalleryBanner;
    @BindView(R.id.container_big_banner) ConstraintLayout bigBannerContainer;
    @BindView(R.id.coordinator) CoordinatorLayout coordinatorLayout;
    @BindView(R.id.ic_whats_new_badge) ImageView whatsNewBadge;
    @BindBool(R.bool.is_tablet) boolean isTablet;
    @BindBool(R.bool.is_landscape) boolean isLandscape;

    @Nullable private ScrollStateTracker scrollTracker;
    private CategoryAdapter adapter;
    private ContentNavigator clickHandler;
    private SliderBannerFragment sliderBannerFragment;
    private WhatsNewBadge whatsNewBadgeController;
    /**
     * Set on each resume and cleared after one badge tap, so repeated taps before the fragment
     * pauses open what's new only once.
     */
    private boolean canClickBadge;

    private final AppPreferences preferenceStore = Injection.get().providePreferences();

    @NonNull
    public static GalleryFragment newInstance() {
        return new GalleryFragment();
    }

    @Override
    protected int getTitleResId() {
        return R.string.title_gallery;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_gallery;
    }

    @Override
    protected ViewModelProvider.Factory getViewModelProviderFactory() {
        final Injection injection = Injection.get();
        return new ViewModelFactory(new GalleryViewModel2(injection.provideUserRepository(), preferenceStore,
                injection.provideConnectivity(), ColoringBookComponent.getInstance().createContentLoader(),
                injection.provideMandalaTapCounter(), injection.provideUnlockedRemoteFeaturesStatusProvider()));
    }

    @NonNull
    @Override
    protected GalleryViewModel2 getViewModel() {
        return ViewModelProviders.of(this, viewModelProviderFactory).get(GalleryViewModel2.class);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Either of these two request codes with RESULT_OK calls refresh on the host activity; the
        // cast requires the activity to implement TabRefreshListener.
        if ((requestCode == 2001 ||
                requestCode == 3001) &&
                resultCode == Activity.RESULT_OK) {
            TabRefreshListener mainActivity = (TabRefreshListener) getActivity();
            if (mainActivity != null) {
                mainActivity.refresh();
            }
        }

        // Re-adds the tab removed in openWhatsNew, whatever the result code.
        if (requestCode == REQ_CODE_WHATS_NEW) {
            addWhatsNewTab();
        }
    }

    @OnClick(R.id.bt_start_premium)
    void onClickStart() {
        getViewModel().postEvent("Top Banner");
    }

    @OnClick(R.id.gallery_banner)
    void onClickSmallBanner() {
        getViewModel().postEvent("Top Banner");
    }

    @OnClick(R.id.ic_whats_new_badge)
    void onClickBadgeWhatsNew() {
        if (canClickBadge) {
            openWhatsNew();
            canClickBadge = false;
        }
    }

    @Override
    public void onDestroy() {
        // The badge controller is released here; onViewCreated creates a new one for each view.
        if (whatsNewBadgeController != null) whatsNewBadgeController.release();
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        // Undoes the wiring from onViewCreated: stops the view model and detaches the offset and
        // scroll listeners, adapter callbacks and slider listener.
        getViewModel().stop();

        appBarLayout.removeOnOffsetChangedListener(this);
        recyclerView.removeOnScrollListener(scrollTracker);
        scrollTracker = null;

        // Clearing the adapter's view and listener and detaching it from the RecyclerView stops
        // the old adapter from holding the click handler after the view is gone.
        if (adapter != null) {
            adapter.setView(null);
            adapter.setOnItemClickListener(null);
            recyclerView.setAdapter(null);
            adapter = null;
        }

        if (sliderBannerFragment != null) {
            sliderBannerFragment.setSliderListener(null);
        }

        super.onDestroyView();
    }

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        // Adjust big banner alpha
        final float appBarAlpha = 1f - (float) verticalOffset / -appBarLayout.getTotalScrollRange();
        bigBannerContainer.setAlpha(appBarAlpha);

        // Adjust small banner position
        final float smallBannerTranslationY = Math.abs(verticalOffset) - appBarLayout.getTotalScrollRange();
        smallGalleryBanner.setTranslationY(smallBannerTranslationY);
    }

    @Override
    public void onPause() {
        super.onPause();

        // Freezing stops layout and scroll updates while the fragment is paused; onResume
        // unfreezes it and re-enables the badge.
        recyclerView.setLayoutFrozen(true);
    }

    @Override
    public void onResume() {
        super.onResume();

        recyclerView.setLayoutFrozen(false);
        canClickBadge = true;
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);

        // Nothing is saved when scrollTracker is null, so a restore then reads false.
        if (scrollTracker != null) {
            outState.putBoolean(ARG_HAS_EVER_SCROLLED, scrollTracker.isScrolled());
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        final boolean hasEverScrolled = savedInstanceState != null ? savedInstanceState.getBoolean(ARG_HAS_EVER_SCROLLED) : false;
        final GalleryViewModel2 vm = getViewModel();
        vm.start();

        // The click handler must exist before setupRecyclerView and setupSliderBanner hand it to
        // the adapter and the slider.
        clickHandler = new ContentNavigator(vm, requireActivity(), this);
        // Created before observeViewModel, which subscribes to the badge count only when this
        // controller is set.
        whatsNewBadgeController = new WhatsNewBadge(whatsNewBadge, preferenceStore);
        appBarLayout.addOnOffsetChangedListener(this);

        float smallBannerHeight = getResources().getDimension(R.dimen.small_gallery_banner_height);
        // Starts the small banner shifted up by its own height, out of sight, until
        // onOffsetChanged positions it.
        smallGalleryBanner.setTranslationY(-smallBannerHeight);

        updateTitle();
        setupRecyclerView(hasEverScrolled);
        setupSliderBanner();
        observeViewModel(vm);

        ViewCompat.setElevation(toolbar, DimensionUtils.dpToPx(4));
    }

    private void observeViewModel(GalleryViewModel2 vm) {
        vm.getCategories().observe(this, this::updateItems);
        vm.getPremium().observe(this, this::updateBanner);
        if (whatsNewBadgeController != null) vm.getBadgeCount().observe(this, whatsNewBadgeController::update);
    }

    private void updateTitle() {
        if (toolbar != null) {
            toolbar.setTitle(R.string.title_gallery);
        }
    }

    private void updateBanner(Boolean isPremium) {
        if (isPremium != null) {
            // The small premium banner is hidden for premium users. A null state is ignored.
            smallGalleryBanner.setVisibility(isPremium ? View.GONE : View.VISIBLE);
            // The slider shows the slides of the user's state: the paid ones for premium users.
            setBannerActive(isPremium);
        }
    }

    private void updateItems(@Nullable List<GalleryCategoryModel> items) {
        if (items == null) return;

        adapter.submitList(items);

        // Until the user scrolls, each new list is followed by a jump to the top with the app bar
        // expanded; posting defers the jump until the work already queued for this update has run.
        if (recyclerView != null && scrollTracker != null && !scrollTracker.isScrolled()) {
            recyclerView.post(this::scrollToTop);
        }
    }

    private void setBannerActive(boolean isActive) {
        if (sliderBannerFragment != null) {
            sliderBannerFragment.setActive(isActive);
        }
    }

    private void setupRecyclerView(boolean hasEverScrolled) {
        final Context context = getContext();
        // Without a context nothing is set up, leaving no layout manager, scroll tracker or
        // adapter.
        if (context == null) return;

        recyclerView.setHasFixedSize(false);

        final int itemCount = getResources().getInteger(R.integer.item_gallery_category_initial_prefetch_count);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setInitialPrefetchItemCount(itemCount);
        recyclerView.setLayoutManager(layoutManager);

        final int itemSpacing = getResources().getDimensionPixelSize(R.dimen.gallery_horizontal_space);
        recyclerView.addItemDecoration(new BottomSpacingDecoration(itemSpacing));

        // Seeded with the restored flag so a list scrolled before recreation is not forced back to
        // the top.
        scrollTracker = new ScrollStateTracker(hasEverScrolled);
        recyclerView.addOnScrollListener(scrollTracker);
        final Injection injection = Injection.get();
        adapter = new CategoryAdapter(preferenceStore, injection.provideImageRepository(),
                injection.provideImageRequestFactory().createArtworkRequests(GlideHelper.getRequestManager(this)),
                injection.provideImageChecker());
        adapter.setView(clickHandler);
        adapter.setOnItemClickListener(clickHandler);
        recyclerView.setAdapter(adapter);
    }

    private void addWhatsNewTab() {
        ((TabHost) requireActivity()).addTab(TAB_WHATS_NEW);
    }

    private void removeWhatsNewTab() {
        ((TabHost) requireActivity()).removeTab(TAB_WHATS_NEW);
    }

    private void setupSliderBanner() {
        // The slider is a child fragment found by id; when it is absent, neither its listener nor
        // the app bar behaviour is set.
        sliderBannerFragment = (SliderBannerFragment) getChildFragmentManager().findFragmentById(R.id.sliderBannerFragment);

        if (sliderBannerFragment != null) {
            sliderBannerFragment.setSliderListener(clickHandler);
            CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams) appBarLayout.getLayoutParams();
            // Replacing the behaviour with one whose drag callback always refuses keeps the app
            // bar from being dragged directly; it still collapses as the list scrolls.
            AppBarLayout.Behavior behavior = new AppBarLayout.Behavior();
            // lock app bar drag
            behavior.setDragCallback(new AppBarLayout.Behavior.DragCallback() {
                @Override
                public boolean canDrag(final @NonNull AppBarLayout appBarLayout) {
                    return false;
                }
            });
            layoutParams.setBehavior(behavior);
            appBarLayout.setLayoutParams(layoutParams);
        }
    }

    private void openWhatsNew() {
        // The tab is removed while what's new is open and re-added in onActivityResult.
        removeWhatsNewTab();
        startActivityForResult(WhatsNewActivity.Companion.createIntent(requireContext()), REQ_CODE_WHATS_NEW);
    }

    private void scrollToTop() {
        if (appBarLayout != null) {
            // Expands without animation, then shows the first item; both views are null-checked
            // since this runs later from a posted message.
            appBarLayout.setExpanded(true, false);
        }
        if (recyclerView != null) {
            recyclerView.scrollToPosition(0);
        }
    }

    public interface TabHost {
        void addTab(String tabTag);

        void removeTab(String tabTag);
    }

    /**
     * Implemented by the hosting activity, which forwards banner clicks and closes to its banner
     * ads controller.
     */
    public interface BannerHolder {
        void onBannerClicked(String sourceTag);

        void onBannerClosed(String sourceTag);
    }
}
