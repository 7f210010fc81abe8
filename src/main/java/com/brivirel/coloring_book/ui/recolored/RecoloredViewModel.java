/*
 * Serves a paged feed of recolored artworks for one reference id, which ownOnly can limit, and
 * gates artwork clicks on purchase state. createDataSource feeds RecoloredRequests into a
 * FeedDataSource. onClick checks the impression SKU details, then either hands the click to
 * ArtworksViewModel or posts it to clickModelEvent.
 */
package com.brivirel.coloring_book.ui.recolored;

import android.arch.lifecycle.LiveData;
import android.support.annotation.NonNull;

import com.brivirel.coloring_book.repo.source.feed.FeedRepository;
import com.brivirel.coloring_book.repo.source.images.ImageRepository;
import com.brivirel.coloring_book.repo.source.social.SocialRepository;
import com.brivirel.coloring_book.repo.source.user.UserRepository;
import com.brivirel.coloring_book.paging.source.artwork.base.ArtworkProvider;
import com.brivirel.coloring_book.paging.source.artwork.feed.FeedDataSource;
import com.brivirel.coloring_book.paging.source.artwork.feed.recolored.RecoloredRequests;
import com.brivirel.coloring_book.ui.artworks.ArtworksViewModel;
import com.brivirel.coloring_book.ui.common.BaseViewModelFragment;
import com.brivirel.coloring_book.ui.common.SingleLiveEvent;

public final class RecoloredViewModel extends ArtworksViewModel {

    /**
     * An empty holder whose constructor is private, so this is its only instance.
     */
    public static final Companion Companion = new Companion();

    private final String referenceId;
    private final boolean ownOnly;
    private final SingleLiveEvent<BaseViewModelFragment> clickModelEvent = new SingleLiveEvent<>();

    public RecoloredViewModel(@NonNull ImageRepository imagesRepository,
                              @NonNull SocialRepository socialRepository,
                              @NonNull FeedRepository feedRepository,
                              @NonNull UserRepository userRepository,
                              @NonNull String referenceId,
                              boolean ownOnly) {
        super(imagesRepository, socialRepository, feedRepository, userRepository);
        this.referenceId = referenceId;
        this.ownOnly = ownOnly;
    }

    @NonNull
    @Override
    protected ArtworkProvider createDataSource(String option) {
        FeedRepository feedRepository = this.feedRepository;
        RecoloredRequests requests = new RecoloredRequests(feedRepository, referenceId, ownOnly);
        return new FeedDataSource(getCompositeDisposable(), requests);
    }

    @Override
    public void onClick(@NonNull BaseViewModelFragment clickModel) {
        // Routes the click by the isPurchased flag of the impression SKU details obtained from
        // featureUnlocker.
        getCompositeDisposable().b(featureUnlocker.getImpressionSkuDetails().c(impressionSkuDetails -> {
            postClick(clickModel, impressionSkuDetails.getIsPurchased());
        }));
    }

    private void postClick(@NonNull BaseViewModelFragment clickModel, boolean premiumUser) {
        // Purchasers get the base click handling; for everyone else the click is posted for the
        // observer of getClickModels to handle.
        if (premiumUser) {
            super.onClick(clickModel);
        } else {
            clickModelEvent.postValue(clickModel);
        }
    }

    @NonNull
    public LiveData<BaseViewModelFragment> getClickModels() {
        return clickModelEvent;
    }

    public static final class Companion {
        private Companion() {}
    }
}
