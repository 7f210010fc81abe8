/*
 * Abstract paywall activity that ties a per-variant ScreenDelegate, the shared BillingManager and
 * deep-link tracking together. onCreate resolves the variant class from the intent, instantiates
 * its delegate, builds the screen state and then registers with the billing manager. Products load
 * at once if billing is ready, otherwise from onConnected, and arrive on the main thread in
 * onProductsLoaded. Billing errors and load failures become BillingException values handed to the
 * delegate, which also receives each lifecycle callback.
 */
package com.brivirel.sos.screen;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.brivirel.am3.model.AmDeepLink;
import com.brivirel.sos.ScreenDelegate;
import com.brivirel.sos.ScreenState;
import com.brivirel.sos.SosFacade;
import com.brivirel.sos.SosManager;
import com.brivirel.sos.SosStringResources;
import com.brivirel.sos.billing.BillingManager;
import com.brivirel.sos.billing.PlacementInfo;
import com.brivirel.sos.billing.ProductIds;
import com.brivirel.sos.billing.ProductsResult;
import com.brivirel.sos.billing.SkuProduct;
import com.brivirel.sos.billing.error.BillingCodeException;
import com.brivirel.sos.billing.error.BillingException;
import com.brivirel.sos.billing.error.ProductException;
import com.brivirel.sos.billing.error.ProductNotFoundException;
import com.brivirel.sos.billing.error.PurchaseException;
import com.brivirel.sos.variant.ScreenVariant;

import timber.log.Timber;

/**
 * Base class for SOS screen activities.
 */

public abstract class SosActivity<T extends ScreenState>
        extends AppCompatActivity
        implements BillingManager.BillingListener
{
    ///////////////////////////////////////////////////////////////////////////
    // Arguments
    ///////////////////////////////////////////////////////////////////////////

    /**
     * @see ScreenVariant
     */
    static final String ARG_VARIANT = "screen variant";
    /**
     * Intent extra holding the analytics source. It is read in readScreenArgs and may be absent,
     * which leaves source null.
     */
    static final String ARG_SOURCE = "source";
    /**
     * @see AmDeepLink
     */
    static final String ARG_DEEP_LINK = "deep link";

    ///////////////////////////////////////////////////////////////////////////

    private static final String LOG_TAG = "SOS";
    // Subscriptions container
    private io.reactivex.disposables.CompositeDisposable disposables = new io.reactivex.disposables.CompositeDisposable();

    private T screen;
    /**
     * Created reflectively early in onCreate, and every lifecycle override dereferences it.
     */
    private ScreenDelegate<T> delegate;

    /**
     * Taken from the delegate's screen name, not from the intent.
     */
    private String screenId;
    private String source;

    private SosManager sosConfig;

    private Class<ScreenVariant> variantClass;

    /**
     * Built in onCreate from the deep-link extra, and close() relies on it being set.
     */
    private DeepLinkTracker deepLinkTracker;

    /**
     * Fetched from SosFacade on every call rather than cached.
     */
    protected BillingManager getBillingService() {
        return SosFacade.getState();
    }

    /**
     * Always offers the trial and returns launchBillingFlow's result.
     */
    public boolean purchaseProduct(SkuDetails product) {
        return getBillingService().launchBillingFlow(this, createProduct(product, true));
    }

    protected abstract void initScreenView();

    protected abstract void onProductsLoaded(ProductsResult productIds);

    protected abstract T createScreen();

    protected abstract ProductIds createLoadRequest();

    protected ScreenDelegate getScreenDelegate() {
        return delegate;
    }

    /**
     * Notifies the delegate first and then closes, which also logs the deep-link close event.
     */
    public void onCloseButtonClick() {
        Timber.tag(LOG_TAG).d("SOS activity : onCloseButtonClick");
        delegate.onCloseClick();
        close();
    }

    public void close() {
        Timber.tag(LOG_TAG).d("SOS activity : close");
        deepLinkTracker.trackClose();
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Timber.tag(LOG_TAG).d("SOS activity : onActivityResult");
        delegate.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Finishes directly rather than through close(), so no deep-link close event is logged. A
     * delegate that blocks back keeps the screen open.
     */
    @Override
    public void onBackPressed() {
        Timber.tag(LOG_TAG).d("SOS activity : onBackPressed");
        if (!delegate.isBackBlocked()) {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        Timber.tag(LOG_TAG).d("SOS activity : onCreate");

        sosConfig = SosManager.getInstance();

        // An empty or missing extra raises the same IllegalArgumentException as an unknown class
        // name, so the activity cannot start without a valid variant.
        String variantClassName = getIntent().getStringExtra(ARG_VARIANT);
        try {
            if (TextUtils.isEmpty(variantClassName))
                throw new IllegalArgumentException();

            variantClass = (Class<ScreenVariant>) Class.forName(variantClassName);
        } catch (IllegalArgumentException | ClassNotFoundException e) {
            String message = "Variant class " + variantClassName + " not " +
                    "found. Put to \"" + ARG_VARIANT + "\" arg a valid class name";
            Timber.e(message);
            throw new IllegalArgumentException(message);
        }

        // The delegate must exist before setTheme, which reads its theme, and before the lifecycle
        // calls that follow.
        createDelegate();
        delegate.setController(this);
        delegate.onCreate(savedInstanceState);

        screen = createScreen();

        // The theme is applied before super.onCreate so the activity's views are created with it.
        setTheme(delegate.getTheme());
        super.onCreate(savedInstanceState);

        // The screen id and source are read before services start, because the product request is
        // tagged with them.
        readScreenArgs();
        initDeepLink();
        initScreenView();
        delegate.onStateRestored(screen, savedInstanceState);
        initServices();

        // Only a fresh start reports the presentation, so recreation with saved state does not
        // report it again.
        if (savedInstanceState == null)
            getScreenDelegate().onSubscriptionPresented(screenId, source);
    }

    @Override
    protected void onDestroy() {
        // Disposing first stops pending product loads from calling onProductsLoaded or showState
        // on a destroyed activity.
        disposables.dispose();

        // Unregistering keeps later billing callbacks from reaching this instance.
        getBillingService().removeListener(this);

        super.onDestroy();
        Timber.tag(LOG_TAG).d("SOS activity : onDestroy");
        delegate.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        Timber.tag(LOG_TAG).d("SOS activity : onPause");
        delegate.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        Timber.tag(LOG_TAG).d("SOS activity : onResume");
        delegate.onResume();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        Timber.tag(LOG_TAG).d("SOS activity : onSaveInstanceState");
        delegate.onSaveInstanceState(outState);
    }

    @Override
    protected void onStart() {
        super.onStart();
        Timber.tag(LOG_TAG).d("SOS activity : onStart");
        delegate.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        Timber.tag(LOG_TAG).d("SOS activity : onStop");
        delegate.onStop();
    }

    private void readScreenArgs(){

        screenId = delegate.getScreenName();
        source = getIntent().getStringExtra(ARG_SOURCE);
        Timber.tag(LOG_TAG).d("SOS activity analytics: screenId=%s  source=%s",
                screenId, source);
    }

    private void initServices(){

        // Registered before the readiness check so that an onConnected arriving later still
        // triggers loading.
        getBillingService().addListener(this);

        BillingManager state = getBillingService();

        // If billing is not ready, a warning state is shown and loading waits for onConnected.
        if (state.isReady()) {
            loadScreenData();
        } else {
            showState(new PurchaseException(getString(
                    SosStringResources.sos_services_warning)));
        }
    }

    private void initDeepLink(){
        AmDeepLink deepLink = getIntent().getParcelableExtra(ARG_DEEP_LINK);
        deepLinkTracker = new DeepLinkTracker(deepLink);
    }

    protected String getScreenId() {
        return screenId;
    }

    public String getSource(){ return source; }

    public T getScreen() {
        return screen;
    }

    public DeepLinkTracker getDeepLinkTracker() {
        return deepLinkTracker;
    }

    private void createDelegate() {
        // The class comes from SosManager's mapping for the variant, and any instantiation failure
        // becomes an IllegalArgumentException.
        Class clazz = sosConfig.getDelegate(variantClass);
        try {
            delegate = (ScreenDelegate) clazz.newInstance();
        } catch (Exception e) {
            throw new IllegalArgumentException("cannot create delegate");
        }
    }

    private void loadScreenData(){
        // The query runs on the io scheduler and is observed on the main thread, so both callbacks
        // may touch views. Any failure becomes a generic ProductException, and the subscription
        // joins disposables so onDestroy cancels it.
        disposables.add(getBillingService().getProductDetails(createLoadRequest(),
                new PlacementInfo(screenId, source))
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(this::onProductsLoaded,
                        t -> showState(new ProductException(
                                getString(SosStringResources.sos_common_error_message)))));
    }

    /**
     * {@link BillingManager.BillingListener#onConnected()}.
     */
    @Override public void onConnected() {
        // Loading from this callback also depends on subscription support, a check initServices
        // does not make when billing is already ready.
        if (getBillingService().isSubscriptionsSupported()) {
            loadScreenData();
        } else {
            showState(new ProductNotFoundException(getString(
                    SosStringResources.sos_subscriptions_not_supported)));
        }
    }

    /**
     * {@link BillingManager.BillingListener#onError(int, Throwable)}.
     */
    @Override
    public void onError(int code, Throwable t) {
        // Only these six codes produce an error state; any other code is ignored here.
        if (code == 3 || code == 5 || code == 6 || code == -2 ||
                code == 4 || code == -1) {
            showState(new BillingCodeException(getString(
                    SosStringResources.sos_common_error_message), code));
        }
    }

    /**
     * Every error state is routed to the delegate, and the activity renders nothing itself.
     */
    protected void showState(BillingException e){
        delegate.onPurchaseError(e);
    }

    /**
     * doAfter must be non-null. It runs on dismissal however the dialog closes, including the OK
     * button, whose null listener only dismisses.
     */
    public void showErrorDialog(String message, Runnable doAfter) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(SosStringResources.sos_dialog_error_title);
        builder.setMessage(message);
        builder.setPositiveButton(android.R.string.ok,null);
        builder.setOnDismissListener(dialog -> {
            doAfter.run();
        });

        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * c chooses between reporting success and only a message for the sku. The screen closes in
     * both cases, which logs the deep-link close event.
     */
    @Override
    public void onPurchase(Purchase p, boolean c) {
        if(c){
            getScreenDelegate().onPurchaseSucceeded(p.getSku());
        } else {
            getScreenDelegate().onPurchaseMessage(p.getSku());
        }
        close();
    }
    /**
     * The segment id is always null for products created by this activity.
     */
    protected SkuProduct createProduct(SkuDetails details, boolean offerTrial){
        return new SkuProduct(details, getScreenId(), getSource(), null, offerTrial);
    }

}
