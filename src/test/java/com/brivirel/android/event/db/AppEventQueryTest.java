package com.brivirel.android.event.db;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.brivirel.android.analytics.AnalyticsEvent;
import com.brivirel.android.event.manual.PremiumOptionSelectedEvent;

import org.junit.Test;

import java.util.Arrays;
import java.util.Collections;

/**
 * The queries the event database is read with, and the ids its events are stored under.
 */
public class AppEventQueryTest {

    @Test
    public void firstConditionPicksTheTableAndValuesAreBound() {
        // A column of app_events: compared on that table.
        AppEventQuery count = new AppEventQuery.Builder().withEventId("Trial Started")
                .whereGreaterOrEqual("count", Collections.singletonList("2")).build();
        assertEquals("SELECT COUNT(*) FROM app_events WHERE event_id='trial_started' AND `count`>=?;", count.getSql());
        assertArrayEquals(new Object[]{"2"}, count.getArgs());
        // Any other name is a data key: each looks for its own key and value row of app_events_data.
        AppEventQuery data = new AppEventQuery.Builder().withEventId("Settings Change Sound")
                .whereIn("New Value", Arrays.asList("On", "Don't"))
                .whereNotIn("Old", Collections.singletonList("x")).build();
        assertEquals("SELECT COUNT(*) FROM app_events_data WHERE event_id='settings_change_sound'"
                        + " AND event_id IN (SELECT event_id FROM app_events_data WHERE key=? AND `value` IN (?, ?))"
                        + " AND event_id IN (SELECT event_id FROM app_events_data WHERE key=? AND `value`!=?);",
                data.getSql());
        assertArrayEquals(new Object[]{"New Value", "On", "Don't", "Old", "x"}, data.getArgs());
    }

    @Test
    public void eventsAreStoredUnderTheIdOfTheirUniqueName() {
        assertEquals("premium_option_selected_settings",
                AppEventMapper.toEventInfo(new PremiumOptionSelectedEvent("Premium", "sub.week", "Settings")).eventId);
        // Without a variant key, or with an empty variant, the name alone.
        assertEquals("kpi_tracker", AppEventMapper.toEventInfo(new AnalyticsEvent("KPI Tracker")).eventId);
        assertEquals("premium_option_selected",
                AppEventMapper.toEventInfo(new PremiumOptionSelectedEvent("Premium", "sub.week", "")).eventId);
    }
}
