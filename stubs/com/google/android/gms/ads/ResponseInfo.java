// Stand-in for com.google.android.gms.ads.ResponseInfo (play-services-ads, not served here): which adapter served an ad.
package com.google.android.gms.ads;

public class ResponseInfo {

    private final String mediationAdapterClassName;

    public ResponseInfo(String mediationAdapterClassName) {
        this.mediationAdapterClassName = mediationAdapterClassName;
    }

    public String getMediationAdapterClassName() {
        return mediationAdapterClassName;
    }
}
