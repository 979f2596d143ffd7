// Stand-in for the caller-ID SDK's ad profile com.calldorado.ad.data_models.AdProfileModel, written from its callers (the
// MoPub loaders, FabricStats): one ad slot's provider, unit id, placement, label, enabled and test-mode flags.
package com.calldorado.ad.data_models;

import android.content.Context;

public class AdProfileModel {
    private final String provider;
    private final String adunitID;
    private final String placementId;
    private final String label;
    private final boolean enabled;
    private final boolean testMode;

    public AdProfileModel(String provider, String adunitID, String placementId, String label, boolean enabled, boolean testMode) {
        this.provider = provider;
        this.adunitID = adunitID;
        this.placementId = placementId;
        this.label = label;
        this.enabled = enabled;
        this.testMode = testMode;
    }

    public String getProvider() { return provider; }

    public String getAdunitID() { return adunitID; }

    public String getPlacementId() { return placementId; }

    public String getLabel() { return label; }

    public boolean isEnabled() { return enabled; }

    /** True when the slot must load the provider's test unit instead of its own. */
    public boolean isTestMode(Context context) { return testMode; }

    public String trackingLabel() { return label == null ? provider : label; }
}
