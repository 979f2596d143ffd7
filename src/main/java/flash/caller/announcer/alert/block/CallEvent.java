/*
 * Runs as a background service that drives a Notify_FlashOn blinker while the phone rings.
 * onCreate registers one receiver for phone-state and battery broadcasts. Each broadcast reloads
 * the "data1" preferences into the static pre, and battery broadcasts record the level in
 * mBattery. A ringing state starts the blinker on a new thread when the current ringer mode's
 * switch is on and the battery is above the saved threshold. Idle and off-hook states stop it, as
 * does onDestroy, which also unregisters the receiver.
 */
package flash.caller.announcer.alert.block;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.BatteryManager;
import android.os.Build;
import android.os.IBinder;
import android.telephony.TelephonyManager;
import android.util.Log;

public class CallEvent extends Service {

	/**
	 * Assigned only in onReceive, so the getters below need at least one broadcast to have arrived
	 * first.
	 */
	private static SharedPreferences pre;
	/**
	 * mBattery holds the level from the latest battery broadcast and stays 0 until one arrives;
	 * smsOn and smsOff keep the last values the getters returned.
	 */
	private int mBattery, smsOn, smsOff;
	/**
	 * One blinker reused across rings; it stays null until the first ring.
	 */
	private Notify_FlashOn flashBlinker;

	@Override
	public IBinder onBind(Intent intent) {
		// Returning null means clients cannot bind; the service works only through its own
		// receiver.
		return null;
	}
	public int getCallOff() {
		return smsOff = pre.getInt("sms_off", 500);
	}
	public int getCallOn() {
		// The stored value is multiplied by 1000: the default 1 gives 1000 and a stored 3 gives
		// 3000, while the off length above is used as stored, default 500.
		return smsOn = pre.getInt("sms_on", 1) * 1000;
	}
	public int getBattery() {
		// Threshold the battery level must exceed; the default 0 lets any nonzero level through.
		return pre.getInt("battery", 0);
	}
	public  boolean isNormalMode() {
		return pre.getBoolean("nomal", true);
	}
	public  boolean isSlientMode() {
		return pre.getBoolean("silent", true);
	}
	public  boolean isVibrateMode() {
		return pre.getBoolean("vibrate", true);
	}

	private final BroadcastReceiver receiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			Log.d("service", "start");

			Log.d("service Enter", "started");
			// On Honeycomb and earlier, every broadcast is ignored.
			if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
				pre = getSharedPreferences("data1", Context.MODE_PRIVATE);
				AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
				final String action = intent.getAction();
				if (Intent.ACTION_BATTERY_CHANGED.equals(action)) {
					mBattery = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
				}
				if (action.equals(TelephonyManager.ACTION_PHONE_STATE_CHANGED)) {

					TelephonyManager telephonyManager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
					// Reads the current state from TelephonyManager instead of from the intent
					// extras.
					switch (telephonyManager.getCallState()) {
						case TelephonyManager.CALL_STATE_RINGING:

							// Each ringer mode has its own switch, and each defaults to true; a
							// mode outside these three starts nothing.
							if (audioManager.getRingerMode() == AudioManager.RINGER_MODE_SILENT) {

								if (isSlientMode()) {
									startThread();
									Log.d("falshEnter","Entered");
								}

							} else if (audioManager.getRingerMode() == AudioManager.RINGER_MODE_VIBRATE) {

								Log.d("vibrate","Entered");

								if (isVibrateMode()) {
									startThread();
									Log.d("enteredflash Vibrate","Entered");
								}

							} else if (audioManager.getRingerMode() == AudioManager.RINGER_MODE_NORMAL) {
								if (isNormalMode()) {
									startThread();
								}
							}

							break;
						case TelephonyManager.CALL_STATE_IDLE:
							try {
							if (flashBlinker != null) {
								flashBlinker.stop();
							}
							} catch (NullPointerException npe) {

								System.out.print("NullPointerException caught");

							}
							break;
						case TelephonyManager.CALL_STATE_OFFHOOK:
							try{
							if (flashBlinker != null) {
								flashBlinker.stop();
							}
							} catch (NullPointerException npe) {

								System.out.print("NullPointerException caught");

							}
							break;
					}

				}
			}
		}
	};

	private void startThread() {

		// flashBlinker is created even when the battery check fails. Later calls then take the restart
		// branch, which starts it, with the length saved now, only when it is not already running.
		if (flashBlinker == null) {
			flashBlinker = new Notify_FlashOn(getCallOn(),getCallOff(),0);
			// With a stored threshold of 20, a level of 20 does not start the blinker and a level
			// of 21 does.
			if (mBattery > getBattery()) {
				new Thread(flashBlinker).start();
			}
		} else {
			if (flashBlinker != null && !flashBlinker.isRunning()) {
				// Reloads both lengths so preference changes made since the last ring take effect.
				flashBlinker.set_timeon(getCallOn());
				flashBlinker.set_timeoff(getCallOff());
				if (mBattery > getBattery()) {
					new Thread(flashBlinker).start();
				}
			}

		}
	}

	@Override
	public void onCreate() {

		IntentFilter filter = new IntentFilter();
		filter.addAction(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
		filter.addAction(Intent.ACTION_BATTERY_CHANGED);
		// Battery broadcasts are sticky, so the current level is delivered soon after registering.
		registerReceiver(receiver, filter);
		super.onCreate();

	}

	@Override
	public void onDestroy() {

		if (flashBlinker != null) {
			// Stops a blinker that may still be running before the receiver is removed.
			flashBlinker.stop();
		}
		unregisterReceiver(receiver);
		super.onDestroy();
	}

}
