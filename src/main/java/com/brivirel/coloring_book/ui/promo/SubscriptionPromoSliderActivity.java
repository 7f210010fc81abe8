/*
 * Subscription promo screen that shows swipeable slides with a dot indicator. It supplies the
 * slider layout and a SubscriptionPromoViewModel to the SubscriptionPromoActivity base, then in
 * onCreate fills the bound pager with SubscriptionPromoPagerAdapter pages and links the indicator
 * to it.
 */
package com.brivirel.coloring_book.ui.promo;

import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelProviders;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;

import com.brivirel.coloring_book.Injection;
import com.brivirel.coloring_book.viewmodel.ViewModelFactory;
import com.brivirel.mandala.coloring.book.R;
import com.viewpagerindicator.CirclePageIndicator;

public class SubscriptionPromoSliderActivity extends SubscriptionPromoActivity
{
    @BindView(R.id.pager)
    ViewPager pager;

    @BindView(R.id.indicator)
    CirclePageIndicator pageIndicator;

    @Override
    protected int getLayoutId()
    {
        return R.layout.activity_subscription_promo_slider;
    }

    protected SubscriptionPromoViewModel createViewModel()
    {
        // ViewModelProviders returns the instance already held for this activity if there is one,
        // so calling this from each getViewModel does not build new view models.
        return ViewModelProviders.of(this, viewModelProviderFactory)
                .get(SubscriptionPromoViewModel.class);
    }

    @Override
    protected SubscriptionPromoViewModel getViewModel()
    {
        return createViewModel();
    }

    @Override
    public ViewModelProvider.Factory getViewModelProviderFactory()
    {
        return new ViewModelFactory(new SubscriptionPromoViewModel(Injection.getInstance().providePreferences(), Injection.getInstance().provideConnectivity()));
    }

    @Override
    protected void onCreate(@Nullable final Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        pager.setAdapter(new SubscriptionPromoPagerAdapter(getSupportFragmentManager()));
        // The adapter must be set first, because CirclePageIndicator.setViewPager rejects a pager
        // that has no adapter.
        pageIndicator.setViewPager(pager);
    }
}
