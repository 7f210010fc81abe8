package com.brivirel.android.event.db;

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
    public void firstConditionPicksTheTableAndValuesAreQuoted() {
        // A column of app_events: compared on that table.
        assertEquals("SELECT COUNT(*) FROM app_events WHERE event_id='trial_started' AND `count`>='2';",
                new AppEventQuery.Builder().withEventId("Trial Started")
                        .whereGreaterOrEqual("count", Collections.singletonList("2")).build().getSql());
        // Any other name is a data key: key and value of app_events_data, quotes doubled.
        assertEquals("SELECT COUNT(*) FROM app_events_data WHERE event_id='settings_change_sound'"
                        + " AND key='New Value' AND `value` IN ('On', 'Don''t')"
                        + " AND key='Old' AND `value`!='x';",
                new AppEventQuery.Builder().withEventId("Settings Change Sound")
                        .whereIn("New Value", Arrays.asList("On", "Don't"))
                        .whereNotIn("Old", Collections.singletonList("x")).build().getSql());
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
