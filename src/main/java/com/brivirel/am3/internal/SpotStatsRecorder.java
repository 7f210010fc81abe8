/*
 * Counts spot impressions, displays, spot events and placement events per session in SQLite. Each
 * public method queues a bolts Task that runs a DbTask on AppHolder's cached executor. The task
 * opens the database through the DatabaseHelper singleton and finds or creates a row keyed partly
 * by the owning session's session key. It then updates the row's counters against the session id
 * in AmSettings and closes the helper in a finally block. The synchronized methods serialise only
 * this queuing, not the database work that runs later.
 */
package com.brivirel.am3.internal;

import android.database.sqlite.SQLiteDatabase;

import com.brivirel.am3.db.DatabaseHelper;
import com.brivirel.am3.db.EventDao;
import com.brivirel.am3.db.SpotImpressionDao;
import com.brivirel.am3.db.SpotStatsDao;
import com.brivirel.am3.model.ImpressionRecord;
import com.brivirel.am3.model.MessageConfig;
import com.brivirel.am3.model.Spot;
import com.brivirel.am3.model.SpotEventRecord;
import com.brivirel.am3.model.SpotHolder;
import com.brivirel.am3.model.SpotStatsRecord;
import com.brivirel.am3.model.SpotType;
import com.brivirel.am3.task.DbTask;
import com.brivirel.am3.util.AmSettings;
import com.brivirel.am3.util.FilterModel;

import bolts.Task;

public class SpotStatsRecorder {

    /**
     * Read inside the tasks when they run, so the session key used is the session's value at that
     * time; only recordSession reads the stats id at call time.
     */
    private SessionController session;

    public SpotStatsRecorder(SessionController session) {
        this.session = session;
    }

    public synchronized void recordImpression(MessageConfig spotData, SpotHolder spotHolder) {
        // Taken before queuing, so the stored time is the call time rather than the time the task
        // runs.
        final long timestamp = System.currentTimeMillis();
        Task.call(new DbTask<Object>(FilterModel.Companion.getExecutor()) {

            @Override
            public Object run() {
                SQLiteDatabase db = DatabaseHelper.getInstance().openDatabase();
                try {
                    String sessionKey = session.getSettings().getSessionKey();
                    // The row is keyed by session key and message config id.
                    ImpressionRecord impressionRecord = SpotImpressionDao.find(db,
                            sessionKey,
                            spotData.getId()
                    );
                    final int currentSessionId = AmSettings.getInstance().getSessionId();

                    // A first impression starts both counters at 1 and is inserted; an existing
                    // row has both counters raised by 1 and is updated.
                    if (impressionRecord == null) {
                        impressionRecord = ImpressionRecord.create(sessionKey,
                                spotData,
                                currentSessionId
                        );
                        impressionRecord.setTime(timestamp);
                        impressionRecord.setSessionCount(1);
                        impressionRecord.setTotalCount(1);
                        SpotImpressionDao.insert(db, impressionRecord);
                    } else {
                        if (currentSessionId != impressionRecord.getSessionId()) {
                            impressionRecord.setSessionId(currentSessionId);
                            impressionRecord.setTotalCount(0);
                        }
                        impressionRecord.setTime(timestamp);
                        impressionRecord.setSessionCount(impressionRecord.getSessionCount() + 1);
                        impressionRecord.setTotalCount(impressionRecord.getTotalCount() + 1);
                        SpotImpressionDao.update(db, impressionRecord);
                    }
                } finally {
                    // The helper is closed in every case, even when a DAO call throws, to balance
                    // the open above.
                    DatabaseHelper.getInstance().close();
                }
                // The task has no result; only its writes matter.
                return null;
            }
        }, AppHolder.getCachedExecutor());
    }

    public synchronized void recordSpotEvent(String rawKey, SpotType spotType) {
        Task.call(new DbTask<Object>(FilterModel.Companion.getExecutor()) {
            @Override
            public Object run() {
                final SQLiteDatabase database = DatabaseHelper.getInstance().openDatabase();

                try {
                    // The row key combines spot type and raw key through Spot.key, paired with the
                    // session key.
                    final String key = Spot.key(spotType, rawKey);
                    final String sessionKey = session.getSettings().getSessionKey();
                    SpotStatsRecord statsRecord = SpotStatsDao.find(database,
                            key,
                            sessionKey
                    );
                    final int sessionId = AmSettings.getInstance().getSessionId();
                    if (statsRecord == null) {
                        // A new row gets its initial values from SpotStatsRecord.create and
                        // AmSettings, not from counters set here.
                        statsRecord = SpotStatsRecord.create(key, sessionKey, AmSettings.getInstance());
                        SpotStatsDao.insert(database, statsRecord);
                    } else {
                        // Both branches add 1 to each counter. In the same session the row is
                        // updated; otherwise it takes the current session id and is written
                        // through resetSession.
                        if (statsRecord.getSessionId() == sessionId) {
                            statsRecord.setSessionCount(statsRecord.getSessionCount() + 1);
                            statsRecord.setTotalCount(statsRecord.getTotalCount() + 1);
                            SpotStatsDao.update(database, statsRecord);
                        } else {
                            statsRecord.setSessionId(sessionId);
                            statsRecord.setSessionCount(statsRecord.getSessionCount() + 1);
                            statsRecord.setTotalCount(statsRecord.getTotalCount() + 1);
                            SpotStatsDao.resetSession(database, statsRecord);
                        }
                    }
                } finally {
                    DatabaseHelper.getInstance().close();
                }

                return null;
            }
        }, AppHolder.getCachedExecutor());
    }


    /**
     * @param placement to process.
     */
    public synchronized void recordSession(final String placement) {
        // Read on the caller's thread, so the event and the row carry the stats id current at the
        // call.
        final int statsRecordId = session.getSessionStats().getId();
        final long timestamp = System.currentTimeMillis();
        Task.call(new DbTask<Object>(FilterModel.Companion.getExecutor()) {
            @Override
            public Object run() {
                final SQLiteDatabase database = DatabaseHelper.getInstance().openDatabase();
                try {
                    final String sessionKey = session.getSettings().getSessionKey();
                    // Looked up by the placement as given, not through Spot.key.
                    SpotStatsRecord statsRecord = SpotStatsDao.find(database,
                            placement,
                            sessionKey
                    );
                    // Started after the lookup, so the counter change, the event row and the
                    // cleanup commit together or not at all.
                    database.beginTransaction();
                    final int sessionId = AmSettings.getInstance().getSessionId();
                    if (statsRecord == null) {
                        statsRecord = new SpotStatsRecord(placement, sessionKey);
                        // A new placement row starts both event counters at 1 and records the
                        // current session as its initial one.
                        statsRecord.setEventSessionCount(1);
                        statsRecord.setEventTotalCount(1);
                        statsRecord.setInitialSessionId(sessionId);
                        SpotStatsDao.insert(database, statsRecord);

                    } else if (statsRecord.getSessionId() == sessionId) {
                        statsRecord.setEventSessionCount(statsRecord.getEventSessionCount() + 1);
                        statsRecord.setEventTotalCount(statsRecord.getEventTotalCount() + 1);
                        // Only the same-session path stamps the stats id and time and writes
                        // through updateWithTime.
                        statsRecord.setStatsId(statsRecordId);
                        statsRecord.setTime(timestamp);
                        SpotStatsDao.updateWithTime(database, statsRecord);
                    } else {
                        // A row from another session moves to the current session id and is
                        // written through resetEventSession.
                        statsRecord.setSessionId(sessionId);
                        statsRecord.setEventSessionCount(statsRecord.getEventSessionCount() + 1);
                        statsRecord.setEventTotalCount(statsRecord.getEventTotalCount() + 1);
                        SpotStatsDao.resetEventSession(database, statsRecord);
                    }
                    // Write event
                    final SpotEventRecord eventRecord = new SpotEventRecord();
                    eventRecord.setPlacement(placement);
                    eventRecord.setTime(timestamp);
                    // Stores the event session count after this call's increment, for example 1
                    // for a newly inserted row.
                    eventRecord.setSessionCount(statsRecord.getEventSessionCount());
                    eventRecord.setStatsId(statsRecordId);
                    eventRecord.setSessionKey(sessionKey);

                    EventDao.insert(database, eventRecord);
                    EventDao.cleanup();
                    // Reached only when every write above succeeded; after an exception the
                    // transaction ends without this mark, and its changes are rolled back.
                    database.setTransactionSuccessful();
                } finally {
                    // A failure in the lookup happens before beginTransaction, so there may be no
                    // transaction to end.
                    if (database.inTransaction()) {
                        database.endTransaction();
                    }
                    DatabaseHelper.getInstance().close();
                }
                return null;
            }
        }, AppHolder.getCachedExecutor());
    }


    /**
     * Same flow as recordImpression, applied to the display fields of the same impression row,
     * with updates written through updateWithTime.
     */
    public void recordDisplay(MessageConfig spotData, SpotHolder spotHolder) {
        final long timestamp = System.currentTimeMillis();
        Task.call(new DbTask<Object>(FilterModel.Companion.getExecutor()) {


            @Override
            public Object run() {
                SQLiteDatabase db = DatabaseHelper.getInstance().openDatabase();
                try {
                    String sessionKey = session.getSettings().getSessionKey();
                    ImpressionRecord impressionRecord = SpotImpressionDao.find(db,
                            sessionKey,
                            spotData.getId()
                    );
                    final int currentSessionId = AmSettings.getInstance().getSessionId();
                    if (impressionRecord == null) {
                        impressionRecord = ImpressionRecord.create(sessionKey,
                                spotData,
                                currentSessionId
                        );
                        // A first display starts both display counters at 1; an existing row adds
                        // 1 to each.
                        impressionRecord.setDisplayTime(timestamp);
                        impressionRecord.setDisplaySessionCount(1);
                        impressionRecord.setDisplayTotalCount(1);
                        SpotImpressionDao.insert(db, impressionRecord);
                    } else {
                        if (currentSessionId != impressionRecord.getDisplaySessionId()) {
                            impressionRecord.setDisplaySessionId(currentSessionId);
                            impressionRecord.setDisplayTotalCount(0);
                        }
                        impressionRecord.setDisplayTime(timestamp);
                        impressionRecord.setDisplaySessionCount(impressionRecord.getDisplaySessionCount() + 1);
                        impressionRecord.setDisplayTotalCount(impressionRecord.getDisplayTotalCount() + 1);
                        SpotImpressionDao.updateWithTime(db, impressionRecord);
                    }
                } finally {
                    DatabaseHelper.getInstance().close();
                }
                return null;
            }
        }, AppHolder.getCachedExecutor());

    }
}
