package com.brivirel.coloring_book.coins.referral;

import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelProviders;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.brivirel.coloring_book.Injection;
import com.brivirel.coloring_book.ViewIds;
import com.brivirel.coloring_book.k.network.NetworkConnectivity;
import com.brivirel.coloring_book.ui.common.BaseRewardedActivity;
import com.brivirel.coloring_book.utils.prefs.AppPreferences;
import com.brivirel.coloring_book.viewmodel.ViewModelFactory;
import com.brivirel.mandala.coloring.book.R;

import java.util.HashMap;

import kotlin.Lazy;
import kotlin.LazyKt;

/**
 * Shows the referral terms screen with a shareable link. It lets the user share the link or copy
 * it to the clipboard. Clicks on the close button, the share button and the link text go to
 * listener objects. The view model exposes five streams that observer objects turn back into calls
 * on this activity. These calls go through the static access$ methods, because showLink, copyLink
 * and showInternetError are private. When the link arrives, showLink enables the share button and
 * the link text and fills the text. Copy requests put the link on the clipboard. A connectivity
 * signal shows a toast. Ads are paused under "referral" while the screen is started.
 */
public final class ReferralTermsActivity extends BaseRewardedActivity<ReferralTermsViewModel> {

    /**
     * Source of the preferences and connectivity used to build the view model.
     */
    private final Injection injection = Injection.get();
    // The clipboard service is fetched on first use.
    private final Lazy clipboardLazy = LazyKt.lazy(new ClipboardProvider(this));

    public static final Companion Companion = new Companion();

    /**
     * View cache keyed by id, filled by _$_findCachedViewById.
     */
    private HashMap _$_findViewCache;

    @Override
    protected ReferralTermsViewModel getViewModel() {
        // The factory is consulted only when no ReferralTermsViewModel is stored for this activity
        // yet.
        return ViewModelProviders.of(this, viewModelProviderFactory).get(ReferralTermsViewModel.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must precede initClickListeners, whose view lookups and casts need this layout.
        this.setContentView(R.layout.activity_referral_terms);
        this.initClickListeners();
        this.observeViewModel();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Paused on start and resumed in onStop with the same tag.
        this.getViewModel().pauseAds("referral");
    }

    @Override
    protected void onStop() {
        super.onStop();
        this.getViewModel().resumeAds("referral");
    }

    /**
     * The layout must provide an ImageView for btn_close, a Button for btn_share_link and a
     * TextView for tv_link, or the casts throw.
     */
    private final void initClickListeners() {
        ((ImageView)this._$_findCachedViewById(ViewIds.btn_close)).setOnClickListener(new TermsCloseClickListener(this));
        ((Button)this._$_findCachedViewById(ViewIds.btn_share_link)).setOnClickListener(new ShareLinkClickListener(this));
        ((TextView)this._$_findCachedViewById(ViewIds.tv_link)).setOnClickListener(new LinkClickListener(this));
    }

    private final void observeViewModel() {
        // There is one observer per stream; the link observer leads to showLink, and the access$
        // methods below are the path back into this activity.
        this.getViewModel().getShareClicks().observe(this, new ShareClicksObserver<>(this));
        this.getViewModel().getLinkCopy().observe(this, new LinkCopyObserver<>(this));
        this.getViewModel().getLink().observe(this, new LinkObserver<>(this));
        this.getViewModel().getShareLink().observe(this, new ShareLinkObserver<>(this));
        this.getViewModel().getInternetError().observe(this, new InternetErrorObserver<>(this));
    }

    private final void showLink(Uri uri) {
        // A null link changes nothing, so the button and text keep whatever state the layout gives
        // them.
        if(uri != null) {
            Button shareButton = (Button)this._$_findCachedViewById(ViewIds.btn_share_link);
            shareButton.setEnabled(true);
            shareButton = (Button)this._$_findCachedViewById(ViewIds.btn_share_link);
            // Alpha 1.0 is full opacity.
            shareButton.setAlpha(1.0F);
            TextView linkView = (TextView)this._$_findCachedViewById(ViewIds.tv_link);
            linkView.setEnabled(true);
            linkView = (TextView)this._$_findCachedViewById(ViewIds.tv_link);
            linkView.setAlpha(1.0F);
            linkView = (TextView)this._$_findCachedViewById(ViewIds.tv_link);
            // Shows the full link text from Uri.toString.
            linkView.setText(uri.toString());
        }

    }

    private final void copyLink(Uri uri) {
        // A null link is ignored, with no clipboard write and no toast.
        if(uri != null) {
            // The clip has a null label; only its text is used.
            ClipData clip = ClipData.newPlainText(null, uri.toString());
            ClipboardManager clipboard = this.getClipboard();
            clipboard.setPrimaryClip(clip);
            // A duration of 0 is Toast.LENGTH_SHORT.
            Toast.makeText(this, R.string.referral_copied, 0).show();
        }

    }

    private final void showInternetError() {
        // A duration of 1 is Toast.LENGTH_LONG.
        Toast.makeText(this, R.string.check_internet, 1).show();
    }

    private final ClipboardManager getClipboard() {
        // The first call here triggers ClipboardProvider through the Lazy.
        return (ClipboardManager)this.clipboardLazy.getValue();
    }

    // Looks a view up once and keeps it for later calls.
    public View _$_findCachedViewById(int id) {
        if(this._$_findViewCache == null) {
            this._$_findViewCache = new HashMap();
        }

        View view = (View)this._$_findViewCache.get(id);
        // Null results are stored but read back as null, so a missing id is searched again on each
        // call.
        if(view == null) {
            view = this.findViewById(id);
            this._$_findViewCache.put(id, view);
        }

        return view;
    }

    @Override
    public ViewModelProvider.Factory getViewModelProviderFactory() {
        AppPreferences prefsRepository = this.injection.providePreferences();
        NetworkConnectivity connectivity = this.injection.provideConnectivity();
        // The package name is passed to the view model, which uses it to create the referral link.
        String packageName = this.getPackageName();
        ReferralTermsViewModel viewModel = new ReferralTermsViewModel(prefsRepository, connectivity, packageName);
        return new ViewModelFactory(viewModel);
    }

    // Accessors used by the listener classes of this package.
    public static final void access$showInternetError(ReferralTermsActivity activity) {
        activity.showInternetError();
    }

    public static final void access$showLink(ReferralTermsActivity activity, Uri uri) {
        activity.showLink(uri);
    }

    public static final void access$copyLink(ReferralTermsActivity activity, Uri uri) {
        activity.copyLink(uri);
    }

    public static final class Companion {
        public final Intent createIntent(Context context) {
            return new Intent(context, ReferralTermsActivity.class);
        }

        private Companion() {
        }
    }
}
