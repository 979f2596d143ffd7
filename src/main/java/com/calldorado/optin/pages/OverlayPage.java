/*
 * Runs the overlay opt-in page, which asks the user to allow drawing over other apps through the
 * system settings screen. Tapping the call-to-action disables the button and opens that screen
 * with request code 2803. It also schedules a guide activity after a delay taken from preferences,
 * and starts a thread that polls canDrawOverlays. The volatile checkingOverlay flag is shared by
 * the UI thread, the delayed guide task and the polling thread. onActivityResult clears it, which
 * stops the poll and suppresses the guide. If the poll sees the permission granted first, it
 * brings OptinActivity back to the front. handleOverlayResult records the outcome only once per
 * page instance, and onActivityResult then advances unless the overlay is required and still not
 * allowed.
 */
package com.calldorado.optin.pages;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.text.HtmlCompat;

import com.calldorado.Calldorado;
import com.calldorado.optin.OptinActivity;
import com.calldorado.optin.OptinApi;
import com.calldorado.optin.OptinCallback;
import com.calldorado.optin.OverlayGuideActivity;
import com.calldorado.optin.PreferencesManager;
import com.calldorado.optin.R;
import com.calldorado.optin.Utils;
import com.calldorado.optin.databinding.PageGenericBinding;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.Arrays;

public class OverlayPage extends BasePage {
    public static final String TAG = OverlayPage.class.getSimpleName();
    private PageGenericBinding binding;
    /**
     * Volatile because the polling thread reads this flag while the UI thread clears it in
     * onActivityResult.
     */
    private volatile boolean checkingOverlay = true;
    /**
     * Only checked for logging in onActivityResult. The thread is never interrupted from here.
     */
    Thread overlayCheckThread;
    private boolean ctaClicked;
    /**
     * Guards handleOverlayResult, so the accepted or denied stats are sent at most once per
     * instance.
     */
    boolean resultHandled = false;

    public static OverlayPage newInstance() {
        Bundle args = new Bundle();

        OverlayPage fragment = new OverlayPage();
        fragment.setArguments(args);
        return fragment;
    }

    private void setHeaderImage() {
        binding.headerImage.setImageResource(R.drawable.optin_theme_image_overlay);
    }

    @Override
    protected void setBinding(Object o) {
        if(o instanceof PageGenericBinding){
            binding = (PageGenericBinding) o;
        }
    }

    /**
     * The button stays disabled until onResume enables it again, which prevents a second tap from
     * opening settings twice. The settings screen opens first, then the guide delay and the poll
     * start.
     */
    private void onCtaClick() {
        ctaClicked = true;

        if (OptinApi.callback != null) {
            OptinApi.callback.onCtaClicked(OptinCallback.Screens.OVERLAY_SCREEN);
        }
        binding.cta.setEnabled(false);
        requestOverlayPermission();
        scheduleGuideActivity();
        startOverlayPoll();

        sendStat("optin_notification_overlay_requested");

        if (isFirstTime()) {
            getOptinActivity().trackFirstEvent("optin_cta_overlay_first");
            getOptinActivity().logFirstEvent("optin_cta_overlay_first");
        }
    }

    private void bindTexts() {
        binding.title.setText(getString(R.string.optin_theme_title_overlay));
        binding.body.setText(getString(R.string.optin_theme_body_overlay));
        binding.cta.setText(getString(R.string.optin_theme_cta_overlay));
        binding.bottomText.setText(Utils.getOverlayBottomText(getContext()));
    }

    private void setImageVisibility(int value) {
        binding.headerImage.setVisibility(value);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.page_generic;
    }

    /**
     * Unlike the location page, the texts and listener are set up even when no activity is
     * attached. Only the stat calls are guarded.
     */
    @Override
    protected void layoutReady(View view) {

        Log.d(TAG, "layoutReady: ");
        if (getOptinActivity() != null) {
            Calldorado.statEvent(getOptinActivity(), "optin_screen_overlay_shown");
        }

        binding.cta.setOnClickListener(view1 -> onCtaClick());
        setImageVisibility(View.VISIBLE);
        bindTexts();
        setHeaderImage();
        setupCustomViews();
        sendStat("optin_notification_overlay_shown");
        sendFirstStat("optin_notification_overlay_shown_first");

        // Only from API 30 up is the optin_a11_asked event logged, both to Firebase with the
        // stored strategy and to Calldorado.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q){
            Bundle bundle = new Bundle();
            bundle.putString("strategy", PreferencesManager.getInstance(getContext()).getStrategy());
            FirebaseAnalytics.getInstance(getContext()).logEvent("optin_a11_asked", bundle);
            if (getOptinActivity() != null) {
                Calldorado.statEvent(getOptinActivity(), "optin_a11_asked");
            }
        }
    }

    private void requestOverlayPermission() {
        Log.d(TAG, "checkOverlay: requestedOverlay");
        getPreferencesManager().setOverlayRequested(true);
        Calldorado.statEvent(getOptinActivity(), "optin_permission_overlay_requested");

        // The package URI opens the overlay setting for this app. The request code must match the
        // check in onActivityResult.
        startActivityForResult(new Intent(
            Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
            Uri.parse("package:" + getOptinActivity().getPackageName())), 2803);
    }

    /**
     * checkingOverlay is cleared before the result is handled, so a guide task that is still
     * pending will not start. When the overlay is not required, the page always advances. When it
     * is required, it advances on API 23 and up only if overlays are now allowed, otherwise the
     * page stays. Below API 23 it always advances.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d(TAG, "onActivityResult: ");
        if (requestCode == 2803) {
            if (overlayCheckThread != null && overlayCheckThread.isAlive()) {
                Log.d(TAG, "onActivityResult: ALIVE");
            }
            checkingOverlay = false;
            handleOverlayResult();

            if (!PreferencesManager.getInstance(getOptinActivity()).isOverlayRequired()) {
                getOptinActivity().showNextPage();
            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (Settings.canDrawOverlays(getOptinActivity())) {
                        getOptinActivity().showNextPage();
                    }
                } else {
                    getOptinActivity().showNextPage();
                }
            }
        }
    }

    /**
     * Below API 23 nothing is recorded, but resultHandled is still set.
     */
    private void handleOverlayResult() {
        if (resultHandled) return;
        resultHandled = true;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (Settings.canDrawOverlays(getOptinActivity())) {
                Log.d(TAG, "onActivityResult: StatConstants.OVERLAY_PERMISSION_ACCEPT");
                Calldorado.statEvent(getOptinActivity(), "optin_permission_overlay_accepted");
                sendStat("optin_notification_overlay_accepted");
                sendFirstStat("optin_notification_overlay_accepted_first");

                if (isFirstTime()) {
                    Log.d(TAG, "onActivityResult: StatConstants.FIRST_OVERLAY_PERMISSION_ACCEPT");
                    getOptinActivity().trackFirstEvent("optin_permission_overlay_accepted_first");
                    getOptinActivity().logFirstEvent("optin_permission_overlay_accepted_first");
                }

                sendPermissionStat(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, 0);

                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q){
                    Bundle bundle = new Bundle();
                    bundle.putString("strategy", PreferencesManager.getInstance(getContext()).getStrategy());
                    FirebaseAnalytics.getInstance(getContext()).logEvent("optin_a11_accepted", bundle);
                    Calldorado.statEvent(getOptinActivity(), "optin_a11_accepted");
                }

            } else {
                Log.d(TAG, "onActivityResult: StatConstants.OVERLAY_PERMISSION_DENY");
                sendStat("optin_notification_overlay_denied");
                Calldorado.statEvent(getOptinActivity(), "optin_permission_overlay_denied");
                // A denial marks the activity as having a denied permission, just as an ordinary
                // location denial does.
                getOptinActivity().setPermissionDenied(true);
                sendPermissionStat(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, 1);
            }
        }
    }

    /**
     * Handler() binds to the looper of the calling thread, which is the UI thread when called from
     * the click. The guide starts only if, after the delay, the page is still added and no
     * settings result has arrived.
     */
    private void scheduleGuideActivity() {
        Intent guideIntent = new Intent(getOptinActivity(), OverlayGuideActivity.class);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {

                if (OverlayPage.this.isAdded() && checkingOverlay) {
                    startActivity(guideIntent);
                }
            }
        }, getPreferencesManager().getOverlayGuideDelay());
    }

    /**
     * The poll stops when overlays are allowed, when checkingOverlay is cleared, or after 100
     * sleeps of 200 ms each.
     */
    private void startOverlayPoll() {
        try {
            checkingOverlay = true;
            // The application context stays valid after the page detaches from its activity.
            final Context appContext = getOptinActivity().getApplicationContext();
            overlayCheckThread = new Thread() {
                @Override
                public void run() {

                    int i = 0;
                    while (!Settings.canDrawOverlays(appContext) && checkingOverlay && i < 100) {
                        // we are waiting for overlay permissions.
                        i++;
                        try {
                            Log.d(TAG, "run: still no permission");
                            Thread.sleep(200);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                    // Reaching the else branch means the permission appeared while the settings
                    // screen was still open. OptinActivity is relaunched with the from_overlay
                    // extra. CLEAR_TOP reuses the existing instance, and NEW_TASK allows the start
                    // from outside the activity's own task.
                    if (!checkingOverlay || i >= 100) {
                        // we are not still waiting, or the waiting has taken more than 20 seconds.
                        // no need to bring optin to front
                        return;
                    }  else if(isAdded() && getOptinActivity() != null) {
                        Intent bringBackIntent = new Intent(getOptinActivity(), OptinActivity.class);
                        bringBackIntent.putExtra("from_overlay", true);
                        bringBackIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        bringBackIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(bringBackIntent);
                    }
                }
            };
            overlayCheckThread.start();
        } catch (Exception e) {

        }
    }

    /**
     * Overlay access is granted through the settings screen, so results arriving here are only
     * logged.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Log.d(TAG, "onRequestPermissionsResult requestCode = " + requestCode + ",\n" +
            "permissions = " + Arrays.toString(permissions) + ",\n" +
            "grantResults = " + Arrays.toString(grantResults));
    }

    public boolean isCtaClicked() {
        return ctaClicked;
    }

    /**
     * Colours and the title, CTA and bottom texts come from Utils. From API 30 up, the body is
     * replaced with the overlay body string parsed as HTML. Overlay body variant 3 selects the
     * alternative string. If this throws, the body keeps the text set by bindTexts.
     */
    public void setupCustomViews(){
        binding.bottomText.setTextColor(com.calldorado.optin.Utils.getBottomTextColors(getContext()).get(0));
        int color = com.calldorado.optin.Utils.getBodyTextColor(getContext());
        binding.title.setTextColor(color);
        binding.body.setTextColor(color);
        binding.cta.setTextColor(com.calldorado.optin.Utils.getCtaTextColor(getContext()));

        binding.title.setText(Utils.getOverlayTitle(getContext()));
        binding.cta.setText(com.calldorado.optin.Utils.getOverlayCta(getContext()));
        binding.bottomText.setText(Utils.getOverlayBottomText(getContext()));



        if(Build.VERSION.SDK_INT > Build.VERSION_CODES.Q){
            try{
                String text = getString(R.string.optin_theme_body_overlay);


                if(PreferencesManager.getInstance(getOptinActivity()).getOverlayBodyVariant() == 3){
                    text = getString(R.string.optin_theme_body_overlay_11_c);
                }

                binding.body.setText(HtmlCompat.fromHtml(text, HtmlCompat.FROM_HTML_MODE_LEGACY));

            }catch (Exception e){

            }
        }
    }

    @Override
    public String getPageTag() {
        return TAG;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Re-enables the CTA that onCtaClick disabled, so the user can try again after returning
        // from settings.
        binding.cta.setEnabled(true);
        Log.d(TAG, "onResume: ");
    }

    /**
     * Shows the page only from API 23 up, and only while overlays are not yet allowed. The app
     * must also be able to request SYSTEM_ALERT_WINDOW and target API 23 or higher. On Android 10
     * and later the skipped-overlay flag is ignored, so the page can show even after being
     * skipped.
     */
    @Override
    public boolean shouldShowPage(OptinActivity optinActivity) {
        PreferencesManager preferencesManager = PreferencesManager.getInstance(optinActivity);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
            && !Settings.canDrawOverlays(optinActivity)
            && com.calldorado.optin.Utils.canRequestPermission(optinActivity,
            Manifest.permission.SYSTEM_ALERT_WINDOW)
            && com.calldorado.optin.Utils.getTargetSdkVersion(optinActivity) >= Build.VERSION_CODES.M
            && (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q || !preferencesManager.isOverlaySkipped())) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * When the overlay is required, pressing back closes this activity and every activity below it
     * in the task. The method returns false in both cases.
     */
    @Override
    public boolean handleBackPressed() {
        PreferencesManager pm = PreferencesManager.getInstance(getOptinActivity());
        if (pm.isOverlayRequired()) {
            getOptinActivity().finishAffinity();
        }
        return false;
    }
}
