// Stand-in host for the opt-in library's flow com.calldorado.optin.OptinActivity: asks for consent (when not yet
// given), then shows each page that wants showing (LocationPage, then OverlayPage) and finishes with the consent as
// its result (extra "consent"), telling OptinApi.callback on the way.
package com.calldorado.optin;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.calldorado.Calldorado;
import com.calldorado.optin.pages.BasePage;
import com.calldorado.optin.pages.LocationPage;
import com.calldorado.optin.pages.OverlayPage;

import java.util.ArrayList;
import java.util.List;

public class OptinActivity extends FragmentActivity {
    public static final String EXTRA_CONSENT = "consent";

    public enum ActivityFinishingSource {BY_PAGE, BY_CONSENT_DECLINED, BY_BACK}

    private final List<BasePage> pages = new ArrayList<>();
    private int pageIndex = -1;
    private boolean permissionDenied;
    private FrameLayout container;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        OptinApi.flowRunning = true;
        container = new FrameLayout(this);
        container.setId(R.id.cdo_optin_container);
        setContentView(container);
        pages.add(new LocationPage());
        pages.add(new OverlayPage());
        if (savedInstanceState != null) return;
        if (OptinApi.Legality.a(this)) showNextPage();
        else showConsent();
    }

    private void showConsent() {
        Calldorado.statEvent(this, "optin_screen_consent_shown");
        LinearLayout consent = (LinearLayout) getLayoutInflater().inflate(R.layout.cdo_optin_consent, container, false);
        ((TextView) consent.findViewById(R.id.cdo_optin_consent_text)).setText(OptinApi.b(this));
        Button accept = consent.findViewById(R.id.cdo_optin_accept);
        Button decline = consent.findViewById(R.id.cdo_optin_decline);
        accept.setOnClickListener(v -> {
            PreferencesManager pm = PreferencesManager.getInstance(this);
            pm.Q0(true);
            pm.V0(true);
            OptinApi.Legality.d(this, true);
            if (OptinApi.callback != null) {
                OptinApi.callback.onCtaClicked(OptinCallback.Screens.CONSENT_SCREEN);
                OptinApi.callback.onConsentGiven();
            }
            container.removeView(consent);
            showNextPage();
        });
        decline.setOnClickListener(v -> finishFlow(ActivityFinishingSource.BY_CONSENT_DECLINED, RESULT_CANCELED, "consent"));
        container.addView(consent);
    }

    /** Shows the next page that wants showing; after the last, the flow finishes. */
    public void showNextPage() {
        while (++pageIndex < pages.size()) {
            BasePage page = pages.get(pageIndex);
            if (page.shouldShowPage(this)) {
                getSupportFragmentManager().beginTransaction().replace(R.id.cdo_optin_container, page, page.getPageTag())
                        .commitAllowingStateLoss();
                return;
            }
        }
        finishFlow(ActivityFinishingSource.BY_PAGE, RESULT_OK, "last page");
    }

    public BasePage getCurrentPage() {
        return pageIndex >= 0 && pageIndex < pages.size() ? pages.get(pageIndex) : null;
    }

    public void setPermissionDenied(boolean denied) { permissionDenied = denied; }

    public boolean isPermissionDenied() { return permissionDenied; }

    /** Sends the event once ever. */
    public void trackFirstEvent(String event) {
        if (getSharedPreferences("cdo_optin_firsts", MODE_PRIVATE).getBoolean("track_" + event, false)) return;
        getSharedPreferences("cdo_optin_firsts", MODE_PRIVATE).edit().putBoolean("track_" + event, true).apply();
        Calldorado.statEvent(this, event);
    }

    public void logFirstEvent(String event) {
        android.util.Log.d("OptinActivity", "first event: " + event);
    }

    public void finishFlow(ActivityFinishingSource source, int resultCode, String from) {
        Intent data = new Intent();
        data.putExtra(EXTRA_CONSENT, OptinApi.Legality.a(this));
        data.putExtra("finishing_source", source.name());
        setResult(resultCode, data);
        OptinApi.flowRunning = false;
        if (OptinApi.callback != null) OptinApi.callback.onOptinFinished();
        finish();
    }

    @Override
    public void onBackPressed() {
        BasePage page = getCurrentPage();
        if (page != null && page.isAdded() && page.handleBackPressed()) return;
        if (!isFinishing()) finishFlow(ActivityFinishingSource.BY_BACK, RESULT_CANCELED, "back");
    }
}
