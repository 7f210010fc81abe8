/*
 * Builds the gallery screen's state from preferences and the content repository, and hands it to
 * the UI through read-only LiveData getters. start() sets up three groups of pipelines. Lists of
 * categories, paired with the premium flag, become lists of GalleryItem. The premium and referral
 * preferences decide the referral badge. Two stored counters are summed into the new-items count.
 * All of these subscriptions go into the base class's composite disposable, and stop() posts null
 * to items before acting on that container.
 */
package com.brivirel.coloring_book.ui.gallery;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.y;
import android.util.Log;
import android.util.Pair;

import com.brivirel.coloring_book.ads.counter.AdCounter;
import com.brivirel.coloring_book.data.model.content.Category;
import com.brivirel.coloring_book.domain.repository.content.ContentRepository;
import com.brivirel.coloring_book.net.connection.Connectivity;
import com.brivirel.coloring_book.ui.common.BaseGalleryViewModel;
import com.brivirel.coloring_book.ui.common.SingleLiveEvent;
import com.brivirel.coloring_book.utils.prefs.PrefsRepository;

import java.util.ArrayList;
import java.util.List;

/**
 * Gallery screen view model
 * distributes information about categories and content to subscribers
 */
public final class GalleryViewModel extends BaseGalleryViewModel {

    /**
     * Holds the current gallery list. Only the category pipelines from subscribeCombined write it,
     * and stop() sets it to null.
     */
    private final y<List<GalleryItem>> items = new y<>();
    /**
     * One-shot event with no payload. fireSignal raises it for whoever observes getSignal.
     */
    private final SingleLiveEvent<Void> signal = new SingleLiveEvent<>();
    /**
     * Holds the referral badge number. It is read back from preferences after subscribeSettings
     * may have set the stored counter to zero.
     */
    private final y<Integer> badgeCount = new y<>();
    /**
     * Only firePremiumSignal writes this, and always with true. premiumSignal exposes the same
     * object as LiveData.
     */
    private final SingleLiveEvent<Boolean> premiumSignalMutable = new SingleLiveEvent<>();
    private final LiveData<Boolean> premiumSignal = premiumSignalMutable;
    /**
     * Holds the sum of the new-colored count and the what's-new badge count, posted by
     * subscribeNewCount.
     */
    private final y<Integer> newCountMutable = new y<>();
    private final LiveData<Integer> newCount = newCountMutable;

    public GalleryViewModel(
            PrefsRepository prefsRepository,
            Connectivity connectivity,
            ContentRepository contentRepository,
            AdCounter voidSubsCounter,
            AdCounter mandalaTapCounter
    ) {
        super(prefsRepository, connectivity, contentRepository, voidSubsCounter, mandalaTapCounter);
    }

    private void storeReferralBadge(int referralBadge) {
        prefsRepository.referralBadgeCounter().set(referralBadge);
    }

    /**
     * Turns each Pair of categories and premium flag into a GalleryItem list of the same size and
     * order, and posts it to items. An empty category list posts an empty list. Failures are
     * logged under the GalleryViewModel tag and not rethrown.
     */
    private void subscribeCategories(d.b.i_2<Pair<List<Category>, Boolean>> source) {
        getCompositeDisposable().b(source
                .b(pair -> {
                    // one gallery item per category, all sharing the premium flag
                    final List<GalleryItem> build = new ArrayList<>(pair.first.size());
                    for (Category category : pair.first) {
                        build.add(buildCategoryModel(category, pair.second));
                    }
                    return build;
                })
                .a(items::postValue, throwable -> {
                    Log.e("GalleryViewModel", "Failed to load gallery categories", throwable);
                }));
    }

    private void subscribeCombined() {
        // First source: the lambda pairs the observed categories with the value from
        // premiumFlowable, so items are built with the observed premium flag.
        d.b.i_2<Pair<List<Category>, Boolean>> aggregates = d.b.i_2.a(
                getContentRepository().observeCategories(),
                premiumFlowable(),
                (categories, isPremium) -> new Pair<>(categories, isPremium)
        );
        subscribeCategories(aggregates);

        // Second source: a value from needToShowFlowable triggers loadCategories. The premium flag
        // is read from preferences at that moment rather than observed. Both sources write to the
        // same items holder.
        subscribeCategories(
                needToShowFlowable()
                        .e(needToShow -> getContentRepository().loadCategories())
                        .f(categories -> new Pair<>(categories, prefsRepository.isPremium().get()))
        );
    }

    private void subscribeSettings() {
        getCompositeDisposable().b(
                d.b.u.combineLatest(prefsRepository.isPremium().a(),
                        prefsRepository.isReferralEnabled().a(),
                        (isPremium, isReferralEnabled) -> !isPremium && isReferralEnabled)
                        .subscribeOn(d.b.i.b_2.b())
                        .subscribe(showBadge -> {
                            // Example: premium true, or referral disabled, gives showBadge false.
                            // The stored counter is then set to 0 before it is read, so badgeCount
                            // posts 0. Otherwise the stored value is posted unchanged.
                            if (!showBadge) {
                                storeReferralBadge(0);
                            }
                            badgeCount.postValue(readReferralBadge());
                        })
        );
    }

    private void subscribeNewCount() {
        // Example: 3 newly colored plus 2 what's-new posts 5 to newCount. Errors from the combined
        // stream are swallowed, and newCount keeps its last posted value.
        getCompositeDisposable().b(
                d.b.u.combineLatest(prefsRepository.newColoredCount().a(), prefsRepository.whatsNewBadgeCount().a(),
                        (newColoredCount, newCount) -> newColoredCount + newCount)
                        .subscribe(
                                newCountMutable::postValue,
                                throwable -> {
                                }
                        )
        );

        // Called on every start, so the what's-new badge is checked again each time the gallery
        // subscriptions are created.
        resetWhatsNewBadge();
    }

    private void resetWhatsNewBadge() {
        // Example: stats 10 and gallery 200 leaves the badge as it is, while stats 10 and gallery
        // 20 sets it to 0.
        final int statsCount = prefsRepository.whatsNewStatsCount().get();
        final int galleryCount = prefsRepository.whatsNewGalleryCount().get();
        // the badge is cleared while neither counter has reached 145
        if (statsCount < 145 && galleryCount < 145) {
            prefsRepository.whatsNewBadgeCount().set(0);
        }
    }

    private d.b.i_2<Integer> needToShowFlowable() {
        // Consecutive equal values are dropped, so only a change in the update preference triggers
        // loadCategories in subscribeCombined.
        return prefsRepository.isNeedToUpdateContent().a().distinctUntilChanged().toFlowable(d.b.a_2.LATEST);
    }

    private d.b.i_2<Boolean> premiumFlowable() {
        // Consecutive equal premium values are dropped, so the premium side of the pairing emits
        // again only when the flag actually changes.
        return prefsRepository.isPremium().a().distinctUntilChanged().toFlowable(d.b.a_2.LATEST);
    }

    private int readReferralBadge() {
        return prefsRepository.referralBadgeCounter().get();
    }

    public LiveData<Boolean> observePremium() {
        return premiumSignal;
    }

    public LiveData<Integer> getNewCount() {
        return newCount;
    }

    public LiveData<List<GalleryItem>> getItems() {
        return items;
    }

    public LiveData<Void> getSignal() {
        return signal;
    }

    public LiveData<Integer> getBadgeCount() {
        return badgeCount;
    }

    public void fireSignal() {
        signal.call();
    }

    public void firePremiumSignal() {
        // Posts true on every call; nothing in this class posts false.
        premiumSignalMutable.postValue(true);
    }

    @Override
    public void start() {
        // The base start runs first. The three subscribe methods then each add their subscriptions
        // to the shared composite disposable.
        super.start();
        subscribeCombined();
        subscribeNewCount();
        subscribeSettings();
    }

    @Override
    public void stop() {
        // Observers of getItems receive null after stop and must handle a null list.
        items.postValue(null);
        getCompositeDisposable().a();
    }
}
