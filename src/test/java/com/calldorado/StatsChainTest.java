/*
 * Sends one stat through Calldorado.m and polls the StatsCommunicationWorker store until an entry
 * with the event id app_enter is pending.
 */
package com.calldorado;

import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.calldorado.stats.StatModel;
import com.calldorado.stats.StatsCommunicationWorker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** The app's stat, as MainScreen sends it, goes through the SDK to the stats worker that WorkManager runs. */
@RunWith(RobolectricTestRunner.class)
public class StatsChainTest {

    @Test
    public void appStatReachesTheStatsStore() throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        Calldorado.m(app, "app_enter");
        boolean stored = false;
        // Up to 100 rounds with a 100 ms sleep between them give the background work about 10
        // seconds; the |= keeps a match once it is found.
        for (int i = 0; i < 100 && !stored; i++) {
            ShadowLooper.idleMainLooper();
            for (StatModel stat : StatsCommunicationWorker.Store.get(app).pending()) {
                stored |= stat.getEventId().equals("app_enter");
            }
            if (!stored) Thread.sleep(100);
        }
        assertTrue(stored);
    }
}
