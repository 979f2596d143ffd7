package flash.caller.announcer.alert.block.billing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RatingBar;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import org.robolectric.RuntimeEnvironment;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.calldorado.CalldoradoApplication;
import com.google.android.material.tabs.TabLayout;
import com.google.firebase.FirebaseApp;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.mopub.network.LocalMoPubQueue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import flash.caller.announcer.alert.block.MainScreen;
import flash.caller.announcer.alert.block.R;
import flash.caller.announcer.alert.block.SharedPreference;
import flash.caller.announcer.alert.block.User;
import flash.caller.announcer.alert.block.ads.AdLoader;
import flash.caller.announcer.alert.block.ads.AdLoadingWaterfall;
import flash.caller.announcer.alert.block.ads.AdsConfig;
import flash.caller.announcer.alert.block.ads.AdsRemoteConfigs;
import flash.caller.announcer.alert.block.rating.RateUsCustomDialog;

@RunWith(RobolectricTestRunner.class)
public class BillingAdsRatingTest {

    private Context context;
    private FragmentActivity activity;
    private final List<Boolean> states = new ArrayList<>();

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        if (FirebaseApp.getApps(context).isEmpty()) {
            FirebaseApp.initializeApp(context);
        }
        FirebaseRemoteConfig.getInstance().setDefaultsAsync(R.xml.remote_config_defaults);
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
    }

    @Test
    public void buyButtonOpensNoPurchaseAndAppStaysUnpaid() {
        BillingHelper helper = new BillingHelper(activity, states::add);
        helper.setupBillingClient();
        helper.isPurchasedone();
        // What the buy button does: set the client up again and launch the flow.
        helper.setupBillingClient();
        helper.launchBillingFlow();
        shadowOf(Looper.getMainLooper()).idle();

        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(helper.isPurchased());
        assertEquals(Collections.singletonList(false), states);
        assertFalse(helper.isPurchasedObservable().getValue());
    }

    /** The home page shows no ad-free offer, no ad and no ad placeholder. */
    private static void assertAdFree(MainScreen main) {
        for (int id : new int[]{R.id.adFreeBadge, R.id.mopubAd_frame_container, R.id.mopubAd_tv_placeholder}) {
            assertEquals(View.GONE, main.findViewById(id).getVisibility());
        }
    }

    /** Opens the Blocked tab and counts its list's rows. */
    private static int blockedRows(MainScreen main) {
        ((TabLayout) main.findViewById(R.id.tab_layout)).getTabAt(1).select();
        shadowOf(Looper.getMainLooper()).idle();
        return ((RecyclerView) main.findViewById(R.id.RecViewUser)).getAdapter().getItemCount();
    }

    @Test
    public void reportedPurchaseMarksTheAppAdFreeAndKeepsIt() throws Exception {
        SharedPreference.addUser(context, new User(null, "5550100", 0, 1L, 0));
        SharedPreference.addUser(context, new User(null, "0900", 0, 2L, 1));
        // The main screen opened a second time (Exit and back, or a rotation): the first one's pages are gone.
        Robolectric.buildActivity(MainScreen.class).setup().pause().stop().destroy();
        MainScreen main = Robolectric.buildActivity(MainScreen.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        BillingHelper helper = new BillingHelper(activity, states::add);
        helper.setupBillingClient();
        // Play reports the purchase to the billing library, which hands it to each client's listener.
        context.sendBroadcast(new Intent("com.android.vending.billing.PURCHASES_UPDATED")
                .putExtra("RESPONSE_CODE", BillingClient.BillingResponseCode.OK)
                .putExtra("INAPP_PURCHASE_DATA", "{\"productId\":\"buy_ads_free\",\"purchaseState\":0,\"purchaseToken\":\"token-1\",\"acknowledged\":false}")
                .putExtra("INAPP_DATA_SIGNATURE", "signature"));
        shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS);

        assertTrue(helper.isPurchased());
        assertEquals(Collections.singletonList(true), states);
        assertAdFree(main);
        assertTrue(helper.isPurchasedObservable().getValue());
        assertTrue(CalldoradoApplication.getInstance(context).getConfigs().getClientConfig().isPremiumUser());
        assertEquals(2, blockedRows(main));

        // The next screen start asks the store again; it doesn't answer here, so the purchase stays.
        BillingHelper next = new BillingHelper(activity, states::add);
        next.isPurchasedone();
        assertTrue(next.isPurchased());
        assertTrue(next.isPurchasedObservable().getValue());
        // The app's next start shows the home page ad-free.
        main = Robolectric.buildActivity(MainScreen.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertAdFree(main);
        // Its Blocked page lists the two numbers and no ad slot.
        assertEquals(2, blockedRows(main));

        // A pending purchase or a cancelled flow doesn't make a new user ad-free.
        context.getSharedPreferences(context.getPackageName() + "_preferences", Context.MODE_PRIVATE).edit().clear().commit();
        Purchase pending = new Purchase("{\"productId\":\"buy_ads_free\",\"purchaseState\":4,\"purchaseToken\":\"token-2\"}", "s");
        next.onPurchasesUpdated(BillingResult.newBuilder().setResponseCode(BillingClient.BillingResponseCode.OK).build(),
                new ArrayList<>(Collections.singletonList(pending)));
        next.onPurchasesUpdated(BillingResult.newBuilder().setResponseCode(BillingClient.BillingResponseCode.USER_CANCELED).build(), null);
        assertFalse(next.isPurchased());
    }

    @Test
    public void homeAdSlotEndsInTheFailedWaterfallState() throws InterruptedException {
        LocalMoPubQueue.install();
        MainScreen main = Robolectric.buildActivity(MainScreen.class).setup().get();
        FrameLayout container = new FrameLayout(activity);
        activity.setContentView(container);
        List<String> results = waterfallInto(container);
        View placeholder = main.findViewById(R.id.mopubAd_tv_placeholder);
        for (int i = 0; i < 200 && (results.isEmpty() || placeholder.getVisibility() != View.GONE); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
        }
        assertEquals(Collections.singletonList("failed"), results);
        // An unpaid user's home page drops "Ad loading…" with the failed ad.
        assertEquals(View.GONE, placeholder.getVisibility());
    }

    @Test
    public void adsConfigTypeZeroCollapsesTheSlotWithoutLoading() {
        FirebaseRemoteConfig.getInstance().setDefaultsAsync(Collections.singletonMap("in_app_ads_config",
                "{\"type\":\"0\",\"adTypePrio\":\"1\",\"googleMediationNativeAdUintID\":\"g-unit\","
                        + "\"mopubNativeAdUintID\":\"m-unit\",\"rendererType\":1}"));
        AdsConfig config = AdsRemoteConfigs.getRemoteConfigMopub();
        assertEquals("g-unit", config.getGoogleMediationNativeAdUintID());
        assertEquals("m-unit", config.getMopubNativeAdUintID());
        assertEquals(1, config.getRendererType());

        FrameLayout container = new FrameLayout(activity);
        activity.setContentView(container);
        container.addView(new View(activity));
        List<String> results = waterfallInto(container);
        shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS);
        assertEquals(0, container.getChildCount());
        assertEquals(0, container.getLayoutParams().height);
        assertTrue(results.isEmpty());
    }

    @Test
    public void emptyAdsConfigStillRunsTheWaterfall() throws InterruptedException {
        // Before the first fetch the value is empty.
        FirebaseRemoteConfig.getInstance().setDefaultsAsync(Collections.singletonMap("in_app_ads_config", ""));
        FrameLayout container = new FrameLayout(activity);
        activity.setContentView(container);
        List<String> results = waterfallInto(container);
        for (int i = 0; i < 200 && results.isEmpty(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
        }
        assertEquals(Collections.singletonList("failed"), results);
    }

    @Test
    public void ratingInTheDialogRecordsTheUserAsRated() {
        RateUsCustomDialog dialog = new RateUsCustomDialog(activity);
        dialog.setRateSharedPreferenceContext(activity);
        dialog.show();
        RatingBar bar = dialog.findViewById(R.id.rate_us_rating_bar);
        assertFalse(SharedPreference.getUserRated(context));

        bar.getOnRatingBarChangeListener().onRatingChanged(bar, 4f, true);

        assertTrue(SharedPreference.getUserRated(context));
        assertFalse(dialog.isShowing());
    }

    /** Runs the ad waterfall into the container; the list gets "success" or "failed" as the listener hears it. */
    private static List<String> waterfallInto(FrameLayout container) {
        List<String> results = new ArrayList<>();
        new AdLoadingWaterfall(container, new AdLoader.AdLoaderListener() {
            @Override
            public void onAdSuccess(View adView) {
                results.add("success");
            }

            @Override
            public void onAdFailed() {
                results.add("failed");
            }
        }).getAd();
        return results;
    }
}
