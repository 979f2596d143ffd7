/*
 * Sends simulated ringing broadcasts to the app's blacklist receiver and counts the calls it ends,
 * using a shadow that replaces TelecomManager.endCall with a counter. Each block saves a one-entry
 * block list and asserts whether a given incoming number is ended. Block type 0 matches the whole
 * number written in several international forms, 1 a prefix, 2 a substring and 3 a suffix.
 */
package flash.caller.announcer.alert.block.blocking;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.Intent;
import android.telecom.TelecomManager;
import android.telephony.TelephonyManager;

import org.robolectric.RuntimeEnvironment;

import flash.caller.announcer.alert.block.BlackListReceiver;
import flash.caller.announcer.alert.block.SharedPreference;
import flash.caller.announcer.alert.block.User;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowTelecomManager;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = BlackListReceiverTest.CallEnding.class)
public class BlackListReceiverTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /** The platform's TelecomManager, ending the ringing call it is asked to end. */
    @Implements(TelecomManager.class)
    public static class CallEnding extends ShadowTelecomManager {
        /**
         * The counter is static and never reset, so ring returns the difference between its value
         * before and after a broadcast rather than the raw total.
         */
        static int callsEnded;

        @Implementation
        @Override
        public boolean endCall() {
            callsEnded++;
            return true;
        }
    }

    private int ring(String number) {
        int before = CallEnding.callsEnded;
        Intent intent = new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
        intent.putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_RINGING);
        intent.putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, number);
        context.sendBroadcast(intent);
        // The broadcast is delivered on the main looper, so idling it runs the receiver before the
        // count is read; without this step every ring would return 0.
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        return CallEnding.callsEnded - before;
    }

    private static User user(String number, int blockType) {
        // Only the number and block type vary between checks; the name is null, the reason is Spam
        // and the other constructor arguments are fixed.
        return new User(null, number, 0, 1L, blockType, "Spam");
    }

    @Test
    public void ringingFromListedNumberIsEndedAndOthersRing() {
        // The receiver is registered by hand for the phone-state action, so the broadcasts that
        // ring sends reach it.
        context.registerReceiver(new BlackListReceiver(), new android.content.IntentFilter(TelephonyManager.ACTION_PHONE_STATE_CHANGED));
        SharedPreference.saveUsers(context, Arrays.asList(user("2079460958", 0)));
        assertEquals("exact, +CC parsed", 1, ring("+44 20 7946 0958"));
        assertEquals("exact, 00CC stripped from the table", 1, ring("0044 2079460958"));
        assertEquals("exact, (CC) stripped from the table", 1, ring("(44)2079460958"));
        assertEquals("unlisted", 0, ring("+44 20 7946 0959"));
        SharedPreference.saveUsers(context, Arrays.asList(user("02079460958", 0)));
        // With the leading 0 stored, the number written as (020) 7946 0958 is expected to match
        // 02079460958 once the parentheses and spaces are dropped.
        assertEquals("exact, (area code) kept", 1, ring("(020) 7946 0958"));

        SharedPreference.saveUsers(context, Arrays.asList(user("555", 1)));
        assertEquals("prefix", 1, ring("5551234"));
        // 1555234 contains 555, but not at its start, so the prefix type lets this call ring.
        assertEquals("prefix elsewhere", 0, ring("1555234"));

        SharedPreference.saveUsers(context, Arrays.asList(user("777", 2)));
        // The digits 777 appear only once the spaces are removed (120777123), so the test expects
        // the contains type to ignore spaces.
        assertEquals("contains", 1, ring("+1 207 7712 3"));
        assertEquals("no contains", 0, ring("12345678"));

        SharedPreference.saveUsers(context, Arrays.asList(user("4321", 3)));
        assertEquals("ends with", 1, ring("0998764321"));
        assertEquals("not at the end", 0, ring("0943219876"));
    }
}
