/*
 * Shared helpers for the Houston package plus the builder that assembles a session. HoustonBuilder
 * collects the context, settings, listeners, track id and adapter factory, creates storage, web
 * service, loader and validator, and starts the session, returning it as a Cancellable. The static
 * helpers install a fallback RxJava error handler, enforce main-thread calls and report fatal
 * errors.
 */
package com.brivirel.android.houston;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.brivirel.android.houston.web.HoustonWebService;

import io.reactivex.functions.Cancellable;
import io.reactivex.plugins.RxJavaPlugins;

@SuppressLint("LogNotTimber")
public class HoustonUtils {

    static void ensureRxErrorHandler() {
        installRxErrorHandler();
    }

    private static void installRxErrorHandler() {
        // Leaves an existing handler in place and does nothing once RxJavaPlugins is locked down;
        // otherwise undeliverable Rx errors are logged instead of going to the thread's
        // uncaught-exception handler.
        if (!RxJavaPlugins.isLockdown() && RxJavaPlugins.getErrorHandler() == null) {
            RxJavaPlugins.setErrorHandler(e -> {
                String message = e.getMessage();
                Log.e("Houston", message, e);
            });
        }
    }

    static void ensureMainThread() {
        // Compares loopers, so it throws on any other thread, including background threads that
        // have their own Looper.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw new RuntimeException("Not a MainThread");
        }
    }

    /**
     * Logs the wrapped error, then passes it to the current thread's uncaught-exception handler.
     */
    static void reportError(String message, Throwable error) {
        final RuntimeException tr = new RuntimeException(message, error);
        Log.e("Houston", tr.getMessage(), tr);
        final Thread thread = Thread.currentThread();
        final Thread.UncaughtExceptionHandler handler = thread.getUncaughtExceptionHandler();
        handler.uncaughtException(thread, tr);
    }

    @SuppressWarnings("unused")
    public static class HoustonBuilder<Config> {

        private HoustonConfig config;

        private Context context;

        private HoustonListener<Config> listener;

        private String ldTrackId;

        private HoustonConfigLoader<Config> attributionListener;

        private ConfigAdapterFactory adapterFactory;

        public HoustonBuilder setContext(Context context) {
            this.context = context;
            return this;
        }

        public HoustonBuilder setConfig(HoustonConfig config) {
            this.config = config;
            return this;
        }

        public HoustonBuilder setListener(HoustonListener<Config> listener) {
            this.listener = listener;
            return this;
        }

        public HoustonBuilder setAttributionListener(HoustonConfigLoader<Config> listener) {
            this.attributionListener = listener;
            return this;
        }

        public HoustonBuilder setAdapterFactory(ConfigAdapterFactory adapterFactory) {
            this.adapterFactory = adapterFactory;
            return this;
        }

        public HoustonBuilder setLdTrackId(String ldTrackId) {
            this.ldTrackId = ldTrackId;
            return this;
        }

        public Cancellable build() {
            // ldTrackId is the only optional field; without it the session restores instead.
            if (context == null || config == null || listener == null || attributionListener == null || adapterFactory == null) {
                throw new IllegalArgumentException("Non of parameters (context, config, listener, adapter)");
            }

            // Installed before any Rx chain of the session starts.
            HoustonUtils.ensureRxErrorHandler();
            final AttributionStorage storage = new AttributionStorage(context);
            final HoustonWebService api = new HoustonWebService(context, config);
            final AttributionLoader loader = new AttributionLoader(config, adapterFactory);
            final ConfigUploader validator = new ConfigUploader(context, config, adapterFactory);
            final HoustonSession session = new HoustonSession(context,
                    listener,
                    attributionListener,
                    storage,
                    api,
                    loader,
                    validator);
            // A new track id is used only when none is stored yet; otherwise saved state is
            // restored and the passed id is ignored. Example: id given and storage empty gives
            // initWithTrackId; id given and storage already holding one gives restore.
            if (!TextUtils.isEmpty(ldTrackId) && TextUtils.isEmpty(storage.getLdTrackId())) {
                return session.initWithTrackId(ldTrackId);
            } else {
                return session.restore();
            }
        }
    }
}
