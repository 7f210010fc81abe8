/*
 * Screen that previews an artwork with a selectable effect filter and vignette, then saves those
 * choices and opens the share screen. onCreate binds views, wires the pager and tabs, and posts
 * loadImageWhenReady so the load uses the surface view's width. Three view models come from one
 * factory and are scoped to this activity. The main one loads the bitmap, tracks progress and
 * emits share data; the filters one reports the chosen filter; the vignette one reports slider
 * progress. Observers turn each emitted value into a view update, and the share menu item is
 * enabled only once a bitmap has been shown.
 */
package com.brivirel.coloring_book.ui.share_enchantments;

import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelProviders;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import com.google.android.material.tabs.TabLayout;
import androidx.core.view.ViewCompat;
import androidx.viewpager.widget.ViewPager;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;

import butterknife.ButterKnife;

import com.brivirel.coloring_book.Injection;
import com.brivirel.coloring_book.artwork.ArtworkBitmapLoader;
import com.brivirel.coloring_book.filter.item.FilterItem;
import com.brivirel.coloring_book.image.loader.GlideHelper;
import com.brivirel.coloring_book.k.util.DimensionUtils;
import com.brivirel.coloring_book.ui.share_filters.ShareDataModel;
import com.brivirel.coloring_book.ui.common.BaseRewardedActivity;
import com.brivirel.coloring_book.ui.share_creativity.ShareCreativityActivity;
import com.brivirel.coloring_book.view.NonSwipeableViewPager;
import com.brivirel.coloring_book.view.share.ShareSurfaceView;
import com.brivirel.coloring_book.viewmodel.ViewModelFactory;
import com.brivirel.mandala.coloring.book.R;

public class ShareEnchantmentsActivity extends BaseRewardedActivity<ShareEnchantmentsViewModel> implements TabLayout.OnTabSelectedListener, ViewPager.OnPageChangeListener {
    protected Toolbar toolbar;
    protected ShareSurfaceView shareImageView;
    protected ProgressBar progressBar;
    protected TabLayout tabLayout;
    protected NonSwipeableViewPager viewPager;

    private MenuItem menuItem;
    /**
     * True once a bitmap has been shown, so a menu created after that still starts enabled.
     * onResume resets it before re-observing the bitmap.
     */
    private boolean bitmapLoaded;

    @Override
    protected boolean isRewardedVideoSupported() {
        return true;
    }

    @NonNull
    public static Intent newIntent(@NonNull Context context, @NonNull String imageId) {
        // The image id travels under EXTRA_IMAGE_ID, the key
        // ShareEnchantmentsViewModel.loadFromIntent reads.
        Intent intent = new Intent(context, ShareEnchantmentsActivity.class);
        intent.putExtra("EXTRA_IMAGE_ID", imageId);
        return intent;
    }

    @Override
    protected boolean interHelperShouldHandleOnBack() {
        return true;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_filters);
        ButterKnife.bind(this);

        setupToolbar();
        setupTabs();
        viewPager.setAdapter(new ShareEnchantmentsPagerAdapter(getSupportFragmentManager()));
        viewPager.addOnPageChangeListener(this);

        // Posting to the view's queue defers the load to a later turn of the main thread, after
        // the width passed as backgroundWidth has had a chance to be measured.
        shareImageView.post(this::loadImageWhenReady);

        getViewModel().getProgress().observe(this, this::onProgressChanged);
        // Slider progress from the vignette view model feeds applyVignette; the other two
        // observers drive the progress bar and the share navigation.
        getVignetteViewModel().getProgress().observe(this, this::onVignetteChanged);
        getViewModel().getShareData().observe(this, this::onShareDataChanged);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_enchantments, menu);
        menuItem = menu.findItem(R.id.share);
        // The bitmap may have arrived before the menu existed, so the flag sets the initial state;
        // showBitmap enables the item later otherwise.
        menuItem.setEnabled(bitmapLoaded);
        return true;
    }

    @Override
    protected void onDestroy() {
        // The adapter and tab listener are released before super so the pager's fragments and tab
        // callbacks stop reaching this activity.
        viewPager.setAdapter(null);
        tabLayout.removeOnTabSelectedListener(this);
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // The back-ads hint is passed to the view model before leaving; the up arrow and
                // onSupportNavigateUp take the same path.
                getViewModel().showOnBackAds(interHelperShouldHandleOnBack());
                onBackPressed();
                return true;
            case R.id.share:
                getViewModel().share();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        getViewModel().showOnBackAds(interHelperShouldHandleOnBack());
        onBackPressed();
        return true;
    }

    private void loadImage(@Nullable Intent intent, int backgroundWidth) {
        getViewModel().loadFromIntent(intent, createImageSource(), backgroundWidth);
    }

    private void applyVignette(int progress) {
        // Maps slider progress to a fraction, for example 35 becomes 0.35. The fraction is applied
        // to the preview and stored in the view model, which share reads.
        float l = progress / 100f;
        shareImageView.setVignette(l);
        getViewModel().setVignette(l);
    }

    private void showBitmap(Bitmap bitmap) {
        shareImageView.setImage(bitmap);
        progressBar.setVisibility(View.GONE);
        // The menu may not be inflated yet; onCreateOptionsMenu then picks up bitmapLoaded
        // instead.
        if (menuItem != null) {
            menuItem.setEnabled(true);
        }
        bitmapLoaded = true;
    }

    private void applyEffectFilter(@NonNull FilterItem<?> filter) {
        shareImageView.setEffectFilter(filter);
        // The filter is read back from the view rather than passed through, so the view model
        // keeps whatever the view actually applied.
        getViewModel().setEffectFilter(shareImageView.getEffectFilter());
    }

    private void openShareCreativity(@NonNull ShareDataModel shareDataModel) {
        startActivity(ShareCreativityActivity.Companion.createIntent(this, shareDataModel, true));
    }

    @NonNull
    private ArtworkBitmapLoader createImageSource() {
        return Injection.getInstance().provideImageRequestFactory().createArtworkBitmapLoader(GlideHelper.getRequestManager(this));
    }

    private void setupTabs() {
        ViewCompat.setElevation(tabLayout, DimensionUtils.dpToPx(1));
        tabLayout.addOnTabSelectedListener(this);
    }

    private void setupToolbar() {
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    public void onBitmapChanged(Bitmap bitmap) {
        // LiveData may carry null, and these handlers ignore null values.
        if (bitmap != null) {
            showBitmap(bitmap);
        }
    }

    public void onEffectFilterChanged(FilterItem<?> filter) {
        if (filter != null) {
            applyEffectFilter(filter);
        }
    }

    public void onShareDataChanged(ShareDataModel shareDataModel) {
        // Each non-null model opens the share screen. The view model posts null when the intent
        // has no image id, and that value is skipped here.
        if (shareDataModel != null) {
            openShareCreativity(shareDataModel);
        }
    }

    public void onProgressChanged(Boolean show) {
        // A null Boolean counts as hidden.
        progressBar.setVisibility(show != null && show ? View.VISIBLE : View.GONE);
    }

    public void onVignetteChanged(Integer progress) {
        if (progress != null) {
            applyVignette(progress);
        }
    }

    @NonNull
    protected ShareFiltersViewModel getFiltersViewModel() {
        // Scoped to the activity, so ShareFiltersFragment, which asks with requireActivity() and
        // this factory, gets the same instance and its filter choice reaches this screen.
        return ViewModelProviders.of(this, viewModelProviderFactory)
                .get(ShareFiltersViewModel.class);
    }

    @Override
    @NonNull
    protected ShareEnchantmentsViewModel getViewModel() {
        return ViewModelProviders.of(this, viewModelProviderFactory).get(ShareEnchantmentsViewModel.class);
    }

    @Override
    public ViewModelProvider.Factory getViewModelProviderFactory() {
        // Each call builds new view model instances, but ViewModelProviders asks the factory only
        // when the activity's store has no instance of the requested class. After the first
        // request per class, existing instances are reused.
        Injection injection = Injection.getInstance();
        return new ViewModelFactory(
                new ShareEnchantmentsViewModel(
                        injection.providePreferences(),
                        injection.provideConnectivity(),
                        injection.provideImageRepository(),
                        injection.providePerformanceChecker()),
                new ShareFiltersViewModel(),
                new ShareVignetteViewModel()
        );
    }

    @NonNull
    protected ShareVignetteViewModel getVignetteViewModel() {
        return ViewModelProviders.of(this, viewModelProviderFactory)
                .get(ShareVignetteViewModel.class);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        SharePage page = SharePage.fromPosition(position);
        // A position with no matching page leaves the tabs untouched.
        if (page == null) {
            return;
        }

        // Detaching the listener while selecting the tab keeps the selection from calling
        // onTabSelected and driving the pager again.
        tabLayout.removeOnTabSelectedListener(this);
        TabLayout.Tab t = tabLayout.getTabAt(page.getTabPosition());
        if (t != null) {
            t.select();
        }
        tabLayout.addOnTabSelectedListener(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        shareImageView.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        shareImageView.onResume();

        // The flag is cleared and the observers are removed before observing again, so repeated
        // resumes never stack observers. Re-observing delivers the current bitmap, and showBitmap
        // sets the flag back to true.
        bitmapLoaded = false;
        getViewModel().getBitmap().removeObservers(this);
        getViewModel().getBitmap().observe(this, this::onBitmapChanged);
        getFiltersViewModel().getSelectedFilter().removeObservers(this);
        getFiltersViewModel().getSelectedFilter().observe(this, this::onEffectFilterChanged);
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        int position = tab.getPosition();
        // Skips the change when the pager is already on that page, for example when onPageSelected
        // has just moved the tab to match.
        if (position == viewPager.getCurrentItem()) {
            return;
        }
        viewPager.setCurrentItem(position);
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
    }

    public void loadImageWhenReady() {
        // The posted runnable may run after the activity is destroyed, and then no load starts.
        if (!isDestroyed()) {
            loadImage(getIntent(), shareImageView.getWidth());
        }
    }
}
