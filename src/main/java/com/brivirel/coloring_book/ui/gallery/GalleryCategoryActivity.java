/*
 * Shows one gallery category. The id from the intent extra goes to the view model's loadCategory.
 * The view model's live values then fill the toolbar title, a three-column grid of images and the
 * premium banner's visibility. Grid taps go to a ContentNavigator built on the same view model.
 * ViewModelProviders keys the view model to this activity, so a recreated activity observes the
 * same instance.
 */
package com.brivirel.coloring_book.ui.gallery;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.brivirel.coloring_book.ColoringBookComponent;
import com.brivirel.coloring_book.Injection;
import com.brivirel.coloring_book.image.loader.GlideHelper;
import com.brivirel.coloring_book.ui.common.BaseBannerActivity;
import com.brivirel.coloring_book.ui.common.ContentNavigator;
import com.brivirel.coloring_book.viewmodel.ViewModelFactory;
import com.brivirel.mandala.coloring.book.R;

/**
 * One gallery section: the category's images in a grid, titled with the category's name. A tap on
 * an image goes through ContentNavigator, as on the gallery tab.
 */
public class GalleryCategoryActivity extends BaseBannerActivity<GalleryViewModel> {

    /**
     * Used both when writing the extra and when reading it, so the two always match.
     */
    private static final String EXTRA_CATEGORY_ID = "EXTRA_CATEGORY_ID";

    /**
     * Not private, so the generated binding can assign them; they are null until ButterKnife.bind
     * in onCreate.
     */
    RecyclerView rvCategory;
    ConstraintLayout banner;
    Toolbar toolbar;

    private ContentNavigator navigator;
    private GalleryAdapter adapter;

    public static Intent createIntent(Context context, String categoryId) {
        Intent intent = new Intent(context, GalleryCategoryActivity.class);
        intent.putExtra(EXTRA_CATEGORY_ID, categoryId);
        return intent;
    }

    /**
     * Same intent as createIntent.
     */
    public static Intent newIntent(Context context, String categoryId) {
        return createIntent(context, categoryId);
    }

    public static void start(Fragment fragment, String categoryId) {
        // requireContext throws if the fragment is not attached to a context.
        fragment.startActivity(createIntent(fragment.requireContext(), categoryId));
    }

    @Override
    public ViewModelProvider.Factory getViewModelProviderFactory() {
        // ViewModelProvider uses the factory only when it holds no GalleryViewModel for this
        // activity yet; otherwise the stored one is returned.
        final Injection injection = Injection.get();
        return new ViewModelFactory(new GalleryViewModel(injection.providePreferences(), injection.provideConnectivity(),
                ColoringBookComponent.getInstance().createContentLoader(), injection.provideMandalaTapCounter(),
                injection.provideUnlockedRemoteFeaturesStatusProvider()));
    }

    @Override
    protected GalleryViewModel getViewModel() {
        return ViewModelProviders.of(this, viewModelProviderFactory).get(GalleryViewModel.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout has to be set before ButterKnife.bind, or the views it looks up don't exist
        // yet.
        setContentView(R.layout.activity_gallery_category);
        ButterKnife.bind(this);

        setSupportActionBar(toolbar);
        final ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        final GalleryViewModel vm = getViewModel();
        navigator = new ContentNavigator(vm, this, null);

        final Injection injection = Injection.get();
        adapter = new GalleryAdapter(injection.providePreferences(), injection.provideImageRepository(),
                injection.provideImageRequestFactory().createArtworkRequests(GlideHelper.getRequestManager(this)),
                injection.provideImageChecker());
        adapter.setCategoryScreen(true);
        adapter.setOnItemClickListener(navigator);
        // Three images per row.
        rvCategory.setLayoutManager(new GridLayoutManager(this, 3));
        rvCategory.setAdapter(adapter);

        // These observers follow the activity's lifecycle: they receive values only while it is
        // started and are removed on destroy.
        vm.getCategoryId().observe(this, title -> toolbar.setTitle(title));
        vm.getImages().observe(this, adapter::submitList);
        // The premium banner is hidden for premium users.
        vm.getPremium().observe(this, isPremium -> banner.setVisibility(Boolean.TRUE.equals(isPremium) ? View.GONE : View.VISIBLE));

        // Read again on every onCreate, including after rotation, from the same intent.
        final String categoryId = getIntent().getStringExtra(EXTRA_CATEGORY_ID);
        // Without the extra, no category is loaded, and the title and grid show only values the
        // view model already holds.
        if (categoryId != null) {
            vm.loadCategory(categoryId);
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        // The ad check runs before onBackPressed handles the back press.
        getViewModel().showOnBackAds(interHelperShouldHandleOnBack());
        onBackPressed();
        // True tells the toolbar the up press was handled.
        return true;
    }

    void onClickSmallBanner() {
        // Posts the same "Top Banner" event as onClickStart.
        getViewModel().postEvent("Top Banner");
    }

    void onClickStart() {
        getViewModel().postEvent("Top Banner");
    }
}
