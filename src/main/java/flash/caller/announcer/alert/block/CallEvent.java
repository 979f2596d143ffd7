package flash.caller.announcer.alert.block;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.Build;
import android.os.IBinder;
import android.telephony.TelephonyManager;
import android.util.Log;

/**
 * Service that starts a Notify_FlashOn while the phone rings, gated by ringer mode, per-mode
 * switches and battery level.
 */
public class CallEvent extends Service {

	/**
	 * Assigned only inside onReceive, so the getters below need a broadcast to have arrived first.
	 */
	private static SharedPreferences pre;
	private int mBattery, smsOn, smsOff;
	private Notify_FlashOn nf;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	public int getCallOff() {
		return smsOff = pre.getInt("sms_off", 500);
	}
	public int getCallOn() {
		return smsOn = pre.getInt("sms_on", 1) * 1000;
	}
	public int getBattery() {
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
			int sdk = Build.VERSION.SDK_INT;
			if (sdk > 11) {
				pre = getSharedPreferences("data1", 0);
				AudioManager ma = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
				final String action = intent.getAction();
				if (Intent.ACTION_BATTERY_CHANGED.equals(action)) {
					// Battery changes are sticky broadcasts, so registering delivers the current
					// level at once. A missing extra gives 0, which never passes the default
					// threshold of 0 in startThread.
					mBattery = intent.getIntExtra("level", 0);
				}
				if (action.equals("android.intent.action.PHONE_STATE")) {

					TelephonyManager telephonyManager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
					switch (telephonyManager.getCallState()) {
						case TelephonyManager.CALL_STATE_RINGING:

							// Each ringer mode has its own switch, and all of them default to
							// true.
							if (ma.getRingerMode() == AudioManager.RINGER_MODE_SILENT) {

								if (isSlientMode()) {
									startThread();
									Log.d("falshEnter","Entered");
								}

							} else if (ma.getRingerMode() == AudioManager.RINGER_MODE_VIBRATE) {

								Log.d("vibrate","Entered");

								if (isVibrateMode()) {
									startThread();
									Log.d("enteredflash Vibrate","Entered");
								}

							} else if (ma.getRingerMode() == AudioManager.RINGER_MODE_NORMAL) {
								if (isNormalMode()) {
									startThread();
								}
							}

							break;
						// Hanging up or answering both stop the Notify_FlashOn.
						case TelephonyManager.CALL_STATE_IDLE:
							try {
							if (nf != null) {
								nf.stop();
							}
							} catch (NullPointerException npe) {

								System.out.print("NullPointerException caught");

							}
							break;
						case TelephonyManager.CALL_STATE_OFFHOOK:
							try{
							if (nf != null) {
								nf.stop();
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

	/**
	 * The battery gate is strict: with a stored threshold of 15, a level of 15 does not start it
	 * and 16 does.
	 */
	private void startThread() {

		// nf is created even when the battery check fails. Later calls then take the restart
		// branch, which starts it, with the length saved now, only when it is not already running.
		if (nf == null) {
			nf = new Notify_FlashOn(getCallOn(),getCallOff(),0);
			if (mBattery > getBattery()) {
				new Thread(nf).start();
			}
		} else {
			if (nf != null && !nf.isRunning()) {
				nf.set_timeon(getCallOn());
				nf.set_timeoff(getCallOff());
				if (mBattery > getBattery()) {
					new Thread(nf).start();
				}
			}

		}
	}

	@Override
	public void onCreate() {

		IntentFilter filter = new IntentFilter();
		filter.addAction("android.intent.action.PHONE_STATE");
		filter.addAction(Intent.ACTION_BATTERY_CHANGED);
		registerReceiver(receiver, filter);
		super.onCreate();

	}

	@Override
	public void onDestroy() {

		if (nf != null) {
			nf.stop();
		}
		unregisterReceiver(receiver);
		super.onDestroy();
	}

}
