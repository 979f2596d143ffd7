/*
 * Runs a database source against the SDK's content provider, using a small table whose rows read
 * back as name@time. One test walks through insert, id listing, lookup, distinct column values,
 * update, column match, delete by column, trim by time, delete by id and delete all, checking each
 * returned count. The other checks that failures come back as a count of zero and reach the crash
 * reporter.
 */
package com.raltatia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ContentProviderDataBaseSourceTest {

    static class Table extends DatabaseTable<String> {
        Table(String name) {
            super(name);
        }

        @Override
        public String fromCursor(Cursor cursor) {
            // Joining both columns makes each assert check a whole row; for example, name a with
            // time 100 reads as a@100.
            return getString("name", cursor) + "@" + getLong("time_in_millis", cursor);
        }
    }

    private final Context context = RuntimeEnvironment.getApplication();
    private final CrashReporter crashReporter = new CrashReporter();
    private final ContentProviderDataBaseSource source = new ContentProviderDataBaseSource(
            context.getContentResolver(), new SdkProviderUris(context), new DeviceSdk(), crashReporter);
    private final Table table = new Table("records");

    private static ContentValues row(String name, long time) {
        ContentValues values = new ContentValues();
        values.put("name", name);
        values.put("time_in_millis", time);
        return values;
    }

    @Test
    public void rowsGoThroughTheSdkProvider() {
        assertEquals(1, source.insert(table, row("a", 100)));
        assertEquals(1, source.insert(table, row("o'hara", 200)));
        assertEquals(1, source.insert(table, row("a", 300)));
        // Empty column and value lists select all three rows. The ids come back in insertion
        // order, so index 1 is the o'hara row.
        List<Long> ids = source.getIds(table, "id", Collections.emptyList(), Collections.emptyList());
        assertEquals(3, ids.size());

        assertEquals("o'hara@200", source.findById(table, ids.get(1)));
        // Three rows give only two values, because the duplicate a appears once.
        assertEquals(Arrays.asList("a", "o'hara"), source.getColumnValues(table, "name"));
        assertEquals(1, source.update(table, row("b", 300), ids.get(2)));
        assertEquals(Collections.singletonList("b@300"),
                source.getByColumns(table, Collections.singletonList("name"), Collections.singletonList("b")));

        // A value with an apostrophe matches its own row only.
        assertEquals(1, source.deleteByColumn(table, "name", Collections.singletonList("o'hara")));
        // time_in_millis < 300 leaves the row stamped 300.
        assertEquals(1, source.trimOlderThan(table, 300));
        // After the trim only b@300 remains: a@100 was trimmed, and the o'hara row was already
        // deleted.
        assertEquals(Collections.singletonList("b@300"),
                source.getByColumns(table, Collections.emptyList(), Collections.emptyList()));
        assertEquals(1, source.deleteById(table, Collections.singletonList(ids.get(2))));
        assertNull(source.findById(table, ids.get(2)));

        source.insert(table, row("c", 400));
        assertEquals(1, source.deleteAll(table));
        // An empty id list deletes nothing and returns 0 rather than failing.
        assertEquals(0, source.deleteById(table, Collections.emptyList()));
    }

    @Test
    public void failedInsertIsReportedAndCountsNothing() {
        // A table name containing a space makes the insert fail, so the count is 0 and the
        // exception lands in crashReporter.
        assertEquals(0, source.insert(new Table("bad name"), row("x", 1)));
        assertNotNull(crashReporter.lastException);
        // Updating a table that does not exist also returns 0.
        assertEquals(0, source.update(new Table("missing"), row("x", 1), 1));
    }
}
