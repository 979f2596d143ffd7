package flash.caller.announcer.alert.block.ads;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.gson.Gson;

public class AdsRemoteConfigs {

    public static AdsConfig getRemoteConfigMopub() {
        // Parses the "in_app_ads_config" remote value with Gson. An empty string yields null, which
        // is answered with an empty config (no values set).
        AdsConfig adsConfig = new Gson().fromJson(FirebaseRemoteConfig.getInstance().getString("in_app_ads_config"), AdsConfig.class);

        return adsConfig != null ? adsConfig : new AdsConfig();

    }
}
