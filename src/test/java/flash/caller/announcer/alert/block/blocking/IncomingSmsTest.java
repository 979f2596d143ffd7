/*
 * Robolectric test that checks SMS blocking from the outside. It stores a blacklist string and a
 * block mode, sends an ordered SMS_RECEIVED broadcast carrying one PDU, and sees whether a
 * lower-priority receiver still gets it. Any receiver that runs earlier and aborts the broadcast
 * keeps that late receiver from running.
 */
package flash.caller.announcer.alert.block.blocking;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.preference.PreferenceManager;

import flash.caller.announcer.alert.block.PreferencesHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class IncomingSmsTest {
    private final Application context = RuntimeEnvironment.getApplication();
    /** An SMS-DELIVER PDU from +31641600986 ("How are you?"). */
    private static final String PDU = "07911326040000F0040B911346610089F60000208062917314080CC8F71D14969741F977FD07";

    /**
     * Returns true when the broadcast reached the priority -1 receiver, meaning nothing before it
     * aborted; commit stores the list before anything is sent.
     */
    private boolean deliveredPastFilter(String blacklist) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("blacklist", blacklist).commit();
        boolean[] delivered = {false};
        IntentFilter filter = new IntentFilter("android.provider.Telephony.SMS_RECEIVED");
        // Ordered broadcasts go from high to low priority, so -1 runs after any receiver left at
        // the default 0.
        filter.setPriority(-1);
        BroadcastReceiver later = new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                delivered[0] = true;
            }
        };
        context.registerReceiver(later, filter);
        Intent sms = new Intent("android.provider.Telephony.SMS_RECEIVED");
        // An SMS broadcast carries an Object[] of raw PDU byte arrays plus the name of their
        // format.
        sms.putExtra("pdus", new Object[]{hex(PDU)});
        sms.putExtra("format", "3gpp");
        context.sendOrderedBroadcast(sms, null);
        ShadowLooper.idleMainLooper();
        // Unregistered so each call counts only its own receiver.
        context.unregisterReceiver(later);
        return delivered[0];
    }

    @Test
    public void smsFromListedSenderIsAbortedInBlockMode() {
        new PreferencesHelper("settings", context).writeInt("block_mode", 1);
        assertFalse(deliveredPastFilter("+31641600986"));
        assertTrue(deliveredPastFilter("+31600000000"));
        // Lists naming only other numbers let the message through.
        assertTrue(deliveredPastFilter("+44"));
        new PreferencesHelper("settings", context).writeInt("block_mode", 0);
        assertTrue(deliveredPastFilter("+31641600986"));
    }

    /**
     * Turns each pair of hex digits into one byte: "07F0" gives 0x07 and 0xF0, which the cast
     * makes -16. An odd trailing digit is dropped because length / 2 rounds down.
     */
    private static byte[] hex(String s) {
        byte[] b = new byte[s.length() / 2];
        for (int i = 0; i < b.length; i++) {
            b[i] = (byte) Integer.parseInt(s.substring(2 * i, 2 * i + 2), 16);
        }
        return b;
    }
}
