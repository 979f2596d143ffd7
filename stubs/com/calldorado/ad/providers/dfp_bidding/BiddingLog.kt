// Stand-in for the caller-ID SDK's bidding log com.calldorado.ad.providers.dfp_bidding.logBidding: each bidding step of an
// ad loader goes to the SDK's log.
package com.calldorado.ad.providers.dfp_bidding

import android.content.Context
import com.calldorado.log.CLog

fun logBidding(context: Context, message: String) {
    CLog.debug("Bidding", context.packageName + ": " + message)
}
