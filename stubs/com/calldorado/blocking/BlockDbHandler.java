// Stand-in for the caller-ID SDK's block-list store com.calldorado.blocking.BlockDbHandler: the entries are kept in
// an SQLite database, so they survive restarts. An entry is matched by its prefix (name) and number.
package com.calldorado.blocking;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.calldorado.blocking.data_models.BlockObject;

import java.util.ArrayList;
import java.util.List;

public class BlockDbHandler extends SQLiteOpenHelper {
    private static BlockDbHandler instance;
    /** The application the instance belongs to (a new one, as in tests, gets a new instance). */
    private static Context owner;

    private BlockDbHandler(Context context) {
        super(context, "cdo_block.db", null, 1);
    }

    public static synchronized BlockDbHandler getInstance(Context context) {
        if (instance == null || owner != context.getApplicationContext()) {
            owner = context.getApplicationContext();
            instance = new BlockDbHandler(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE blocked (id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, number TEXT, type INTEGER, extra TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    private static String[] key(BlockObject o) {
        return new String[]{String.valueOf(o.getName()), String.valueOf(o.getNumber())};
    }

    public boolean contains(BlockObject o) {
        try (Cursor c = getReadableDatabase().rawQuery("SELECT 1 FROM blocked WHERE name = ? AND number = ?", key(o))) {
            return c.moveToFirst();
        }
    }

    public void insert(BlockObject o) {
        ContentValues v = new ContentValues();
        v.put("name", String.valueOf(o.getName()));
        v.put("number", String.valueOf(o.getNumber()));
        v.put("type", o.getType());
        v.put("extra", o.getExtra());
        getWritableDatabase().insert("blocked", null, v);
    }

    public void delete(BlockObject o) {
        getWritableDatabase().delete("blocked", "name = ? AND number = ?", key(o));
    }

    public List<BlockObject> getAll() {
        List<BlockObject> list = new ArrayList<>();
        try (Cursor c = getReadableDatabase().rawQuery("SELECT name, number, type, extra FROM blocked ORDER BY id", null)) {
            while (c.moveToNext()) {
                list.add(new BlockObject(c.getString(0), c.getString(1), c.getInt(2), c.isNull(3) ? null : c.getString(3)));
            }
        }
        return list;
    }
}
