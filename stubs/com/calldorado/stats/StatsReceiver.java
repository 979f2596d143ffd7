// Stand-in for the caller-ID SDK's stat entry point com.calldorado.stats.StatsReceiver: each event goes to
// StatsCommunicationService, which queues it for StatsCommunicationWorker on WorkManager.
package com.calldorado.stats;

import android.content.Context;
import android.content.Intent;

/**
 * Drops calls with a null context or event. Otherwise it wraps the event in an Intent, adding the
 * extra only when it is non-null, and hands it to StatsCommunicationService with the application
 * context.
 */
public class StatsReceiver {
    public static final String EXTRA_EVENT = "com.calldorado.stats.receiver.extra.event_string";
    public static final String EXTRA_EXTRA = "com.calldorado.stats.receiver.extra.event_extra";

    public static void sendEvent(Context context, String event, String extra) {
        if (context == null || event == null) return;
        Intent intent = new Intent();
        intent.putExtra(EXTRA_EVENT, event);
        if (extra != null) intent.putExtra(EXTRA_EXTRA, extra);
        StatsCommunicationService.insertStatEvent(context.getApplicationContext(), intent);
    }

    public static void broadcastStats(Context context, String event) {
        sendEvent(context, event, null);
    }

    public static void onAftercallStarted(Context context) {
        sendEvent(context, "aftercall_started", null);
    }

    public static void onAftercallSkipped(Context context) {
        sendEvent(context, "aftercall_skipped", null);
    }
}
