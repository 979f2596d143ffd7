// Stand-in for the opt-in library's com.calldorado.optin.OptinCallback: the host app overrides what it wants told.
package com.calldorado.optin;

public class OptinCallback {
    public enum Screens {CONSENT_SCREEN, LOCATION_SCREEN, OVERLAY_SCREEN}

    public enum Status {GRANTED, DENIED, NEVER_ASK_AGAIN}

    public void onCtaClicked(Screens screen) {
    }

    public void onConsentGiven() {
    }

    public void onOptinFinished() {
    }

    public void onPermissionResult(String permission, Status status) {
    }

    public void onUpdateConsentGiven() {
    }
}
