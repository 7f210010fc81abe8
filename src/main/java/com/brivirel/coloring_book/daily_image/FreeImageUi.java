/*
 * Shows the free daily picture in the daily_image layout and lets the user unlock it by watching a
 * rewarded video. A rewarded video starts loading as soon as the fragment is created. Between
 * onStart and onStop a RewardIconAnimator wraps the floating button, and showRewardedVideo hands a
 * reward callback to the video manager and drives that animator with the outcome.
 * setPremiumTagVisible switches the button between a play state, with the badge shown, and an edit
 * state, with the badge hidden. Badge and button taps are exposed as Rx click observables.
 */
package com.brivirel.coloring_book.daily_image;

import android.content.res.ColorStateList;
import android.os.Bundle;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import butterknife.BindBool;
import butterknife.BindColor;
import butterknife.BindView;

import com.brivirel.coloring_book.ads.RewardIconAnimator;
import com.brivirel.coloring_book.ads.RewardedVideoManager;
import com.brivirel.coloring_book.analytics.Events;
import com.brivirel.coloring_book.data_manager.model.Item;
import com.brivirel.coloring_book.gallery_image.GalleryImagePresenter;
import com.brivirel.coloring_book.gallery_image.GalleryImageUi;
import com.brivirel.coloring_book.utils.utils.ViewAnimations;
import com.brivirel.mandala.coloring.book.R;
import com.jakewharton.rxbinding.view.RxView;

public class FreeImageUi extends GalleryImageUi {

    /**
     * Obtained and told to load in onCreate; released through setRewardedVideoActive(false) when
     * the fragment stops.
     */
    private RewardedVideoManager rewardedVideoManager;
    /**
     * Non-null only between onStart and onStop, which is why each use checks for null; its
     * animation-end listener shows the no-videos toast.
     */
    private RewardIconAnimator rewardedVideoBadge;
    /**
     * Kept so that a newer toast, or onStop, can cancel the one on screen.
     */
    private Toast noVideosToast;

    @BindView(R.id.fab) protected FloatingActionButton fab;
    @BindView(R.id.badge_layout) protected ViewGroup badge;
    @BindBool(R.bool.is_tablet) protected boolean isTablet;
    @BindColor(R.color.color_accent) protected int fabColorPlay;
    @BindColor(android.R.color.white) protected int fabColorEdit;

    /**
     * Packs the item and the "Free Daily Pic" launch source into the fragment arguments; onCreate
     * logs its analytics event under the same source string.
     */
    public static FreeImageUi newInstance(Item item) {
        Bundle args = new Bundle();
        args.putParcelable("image", item);
        args.putString("launch_source", "Free Daily Pic");

        FreeImageUi f = new FreeImageUi();
        f.setArguments(args);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Loading here, before the view exists, gives the ad time to become ready before the user
        // taps the button.
        rewardedVideoManager = RewardedVideoManager.getInstance(getActivity());
        rewardedVideoManager.load();
        Events.logRewardedReferenceShown("Free Daily Pic");
    }

    @Override
    protected GalleryImagePresenter createPresenter() {
        // NextImageUi builds its presenter over a plain GalleryImageModel; this screen wraps the
        // item in a FreeImageModel instead.
        return new FreeImagePresenter(new FreeImageModel(getContext(), getItem()));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.daily_image, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The button's bottom margin is set to the navigation bar height so it sits above the bar;
        // setMargins also sets the left, top and right margins to zero.
        int bottomMargin = ViewAnimations.getNavigationBarHeight(getContext());
        ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) fab.getLayoutParams();
        marginLayoutParams.setMargins(0, 0, 0, bottomMargin);
    }

    public rx.Observable<Void> badgeClicks() {
        return RxView.clicks(badge);
    }

    public rx.Observable<Void> fabClicks() {
        return RxView.clicks(fab);
    }

    @Override
    public void setPremiumTagVisible(boolean visible) {
        super.setPremiumTagVisible(visible);
        badge.setVisibility(visible ? View.GONE : View.VISIBLE);
        fab.setImageResource(visible ? R.drawable.ic_edit : R.drawable.ic_play_large);

        // With the tag visible, the badge is hidden and the edit icon is fitted to the button on a
        // white tint. Otherwise the badge is shown and the large play icon sits centred, unscaled,
        // on the accent tint.
        if (visible) {
            badge.setVisibility(View.GONE);
            fab.setImageResource(R.drawable.ic_edit);
            fab.setScaleType(ImageView.ScaleType.FIT_CENTER);
            fab.setBackgroundTintList(ColorStateList.valueOf(fabColorEdit));
        } else {
            badge.setVisibility(View.VISIBLE);
            fab.setImageResource(R.drawable.ic_play_large);
            fab.setScaleType(ImageView.ScaleType.CENTER);
            fab.setBackgroundTintList(ColorStateList.valueOf(fabColorPlay));
        }
    }

    public void showRewardedVideo(Runnable onReward) {
        // The manager reports whether a video started. The second runnable shows the no-videos
        // toast when it is invoked. The listener stops the badge animation on close and passes
        // true as the second argument only when no reward was earned.
        boolean played = rewardedVideoManager.show(onReward, new Runnable() {
            @Override
            public void run() {
                showNoVideosToast();
            }
        }, new RewardedVideoManager.RewardedVideoListener() {
            @Override
            public void onRewardedVideoClosed(boolean withReward) {
                if (rewardedVideoBadge != null) {
                    rewardedVideoBadge.animate(false, !withReward);
                }
            }
        });

        timber.log.Timber.d("showRewardedVideoAd play %b", played);

        // When nothing played, the badge animator is switched on; the end listener set in
        // setRewardedVideoActive then shows the no-videos toast.
        if (!played && rewardedVideoBadge != null) {
            rewardedVideoBadge.setActive(true);
        }
    }

    public void setRewardedVideoActive(boolean active) {
        if (active) {
            // A fresh animator is built on every onStart and replaces any earlier reference.
            rewardedVideoBadge = new RewardIconAnimator(fab,
                    new RewardIconAnimator.OnAnimationEndListener() {
                        @Override
                        public void onAnimationEnd() {
                            showNoVideosToast();
                        }
                    });
        } else {
            // The animator is stopped and dropped first, and then the ad manager is released.
            if (rewardedVideoBadge != null) {
                rewardedVideoBadge.animate(false, false);
                rewardedVideoBadge.cancel();
                rewardedVideoBadge = null;
            }
            rewardedVideoManager.release();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        setRewardedVideoActive(true);
    }

    @Override
    public void onStop() {
        super.onStop();
        setRewardedVideoActive(false);
        if (noVideosToast != null) {
            noVideosToast.cancel();
            noVideosToast = null;
        }
    }

    private void showNoVideosToast() {
        // A toast needs an attached activity, so nothing is shown while the fragment is detached.
        // Cancelling the previous toast keeps repeated failures from queuing several long toasts.
        if (getActivity() != null) {
            if (noVideosToast != null) {
                noVideosToast.cancel();
                noVideosToast = null;
            }
            noVideosToast = Toast.makeText(getActivity(), R.string.no_videos_try_later, Toast.LENGTH_LONG);
            noVideosToast.show();
        }
    }

    @Override
    protected void updateInsets() {
        super.updateInsets();

        // Only tablets shift the badge. In landscape, the gap between the canvas bottom and top
        // insets is added: for example, a 96px bottom inset, a 32px top inset and a 16px margin
        // give 80. In portrait, the undo/redo padding is added instead. Either sum is added to the
        // current bottom margin and truncated to int.
        if (isTablet) {
            ViewGroup.MarginLayoutParams badgeMarginParams = (ViewGroup.MarginLayoutParams) badge.getLayoutParams();

            if (isLandscape) {
                float targetVerticalPad = getResources().getDimension(R.dimen.image_canvas_bottom_inset) -
                        getResources().getDimension(R.dimen.image_canvas_top_inset);
                badgeMarginParams.bottomMargin = (int) (targetVerticalPad + badgeMarginParams.bottomMargin);
            } else {
                badgeMarginParams.bottomMargin = (int) (badgeMarginParams.bottomMargin + getResources().getDimension(R.dimen.undo_redo_padding));
            }
        }
    }
}
