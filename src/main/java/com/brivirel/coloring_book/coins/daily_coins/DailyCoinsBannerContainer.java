/*
 * Custom layout that adds or removes a DailyCoinsBannerView according to the stored premium flag,
 * and opens the daily coins screen on a click. While attached to a window, it subscribes to the
 * premium preference: each emitted value either removes the banner or rebuilds it and logs a view
 * event. Detaching clears the subscription. The container is the click listener for both the
 * banner and its watch button.
 */
package com.brivirel.coloring_book.coins.daily_coins;

import android.content.Context;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.brivirel.coloring_book.Injection;
import com.brivirel.coloring_book.analytics.Analytics;
import com.brivirel.coloring_book.analytics.events.ViewEvent;
import com.brivirel.coloring_book.utils.prefs.AppPreferences;

/**
 * Hosts the daily coins banner and shows it only while the user is not premium.
 */
public final class DailyCoinsBannerContainer extends ConstraintLayout implements View.OnClickListener {

    @NonNull private final AppPreferences prefsRepository;
    @NonNull private final io.reactivex.disposables.CompositeDisposable disposables = new io.reactivex.disposables.CompositeDisposable();
    /**
     * Tag sent with both the shown and the click analytics events.
     */
    @NonNull private final String version = "v1";

    private DailyCoinsBannerView bannerView;

    public DailyCoinsBannerContainer(@NonNull Context context) {
        this(context, null);
    }

    public DailyCoinsBannerContainer(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DailyCoinsBannerContainer(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Preferences come from the app-wide Injection provider, so the standard view constructors
        // used by XML inflation are enough.
        prefsRepository = Injection.get().providePreferences();
    }

    private void showBanner() {
        // Removing the previous banner first keeps a single banner child, since every non-premium
        // emission builds a new view.
        hideBanner();
        bannerView = new DailyCoinsBannerView(getContext(), null, 0);
        bannerView.setOnClickListener(this);

        // Full width, with the height wrapping the banner.
        final FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        addView(bannerView, params);

        Analytics.INSTANCE.track(new ViewEvent(version, "Shown"));
    }

    private void hideBanner() {
        if (bannerView == null) {
            return;
        }
        // Dropping the listener stops the removed view from calling back into this container.
        bannerView.setOnClickListener(null);
        removeView(bannerView);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The callback changes child views, so the premium observable must emit on the main
        // thread.
        final io.reactivex.disposables.Disposable subscription = prefsRepository.isPremium()
                .asObservable()
                .subscribe(isPremium -> {
                    if (isPremium) {
                        hideBanner();
                    } else {
                        showBanner();
                    }
                });
        disposables.add(subscription);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // clear rather than dispose, so a later re-attach can add a new subscription to the same
        // container.
        disposables.clear();
    }

    @Override
    public void onClick(View v) {
        Analytics.INSTANCE.track(new ViewEvent(version, "Click"));
        getContext().startActivity(CoinsDailyActivity.Companion.createIntent(getContext()));
    }
}
