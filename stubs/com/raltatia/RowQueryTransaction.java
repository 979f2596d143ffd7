// Stand-in for the data-collection SDK's row query, written from ContentProviderDataBaseSource.getByColumns: queries
// through the client and adds each row, read by the table, to the given list.
package com.raltatia;

import android.content.ContentProviderClient;
import android.database.Cursor;
import android.net.Uri;
import android.os.RemoteException;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public class RowQueryTransaction<T> implements Function1<ContentProviderClient, Unit> {
    private final Uri uri;
    private final String[] projection;
    private final String selection;
    private final String[] selectionArgs;
    private final String sortOrder;
    private final DatabaseTable<T> table;
    private final List<T> out;

    public RowQueryTransaction(Uri uri, String[] projection, String selection, String[] selectionArgs,
            String sortOrder, DatabaseTable<T> table, List<T> out) {
        this.uri = uri;
        this.projection = projection;
        this.selection = selection;
        this.selectionArgs = selectionArgs;
        this.sortOrder = sortOrder;
        this.table = table;
        this.out = out;
    }

    @Override
    public Unit invoke(ContentProviderClient client) {
        if (client == null) return Unit.INSTANCE;
        try (Cursor cursor = client.query(uri, projection, selection, selectionArgs, sortOrder)) {
            while (cursor != null && cursor.moveToNext()) {
                out.add(table.fromCursor(cursor));
            }
        } catch (RemoteException e) {
            throw new IllegalStateException(e);
        }
        return Unit.INSTANCE;
    }
}
