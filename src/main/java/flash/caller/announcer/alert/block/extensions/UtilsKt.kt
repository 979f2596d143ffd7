package flash.caller.announcer.alert.block.extensions

import android.util.Log

fun log(message : String) {
    Log.d("ENDLESS-SERVICE", message)
}
