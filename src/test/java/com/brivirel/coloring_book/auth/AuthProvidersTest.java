/*
 * Drives each AuthProvider from a bare host activity with the looper paused, so main-thread work
 * runs only at explicit idles. A TestObserver subscribed to AuthResultBus before login collects
 * every published result, and assertions read its latest value. finishSignIn takes the screen the
 * provider started for a result, builds it with Robolectric and passes its result code and data
 * back to the provider. The social server's replacement is held by a class rule for all three
 * tests.
 */
package com.brivirel.coloring_book.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.util.Pair;

import com.brivirel.coloring_book.ColoringBookComponent;
import com.brivirel.coloring_book.Injection;
import com.brivirel.coloring_book.accountkit.AccountKitStatus;
import com.brivirel.coloring_book.social.facebook.SocialRegistrar;
import com.brivirel.coloring_book.ui.login.AdvancedUiManager;
import com.brivirel.mandala.coloring.book.R;
import com.facebook.accountkit.ui.AccountKitActivity;
import com.facebook.accountkit.ui.LoginType;
import com.facebook.login.widget.LoginButton;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowActivity;

import io.reactivex.observers.TestObserver;
import kotlin.Unit;
import servers.SocialFixture;

/**
 * The three sign-in providers as the login screens drive them: each starts its service's screen,
 * takes its result back through onActivityResult and publishes it on AuthResultBus; the token then
 * reaches the social server's replacement.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class AuthProvidersTest {

    /**
     * A class rule is set up once and shared by every test in the class.
     */
    @ClassRule
    public static final SocialFixture SOCIAL = new SocialFixture();

    /** Runs the screen that the host started for a result and hands the result back to the provider. */
    private static void finishSignIn(Activity host, AuthProvider provider) {
        // Takes the host's oldest pending start-for-result; if the provider started none, this is
        // null and the next line fails.
        ShadowActivity.IntentForResult started = shadowOf(host).getNextStartedActivityForResult();
        // setup() runs the screen through creation, so the result read next is whatever it set by
        // then.
        Activity screen = Robolectric.buildActivity(classOf(started.intent), started.intent).setup().get();
        // The request code goes back unchanged, which is how the provider recognises its own
        // result.
        provider.onActivityResult(started.requestCode, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        // With the paused looper, anything the provider posts while handling the result runs only
        // here.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> classOf(Intent intent) {
        try {
            // Loads the class named by the intent's explicit component; an intent without one
            // would fail here.
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            // A missing class fails the test instead of being declared by the callers.
            throw new AssertionError(e);
        }
    }

    @Test
    public void facebookSignInReachesTheSocialServer() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // Request code 1666: the provider acts only on results carrying it.
        AuthProvider facebook = AuthProviderFactory.INSTANCE.create(AuthProviderId.FACEBOOK, host, 1666);
        // Subscribing before login ensures no published result is missed.
        TestObserver<FacebookAuthResult> results = AuthResultBus.INSTANCE.observeFacebook().test();

        // The login screens register the provider, then click the SDK's hidden button.
        facebook.login(new Bundle());
        // Clicking a fresh SDK button against the host starts the Facebook screen for a result,
        // which finishSignIn then runs.
        new LoginButton(host, null).performClick();
        finishSignIn(host, facebook);

        FacebookAuthResult last = results.values().get(results.valueCount() - 1);
        assertNull(last.getError());
        String token = last.getAuthData().getToken();

        // The app's own login: a new account for this token first, the same account afterwards.
        ColoringBookComponent.getInstance().createSocialRepository().registerDevice().blockingAwait();
        // The registrar comes from Injection, so it reaches the social server's replacement
        // through the app's own settings.
        SocialRegistrar registrar = Injection.get().provideSocialRegistrar();
        // The lambda returns Unit.INSTANCE because Java must return a value to a Kotlin function
        // type.
        Pair<Boolean, String> registered = registrar.registerWithFacebook(token, () -> Unit.INSTANCE).blockingGet();
        Pair<Boolean, String> again = registrar.registerWithFacebook(token, () -> Unit.INSTANCE).blockingGet();
        assertTrue(registered.first);
        assertFalse(again.first);
        assertEquals(registered.second, again.second);
    }

    @Test
    public void googleSignInPublishesTheAccountAndOtherResultsLogOut() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        AuthProvider google = AuthProviderFactory.INSTANCE.create(AuthProviderId.GOOGLE, host, 1664);
        TestObserver<GoogleAuthResult> results = AuthResultBus.INSTANCE.observeGoogle().test();

        // Nobody is signed in yet, so a silent login falls back to the sign-in screen.
        Bundle silent = new Bundle();
        // Silent mode first tries without showing a screen.
        silent.putBoolean("ARG_SILENT", true);
        google.login(silent);
        // Idling lets the silent attempt fail and the provider start its sign-in screen, which
        // finishSignIn then picks up.
        shadowOf(Looper.getMainLooper()).idle();
        finishSignIn(host, google);
        GoogleAuthResult signedIn = results.values().get(results.valueCount() - 1);
        assertTrue(signedIn.getAuthData().getIdToken().startsWith("google-"));

        // Unlike Account Kit below, this provider publishes a logout for a result with another
        // request code and no data.
        google.onActivityResult(7, Activity.RESULT_OK, null);
        assertEquals("Logged out", results.values().get(results.valueCount() - 1).getError().getMessage());
    }

    @Test
    public void accountKitSignInLogsTheAccountInUntilLogout() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        AuthProvider accountKit = AuthProviderFactory.INSTANCE.create(AuthProviderId.ACCOUNT_KIT, host, 1666);
        TestObserver<AccountKitAuthResult> results = AuthResultBus.INSTANCE.observeAccountKit().test();

        Bundle args = new Bundle();
        // Phone login with a token response and a UI manager in the login theme are the arguments
        // the provider reads.
        args.putSerializable("ARG_LOGIN_TYPE", LoginType.PHONE);
        args.putSerializable("ARG_RESPONSE_TYPE", AccountKitActivity.ResponseType.TOKEN);
        args.putParcelable("ARG_UI_MANAGER", new AdvancedUiManager(R.style.AppTheme_NoActionBar_Login, LoginType.PHONE));
        accountKit.login(args);
        finishSignIn(host, accountKit);

        assertTrue(results.values().get(results.valueCount() - 1).getAuthData().getToken().startsWith("account-kit-"));
        // A new AccountKitStatus reads the same login state, so the sign-in must have been stored
        // and not only published.
        new AccountKitStatus().isLoggedIn().test().assertValue(true);

        // Another request code is not this provider's; a result without data is an error.
        int count = results.valueCount();
        accountKit.onActivityResult(5, Activity.RESULT_OK, null);
        assertEquals(count, results.valueCount());
        // Its own request code, cancelled and without data, publishes an error instead of being
        // ignored.
        accountKit.onActivityResult(1666, Activity.RESULT_CANCELED, null);
        assertEquals("Failed to get login result", results.values().get(results.valueCount() - 1).getError().getMessage());

        // logout both publishes a "Logged out" error and clears the status checked next.
        accountKit.logout();
        assertEquals("Logged out", results.values().get(results.valueCount() - 1).getError().getMessage());
        new AccountKitStatus().isLoggedIn().test().assertValue(false);
    }
}
