// Stand-in for the data-collection SDK's database source interface, written from ContentProviderDataBaseSource.
package com.raltatia;

import android.content.ContentValues;

import java.util.List;

public interface DataBaseSource {
    int deleteById(DatabaseTable<?> databaseTable, List<Long> ids);

    int deleteByColumn(DatabaseTable<?> databaseTable, String columnName, List<String> names);

    int deleteAll(DatabaseTable<?> databaseTable);

    int trimOlderThan(DatabaseTable<?> databaseTable, long timeInMillis);

    <T> T findById(DatabaseTable<T> databaseTable, long id);

    List<String> getColumnValues(DatabaseTable<?> databaseTable, String columnName);

    List<Long> getIds(DatabaseTable<?> databaseTable, String projection, List<String> selection,
            List<String> selectionArgs);

    <T> List<T> getByColumns(DatabaseTable<T> databaseTable, List<String> columnNames,
            List<String> columnValues);

    long insert(DatabaseTable<?> databaseTable, ContentValues contentValues);

    long update(DatabaseTable<?> databaseTable, ContentValues contentValues, long id);
}
