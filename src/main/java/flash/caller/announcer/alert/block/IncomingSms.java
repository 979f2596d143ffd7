/*
 * Screens each incoming SMS sender against one comma-separated blacklist string. onReceive acts
 * only when the "settings" store holds block_mode 1. It decodes the "pdus" extra into messages and
 * passes each sender to filter. filter reads the "blacklist" key of the default shared preferences
 * four times and compares the digits-only sender with each entry in turn: as an exact match, a
 * prefix, a suffix and an infix. It calls abortBroadcast on every hit. normalizePhoneNumber strips
 * everything but digits, so punctuation and "+" never affect a match.
 */
package flash.caller.announcer.alert.block;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.telephony.SmsManager;
import android.telephony.SmsMessage;
import android.util.Log;

public class IncomingSms extends BroadcastReceiver {

    private static final String TAG = IncomingSms.class.getSimpleName();
    /**
     * All four pattern constants hold the same string, and filter reads the "blacklist" key by
     * literal rather than through them.
     */
    protected static final String PREFIX_PREF = "blacklist";
    protected static final String SUFIX_PREF = "blacklist";
    protected static final String INFIX_PREF = "blacklist";
    protected static final String EXACT_PREF = "blacklist";
    private static final String DNDTAG = "PhoneBlocker";
    final SmsManager sms = SmsManager.getDefault();

    /**
     * Runs the four checks in a fixed order and never returns early, so after a match the later
     * checks still run and may abort again. Any exception thrown here reaches the catch in
     * onReceive.
     */
    public void filter(Context context, String phoneNumber) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);

        Log.d(DNDTAG, "INF: Broadcast received.");


        Log.d(TAG, prefs.getString("blacklist", "PREFERECES SAVED: no number"));
        Log.i(TAG, "INCOMMING NUMBER: " + phoneNumber);

        Log.d(DNDTAG, "INF: PHONE RINGING, APLICATION AVAILABLE.");

//        SETTING DATA FROM THE SHARED PREFERENCES
        String blanco = prefs.getString("", "");

//        BLOCK EXACT NUMBER
        String exactNumbers = prefs.getString("blacklist","");
        String[] aExactNumbers;
        String rNumber;
        // Entries are split on a comma followed by a space, so "a,b" stays one entry. An empty
        // stored string splits into a single empty entry.
        aExactNumbers = exactNumbers.split(", ");
        Log.d(TAG, "EXACT NUMBERS: " + exactNumbers);

        for (String aExactNumber : aExactNumbers) {
            // eNumber drops the first character and rNumber the first three. Entry "+1 555-1234"
            // gives 15551234 and 5551234 once normalized, so sender "+15551234" matches through
            // eNumber. An entry shorter than three characters makes substring throw.
            String eNumber = aExactNumber.substring(1);
            rNumber = aExactNumber.substring(3);
            Log.d(TAG, "COMPARING [" + phoneNumber + "] WITH [" + rNumber + "]");

            // A sender without digits equals no number.
            if (!normalizePhoneNumber(phoneNumber).isEmpty() && (normalizePhoneNumber(phoneNumber).equals(normalizePhoneNumber(rNumber)) || (normalizePhoneNumber(phoneNumber).equals(normalizePhoneNumber(eNumber))))) {
                Log.i(TAG, "EXACT NUMBER BLOCKED " + phoneNumber);
                // abortBroadcast only takes effect for an ordered broadcast, where it stops
                // lower-priority receivers from getting this SMS.
                this.abortBroadcast();
            }
        }
        Log.d(TAG, "FAIL TO BLOCK EXACT NUMBER");


//        BLOCK PREFIX NUMBERS
        String strPrefixAll = prefs.getString("blacklist", "");
        String aPrefixAll[];
        aPrefixAll = strPrefixAll.split(", ");
        Log.d(TAG, "BLOCKED NUMBERS WITH PREFIX: " + strPrefixAll);

        for (String entry : aPrefixAll)
        {
            Log.d(TAG, "CHECKING IF THE CURRENT NUMBER IS EMPTY: " + entry);
            // An empty entry sets the ringer back to normal and ends this loop, so no entry after
            // it is tried as a prefix.
            if(entry == null|| entry.length()==0)
            {
                Log.d(TAG, "CURRENT NUMBER IS EMPTY");
                AudioManager audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
                audio.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
                // continues ringing
                break;
            }

            // Only the text after the first three characters is used as the pattern, just as in
            // the suffix and infix loops.
            rNumber = entry.substring(3);
            Log.d(TAG, "CHECKING IF [" + phoneNumber + "] BEGINS WITH [" + rNumber + "]");

            // An entry with no digits after its third character normalizes to "", which would
            // match every sender, so it matches none here, nor in endsWith and contains below.
            if(!normalizePhoneNumber(rNumber).isEmpty() && normalizePhoneNumber(phoneNumber).startsWith(normalizePhoneNumber(rNumber)))
            {
                Log.i(TAG, "BLOCKED PREFIX: " + phoneNumber);
                this.abortBroadcast();
            }
            else
            {
                Log.d(TAG, "CURRENT NUMBER EMPTY, CONTINUES RINGING");
            }
        }
        Log.d(TAG, "FAIL TO BLOCK PREFIX");


//        BLOCK SUFIX NUMBERS
        String strSufixAll = prefs.getString("blacklist", "");
        String aSufixAll[];
        aSufixAll = strSufixAll.split(", ");
        Log.d(TAG, "BLOCKED SUFIX: " + strSufixAll);

        // NOW COMPARING INCOMMING NUMBER TO THE BLOCK LIST IF SUFIX IS PRESENT
        for (String entry : aSufixAll) {
            // CHECK IF NUMBER IS BLANK THEN STOP
            if(entry == null|| entry.length()==0)
            {
                Log.d(TAG, "CURRENT NUMBER IS EMPTY");
                AudioManager audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
                audio.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
                // continues ringing
                break;
            }
            rNumber = entry.substring(3);
            Log.d(TAG, "CHECKING IF [" + phoneNumber + "] ENDS WITH [" + rNumber + "]");

            // Example: entry "xx 1234" gives pattern 1234, which matches sender "555-1234" because
            // its digits end in 1234.
            if (!normalizePhoneNumber(rNumber).isEmpty() && normalizePhoneNumber(phoneNumber).endsWith(normalizePhoneNumber(rNumber))) {
                Log.i(TAG, "BLOCKED SUFIX: " + phoneNumber);
                this.abortBroadcast();
            }
            else
            {
                Log.d(TAG, "CURRENT NUMBER EMPTY AND CONTINUES RINGING");
            }
        }
        Log.d(TAG, "FAIL TO BLOCK SUFIX");

//        BLOCK INFIX NUMBERS
        String strinfixAll = prefs.getString("blacklist","");
        String ainfixAll[];
        ainfixAll = strinfixAll.split(", ");
        Log.d(TAG, "BLOCKED NUMBERS CONTAINING: " + strinfixAll);


        // COMPARE INCOMMING NUMBER TO THE BLOCK LIST IF INFIX IS PRESENT
        for (String entry : ainfixAll) {
            // CHECK IF NUMBER IS BLANK THEN STOP
            if(entry == null|| entry.length()==0)
            {
                Log.d(TAG, "CURRENT NUMBER IS EMPTY");
                AudioManager audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
                audio.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
                break;
            }
            rNumber = entry.substring(3);
            Log.d(TAG, "CHECKING IF [" + phoneNumber + "] CONTAINS [" + rNumber + "]");

            // Matches the pattern's digits anywhere in the sender's digits, so 234 matches
            // 5552345.
            if(!normalizePhoneNumber(rNumber).isEmpty() && normalizePhoneNumber(phoneNumber).contains(normalizePhoneNumber(rNumber)))
            {
                Log.i(TAG, "BLOCKED INFIX: " + phoneNumber);
                this.abortBroadcast();
            }
            else
            {
                Log.d(TAG, "CURRENT NUMBER EMPTY, CONTINUES RINGING");
            }
        }
        Log.d(TAG, "FAIL TO BLOCK INFIX");
    }

    /**
     * Keeps only the ASCII digits 0 to 9: "+1 (555) 123-4567" becomes 15551234567. A null argument
     * throws NullPointerException.
     */
    public String  normalizePhoneNumber(String str){

        return str.replaceAll("[^0123456789]", "");

    }

    @Override
    public void onReceive(Context context, Intent intent) {

        // block_mode comes from the "settings" file, but the blacklist comes from the default
        // preferences. An unset block_mode reads as 0, so nothing is filtered.
        PreferencesHelper preferencesHelper= new PreferencesHelper("settings",context);
        // senders are only filtered in block mode 1
        if(preferencesHelper.getInt("block_mode")==1) {

            Bundle bundle = intent.getExtras();

            if (bundle != null) {
                try {
                    Object[] pdus = (Object[]) bundle.get("pdus");
                    // Each PDU is one part of the message, and each part's sender goes through
                    // filter separately, so a multi-part SMS is checked once per part.
                    for (int i=0;i<pdus.length;i++) {
                        SmsMessage sms=SmsMessage.createFromPdu((byte[])pdus[i]);
                        String senderNum =sms.getDisplayOriginatingAddress();
                        Log.i("SmsReceiver","senderNum: "+ senderNum + "; message: " + sms.getDisplayMessageBody());
                        filter(context,senderNum);
                    }
                }
                catch (Exception e) {
                    // A missing "pdus" array or a failing filter ends up here, and only the
                    // message is logged.
                    Log.e("SmsReceiver", "Exception smsReceiver" + e);

              }
            }
        }
    }


}
