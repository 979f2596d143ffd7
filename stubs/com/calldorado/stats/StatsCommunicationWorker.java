// Stand-in for the caller-ID SDK's stats worker com.calldorado.stats.StatsCommunicationWorker, run by WorkManager:
// stat events are kept in the SQLite database "cdo_stats.db"; a dispatch takes the pending ones as a StatBatchList
// and marks them dispatched (there is no stats server here). Pings are kept as events too.
package com.calldorado.stats;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

/**
 * Runs the branch named by the input's "action" string. Each insert action adds one row with the
 * current time and dispatched = 0. The dispatch action reads the pending rows in insertion order,
 * then sets dispatched = 1 on every row matching each event's name and timestamp, so two rows with
 * the same name and millisecond are both marked. A missing action, a missing single event or an
 * unknown action returns failure, while the array insert with no array still succeeds.
 */
public class StatsCommunicationWorker extends Worker {

    public StatsCommunicationWorker(@NonNull Context context, @NonNull WorkerParameters params) {
        super(context, params);
    }

    @NonNull
    @Override
    public Result doWork() {
        String action = getInputData().getString("action");
        if (action == null) return Result.failure();
        Store store = Store.get(getApplicationContext());
        switch (action) {
            case "com.calldorado.stats.action.insert_stat_event":
                String event = getInputData().getString(StatsReceiver.EXTRA_EVENT);
                if (event == null) return Result.failure();
                store.insert(event, getInputData().getString(StatsReceiver.EXTRA_EXTRA));
                return Result.success();
            case "com.calldorado.stats.action.dispatch_stat_array_event_string":
                String[] events = getInputData().getStringArray(StatsReceiver.EXTRA_EVENT);
                if (events != null) for (String e : events) store.insert(e, null);
                return Result.success();
            case "com.calldorado.stats.action.ping_event":
                store.insert("ping", null);
                return Result.success();
            case "com.calldorado.stats.action.inactive_ping_event":
                store.insert("inactive_ping", null);
                return Result.success();
            case "com.calldorado.stats.action.dispatch_stat_event":
                StatBatchList batch = store.pending();
                store.markDispatched(batch);
                batch.setStatus(StatBatchList.BatchStatus.STATUS_SUCCESS);
                return Result.success();
            default:
                return Result.failure();
        }
    }

    /** The stored stat events. */
    public static class Store extends SQLiteOpenHelper {
        private static Store instance;
        /** The application the instance belongs to (a new one, as in tests, gets a new instance). */
        private static Context owner;

        private Store(Context context) {
            super(context, "cdo_stats.db", null, 1);
        }

        public static synchronized Store get(Context context) {
            if (instance == null || owner != context.getApplicationContext()) {
                owner = context.getApplicationContext();
                instance = new Store(context.getApplicationContext());
            }
            return instance;
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE stats (id INTEGER PRIMARY KEY AUTOINCREMENT, event TEXT, ts INTEGER, extra TEXT, dispatched INTEGER DEFAULT 0)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }

        void insert(String event, String extra) {
            ContentValues v = new ContentValues();
            v.put("event", event);
            v.put("ts", System.currentTimeMillis());
            v.put("extra", extra);
            getWritableDatabase().insert("stats", null, v);
        }

        /** Events not yet dispatched, oldest first. */
        public StatBatchList pending() {
            StatBatchList list = new StatBatchList();
            try (Cursor c = getReadableDatabase().rawQuery("SELECT event, ts, extra FROM stats WHERE dispatched = 0 ORDER BY id", null)) {
                while (c.moveToNext()) list.add(new StatModel(c.getString(0), c.getLong(1), null, null, c.getString(2)));
            }
            return list;
        }

        void markDispatched(StatBatchList batch) {
            for (StatModel m : batch) {
                getWritableDatabase().execSQL("UPDATE stats SET dispatched = 1 WHERE event = ? AND ts = ?",
                        new Object[]{m.getEventId(), m.getTimestamp()});
            }
        }

        /** Every stored event name, oldest first. */
        public java.util.List<String> events() {
            java.util.List<String> list = new java.util.ArrayList<>();
            try (Cursor c = getReadableDatabase().rawQuery("SELECT event FROM stats ORDER BY id", null)) {
                while (c.moveToNext()) list.add(c.getString(0));
            }
            return list;
        }
    }
}
