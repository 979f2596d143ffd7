/*
 * Schedules a daily repeating broadcast to DAUAlarmReceiver, but only when one with request code 0
 * does not already exist. The first trigger depends on the last-run time that DAUAlarmReceiver
 * stores under TIMESTAMP_OF_LAST_RUN. If a run already happened today, the first trigger is a day
 * from now; otherwise it is two minutes from now.
 */
package flash.caller.announcer.alert.block.dau_reporting;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.format.DateFormat;
import android.util.Log;

import java.util.Calendar;

public class DAUAlarmManagerHelper {


	private static final String TAG = DAUAlarmManagerHelper.class.getSimpleName();

	/**
	 * This key is shared with DAUAlarmReceiver, which writes the epoch-millisecond time of each
	 * run under it.
	 */
	public static final String TIMESTAMP_OF_LAST_RUN = "dau_timestamp_of_last_run";

	private static boolean alarmRegistered(Context context){
		Intent intent = new Intent(context, DAUAlarmReceiver.class);
		PendingIntent pi;

		// With FLAG_NO_CREATE the call returns null instead of creating an intent. A non-null
		// result therefore means a matching broadcast PendingIntent already exists.
		pi = PendingIntent.getBroadcast(context,0,
				intent, PendingIntent.FLAG_NO_CREATE);
		return pi != null;
	}


	private static boolean dauAlreadySentToday(SharedPreferences sharedPreferences) {
		boolean run = false;

		long timestampOfLastRun = sharedPreferences.getLong(TIMESTAMP_OF_LAST_RUN,0L);
		// 0 is the default for a missing key and means the receiver has never run, so the result
		// stays false.
		if(timestampOfLastRun != 0L){
			Calendar calendarCuLastRun = Calendar.getInstance();
			Calendar calendarToday = Calendar.getInstance();
			calendarToday.setTimeInMillis(System.currentTimeMillis());
			calendarCuLastRun.setTimeInMillis(timestampOfLastRun);
			int dayOfTheYearPrev = calendarCuLastRun.get(Calendar.DAY_OF_YEAR);
			int yearPrev = calendarCuLastRun.get(Calendar.YEAR);

			int dayOfTheTheYearToday = calendarToday.get(Calendar.DAY_OF_YEAR);
			int yearToday = calendarToday.get(Calendar.YEAR);

			// Both day-of-year and year must match, using the default time zone. Example: a last
			// run at 23:50 and a check at 00:10 the next day give different day numbers, so the
			// result is false.
			if(dayOfTheYearPrev == dayOfTheTheYearToday && yearPrev == yearToday) {
				run = true;
			}
		}
		return run;
	}

	public static void registerAlarm(Context context) {
		SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
		if (!alarmRegistered(context)) {

			Log.d(TAG, "registerAlarm: ");
			Intent intent = new Intent(context, DAUAlarmReceiver.class);
			PendingIntent pi;

			pi = PendingIntent.getBroadcast(context, 0,
					intent, PendingIntent.FLAG_UPDATE_CURRENT);

			Calendar calendar = Calendar.getInstance();
			calendar.setTimeInMillis(System.currentTimeMillis());
			AlarmManager alarmManager =
					(AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

			// Already reported today: first run tomorrow; otherwise shortly from now
			if(dauAlreadySentToday(sharedPreferences)){
				Log.d(TAG, "registerAlarm: add a day to the alarm");
				alarmManager.setInexactRepeating(AlarmManager.RTC_WAKEUP,
						calendar.getTimeInMillis()+AlarmManager.INTERVAL_DAY, AlarmManager.INTERVAL_DAY,
						pi);
			}else {
				calendar.add(Calendar.MINUTE,2);
				Log.d(TAG, "registerAlarm: add some minutes to alarm");
				alarmManager.setInexactRepeating(AlarmManager.RTC_WAKEUP,
						calendar.getTimeInMillis(), AlarmManager.INTERVAL_DAY, pi);
			}

			// calendar is advanced only in the second branch, so the logged time is either now or
			// now plus two minutes.
			String date = DateFormat.format("yyyy-MM-dd HH:mm:ss", calendar).toString();
			Log.d(TAG, "registerAlarm: date = "+date);

		} else {
			Log.d(TAG, "registerAlarm: already registered");
		}
	}


}
