/*
 * Runs the block-list calls on the Calldorado class with the application context under
 * Robolectric. Stored entries are checked in their prefix;number;name form, and an entry must
 * still be listed after the BlockDbHandler singleton is closed.
 */
package com.calldorado;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import com.calldorado.blocking.BlockDbHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class BlockListTest {

    @Test
    public void addListSplitAndRemoveAsTheAppCallsThem() {
        Context ctx = RuntimeEnvironment.getApplication();
        String[] parts = Calldorado.j(ctx, "+45 12 34 56 78");
        assertArrayEquals(new String[]{"12345678", "+45"}, parts);
        // Text with no digits must come back as two empty strings, not as null.
        assertArrayEquals(new String[]{"", ""}, Calldorado.j(ctx, "no number"));

        Calldorado.c(ctx, parts[1], parts[0], "Spam Inc");
        // The same entry is added twice but must be listed once, and an entry without a name is
        // listed with the text null.
        Calldorado.c(ctx, parts[1], parts[0], "Spam Inc");
        Calldorado.d(ctx, "+45", "7070");
        assertEquals(Arrays.asList("+45;12345678;Spam Inc", "+45;7070;null"), Calldorado.i(ctx));

        // Both kinds are removed through e, also the prefix entry stored with another type.
        Calldorado.e(ctx, "+45", "7070");
        Calldorado.e(ctx, parts[1], parts[0]);
        assertTrue(Calldorado.i(ctx).isEmpty());
    }

    @Test
    public void entriesAreKeptInTheDatabase() {
        Context ctx = RuntimeEnvironment.getApplication();
        Calldorado.c(ctx, "+1", "5551234", null);
        // The entry must still be listed after the handler is closed.
        BlockDbHandler.getInstance(ctx).close();
        assertEquals(Arrays.asList("+1;5551234;null"), Calldorado.i(ctx));
    }
}
