/*
 * Builds the opt-in library's records for five data providers and writes two opt-in acceptance
 * flags. getThirdPartyStates assembles a ThirdPartyList with one builder per provider. Every
 * builder fills the same fields: provider name, consent id, an Acceptance of (false, false), the
 * same three legal links, a fixed version string and the current time. The records therefore
 * differ only in name, consent id and version. Nothing is cached, so each call builds new objects.
 */
package flash.caller.announcer.alert.block.helper;

import android.content.Context;

import com.calldorado.optin.PreferencesManager;
import com.calldorado.optin.ThirdPartyConstants;
import com.calldorado.optin.lists.ThirdPartyList;
import com.calldorado.optin.model.Acceptance;
import com.calldorado.optin.model.ThirdParty;
import com.calldorado.optin.model.Urls;

public class ThirdPartyUtils {

    private final static String TAG = ThirdPartyUtils.class.getSimpleName();
    /**
     * Prepended to each legal link, so the strings below hold only host and path.
     */
    private final static String HTTPS_PREFIX = "https://";

    /**
     * Passes condition1 to PreferencesManager.R0 and condition2 to W0, on the instance returned by
     * PreferencesManager.C; this method reads nothing back.
     */
    public static void setOptinAcceptance(Context context, boolean condition1, boolean condition2) {
        PreferencesManager preferencesManager = PreferencesManager
                .C(context);
        preferencesManager.R0(condition1);
        preferencesManager.W0(condition2);
    }

    /**
     * The list order is fixed: RaltaTia, Cuebiq, P3, Tutela, Tenjin. Only p3 is given the context.
     */
    public static ThirdPartyList getThirdPartyStates(Context context) {

        ThirdPartyList list = new ThirdPartyList();
        list.add(raltaTia());
        list.add(cuebiq());
        list.add(p3(context));
        list.add(tutela());
        list.add(tenjin());

        return list;
    }

    private static ThirdParty raltaTia() {
        ThirdParty list = new ThirdParty();
        // Named with the OPEN_SIGNAL constant, the same provider key that FirebaseRemoteConfigs
        // maps to os_enable and that ThirdParties uses for the RaltaTia check.
        list.setName(ThirdPartyConstants.Providers.OPEN_SIGNAL.toString());
        // RaltaTia is the only provider given consent id 1. All the others use 0.
        list.setConsentId(1);
        // Each record starts with both Acceptance values false whatever the user chose, since no
        // preference is read here.
        list.setAcceptance(new Acceptance(false, false));
        list.setUrls(new Urls(HTTPS_PREFIX + "legal.calldorado.com/privacy-policy/v1/",
                HTTPS_PREFIX + "legal.calldorado.com/usage-and-privacy-terms/v1/",
                HTTPS_PREFIX + "legal.calldorado.com/privacy-policy/#transfer-of-data"));
        list.setVersion("72.0.5");
        // Taken at build time, so records from separate getThirdPartyStates calls can carry
        // different timestamps even when nothing else changed.
        list.setTimestamp(System.currentTimeMillis());

        return list;
    }

    private static ThirdParty cuebiq() {
        ThirdParty list = new ThirdParty();

        // The CUEBIQ constant matches the cu_enabled and cu_conditions keys that
        // FirebaseRemoteConfigs reads.
        list.setName(ThirdPartyConstants.Providers.CUEBIQ.toString());
        list.setConsentId(0);
        list.setAcceptance(new Acceptance(false, false));
        list.setUrls(new Urls(HTTPS_PREFIX + "legal.calldorado.com/privacy-policy/v1/",
                HTTPS_PREFIX + "legal.calldorado.com/usage-and-privacy-terms/v1/",
                HTTPS_PREFIX + "legal.calldorado.com/privacy-policy/#transfer-of-data"));
        list.setVersion("5.3.3");
        list.setTimestamp(System.currentTimeMillis());

        return list;
    }

    private static ThirdParty p3(Context context) {
        ThirdParty list = new ThirdParty();
        // P3, Tutela and Tenjin get records here but have no branch of their own in
        // FirebaseRemoteConfigs.getConfig, so a condition check on any of them would read the os_
        // keys.
        list.setName(ThirdPartyConstants.Providers.P3.toString());
        list.setConsentId(0);
        list.setAcceptance(new Acceptance(false, false));
        list.setUrls(new Urls(HTTPS_PREFIX + "legal.calldorado.com/privacy-policy/v1/",
                HTTPS_PREFIX + "legal.calldorado.com/usage-and-privacy-terms/v1/",
                HTTPS_PREFIX + "legal.calldorado.com/privacy-policy/#transfer-of-data"));
        list.setVersion("20190802193258");
        list.setTimestamp(System.currentTimeMillis());

        return list;
    }

    private static ThirdParty tutela() {
        ThirdParty list = new ThirdParty();
        list.setName(ThirdPartyConstants.Providers.TUTELA.toString());
        list.setConsentId(0);
        list.setAcceptance(new Acceptance(false, false));
        list.setUrls(new Urls(HTTPS_PREFIX + "legal.calldorado.com/privacy-policy/v1/",
                HTTPS_PREFIX + "legal.calldorado.com/usage-and-privacy-terms/v1/",
                HTTPS_PREFIX + "legal.calldorado.com/privacy-policy/#transfer-of-data"));
        list.setVersion("1.0");
        list.setTimestamp(System.currentTimeMillis());

        return list;
    }


    private static ThirdParty tenjin() {
        ThirdParty list = new ThirdParty();
        list.setName(ThirdPartyConstants.Providers.TENJIN.toString());
        list.setConsentId(0);
        list.setAcceptance(new Acceptance(false, false));
        list.setUrls(new Urls(HTTPS_PREFIX + "legal.calldorado.com/privacy-policy/v1/",
                HTTPS_PREFIX + "legal.calldorado.com/usage-and-privacy-terms/v1/",
                HTTPS_PREFIX + "legal.calldorado.com/privacy-policy/#transfer-of-data"));
        list.setVersion("1.01");
        list.setTimestamp(System.currentTimeMillis());

        return list;
    }
}
