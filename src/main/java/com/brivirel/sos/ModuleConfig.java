package com.brivirel.sos;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.brivirel.sos.variant.ScreenVariant;

import java.util.HashMap;
import java.util.Map;

import logging.core.Logger;

/**
 * Module configuration
 */
public class ModuleConfig {

    /**
     * Key is a screen variant class and value is a delegate class. A HashMap allows one delegate
     * per variant, so a later registration for the same variant replaces the earlier one.
     */
    @NonNull
    private final Map<Class<? extends ScreenVariant>, Class> delegates = new HashMap<>();
    @NonNull
    private Context context;
    @Nullable
    private ScreenVariantChooser screenVariantChooser;
    @Nullable
    private String urlScheme;

    /**
     * The context is kept as passed, with no copy and no check.
     */
    public ModuleConfig(@NonNull Context context) {
        this.context = context;
    }

    /**
     * Optional method. Provide URL scheme to enable deep links
     * @param urlScheme url scheme for deep linking
     * @return this
     */
    public ModuleConfig deepLinkUrlScheme(@NonNull String urlScheme) {
        // Nothing is validated. A later call overwrites the scheme, and getUrlScheme stays null if
        // this is never called.
        this.urlScheme = urlScheme;
        return this;
    }

    /**
     * Provide delegate
     *
     * @param screenVariant {@link ScreenVariant} associated with the delegate
     * @param delegate {@link ScreenDelegate}
     * @return this
     */
    public <T extends ScreenDelegate> ModuleConfig delegate(Class<? extends ScreenVariant> screenVariant, Class<T> delegate) {
        // Re-registering a variant replaces its delegate. Nothing checks that the delegate suits
        // the variant, and the stored value loses its generic type.
        delegates.put(screenVariant, delegate);
        return this;
    }

    /**
     * Provide screen variant chooser
     *
     * @see ScreenVariantChooser
     * @param chooser instance of screen variant chooser
     * @return this
     */
    public ModuleConfig screenVariantChooser(@NonNull ScreenVariantChooser chooser) {
        this.screenVariantChooser = chooser;
        return this;
    }

    @NonNull
    public Context getContext() {
        return context;
    }

    @NonNull
    public Map<Class<? extends ScreenVariant>, Class> getDelegates() {
        // delegates is final and set at construction, so this logs false on every call, at error
        // level.
        Logger.e("[getDelegates] delegates is null %b", delegates == null);
        return delegates;
    }

    @Nullable
    public ScreenVariantChooser getScreenVariantChooser() {
        return screenVariantChooser;
    }

    @Nullable
    public String getUrlScheme() {
        return urlScheme;
    }

    /**
     * Only the chooser is required here. An empty delegate map and a null URL scheme both pass.
     * The check runs before SosManager sees this config, so a missing chooser fails fast.
     */
    public void init() {
        Logger.e("Sos init called");
        // The failure is logged before the throw.
        if (screenVariantChooser == null) {
            Logger.logFailure("screen variant chooser has not been configured") ;
            throw new IllegalStateException("screen variant chooser has not been configured");
        }
        SosManager.getInstance().initialize(this);
    }
}
