// Stand-in for the data-collection SDK's content provider, which serves the URIs of SdkProviderUris
// (content://<package>.raltatia.provider/<table>). Rows live in an SQLite database; a table gets an "id" key and
// gains a column the first time a row carries it. The root URI (no table) deletes every table's rows.
package com.raltatia;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

public class SdkDataProvider extends ContentProvider {
    public static final String DATABASE_NAME = "raltatia_sdk.db";

    private SQLiteOpenHelper helper;

    @Override
    public boolean onCreate() {
        helper = new SQLiteOpenHelper(getContext(), DATABASE_NAME, null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        return true;
    }

    private static String table(Uri uri) {
        String name = uri.getLastPathSegment();
        if (name == null) return null;
        if (!name.matches("[A-Za-z_][A-Za-z0-9_]*")) {
            throw new IllegalArgumentException("Bad table name: " + name);
        }
        return name;
    }

    private static boolean exists(SQLiteDatabase db, String table) {
        try (Cursor c = db.rawQuery("SELECT 1 FROM sqlite_master WHERE type='table' AND name=?",
                new String[]{table})) {
            return c.moveToFirst();
        }
    }

    private static List<String> tables(SQLiteDatabase db) {
        List<String> names = new ArrayList<>();
        try (Cursor c = db.rawQuery("SELECT name FROM sqlite_master WHERE type='table' AND name NOT LIKE ?",
                new String[]{"sqlite_%"})) {
            while (c.moveToNext()) names.add(c.getString(0));
        }
        names.remove("android_metadata");
        return names;
    }

    private static void ensureColumns(SQLiteDatabase db, String table, ContentValues values) {
        if (!exists(db, table)) {
            db.execSQL("CREATE TABLE \"" + table + "\" (id INTEGER PRIMARY KEY AUTOINCREMENT)");
        }
        List<String> columns = new ArrayList<>();
        try (Cursor c = db.rawQuery("PRAGMA table_info(\"" + table + "\")", null)) {
            while (c.moveToNext()) columns.add(c.getString(c.getColumnIndexOrThrow("name")));
        }
        for (String key : values.keySet()) {
            if (!key.matches("[A-Za-z_][A-Za-z0-9_]*")) {
                throw new IllegalArgumentException("Bad column name: " + key);
            }
            if (!columns.contains(key)) {
                db.execSQL("ALTER TABLE \"" + table + "\" ADD COLUMN \"" + key + "\" " + type(values.get(key)));
            }
        }
    }

    // The column's type follows the first value it gets, so bound text arguments compare as numbers where due.
    private static String type(Object value) {
        if (value instanceof Long || value instanceof Integer || value instanceof Short || value instanceof Byte
                || value instanceof Boolean) return "INTEGER";
        if (value instanceof Double || value instanceof Float) return "REAL";
        if (value instanceof byte[]) return "BLOB";
        return "TEXT";
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
            String sortOrder) {
        SQLiteDatabase db = helper.getWritableDatabase();
        String table = table(uri);
        if (!exists(db, table)) {
            return new MatrixCursor(projection != null ? projection : new String[]{"id"});
        }
        return db.query(table, projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public String getType(Uri uri) {
        return ContentResolver.CURSOR_DIR_BASE_TYPE + "/vnd." + uri.getAuthority() + "." + uri.getLastPathSegment();
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        SQLiteDatabase db = helper.getWritableDatabase();
        String table = table(uri);
        ensureColumns(db, table, values);
        long id = db.insert(table, null, values);
        return id < 0 ? null : ContentUris.withAppendedId(uri, id);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        SQLiteDatabase db = helper.getWritableDatabase();
        if (uri.getPathSegments().isEmpty()) {
            int deleted = 0;
            for (String name : tables(db)) deleted += db.delete(name, null, null);
            return deleted;
        }
        String table = table(uri);
        return exists(db, table) ? db.delete(table, selection, selectionArgs) : 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        SQLiteDatabase db = helper.getWritableDatabase();
        String table = table(uri);
        if (!exists(db, table)) return 0;
        ensureColumns(db, table, values);
        return db.update(table, values, selection, selectionArgs);
    }
}
