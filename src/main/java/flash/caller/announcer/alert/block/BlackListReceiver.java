/*
 * Ends incoming calls whose number matches the stored block list. On each broadcast, onReceive
 * loads the blocked users and rebuilds the country code table, then walks the users in order, but
 * only while the phone is ringing. A call with no usable number has blockCall tried while the
 * first user is checked. Otherwise each user's comma-separated numbers are compared with the
 * caller according to that user's block type: exact, prefix, contains or suffix. Numbers go
 * through getCleanPhoneNo to drop an international prefix and through normalizePhoneNumber to keep
 * only digits, and the first blockCall that succeeds returns.
 */
package flash.caller.announcer.alert.block;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.telecom.TelecomManager;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.android.internal.telephony.ITelephony;

import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class BlackListReceiver extends BroadcastReceiver {
    private static final String TAG = BlackListReceiver.class.getSimpleName();
    /**
     * Shared by every receiver and by the static getCleanPhoneNo. Only the map's values, the
     * numeric country codes, are read.
     */
    public static HashMap<String, Integer> countryCodeTable;


    /**
     * abortBroadcast has effect only on an ordered broadcast. From API 28 the call is ended through
     * TelecomManager (ANSWER_PHONE_CALLS); before that through the getITelephony method, reached by
     * reflection. Any failure, an Error too, returns false, so callers keep checking further entries.
     */
    private boolean blockCall(Context context) {
        try {

            abortBroadcast();

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                // TelecomManager.endCall returns whether a call was ended, and that value becomes
                // the result.
                return ((TelecomManager) context.getSystemService(Context.TELECOM_SERVICE)).endCall();
            }
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // Class.forName on the runtime class's own name gives back that same class.
            // getDeclaredMethod searches only the methods declared on that class, not those of its
            // superclasses.
            Class telephonyClass = Class.forName(telephonyManager.getClass().getName());
            Method getITelephonyMethod = telephonyClass.getDeclaredMethod("getITelephony");
            // getITelephony is not public, so access checks must be lifted before invoke.
            getITelephonyMethod.setAccessible(true);
            ITelephony telephonyService;
            telephonyService = (ITelephony) getITelephonyMethod.invoke(telephonyManager);
            telephonyService.endCall();
            return true;
        } catch (Exception | Error ex) {
            ex.printStackTrace();
            return false;
        }
    }

    /**
     * Input starting with '+', "00" or '(' goes to PhoneNumberUtil first, and on success its result replaces
     * the input completely. If PhoneNumberUtil throws NumberParseException, the first country code from the table that matches
     * is stripped. Null input, one-character input and any other input are returned unchanged.
     */
    public static String getCleanPhoneNo(String str) {
        // The table is filled lazily, so this static helper also works when called before any
        // onReceive.
        if (countryCodeTable == null) {
            initPhoneMaps();
        }

        if (str != null && str.length() > 1) {
            Log.d(TAG, "getCleanPhoneNo 1");

            // Because the length is above one, substring(0, 2) stays in range.
            if (str.charAt(0) == '+' || str.substring(0, 2).equals("00") || str.charAt(0) == '(') {
                Log.d(TAG, "getCleanPhoneNo 2");

                try {
                    PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
                    // The national number is a long, so its text form never carries leading zeros.
                    String formatted = String.valueOf(phoneUtil.parse(str, "").getNationalNumber());


                    Log.d(TAG, "getCleanPhoneNo 3");
                    return formatted;
                } catch (NumberParseException excep) {

                    Log.d(TAG, "getCleanPhoneNo 4");

                    // strip a known country code from the start of the number
                    Iterator countryCodeIterator = countryCodeTable.entrySet().iterator();

                    String countryCode;

                    // Codes come from Integer values, so none starts with zero. HashMap order is
                    // not fixed, so when two codes could both match, such as 1 and 12 on "+1234",
                    // which one is stripped can vary.
                    while (countryCodeIterator.hasNext()) {

                        countryCode = "" + ((Map.Entry) countryCodeIterator.next()).getValue();
                        // With code 44, "+44207" and "(44)207" become "207". The length check keeps
                        // substring(1, 3) within range. Only a whole bracketed code is stripped, so
                        // an area code such as "(020)" stays.
                        if (str.charAt(0) == '+' && str.length() > countryCode.length() && str.substring(1, countryCode.length() + 1).equals(countryCode)) {

                            return str.substring(countryCode.length() + 1);
                        } else if (str.substring(0, 2).equals("00") && str.length() > countryCode.length() + 1 && str.substring(2, countryCode.length() + 2).equals(countryCode)) {

                            return str.substring(countryCode.length() + 2);
                        } else if (str.charAt(0) == '(' && str.contains(")") && str.length() > str.indexOf(')') && str.substring(1, str.indexOf(')')).equals(countryCode)) {

                            return str.substring(str.indexOf(')') + 1);
                        }
                    }
                }
            }
        }
        Log.d(TAG, "getCleanPhoneNo 5");

        return str;
    }


    private static void initPhoneMaps() {
        // Builds a new table on every call and replaces the shared one.
        countryCodeTable = new PhoneCountryCodeHolder().getCountryCodeTable();
    }

    /**
     * Keeps digits only, so "+1 (23) 4-5" becomes "12345". Null stays null, and input without
     * digits becomes empty.
     */
    public String normalizePhoneNumber(String phone) {
        if (phone != null) {
            phone = phone.replaceAll("[^0123456789]", "");
        }
        return phone;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // An absent or empty list ends the handling before the intent is read.
        ArrayList<User> blockedUsers = SharedPreference.getUsers(context);
        if (blockedUsers == null) {
            Log.d(TAG, "Blocklist null");
            return;
        } else if (blockedUsers.isEmpty()) {
            Log.d(TAG, "Blocklist empty");
            return;
        } else {
            Iterator<User> userIterator;


            // Both the call state and the incoming number are read from the TelephonyManager
            // extras of the phone-state intent.
            String state = intent.getStringExtra(TelephonyManager.EXTRA_STATE);
            String incomingNumber = intent.getExtras().getString(TelephonyManager.EXTRA_INCOMING_NUMBER);
            Log.i(TAG, "INCOMMING NUMBER: " + incomingNumber);

            // The table is rebuilt on every broadcast, even when it is already set.
            initPhoneMaps();

            // Off-hook only logs; no call is blocked in that state.
            if ((TelephonyManager.EXTRA_STATE_OFFHOOK.equals(state))) {
                Log.i("Outgoing", "call");
            }

            // Blocking runs only while ringing, and every other state does nothing further.
            if (state.equals(TelephonyManager.EXTRA_STATE_RINGING)) {
                Log.d(TAG, "INF: PHONE RINGING, APPLICATION AVAILABLE.");
                String cleanCurrentNumber;

                // Users are tried in stored order. The first successful block returns, so later
                // users are not checked once a call is ended.
                for (userIterator = blockedUsers.iterator(); userIterator.hasNext(); ) {

                    //REFRENCE IS USED TO EXTRACT USERS
                    User user = userIterator.next();
                    String str_numbers = user.getPhoneNumber();
                    // Entries in one user's number field are separated by a comma and a space, so
                    // "123, 456" gives two entries, while a comma without the space leaves them
                    // joined.
                    String[] numbers = str_numbers.split(", ");
                    Log.d(TAG, "UNKOWN NUMBER BLOCKED: " + str_numbers);

                    int len = numbers.length;
                    int array_index = 0;
                    // The break after the switch leaves this loop, so each user reaches the switch
                    // once. The loop repeats without reaching the switch only when the prefix test
                    // below matched but ending the call failed.
                    while (true) {
                        privateCheck:
                        {
                            if (array_index < len) {
                                String currentNumber = numbers[array_index];

                                try {
                                    Log.d(TAG, "currentNumber: " + currentNumber);
                                    // A real number skips straight to the block-type checks. A
                                    // null, blank, "-1" or "-2" number has blockCall tried at
                                    // once, on the very first user, whatever that user's numbers
                                    // or type. currentNumber is never null, because split returns
                                    // no null entries.
                                    if (incomingNumber != null && incomingNumber.trim().length() != 0 && !incomingNumber.trim().equals("-1") && !incomingNumber.trim().equals("-2") && currentNumber != null) {
                                        Log.d(TAG, "NOT A PRIVATE NUMBER, CONTINUES RINGING");
                                        break privateCheck;
                                    }
                                    // PHONE WITH NO NUMBER WILL GET BLOCKED
                                    Log.d(TAG, "PRIVATE NUMBER: " + incomingNumber);
                                    if (blockCall(context)) {
                                        Log.i(TAG, "PRIVATE NUMBER BLOCKED: " + incomingNumber);
                                        return;
                                    }
                                } catch (Exception e) {
                                    // A failure is logged, and the check falls through to the
                                    // prefix test.
                                    Log.d(TAG, "ERROR" + e);
                                }

                                //PRIVATE NUMBER
                                Log.d(TAG, "CHECKING IF PRIVATE NUMBER [" + incomingNumber + "] CONTAINS [" + currentNumber + "]");
                                // This point is reached only for a missing or withheld number
                                // whose block attempt failed or threw. startsWith then succeeds
                                // only when the entry is empty or a leading part of that value,
                                // such as "-" for "-1".
                                if (incomingNumber != null) {
                                    if (incomingNumber.startsWith(currentNumber)) {
                                        //BLOCKS CALL
                                        if (blockCall(context)) {
                                            Log.i(TAG, "PRIVATE NUMBER CONTAINS: " + incomingNumber);
                                            return;
                                        }
                                        // Ending the call failed, so the next entry is tried.
                                        array_index++;
                                        continue;
                                    } else {
                                        Log.d(TAG, "CURRENT NUMBER EMPTY, CONTINUES RINGING");
                                    }
                                } else {
                                    Log.d(TAG, "CURRENT NUMBER EMPTY, CONTINUES RINGING");
                                }
                            }
                        }

                        // This is logged on every path into the block-type checks, including for
                        // ordinary numbers that never went through the private-number branch.
                        Log.d(TAG, "FAIL TO BLOCK PRIVATE NUMBER");
                        // The caller's number is cleaned once per user and reused by the exact and
                        // prefix checks. The contains and suffix checks use the raw incoming
                        // number instead.
                        cleanCurrentNumber = getCleanPhoneNo(incomingNumber);

                        int blockType = user.getBlockType();
                        // A block type with no matching case leaves this user unmatched, and the
                        // scan moves to the next user.
                        switch (blockType) {
                            case Constants.BLOCK_EXACTLY:
                                //BLOCK BY EXACT PHONE NUMBER
                                str_numbers = user.getPhoneNumber();

                                // Reading and splitting the field again gives the same entries as
                                // numbers above.
                                String[] phones = str_numbers.split(", ");
                                Log.d(TAG, "EXACT NUMBERS: " + str_numbers);

                                int phoneCount = phones.length;
                                int phoneIndex = 0;

                                while (true) {

                                    if (phoneIndex < phoneCount) {
                                        String cleanPhone = getCleanPhoneNo(phones[phoneIndex]);
                                        Log.d(TAG, "COMPARING [" + cleanCurrentNumber + "] WITH [" + cleanPhone + "]");
                                        // The twice-cleaned value is only logged; the comparison
                                        // below uses cleanPhone.
                                        String cleanPhoneAgain = getCleanPhoneNo(cleanPhone);
                                        Log.d(TAG, "CLEAN 2 " + cleanPhoneAgain);

                                        // Both sides are reduced to digits before the equality
                                        // test. A stored "12-34" equals a caller "1234", since
                                        // getCleanPhoneNo leaves both unchanged and normalizing
                                        // turns both into "1234".
                                        if (normalizePhoneNumber(cleanCurrentNumber) != null && normalizePhoneNumber(cleanCurrentNumber).equals(normalizePhoneNumber(cleanPhone))) {
                                            if (blockCall(context)) {
                                                Log.i(TAG, "EXACT NUMBER BLOCKED" + cleanCurrentNumber);
                                                return;
                                            }
                                        }
                                        // A mismatch or a failed block moves on to the next entry,
                                        // and running out of entries ends this user's check.
                                        phoneIndex++;
                                        continue;
                                    }

                                    Log.d(TAG, "FAIL TO BLOCK EXACT CALL");
                                    break;
                                }
                                break; // break switch

                            case Constants.BLOCK_STARTS_WITH:
                                str_numbers = user.getPhoneNumber();
                                String[] startNumber_array = str_numbers.split(", ");
                                Log.d(TAG, "BLOCKED NUMBERS WITH PREFIX: " + str_numbers);

                                int prefixCount = startNumber_array.length;
                                int prefixIndex = 0;
                                while (true) {
                                    if (prefixIndex < prefixCount) {
                                        String startNumber = startNumber_array[prefixIndex];
                                        Log.d(TAG, "CHECKING IF THE CURRENT NUMBER IS EMPTY: " + startNumber);
                                        // An empty entry, as in "12, , 34", ends the prefix scan
                                        // for this user, so no entry after it is checked.
                                        if (startNumber != null && !startNumber.isEmpty()) {
                                            String cleanStartNumber = getCleanPhoneNo(startNumber);
                                            Log.d(TAG, "CHECKING IF [" + incomingNumber + "] BEGINS WITH [" + cleanStartNumber + "]");
                                            // Both sides are cleaned and then cut to digits.
                                            // Prefix "0-7" matches caller "0712": cleaning leaves
                                            // both unchanged, and they become "07" and "0712".
                                            if (normalizePhoneNumber(cleanCurrentNumber) != null && normalizePhoneNumber(cleanCurrentNumber).startsWith(normalizePhoneNumber(cleanStartNumber))) {
                                                if (blockCall(context)) {
                                                    Log.i(TAG, "PREFIX BLOCKED: " + incomingNumber);
                                                    return;
                                                }
                                            } else {
                                                Log.d(TAG, "CURRENT NUMBER EMPTY, CONTINUES RINGING");
                                            }
                                            prefixIndex++;

                                            continue;
                                        }
                                        Log.d(TAG, "CURRENT NUMBER IS EMPTY");
                                    }
                                    Log.d(TAG, "FAIL TO BLOCK PREFIX");
                                    break;
                                }
                                break; // break switch

                            case Constants.BLOCK_CONTAINS:
                                str_numbers = user.getPhoneNumber();
                                String[] infix_array = str_numbers.split(", ");
                                Log.d(TAG, "BLOCKED NUMBERS CONTAINING: " + str_numbers);

                                int infixCount = infix_array.length;
                                int infixIndex = 0;
                                while (true) {
                                    if (infixIndex < infixCount) {
                                        String numberElement = infix_array[infixIndex];
                                        // An empty entry ends the scan here, as it does in the
                                        // prefix case.
                                        if (numberElement != null && !numberElement.isEmpty()) {
                                            Log.d(TAG, "CHECKING IF [" + incomingNumber + "] CONTAINS [" + numberElement + "]");
                                            // Unlike the exact and prefix checks, this uses the
                                            // raw incoming number, so its country code stays in
                                            // the digits. A stored "207" is found in caller
                                            // "+44207", whose digits are "44207".
                                            if (normalizePhoneNumber(incomingNumber) != null && normalizePhoneNumber(incomingNumber).contains(normalizePhoneNumber(numberElement))) {

                                                if (blockCall(context)) {
                                                    Log.i(TAG, "BLOCKED INFIX: " + incomingNumber);
                                                    return;
                                                }

                                            } else {
                                                Log.d(TAG, "CURRENT NUMBER EMPTY, CONTINUES RINGING");
                                            }
                                            infixIndex++;

                                            continue;
                                        }
                                        Log.d(TAG, "CURRENT NUMBER IS EMPTY");
                                    }
                                    Log.d(TAG, "FAIL TO BLOCK INFIX");
                                    break;
                                }
                                break;

                            case Constants.BLOCK_ENDS_WITH:
                                str_numbers = user.getPhoneNumber();
                                String[] suffix_array = str_numbers.split(", ");
                                Log.d(TAG, "BLOCKED NUMBER WITH SUFIX: " + str_numbers);

                                int suffixCount = suffix_array.length;
                                int suffixIndex = 0;
                                while (true) {
                                    if (suffixIndex < suffixCount) {
                                        String suffix = suffix_array[suffixIndex];
                                        if (suffix != null && !suffix.isEmpty()) {
                                            Log.d(TAG, "CHECKING IF [" + incomingNumber + "] ENDS WITH [" + suffix + "]");
                                            // This also uses the raw incoming number. Since the
                                            // digits are compared from the end, a leading country
                                            // code doesn't prevent a match: "+44207" ends with a
                                            // stored "07".
                                            if (normalizePhoneNumber(incomingNumber) != null && normalizePhoneNumber(incomingNumber).endsWith(normalizePhoneNumber(suffix))) {
                                                if (blockCall(context)) {
                                                    Log.i(TAG, "BLOCKED SUFIX: " + incomingNumber);
                                                    return;
                                                }
                                            } else {
                                                Log.d(TAG, "CURRENT NUMBER EMPTY, CONTINUES RINGING");
                                            }
                                            suffixIndex++;
                                            continue;
                                        }
                                        Log.d(TAG, "CURRENT NUMBER IS EMPTY");
                                    }

                                    Log.d(TAG, "FAIL TO BLOCK SUFIX");
                                    break;
                                }
                                break;
                        }
                        // Leaves the per-user loop after one pass through the switch, so the next
                        // user is taken.
                        break;
                    }


                }

            }

        }
    }

}
