/*
 * Drives the consent flow end to end under Robolectric. The optimizer starts against a local
 * config server, and MoPub's personal-info manager is forced into GDPR scope. The app's
 * ConsentManager then launches the consent dialog on resume, and the test accepts by clicking the
 * dialog's second child. Afterwards it checks the MoPub status, the IAB preference keys and the
 * optimizer's collection flag, then waits for the answer to reach the content fixture's consent
 * endpoint. Every wait goes through OptimizerTest.await, which idles the main looper while it
 * polls.
 */
package com.brivirel.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.brivirel.ads.OptimizerTest.await;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.ViewGroup;

import com.brivirel.ads.advertiser.AdTokens;
import com.brivirel.android.sessiontracker.SessionTracker;
import com.brivirel.coloring_book.ColoringBookComponent;
import com.brivirel.coloring_book.consent.ConsentManager;
import com.mopub.common.MoPub;
import com.mopub.common.privacy.ConsentDialogActivity;
import com.mopub.common.privacy.ConsentStatus;
import com.mopub.common.privacy.PersonalInfoManager;

import org.junit.After;
import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import servers.AdConfigServer;
import servers.ContentFixture;

/** Consent: asked when GDPR applies and the config wants it, stored in the IAB keys, sent on. */
@RunWith(RobolectricTestRunner.class)
public class ConsentTest {

    /**
     * As a class rule, one content server serves every test in the class; the consent post is read
     * back from it at the end of the test.
     */
    @ClassRule
    public static final ContentFixture contentServer = new ContentFixture("content-server");

    private AdConfigServer server;

    @Before
    public void setUp() throws Exception {
        // A fresh config server for each test, stopped in tearDown so it does not outlive the
        // test.
        server = new AdConfigServer("{}");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void consentIsAskedStoredAndItsAnswerKept() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The session tracker is initialized before Optimizer.init, the same order OptimizerTest
        // uses.
        SessionTracker.getInstance().initialize(app);
        Optimizer.init(app, server.url(), "OptimizerConfig.json", new AdTokens.Builder()
                .setImpressionToken("imp").setClickToken("click").setRevenueToken("revenue").build());
        Optimizer optimizer = Optimizer.getInstance();
        OptimizerConsentManager consent = optimizer.getConsentManager();
        // Waiting for the config first means the false results below reflect MoPub not yet knowing
        // whether GDPR applies, not a config still loading.
        await(() -> optimizer.getGlobalConfig().isShouldShowConsent());
        PersonalInfoManager privacy = MoPub.getPersonalInformationManager();

        // Until MoPub knows whether GDPR applies, nothing is asked.
        assertFalse(consent.shouldShowConsent());
        assertFalse(consent.showConsentDialogIfReady());

        // Forcing GDPR writes the subject flag into the default shared preferences, which the next
        // assertion reads back as "1".
        privacy.forceGdprApplies();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
        assertEquals("1", prefs.getString("IABConsent_SubjectToGDPR", null));
        assertTrue(consent.shouldShowConsent());
        // Waited for so that onResume below has a loaded dialog to start.
        await(privacy::isConsentDialogReady);

        // The app's consent manager asks when a screen resumes; the dialog's start marks it handled.
        ConsentManager appConsent = ConsentManager.getInstance();
        assertTrue(appConsent.checkConsentNeeded());
        appConsent.onResume();
        // The dialog activity is not started synchronously, so the started-activity queue is
        // polled instead of being read at once.
        await(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent dialog = shadowOf(app).getNextStartedActivity();
        assertEquals(ConsentDialogActivity.class.getName(), dialog.getComponent().getClassName());
        // setup() takes the dialog activity through to resumed, and only after that are the app
        // settings checked for the handled flag.
        ConsentDialogActivity activity = Robolectric.buildActivity(ConsentDialogActivity.class, dialog).setup().get();
        // The content view's first child is the dialog layout; its child at index 1 is the button
        // clicked below.
        ViewGroup content = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        assertTrue(ColoringBookComponent.getInstance().getAppSettings().isFirstStartConsentHandled().get());
        assertFalse(appConsent.checkConsentNeeded());
        content.getChildAt(1).performClick(); // "Yes"

        assertEquals(ConsentStatus.EXPLICIT_YES, privacy.getPersonalInfoConsentStatus());
        assertTrue(OptimizerConsentManager.canCollectInformation());
        // The IAB consent-string key must hold exactly the string the optimizer's consent manager
        // produces.
        assertEquals(OptimizerConsentManager.gdprConsentString(), prefs.getString("IABConsent_ConsentString", null));
        assertFalse(consent.shouldShowConsent());
        // The answer is posted to the server that the content setting names.
        await(() -> !contentServer.server().received("/api/consent/stat").isEmpty());
        // Only the first post received is checked; an accepted answer sends consent as "1".
        assertEquals("1", contentServer.server().received("/api/consent/stat").get(0).get("consent"));
    }
}
