/*
 * A foreground service driven by intents whose action is the name of an Actions value. onCreate
 * builds the notification, creating a high-importance channel on Android 8 and later, and enters
 * the foreground before any command is handled. START begins the shared CallHelper once. STOP
 * leaves the foreground, stops the service and stops the helper. Each change is also recorded
 * through setServiceState, and every command returns START_NOT_STICKY.
 */
package flash.caller.announcer.alert.block

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.IBinder

import flash.caller.announcer.alert.block.extensions.log

class EndlessService : Service() {

    override fun onBind(intent: Intent): IBinder? {
        log("Some component want to bind with the service")
        // We don't provide binding, so return null
        return null
    }

    override fun onCreate() {
        super.onCreate()
        log("The service has been created".toUpperCase())
        val notification = createNotification()
        // Runs once per instance, so even an instance created by a STOP intent shows notification
        // 1 until stopService removes it.
        startForeground(1, notification)
    }

    override fun onDestroy() {
        super.onDestroy()
        log("The service has been destroyed".toUpperCase())
        CallHelper.getInstance(this).stop()
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        log("onStartCommand executed with startId: $startId")
        // A null intent is only logged, so neither the helper nor the recorded state changes.
        if (intent != null) {
            val action = intent.action
            log("using an intent with action $action")
            when (action) {
                // Matching on Actions names means any other action string, or none, falls through
                // to the log branch.
                Actions.START.name -> startService()
                Actions.STOP.name -> stopService()
                else -> log("This should never happen. No action in the received intent")
            }
        } else {
            log(
                "with a null intent. It has been probably restarted by the system."
            )
        }

        return START_NOT_STICKY
    }

    private fun startService() {
        // A repeated START is ignored, so CallHelper.start runs once per instance until a STOP
        // resets the flag.
        if (isServiceStarted) return
        log("Starting the foreground service task")

        isServiceStarted = true
        setServiceState(this, ServiceState.STARTED)
        CallHelper.getInstance(this).start()
    }

    /**
     * Has no guard. A STOP with nothing started still stops the helper, and the onDestroy that
     * follows stopSelf calls stop on it again.
     */
    private fun stopService() {
        log("Stopping the foreground service")
        stopForeground(true)
        stopSelf()
        isServiceStarted = false
        setServiceState(this, ServiceState.STOPPED)
        CallHelper.getInstance(this).stop()
    }

    private fun createNotification(): Notification {
        val notificationChannelId = "flash.caller.announcer.alert.block"

        // depending on the Android API that we're dealing with we will have
        // to use a specific method to create the notification
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val notificationManager =
                getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            // The channel must exist before a builder uses its id on Android 8 and later.
            val channel = NotificationChannel(
                notificationChannelId,
                "Call Announcer Service notifications channel",
                NotificationManager.IMPORTANCE_HIGH
            ).let {
                it.setDescription("Call Announcer Service channel")
                it.enableLights(true)
                it.setLightColor(Color.RED)
                it.enableVibration(true)
                it.setVibrationPattern(longArrayOf(100, 200, 300))
                it
            }

            notificationManager.createNotificationChannel(channel)
        }


        val notificationIntent = Intent(this, MainScreen::class.java)

        val pendingIntent = PendingIntent.getActivity(this,
            0, notificationIntent, 0)

        // Below Android 8 there are no channels, so the builder uses the channel-less constructor.
        val builder: Notification.Builder =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                Notification.Builder(
                    this,
                    notificationChannelId
                )
            } else {
                Notification.Builder(this)
            }

        return builder
            .setContentTitle(getString(R.string.not_title))
            .setContentText(getString(R.string.not_text))
            .setContentIntent(pendingIntent)
            .setSmallIcon(R.mipmap.ic_launcher)
            .setTicker(getString(R.string.not_ticker_text))
            .setPriority(Notification.PRIORITY_HIGH) // for under android 26 compatibility
            .build()
    }

    /**
     * Per instance, so a newly created service always begins as not started.
     */
    private var isServiceStarted = false


}
