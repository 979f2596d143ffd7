// Stand-in for the opt-in library's com.calldorado.optin.model.Acceptance: a partner's EULA and privacy acceptance.
package com.calldorado.optin.model;

public class Acceptance {
    private boolean eulaAccepted;
    private boolean privacyPolicyAccepted;

    public Acceptance(boolean eulaAccepted, boolean privacyPolicyAccepted) {
        this.eulaAccepted = eulaAccepted;
        this.privacyPolicyAccepted = privacyPolicyAccepted;
    }

    public boolean isEulaAccepted() { return eulaAccepted; }
    public void setEulaAccepted(boolean v) { eulaAccepted = v; }
    public boolean isPrivacyPolicyAccepted() { return privacyPolicyAccepted; }
    public void setPrivacyPolicyAccepted(boolean v) { privacyPolicyAccepted = v; }

    @Override
    public String toString() { return "Acceptance{eula=" + eulaAccepted + ", privacy=" + privacyPolicyAccepted + "}"; }
}
