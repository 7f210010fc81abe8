/*
 * Shows the upcoming daily picture as a locked teaser in the daily_image layout. The badge carries
 * a two-line prompt, and the floating button shows a clock on a white tint. The presenter is built
 * over a plain GalleryImageModel. Both watermark removal and premium requests open the premium
 * screen after logging analytics with the launch source stored in preferences. Badge and button
 * taps are exposed as Rx click observables.
 */
package com.brivirel.coloring_book.daily_image;

import android.content.res.ColorStateList;
import android.os.Bundle;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindBool;
import butterknife.BindColor;
import butterknife.BindView;

import com.brivirel.coloring_book.AppComponent;
import com.brivirel.coloring_book.analytics.Events;
import com.brivirel.coloring_book.data_manager.model.Item;
import com.brivirel.coloring_book.gallery_image.GalleryImageModel;
import com.brivirel.coloring_book.gallery_image.GalleryImagePresenter;
import com.brivirel.coloring_book.gallery_image.GalleryImageUi;
import com.brivirel.coloring_book.premium.PremiumActivity;
import com.brivirel.coloring_book.utils.utils.ViewAnimations;
import com.brivirel.mandala.coloring.book.R;
import com.jakewharton.rxbinding.view.RxView;

public class NextImageUi extends GalleryImageUi {

    @BindView(R.id.fab) protected FloatingActionButton fab;
    @BindView(R.id.badge_line_1_txt) protected TextView badgeLine1;
    @BindView(R.id.badge_line_2_txt) protected TextView badgeLine2;
    @BindView(R.id.badge_layout) protected ViewGroup badge;
    @BindView(R.id.image_layout) protected View imageLayout;
    @BindBool(R.bool.is_tablet) protected boolean isTablet;
    @BindColor(android.R.color.white) protected int fabColor;

    /**
     * Unlike FreeImageUi, no launch source is put in the arguments.
     */
    public static NextImageUi newInstance(Item item) {
        Bundle args = new Bundle();
        args.putParcelable("image", item);

        NextImageUi f = new NextImageUi();
        f.setArguments(args);
        return f;
    }

    @Override
    protected GalleryImagePresenter createPresenter() {
        return new NextImagePresenter(new GalleryImageModel(getContext(), getItem()));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.daily_image, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Text, tint, scale type and icon are set once here, because this screen has no play/edit
        // state switch.
        badgeLine1.setText(R.string.next_daily_img_prompt_line_1);
        badgeLine2.setText(R.string.next_daily_img_prompt_line_2);

        fab.setBackgroundTintList(ColorStateList.valueOf(fabColor));
        fab.setScaleType(ImageView.ScaleType.CENTER);
        fab.setImageResource(R.drawable.ic_clock);
        // Lifts the button above the navigation bar; the other three margins are set to zero.
        int bottomMargin = ViewAnimations.getNavigationBarHeight(getContext());
        ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) fab.getLayoutParams();
        marginLayoutParams.setMargins(0, 0, 0, bottomMargin);
    }

    @Override
    public void openRemoveWatermark() {
        // Watermark removal has no separate flow; it goes through the same premium screen.
        openPremium();
    }

    @Override
    public void openPremium() {
        // The stored launch source is cast to String and passed to both events, alongside
        // "Default" and "Free Daily Pic".
        String launchSource = (String) AppComponent.getInstance().launchSourcePreference().get();

        // Two events are logged, one given the context and one not, before the premium activity
        // starts with "image".
        Events.logPremiumScreenShownWithIds(getContext(), "Default", "Free Daily Pic", launchSource);
        Events.logPremiumScreenShown("Default", "Free Daily Pic", launchSource);

        PremiumActivity.start(getContext(), "image");
    }

    public rx.Observable<Void> badgeClicks() {
        return RxView.clicks(badge);
    }

    public rx.Observable<Void> fabClicks() {
        return RxView.clicks(fab);
    }

    @Override
    protected void updateInsets() {
        super.updateInsets();

        // Same tablet-only badge shift as in FreeImageUi: landscape adds the bottom inset minus
        // the top inset, and portrait adds the undo/redo padding, each on top of the current
        // margin.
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
