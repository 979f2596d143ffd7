/*
 * Shows dialog_rate_us and, through its rating bar's listener, records the rated flag and then
 * dismisses itself.
 */
package flash.caller.announcer.alert.block.rating

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.widget.RatingBar

import flash.caller.announcer.alert.block.R
import flash.caller.announcer.alert.block.SharedPreference

/**
 * The rate-us dialog: a rating from the user marks them as rated (SharedPreference "rated"), so it isn't shown again.
 */
class RateUsCustomDialog(context: Context) : Dialog(context) {

    /**
     * Starts as the dialog's own context; the rated flag is written through whichever context was
     * set last.
     */
    private var rateSharedPreferenceContext: Context = context

    fun setRateSharedPreferenceContext(context: Context) {
        rateSharedPreferenceContext = context
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_rate_us)
        // Only user input above zero counts, so a programmatic change or a zero rating leaves the
        // flag unset and the dialog open.
        findViewById<RatingBar>(R.id.rate_us_rating_bar)!!.setOnRatingBarChangeListener { _, rating, fromUser ->
            if (fromUser && rating > 0) {
                SharedPreference.setUserRated(rateSharedPreferenceContext, true)
                dismiss()
            }
        }
    }
}
