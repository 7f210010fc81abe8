/*
 * Abstract purchase screen that inflates a subclass layout, hands its intent to a
 * PurchaseViewModel and reacts to that model's LiveData. A premium flag of true finishes with
 * RESULT_OK, error resources become toasts, and product ids posted as purchase or promo requests
 * are tracked in analytics and passed to the billing manager. The activity registers itself as a
 * billing listener in onCreate and unregisters in onDestroy. Billing errors show a dialog whose
 * retry button sends the last chosen product back through the view model checks.
 */
package com.brivirel.coloring_book.ui.common;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.appcompat.app.AlertDialog;

import butterknife.ButterKnife;

import com.android.billingclient.api.Purchase;
import com.brivirel.coloring_book.ColoringBookComponent;
import com.brivirel.coloring_book.analytics2.AnalyticsTracker2;
import com.brivirel.coloring_book.ui.congrats.CongratsActivity;
import com.brivirel.mandala.coloring.book.R;
import com.brivirel.sos.billing.BillingManager;
import com.brivirel.sos.core.billing.PurchaseParams;

import io.reactivex.disposables.Disposable;
import timber.log.Timber;

public abstract class PurchaseActivity<M extends PurchaseViewModel> extends RewardedVideoActivity<M> implements
    BillingManager.BillingListener {

    private String pendingProductId;
    private boolean fromPromo;

    /**
     * Each activity instance creates its own billing manager when the field is initialized, before
     * onCreate runs.
     */
    protected BillingManager sosController = ColoringBookComponent.getInstance().createPurchaseRepository();

    /**
     * Screen id and source come from the intent extras and may be null here. A failed purchase
     * stream shows the retry dialog and logs the throwable.
     */
    private Disposable startPurchase(String productId, boolean fromPromo) {
        return sosController.purchase(this, new PurchaseParams(productId, getScreenId(), getSource(), null, fromPromo))
            .subscribe(success -> Timber.d("%s, success=%s", productId, success),
                throwable -> {
                    showPurchaseError(R.string.purchase_failed_msg);
                    Timber.e(throwable);
                });
    }

    /**
     * Does nothing when a subclass turns the line off, when the message is null or empty, or when
     * the layout has no additional_line view.
     */
    private void showAdditionalLine(String message) {
        if (!shouldShowAdditionalLine()) {
            return;
        }
        if (message == null || TextUtils.isEmpty(message)) return;
        TextView additionalLineTextView = findViewById(R.id.additional_line);
        if (additionalLineTextView == null) return;
        additionalLineTextView.setVisibility(View.VISIBLE);
        additionalLineTextView.setText(message);
    }

    private void finishWithSuccess() {
        setResult(RESULT_OK);
        finish();
    }

    /**
     * Logs the deep-link close event, if any, before finishing.
     */
    protected void close() {
        ((PurchaseViewModel) getViewModel()).logClose();
        finish();
    }

    @LayoutRes
    protected abstract int getLayoutResId();

    /**
     * Retry replays pendingProductId and fromPromo as last stored by the request observers, so the
     * view model checks connectivity and prices again before anything is posted.
     */
    public void showPurchaseError(@StringRes int resId) {
        final AlertDialog alertDialog = new AlertDialog.Builder(this)
            .setTitle(getString(R.string.purchase_failed))
            .setMessage(getString(resId))
            .setCancelable(true)
            .setPositiveButton(getString(R.string.retry_btn),
                (dialog, which) -> requestPurchase(pendingProductId, fromPromo))
            .create();
        alertDialog.show();
    }

    protected void handleIntent(Intent intent) {
        ((PurchaseViewModel) getViewModel()).processIntent(intent);
    }

    @Override
    public void onBackPressed() {
        // The super call also runs the rewarded-video back handling, then the close event is
        // logged.
        super.onBackPressed();
        ((PurchaseViewModel) getViewModel()).logClose();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutResId());
        ButterKnife.bind(this);

        // Runs before the observers are attached; the additional line is kept by a
        // MutableLiveData, so its observer still receives the value posted here.
        handleIntent(getIntent());

        ((PurchaseViewModel) getViewModel()).getPremiumState().observe(this, success -> {
            if (success != null && success) {
                finishWithSuccess();
            }
        });

        ((PurchaseViewModel) getViewModel()).getErrorMessage().observe(this, stringRes -> {
            if (stringRes != null) {
                Toast.makeText(this, stringRes, Toast.LENGTH_LONG).show();
            }
        });

        sosController.addListener(this);

        ((PurchaseViewModel) getViewModel()).getPurchaseRequest().observe(this, productId -> {
            // Null or empty ids are dropped, such as the empty id that requestSubscription posts
            // for an unmatched period.
            if (sosController == null || productId == null || TextUtils.isEmpty(productId)) return;

            // Stored so that the error dialog's retry button can repeat this request.
            pendingProductId = productId;
            fromPromo = true;
            AnalyticsTracker2.INSTANCE.trackPremiumOptionSelected(
                getScreenId(),
                productId,
                getSource()
            );
            startPurchase(productId, true);
        });

        ((PurchaseViewModel) getViewModel()).getPromoRequest().observe(this, productId -> {
            if (sosController == null || TextUtils.isEmpty(productId)) return;

            pendingProductId = productId;
            fromPromo = false;

            AnalyticsTracker2.INSTANCE.trackPremiumOptionSelected(
                getScreenId(),
                productId,
                getSource()
            );

            startPurchase(productId, false);
        });

        ((PurchaseViewModel) getViewModel()).getAdditionalLine().observe(this, this::showAdditionalLine);
    }

    /**
     * Unregistering before super keeps billing callbacks from reaching a destroyed activity.
     */
    @Override
    protected void onDestroy() {
        sosController.removeListener(this);
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Re-running processIntent logs the screen again and updates the additional line from the
        // new extras.
        handleIntent(intent);
    }

    /**
     * Unlike the view model, which logs "Default" for a missing value, this returns null.
     */
    @Nullable
    protected String getScreenId() {
        Intent intent = getIntent();
        return intent != null ? intent.getStringExtra("ARG_SCREEN_ID") : null;
    }

    @Nullable
    protected String getSource() {
        Intent intent = getIntent();
        return intent != null ? intent.getStringExtra("ARG_SOURCE") : null;
    }

    protected boolean shouldShowAdditionalLine() {
        return true;
    }

    /**
     * Ignored while finishing. fromPromo true goes to requestPromoPurchase, which posts to
     * purchaseRequest; false goes to requestPurchase, which posts to promoRequest.
     */
    public void requestPurchase(String productId, boolean fromPromo) {
        if (!isFinishing()) {
            if (fromPromo) {
                ((PurchaseViewModel) getViewModel()).requestPromoPurchase(productId);
            } else {
                ((PurchaseViewModel) getViewModel()).requestPurchase(productId);
            }
        }
    }

    // BillingListener
    @Override
    public void onConnected() {
    }

    @Override
    public void onPurchase(Purchase purchase, boolean processed) {
        // Every purchase opens the congrats screen unless a subclass overrides isPurchaseHandled
        // for its SKU.
        if (isPurchaseHandled(purchase.getSku())) {
            CongratsActivity.start(this);
        }
    }

    /**
     * Decides whether a finished purchase opens the congrats screen.
     *
     * @param sku identifier taken from the purchase
     * @return true if the congrats screen should be shown.
     */
    protected boolean isPurchaseHandled(String sku) {
        return true;
    }

    @Override
    public void onError(int code, Throwable error) {
        switch (code) {
            // error code 1 shows no error dialog
            case 1:
                return;
            // Every code other than 1 shows the retry dialog with the second failure message.
            default:
                showPurchaseError(R.string.purchase_failed_msg2);
                break;
        }
    }
}
