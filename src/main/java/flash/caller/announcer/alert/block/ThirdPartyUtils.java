/*
 * Builds a fixed list of third-party consent records for the opt-in library and forwards the
 * user's opt-in choices to that library's preference store. Five private factories each create a
 * ThirdParty with a provider name constant, consent id 0, an Acceptance built from two false
 * flags, the same three legal-policy URLs, a hard-coded version string and the current time as its
 * timestamp. getThirdPartyStates calls the factories in a set order and gathers the results into
 * one ThirdPartyList. setOptinAcceptance works on its own and writes two booleans through the
 * library's PreferencesManager. No state is kept between calls, and every call builds new objects.
 */
package flash.caller.announcer.alert.block;

import android.content.Context;

import com.calldorado.optin.PreferencesManager;
import com.calldorado.optin.ThirdPartyConstants;
import com.calldorado.optin.lists.ThirdPartyList;
import com.calldorado.optin.model.Acceptance;
import com.calldorado.optin.model.ThirdParty;
import com.calldorado.optin.model.Urls;

public class ThirdPartyUtils {

    private static final String TAG = "ThirdPartyUtils";
    private static final String HTTPS_PREFIX = "https://";

    /**
     * A new record is built on each call, so its timestamp is the moment the list is assembled,
     * not the moment the app started.
     */
    private static ThirdParty cuebiq() {
        ThirdParty cuebiq = new ThirdParty();
        cuebiq.setName(ThirdPartyConstants.Providers.CUEBIQ.toString());
        cuebiq.setConsentId(0);
        // Each record starts with both acceptance flags false.
        cuebiq.setAcceptance(new Acceptance(false, false));
        cuebiq.setUrls(new Urls(
                "https://legal.calldorado.com/privacy-policy/v1/",
                "https://legal.calldorado.com/usage-and-privacy-terms/v1/",
                "https://legal.calldorado.com/privacy-policy/#transfer-of-data"));

        cuebiq.setVersion("5.3.3");
        // The timestamp is read separately in each factory, so the five records from one
        // getThirdPartyStates call can differ by a few milliseconds.
        cuebiq.setTimestamp(System.currentTimeMillis());
        return cuebiq;
    }

    /**
     * Differs from the other factories only in its provider constant and its version string.
     */
    private static ThirdParty raltaTia() {

        ThirdParty raltaTia = new ThirdParty();
        raltaTia.setName(ThirdPartyConstants.Providers.OPEN_SIGNAL.toString());
        raltaTia.setConsentId(0);
        raltaTia.setAcceptance(new Acceptance(false, false));
        raltaTia.setUrls(new Urls(
                "https://legal.calldorado.com/privacy-policy/v1/",
                "https://legal.calldorado.com/usage-and-privacy-terms/v1/",
                "https://legal.calldorado.com/privacy-policy/#transfer-of-data"));
        raltaTia.setVersion("72.0.5");
        raltaTia.setTimestamp(System.currentTimeMillis());
        return raltaTia;
    }
    private static ThirdParty tenjin() {

        ThirdParty tenjin = new ThirdParty();
        tenjin.setName(ThirdPartyConstants.Providers.TENJIN.toString());
        tenjin.setConsentId(0);
        tenjin.setAcceptance(new Acceptance(false, false));
        tenjin.setUrls(new Urls(
                "https://legal.calldorado.com/privacy-policy/v1/",
                "https://legal.calldorado.com/usage-and-privacy-terms/v1/",
                "https://legal.calldorado.com/privacy-policy/#transfer-of-data"));
        tenjin.setVersion("1.01");
        tenjin.setTimestamp(System.currentTimeMillis());
        return tenjin;
    }

    private static ThirdParty tutela() {

        ThirdParty tutela = new ThirdParty();
        tutela.setName(ThirdPartyConstants.Providers.TUTELA.toString());
        tutela.setConsentId(0);
        tutela.setAcceptance(new Acceptance(false, false));
        tutela.setUrls(new Urls(
                "https://legal.calldorado.com/privacy-policy/v1/",
                "https://legal.calldorado.com/usage-and-privacy-terms/v1/",
                "https://legal.calldorado.com/privacy-policy/#transfer-of-data"));
        tutela.setVersion("1.0");
        tutela.setTimestamp(System.currentTimeMillis());
        return tutela;
    }

    private static ThirdParty createP3Party()
    {
        ThirdParty p3 = new ThirdParty();
        p3.setName(ThirdPartyConstants.Providers.P3.toString());
        p3.setConsentId(0);
        p3.setAcceptance(new Acceptance(false, false));
        p3.setUrls(new Urls(
                "https://legal.calldorado.com/privacy-policy/v1/",
                "https://legal.calldorado.com/usage-and-privacy-terms/v1/",
                "https://legal.calldorado.com/privacy-policy/#transfer-of-data"));
        p3.setVersion("20190802193258");
        p3.setTimestamp(System.currentTimeMillis());
        return p3;
    }

    public static ThirdPartyList getThirdPartyStates(Context context) {
        ThirdPartyList thirdPartyList = new ThirdPartyList();

        // Insertion order is the order consumers see: raltaTia's record comes first and tenjin's
        // comes fifth.
        thirdPartyList.add(raltaTia());
        thirdPartyList.add(cuebiq());
        thirdPartyList.add(createP3Party());

        thirdPartyList.add(tutela());
        thirdPartyList.add(tenjin());


        return thirdPartyList;
    }

    /**
     * Hands accepted and then agreesWithTOS, in that order, to the preferences manager obtained
     * for the given context.
     */
    public static void setOptinAcceptance(Context context, boolean accepted, boolean agreesWithTOS) {
        PreferencesManager pm = PreferencesManager.C(context);

        pm.R0(accepted);
        pm.W0(agreesWithTOS);
    }
}
