// Stand-in for the caller-ID SDK's ad result com.calldorado.ad.AdResultSet (used by FabricStats): whether a slot filled,
// and its profile.
package com.calldorado.ad;

import com.calldorado.ad.data_models.AdProfileModel;

public class AdResultSet {
    private final boolean fill;
    private final AdProfileModel adProfile;

    public AdResultSet(boolean fill, AdProfileModel adProfile) {
        this.fill = fill;
        this.adProfile = adProfile;
    }

    public boolean getFill() { return fill; }

    public AdProfileModel getAdProfile() { return adProfile; }
}
