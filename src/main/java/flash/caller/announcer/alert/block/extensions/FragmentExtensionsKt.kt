package flash.caller.announcer.alert.block.extensions

import android.Manifest
import android.content.pm.PackageManager
import androidx.fragment.app.Fragment
import e.i.j.a

fun Fragment.isReadContactsGranted() = a.a(
    requireActivity(),
    Manifest.permission.READ_CONTACTS
) == PackageManager.PERMISSION_GRANTED

fun Fragment.isReadCallLogGranted() = a.a(
    requireActivity(),
    Manifest.permission.READ_CALL_LOG
) == PackageManager.PERMISSION_GRANTED

fun Fragment.isReadPhoneStateGranted() = a.a(
    requireActivity(),
    Manifest.permission.READ_PHONE_STATE
) == PackageManager.PERMISSION_GRANTED
