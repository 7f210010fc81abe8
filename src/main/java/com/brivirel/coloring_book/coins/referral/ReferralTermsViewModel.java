/*
 * Backs the referral terms screen. It creates the share link, watches connectivity and turns user
 * actions into one-shot events. The constructor builds all LiveData pairs, then starts link
 * creation for the package name and a connectivity subscription. Both subscriptions go into the
 * base class's disposable container. ReferralLinkConsumer and ConnectivityConsumer receive this
 * view model, and the accessors let package classes write linkSource and internetErrorSource.
 * onShareLinkRequested and onLinkCopyRequested repost the current link value into one-shot events
 * for the activity. Four sources are SingleLiveEvent instances; linkSource is a plain
 * MutableLiveData that keeps the link for later reads.
 */
package com.brivirel.coloring_book.coins.referral;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import android.net.Uri;

import com.brivirel.coloring_book.k.network.NetworkConnectivity;
import com.brivirel.coloring_book.ui.common.BaseSessionViewModel;
import com.brivirel.coloring_book.ui.common.SingleLiveEvent;
import com.brivirel.coloring_book.utils.prefs.AppPreferences;

public final class ReferralTermsViewModel extends BaseSessionViewModel {
    private final SingleLiveEvent<Boolean> shareClicksSource;
    private final LiveData<Boolean> shareClicks;
    private final SingleLiveEvent<Uri> linkCopySource;
    private final LiveData<Uri> linkCopy;
    private final SingleLiveEvent<Uri> shareLinkSource;
    private final LiveData<Uri> shareLink;
    private final SingleLiveEvent<Boolean> internetErrorSource;
    private final LiveData<Boolean> internetError;
    /**
     * Holds the created link. The two request methods read it through link.getValue, which is null
     * until the link has been stored.
     */
    private final MutableLiveData<Uri> linkSource;
    private final LiveData<Uri> link;

    public final void notifyShareClicked() {
        // Posts true to shareClicks; postValue may be called from any thread.
        this.shareClicksSource.postValue(Boolean.valueOf(true));
    }

    public final LiveData<Boolean> getInternetError() {
        return this.internetError;
    }

    public final LiveData<Boolean> getShareClicks() {
        return this.shareClicks;
    }

    public final LiveData<Uri> getLink() {
        return this.link;
    }

    public final LiveData<Uri> getShareLink() {
        return this.shareLink;
    }

    public final LiveData<Uri> getLinkCopy() {
        return this.linkCopy;
    }

    private final void loadLink(String packageName) {
        // ReferralLinkErrorConsumer handles a failure, and the link then stays null.
        this.getViewModelDisposable().add(ReferralLinkProvider.INSTANCE.createLink(packageName).subscribe(new ReferralLinkConsumer(this), ReferralLinkErrorConsumer.INSTANCE));
    }

    private final void checkConnectivity() {
        // distinctUntilChanged passes only changes of the connectivity value, so a repeated value
        // never reaches ConnectivityFilter or ConnectivityConsumer.
        this.getViewModelDisposable().add(this.connectivity.observeConnectivity().distinctUntilChanged().filter(ConnectivityFilter.INSTANCE).subscribe(new ConnectivityConsumer(this), ConnectivityErrorConsumer.INSTANCE));
    }

    public final void onShareLinkRequested() {
        Uri value = this.link.getValue();
        // If no link has been stored yet, this posts null.
        this.shareLinkSource.postValue(value);
    }

    public final void onLinkCopyRequested() {
        Uri value = this.link.getValue();
        // Posts null when the link is not loaded; the activity's copyLink does nothing for a null
        // link.
        this.linkCopySource.postValue(value);
    }

    public ReferralTermsViewModel(AppPreferences prefsRepository, NetworkConnectivity connectivity, String packageName) {
        super(prefsRepository, connectivity);
        this.shareClicksSource = new SingleLiveEvent<>();
        this.shareClicks = this.shareClicksSource;
        this.linkCopySource = new SingleLiveEvent<>();
        this.linkCopy = this.linkCopySource;
        this.shareLinkSource = new SingleLiveEvent<>();
        this.shareLink = this.shareLinkSource;
        this.internetErrorSource = new SingleLiveEvent<>();
        this.internetError = this.internetErrorSource;
        // Every source is assigned before loadLink and checkConnectivity run, because the
        // consumers hold this view model and the accessors return these fields. A value emitted
        // during subscribe would otherwise find them null.
        this.linkSource = new MutableLiveData<>();
        this.link = this.linkSource;
        this.loadLink(packageName);
        this.checkConnectivity();
    }

    // Accessors used by the listener classes of this package.
    public static final MutableLiveData access$getLinkSource$p(ReferralTermsViewModel model) {
        return model.linkSource;
    }

    public static final SingleLiveEvent access$getInternetErrorSource$p(ReferralTermsViewModel model) {
        return model.internetErrorSource;
    }
}
