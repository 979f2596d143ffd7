/*
 * Sends an action to EndlessService as an intent whose action is the Actions name. From API 26 it
 * uses startForegroundService and below that startService. The file also checks the coarse
 * location, contacts and phone state permissions. The Activity version skips STOP when the service
 * is already stopped; the Context version sends every action.
 */
package flash.caller.announcer.alert.block.extensions

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import androidx.core.content.ContextCompat
import flash.caller.announcer.alert.block.Actions
import flash.caller.announcer.alert.block.EndlessService
import flash.caller.announcer.alert.block.ServiceState
import flash.caller.announcer.alert.block.getServiceState

fun Activity.actionOnService(action: Actions) {
    // A stopped service is not started only to receive STOP.
    if (getServiceState(this) == ServiceState.STOPPED && action == Actions.STOP) return
    Intent(this, EndlessService::class.java).also {
        it.action = action.name
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            log("Starting the service in >=26 Mode")
            startForegroundService(it)
            // Because also is inline, this return leaves actionOnService itself, so startService
            // does not run as well.
            return
        }
        log("Starting the service in < 26 Mode")
        startService(it)
    }
}


fun Context.actionOnServiceContext(action: Actions) {
    Intent(this, EndlessService::class.java).also {
        it.action = action.name
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            log("Starting the service in >=26 Mode")
            startForegroundService(it)
            // Also returns from the enclosing function, so startService does not run as well.
            return
        }
        log("Starting the service in < 26 Mode")
        startService(it)
    }
}

/**
 * Only the coarse permission is checked; true means it is granted.
 */
fun Activity.isLocationGranted() = ContextCompat.checkSelfPermission(
    this,
    Manifest.permission.ACCESS_COARSE_LOCATION
) == PackageManager.PERMISSION_GRANTED

fun Activity.isReadContactsGranted() = ContextCompat.checkSelfPermission(
    this,
    Manifest.permission.READ_CONTACTS
) == PackageManager.PERMISSION_GRANTED

fun Activity.isReadPhoneStateGranted() = ContextCompat.checkSelfPermission(
    this,
    Manifest.permission.READ_PHONE_STATE
) == PackageManager.PERMISSION_GRANTED
