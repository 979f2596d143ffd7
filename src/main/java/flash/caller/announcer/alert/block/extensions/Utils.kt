package flash.caller.announcer.alert.block.extensions

import android.content.res.Resources
import android.graphics.Rect
import android.util.Log

fun log(message : String) {
    Log.d("ENDLESS-SERVICE", message)
}

@JvmName("logString")
fun String.log() = log(this)

/** The whole screen in pixels; needs no context, so a field initialiser may call it. */
fun getScreenRectPx(): Rect = Resources.getSystem().displayMetrics.let { Rect(0, 0, it.widthPixels, it.heightPixels) }
