package com.brivirel.coloring_book.ads;

import android.util.SparseArray;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.mopub.mobileads.MoPubErrorCode;
import com.brivirel.ads.advertiser.AdNetwork;
import com.mopub.nativeads.OptimizedMoPubNativeAd;

import java.util.List;

import rx.Observable;
import rx.functions.Func1;
import rx.subjects.BehaviorSubject;
import timber.log.Timber;

/**
 * Pop-over native ads on the pages of a gallery pager. A preloaded page gets a native ad slot;
 * once the ad has loaded it is shown over the page (when the page is a PopOverHost), and the
 * visibility tells whether the current page shows one.
 */
public class AdPagerController {

    /** A page that may show a pop-over ad. */
    public interface AdViewHolder {
        View getPopOverAdView();
    }

    /** A page that can show and hide a pop-over ad. */
    public interface PopOverHost extends AdViewHolder {
        void showPopOverAd(View ad, boolean animated);

        void hidePopOverAd(boolean animated);

        boolean restoreBitmap();
    }

    private final ViewPager pager;
    private final Func1<Integer, Fragment> pages;
    private final SparseArray<OptimizedMoPubNativeAd> ads = new SparseArray<>();
    private final BehaviorSubject<Boolean> adVisibility = BehaviorSubject.create(false);
    private final ViewPager.OnPageChangeListener pageListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            refresh();
        }
    };

    @SuppressWarnings("unchecked")
    public AdPagerController(ViewPager pager, Func1 pages) {
        this.pager = pager;
        this.pages = pages;
        pager.addOnPageChangeListener(pageListener);
    }

    public Observable<Boolean> getAdVisibility() {
        return adVisibility.distinctUntilChanged();
    }

    /** Asks for an ad for each page that has none yet. */
    public void preloadPages(List<Integer> positions) {
        for (final Integer position : positions) {
            if (ads.get(position) != null) {
                continue;
            }
            OptimizedMoPubNativeAd ad = new OptimizedMoPubNativeAd(pager.getContext());
            ad.setNativeAdListener(new OptimizedMoPubNativeAd.NativeAdListener() {
                @Override
                public void onNativeLoad(OptimizedMoPubNativeAd loaded, AdNetwork network) {
                    onPageRegistered(position);
                }

                @Override
                public void onNativeFail(OptimizedMoPubNativeAd failed, MoPubErrorCode errorCode) {
                    Timber.d("no pop-over ad for page %s: %s", position, errorCode);
                    ads.remove(position);
                }
            });
            ads.put(position, ad);
            ad.forceRefresh();
        }
    }

    /** Shows the page's loaded ad on it. */
    public void onPageRegistered(int position) {
        OptimizedMoPubNativeAd ad = ads.get(position);
        Fragment page = pages.call(position);
        if (ad != null && ad.isLoaded() && page instanceof PopOverHost) {
            ((PopOverHost) page).showPopOverAd(ad, position == pager.getCurrentItem());
        }
        refresh();
    }

    public void onPageRemoved(int position) {
        Fragment page = pages.call(position);
        if (page instanceof PopOverHost) {
            ((PopOverHost) page).hidePopOverAd(false);
        }
    }

    /** Publishes whether the current page shows an ad. */
    public void refresh() {
        Fragment page = pages.call(pager.getCurrentItem());
        adVisibility.onNext(page instanceof AdViewHolder && ((AdViewHolder) page).getPopOverAdView() != null);
    }

    /** A tap on the call to action button opens the current page's ad. */
    public void onCallToActionClick() {
        Fragment page = pages.call(pager.getCurrentItem());
        if (page instanceof AdViewHolder && ((AdViewHolder) page).getPopOverAdView() != null) {
            ((AdViewHolder) page).getPopOverAdView().performClick();
        }
    }

    public void release() {
        pager.removeOnPageChangeListener(pageListener);
        ads.clear();
        adVisibility.onNext(false);
    }
}
