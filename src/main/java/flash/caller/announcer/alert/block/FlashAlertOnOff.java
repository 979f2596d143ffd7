/*
 * Runs the screen where the user switches the flash alert on or off. The state is stored under
 * "flash_alert" in the private preferences file "data1" and mirrored in isOnOff. onCreate restores
 * it into the toggle and starts or stops the CallEvent service, and onResume redraws the on or off
 * artwork from the field. Switching on checks camera, phone state and call log permissions, and
 * only a fully granted result stores the on state and draws the on artwork. A native ad binder
 * fills an ad view with its assets and an attribution label.
 */
package flash.caller.announcer.alert.block;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.google.android.gms.ads.ResponseInfo;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FlashAlertOnOff extends androidx.appcompat.app.AppCompatActivity {

    private static final String TAG = "FlashAlertOnOff";
    public static final int REQUEST_CODE_ASK_PERMISSIONS = 1;
    /**
     * Permissions checked before the call service starts; when none are missing, the synthesized
     * result passed to onRequestPermissionsResult follows this order.
     */
    public static final String REQUIRED_SDK_PERMISSIONS[] = new String[]{
            Manifest.permission.CAMERA,
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.READ_CALL_LOG};

    private SharedPreferences.Editor editor;
    /**
     * Static, so one instance is shared by every FlashAlertOnOff; it is set in onCreate, so
     * isCall, isOnOff and setOnOff must not run before that.
     */
    private static SharedPreferences pre;
    /**
     * isOnOff is updated by every setOnOff call and decides onResume's artwork.
     */
    private boolean isOnOff, isCall, isPermission;
    ToggleButton flashAlert;
    RelativeLayout flashOnOffBackground;
    ImageView toolBarBack, iV2, iV3, iV4, iV5, iV6;
    TextView textOnOff;

    View.OnClickListener onClick = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            // When checked and the "call" preference is on, the service starts, and the permission
            // check it runs decides whether the on state is stored; when "call" is off, nothing is
            // stored here.
            if (view.getId() == R.id.flashImg) {
                if (flashAlert.isChecked()) {
                    if (isCall()) {
                        startCallService();
                    }
                } else {
                    // The toggle is already unchecked, so a permission result, now or after the
                    // dialog, leaves the alert off.
                    checkPermissions();
                    setOnOff(false);
                    flashOffBackground();
                    stopCallService();
                }
            }
        }
    };

    /**
     * Falls back to the first of the ad's images when it has no icon, and returns null when both
     * are absent.
     */
    private NativeAd.Image getIcon(NativeAd nativeAd) {
        NativeAd.Image icon = nativeAd.getIcon();
        if (icon == null) {
            List<NativeAd.Image> images = nativeAd.getImages();
            if (images.size() > 0) {
                icon = images.get(0);
            }
        }
        return icon;
    }

    private void populateUnifiedNativeAdView(NativeAd nativeAd, NativeAdView adView) {

        TextView headlineView = adView.findViewById(R.id.native_ad_title);
        headlineView.setText(nativeAd.getHeadline());
        adView.setHeadlineView(headlineView);

        TextView bodyView = adView.findViewById(R.id.native_ad_body);
        bodyView.setText(nativeAd.getBody());
        adView.setBodyView(bodyView);

        TextView callToActionView = adView.findViewById(R.id.native_ad_call_to_action);
        callToActionView.setText(nativeAd.getCallToAction());
        adView.setCallToActionView(callToActionView);

        ImageView iconView = adView.findViewById(R.id.native_icon_view);
        NativeAd.Image icon = getIcon(nativeAd);

        // Without an icon, the view keeps whatever drawable the layout gave it.
        if (icon != null) {
            iconView.setImageDrawable(icon.getDrawable());
        }

        adView.setIconView(iconView);
        TextView facebookAttribution = adView.findViewById(R.id.facebook_native_ad_attribution);
        facebookAttribution.setText("Ad");
        TextView googleAttribution = adView.findViewById(R.id.google_native_ad_attribution);
        googleAttribution.setText("Ad");

        ResponseInfo adResponseInfo = nativeAd.getResponseInfo();
        // The label is chosen from the mediation adapter name: a name containing "admob" in any
        // case shows the Google label, and any other name shows the other one. With no response
        // info, both keep their layout visibility.
        if (adResponseInfo != null) {
            String adapterClassName = adResponseInfo.getMediationAdapterClassName();
            Log.d(TAG, "Mediation Adapter Class Name : " + adapterClassName);

            if (adapterClassName != null && adapterClassName.toLowerCase().contains("admob")) {
                facebookAttribution.setVisibility(View.GONE);
                googleAttribution.setVisibility(View.VISIBLE);
            } else {
                googleAttribution.setVisibility(View.GONE);
                facebookAttribution.setVisibility(View.VISIBLE);
            }
        }

        // Set after every asset view is registered, so the ad view tracks clicks on them.
        adView.setNativeAd(nativeAd);
    }

    /**
     * Collects the entries of REQUIRED_SDK_PERMISSIONS not yet granted and requests them, with the
     * answer arriving later in onRequestPermissionsResult; for example, with only CAMERA granted,
     * READ_PHONE_STATE and READ_CALL_LOG are requested.
     */
    protected void checkPermissions() {
        final List<String> missingPermissions = new ArrayList<String>();
        for (final String permission : REQUIRED_SDK_PERMISSIONS) {
            final int result = androidx.core.content.ContextCompat.checkSelfPermission(this, permission);
            if (result != PackageManager.PERMISSION_GRANTED) {
                missingPermissions.add(permission);
            }
        }
        if (!missingPermissions.isEmpty()) {
            final String[] permissions = missingPermissions.toArray(new String[missingPermissions.size()]);
            androidx.core.app.ActivityCompat.requestPermissions(this, permissions, REQUEST_CODE_ASK_PERMISSIONS);

        } else {
            // Nothing missing: a fully granted result is built and passed to the handler directly,
            // so the same path runs at once without a system prompt.
            final int[] grantResults = new int[REQUIRED_SDK_PERMISSIONS.length];
            Arrays.fill(grantResults, PackageManager.PERMISSION_GRANTED);
            onRequestPermissionsResult(REQUEST_CODE_ASK_PERMISSIONS, REQUIRED_SDK_PERMISSIONS, grantResults);
        }
    }

    public void flashOffBackground() {
        textOnOff.setText(getString(R.string.flash_alert_is_off));
        iV2.setImageResource(R.drawable.flash_off_second);
        iV3.setImageResource(R.drawable.flash_off_third);
        iV4.setImageResource(R.drawable.flash_off_first);
        iV5.setImageResource(R.drawable.flash_off_four);
        iV6.setImageResource(R.drawable.flash_off_fifth);
        flashAlert.setBackgroundResource(R.drawable.flash_off_ic);
        flashOnOffBackground.setBackgroundResource(R.drawable.toolbar_flash_off);
    }

    public void flashOnBackground() {
        textOnOff.setText(getString(R.string.flash_alert_is_on));
        iV2.setImageResource(R.drawable.flash_second);
        iV3.setImageResource(R.drawable.flash_third);
        iV4.setImageResource(R.drawable.flash_first);
        iV5.setImageResource(R.drawable.flash_four);
        iV6.setImageResource(R.drawable.flash_five);
        flashOnOffBackground.setBackgroundResource(R.drawable.toolbar_flash);
        flashAlert.setBackgroundResource(R.drawable.flash_btn);
    }

    /**
     * Defaults to true when the "call" key was never written.
     */
    public boolean isCall() {
        isCall = pre.getBoolean("call", true);
        return isCall;
    }

    public boolean isOnOff() {
        // Reads the stored state on each call, defaulting to off on first launch.
        return pre.getBoolean("flash_alert", false);
    }

    public boolean isPermission() {
        isPermission = pre.getBoolean("permission", false);
        return isPermission;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pre = getSharedPreferences("data1", Context.MODE_PRIVATE);
        editor = pre.edit();

        setContentView(R.layout.flash_on);

        iV2 = findViewById(R.id.imView2);
        iV3 = findViewById(R.id.imView3);
        iV4 = findViewById(R.id.imView4);
        iV5 = findViewById(R.id.imView5);
        iV6 = findViewById(R.id.imView6);

        toolBarBack = findViewById(R.id.toolbar_back);
        flashOnOffBackground = findViewById(R.id.flashOn_layout);
        flashAlert = findViewById(R.id.flashImg);
        textOnOff = findViewById(R.id.textOnOff);
        // A click listener, not a checked-change listener, so setChecked just below doesn't
        // trigger it.
        flashAlert.setOnClickListener(onClick);
        flashAlert.setChecked(isOnOff());

        // The restored state is written back through setOnOff so the isOnOff field matches it.
        // When it is on but the "call" preference is off, no service starts here, and the on
        // artwork is drawn later in onResume.
        if (flashAlert.isChecked()) {
            setOnOff(true);
            if (isCall()) {
                startCallService();
                flashOnBackground();
            }
        } else if (!flashAlert.isChecked()) {
            stopCallService();
            flashOffBackground();
            setOnOff(false);
        }

        toolBarBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }


    @Override
    public void onRequestPermissionsResult(final int requestCode, final String[] permissions, final int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_CODE_ASK_PERMISSIONS) {
            // An interrupted request (no entries) or a single denied entry returns, the latter
            // with the toast, leaving the stored state and visuals unchanged.
            if (grantResults.length == 0) {
                return;
            }
            // Walks the entries from last to first; grantResults is read at the same position, so
            // both arrays must have the same length.
            for (int index = permissions.length - 1; index >= 0; --index) {
                if (grantResults.length > 0 && grantResults[index] != PackageManager.PERMISSION_GRANTED) {
                    // stop if any permission is denied
                    Toast.makeText(this, "Permissions are required to enable flash alert", Toast.LENGTH_LONG).show();
                    Log.d("flashalert permission", "false");
                    return;
                }
            }
            Log.d("flashalert permission", "true");
            // A result that arrives after the user switched the alert off keeps it off.
            if (flashAlert.isChecked()) {
                setOnOff(true);
                flashOnBackground();
            }
        }
    }

    @Override
    protected void onResume() {
        // Uses the field set by setOnOff in onCreate rather than re-reading preferences; for
        // example, a stored on state with "call" off skips the on artwork in onCreate and gets it
        // here.
        if (isOnOff) {
            flashOnBackground();
        } else {
            flashOffBackground();
        }
        super.onResume();
    }

    public void setOnOff(boolean on) {
        isOnOff = on;
        editor.putBoolean("flash_alert", on);
        // commit writes synchronously, and its boolean result is ignored.
        editor.commit();
    }

    public void startCallService() {
        // The permission request is asynchronous, so the service is started at once, before any
        // answer arrives.
        checkPermissions();
        Intent callEventIntent = new Intent(this, CallEvent.class);
        startService(callEventIntent);
    }


    public void stopCallService() {
        Intent callEventIntent = new Intent(this, CallEvent.class);
        stopService(callEventIntent);
    }

}
