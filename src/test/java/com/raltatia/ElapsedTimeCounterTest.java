/*
 * Checks that the counter measures wall-clock time from the clock state's start. With the start
 * set 1500 ms back, the result must be at least 1500, and it must stay under 3000, which leaves
 * slack for slow runs.
 */
package com.raltatia;

import static org.junit.Assert.assertTrue;

import android.os.Handler;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ElapsedTimeCounterTest {

    @Test
    public void elapsedIsWallClockSinceStart() {
        ClockState clock = new ClockState();
        clock.startTimeMillis = System.currentTimeMillis() - 1500;
        long elapsed = new ElapsedTimeCounter(new Scheduler(new Handler(Looper.getMainLooper())), clock)
                .elapsedMillis();
        assertTrue(String.valueOf(elapsed), elapsed >= 1500 && elapsed < 3000);
    }
}
