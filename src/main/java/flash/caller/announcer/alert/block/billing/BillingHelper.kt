/*
 * Wraps a Play Billing client for the single in-app product "buy_ads_free" and tracks whether it
 * is owned. setupBillingClient connects asynchronously and, on success, loads that product's
 * SkuDetails, which launchBillingFlow needs before it does anything. Results of a purchase flow
 * arrive in onPurchasesUpdated, while isPurchasedone queries purchases already held. Both push the
 * owned state to the BuyAdInterface callback, the isPurchasedObservable LiveData and the
 * "purchased" preference, which isPurchased reads back.
 */
package flash.caller.announcer.alert.block.billing

import android.app.Activity
import android.content.SharedPreferences
import android.os.Handler
import android.os.Looper
import android.util.Log
import androidx.lifecycle.MutableLiveData
import androidx.preference.PreferenceManager
import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.AcknowledgePurchaseResponseListener
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.SkuDetails
import com.android.billingclient.api.SkuDetailsParams
import com.android.billingclient.api.SkuDetailsResponseListener
import com.calldorado.Calldorado

class BillingHelper(
    private val activity: Activity,
    private val buyAdsInterface: BuyAdInterface
) : PurchasesUpdatedListener, AcknowledgePurchaseResponseListener {

    /**
     * Built once in init with this object as the purchases listener, so every flow result comes
     * back to onPurchasesUpdated.
     */
    private var billingClient: BillingClient
    private val skuList: List<String>

    /**
     * Stays null until loadAllSKUs gets an OK answer containing the product; while null,
     * launchBillingFlow is a no-op.
     */
    private var skuDetails: SkuDetails? = null

    val prefs: SharedPreferences

    /**
     * Starts false and is only written by isPurchasedone and by a PURCHASED entry in
     * onPurchasesUpdated.
     */
    val isPurchasedObservable = MutableLiveData(false)

    init {
        billingClient = BillingClient.newBuilder(activity)
            .enablePendingPurchases()
            .setListener(this)
            .build()

        skuList = listOf("buy_ads_free")
        prefs = PreferenceManager.getDefaultSharedPreferences(activity)
    }

    /**
     * Queries only when the client is connected, otherwise it just logs; if several entries
     * matched, the last one would win.
     */
    private fun loadAllSKUs() = if (billingClient.isReady) {
        val params = SkuDetailsParams.newBuilder()
            .setSkusList(skuList)
            .setType(BillingClient.SkuType.INAPP)
            .build()

        billingClient.querySkuDetailsAsync(params,
            SkuDetailsResponseListener { billingResult, skuDetailsList ->
                if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                    // The list is asserted non-null on an OK response, so a null list would throw
                    // here.
                    skuDetailsList!!.forEach { skuDetails ->
                        if (skuDetails.sku == "buy_ads_free") {
                            this.skuDetails = skuDetails
                            Log.d("SKU", "sku : $skuDetails")
                        }
                    }
                }
            })
    } else {
        Log.d("error", "Billing Client not ready")
    }

    /**
     Acknowledges the purchase with the given token.
     @param token the purchase token to acknowledge.
     */
    private fun acknowledgePurchase(token: String) {
        val params = AcknowledgePurchaseParams.newBuilder()
            .setPurchaseToken(token)
            .build()
        billingClient.acknowledgePurchase(params, object : AcknowledgePurchaseResponseListener {
            override fun onAcknowledgePurchaseResponse(billingResult: BillingResult) {
                val responseCode: Int = billingResult.responseCode
                val debugMessage: String = billingResult.debugMessage
            }
        })
    }

    private fun updatePurchaseToken(purchaseToken: String?) {
        prefs.edit().putString("purchaseToken", purchaseToken).apply()
    }

    /**
     * Reads the cached flag, false if it was never written.
     */
    fun isPurchased(): Boolean {
        return prefs.getBoolean("purchased", false)
    }


    fun isPurchasedone() {
        setupBillingClient()
        val result: Purchase.PurchasesResult =
            billingClient.queryPurchases(BillingClient.SkuType.INAPP)

        // The result reflects the last purchase in the list; while the store doesn't answer, the stored state stays
        var purchaseAdFree = result.responseCode != BillingClient.BillingResponseCode.OK && isPurchased()
        // Each purchase overwrites the flag: with an owned "buy_ads_free" purchase followed by one
        // for another sku, the result is false.
        result.purchasesList?.forEach {
            purchaseAdFree = skuList[0] in it.skus && it.purchaseState == Purchase.PurchaseState.PURCHASED
        }
        // The callback, LiveData and preference all get the same value here, so they agree after
        // this call.
        buyAdsInterface.buyAdStateChanged(purchaseAdFree)
        isPurchasedObservable.value = purchaseAdFree
        prefs.edit().putBoolean("purchased", purchaseAdFree).apply()
    }

    /**
     * Needs skuDetails from an earlier successful setupBillingClient; the outcome is delivered to
     * onPurchasesUpdated.
     */
    fun launchBillingFlow() {
        skuDetails?.let {
            val params = BillingFlowParams.newBuilder()
                .setSkuDetails(it)
                .build()

            billingClient.launchBillingFlow(activity, params)
        }
    }

    override fun onAcknowledgePurchaseResponse(p0: BillingResult) {
        TODO("Not yet implemented")
    }

    /**
     * Only PURCHASED entries grant ownership; pending entries change nothing. Cancel and other
     * errors write false to the preference only, leaving the LiveData and callback as they were.
     */
    override fun onPurchasesUpdated(billingResult: BillingResult, purchases: MutableList<Purchase>?) {
        when {
            billingResult.responseCode == BillingClient.BillingResponseCode.OK && (purchases != null) -> {
                purchases.forEach { purchase ->
                    if (purchase.purchaseState == Purchase.PurchaseState.PURCHASED) {
                        isPurchasedObservable.value = true
                        buyAdsInterface.buyAdStateChanged(true)
                        prefs.edit().putBoolean("purchased", true).apply()
                        // Posts Calldorado.u to the main looper one second later, once for each
                        // purchased entry.
                        Handler(Looper.getMainLooper()).postDelayed(object : Runnable {
                            override fun run() {
                                Calldorado.u(
                                    activity.applicationContext
                                )
                            }
                        }, 1000)
                        // Acknowledges only purchases not yet acknowledged; the token is stored
                        // either way.
                        if (!purchase.isAcknowledged) {
                            acknowledgePurchase(purchase.purchaseToken)
                        }

                        updatePurchaseToken(purchase.purchaseToken)
                    }
                }
            }
            billingResult.responseCode == BillingClient.BillingResponseCode.USER_CANCELED -> {
                prefs.edit().putBoolean("purchased", false).apply()
            }
            else -> {
                Log.d("error", billingResult.debugMessage.toString())
                prefs.edit().putBoolean("purchased", false).apply()
            }
        }
    }

    /**
     * Returns before the connection exists; loadAllSKUs runs only on an OK setup result, and other
     * codes are ignored.
     */
    fun setupBillingClient() {
        billingClient.startConnection(object : BillingClientStateListener {
            override fun onBillingSetupFinished(billingResult: BillingResult) {
                when (billingResult.responseCode) {
                    BillingClient.BillingResponseCode.OK -> {
                        loadAllSKUs()
                    }
                    else -> { }
                }
            }
            override fun onBillingServiceDisconnected() {
                Log.d("error", "onBillingServiceDisconnected")
            }
        })
    }
}
