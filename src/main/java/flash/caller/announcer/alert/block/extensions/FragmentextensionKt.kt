package flash.caller.announcer.alert.block.extensions

import android.Manifest
import android.content.pm.PackageManager
import androidx.fragment.app.Fragment
import e.i.j.a

fun Fragment.isCameraGranted() = a.a(
    requireContext(),
    Manifest.permission.CAMERA
) == PackageManager.PERMISSION_GRANTED
