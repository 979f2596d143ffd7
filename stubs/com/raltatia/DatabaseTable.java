// Stand-in for the data-collection SDK's table description, written from ContentProviderDataBaseSource: one SDK
// table by name and how a row of it is read from a Cursor.
package com.raltatia;

import android.database.Cursor;

public abstract class DatabaseTable<T> {
    private final String name;

    protected DatabaseTable(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public abstract T fromCursor(Cursor cursor);

    public String getString(String columnName, Cursor cursor) {
        int index = cursor.getColumnIndex(columnName);
        return index < 0 || cursor.isNull(index) ? null : cursor.getString(index);
    }

    public long getLong(String columnName, Cursor cursor) {
        int index = cursor.getColumnIndex(columnName);
        return index < 0 ? 0L : cursor.getLong(index);
    }
}
