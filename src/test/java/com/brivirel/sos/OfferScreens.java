package com.brivirel.sos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.brivirel.am3.internal.LinkInterceptor;
import com.brivirel.android.AppContext;
import com.brivirel.android.transaction.manager.config.Config;
import com.brivirel.android.transaction.manager.config.TransactionManager2;
import com.brivirel.android.verification.selection.VerificationSelector;
import com.brivirel.sos.screen.SosActivity;
import com.brivirel.sos.variant.ScreenVariant;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * Opens an offer screen as the app does: the host configures the module with its chooser and
 * delegate, and a message's deep link with the module's scheme reaches it through Am3.
 */
public final class OfferScreens {

    private OfferScreens() {
    }

    public static <T extends SosActivity<?>> T open(Class<T> screen, ScreenVariant variant,
                                                  Class<? extends ScreenDelegate> delegate) {
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
        Application app = RuntimeEnvironment.getApplication();
        // App's start (App.initSubscriptions -> SdkInitializer -> Platforms.start) has given the
        // transaction manager its config already; as the platforms start does, the first one stays.
        AppContext.INSTANCE.init(app);
        TransactionManager2.INSTANCE.initialize(new Config("transactions_api_key", "transactions_api_secret", "",
                false, "https://billing.example/", false, false, null, new VerificationSelector()));
        new ModuleConfig(app).deepLinkUrlScheme("sos")
                .screenVariantChooser((source, uri) -> "Test".equals(source) ? variant : null)
                .delegate(variant.getClass(), delegate)
                .init();
        assertTrue(LinkInterceptor.getInstance().intercept(null, null, "sos://offer?source=Test"));
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }
}
