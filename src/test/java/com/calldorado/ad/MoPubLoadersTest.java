package com.calldorado.ad;

import android.app.Application;


import com.calldorado.CalldoradoApplication;
import com.calldorado.ad.data_models.AdProfileModel;
import com.calldorado.ad.interfaces.AdControlCallback;
import com.calldorado.ad.interstitial.InterstitialBase;
import com.calldorado.ad.providers.mopub_bidding.MoPubBiddingBannerLoader;
import com.calldorado.ad.providers.mopub_bidding.MoPubInterstitialLoader;
import com.mopub.mobileads.MoPubErrorCode;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

@RunWith(RobolectricTestRunner.class)
public class MoPubLoadersTest {

    private static AdLoader.AdLoadingListener into(List<String> told) {
        return new AdLoader.AdLoadingListener() {
            @Override public void onLoaded() { told.add("loaded"); }
            @Override public void onError(String error) { told.add("error " + error); }
        };
    }

    @Test
    public void loadersReportNoFillAndFailuresToTheirListeners() {
        Application app = RuntimeEnvironment.getApplication();
        List<String> told = new ArrayList<>();
        AdProfileModel disabled = new AdProfileModel("mopub_open_bidding", "unit", "placement", "label", false, true);
        AdProfileModel enabled = new AdProfileModel("mopub_open_bidding", "unit", "placement", "label", true, true);

        MoPubBiddingBannerLoader noFill = new MoPubBiddingBannerLoader(app, disabled);
        noFill.setListener(into(told));
        noFill.load(app);
        MoPubBiddingBannerLoader banner = new MoPubBiddingBannerLoader(app, enabled);
        banner.setListener(into(told));
        banner.onBannerFailed(null, MoPubErrorCode.NO_FILL);
        assertEquals(List.of("error Force no fill", "error NO_FILL"), told);
        assertFalse(banner.isReady());

        List<String> controller = new ArrayList<>();
        MoPubInterstitialLoader interstitial = new MoPubInterstitialLoader(app, enabled, new AdControlCallback() {
            @Override public void onFailed(String error) { controller.add("failed " + error); }
            @Override public void onSuccess(Object result) { controller.add("success"); }
        });
        interstitial.setInterstitialCallbacks(new InterstitialBase.InterstitialCallbacks() {
            @Override public void onAdClosed() { controller.add("closed"); }
            @Override public void onAdLoaded() { controller.add("loaded"); }
            @Override public void onAdFailedToLoad(int errorCode) { controller.add("failedToLoad " + errorCode); }
        });
        interstitial.requestAd(app);
        interstitial.onInterstitialLoaded(null);
        interstitial.onInterstitialFailed(null, MoPubErrorCode.NO_FILL);
        assertEquals(List.of("failed Context should be of type Activity", "success", "loaded",
                "failed NO_FILL", "failedToLoad " + MoPubErrorCode.NO_FILL.ordinal()), controller);
        assertFalse(CalldoradoApplication.getInstance(app).getSettings().isInterstitialLoaded());
        assertFalse(interstitial.displayInterstitial());
    }
}
