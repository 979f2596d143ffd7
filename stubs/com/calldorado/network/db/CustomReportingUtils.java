// Stand-in for the caller-ID SDK's report store com.calldorado.network.db.CustomReportingUtils: custom ad reports
// are kept in the SQLite database "cdo_reports.db" (the report as JSON, with its send state) until sent.
package com.calldorado.network.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.calldorado.network.CustomAdReporting;
import com.calldorado.network.SendStatus;
import com.google.gson.Gson;

public class CustomReportingUtils {
    private static final Gson GSON = new Gson();
    private static Store store;
    private static Context owner;

    static synchronized Store store(Context context) {
        if (store == null || owner != context.getApplicationContext()) {
            owner = context.getApplicationContext();
            store = new Store(owner);
        }
        return store;
    }

    /** Stores a new report as AVAILABLE and gives it its id. */
    public static void saveReport(Context context, CustomAdReporting report) {
        report.setStatus(SendStatus.AVAILABLE);
        ContentValues v = new ContentValues();
        v.put("json", GSON.toJson(report));
        v.put("status", SendStatus.AVAILABLE.name());
        long id = store(context).getWritableDatabase().insert("custom_tb", null, v);
        report.setReportId((int) id);
    }

    /** The stored reports that are AVAILABLE. */
    public static CustomReportingList getReportsToSend(Context context) {
        return query(context, SendStatus.AVAILABLE);
    }

    public static CustomReportingList query(Context context, SendStatus status) {
        CustomReportingList list = new CustomReportingList();
        try (Cursor c = store(context).getReadableDatabase().rawQuery(
                "SELECT id, json FROM custom_tb WHERE status = ? ORDER BY id", new String[]{status.name()})) {
            while (c.moveToNext()) {
                CustomAdReporting r = GSON.fromJson(c.getString(1), CustomAdReporting.class);
                r.setReportId(c.getInt(0));
                r.setStatus(status);
                list.add(r);
            }
        }
        return list;
    }

    /** Sent reports are no longer kept. */
    public static void handleSentReports(Context context, CustomReportingList reports) {
        for (CustomAdReporting r : reports) {
            store(context).getWritableDatabase().delete("custom_tb", "id = ?", new String[]{String.valueOf(r.getReportId())});
        }
    }

    static class Store extends SQLiteOpenHelper {
        Store(Context context) {
            super(context, "cdo_reports.db", null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE custom_tb (id INTEGER PRIMARY KEY AUTOINCREMENT, json TEXT, status TEXT)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }

        void setStatus(Integer id, SendStatus status) {
            if (id == null) return;
            ContentValues v = new ContentValues();
            v.put("status", status.name());
            getWritableDatabase().update("custom_tb", v, "id = ?", new String[]{String.valueOf(id)});
        }
    }
}
