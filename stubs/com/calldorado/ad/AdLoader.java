// Stand-in for the caller-ID SDK's ad loader base com.calldorado.ad.AdLoader, written from its subclasses (the MoPub banner
// and native loaders): the loader's context, profile and listener, and its reporting: ad events go to the SDK's stats,
// custom ad events to the ad-report upload (APIClient).
package com.calldorado.ad;

import android.content.Context;
import android.view.ViewGroup;

import com.calldorado.ad.data_models.AdProfileModel;
import com.calldorado.log.CLog;
import com.calldorado.network.APIClient;
import com.calldorado.network.Ad;
import com.calldorado.network.CustomAdReporting;
import com.calldorado.stats.StatsReceiver;

public abstract class AdLoader {
    /** Told when the loader's ad is loaded or can't be. */
    public interface AdLoadingListener {
        void onLoaded();

        void onError(String error);
    }

    protected final String TAG = getClass().getSimpleName();
    protected Context context;
    protected AdProfileModel adProfileModel;
    protected AdLoadingListener listener = new AdLoadingListener() {
        @Override public void onLoaded() { }
        @Override public void onError(String error) { CLog.debug(TAG, "no listener; error " + error); }
    };

    public AdLoader(Context context, AdProfileModel adProfileModel) {
        this.context = context;
        this.adProfileModel = adProfileModel;
    }

    public void setListener(AdLoadingListener listener) { this.listener = listener; }

    public abstract void load(Context context);

    public abstract ViewGroup getAdView();

    public abstract boolean isReady();

    public abstract void destroy();

    public void reportEvent(Context context, AdProfileModel model, String event, String provider, String adUnit, String placement) {
        CLog.debug(TAG, "reportEvent " + event + " " + provider + " " + adUnit + " " + placement);
        StatsReceiver.sendEvent(context, event, provider);
    }

    public void reportClick(Context context, AdProfileModel model, String provider, String adUnit, String placement) {
        reportEvent(context, model, "ad_click", provider, adUnit, placement);
    }

    public void sendClickCallback(Context context, String provider) {
        StatsReceiver.broadcastStats(context, "ad_clicked_" + provider);
    }

    /** Stores the ad event and uploads the stored reports. */
    public void sendAdEvent(Ad ad) {
        APIClient.saveAndSend(context, new CustomAdReporting(null, null, null, ad, null, context.getPackageName()));
    }

    public int dp(int dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density);
    }
}
