package flash.caller.announcer.alert.block;

import com.google.i18n.phonenumbers.PhoneNumberUtil;

import java.util.HashMap;

/**
 * The dialing code of each region (region code to country calling code, e.g. "GB" to 44), from libphonenumber's
 * metadata. BlackListReceiver reads the values to strip a leading +CC, 00CC or (CC) from a number.
 */
public class PhoneCountryCodeHolder {

    public HashMap<String, Integer> getCountryCodeTable() {
        PhoneNumberUtil util = PhoneNumberUtil.getInstance();
        HashMap<String, Integer> table = new HashMap<>();
        for (String region : util.getSupportedRegions()) {
            table.put(region, util.getCountryCodeForRegion(region));
        }
        return table;
    }
}
