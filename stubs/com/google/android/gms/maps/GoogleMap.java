// Stand-in for com.google.android.gms.maps.GoogleMap (play-services-maps, not served here): only named by
// OnMapReadyCallback, as the stand-in MapView never has a map.
package com.google.android.gms.maps;

public final class GoogleMap {
    private GoogleMap() {
    }
}
