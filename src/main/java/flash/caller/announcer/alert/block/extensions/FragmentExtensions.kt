/*
 * Checks, from a fragment, whether the contacts, call log and phone state permissions are granted.
 * Each check uses requireActivity, so it throws when the fragment is not attached to an activity.
 */
package flash.caller.announcer.alert.block.extensions

import android.Manifest
import android.content.pm.PackageManager
import androidx.fragment.app.Fragment
import androidx.core.content.ContextCompat

fun Fragment.isReadContactsGranted() = ContextCompat.checkSelfPermission(
    requireActivity(),
    Manifest.permission.READ_CONTACTS
) == PackageManager.PERMISSION_GRANTED

fun Fragment.isReadCallLogGranted() = ContextCompat.checkSelfPermission(
    requireActivity(),
    Manifest.permission.READ_CALL_LOG
) == PackageManager.PERMISSION_GRANTED

fun Fragment.isReadPhoneStateGranted() = ContextCompat.checkSelfPermission(
    requireActivity(),
    Manifest.permission.READ_PHONE_STATE
) == PackageManager.PERMISSION_GRANTED
