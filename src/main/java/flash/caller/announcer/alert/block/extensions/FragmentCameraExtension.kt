/*
 * Tells whether the camera permission is granted; requireContext throws if the fragment is not
 * attached.
 */
package flash.caller.announcer.alert.block.extensions

import android.Manifest
import android.content.pm.PackageManager
import androidx.fragment.app.Fragment
import androidx.core.content.ContextCompat

fun Fragment.isCameraGranted() = ContextCompat.checkSelfPermission(
    requireContext(),
    Manifest.permission.CAMERA
) == PackageManager.PERMISSION_GRANTED
