/*
 * Shows the artwork being shared, with a watermark overlay and a remove button, all driven by an
 * activity-scoped ShareImageViewModel. onViewCreated reads the arguments, starts the view model
 * and observes its progress, artwork, unlock and share-allowed streams. Each posted artwork is
 * loaded by Glide into the media view, with this fragment as the request listener. Watermark
 * visibility is tied to the view model only after Glide reports a ready resource. Taps on the
 * image or the watermark open the unlock screen while the watermark shows, and the delete icon
 * asks the view model to remove it.
 */
package com.brivirel.coloring_book.ui.share_image;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelProviders;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import androidx.core.view.ViewCompat;

import com.brivirel.coloring_book.ColoringBookComponent;
import com.brivirel.coloring_book.image.loader.GlideHelper;
import com.brivirel.coloring_book.image.loader.GlideRequestManager;
import com.brivirel.coloring_book.analytics2.AnalyticsTracker2;
import com.brivirel.coloring_book.analytics.event.WatermarkRemoveEvent;
import com.brivirel.coloring_book.artwork.ImageRequestFactory2;
import com.brivirel.coloring_book.ui.common.BaseActivity;
import com.brivirel.coloring_book.ui.common.BaseFragment;
import com.brivirel.coloring_book.ui.share_creativity.ShareCreativityActivity;
import com.brivirel.coloring_book.unlock.UnlockFeatureActivity;
import com.brivirel.coloring_book.unlock.UnlockFeature;
import com.brivirel.mandala.coloring.book.R;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

public class ShareImageFragment extends BaseFragment<ShareImageViewModel> implements RequestListener {

    /**
     * These view fields and cornerRadius are filled by ShareImageFragment_ViewBinding when
     * onCreateView binds, and the views are nulled on unbind, so they are usable only between
     * onCreateView and onDestroyView.
     */
    ImageView mediaImageView;

    ImageView watermarkImageView;

    ImageView deleteWatermarkImageView;

    ProgressBar progressBar;

    View progressLayout;

    int cornerRadius;

    private Unbinder unbinder;
    /**
     * Built once in the constructor from the app component; loadArtwork asks it for an artwork
     * request factory on every load.
     */
    private final ImageRequestFactory2 imageUrlResolver;

    public ShareImageFragment() {
        imageUrlResolver = ColoringBookComponent.getInstance().createImageRequestFactory();
    }

    /**
     * The overlay layout and the spinner always switch together; null observed values count as
     * hidden.
     */
    private void setProgressVisible(boolean visible) {
        progressLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
        progressBar.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    private void setWatermarkVisible(boolean visible) {
        watermarkImageView.setVisibility(visible ? View.VISIBLE : View.GONE);
        deleteWatermarkImageView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Casts the host to ShareCreativityActivity, so this check only works while hosted by that
     * activity; any other host throws ClassCastException.
     */
    private boolean isRewardedVideoReady() {
        return ((ShareCreativityActivity) requireActivity()).getRewardedVideoManager().isReady();
    }

    private void openWatermarkUnlock() {
        startActivity(UnlockFeatureActivity.launcher.createIntent(requireContext(), UnlockFeature.WATERMARK, null));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_share_image, container, false);
        if (view != null) {
            unbinder = ButterKnife.bind(this, view);
        }
        // Gives the media view the shared-element name "imageView"; a transition into this screen
        // can only target the view if it uses the same name.
        ViewCompat.setTransitionName(mediaImageView, "imageView");
        return view;
    }

    @Override
    public void onDestroyView() {
        // Hides the overlay while the view fields are still bound; after unbind they are null.
        setWatermarkVisible(false);
        if (unbinder != null) unbinder.unbind();
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Pushes the ARG_WATERMARK_ENABLED flag from the arguments into the view model before
        // starting its streams. A missing bundle leaves the previous flag.
        getViewModel().readArguments(getArguments());
        getViewModel().start();
        // A null progress value is treated as false, hiding the spinner.
        getViewModel().getProgressVisible().observe(this, b -> setProgressVisible(b != null && b));
        getViewModel().getArtwork().observe(this, this::loadArtwork);
        getViewModel().getUnlockEvent().observe(this, v -> openWatermarkUnlock());
        getViewModel().getShareAllowed().observe(this, b -> {
            if (b != null) {
                // Tracks a watermark-removal attempt with the premium flag that removeWatermark
                // posts and with whether a rewarded video is ready. Null values are skipped.
                AnalyticsTracker2.INSTANCE.track(new WatermarkRemoveEvent(b, isRewardedVideoReady()));
            }
        });
    }

    void onWatermarkClick() {
        // The media image shares this handler; it opens the unlock only while the watermark shows.
        if (watermarkImageView.getVisibility() == View.VISIBLE) {
            openWatermarkUnlock();
        }
    }

    void onRemoveClick() {
        // The view model either hides the watermark through preferences or fires the unlock event
        // observed in onViewCreated.
        getViewModel().removeWatermark();
    }

    /*
     * Glide CallBacks
     */
    @Override
    public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
        // Only the spinner is hidden here; progressLayout keeps whatever the progress stream last
        // set.
        progressBar.setVisibility(View.GONE);
        // Each ready callback replaces the observer registered with this fragment as its lifecycle owner.
        getViewModel().getWatermarkVisible().removeObservers(this);
        getViewModel().getWatermarkVisible().observe(this, b -> setWatermarkVisible(b != null && b));
        // Returning false lets Glide put the resource into the image view itself.
        return false;
    }

    @Override
    public boolean onLoadFailed(GlideException e, Object model, Target target, boolean isFirstResource) {
        progressBar.setVisibility(View.GONE);
        // Returning false leaves Glide's own failure handling for the target in place.
        return false;
    }

    /**
     * Entry point for the host to toggle the watermark; the view model recomputes visibility from
     * this flag, the premium flag and the hidden preference.
     */
    public void setWatermarkEnabled(boolean enabled) {
        getViewModel().updateWatermarkEnabled(enabled);
    }

    @Override
    protected ViewModelProvider.Factory getViewModelProviderFactory() {
        return ((BaseActivity)requireActivity()).getViewModelProviderFactory();
    }

    @Override
    protected ShareImageViewModel getViewModel() {
        // Scoped to the activity, so every call returns the same instance, and its state outlives
        // this fragment's view.
        return ViewModelProviders.of(requireActivity(), viewModelProviderFactory).get(ShareImageViewModel.class);
    }

    private void loadArtwork(ShareArtworkModel artwork) {
        // The request manager is tied to this fragment, so Glide follows the fragment's lifecycle
        // for this load.
        GlideRequestManager requestManager = GlideHelper.getRequestManager(this);
        artwork.createRequest(imageUrlResolver.createArtworkRequests(requestManager), cornerRadius)
                .listener(this)
                .into(mediaImageView);
    }
}
