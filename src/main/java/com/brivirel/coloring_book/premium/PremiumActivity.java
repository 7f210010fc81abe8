/*
 * Hosts the subscription purchase screen, with PremiumLayout doing the pricing and billing work
 * and this activity wiring its lifecycle to it. Intents are passed to the layout, both the launch
 * intent in onCreate and any re-delivered one in onNewIntent, and activity results go to the
 * layout first. Between onResume and onPause it watches the premium flag and closes itself once
 * that flag is true. It also reports screen start and stop to AdManager, and the close button
 * dismisses it.
 */
package com.brivirel.coloring_book.premium;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.brivirel.coloring_book.BaseActivity;
import com.brivirel.coloring_book.analytics.Analytics;
import com.brivirel.coloring_book.ads.AdManager;
import com.brivirel.coloring_book.data.local.prefs.DataComponent;
import com.brivirel.mandala.coloring.book.R;

import io.reactivex.disposables.Disposable;

public class PremiumActivity extends BaseActivity {
    private static final String TAG = PremiumActivity.class.getSimpleName();

    @BindView(R.id.close_btn)
    ImageView closeBtn;

    @BindView(R.id.premium_layout)
    PremiumLayout premiumLayout;

    private Disposable subscription;

    /**
     * Logs the shown event to both Analytics calls, including the stored billing type, before
     * launching; the intent carries no extras.
     */
    public static void start(Context context, String from, String event) {

        String billingType = DataComponent.getInstance().billingType().get();
        Analytics.logPremiumScreenShown(from, event, billingType);
        Analytics.trackPremiumScreenShown(from, event, billingType);

        Intent intent = new Intent(context, PremiumActivity.class);
        context.startActivity(intent);
    }

    /**
     * Opens the screen for the given source; the caller has logged the screen already.
     */
    public static void start(Context context, String source) {
        // Unlike the other overload, this logs nothing and puts the source under "ARG_SOURCE",
        // which reaches the layout through handleIntent.
        Intent intent = new Intent(context, PremiumActivity.class);
        intent.putExtra("ARG_SOURCE", source);
        context.startActivity(intent);
    }

    @Override
    public boolean showUseElevation() {
        return true;
    }

    @Override
    public boolean isBannerEnabled() {
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.premium);
        // Must follow setContentView: binding fills closeBtn and premiumLayout from the inflated
        // content, and the lines below dereference them.
        ButterKnife.bind(this);

        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        handleIntent(getIntent());
    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleIntent(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        AdManager.getInstance().onScreenStart("premium");

        // A new subscription is made on every resume and disposed in onPause, so the screen reacts
        // to premium changes only while in the foreground; a true value finishes it.
        subscription = DataComponent.getInstance().premiumManager().observePremium()
                .subscribe(premium -> {
                    if (premium) {
                        Log.d(TAG, "finish() Premium Activity!");
                        finish();
                    }
                });
    }

    @Override
    protected void onPause() {
        super.onPause();

        if (subscription != null && !subscription.isDisposed()) {
            subscription.dispose();
            subscription = null;
        }

        AdManager.getInstance().onScreenStop("premium");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The layout's billing gets the first look at the result; the base class sees it only when
        // the layout reports it unhandled.
        if (premiumLayout != null && !premiumLayout.handleActivityResult(requestCode, resultCode, data))
            super.onActivityResult(requestCode, resultCode, data);
    }

    private void handleIntent(Intent intent) {
        if (premiumLayout != null) {
            premiumLayout.handleIntent(intent);
        }
    }
}
