/*
 * Exercises the app's sign-in screens under Robolectric with a paused main looper, so posted work
 * runs only when a test idles the looper or waits through SocialFixture.await. Each login test
 * clicks a visible service button, builds the activity that button started for a result, and feeds
 * that activity's result code and intent back to the screen. The login state is then read from a
 * freshly created user repository. The social fixture is a class rule shared by every test, and
 * the auth bus keeps results for the whole process, so the Google test signs out of every service
 * both before and after it runs.
 */
package com.brivirel.coloring_book.ui.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import com.brivirel.coloring_book.ColoringBookComponent;
import com.brivirel.coloring_book.ViewIds;
import com.brivirel.coloring_book.auth.AccountKitAuthResult;
import com.brivirel.coloring_book.auth.AuthException;
import com.brivirel.coloring_book.auth.AuthResultBus;
import com.brivirel.coloring_book.auth.FacebookAuthResult;
import com.brivirel.coloring_book.auth.GoogleAuthResult;
import com.brivirel.coloring_book.utils.prefs.AppPreferences;
import com.facebook.FacebookActivity;
import com.facebook.accountkit.ui.AccountKitActivity;
import com.google.android.gms.auth.api.signin.internal.SignInHubActivity;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowActivity;

import java.net.URI;

import servers.SocialFixture;
import servers.SocialServer;

/**
 * The login screens as the app opens them: a sign-in button starts its service's stand-in screen,
 * whose result the screen takes back; the app's own login then lands on the social server's
 * replacement.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class LoginScreensTest {

    /**
     * A single fixture for the whole class; the Google test stops its server() and starts it again
     * on the same port.
     */
    @ClassRule
    public static final SocialFixture SOCIAL = new SocialFixture();

    /**
     * Taken from getInstance, so every test in the class works through the same component and its
     * settings.
     */
    private final ColoringBookComponent component = ColoringBookComponent.getInstance();

    /**
     * After setup the paused main looper is idled once, so work the screen posted while starting
     * has run before the test touches it.
     */
    private <T extends Activity> T open(Class<T> type, Intent intent) {
        T screen = Robolectric.buildActivity(type, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return screen;
    }

    /** Runs the stand-in screen the sign-in button started and hands its result back to the screen. */
    private static void signIn(Activity screen, Class<? extends Activity> service) {
        // The launch is waited for rather than read at once, because with a paused looper the
        // click may only reach startActivityForResult after posted work runs.
        SocialFixture.await(() -> shadowOf(screen).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult started = shadowOf(screen).getNextStartedActivityForResult();
        // Fails the test if the button started another service's screen.
        assertEquals(service.getName(), started.intent.getComponent().getClassName());
        // The started activity runs with the exact intent it was launched with, and receiveResult
        // delivers its result code and intent to the login screen's onActivityResult.
        Activity stand = Robolectric.buildActivity(service, started.intent).setup().get();
        shadowOf(screen).receiveResult(started.intent, shadowOf(stand).getResultCode(), shadowOf(stand).getResultIntent());
    }

    private boolean loggedIn() {
        // Reads the login state synchronously; blockingGet(false) gives false when the Maybe
        // completes empty.
        return component.createUserRepository().isLoggedIn().blockingGet(false);
    }

    private void click(Activity screen, int id) {
        View view = screen.findViewById(id);
        // The view must be visible before the click, because performClick also fires on hidden
        // views and the test should press only what a user could see.
        assertEquals(View.VISIBLE, view.getVisibility());
        view.performClick();
    }

    @Test
    public void loginWithFacebookRegistersOnTheServerAndReturnsAfterTheNameDialog() {
        // Completes device registration before the screen opens; blockingAwait rethrows if that
        // call fails.
        component.createSocialRepository().registerDevice().blockingAwait();
        LoginActivity screen = open(LoginActivity.class, LoginActivity.Companion.createIntent(RuntimeEnvironment.getApplication(), "Test Spot"));
        assertEquals(View.VISIBLE, screen.findViewById(ViewIds.button_google).getVisibility());
        assertFalse(loggedIn());

        click(screen, ViewIds.button_facebook);
        signIn(screen, FacebookActivity.class);
        // The login flow ends by showing a dialog tagged name_message, so its appearance is what
        // the test waits for.
        SocialFixture.await(() -> screen.getSupportFragmentManager().findFragmentByTag("name_message") != null);

        assertTrue(loggedIn());
        ((androidx.fragment.app.DialogFragment) screen.getSupportFragmentManager().findFragmentByTag("name_message")).dismiss();
        // Dismissing that dialog is what lets the screen finish and report RESULT_OK.
        SocialFixture.await(screen::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
    }

    @Test
    public void akLoginByPhoneRegistersTheAccountKitAccount() {
        component.createSocialRepository().registerDevice().blockingAwait();
        AkLoginActivity screen = open(AkLoginActivity.class, AkLoginActivity.Companion.newIntent(RuntimeEnvironment.getApplication()));

        click(screen, ViewIds.button_phone);
        signIn(screen, AccountKitActivity.class);
        SocialFixture.await(() -> screen.getSupportFragmentManager().findFragmentByTag("name_message") != null);

        assertTrue(loggedIn());
    }

    @Test
    public void reLoginAttachesTheFacebookAccountAndCloses() {
        // Starts from a user already logged in through the fixture, whom re-login then attaches
        // the Facebook account to.
        SocialFixture.logIn();
        ReLoginActivity screen = open(ReLoginActivity.class, ReLoginActivity.Companion.createIntent(RuntimeEnvironment.getApplication()));

        click(screen, ViewIds.button_facebook);
        signIn(screen, FacebookActivity.class);
        SocialFixture.await(screen::isFinishing);

        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertTrue(loggedIn());
        // Besides the OK result, re-login records that it is done in the isReLoginDone preference.
        assertTrue(component.getAppSettings().isReLoginDone().get());
    }

    @Test
    public void warningLoginMarksTheAccountAttachedAndOpensReLogin() {
        AppPreferences prefs = component.getAppSettings();
        WarningLoginActivity screen = open(WarningLoginActivity.class, WarningLoginActivity.Companion.createIntent(RuntimeEnvironment.getApplication()));

        click(screen, ViewIds.btn_login);

        // These checks follow the click with no idling, so the flag, the finish and the start of
        // re-login all happen synchronously in the click handler.
        assertTrue(prefs.isNeedToShowWarningBadge().get());
        assertTrue(screen.isFinishing());
        assertEquals(ReLoginActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void emailRedirectHandsTheLinkToAccountKit() {
        // The login link arrives as the intent's data, the way a mail app would open it.
        Intent link = new Intent(RuntimeEnvironment.getApplication(), EmailRedirectActivity.class).setData(Uri.parse("https://link.example/login?code=1"));
        EmailRedirectActivity screen = open(EmailRedirectActivity.class, link);
        SocialFixture.await(() -> shadowOf(screen).peekNextStartedActivity() != null);

        Intent started = shadowOf(screen).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(AccountKitActivity.class.getName(), started.getComponent().getClassName());
        // The link is passed on whole, unchanged, in the url extra.
        assertEquals("https://link.example/login?code=1", started.getStringExtra("url"));
    }

    /** A first sign-in whose registration fails (the server can't be reached) leaves the button working. */
    @Test
    public void loginWithGoogleWorksAfterAFailedRegistration() throws Exception {
        component.createSocialRepository().registerDevice().blockingAwait();
        component.createUserRepository().logout().blockingAwait();
        signOutOfTheServices();
        LoginActivity screen = open(LoginActivity.class, LoginActivity.Companion.createIntent(RuntimeEnvironment.getApplication(), "Test Spot"));
        // The port is read from the system property before the server stops, so the server can
        // come back at the same address the app is configured with.
        int port = URI.create(System.getProperty(SocialServer.URL_PROPERTY)).getPort();
        try {
            // With the server down, the Google sign-in itself succeeds but the following
            // registration call fails, and the failure shows up as an error message id in the view
            // model.
            SOCIAL.server().stop();
            try {
                click(screen, ViewIds.button_google);
                signIn(screen, SignInHubActivity.class);
                SocialFixture.await(() -> screen.getViewModel().getErrorMessageId().getValue() != null);
            } finally {
                // The restart is in finally, so a failed wait cannot leave the shared server down
                // for later tests.
                SOCIAL.server().start(port);
            }
            // The failure leaves the user logged out, and the same button must still work on the
            // second attempt below.
            assertFalse(loggedIn());

            click(screen, ViewIds.button_google);
            signIn(screen, SignInHubActivity.class);
            SocialFixture.await(() -> screen.getSupportFragmentManager().findFragmentByTag("name_message") != null);
            assertTrue(loggedIn());
        } finally {
            // Clears the service results again so later tests do not see this test's Google
            // sign-in.
            signOutOfTheServices();
        }
    }

    /** The bus keeps each service's last sign-in for the whole process; this is what each service's logout publishes. */
    private static void signOutOfTheServices() {
        // A failed result is published for all three services. It replaces any successful result
        // an earlier test left, so the next screen starts with no service signed in.
        AuthResultBus.INSTANCE.publish(new FacebookAuthResult(new AuthException("Logged out")));
        AuthResultBus.INSTANCE.publish(new GoogleAuthResult(new AuthException("Logged out")));
        AuthResultBus.INSTANCE.publish(new AccountKitAuthResult(new AuthException("Logged out")));
    }
}
