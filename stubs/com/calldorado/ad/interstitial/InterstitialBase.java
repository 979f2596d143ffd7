// Stand-in for the caller-ID SDK's interstitial base com.calldorado.ad.interstitial.InterstitialBase, written from its
// subclass (MoPubInterstitialLoader): context, profile, controller callback, the app's interstitial callbacks and event log.
package com.calldorado.ad.interstitial;

import android.content.Context;

import com.calldorado.CalldoradoApplication;
import com.calldorado.ad.data_models.AdProfileModel;
import com.calldorado.ad.interfaces.AdControlCallback;
import com.calldorado.log.CLog;
import com.calldorado.stats.StatsReceiver;

public abstract class InterstitialBase {
    /** The app's callbacks for one interstitial. */
    public interface InterstitialCallbacks {
        void onAdClosed();

        void onAdLoaded();

        void onAdFailedToLoad(int errorCode);
    }

    protected Context context;
    protected AdProfileModel adProfileModel;
    protected AdControlCallback adControllerCallback;
    protected InterstitialCallbacks interstitialCallbacks;
    private CalldoradoApplication appInstance;

    public InterstitialBase() {
    }

    public void setInterstitialCallbacks(InterstitialCallbacks callbacks) { interstitialCallbacks = callbacks; }

    protected CalldoradoApplication getAppInstance() {
        if (appInstance == null) appInstance = CalldoradoApplication.getInstance(context);
        return appInstance;
    }

    public void logAdEvent(Context context, String event, String provider, String adUnit, String label) {
        CLog.debug("InterstitialBase", event + " " + provider + " " + adUnit + " " + label);
        StatsReceiver.sendEvent(context, event, provider);
    }

    public abstract boolean displayInterstitial();

    public abstract boolean isLoading();

    public abstract void destroyAd();

    public abstract void requestAd(Context context);
}
