package flash.caller.announcer.alert.block;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.ContactsContract;
import android.speech.tts.TextToSpeech;
import android.telephony.gsm.SmsMessage;
import android.util.Log;

import java.util.Locale;

/**
 * Speaks the sender's contact name, the message body, or both through CallHelper's TextToSpeech,
 * as the two default-preference flags select.
 */
public class SMSReceiver extends BroadcastReceiver {
    String displayName;
    String messageBody;
    private SharedPreferences preferences;

    private boolean getReadSMSStatus() {
        return preferences.getBoolean("read_sms_status", false);


    }

    private boolean getSMSStatus() {
        return preferences.getBoolean("sms_name_status", false);  //true if the check box has been checked false otherwise

    }

    TextToSpeech tts;

    /**
     * Reads the tts field, so tts must be assigned before onInit runs.
     */
    private class MyTTSListener implements TextToSpeech.OnInitListener {

        @Override
        public void onInit(int status) {
            if (status == TextToSpeech.SUCCESS) {
                int result = tts
                        .setLanguage(Locale.US);
                if (result == TextToSpeech.LANG_MISSING_DATA
                        || result == TextToSpeech.LANG_NOT_SUPPORTED) {
                    Log.e("TextToSpeechActivity", "This language is not supported");
                }
            }
        }
    }

    /**
     * Returns the first matching contact's display name. It returns null when there is no match,
     * the lookup rejects the number, or the query returns null. Needs READ_CONTACTS.
     */
    public String contactExists(Context context, String number) {/// number is the phone number
        Uri lookupUri = Uri.withAppendedPath(
                ContactsContract.PhoneLookup.CONTENT_FILTER_URI,
                Uri.encode(number));
        String[] mPhoneNumberProjection = {
                ContactsContract.PhoneLookup._ID,
                ContactsContract.PhoneLookup.NUMBER,
                ContactsContract.PhoneLookup.DISPLAY_NAME
        };
        Cursor cur = null;
        try {
            cur = context.getContentResolver().query(
                    lookupUri,
                    mPhoneNumberProjection,
                    null, null, null);
        } catch (IllegalArgumentException ex) {
            return null;
        }

        try {
            if (cur != null && cur.moveToFirst()) {
                return cur.getString(cur.getColumnIndex(ContactsContract.PhoneLookup.DISPLAY_NAME));
            }
        } finally {
            // The cursor is closed on every path once the query has run.
            if (cur != null)
                cur.close();
        }
        return null;
    }


    @Override
    public void onReceive(Context context, Intent intent) { // the main method called when the message have been received

        preferences = PreferenceManager.getDefaultSharedPreferences(context);

        Bundle bundle = intent.getExtras();        //---get the SMS message passed in---
        SmsMessage[] msgs = null;
        String msg_from = "";
        if (bundle != null) {
            try {
                Object[] pdus = (Object[]) bundle.get("pdus");
                msgs = new SmsMessage[pdus.length];
                // msg_from collects every part; messageBody joins the parts' bodies in order.
                for (int i = 0; i < msgs.length; i++) {
                    msgs[i] = SmsMessage.createFromPdu((byte[]) pdus[i]);
                    msg_from += "SMS from " + msgs[i].getDisplayOriginatingAddress();
                    displayName = msgs[i].getDisplayOriginatingAddress();
                    // A sender not in contacts keeps its number.
                    String contactName = contactExists(context, displayName);
                    if (contactName != null) {
                        displayName = contactName;
                    }
                    msg_from += ":";
                    msg_from += "Original Address :" + msgs[i].getOriginatingAddress();
                    msg_from += "=";
                    msg_from += msgs[i].getMessageBody();
                    // The leading space separates the body from "Message say".
                    if (i == 0) {
                        messageBody = " "; // the message body string saved to a variable to be read out later
                    }
                    messageBody += msgs[i].getMessageBody();
                    msg_from += "" + "\n";

                }
                Log.e("SMSDetail", "hello sms from :" + msg_from);


            } catch (NullPointerException e) {
            }
        }
        try {

            // Name only speaks the sender, body only speaks the body, both speak sender then body,
            // and neither speaks nothing. If pdus was missing, this still runs with the current
            // field values.
            if (getSMSStatus() == true && getReadSMSStatus() == false) {  // when the necessary checkbox is chekced/unchecked the text is spoken out
                CallHelper.getInstance(context).getTts().speak("New Message Received From " + " " + displayName, TextToSpeech.QUEUE_FLUSH, null); //the name of the person who their message came from is spoken out

            }
            else if (getReadSMSStatus() == true && getSMSStatus() == false) {
                CallHelper.getInstance(context).getTts().speak("Message say " + messageBody, TextToSpeech.QUEUE_FLUSH, null); //the body of the message is spoken out
            }
                else if ((getReadSMSStatus() == true && getSMSStatus() == true))
                {
                CallHelper.getInstance(context).getTts().speak("New Message Received From " + " " + displayName, TextToSpeech.QUEUE_FLUSH, null); //the name of the person who their message came from is spoken out
                // QUEUE_ADD plays the body after the name instead of cutting it off.
                CallHelper.getInstance(context).getTts().speak("Message say " + messageBody, TextToSpeech.QUEUE_ADD, null);
            }
        }

            catch (NullPointerException e) {
            }
        }
    }
