// Stand-in for the caller-ID SDK's number helpers com.calldorado.util.TelephonyUtil, on libphonenumber. A number is
// split into {national number, "+" country code}, read in the SIM's or network's country, else the locale's.
package com.calldorado.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.telephony.PhoneNumberUtils;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import com.calldorado.search.manual_search.CDOPhoneNumber;
import com.calldorado.search.manual_search.CDOSearchProcessListener;
import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;

import java.util.Locale;

public class TelephonyUtil {

    public static boolean canReadCallLog(Context context) {
        return ContextCompat.checkSelfPermission(context, Manifest.permission.READ_CALL_LOG) == PackageManager.PERMISSION_GRANTED;
    }

    static String region(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String iso = null;
        if (tm != null) {
            iso = tm.getSimCountryIso();
            if (TextUtils.isEmpty(iso)) iso = tm.getNetworkCountryIso();
        }
        if (TextUtils.isEmpty(iso)) iso = Locale.getDefault().getCountry();
        return TextUtils.isEmpty(iso) ? "US" : iso.toUpperCase(Locale.US);
    }

    /** {national number, "+" country code}, or null when the number can't be read. */
    public static String[] cleanPhoneNumber(Context context, String number) {
        if (number == null || normalizeNumber(number).isEmpty()) return null;
        try {
            Phonenumber.PhoneNumber n = PhoneNumberUtil.getInstance().parse(number, region(context));
            String national = PhoneNumberUtil.getInstance().getNationalSignificantNumber(n);
            return new String[]{national, "+" + n.getCountryCode()};
        } catch (NumberParseException e) {
            return null;
        }
    }

    /** True (and the listener told) when there is no number to search. */
    public static boolean hasInputErrors(CDOPhoneNumber number, CDOSearchProcessListener listener) {
        if (number == null || number.getRawNumber() == null || normalizeNumber(number.getRawNumber()).isEmpty()) {
            if (listener != null) listener.onSearchFailed("ERROR_INPUT_NUMBER_EMPTY");
            return true;
        }
        return false;
    }

    /** The digits of a number, with a leading + kept; "" for null. */
    public static String normalizeNumber(String number) {
        if (number == null) return "";
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < number.length(); i++) {
            char c = number.charAt(i);
            if (Character.isDigit(c) || c == '+' && sb.length() == 0) sb.append(c);
        }
        return sb.toString();
    }

    public static boolean isSameNumber(String a, String b) {
        String x = normalizeNumber(a), y = normalizeNumber(b);
        if (x.isEmpty() || y.isEmpty()) return false;
        return PhoneNumberUtils.compare(x, y);
    }

    public static String formatNumber(String number) {
        if (number == null) return null;
        String f = PhoneNumberUtils.formatNumber(number, Locale.getDefault().getCountry());
        return f == null ? number : f;
    }
}
