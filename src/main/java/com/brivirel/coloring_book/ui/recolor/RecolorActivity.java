/*
 * Shows a preview of the artwork being recolored and, through onContinueClick, opens either the
 * coloring screen or the premium screen, depending on what RecolorViewModel emits. onCreate binds
 * the views, hands the view model a Glide-backed request factory, starts its pipeline and feeds it
 * the RecolorModel from the launching intent. The activity observes three streams from the view
 * model: a ready-made Glide request that it shows in the image view, a model that opens the
 * coloring screen, and a premium event. The progress bar is shown while loading and hidden by this
 * activity's own Glide listener callbacks.
 */
package com.brivirel.coloring_book.ui.recolor;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.ViewCompat;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelProviders;

import butterknife.ButterKnife;

import com.brivirel.coloring_book.ColoringBookComponent;
import com.brivirel.coloring_book.Injection;
import com.brivirel.coloring_book.k.network.NetworkConnectivity;
import com.brivirel.coloring_book.domain.model.media.RecolorModel;
import com.brivirel.coloring_book.image.repository.ImageRepository;
import com.brivirel.coloring_book.edit.ColoringActivity;
import com.brivirel.coloring_book.artwork.GlideBitmapRequest;
import com.brivirel.coloring_book.artwork.ImageRequestFactory;
import com.brivirel.coloring_book.artwork.ImageRequestFactory2;
import com.brivirel.coloring_book.cache2.BitmapDecoder;
import com.brivirel.coloring_book.image.loader.GlideApp;
import com.brivirel.coloring_book.image.loader.ResourceLoader;
import com.brivirel.coloring_book.storage.PageStorage;
import com.brivirel.coloring_book.viewmodel.ViewModelFactory;
import com.brivirel.coloring_book.ui.common.BaseRewardedActivity;
import com.brivirel.coloring_book.ui.premium.PremiumNavigator;
import com.brivirel.coloring_book.utils.prefs.AppPreferences;
import com.brivirel.coloring_book.view.FixedContentLoadingProgressBar;
import com.brivirel.mandala.coloring.book.R;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.bitmap.BitmapTransitionOptions;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import org.parceler.Parcels;

public class RecolorActivity extends BaseRewardedActivity<RecolorViewModel> implements RequestListener<Bitmap> {

    /**
     * Extra key for the wrapped RecolorModel; RecolorViewModel.loadModel reads the same literal
     * "ARG_ID", so the two must stay identical.
     */
    private final static String ARG_ID = "ARG_ID";

    /**
     * These dependencies are pulled from the service locators when the activity is constructed and
     * handed on to the view model in getViewModelProviderFactory.
     */
    private final ResourceLoader imageLoader = Injection.getInstance().provideResourceLoader();
    private final NetworkConnectivity connectivity = Injection.getInstance().provideConnectivity();
    private final PageStorage pageStorage = Injection.getInstance().providePageStorage();
    private final ImageRequestFactory2 imageLoaderFactory = Injection.getInstance().provideImageRequestFactory();
    private final ImageRepository imagesRepository = Injection.getInstance().provideImageRepository();
    private final AppPreferences appPreferences = Injection.getInstance().providePreferences();
    private final BitmapDecoder bitmapDecoder = ColoringBookComponent.getInstance().createBitmapDecoder();

    /**
     * Built in onCreate from a Glide request manager tied to this activity; the view model keeps
     * only a weak reference to it.
     */
    private ImageRequestFactory artworkRequests;

    /**
     * Parceler wraps the model so it can travel as a Parcelable extra.
     */
    public static Intent newIntent(@NonNull Context context, @NonNull RecolorModel model) {
        Intent intent = new Intent(context, RecolorActivity.class);
        intent.putExtra(ARG_ID, Parcels.wrap(model));
        return intent;
    }

    /**
     * Assigned by RecolorActivity_ViewBinding during ButterKnife.bind and reset to null on unbind,
     * which is why showArtwork checks it.
     */
    ImageView imageView;

    FixedContentLoadingProgressBar progressBar;

    Toolbar toolbar;

    /**
     * Returns early when there is no request yet or the views are unbound. Otherwise it registers
     * this activity as the listener, so the progress bar is hidden on success or failure, and
     * cross-fades the bitmap in.
     */
    private void showArtwork(@Nullable GlideBitmapRequest artworkModel) {
        if (artworkModel == null || imageView == null) {
            return;
        }

        BitmapTransitionOptions options = new BitmapTransitionOptions().crossFade();
        artworkModel.listener(this)
                .transition(options)
                .into(imageView);
    }

    private void openColoring(@NonNull RecolorModel model) {
        // Finishing here takes the recolor screen off the back stack once coloring starts.
        startActivity(ColoringActivity.Companion.newIntentRecolorModel(this, model));
        finish();
    }

    private void showPremium() {
        new PremiumNavigator().startPremiumFromActivity(this, "Default", "Recolor", "");
    }

    /**
     * The toolbar field only holds a view after ButterKnife.bind, so this must run after binding
     * in onCreate.
     */
    private void setupToolbar() {
        toolbar.setTitle(R.string.recolor);
        setSupportActionBar(toolbar);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
        }
    }

    /**
     * ViewModelProviders returns the same instance for this activity while its ViewModelStore
     * lives, so repeated calls share one view model; viewModelProviderFactory comes from the base
     * class.
     */
    @Override
    @NonNull
    protected RecolorViewModel getViewModel() {
        return ViewModelProviders.of(this, viewModelProviderFactory).get(RecolorViewModel.class);
    }

    /**
     * Builds a new RecolorViewModel from the injected dependencies on every call and wraps it in a
     * ViewModelFactory.
     */
    @Override
    public ViewModelProvider.Factory getViewModelProviderFactory() {
        return new ViewModelFactory(new RecolorViewModel(
                appPreferences, connectivity,
                imagesRepository,
                imageLoader,
                bitmapDecoder,
                pageStorage
        ));
    }

    void onContinueClick() {
        getViewModel().onContinue();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recolor);
        // Binding must come before any use of toolbar, imageView or progressBar.
        ButterKnife.bind(this);

        setupToolbar();
        // Sets the shared-element name used for the image transition.
        ViewCompat.setTransitionName(imageView, "imageView");

        artworkRequests = imageLoaderFactory.createArtworkRequests(GlideApp.with(this));

        // Registered before start and loadModel so that buildArtwork, which does nothing when no
        // factory is held, finds one when the image arrives.
        getViewModel().setArtworkView(artworkRequests);
        getViewModel().start();
        getViewModel().loadModel(getIntent());
        // Hidden again by onLoadFailed or onResourceReady.
        progressBar.show();

        getViewModel().getArtwork().observe(this, artworkModel -> showArtwork(artworkModel));
        // A null model is ignored, which covers an unlocked Continue when no model was ever
        // loaded.
        getViewModel().getModel().observe(this, model -> {
            if (model != null) {
                openColoring(model);
            }
        });
        getViewModel().getPremiumEvent().observe(this, unused -> showPremium());
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Lets the view model decide on a back ad, using the base class's interstitial flag,
        // before normal back handling runs. Returning true marks the navigation as handled.
        getViewModel().showOnBackAds(interHelperShouldHandleOnBack());
        onBackPressed();
        return true;
    }

    // Glide load callbacks: hide the progress bar once loading ends
    @Override
    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
        // Returning false lets Glide continue its default handling of the target after a failure.
        progressBar.hide();
        return false;
    }

    @Override
    public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
        // Returning false lets Glide still set the bitmap on the target itself.
        progressBar.hide();
        return false;
    }

}
