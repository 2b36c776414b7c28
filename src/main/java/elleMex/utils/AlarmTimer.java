/*
 * Schedules one wake-up alarm that broadcasts action to this app's own package, carrying json as
 * the "json" extra.
 */
package elleMex.utils;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

/**
 * Alarms that broadcast an action with a JSON payload at a given time.
 */
public class AlarmTimer {

	public static void setAlarmTimer(Context context, int id, long time, String action, String json) {
		Intent intent = new Intent(action);
		intent.setPackage(context.getPackageName());
		intent.putExtra("json", json);

		// The id is the request code, so a later call with the same id and action replaces this
		// alarm's extras and time.
		PendingIntent pi = PendingIntent.getBroadcast(context, id, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

		AlarmManager manager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		manager.set(AlarmManager.RTC_WAKEUP, time, pi);
	}
}
