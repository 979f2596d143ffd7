/*
 * Checks that a custom ad report given to APIClient.saveAndSend is posted exactly once to a local
 * ReportingServer and is afterwards neither waiting to be sent nor in dispatch.
 */
package com.calldorado;

import android.content.Context;
import android.os.Looper;

import com.calldorado.network.APIClient;
import com.calldorado.network.Ad;
import com.calldorado.network.CustomAdReporting;
import com.calldorado.network.ReportingServer;
import com.calldorado.network.SendStatus;
import com.calldorado.network.db.CustomReportingUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ReportUploadTest {

    @Test
    public void reportIsSavedThenPostedAndDropped() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        // The server's URL reaches the client through the cdo.reporting.url property, which the
        // finally block clears so that later tests in the same JVM don't see it.
        try (ReportingServer server = new ReportingServer(0)) {
            System.setProperty("cdo.reporting.url", server.getUrl());
            Ad ad = new Ad("mopub_open_bidding", "ad_requested", null, null, "unit-1", 7);
            APIClient.saveAndSend(ctx, new CustomAdReporting("clid-1", "6.0", "1.422", ad, 238, "app-1"));
            // Polls up to 250 rounds, idling the main looper and sleeping 20 ms each round (about
            // 5 seconds), until no report is left in dispatch.
            for (int i = 0; i < 250 && !CustomReportingUtils.query(ctx, SendStatus.IN_DISPATCH).isEmpty(); i++) {
                Shadows.shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }
            assertEquals(1, server.getReceived().size());
            // The posted body is the failure message, so a failing assert shows what was sent.
            assertTrue(server.getReceived().get(0), server.getReceived().get(0).contains("\"ad-unit-id\":\"unit-1\""));
            assertTrue(CustomReportingUtils.getReportsToSend(ctx).isEmpty());
            assertTrue(CustomReportingUtils.query(ctx, SendStatus.IN_DISPATCH).isEmpty());
        } finally {
            System.clearProperty("cdo.reporting.url");
        }
    }
}
