/*
 * Device and environment helpers. Two builders produce the same multi-line text from the package
 * name, a fixed app-version line, the device model and manufacturer, the country from
 * whatIsCountry and the default locale's language. whatIsCountry tries the SIM, then the network,
 * then the resource locale, and returns the result in upper case. isInternetAvail scans the
 * network list for a connected WIFI or MOBILE entry. The rest are an exact API-level check and a
 * dp-to-pixel conversion.
 */
package flash.caller.announcer.alert.block;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;

import java.util.Locale;

public class Util {




    /**
     * The app version is fixed text and is not read from the installed package. When every country
     * lookup fails, the country part is empty, which gives a line like "Country/Language: /en".
     */
    public static String getDeviceAndApplicationInfo(Context context) {
        String packName = context.getPackageName();
        String country = Util.whatIsCountry(context);
        String language = Locale.getDefault().getLanguage();
        String android_version = android.os.Build.VERSION.RELEASE;

        String message = "App Name(package Name: " + packName + "\n" +
                "App Version: 1.422\n" +
                "Phone Model: " + android.os.Build.MODEL + "\n" +
                "Phone manufacture: " + android.os.Build.MANUFACTURER + "\n" +
                "Country/Language: " + country + "/" + language + "\n" +
                "Android version: " + android_version;

        return message;
    }

    /**
     * Returns the same text as getDeviceAndApplicationInfo and includes no date.
     */
    public static String getRatingDate(Context context) {
        String packName = context.getPackageName();
        String country = Util.whatIsCountry(context);
        String language = Locale.getDefault().getLanguage();
        String android_version = Build.VERSION.RELEASE;

        String message = "App Name(package Name: " + packName + "\n" +
                "App Version: 1.422\n" +
                "Phone Model: " + Build.MODEL + "\n" +
                "Phone manufacture: " + Build.MANUFACTURER + "\n" +
                "Country/Language: " + country + "/" + language + "\n" +
                "Android version: " + android_version;

        return message;
    }

    /**
     * True only on API level 23 exactly; levels above it return false.
     */
    public static boolean isAndroid6() {
        return (Build.VERSION.SDK_INT == Build.VERSION_CODES.M);
    }

    /**
     * isAvail is never set to true, so the result is WIFI or MOBILE. Type names are matched
     * without regard to case, and other network types are ignored.
     */
    public static boolean isInternetAvail(Context context) {

        boolean isAvail = false;

        boolean WIFI = false;
        boolean MOBILE = false;

        ConnectivityManager cm =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo[] netInfo = cm.getAllNetworkInfo();
        for (NetworkInfo ni : netInfo) {
            if (ni.getTypeName().equalsIgnoreCase("WIFI"))
                if (ni.isConnected()) {
                    WIFI = true;
                    System.out.println("WIFI CONNECTION AVAILABLE");
                } else {
                    System.out.println("WIFI CONNECTION NOT AVAILABLE");
                }
            if (ni.getTypeName().equalsIgnoreCase("MOBILE"))
                if (ni.isConnected()) {
                    MOBILE = true;
                    System.out.println("MOBILE INTERNET CONNECTION AVAILABLE");
                } else {
                    System.out.println("MOBILE INTERNET CONNECTION NOT AVAILABLE");
                }
        }

        Log.v("", "Connection avail WIFI : " + WIFI + "\n" + "Mobile : " + MOBILE);

        if (WIFI || MOBILE)
            return true;
        else
            return isAvail;

    }

    public static int dpToPx(Context context, int dp) {
        // The cast truncates. At density 2.625, 10 dp gives 26.25, which becomes 26 px; at density
        // 1.5 it gives exactly 15.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    public static String whatIsCountry(Context context) {

        // Each lookup that throws prints its stack trace, and the method moves on to the next
        // source.
        String country = "";

        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

            country = tm.getSimCountryIso();

        } catch (Exception e) {
            e.printStackTrace();
        }

        if (TextUtils.isEmpty(country)) {
            try {
                TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

                country = tm.getNetworkCountryIso();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


        if (TextUtils.isEmpty(country)) {
            try {
                // This last fallback uses the device locale, so it can name a country even when
                // there is no SIM or network.
                country = context.getResources().getConfiguration().locale.getCountry();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // If every source fails, the empty string is returned unchanged. Otherwise a code such as
        // "us" becomes "US".
        if (!TextUtils.isEmpty(country))
            country = country.toUpperCase();


        return country;

    }
}
