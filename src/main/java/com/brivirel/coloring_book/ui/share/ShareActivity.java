/*
 * Screen that previews a finished picture, lets the user tune filters and a vignette, and shares
 * it through a chosen app or the system chooser. ShareViewModel owns loading and sharing: the
 * activity sends it intents and clicks and observes its LiveData for the bitmap, progress, FAB
 * state and the package-and-bitmap pair that ShareManager finally shares. ShareFiltersViewModel
 * and ShareVignetteViewModel drive the effect filter and vignette on ShareImageContainer. Before
 * each share, applyFiltersAndShare copies the container's current settings into the view model.
 * The tabs and the pager mirror each other's position.
 */
package com.brivirel.coloring_book.ui.share;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelProviders;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.tabs.TabLayout;
import androidx.core.view.ViewCompat;
import androidx.viewpager.widget.ViewPager;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import android.text.Html;
import android.text.Spanned;
import android.util.Pair;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnFocusChange;

import com.brivirel.coloring_book.AppComponent;
import com.brivirel.coloring_book.Injection;
import com.brivirel.coloring_book.image.BitmapCache;
import com.brivirel.coloring_book.image.loader.FileLoader;
import com.brivirel.coloring_book.image.loader.ImageLoader;
import com.brivirel.coloring_book.image.loader.cache.MemoryCache;
import com.brivirel.coloring_book.effects.image.filter.Filter;
import com.brivirel.coloring_book.k.util.DimensionUtils;
import com.brivirel.coloring_book.ui.common.BaseRewardedActivity;
import com.brivirel.coloring_book.unlock.UnlockFeature;
import com.brivirel.coloring_book.unlock.UnlockFeatureActivity;
import com.brivirel.coloring_book.view.NonSwipeableViewPager;
import com.brivirel.coloring_book.view.share.ShareImageContainer;
import com.brivirel.mandala.coloring.book.R;
import com.github.fafaldo.fabtoolbar.widget.FABToolbarLayout;

public class ShareActivity extends BaseRewardedActivity<ShareViewModel> implements TabLayout.OnTabSelectedListener,
        ViewPager.OnPageChangeListener, View.OnClickListener, ShareManager.Listener {

    /**
     * The image id travels under the extra key "imageId", which handleIntent passes on to the view
     * model.
     */
    public static Intent createIntent(Context context, String imageId) {
        Intent intent = new Intent(context, ShareActivity.class);
        intent.putExtra("imageId", imageId);
        return intent;
    }

    /**
     * Taken from the AppComponent singleton in the constructor, so it is already set before
     * onCreate builds the ShareManager and the view model factory.
     */
    private final ImageLoader imageLoader;
    /**
     * Uses the Looper of the thread that constructs the activity (the main thread), and only holds
     * delayed FAB-show work.
     */
    private final Handler handler = new Handler();

    private ShareManager shareManager;

    @BindView(R.id.toolbar)
    protected Toolbar toolbar;
    @BindView(R.id.share_image_container)
    protected ShareImageContainer shareImageContainer;
    @BindView(R.id.tab_layout)
    protected TabLayout tabLayout;
    @BindView(R.id.pager)
    protected NonSwipeableViewPager viewPager;

    @BindView(R.id.fab_fabtoolbar)
    protected FloatingActionButton shareFab;

    @BindView(R.id.fabtoolbar)
    protected FABToolbarLayout shareToolbar;

    @BindView(R.id.button_facebook)
    protected ImageButton facebookButton;
    @BindView(R.id.button_instagram)
    protected ImageButton instagramButton;
    @BindView(R.id.button_messenger)
    protected ImageButton messengerButton;
    @BindView(R.id.button_twitter)
    protected ImageButton twitterButton;
    @BindView(R.id.button_more)
    protected ImageButton moreButton;

    @BindView(R.id.text_view_hashtag)
    protected TextView hashtagTextView;

    public ShareActivity() {
        imageLoader = AppComponent.getInstance().imageLoader();
    }

    @Override
    protected boolean isRewardedVideoSupported() {
        return true;
    }

    @Override
    protected boolean interHelperShouldHandleOnBack() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_share_image);
        ButterKnife.bind(this);

        // ShareManager is created before any observer is registered, because updateFromPair calls
        // it as soon as the view model emits a pair.
        shareManager = new ShareManager(this, imageLoader);
        shareManager.setListener(this);

        setupToolbar();
        setupTabs();

        viewPager.setAdapter(new ShareFragmentPagerAdapter(getSupportFragmentManager()));
        viewPager.addOnPageChangeListener(this);

        Spanned hashtagText;
        // API 24 and later take the flags overload of Html.fromHtml; older versions use the
        // single-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            hashtagText = Html.fromHtml(getString(R.string.msg_share_hashtag), 0);
        } else {
            hashtagText = Html.fromHtml(getString(R.string.msg_share_hashtag));
        }
        hashtagTextView.setText(hashtagText);

        shareImageContainer.setOnDeleteClickListener(this);
        // The view model needs the container's width, which is zero until layout, so this work is
        // posted to run after the view is laid out.
        shareImageContainer.post(new LayoutReadyRunnable(this));

        getShareViewModel().getShareEvent().observe(this, new ShareEventObserver(this));
        getShareViewModel().getCloseEvent().observe(this, new CloseEventObserver(this));
        getShareViewModel().getSavedEvent().observe(this, new SavedEventObserver(this));

        getShareViewModel().getBitmapWithName().observe(this, new BitmapWithNameObserver(this));

        getShareViewModel().getProgressVisible().observe(this, isSharing -> {
            // A null value counts as not sharing, so the spinner is hidden.
            shareImageContainer.setProgressVisibility(isSharing != null && isSharing);
        });

        getShareVignetteViewModel().getProgress().observe(this, new VignetteProgressObserver(this));
        getShareVignetteViewModel().getTracking().observe(this, new TrackingObserver(this));

        getShareFiltersViewModel().getProgressVisible().observe(this, new FilterProgressObserver(this));

        // The view model loads the picture from here on; onCleared disposes its work.
        getShareViewModel().start();
        handleIntent(getIntent());
    }

    @Override
    protected void onDestroy() {
        // Detaching the listener and dropping pending FAB callbacks keeps late results and delayed
        // runnables from touching views of a destroyed activity.
        shareManager.setListener(null);
        handler.removeCallbacksAndMessages(null);

        viewPager.setAdapter(null);
        tabLayout.removeOnTabSelectedListener(this);

        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The null check covers a result delivered before onCreate has created the manager.
        if (shareManager != null) {
            shareManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        shareImageContainer.pause();
    }

    @Override
    public void onResume() {
        super.onResume();

        setToolbarExpanded(false);

        shareImageContainer.resume();

        // Observers for the bitmap and the selected filter are added on every resume, unlike the
        // rest, which are added once in onCreate.
        getShareViewModel().getBitmap().observe(this, new BitmapObserver(this));
        getShareFiltersViewModel().getSelectedFilter().observe(this, new SelectedFilterObserver(this));
    }

    @Override
    public void onClick(View v) {
        getShareViewModel().onShareClicked();
    }

    @Override
    public void onDeleteClick() {
        getShareViewModel().onDeleteClicked();
    }

    @Override
    protected ShareViewModel getViewModel() {
        return getShareViewModel();
    }

    /**
     * Builds fresh instances of all three view models on each call and wraps them in a
     * ViewModelFactory. ViewModelProviders hands back one stored instance per class for this
     * activity, so the providers below return the same objects across calls.
     */
    @Override
    public ViewModelProvider.Factory getViewModelProviderFactory() {
        Injection injection = Injection.getInstance();
        ImageLoader imageLoaderLocal = imageLoader;
        ViewModel[] viewModels = {
                new ShareViewModel(injection.providePreferences(), injection.provideConnectivity(), injection.provideImageRepository(),
                        imageLoaderLocal, new BitmapCache(), injection.providePageStorage(), new FileLoader(), new MemoryCache(),
                        injection.provideBitmapLoader()),
                new ShareFiltersViewModel(),
                new ShareVignetteViewModel()
        };
        return new com.brivirel.coloring_book.viewmodel.ViewModelFactory(viewModels);
    }

    void showBitmap(Bitmap bitmap) {
        if (bitmap != null) {
            shareImageContainer.setBitmap(bitmap);
            shareImageContainer.setProgressVisibility(false);
        }
    }

    protected ShareViewModel getShareViewModel() {
        return ViewModelProviders.of(this, viewModelProviderFactory).get(ShareViewModel.class);
    }

    protected ShareVignetteViewModel getShareVignetteViewModel() {
        return ViewModelProviders.of(this, viewModelProviderFactory).get(ShareVignetteViewModel.class);
    }

    protected ShareFiltersViewModel getShareFiltersViewModel() {
        return ViewModelProviders.of(this, viewModelProviderFactory).get(ShareFiltersViewModel.class);
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        final int position = tab.getPosition();
        // Skipping the current page stops a loop, because onPageSelected reselects the tab after a
        // page change.
        if (position == viewPager.getCurrentItem()) {
            return;
        }
        viewPager.setCurrentItem(position);
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        final ShareTab tab = ShareTab.fromPosition(position);
        if (tab == null) {
            return;
        }

        // The listener is removed while the tab is selected in code, so onTabSelected does not
        // fire for a change that came from the pager.
        tabLayout.removeOnTabSelectedListener(this);
        TabLayout.Tab t = tabLayout.getTabAt(tab.getPosition());
        if (t != null) {
            t.select();
        }
        tabLayout.addOnTabSelectedListener(this);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    void showFab() {
        shareFab.setVisibility(View.VISIBLE);
    }

    private void showToast(int messageRes, int length) {
        Toast.makeText(this, messageRes, length).show();
    }

    @OnClick(R.id.text_view_hashtag)
    void onHashtagClick() {
        // The toast is shown only when a clipboard service exists; the copied text is the plain
        // hashtag string, not the HTML message shown on screen.
        ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText(null, getString(R.string.share_hashtag));
        if (clipboard != null) {
            clipboard.setPrimaryClip(clip);
            showToast(R.string.msg_share_hashtag_copied, Toast.LENGTH_LONG);
        }
    }

    @OnClick(R.id.share_image_container)
    void onImageClick() {
        // A tap on the preview is handled as a back press by the view model, not as a local
        // action.
        getShareViewModel().onBackPressed();
    }

    @OnClick(R.id.fab_fabtoolbar)
    void onFabClick() {
        setToolbarExpanded(true);
    }

    @OnClick(R.id.button_facebook)
    void onFacebookClick() {
        // Each network button passes a fixed app package name; onMoreClick passes an empty string
        // instead of a package.
        applyFiltersAndShare("com.facebook.katana");
    }

    @OnClick(R.id.button_instagram)
    void onInstagramClick() {
        applyFiltersAndShare("com.instagram.android");
    }

    @OnClick(R.id.button_messenger)
    void onMessengerClick() {
        applyFiltersAndShare("com.facebook.orca");
    }

    @OnClick(R.id.button_twitter)
    void onTwitterClick() {
        applyFiltersAndShare("com.twitter.android");
    }

    @OnClick(R.id.button_more)
    void onMoreClick() {
        applyFiltersAndShare("");
    }

    @OnFocusChange(R.id.rootLayout)
    void rootLayoutFocusChanged(boolean hasFocus) {
        if (hasFocus) {
            setToolbarExpanded(false);
        }
    }

    private void handleIntent(Intent intent) {
        getShareViewModel().handleIntent(intent);
    }

    private void applyFiltersAndShare(String packageName) {
        // Filters and vignette are pushed before share() so the shared bitmap reflects what the
        // container shows at the moment of the click.
        getShareViewModel().setFilters(shareImageContainer.getFilter(), shareImageContainer.getEffectFilter());
        getShareViewModel().setVignette(shareImageContainer.getVignette());
        getShareViewModel().share(packageName);
    }

    private void setToolbarExpanded(boolean toolbarExpanded) {
        if (toolbarExpanded) {
            shareToolbar.show();
        } else {
            shareToolbar.hide();
        }
    }

    /**
     * Both branches first cancel any pending show, so only the latest call wins. For example, hide
     * then show within 500 ms leaves the FAB visible 500 ms after the show call, while show then
     * hide cancels the delayed show and leaves it invisible.
     */
    private void setFabVisible(boolean visible) {
        if (visible) {
            handler.removeCallbacksAndMessages(null);
            handler.postDelayed(new ShowFabRunnable(this), 500);
        } else {
            handler.removeCallbacksAndMessages(null);
            shareFab.setVisibility(View.INVISIBLE);
        }
    }

    private void setupToolbar() {
        setSupportActionBar(toolbar);

        ActionBar supportActionBar = getSupportActionBar();
        if (supportActionBar != null) {
            supportActionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    private void setupTabs() {
        ViewCompat.setElevation(tabLayout, DimensionUtils.dpToPx(1));
        tabLayout.addOnTabSelectedListener(this);
    }

    void onWatermarkRequested(Void v) {
        showWatermarkUnlock();
    }

    private void showWatermarkUnlock() {
        startActivity(UnlockFeatureActivity.newIntent(this, UnlockFeature.WATERMARK, null));
    }

    void onWatermarkVisibilityChanged(Boolean watermarkVisible) {
        // Null counts as visible, so the watermark shows until the view model explicitly says
        // false.
        shareImageContainer.setWatermarkVisibility(watermarkVisible == null || watermarkVisible);
    }

    void onSharingStateChanged(Boolean isSharing) {
        // Null or false means not sharing, which schedules the FAB to reappear; true hides it at
        // once.
        setFabVisible(isSharing == null || !isSharing);
    }

    void onFabStateChanged(Boolean isSharing) {
        setFabVisible(isSharing == null || !isSharing);
    }

    void onFinishRequested(Void v) {
        finish();
    }

    void applyEffectFilter(Filter filter) {
        if (filter != null) {
            shareImageContainer.setEffectFilter(filter);
        }
    }

    void onVignetteChanged(Integer progress) {
        if (progress != null) {
            // Maps a 0–100 progress to the container's fraction, so 50 becomes 0.5f.
            shareImageContainer.setVignette(progress / 100f);
        }
    }

    void updateFromPair(Pair pair) {
        if (pair != null) {
            // The raw Pair is cast by position: first is the target package name and second is the
            // bitmap to share.
            shareManager.shareImage((String) pair.first, (Bitmap) pair.second);
        }
    }

    void onLayoutReady() {
        // getWidth is zero before the first layout pass, so calling this earlier would pass a zero
        // width to the view model.
        getShareViewModel().setImageWidth(shareImageContainer.getWidth());
    }
}
