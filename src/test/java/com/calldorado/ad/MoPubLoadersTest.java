/*
 * Drives the three MoPub bidding loaders directly under Robolectric. The first test calls their
 * failure and load callbacks by hand and checks what reaches the listeners. The second resets
 * MoPub while offline. It then checks that the first interstitial and banner requests progress
 * once the main looper is idled, and that the ad_failed report of a native request carries the
 * loader's hashCode as its ad id.
 */
package com.calldorado.ad;

import android.app.Activity;
import android.app.Application;
import android.net.ConnectivityManager;
import android.os.Looper;


import com.calldorado.CalldoradoApplication;
import com.calldorado.ad.data_models.AdProfileModel;
import com.calldorado.ad.interfaces.AdControlCallback;
import com.calldorado.ad.interstitial.InterstitialBase;
import com.calldorado.ad.providers.mopub_bidding.MoPubBiddingBannerLoader;
import com.calldorado.ad.providers.mopub_bidding.MoPubBiddingNativeLoader;
import com.calldorado.ad.providers.mopub_bidding.MoPubInterstitialLoader;
import com.calldorado.network.CustomAdReporting;
import com.calldorado.network.SendStatus;
import com.calldorado.network.db.CustomReportingUtils;
import com.mopub.common.MoPub;
import com.mopub.mobileads.MoPubErrorCode;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MoPubLoadersTest {

    /**
     * Records each listener event as loaded, or as error followed by its message, so a whole
     * sequence can be compared with one equals.
     */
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
        // The two profiles differ only in the fifth argument, and load on the loader with the
        // disabled profile must report Force no fill.
        AdProfileModel disabled = new AdProfileModel("mopub_open_bidding", "unit", "placement", "label", false, true);
        AdProfileModel enabled = new AdProfileModel("mopub_open_bidding", "unit", "placement", "label", true, true);

        MoPubBiddingBannerLoader noFill = new MoPubBiddingBannerLoader(app, disabled);
        noFill.setListener(into(told));
        noFill.load(app);
        MoPubBiddingBannerLoader banner = new MoPubBiddingBannerLoader(app, enabled);
        banner.setListener(into(told));
        // Callbacks are called directly with a null view, and the listener must receive the error
        // code's name.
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
        // A request with the application context must fail first, because that context isn't an
        // Activity. The loaded and failed callbacks then reach both the control callback and the
        // interstitial callbacks, and the interstitial callbacks get the code's ordinal.
        interstitial.requestAd(app);
        interstitial.onInterstitialLoaded(null);
        interstitial.onInterstitialFailed(null, MoPubErrorCode.NO_FILL);
        assertEquals(List.of("failed Context should be of type Activity", "success", "loaded",
                "failed NO_FILL", "failedToLoad " + MoPubErrorCode.NO_FILL.ordinal()), controller);
        // After the failure, the app's settings must say that no interstitial is loaded, and
        // displayInterstitial must return false.
        assertFalse(CalldoradoApplication.getInstance(app).getSettings().isInterstitialLoaded());
        assertFalse(interstitial.displayInterstitial());
    }

    @Test
    public void firstRequestsBuildTheirAdsOnTheMainThreadAndReportTheirOwnState() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AdProfileModel enabled = new AdProfileModel("mopub_open_bidding", "unit", "placement", "label", true, true);
        // Offline, as in a fresh process: MoPub not initialised yet.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        Method reset = MoPub.class.getDeclaredMethod("resetMoPub");
        reset.setAccessible(true);
        reset.invoke(null);
        // The first interstitial is built once MoPub is up (a Handler needs the main thread's looper).
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MoPubInterstitialLoader interstitial = new MoPubInterstitialLoader(activity, enabled, new AdControlCallback() {
            @Override public void onFailed(String error) { }
            @Override public void onSuccess(Object result) { }
        });
        interstitial.requestAd(activity);
        // Idles up to 100 times, 50 ms each, until the loader reports that it is loading.
        for (int i = 0; i < 100 && !interstitial.isLoading(); i++) idle();
        assertTrue(interstitial.isLoading());

        // A banner that failed is not ready.
        List<String> told = new ArrayList<>();
        MoPubBiddingBannerLoader banner = new MoPubBiddingBannerLoader(app, enabled);
        banner.setListener(into(told));
        banner.load(app);
        for (int i = 0; i < 100 && told.isEmpty(); i++) idle();
        // The list itself is the failure message, showing what arrived instead of an error.
        assertTrue(told.toString(), told.get(0).startsWith("error "));
        assertFalse(banner.isReady());

        // The native request fails at once; its events carry the loader's id, as its request does.
        MoPubBiddingNativeLoader nativeLoader = new MoPubBiddingNativeLoader(app, enabled);
        nativeLoader.requestAd();
        idle();
        List<Integer> failedIds = new ArrayList<>();
        // A report may still be waiting or already in dispatch, so both states are searched for
        // ad_failed events.
        for (SendStatus status : List.of(SendStatus.AVAILABLE, SendStatus.IN_DISPATCH)) {
            for (CustomAdReporting report : CustomReportingUtils.query(app, status)) {
                if ("ad_failed".equals(report.getAd().getStatus())) failedIds.add(report.getAd().getAdId());
            }
        }
        // Exactly one failure event must be found, and its ad id must equal the loader's hashCode.
        assertEquals(List.of(nativeLoader.hashCode()), failedIds);
    }

    /**
     * Runs the pending main-looper tasks, then sleeps 50 ms so that work on other threads can post
     * more.
     */
    private static void idle() throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(50);
    }
}
