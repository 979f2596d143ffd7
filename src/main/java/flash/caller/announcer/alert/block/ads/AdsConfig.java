package flash.caller.announcer.alert.block.ads;

/**
 * The remote config "in_app_ads_config" JSON, as Gson reads it: type ("0" = no ads), adTypePrio, the AdMob and
 * MoPub native unit ids and the blocked-list renderer type (1 = MoPub recycler adapter).
 */
public class AdsConfig {
    private String type;
    private String adTypePrio;
    private String googleMediationNativeAdUintID;
    private String mopubNativeAdUintID;
    private int rendererType;

    public String getType() {
        return type;
    }

    public String getAdTypePrio() {
        return adTypePrio;
    }

    public String getGoogleMediationNativeAdUintID() {
        return googleMediationNativeAdUintID;
    }

    public String getMopubNativeAdUintID() {
        return mopubNativeAdUintID;
    }

    public int getRendererType() {
        return rendererType;
    }
}
