/*
 * Shows a dialog explaining why background location is needed. The positive button requests
 * ACCESS_BACKGROUND_LOCATION again when the system still offers a rationale. Otherwise it opens
 * this app's settings page, where the user can grant the permission by hand. The negative button
 * only shows a toast.
 */
package flash.caller.announcer.alert.block.places.util

import android.Manifest.permission.ACCESS_BACKGROUND_LOCATION
import android.app.Activity
import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import android.widget.Toast

import flash.caller.announcer.alert.block.R

object RationalDialog {
    fun showRationaleDialog(activity: Activity, title: String?, message: String?) {
        val builder = AlertDialog.Builder(activity)
        builder.setTitle(title)
            .setMessage(message)
            .setPositiveButton(R.string.gotosettings) { dialogInterface, _->


                if(activity.shouldShowRequestPermissionRationale(ACCESS_BACKGROUND_LOCATION)){
                    // The outcome arrives in the activity's onRequestPermissionsResult with
                    // request code 2000.
                    activity.requestPermissions(arrayOf(ACCESS_BACKGROUND_LOCATION), 2000)
                }else{
                    // When no rationale is offered, an in-app request may not be shown at all, so
                    // the app details settings page is used instead.
                    val intent = Intent(
                        Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                        Uri.fromParts(
                            "package",
                            activity.packageName,
                            null
                        )
                    )
                    activity.startActivity(intent)
                }
            }
            .setNegativeButton(R.string.cancel, DialogInterface.OnClickListener { dialog, which ->
                Toast.makeText(activity, activity.getString(R.string.should_accept_permission), Toast.LENGTH_SHORT).show()
            })
        builder.create().show()
    }
}
