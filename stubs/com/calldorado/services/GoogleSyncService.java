// Stand-in for the caller-ID SDK's com.calldorado.services.GoogleSyncService: a started service with nothing to sync
// here; it stops itself.
package com.calldorado.services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class GoogleSyncService extends Service {
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
