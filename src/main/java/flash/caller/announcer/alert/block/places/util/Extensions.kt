/*
 * Small extension helpers for hiding the soft keyboard and converting sizes to pixels, either from
 * dp or from a fraction of the screen height. Each hideKeyboard variant ends at
 * InputMethodManager.hideSoftInputFromWindow with the window token of some view.
 */
package flash.caller.announcer.alert.block.places.util

import android.app.Activity
import android.content.Context
import android.content.res.Resources
import android.util.DisplayMetrics
import android.util.TypedValue
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager

import androidx.fragment.app.Fragment

fun View.hideKeyboard() {
    val imm = context.getSystemService(Activity.INPUT_METHOD_SERVICE) as InputMethodManager
    imm.hideSoftInputFromWindow(windowToken, 0)
}

/**
 * Multiplies the display height in pixels by value, so 0.5 on a 2000-pixel-tall display gives
 * 1000f. If windowManager is null, the metrics stay zero and the result is 0.
 */
fun Activity.ratioHeight(value: Float): Float {
    val displayMetrics = DisplayMetrics()
    windowManager?.defaultDisplay?.getMetrics(displayMetrics)
    return displayMetrics.heightPixels * value
}

/**
 * Scales by screen density, so 16f at density 2.0 gives 32f.
 */
fun Float.dpToPx(resources: Resources) =
    TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, this, resources.displayMetrics)


fun Fragment.hideKeyboard() {
    view?.let { activity?.hideKeyboard(it) }
}

fun Context.ratioHeight(value: Float): Float {

    val resolution = DisplayMetrics()
    (getSystemService(Context.WINDOW_SERVICE) as WindowManager?)?.defaultDisplay?.getMetrics(
        resolution
    )
    return resolution.heightPixels * value
}

fun Activity.hideKeyboard() {
    // With nothing focused, a new unattached View is used instead, and its windowToken is null.
    hideKeyboard(currentFocus ?: View(this))
}

fun Context.hideKeyboard(view: View) {
    val imm = getSystemService(Activity.INPUT_METHOD_SERVICE) as InputMethodManager
    imm.hideSoftInputFromWindow(view.windowToken, 0)
}
