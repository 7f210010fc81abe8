package com.brivirel.coloring_book.ui.gallery;

import android.app.Activity;
import android.arch.lifecycle.ViewModelProvider;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindBool;
import butterknife.BindView;
import butterknife.OnClick;

import com.brivirel.android.promo.slider.SliderBannerFragment;
import com.brivirel.coloring_book.AppComponent;
import com.brivirel.coloring_book.data.source.category.CategoryRepository;
import com.brivirel.coloring_book.ads.manager.AdManager;
import com.brivirel.coloring_book.core.analytics.AnalyticsTracker;
import com.brivirel.coloring_book.core.display.DimensionUtils;
import com.brivirel.coloring_book.data.source.banner.BannerRepository;
import com.brivirel.coloring_book.image.loader.ImageLoader;
import com.brivirel.coloring_book.image.loader.ImageLoaders;
import com.brivirel.coloring_book.image.loader.ImageRequest;
import com.brivirel.coloring_book.image.loader.ThumbnailLoader;
import com.brivirel.coloring_book.ui.ViewModelFactory;
import com.brivirel.coloring_book.ui.common.BaseViewModel;
import com.brivirel.coloring_book.ui.common.ItemClickHandler;
import com.brivirel.coloring_book.ui.main.MainActivity;
import com.brivirel.coloring_book.ui.main.MainTabFragment;
import com.brivirel.coloring_book.utils.preferences.PreferenceStore;
import com.brivirel.coloring_book.view.ClickHandler;
import com.brivirel.coloring_book.view.ScrollTracker;
import com.brivirel.coloring_book.view.decoration.SpaceItemDecoration;
import com.brivirel.coloring_book.whats_new.WhatsNewActivity;
import com.brivirel.coloring_book.whats_new.WhatsNewBadge;
import com.brivirel.mandala.coloring.book.R;

import java.util.List;

/**
 * Gallery tab. A collapsing app bar holds a big slider banner, and a small banner slides in as the
 * bar collapses over the category list.
 */
public class GalleryFragment extends MainTabFragment implements AppBarLayout.OnOffsetChangedListener {

    /**
     * What's New request code. Its result re-adds the tab whatever the result code.
     */
    private static final int REQ_CODE_WHATS_NEW = 2971;
    /**
     * Saved flag, so a restored list is not forced back to the top after the user has scrolled.
     */
    private static final String ARG_HAS_EVER_SCROLLED = "ARG_HAS_EVER_SCROLLED";
    private static final String TAB_WHATS_NEW = "whats_new";

    @BindView RecyclerView recyclerView;
    @BindView AppBarLayout appBarLayout;
    @BindView ConstraintLayout smallGalleryBanner;
    @BindView ConstraintLayout bigBannerContainer;
    @BindView CoordinatorLayout coordinatorLayout;
    @BindView ImageView whatsNewBadge;
    @BindBool boolean isTablet;
    @BindBool boolean isLandscape;

    @Nullable private ScrollTracker scrollTracker;
    private GalleryAdapter adapter;
    private ItemClickHandler clickHandler;
    private SliderBannerFragment sliderBannerFragment;
    private WhatsNewBadge whatsNewBadgeController;
    private boolean canClickBadge;

    private final PreferenceStore preferenceStore = AppComponent.get().preferenceStore();
    private final CategoryRepository categoryRepository = AppComponent.get().categoryRepository();
    private final AdManager adManager = AppComponent.get().adManager();
    private final AdManager promoAdManager = AppComponent.get().promoAdManager();
    private final AnalyticsTracker analytics = AppComponent.get().analyticsTracker();
    private final BannerRepository bannerRepository = AppComponent.get().bannerRepository();
    private final ImageLoader imageLoader = AppComponent.get().imageLoader();
    private final ThumbnailLoader thumbnailLoader = AppComponent.get().thumbnailLoader();

    @NonNull
    public static GalleryFragment newInstance() {
        return new GalleryFragment();
    }

    @Override
    protected int getTitleRes() {
        return R.string.title_gallery;
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_gallery;
    }

    @Override
    protected ViewModelProvider.Factory getViewModelProviderFactory() {
        return new ViewModelFactory(new GalleryViewModel(preferenceStore, analytics, categoryRepository, adManager, promoAdManager));
    }

    @NonNull
    protected GalleryViewModel obtainViewModel() {
        // Calls on the same fragment return the same view model instance, so repeated calls here
        // do not create new state.
        return ViewModelProviders.of(this, viewModelProviderFactory).get(GalleryViewModel.class);
    }

    @NonNull
    @Override
    protected BaseViewModel getViewModel() {
        return obtainViewModel();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only an OK result for either request code is forwarded. The host activity may already be
        // detached, hence the null check.
        if ((requestCode == 2001 ||
                requestCode == 3001) &&
                resultCode == Activity.RESULT_OK) {
            MainActivity mainActivity = (MainActivity) getActivity();
            if (mainActivity != null) {
                mainActivity.onResultOk();
            }
        }

        // The tab is re-added even on cancel, because openWhatsNew removed it before launching.
        if (requestCode == REQ_CODE_WHATS_NEW) {
            addWhatsNewTab();
        }
    }

    @OnClick
    void onClickStart() {
        obtainViewModel().onBannerClick("Top Banner");
    }

    @OnClick
    void onClickSmallBanner() {
        obtainViewModel().onBannerClick("Top Banner");
    }

    @OnClick
    void onClickBadgeWhatsNew() {
        // Allows one badge click per resume, so quick repeated taps do not open the screen twice.
        if (canClickBadge) {
            obtainViewModel().onWhatsNewBadgeClick();
            canClickBadge = false;
        }
    }

    @Override
    public void onDestroy() {
        if (whatsNewBadgeController != null) whatsNewBadgeController.release();
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        obtainViewModel().stop();

        appBarLayout.removeOnOffsetChangedListener(this);
        // The tracker is removed before being nulled. A later onSaveInstanceState then saves
        // nothing.
        recyclerView.removeOnScrollListener(scrollTracker);
        scrollTracker = null;

        if (adapter != null) {
            // Clears the click handler and adapter, so they no longer point back at the fragment
            // after its view is gone.
            adapter.setClickHandler((ClickHandler) null);
            recyclerView.setAdapter(null);
            adapter = null;
        }

        if (sliderBannerFragment != null) {
            sliderBannerFragment.setClickListener(null);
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

        // Layout and scrolling stay frozen while paused; onResume unfreezes them.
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

        if (scrollTracker != null) {
            outState.putBoolean(ARG_HAS_EVER_SCROLLED, scrollTracker.hasEverScrolled());
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // With no saved state or no key, the list counts as never scrolled.
        final boolean hasEverScrolled = savedInstanceState != null ? savedInstanceState.getBoolean(ARG_HAS_EVER_SCROLLED) : false;
        final GalleryViewModel vm = obtainViewModel();
        vm.start();

        // Must exist before setupRecyclerView and setupSliderBanner, which pass it on.
        clickHandler = new ItemClickHandler(vm, requireActivity(), this);
        whatsNewBadgeController = new WhatsNewBadge(whatsNewBadge, preferenceStore);
        appBarLayout.addOnOffsetChangedListener(this);

        float smallBannerHeight = getResources().getDimension(R.dimen.small_gallery_banner_height);
        // The small banner starts hidden above its own height until the first offset callback
        // moves it.
        smallGalleryBanner.setTranslationY(-smallBannerHeight);

        updateTitle();
        setupRecyclerView(hasEverScrolled);
        setupSliderBanner();
        // Observers are attached after the list setup, because updateItems uses the adapter.
        observeViewModel(vm);

        ViewCompat.setElevation(toolbar, DimensionUtils.dpToPx(4));
    }

    private void observeViewModel(GalleryViewModel vm) {
        vm.getItems().observe(this, this::updateItems);
        vm.getBannerActive().observe(this, this::updateBanner);
        vm.getOpenWhatsNewEvent()
          .observe(this, this::onWhatsNewAction);
        if (whatsNewBadgeController != null) vm.getWhatsNewBadgeState().observe(this, whatsNewBadgeController::update);
    }

    private void updateTitle() {
        if (toolbar != null) {
            toolbar.setTitle(R.string.title_gallery);
        }
    }

    private void updateBanner(Boolean isActive) {
        if (isActive != null) {
            // The small banner is hidden while the slider banner is active. A null state is
            // ignored.
            smallGalleryBanner.setVisibility(isActive ? View.GONE : View.VISIBLE);
            setBannerActive(isActive);
        }
    }

    private void onWhatsNewAction(Void aVoid) {
        openWhatsNew();
    }

    private void updateItems(@Nullable List<GalleryItem> items) {
        if (items == null) return;

        adapter.submitList(items);

        // Before the user's first scroll, a new list keeps the top in view. Posting lets the
        // submitted items lay out first.
        if (recyclerView != null && scrollTracker != null && !scrollTracker.hasEverScrolled()) {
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
        if (context == null) return;

        recyclerView.setHasFixedSize(false);

        final int itemCount = getResources().getInteger(R.integer.item_gallery_category_initial_prefetch_count);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setInitialPrefetchItemCount(itemCount);
        recyclerView.setLayoutManager(layoutManager);

        final int itemSpacing = getResources().getDimensionPixelSize(R.dimen.gallery_horizontal_space);
        recyclerView.addItemDecoration(new SpaceItemDecoration(itemSpacing));

        ImageRequest request = thumbnailLoader.createRequest(ImageLoaders.from(context));
        scrollTracker = new ScrollTracker(hasEverScrolled);
        recyclerView.addOnScrollListener(scrollTracker);
        adapter = new GalleryAdapter(preferenceStore, bannerRepository, request, imageLoader);
        adapter.setClickHandler(clickHandler);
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
        // The slider may be absent from the layout, and then the app bar keeps its default
        // behavior.
        sliderBannerFragment = (SliderBannerFragment) getChildFragmentManager().findFragmentById(R.id.sliderBannerFragment);

        if (sliderBannerFragment != null) {
            sliderBannerFragment.setClickListener(clickHandler);
            CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams) appBarLayout.getLayoutParams();
            AppBarLayout.Behavior behavior = new AppBarLayout.Behavior();
            // lock app bar drag
            behavior.setDragCallback(new AppBarLayout.Behavior.DragCallback() {
                @Override
                public boolean canDrag(final @NonNull AppBarLayout appBarLayout) {
                    return false;
                }
            });
            // Reassigning the layout params makes the coordinator use the new behavior.
            layoutParams.setBehavior(behavior);
            appBarLayout.setLayoutParams(layoutParams);
        }
    }

    private void openWhatsNew() {
        // The tab is removed before launching; onActivityResult puts it back.
        removeWhatsNewTab();
        startActivityForResult(WhatsNewActivity.IntentFactory.createIntent(requireContext()), REQ_CODE_WHATS_NEW);
    }

    private void scrollToTop() {
        if (appBarLayout != null) {
            // Expands without animation, so the jump to position 0 shows the full header.
            appBarLayout.setExpanded(true, false);
        }
        if (recyclerView != null) {
            recyclerView.scrollToPosition(0);
        }
    }

    /**
     * The hosting activity must implement this; otherwise the casts above throw
     * ClassCastException.
     */
    public interface TabHost {
        void addTab(String tabTag);

        void removeTab(String tabTag);
    }
}
