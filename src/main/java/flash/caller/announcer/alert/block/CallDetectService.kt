/*
 * A started, unbound service that moves itself to the foreground with a notification that opens
 * MainScreen, then starts the shared CallHelper. Each start command rebuilds the notification and
 * calls start on the helper again. onDestroy stops the helper. START_NOT_STICKY tells the system
 * not to recreate the service on its own after killing it.
 */
package flash.caller.announcer.alert.block

import android.app.PendingIntent
import android.app.Service
import android.content.Intent
import android.os.IBinder
import android.util.Log

import androidx.core.app.NotificationCompat

class CallDetectService : Service() {

    companion object {
        /**
         * Passed to the builder; this class does not create a channel with this id.
         */
        private const val CHANNEL_ID = "FabApplication"
    }

    override fun onDestroy() {
        CallHelper.getInstance(this).stop()
        super.onDestroy()
    }

    override fun onBind(intent: Intent): IBinder? {
        return null
    }

    override fun onStartCommand(intent: Intent, flags: Int, startId: Int): Int {

        Log.d("fab", "isService started true")

        val notificationIntent = Intent(this, MainScreen::class.java)
        val pendingIntent = PendingIntent.getActivity(this, 0, notificationIntent, 0)

        val notificationBuilder = NotificationCompat.Builder(this, CHANNEL_ID)
        notificationBuilder.setContentTitle(getString(R.string.not_title))
        notificationBuilder.setContentText(getString(R.string.not_text));
        notificationBuilder.setSmallIcon(R.mipmap.ic_launcher)
        notificationBuilder.setContentIntent(pendingIntent)
        val notification  = notificationBuilder.build()

        // Entering the foreground comes before the helper starts. Id 1000 identifies this
        // notification, so later commands replace it rather than adding another.
        startForeground(1000, notification)

        CallHelper.getInstance(this).start()

        return START_NOT_STICKY
    }

}
