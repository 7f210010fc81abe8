package com.brivirel.am3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.brivirel.ads.OptimizerTest.await;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.brivirel.ads.Optimizer;
import com.brivirel.ads.advertiser.AdTokens;
import com.brivirel.ads.advertiser.interhelper2.InterHelper;
import com.brivirel.am3.internal.Am3Config;
import com.brivirel.am3.internal.StartConfig;
import com.brivirel.am3.model.AmDeepLink;
import com.brivirel.am3.ui.MessageActivity;
import com.brivirel.android.sessiontracker.SessionTracker;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import servers.AdConfigServer;
import servers.Am3Server;

/** A spot fired by the interstitial helper shows its message over the app; its button opens a deep link in the app. */
@RunWith(RobolectricTestRunner.class)
// The SDK alone, started by the test: App starts it with its own config at every start.
@Config(application = Application.class)
public class Am3Test {

    /**
     * The auto spot carries no message; s1 is the spot bound to level_done, the event fired below,
     * and its one button carries the deep link with a click track.
     */
    private static final String SPOTS = "{\"spots\":["
            + "{\"id\":\"auto\",\"type\":\"auto\"},"
            + "{\"id\":\"s1\",\"type\":\"custom\",\"placement\":\"level_done\","
            + " \"config\":{\"id\":\"c1\",\"price\":0.5},"
            + " \"message\":{\"type\":\"text\",\"id\":\"m1\",\"title\":\"Go premium\",\"text\":\"All pictures, no ads\","
            + "  \"buttons\":[{\"title\":\"Open\",\"action\":{\"type\":\"url\",\"url\":\"coloring://subs.com\",\"track\":[\"click\"]}}],"
            + "  \"negative_button\":{\"title\":\"Later\",\"action\":{\"type\":\"close\"}}}}]}";

    /**
     * am3Server serves spots and records events, while adConfigServer serves the optimizer config;
     * both are stopped in tearDown.
     */
    private Am3Server am3Server;
    private AdConfigServer adConfigServer;

    @Before
    public void setUp() throws Exception {
        am3Server = new Am3Server();
        am3Server.setConfig("app1", SPOTS);
        am3Server.install();
        adConfigServer = new AdConfigServer("{}");
    }

    @After
    public void tearDown() {
        am3Server.stop();
        adConfigServer.stop();
    }

    @Test
    public void aCustomSpotShowsItsTextMessageAndItsButtonOpensTheDeepLink() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        SessionTracker.getInstance().initialize(app);
        Optimizer.init(app, adConfigServer.url(), "OptimizerConfig.json", new AdTokens.Builder()
                .setImpressionToken("imp").setClickToken("click").setRevenueToken("revenue").build());
        // The optimizer and InterHelper are set up before AM3, because the custom spot is fired
        // through the helper below.
        InterHelper.initialize();
        Am3.initialize(app, new Am3Config.Builder().build(),
                new StartConfig.Builder().setAppId("app1").setToken("secret").build());
        List<AmDeepLink> links = new ArrayList<>();
        Am3.addSpotListener("subs.com", links::add);

        // A session starts: AM3 downloads the spots and, once the auto spot is done, is ready.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        await(() -> Am3.getState() == SpotState.READY);

        // The spot is triggered through the interstitial helper with the same event name as s1's
        // placement.
        InterHelper.getInstance().showFullscreenAd("level_done");
        await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(MessageActivity.class.getName(), intent.getComponent().getClassName());
        // The state is already ON_SCREEN once the launch is recorded, before the activity has been
        // built.
        assertEquals(SpotState.ON_SCREEN, Am3.getState());

        MessageActivity messageActivity = Robolectric.buildActivity(MessageActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment dialog = (DialogFragment) messageActivity.getSupportFragmentManager().findFragmentByTag("message_dialog");
        assertNotNull(dialog);
        // The text message is shown as an AlertDialog, so its body sits in the standard
        // android.R.id.message view.
        AlertDialog alert = (AlertDialog) dialog.getDialog();
        assertEquals("All pictures, no ads", ((TextView) alert.findViewById(android.R.id.message)).getText().toString());

        // The positive button is the Open button. The idle that follows lets the deep-link
        // callback run before the list is checked.
        alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("coloring://subs.com", links.get(0).getUrl());
        assertTrue(messageActivity.isFinishing());
        assertEquals(SpotState.READY, Am3.getState());

        // The session start reached AM3's server.
        await(() -> am3Server.getEvents().stream().anyMatch(event -> event[0].equals("sessionStart")));
    }
}
