/*
 * Implements DataBaseSource by sending each read, insert, update and delete to the content
 * provider whose Uri sdkProviderUris picks for the table. Every operation runs as one lambda
 * inside executeTransaction, which acquires a client, invokes the lambda and frees the client, so
 * callers map a null result to 0 or null. Selections are built as text by buildInClause and
 * buildWhereClause, with values bound as "?" arguments except non-string ids, which go into the
 * text. findById and queryRows close the cursors they read before the client is freed.
 */
package com.raltatia;

import android.annotation.SuppressLint;
import android.content.ContentProviderClient;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.RemoteException;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.io.CloseableKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

public final class ContentProviderDataBaseSource implements DataBaseSource {

    public final ContentResolver contentResolver;
    public final SdkProviderUris sdkProviderUris;
    /**
     * Decides in executeTransaction whether a client is freed with close() or release().
     */
    public final DeviceSdk deviceSdk;
    /**
     * Receives every exception that executeTransaction catches.
     */
    public final CrashReporter crashReporter;

    public ContentProviderDataBaseSource(ContentResolver contentResolver,
            SdkProviderUris sdkProviderUris, DeviceSdk deviceSdk, CrashReporter crashReporter) {
        this.contentResolver = contentResolver;
        this.sdkProviderUris = sdkProviderUris;
        this.deviceSdk = deviceSdk;
        this.crashReporter = crashReporter;
    }

    /*
     * We construct a query from the provided list of ids and delete rows from Providers that match
     * our query.
     */
    @Override
    public int deleteById(DatabaseTable<?> databaseTable, List<Long> ids) {
        // Returning early also keeps buildInClause from reading the first element of an empty
        // list, which would throw.
        if (ids.isEmpty()) return 0;
        Uri uri = sdkProviderUris.getUri(databaseTable);
        // Long ids are written into the text, so [3, 7] gives "id IN (3, 7)" and the delete passes
        // no selection arguments.
        String selection = buildInClause("id", ids);
        Integer deletedRows = executeTransaction(contentResolver, uri, contentProvider -> {
            try {
                // acquireContentProviderClient returns null when no provider serves the Uri; each
                // lambda in this class checks for that before using the client.
                if (contentProvider != null) {
                    return contentProvider.delete(uri, selection, null);
                } else {
                    return 0;
                }
            } catch (RemoteException e) {
                throw rethrow(e);
            }
        });
        // A failed delete and one that matched nothing both end up as 0 here.
        return deletedRows != null ? deletedRows : 0;
    }

    @Override
    public int deleteByColumn(DatabaseTable<?> databaseTable, String columnName,
            List<String> names) {
        if (names.isEmpty()) {
            return 0;
        }
        Uri uri = sdkProviderUris.getUri(databaseTable);
        // String values are bound as arguments, e.g. ["a", "b"] gives "name IN (?, ?)".
        String selection = buildInClause(columnName, names);
        Integer deletedRows = executeTransaction(contentResolver, uri, contentProvider -> {
            try {
                if (contentProvider != null) {
                    // Names are bound in list order, one per placeholder.
                    return contentProvider.delete(uri, selection, names.toArray(new String[0]));
                } else {
                    return 0;
                }
            } catch (RemoteException e) {
                throw rethrow(e);
            }
        });
        return deletedRows != null ? deletedRows : 0;
    }

    @Override
    public int deleteAll(DatabaseTable<?> databaseTable) {
        Uri uri = sdkProviderUris.getUri(databaseTable);
        Integer deletedRows = executeTransaction(contentResolver, uri, contentProvider -> {
            try {
                if (contentProvider != null) {
                    // A null selection and null arguments match every row behind the table's Uri.
                    return contentProvider.delete(uri, null, null);
                } else {
                    return 0;
                }
            } catch (RemoteException e) {
                throw rethrow(e);
            }
        });
        return deletedRows != null ? deletedRows : 0;
    }

    @Override
    public int trimOlderThan(DatabaseTable<?> databaseTable, long timeInMillis) {
        Uri uri = sdkProviderUris.getUri(databaseTable);
        Integer deletedRows = executeTransaction(contentResolver, uri, contentProvider -> {
            try {
                if (contentProvider != null) {
                    // Strictly less than: with 1000, a row at 999 is deleted and one at 1000
                    // stays; the bound time is passed as decimal text.
                    return contentProvider.delete(uri, "time_in_millis<?",
                            new String[]{String.valueOf(timeInMillis)});
                } else {
                    return 0;
                }
            } catch (RemoteException e) {
                throw rethrow(e);
            }
        });
        return deletedRows != null ? deletedRows : 0;
    }

    @Override
    public <T> T findById(DatabaseTable<T> databaseTable, long id) {
        Uri uri = sdkProviderUris.getUri(databaseTable);
        Cursor cursor = executeTransaction(contentResolver, uri, contentProvider -> {
                    try {
                        if (contentProvider != null) {
                            // A null projection returns every column and a null sort order leaves
                            // row order to the provider.
                            return contentProvider.query(uri, null, "id=?",
                                    new String[]{String.valueOf(id)}, null);
                        } else {
                            return null;
                        }
                    } catch (RemoteException e) {
                        throw rethrow(e);
                    }
                }
        );
        // Null here covers no client, a reported failure, or a provider that returned no cursor.
        if (cursor == null) return null;
        Throwable th = null;
        try {
            Object obj = null;
            // Only the first matching row is converted; with no match obj stays null and null is
            // returned.
            if (cursor.moveToFirst()) {
                obj = databaseTable.fromCursor(cursor);
            }
            return (T) obj;
        } catch (Throwable t) {
            th = t;
            throw t;
        } finally {
            // closeFinally closes the cursor on both paths; if closing fails after an earlier
            // throwable, the close failure is added to it as suppressed.
            CloseableKt.closeFinally(cursor, th);
        }
    }

    @Override
    public List<String> getColumnValues(DatabaseTable<?> databaseTable, String columnName) {
        final List list = new ArrayList();
        // Two empty lists make buildWhereClause return null, so every row is read; the DISTINCT
        // projection from queryRows asks for each value once, and null values are skipped.
        queryRows(databaseTable, columnName, CollectionsKt.emptyList(), CollectionsKt.emptyList(), cursor -> {
            String rowValue = databaseTable.getString(columnName, cursor);
            if (rowValue != null) {
                list.add(rowValue);
            }
            return Unit.INSTANCE;
        });
        return list;
    }

    @Override
    public List<Long> getIds(DatabaseTable<?> databaseTable, String projection,
            List<String> selection, List<String> selectionArgs) {
        final List ids = new ArrayList();
        // selection holds column names and selectionArgs their values, paired by position; each
        // row's projected column is read as a long.
        queryRows(databaseTable, projection, selection, selectionArgs, cursor -> {
            long id = databaseTable.getLong(projection, cursor);
            ids.add(id);
            return Unit.INSTANCE;
        });
        return ids;
    }

    @Override
    public <T> List<T> getByColumns(DatabaseTable<T> databaseTable, List<String> columnNames,
            List<String> columnValues) {
        final List allRows = new ArrayList();
        Uri uri = sdkProviderUris.getUri(databaseTable);
        // Names [type, type] with values [a, b] give "type = ? OR type = ?" bound to a and b;
        // empty lists give a null selection, which matches every row.
        String selection = buildWhereClause(columnNames, columnValues);
        ArrayList<String> stringArrayListOfColumnValues = new ArrayList();
        stringArrayListOfColumnValues.addAll(columnValues);
        String[] stringArrayOfColumnValues = stringArrayListOfColumnValues
                .toArray(new String[stringArrayListOfColumnValues.size()]);
        String sortOrder = "id";
        // allRows is handed to RowQueryTransaction with the built query, sorted by id, and
        // returned after the transaction; on failure it is returned as it stood.
        executeTransaction(contentResolver, uri, new RowQueryTransaction(uri, null,
                selection, stringArrayOfColumnValues, sortOrder, databaseTable, allRows));
        return allRows;
    }

    @Override
    public long insert(DatabaseTable<?> databaseTable, ContentValues contentValues) {
        Uri uri = sdkProviderUris.getUri(databaseTable);
        Uri insertedUri = executeTransaction(contentResolver, uri, contentProvider -> {
            try {
                if (contentProvider != null) {
                    return contentProvider.insert(uri, contentValues);
                } else {
                    return null;
                }
            } catch (RemoteException e) {
                throw rethrow(e);
            }
        });
        // The result is a flag, not a row id: 1 when the provider returned a Uri for the new row,
        // 0 for no client, a null Uri or a failure.
        return insertedUri != null ? 1 : 0;
    }

    @Override
    public long update(DatabaseTable<?> databaseTable, ContentValues contentValues, long id) {
        Uri uri = sdkProviderUris.getUri(databaseTable);
        String[] idArgs = {String.valueOf(id)};
        Long updatedRows = executeTransaction(contentResolver, uri, contentProvider -> {
            try {
                if (contentProvider != null) {
                    // The int row count is widened to long to fit the Long result.
                    return (long) contentProvider.update(uri, contentValues, "id=?", idArgs);
                } else {
                    return 0L;
                }
            } catch (RemoteException e) {
                throw rethrow(e);
            }
        });
        return updatedRows != null ? updatedRows : 0;
    }

    // Runs the transaction on a freshly acquired client and frees it with close() where
    // supported, release() otherwise, also when it fails. Any failure is reported and yields null.
    @SuppressLint("NewApi")
    public final <T> T executeTransaction(
            ContentResolver cr,
            Uri contentUri,
            Function1<? super ContentProviderClient, ? extends T> transaction) {
        ContentProviderClient contentProvider = null;
        try {
            contentProvider =
                    cr.acquireContentProviderClient(contentUri);
            // A null client is passed to the transaction, which picks the result for that case;
            // only Exceptions are caught, so Errors still propagate after the client is freed.
            return transaction.invoke(contentProvider);
        } catch (Exception e) {
            crashReporter.report(
                    "Exception when executing transaction in ContentProviderDataBaseSource", e);
            return null;
        } finally {
            // The NewApi lint suppression covers close(), which this run-time check keeps off
            // devices that lack it.
            if (deviceSdk.isCloseSupported()) {
                if (contentProvider != null) {
                    contentProvider.close();
                }
            } else {
                if (contentProvider != null) {
                    contentProvider.release();
                }
            }
        }
    }

    // String values become "?" placeholders bound as arguments, others are written as they are.
    public final String buildInClause(String columnName, List<?> collection) {
        String prefix = columnName + " IN (";
        String postfix = ")";
        // Only the first element's type picks the form, so a list is treated as all strings or
        // none; limit -1 means no truncation, so "..." is never written, and a non-string list
        // such as [42] gives "id IN (42)".
        return (collection.get(0) instanceof String
                ? CollectionsKt.joinToString(collection, ", ", prefix, postfix,
                -1, "...", item -> "?")
                : CollectionsKt.joinToString(collection, ", ", prefix, postfix,
                        -1, "...", null));
    }

    public final String buildWhereClause(List<String> columnNames, List<String> columnValues) {
        // Either list being empty yields null, meaning no filter; the values never enter the
        // clause, only the names, one "?" each.
        if (!columnNames.isEmpty() && !columnValues.isEmpty()) {
            int index;
            boolean isAndClause;
            index = 0;
            // Different columns are joined with AND, repeats of a single column with OR.
            if (columnNames.isEmpty()) {
                isAndClause = true;
            } else {
                isAndClause = false;
                // Scans for any name unlike the first; one differing name makes every separator
                // AND.
                for (String columnName : columnNames) {
                    if (!Intrinsics.areEqual(CollectionsKt.first(columnNames), columnName)) {
                        isAndClause = true;
                        break;
                    }
                }
            }
            StringBuilder whereClauseBuilder = new StringBuilder();
            // Separators go only between terms: [a, a, b] gives "a = ? AND a = ? AND b = ?", and
            // [a, a] gives "a = ? OR a = ?".
            for (String columnName : columnNames) {
                whereClauseBuilder.append(columnName + " = ?");
                if (index < columnNames.size() - 1) {
                    if (isAndClause) {
                        whereClauseBuilder.append(" AND ");
                    } else {
                        whereClauseBuilder.append(" OR ");
                    }
                }
                index++;
            }
            return whereClauseBuilder.toString();
        } else {
            return null;
        }

    }

    public final List<Long> queryRows(DatabaseTable<?> databaseTable, String columnName,
            List<String> selection, List<String> selectionArgs,
            Function1<? super Cursor, Unit> rowConsumer) {
        final List ids = new ArrayList();
        Uri uri = sdkProviderUris.getUri(databaseTable);
        // The single projected column carries a DISTINCT prefix, e.g. "DISTINCT id", so repeated
        // values are asked for once.
        List<String> listOfColumns = CollectionsKt.listOf("DISTINCT " + columnName);
        ArrayList<String> stringArrayListOfColumn = new ArrayList();
        stringArrayListOfColumn.addAll(listOfColumns);
        String[] columnArray = stringArrayListOfColumn
                .toArray(new String[stringArrayListOfColumn.size()]);
        // Names and values pair by position; the values array binds to the "?" terms in that
        // order.
        String selectionClause = buildWhereClause(selection, selectionArgs);
        ArrayList<String> stringArrayListOfArgs = new ArrayList();
        stringArrayListOfArgs.addAll(selectionArgs);
        String[] selectionArgsArray = stringArrayListOfArgs
                .toArray(new String[stringArrayListOfArgs.size()]);
        executeTransaction(contentResolver, uri, contentProvider -> {
            try {
                if (contentProvider != null) {
                    Cursor cursor = contentProvider
                            .query(uri, columnArray, selectionClause, selectionArgsArray, "id");
                    if (cursor != null) {
                        Throwable th = null;
                        try {
                            // rowConsumer runs once per row in id order; an empty cursor calls it
                            // zero times.
                            if (cursor.moveToFirst()) {
                                do {
                                    rowConsumer.invoke(cursor);
                                } while (cursor.moveToNext());
                            }
                            return Unit.INSTANCE;
                        } catch (Throwable t) {
                            th = t;
                            throw t;
                        } finally {
                            // The cursor closes here, inside the transaction, before
                            // executeTransaction frees the client.
                            CloseableKt.closeFinally(cursor, th);
                        }
                    } else {
                        return null;
                    }
                }
                return null;
            } catch (RemoteException e) {
                throw rethrow(e);
            }
        });
        // Results reach callers only through rowConsumer; getColumnValues and getIds gather into
        // their own lists and ignore this return value.
        return ids;
    }

    // Lets a checked provider exception leave a Function1 so executeTransaction can report it.
    @SuppressWarnings("unchecked")
    private static <E extends Throwable> RuntimeException rethrow(Throwable thrown) throws E {
        // The cast to E is erased at run time, so the RemoteException is thrown unchanged; the
        // RuntimeException return type only lets callers write throw rethrow(e).
        throw (E) thrown;
    }
}
