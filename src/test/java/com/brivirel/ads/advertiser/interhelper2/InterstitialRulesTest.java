/*
 * Checks the interstitial gating held in State and how CommandProcessor routes commands through
 * it. The optimizer is started with an empty server URL, and the test waits until the interstitial
 * config has an auction key, so the rules below run against the loaded OptimizerConfig.json. State
 * is then driven directly: the event switch, the forced check, the interval after a shown ad, the
 * three-ad cap and reset. Finally, a processor built on the same State receives recording
 * commands, first with no active session and then with one.
 */
package com.brivirel.ads.advertiser.interhelper2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.brivirel.ads.Optimizer;
import com.brivirel.ads.advertiser.AdTokens;
import com.brivirel.ads.advertiser.interhelper2.command.Command;
import com.brivirel.ads.advertiser.interhelper2.command.CommandListener;
import com.brivirel.ads.advertiser.interhelper2.command.CommandType;
import com.brivirel.ads.advertiser.interhelper2.command.DefaultCommandExecutor;
import com.brivirel.ads.advertiser.interhelper2.condition.DefaultConditionFactory;
import com.brivirel.ads.advertiser.interhelper2.processing.CommandProcessor;
import com.brivirel.ads.advertiser.interhelper2.processing.State;
import com.brivirel.android.sessiontracker.SessionTracker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** When an interstitial may show: event switches, the cooldown, the cap, and commands held while paused. */
@RunWith(RobolectricTestRunner.class)
public class InterstitialRulesTest {

    /**
     * A command double that records each spot type it is asked to run and reports a fixed
     * holdability. This lets the test tell whether the processor ran, held or dropped it.
     */
    private static class RecordingCommand extends Command {
        final List<String> executed = new ArrayList<>();
        final boolean holdable;

        RecordingCommand(boolean holdable) {
            this.holdable = holdable;
        }

        @Override public void execute(String spotType, CommandListener callback) { executed.add(spotType); }
        @Override public boolean isHoldable() { return holdable; }
        @Override public CommandType getType() { return CommandType.CUSTOM_SPOT; }
    }

    @Test
    public void interstitialsFollowTheConfigAndTheSession() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        SessionTracker.getInstance().initialize(app);
        Optimizer.init(app, "", "OptimizerConfig.json", new AdTokens.Builder()
                .setImpressionToken("imp").setClickToken("click").setRevenueToken("revenue").build());
        long end = System.currentTimeMillis() + 60_000;
        // Polled inline; a null auction key means the config has not been applied yet. The loop
        // ends silently at the deadline.
        while (Optimizer.getInstance().getInterConfig().getAuctionKey() == null && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }

        State state = new State();
        // An event the config does not switch on never gets an interstitial; forcing skips the switch.
        assertFalse(state.isAllowedForEvent("level_done"));
        // Passing true is the forced path; it succeeds here because no ad has been shown yet.
        assertTrue(state.checkAllowed("level_done", true));
        // After an ad, the 30 s interval must pass; three ads a session at most.
        state.recordAdShown();
        // Even forced, the check fails right after recordAdShown, so the interval holds regardless
        // of the event switch.
        assertFalse(state.checkAllowed("level_done", true));
        state.reset();
        // Three recorded shows reach the cap: after i = 0, 1 and 2 the counter stands at 3.
        for (int i = 0; i < 3; i++) {
            state.recordAdShown();
        }
        assertTrue(state.isShowLimitReached());
        state.reset();
        // reset brings the shown counter back to zero.
        assertEquals(0, state.getAdsShownTimes());

        // Outside a session a holdable command is kept for later, any other one is dropped.
        CommandProcessor processor = new CommandProcessor(state, new DefaultConditionFactory(),
                new DefaultCommandExecutor(Optimizer.getInstance().getInterConfig()));
        RecordingCommand dropped = new RecordingCommand(false);
        processor.process("level_done", dropped);
        // With no active session, a non-holdable command is not held; the last assertion confirms
        // it was never run either.
        assertNull(state.getHeldCommand());
        RecordingCommand held = new RecordingCommand(true);
        processor.process("level_done", held);
        // assertSame shows that the processor keeps the command object itself.
        assertSame(held, state.getHeldCommand());

        // In a session that is not paused, the command runs.
        state.setActiveUserSession(true);
        RecordingCommand run = new RecordingCommand(false);
        processor.process("level_done", run);
        assertEquals(List.of("level_done"), run.executed);
        // The dropped command stays unrun even after the session becomes active.
        assertTrue(dropped.executed.isEmpty());
    }
}
