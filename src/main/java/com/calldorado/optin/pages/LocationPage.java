/*
 * Runs the location opt-in page: it fills the shared generic layout, asks for location permissions
 * when the call-to-action is tapped, and records the user's answer in stats and preferences.
 * layoutReady binds the default strings first. It then applies the custom colours and texts, turns
 * the "###" section of the body into a partners link, and parses which text counts as that link.
 * requestLocationPermission asks for coarse and fine location, and on Android 10 also background
 * location, all under request code 2802. onRequestPermissionsResult handles each answered
 * permission and then calls moveNext. The exception is Android 11 and later, where a separate
 * background request must be answered first. shouldShowPage and isNeverAskAgain stop the page from
 * showing once coarse location is granted or has been refused for good.
 */
package com.calldorado.optin.pages;

import static android.Manifest.permission.ACCESS_BACKGROUND_LOCATION;
import static android.Manifest.permission.ACCESS_COARSE_LOCATION;
import static android.Manifest.permission.ACCESS_FINE_LOCATION;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.preference.PreferenceManager;

import com.calldorado.Calldorado;
import com.calldorado.optin.OptinActivity;
import com.calldorado.optin.OptinApi;
import com.calldorado.optin.OptinCallback;
import com.calldorado.optin.PreferencesManager;
import com.calldorado.optin.R;
import com.calldorado.optin.Utils;
import com.calldorado.optin.databinding.PageGenericBinding;
import com.calldorado.optin.model.LinkifyModel;

public class LocationPage extends BasePage {


    /**
     * Below API 23 this is always false. From API 23 up it is true only while coarse location is
     * not granted and isNeverAskAgain is false. The permission check uses getOptinActivity(), not
     * the optinActivity parameter.
     */
    @Override
    public boolean shouldShowPage(OptinActivity optinActivity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && ContextCompat.checkSelfPermission(getOptinActivity(),
            ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
            !isNeverAskAgain()) {
            return true;
        }else{
            return false;
        }
    }

    /**
     * True only when the stored isLocationRequested flag is true, coarse location is denied and
     * the system would show no rationale. The rationale check is also false before any request, so
     * the stored flag is what tells the two cases apart.
     */
    private boolean isNeverAskAgain() {

        boolean neverAskAgain = getPreferencesManager().isLocationRequested() && ContextCompat.checkSelfPermission(getOptinActivity(), ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_DENIED &&
            !ActivityCompat.shouldShowRequestPermissionRationale(getOptinActivity(), ACCESS_COARSE_LOCATION);
        Log.d(TAG, "isNeverAskAgain: " + getPreferencesManager().isLocationRequested() + "\n" + (ContextCompat.checkSelfPermission(getOptinActivity(),
            ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_DENIED) + "\n" + !ActivityCompat.shouldShowRequestPermissionRationale(getOptinActivity(), ACCESS_COARSE_LOCATION));
        return neverAskAgain;
    }

    /**
     * Set to true by the partners-link callback, and only when the clicked text equals linkText.
     * It is read through isLinkClicked.
     */
    private boolean linkClicked;
    /**
     * Stays "" until parseLinkText runs. It also stays "" when the body string lacks two "###"
     * markers.
     */
    private String linkText = "";

    public static final String TAG = LocationPage.class.getSimpleName();
    private PageGenericBinding binding;

    /**
     * The page is created with an empty arguments bundle, because it reads all of its state from
     * preferences and resources.
     */
    public static LocationPage newInstance() {
        Bundle args = new Bundle();

        LocationPage fragment = new LocationPage();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public boolean handleBackPressed() {
        return false;
    }

    private void setHeaderImage() {
        binding.headerImage.setImageResource(R.drawable.optin_theme_image_location);
    }

    private void setPartnersLink() {
        // The "###" marker is the same one that parseLinkText searches for. The target is the
        // partners URL kept in preferences.
        LinkifyModel linkModel = new LinkifyModel("###", getPreferencesManager().getPartnersUrl(), null);

        // The lambda reads the linkText field when a click happens, not when it is created. So the
        // value that parseLinkText stores after this method returns is the one compared.
        Utils.LinkifyClickCallback cb = (clickedText) -> {
            if (clickedText.equals(linkText)) {
                setLinkClicked(true);
            }
        };
        // The linkify call works on the body's current text. In layoutReady that is the text that
        // setupForCustomViews has just set, not the raw resource.
        SpannableStringBuilder finalText =
            com.calldorado.optin.Utils.linkify(getOptinActivity(), cb, binding.body.getText().toString(),
                linkModel);
        binding.body.setText(finalText);
        // Without LinkMovementMethod, the link spans would be drawn but taps on them would not
        // reach the callback.
        binding.body.setMovementMethod(LinkMovementMethod.getInstance());
        Log.d(TAG, "setPartnersLink: success");
    }

    // The link text is the part of the body enclosed between the first two "###" markers.
    private void parseLinkText() {
        // Parses the string resource, not the view's text, so the paragraph swap in
        // setupForCustomViews does not affect the result.
        String body = getString(R.string.optin_theme_body_location);
        if (body.indexOf("###") != -1) {
            // The +3 skips the marker. For example, "a ###b### c" gives afterFirstMarker "b### c" and
            // linkText "b". Without a second marker, linkText stays "".
            String afterFirstMarker = body.substring(body.indexOf("###") + 3);
            if (afterFirstMarker.indexOf("###") != -1) {
                linkText = afterFirstMarker.substring(0, afterFirstMarker.indexOf("###"));
            }
        }
    }

    private void setImageVisibility(int value) {
        binding.headerImage.setVisibility(value);
    }

    public boolean isLinkClicked() {
        return linkClicked;
    }

    public void setLinkClicked(boolean linkClicked) {
        this.linkClicked = linkClicked;
    }

    /**
     * The title, CTA and bottom texts set by bindTexts are overwritten here with values from
     * Utils. The body keeps its text but its paragraphs are reordered.
     */
    public void setupForCustomViews(){
        binding.bottomText.setTextColor(Utils.getBottomTextColors(getContext()).get(0));
        int textColor = Utils.getBodyTextColor(getContext());
        binding.title.setTextColor(textColor);
        binding.body.setTextColor(textColor);
        binding.cta.setTextColor(Utils.getCtaTextColor(getContext()));

        binding.title.setText(Utils.getLocationTitle(getContext()));

        String body = binding.body.getText().toString();
        // The body is split on blank lines and the first two parts swap places. For example,
        // "A\n\nB" becomes "B\n\nA", and "A\n\nB\n\nC" becomes "B\n\nA", since only split[0] and
        // split[1] are used.
        String[] split = body.split("\n\n");
        if(split.length > 1) {
            Log.d(TAG, "setupForCustomViews: " + split[1] + "\n\n" + split[0]);
            binding.body.setText(split[1] + "\n\n" + split[0]);
        } else {
            // A body with no blank line is set back unchanged.
            binding.body.setText(body);
        }

        binding.cta.setText(Utils.getLocationCta(getContext()));
        binding.bottomText.setText(Utils.getLocationBottomText(getContext()));
    }

    @Override
    public String getPageTag() {
        return TAG;
    }

    @Override
    protected void setBinding(Object o) {
        // Arguments of any other type are ignored, and binding keeps its previous value.
        if (o instanceof PageGenericBinding) {
            binding = (PageGenericBinding) o;
        }
    }

    /**
     * All the work happens only while the page is attached to an OptinActivity. The order matters:
     * default texts, then custom overrides, then linkifying the body, then parsing linkText.
     */
    @Override
    protected void layoutReady(View view) {
        if (getOptinActivity() != null) {
            Log.d(TAG, "layoutReady: ");

            Calldorado.statEvent(getOptinActivity(), "optin_screen_location_shown");
            sendStat("optin_notification_location_shown");
            sendFirstStat("optin_notification_location_shown_first");

            // This field is assigned only here, yet onRequestPermissionsResult uses it directly on
            // Android 10 and later. A permission result therefore depends on this method having
            // run first.
            preferencesManager = PreferencesManager.getInstance(getContext());
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q){
                // wasLocationGranted is written by onRequestPermissionsResult on Android 10 and
                // later. If an earlier result stored a grant and the page is shown again, the
                // allowonce event is logged.
                if (preferencesManager.wasLocationGranted()) {
                    Calldorado.statEvent(getOptinActivity(), "optin_permission_location_allowonce");
                }
            }

            // Assigned before the CTA listener is attached, because requestLocationPermission
            // writes through this field.
            sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getOptinActivity());
            sharedPreferences.edit().putInt("flow_key", 0).apply();

            binding.cta.setOnClickListener(view1 -> {
                requestLocationPermission();
            });

            // The location-shown flag is set on every display, not only the first one.
            getPreferencesManager().setLocationShown(true);
            setImageVisibility(View.VISIBLE);
            bindTexts();
            setHeaderImage();
            setupForCustomViews();

            setPartnersLink();
            parseLinkText();
        }
    }

    /**
     * Both fields are filled in layoutReady and stay null until it runs with an attached activity.
     */
    private PreferencesManager preferencesManager;
    private SharedPreferences sharedPreferences;

    /**
     * Only request code 59731 is handled here, and it ends the whole opt-in flow from this page.
     * Any other code just logs.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        Log.d(TAG, "onActivityResult: ");
        if (requestCode == 59731) {
            Log.d(TAG, "requestCode for Autostart = 59731");
            getOptinActivity().finishFlow(OptinActivity.ActivityFinishingSource.BY_PAGE, -1, TAG);
        }
    }

    /**
     * The waiting flag is cleared before anything else, even when the page has already lost its
     * activity. The loop judges each permission with checkSelfPermission instead of grantResults.
     * Fine location has no branch of its own, so only coarse and background answers produce stats.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        waitingForPermissionResult = false;

        if (getOptinActivity() == null) return;

        if (requestCode == 2802) {

            for (String permission : permissions) {
                // A background answer comes either from the combined Android 10 request or from
                // the separate request made in the coarse branch on Android 11 and later.
                if (ACCESS_BACKGROUND_LOCATION.equals(permission)) {
                    // A granted background permission logs both the accepted and the all-the-time
                    // events. A refused one logs only-while-using, because coarse location was
                    // already granted to reach that request.
                    if (ContextCompat.checkSelfPermission(getOptinActivity(), permission) == PackageManager.PERMISSION_GRANTED) {
                        Calldorado.statEvent(getOptinActivity(),
                            "optin_permission_background_accepted");
                        sendStat("optin_permission_background_accepted");
                        sendFirstStat("optin_permission_background_accepted_first");
                        Calldorado.statEvent(getOptinActivity(),
                            "optin_permission_location_allthetime");
                        if (isFirstTime()) {
                            Log.d(TAG, "onRequestPermissionsResult: location first");
                            getOptinActivity().trackFirstEvent(
                                "optin_permission_background_accepted_first");
                            getOptinActivity().logFirstEvent(
                                "optin_permission_background_accepted_first");
                        }

                    } else {
                        Calldorado.statEvent(getOptinActivity(),
                            "optin_permission_location_onlywhileusing");
                    }
                } else if (ACCESS_COARSE_LOCATION.equalsIgnoreCase(permission)) {

                    if (ContextCompat.checkSelfPermission(getOptinActivity(), permission) == PackageManager.PERMISSION_GRANTED) {

                        // The stored grant flag is what layoutReady checks when the page is shown
                        // again. It is written only on Android 10 and later.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                            if (getContext() != null) {
                                preferencesManager.setLocationGranted(true);
                            }
                        }

                        Calldorado.statEvent(getOptinActivity(), "optin_permission_location_accepted");

                        // Status 0 is passed on a grant, 1 on an ordinary denial and 2 on a
                        // permanent one.
                        sendPermissionStat(ACCESS_COARSE_LOCATION, 0);
                        sendStat("optin_notification_location_accepted");
                        sendFirstStat("optin_notification_location_accepted_first");

                        if (isFirstTime()) {
                            Log.d(TAG, "onRequestPermissionsResult: StatConstants.first_location_accept");
                            getOptinActivity().trackFirstEvent("optin_permission_location_accepted_first");
                            getOptinActivity().logFirstEvent("optin_permission_location_accepted_first");
                        }
                        // On 11 and later, background location must be asked separately. The
                        // return skips moveNext, so the page stays until the answer to that
                        // second request arrives and advances it.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && Utils.hasManifestPermission(getOptinActivity(), ACCESS_BACKGROUND_LOCATION)){
                            if (ContextCompat.checkSelfPermission(getOptinActivity(), ACCESS_BACKGROUND_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                                requestPermissions(new String[]{ACCESS_BACKGROUND_LOCATION}, 2802);
                                return;
                            }

                        }
                    } else {
                        // Clearing the flag here means a later display of the page no longer logs
                        // the allowonce event.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                            preferencesManager.setLocationGranted(false);
                        }
                        Log.d(TAG, "onRequestPermissionsResult: StatConstants.optin_web_location_deny");
                        // After a denial, a true rationale means the system may still ask again,
                        // so it counts as an ordinary denial. That path records the
                        // page-and-permission key in the denied list and marks the activity as
                        // having a denied permission. A false rationale counts as never ask again,
                        // which only sends stats.
                        if (shouldShowRequestPermissionRationale(ACCESS_COARSE_LOCATION)) {
                            Calldorado.statEvent(getOptinActivity(), "optin_permission_location_denied");
                            sendStat("optin_notification_location_denied");
                            sendPermissionStat(ACCESS_COARSE_LOCATION, 1);

                            getPreferencesManager().addDeniedPermission(LocationPage.class.getSimpleName() + "_" + ACCESS_COARSE_LOCATION);

                            getOptinActivity().setPermissionDenied(true);
                        } else {
                            Calldorado.statEvent(getOptinActivity(), "optin_permission_location_neverask");
                            sendStat("optin_notification_location_neverask");
                            sendPermissionStat(ACCESS_COARSE_LOCATION, 2);

                        }
                    }
                }
            }
        } else {
            // An unexpected request code only logs an error, and the page still moves on below.
            Log.e(TAG, "How did you end up here!?");
        }
        // Reached after every result except the early return that starts the background request.
        // On Android 11 and later, the page therefore advances once, after the background answer.
        moveNext(true);
    }

    /**
     * The animate argument is only logged. movedNext is set before the next page is shown, and the
     * pending-location flag is cleared afterwards.
     */
    private void moveNext(boolean animate) {
        Log.d(TAG, "moveNext() animate = " + animate);
        movedNext = true;
        getOptinActivity().showNextPage();
        getPreferencesManager().setLocationPending(false);
    }


    /**
     * The flags and the callback are set before the system dialog opens.
     * waitingForPermissionResult stays true until onRequestPermissionsResult clears it.
     */
    private void requestLocationPermission() {

        getPreferencesManager().setLocationCtaClicked(true);
        if (OptinApi.callback != null) {
            OptinApi.callback.onCtaClicked(OptinCallback.Screens.LOCATION_SCREEN);
        }
        waitingForPermissionResult = true;

        // Background location joins the first request only on Android 10, and only when the
        // manifest declares it. On Android 11 and later it is asked for separately after coarse is
        // granted. Below Android 10 it is never requested.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && Build.VERSION.SDK_INT < Build.VERSION_CODES.R && Utils.hasManifestPermission(getOptinActivity(), ACCESS_BACKGROUND_LOCATION)) {
            requestPermissions(new String[]{ACCESS_COARSE_LOCATION, ACCESS_FINE_LOCATION, ACCESS_BACKGROUND_LOCATION}, 2802);

        } else {
            requestPermissions(new String[]{ACCESS_COARSE_LOCATION, ACCESS_FINE_LOCATION}, 2802);
        }

        if(isFirstTime()){
            getOptinActivity().trackFirstEvent("optin_cta_location_first");
        }
        sendStat("optin_notification_location_requested");

        // requestPermissions returns without waiting for the user, so this check sees the
        // permission state from before the dialog.
        if (ContextCompat.checkSelfPermission(getOptinActivity(), ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_DENIED){
            Calldorado.statEvent(getOptinActivity(), "optin_permission_location_requested");
        }

        // The accepted key is written on every CTA tap, whatever the user then answers.
        sharedPreferences.edit().putBoolean("accepted_key", true).apply();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.page_generic;
    }

    /**
     * Sets the default strings. setupForCustomViews runs right after in layoutReady and replaces
     * the title, CTA and bottom text.
     */
    private void bindTexts() {
        binding.title.setText(
            getString(R.string.optin_theme_title_location));
        binding.cta.setText(
            getString(R.string.optin_theme_cta_location));
        binding.body.setText(
            getString(R.string.optin_theme_body_location));

        binding.bottomText.setText(Utils.getLocationBottomText(getContext()));

    }
}
