/*
 * Takes a snapshot of one provider's enable flag and comma-separated condition string from
 * Firebase Remote Config at the moment getConfig runs. The object has no setters, so a later
 * Remote Config fetch does not change an instance that was already built.
 * ThirdParties.checkConditions reads only isEnabled from it.
 */
package flash.caller.announcer.alert.block.helper;

import com.calldorado.optin.ThirdPartyConstants;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FirebaseRemoteConfigs {

    public static final String OS_ENABLE = "os_enable";
    public static final String OS_CONDITIONS = "os_conditions";
    public static final String CU_ENABLE = "cu_enabled";
    public static final String CU_CONDITIONS = "cu_conditions";

    private String conditions;
    private boolean enabled;

    private FirebaseRemoteConfigs(boolean enabled, String conditions) {
        this.enabled = enabled;
        this.conditions = conditions;
    }

    /**
     * Any provider other than OPEN_SIGNAL or CUEBIQ falls back to the RaltaTia keys.
     */
    public static FirebaseRemoteConfigs getConfig(ThirdPartyConstants.Providers provider) {
        FirebaseRemoteConfig firebase = FirebaseRemoteConfig.getInstance();
        switch (provider) {
            case OPEN_SIGNAL:
                return new FirebaseRemoteConfigs(firebase.getBoolean(OS_ENABLE), firebase.getString(OS_CONDITIONS));
            case CUEBIQ:
                return new FirebaseRemoteConfigs(firebase.getBoolean(CU_ENABLE), firebase.getString(CU_CONDITIONS));
            default:
                return new FirebaseRemoteConfigs(firebase.getBoolean(OS_ENABLE), firebase.getString(OS_CONDITIONS));
        }
    }

    public String getConditions() {
        return conditions;
    }

    /**
     * Splits on commas without trimming, and split drops trailing empty parts, so "a, b," gives
     * ["a", " b"]. The returned list is fixed-size and backed by the split array.
     */
    public List<String> getConditionsAsList() {
        List<String> conditionList = Arrays.asList(conditions.split(","));

        // An empty string splits into a single empty element, so "" returns an empty ArrayList
        // instead of [""].
        if (conditionList.get(0).isEmpty()) {
            return new ArrayList<>();
        }

        if (conditions != null) {
            return conditionList;
        }
        return new ArrayList<>();
    }

    public boolean isEnabled() {
        return enabled;
    }
}
