// Stand-in for com.google.android.gms.ads.AdRequest (play-services-ads, not served here): an empty ad request.
package com.google.android.gms.ads;

public class AdRequest {

    private AdRequest() {
    }

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
