/*
 * Shows one gallery item in a fragment, hands refreshes, edit results and secret unlocks to a
 * GalleryImagePresenter, and manages a pop-over ad view anchored to the bottom of the root
 * FrameLayout. The presenter is created in onCreate and attached to the fragment in onViewCreated,
 * then detached in onDestroyView, so presenter callbacks reach the view only between those points.
 * The pop-over ad reference outlives the view: showPopOverAd records it even when no view exists,
 * and onViewCreated re-attaches it. Pinch gestures on the content layout are turned into an image
 * click, so pinch and tap both reach subscribers of imageClicks.
 */
package com.brivirel.coloring_book.gallery_image;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import butterknife.BindBool;
import butterknife.BindDimen;
import butterknife.BindView;
import butterknife.ButterKnife;

import com.brivirel.coloring_book.AppComponent;
import com.brivirel.coloring_book.ads.AdPagerController;
import com.brivirel.coloring_book.ads.SecretUnlockCallback;
import com.brivirel.coloring_book.analytics.Events;
import com.brivirel.coloring_book.data_manager.model.Item;
import com.brivirel.coloring_book.edit.EditActivity;
import com.brivirel.coloring_book.premium.PremiumActivity;
import com.brivirel.coloring_book.share.RemoveWatermarkDialogActivity;
import com.brivirel.coloring_book.utils.utils.ContextUtils;
import com.brivirel.coloring_book.utils.utils.Preconditions;
import com.brivirel.coloring_book.utils.utils.ViewAnimations;
import com.brivirel.coloring_book.utils.architecture.AbstractImageUi;
import com.brivirel.mandala.coloring.book.R;

import rx.Observable;
import com.jakewharton.rxbinding.view.RxView;

/**
 * GalleryImageUi - UI component that shows an image in gallery
 */
public class GalleryImageUi extends AbstractImageUi implements AdPagerController.PopOverHost, SecretUI.RewardListener {

    private static final String TAG = GalleryImageUi.class.getSimpleName();
    @BindView(R.id.content_layout)
    protected View contentLayout;
    @BindView(R.id.premium_tag)
    protected ImageView premiumTag;
    @BindView(R.id.secret_layout)
    protected SecretUI secretUI;
    protected View popOverAdView;
    private GalleryImagePresenter presenter;
    /**
     * Fed every touch on contentLayout; only the end of a scale gesture has any effect.
     */
    private ScaleGestureDetector scaleDetector;
    @BindBool(R.bool.is_tablet)
    boolean isTablet;
    @BindBool(R.bool.is_landscape)
    protected boolean isLandscape;
    @BindDimen(R.dimen.pop_over_ad_horiz_margin)
    protected int popOverAdHorizMargin;
    @BindDimen(R.dimen.pop_over_ad_bottom_margin)
    protected int popOverAdBottomMargin;

    /**
     * The item is stored as a parcelable under "image" and the source string under
     * "launch_source"; getItem and openEditor read these same keys back, so they must stay in
     * step.
     */
    public static GalleryImageUi newInstance(Item item, String launchSource) {
        Bundle args = new Bundle();
        args.putParcelable("image", item);
        args.putString("launch_source", launchSource);
        final GalleryImageUi fragment = new GalleryImageUi();
        fragment.setArguments(args);
        return fragment;
    }

    public Item getItem() {
        return Preconditions.checkNotNull((Item) getArguments().getParcelable("image"));
    }

    @Override
    protected String getCacheKey() {
        // The item id keys the cache, so fragments showing the same item share one cache entry.
        return getItem().getId();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = createPresenter();
        // Built here rather than in onViewCreated so one detector serves the fragment across view
        // recreation.
        scaleDetector = new ScaleGestureDetector(getContext(), new ScaleEndListener());
    }

    protected GalleryImagePresenter createPresenter() {
        return new GalleryImagePresenter<>(new GalleryImageDataSource(getContext(), getItem()));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes again on each resume so the state shown after returning from another screen,
        // such as premium or edit, is current.
        presenter.refresh();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.gallery_image, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binding must run before updateInsets and any use of image, premiumTag or secretUI, since
        // those fields are null until bound.
        ButterKnife.bind(this, view);
        updateInsets();
        View popOverAd = popOverAdView;
        // An ad assigned while the view did not exist is attached now, with animation, because
        // showPopOverAd skipped adding it when getView was null.
        if (popOverAd != null) {
            showPopOverAd(popOverAd, true);
        }

        // The view is attached before refresh so that the presenter's first update has a target.
        presenter.setView(this);
        final Item item = getItem();
        Log.d(TAG, "currentImageItem id = " + item.getId());

        presenter.refresh();

        contentLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                scaleDetector.onTouchEvent(motionEvent);
                // Returning true consumes every event, so the layout keeps receiving the rest of a
                // gesture and the scale detector sees it whole.
                return true;
            }
        });
    }

    protected void updateInsets() {
        final Resources resources = getResources();
        final float topInset = resources.getDimension(R.dimen.image_canvas_top_inset);

        // The bottom inset equals the top inset except on a landscape tablet; for example a 24.6px
        // top inset on a phone pads 24 px at both top and bottom after the int cast truncates.
        float bottomInset = topInset;
        if (isLandscape && isTablet) {
            bottomInset = resources.getDimension(R.dimen.image_canvas_bottom_inset);
        }
        // Side padding is the same on left and right, and the premium tag's right margin below
        // copies it so the tag lines up with the padded image edge.
        image.setPadding(ViewAnimations.getSidePadding(getContext()), (int) topInset, ViewAnimations.getSidePadding(getContext()), (int) bottomInset);


        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) premiumTag.getLayoutParams();
        params.rightMargin = image.getPaddingRight();
        params.topMargin = (int) topInset;

    }

    @Override
    public void onDestroyView() {
        // The ad is removed immediately without animation, because the frame is about to be torn
        // down and an animation could not finish on it.
        hidePopOverAd(false);
        presenter.setView(null);
        super.onDestroyView();
    }

    public Observable<Void> imageClicks() {
        // Emits for real taps and for performImageClick, which the pinch listener calls.
        return RxView.clicks(image);
    }

    public void performImageClick() {
        image.performClick();
    }

    public void setPremiumTagVisible(boolean visible) {
        premiumTag.setVisibility(visible ? View.GONE : View.VISIBLE);
    }

    public void openEditor() {
        Item item = getItem();
        // The item is marked opened before the editor starts, so this happens even if the edit
        // activity is later cancelled.
        AppComponent.markImageOpened(item.getId());

        Bundle args = getArguments();
        String launchSource = args != null ? args.getString("launch_source") : null;
        // Request code 1337 is the value onActivityResult checks to tell the presenter that
        // editing has ended.
        EditActivity.start(this, item, launchSource, 1337);
    }

    public void openPremium() {
        String launchSource = (String) AppComponent.get().getPremiumSourcePref().get();

        Events.logPremiumScreenShownWithIds(getContext(), "Default", "Premium Picture", launchSource);
        Events.logPremiumScreenShown("Default", "Premium Picture", launchSource);

        //START PREMIUM ACTIVITY
        PremiumActivity.start(getContext(), "image");
    }

    public void openRemoveWatermark() {
        Intent removeWatermarkIntent = new Intent(getContext(), RemoveWatermarkDialogActivity.class);
        removeWatermarkIntent.putExtra("IMAGE_ID", getItem().getId());
        startActivity(removeWatermarkIntent);
    }

    public rx.subjects.BehaviorSubject<Boolean> getAdVisibility() {
        // Before onCreate the presenter does not exist yet, so callers get a fresh subject that
        // already holds false instead of null.
        if (presenter != null) {
            Log.d(TAG, "adVisibility() this.presenter != null");
            return presenter.adVisibility();
        } else {
            Log.d(TAG, "adVisibility() this.presenter == null");
            return rx.subjects.BehaviorSubject.create(false);
        }
    }

    public Observable<Boolean> getSecretVisibility() {
        if (presenter != null) {
            Log.d(TAG, "scVisibility() presenter != null");
            return presenter.secretVisibility();
        } else {
            Log.d(TAG, "scVisibility() presenter == null");
            // A new PublishSubject with no source never emits, so subscribers see no secret
            // visibility until a presenter exists.
            return rx.subjects.PublishSubject.create();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results from the editor launched by openEditor are forwarded; other request codes
        // are ignored here.
        if (requestCode == 1337) {
            presenter.onEditReturned();
        }
    }

    @Override
    public View getPopOverAdView() {
        return popOverAdView;
    }

    @Override
    public void showPopOverAd(final View ad, boolean animated) {
        Preconditions.checkNotNull(ad, "pop over ad view == null");

        final FrameLayout frame = (FrameLayout) getView();
        if (frame != null) {
            // Returns early only when this exact view is already a child of the frame; the same
            // view that is detached is added again below.
            if (ad == popOverAdView && popOverAdView.getParent() == frame) {
                //ad is already displayed
                return;
            }

            //remove old pop over
            if (ad != popOverAdView) {
                // A different ad replaces the current one, which is hidden first so the frame
                // never holds two pop-overs.
                hidePopOverAd(animated);
            }

            //setup params for ad
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.setMargins(popOverAdHorizMargin, 0, popOverAdHorizMargin, popOverAdBottomMargin);
            params.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
            frame.addView(ad, params);

            if (animated) {
                // Starting a full screen height down keeps the ad off screen before it has been
                // measured.
                ad.setTranslationY(ContextUtils.getScreenSize(getContext()).y);
                // Posting delays the animation until after layout, so the start listener can read
                // a real height for the ad.
                ad.post(new Runnable() {
                    @Override
                    public void run() {
                        ad.animate()
                                .translationY(0)
                                .setInterpolator(new DecelerateInterpolator())
                                .setListener(new TranslateOnStartListener(ad));
                    }
                });
            }
        }
        // Assigned even when the frame is null, so onViewCreated can attach this ad once a view
        // exists.
        popOverAdView = ad;
    }

    @Override
    public boolean restoreBitmap() {
        // The result comes straight from the item's free flag.
        return getItem().getFree();
    }

    @Override
    public void hidePopOverAd(boolean animated) {
        if (popOverAdView != null) {
            final FrameLayout frame = (FrameLayout) getView();
            // Only removes the view when it is still a child of this fragment's frame; in every
            // case the reference is cleared below.
            if (frame != null && popOverAdView.getParent() == frame) {
                final View adView = popOverAdView;
                if (animated) {
                    // The view is removed by RemoveViewOnEndListener once the slide-out ends,
                    // while popOverAdView is already null, so a new ad can be shown during the
                    // exit animation.
                    adView.post(new Runnable() {
                        @Override
                        public void run() {
                            adView.animate()
                                    .translationY(adView.getHeight())
                                    .setInterpolator(new AccelerateInterpolator())
                                    .setListener(new RemoveViewOnEndListener(frame, adView));
                        }
                    });
                } else {
                    // Cancelling first stops any running slide animation whose listener would act
                    // on a view that has already been removed.
                    adView.animate().cancel();
                    frame.removeView(adView);
                }
            }
            popOverAdView = null;
        }
    }

    public void unlockSecret(final String imageId, final SecretUnlockCallback callback) {
        if (secretUI != null) {
            // This fragment registers as the reward listener before the video is requested, so
            // onRewardReceived can forward the unlock to the presenter.
            secretUI.setOnRewardReceivedListener(this);
            secretUI.showRewardedVideo(imageId, callback);
        }
    }

    public void showNoVideosMessage() {
        secretUI.showNoVideosToast();
    }

    public void setSecretVisible(boolean visible) {
        if (secretUI != null) {
            if (visible) {
                // The tablet background is applied only when showing and is not reset when hiding.
                if (getResources().getBoolean(R.bool.is_tablet)) {
                    secretUI.setBackgroundResource(R.drawable.secret_background_tablet);
                }

                secretUI.setVisibility(View.VISIBLE);
            } else {
                secretUI.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onRewardReceived() {
        presenter.onSecretUnlocked();
    }

    /**
     * Moves the ad to its own height below its final place when the animation starts, so the
     * slide-up covers just the ad's height rather than a full screen.
     */
    private static class TranslateOnStartListener extends AnimatorListenerAdapter {

        private final View view;

        TranslateOnStartListener(View view) {
            this.view = view;
        }

        @Override
        public void onAnimationStart(Animator animation) {
            super.onAnimationStart(animation);

            view.setTranslationY(view.getHeight());
        }
    }


    private static class RemoveViewOnEndListener extends AnimatorListenerAdapter {

        private final ViewGroup parentView;
        private final View popOverAdView;

        RemoveViewOnEndListener(ViewGroup parentView, View popOverAdView) {
            this.parentView = parentView;
            this.popOverAdView = popOverAdView;
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            super.onAnimationEnd(animation);

            // Runs after the slide-out, so the ad stays visible while leaving and is only then
            // detached from the frame.
            parentView.removeView(popOverAdView);
        }
    }

    private class ScaleEndListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {

        @Override
        public void onScaleEnd(ScaleGestureDetector detector) {
            super.onScaleEnd(detector);
            Events.logPinchOnGalleryWithContext(getContext());
            Events.logPinchOnGallery();

            // A finished pinch is logged and then treated as a tap on the image.
            performImageClick();
        }
    }
}
