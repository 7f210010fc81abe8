package com.brivirel.sos;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.brivirel.am3.Am3;
import com.brivirel.am3.model.AmDeepLink;
import com.brivirel.android.AppContext;
import com.brivirel.sos.billing.BillingManager;
import com.brivirel.sos.variant.ScreenVariant;

import timber.log.Timber;

/**
 * Singleton that manages the {@code SosModule}.
 */
public class SosManager {

    /**
     * SosManager instance
     */
    private static volatile SosManager instance = null;

    /**
     * SosManager configuration
     */
    private ModuleConfig moduleConfig;

    /**
     * SosManager state
     */
    private BillingManager state;

    private SosManager() {
        // Built eagerly, so getState returns non-null even before initialize.
        state = new BillingManager(AppContext.INSTANCE.getApp());
    }

    /**
     * Creates or gets an instance {@link SosManager}
     *
     * @return {@link SosManager}
     */
    public static SosManager getInstance() {
        // Double-checked locking. The volatile field ensures a thread that sees a non-null
        // instance also sees the state set by the constructor. The inner check stops two threads
        // from both constructing.
        if (instance == null) {
            synchronized (SosManager.class) {
                if (instance == null) {
                    instance = new SosManager();
                }
            }
        }
        return instance;
    }

    /**
     * Registers deep link listener in the {@code Am3} module
     */
    private void registerDeepLinkListener() {
        Timber.w("[registerDeepLinkListener] dump is initialized %s", isInitialized());
        if (moduleConfig != null) {
            // The lambda reads moduleConfig on each click, not at registration, so a later
            // initialize call changes the chooser used. Each initialize call registers another
            // handler.
            Am3.addDeepLinkHandler(moduleConfig.getUrlScheme(), link -> {
                if (!isInitialized()) {
                    Timber.tag("SOS").e("Module is not initialized");
                    return false;
                }

                Uri uri = Uri.parse(link.getUrl());

                String source = uri.getQueryParameter("source");
                // A missing or empty source parameter falls back to "Deeplink".
                if (TextUtils.isEmpty(source))
                    source = "Deeplink";

                ScreenVariant screenVariant = moduleConfig.getScreenVariantChooser().chooseVariant(source, uri);
                // false means this handler did not act on the link.
                if (screenVariant == null)
                    return false;

                Timber.tag("SOS").d("Deep link is clicked: %s", link.getUrl());
                startVariant(screenVariant, source, link);
                return true;
            });
        }
    }

    /**
     * Initialize Sos Manager with {@link ModuleConfig}
     *
     * @param moduleConfig {@link ModuleConfig}
     */
    public void initialize(ModuleConfig moduleConfig) {
        Timber.w("Sos Initializing...");
        Timber.tag("SOS").d("Initializing...");
        this.moduleConfig = moduleConfig;
        registerDeepLinkListener();
    }

    /**
     * Gets the configured context
     *
     * @return {@link Context}, or {@code null} if not initialized
     */
    public Context getContext() {
        Timber.w("[getContext] dump is initialized %s", isInitialized());
        return moduleConfig != null ? moduleConfig.getContext() : null;
    }

    /**
     * Gets initialization status
     *
     * @return {@code true} if initialized, {@code false} otherwise
     */
    public boolean isInitialized() {
        return moduleConfig != null;
    }

    /**
     * Gets internal {@link BillingManager}
     *
     * @return {@link BillingManager}
     */
    public BillingManager getState() {
        return state;
    }

    /**
     * Gets the delegate class registered for a {@link ScreenVariant} class
     *
     * @param clazz class object of {@link ScreenVariant}
     * @return registered delegate class, or {@code null} if none
     */
    public Class getDelegate(Class<ScreenVariant> clazz) {
        Timber.w("[getDelegate] dump is initialized %s", isInitialized());
        if (moduleConfig == null || moduleConfig.getDelegates() == null || moduleConfig.getDelegates().isEmpty())
            return null;

        return (Class) moduleConfig.getDelegates().get(clazz);
    }

    /**
     * Starts the activity of the given {@link ScreenVariant} in a new task
     *
     * @param screenVariant {@link ScreenVariant}
     * @param source        source
     * @param deepLink      {@link AmDeepLink} which was clicked
     */
    protected void startVariant(ScreenVariant screenVariant, String source, AmDeepLink deepLink) {
        Context context = getContext();

        // Without a context the call does nothing and reports nothing.
        if (context != null) {
            Intent intent = new Intent(context, screenVariant.variantActivityClass);
            // Required when starting an activity from a context that is not an Activity, such as
            // the application context.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // Variant extras go in first, so the "source" extra below replaces any same-key value
            // from them.
            intent.putExtras(screenVariant.getExtras());
            intent.putExtra("source", source);

            if (deepLink != null)
                intent.putExtra("deep link", deepLink);

            context.startActivity(intent);
        }
    }
}
