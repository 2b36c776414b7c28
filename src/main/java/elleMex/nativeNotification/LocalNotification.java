/*
 * Schedules and posts a local notification whose title and text are picked by day of week from
 * JSON arrays. The Activity-based SendNotification saves its arguments as JSON in
 * SharedPreferences and enqueues a one-shot NativeWorker with WorkManager. The Context-based
 * overload posts at once through Send and, when repeating, enqueues another worker run twelve
 * hours later; otherwise it deletes the saved entry. ClearNotification removes shown
 * notifications, the saved entry and all queued work. setActivity must be called first, because
 * these paths use the static activity for preferences and WorkManager.
 */
package elleMex.nativeNotification;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;
import androidx.work.WorkRequest;

import com.matching.bubble.pop.bubble.shooter.R;

import java.util.Calendar;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LocalNotification {

	/**
	 * Every notification uses this one ID, so each post replaces the previous one instead of
	 * stacking.
	 */
	private final static int mNotificationID = 0;

	/**
	 * Used as the channel ID and name, the intent action, and the SharedPreferences key holding
	 * the saved schedule.
	 */
	public final static String NATIVE_NOTIFICATION = "NATIVE_NOTIFICATION";
	public final static String NATIVE_NOTIFICATION_MESSAGE = "NATIVE_NOTIFICATION_MESSAGE";
	private final static String NATIVE_NOTIFICATION_ID = "NATIVE_NOTIFICATION_ID";
	public final static String NATIVE_NOTIFICATION_TITLE = "NATIVE_NOTIFICATION_TITLE";
	public final static String NATIVE_NOTIFICATION_TIME = "NATIVE_NOTIFICATION_TIME";
	public final static String NATIVE_NOTIFICATION_REPEAT = "NATIVE_NOTIFICATION_REPEAT";

	/**
	 * Name of the private SharedPreferences file that holds the saved schedule.
	 */
	public final static String NATIVE_NOTIFICATION_SHARE = "NATIVE_NOTIFICATION_SHARE";

	private final static String TAG = "LocalNotification";

	/**
	 * Null until setActivity runs, so any method using it throws NullPointerException before that
	 * call.
	 */
	private static Activity activity;

	public static void ClearNotification() {

		NotificationManager manager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);

		if (manager != null) manager.cancelAll();

		SharedPreferences shared = activity.getSharedPreferences(NATIVE_NOTIFICATION_SHARE, Context.MODE_PRIVATE);

		SharedPreferences.Editor editor = shared.edit();

		editor.remove(NATIVE_NOTIFICATION);

		editor.apply();

		// cancelAllWork cancels every WorkManager request of the app, not only those enqueued
		// here.
		WorkManager.getInstance(activity).cancelAllWork();

	}

	/**
	 * Extras must carry JSON array strings under the title and message keys plus the notification
	 * ID.
	 */
	private static void Send(Context context, Intent intent) {

		Bundle extra = intent.getExtras();

		String message;

		String title;

		int weekDay;

		Calendar calendar = Calendar.getInstance();

		// DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday).
		weekDay = calendar.get(Calendar.DAY_OF_WEEK);

		// Days 1 to 5 return without posting during hour 12 and otherwise index the arrays
		// directly; days 6 and 7 shift to 1 and 2. Worked: Tuesday 3 reads index 2, Saturday 7
		// becomes 2 and reads index 1, so Friday and Saturday reuse the Sunday and Monday entries.
		if (weekDay <= 5) {
			if (calendar.get(Calendar.HOUR_OF_DAY) == 12) {
				Log.w(TAG, "not weekend cancle");
				return;
			}
			Log.w(TAG, "not weekend hour:" + calendar.get(Calendar.HOUR_OF_DAY));
		} else {
			weekDay = weekDay - 5;
		}

		// An array shorter than the computed index throws JSONException, which ends the call
		// without posting.
		try {
			JSONArray mSet = new JSONArray(extra.getString(NATIVE_NOTIFICATION_TITLE));
			JSONArray mMsgSet = new JSONArray(extra.getString(NATIVE_NOTIFICATION_MESSAGE));
			title = mSet.getString(weekDay - 1);
			message = mMsgSet.getString(weekDay - 1);
		} catch (JSONException e) {
			e.printStackTrace();
			return;
		}

		Log.w(TAG, "title:" + title + " msg:" + message + " wD:" + weekDay);

		int id = extra.getInt(NATIVE_NOTIFICATION_ID);

		Class<?> cls = null;

		// The package's launcher activity is looked up at run time; if that fails, cls stays null
		// and nothing is posted.
		try {

			String t = context.getPackageName();

			Intent ii = context.getPackageManager().getLaunchIntentForPackage(t);

			ComponentName component = ii.getComponent();

			cls = Class.forName(component.getClassName());

		} catch (Exception e) {

			e.printStackTrace();
		}

		if (cls == null) return;

		Intent i = new Intent(context, cls);

		NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

		PendingIntent pi;

		// From API S onward the PendingIntent is created immutable; older versions update any
		// existing intent with the same request code.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {

			pi = PendingIntent.getActivity(context, id, i, PendingIntent.FLAG_IMMUTABLE);

		} else {

			pi = PendingIntent.getActivity(context, id, i, PendingIntent.FLAG_UPDATE_CURRENT);
		}

		Notification.Builder builder;

		Notification notification = null;

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

			if (nm != null) {

				// The channel is created only when missing; later calls reuse the existing one.
				NotificationChannel channel = nm.getNotificationChannel(NATIVE_NOTIFICATION);

				if (channel == null) {

					channel = new NotificationChannel(NATIVE_NOTIFICATION, NATIVE_NOTIFICATION, NotificationManager.IMPORTANCE_HIGH);

					channel.setDescription(NATIVE_NOTIFICATION);

					nm.createNotificationChannel(channel);
				}

				channel.setShowBadge(true);

			}


			builder = new Notification.Builder(context, NATIVE_NOTIFICATION);

			builder.setContentIntent(pi);
			builder.setContentText(message);
			builder.setContentTitle(title);
			builder.setWhen(System.currentTimeMillis());
			builder.setSmallIcon(R.mipmap.ic_launcher_alpha);
			builder.setLargeIcon(getAppIcon(context));

			notification = builder.build();

		} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

			// For API 23 to 25 the compat builder is used without a channel ID.
			NotificationCompat.Builder b = new NotificationCompat.Builder(context);

			b.setContentIntent(pi);
			b.setContentText(message);
			b.setContentTitle(title);
			b.setWhen(System.currentTimeMillis());
			b.setSmallIcon(R.mipmap.ic_launcher_alpha);
			b.setLargeIcon(getAppIcon(context));

			notification = b.build();

		} else {

			builder = new Notification.Builder(context);

			builder.setContentIntent(pi);
			builder.setContentText(message);
			builder.setContentTitle(title);
			builder.setWhen(System.currentTimeMillis());
			builder.setSmallIcon(R.mipmap.ic_launcher_alpha);
			builder.setLargeIcon(getAppIcon(context));

			notification = builder.build();
		}

		if (notification != null && nm != null) nm.notify(id, notification);
	}

	public static void SendNotification(String message_week, String title_week, long time, boolean repeat) {

		SharedPreferences shared = activity.getSharedPreferences(NATIVE_NOTIFICATION_SHARE, Context.MODE_PRIVATE);
		JSONObject jo = new JSONObject();

		try {
			jo.put(NATIVE_NOTIFICATION_TITLE, message_week);
			jo.put(NATIVE_NOTIFICATION_MESSAGE, title_week);
			jo.put(NATIVE_NOTIFICATION_TIME, time);
			jo.put(NATIVE_NOTIFICATION_REPEAT, repeat);

			SharedPreferences.Editor editor = shared.edit();

			editor.putString(NATIVE_NOTIFICATION, jo.toString());

			editor.apply();

		} catch (JSONException e) {
			e.printStackTrace();
			return;
		}

		// With repeat, time moves forward a day at a time until it is in the future, so a time one
		// hour ago yields a 23-hour delay. Without repeat the loop exits at once and the delay is
		// simply time minus now.
		while (time < System.currentTimeMillis()) {
			if (!repeat) break;
			// 1000*60*60*24 is 86,400,000 ms, one day, which fits in an int before being widened.
			long dat = 1000 * 60 * 60 * 24;
			time += dat;
		}

		WorkRequest sendRequest = new OneTimeWorkRequest.Builder(NativeWorker.class)
				.setInitialDelay(time - System.currentTimeMillis(), TimeUnit.MILLISECONDS)
				.build();

		WorkManager.getInstance(activity).enqueue(sendRequest);
	}

	/**
	 * Returns null when the package info cannot be found; otherwise the icon drawable is cast to
	 * BitmapDrawable for its bitmap.
	 */
	private synchronized static Bitmap getAppIcon(Context context) {

		PackageManager pm = null;

		ApplicationInfo applicationInfo;

		try {

			pm = context.getApplicationContext().getPackageManager();

			applicationInfo = pm.getApplicationInfo(context.getPackageName(), 0);

		} catch (PackageManager.NameNotFoundException e) {

			e.printStackTrace();

			applicationInfo = null;
		}

		if (applicationInfo == null) return null;

		Drawable d = pm.getApplicationIcon(applicationInfo);

		BitmapDrawable b = (BitmapDrawable) d;

		return b.getBitmap();
	}

	public static void setActivity(Activity active) {
		// Only the first activity is kept; later calls are ignored once one is stored.
		if (activity == null) activity = active;
	}

	public static void SendNotification(Context context, String messages, String titles, long time, boolean repeat) {

		Intent intent = new Intent(context, NativeNotification.class);

		intent.setAction(LocalNotification.NATIVE_NOTIFICATION);

		intent.putExtra(NATIVE_NOTIFICATION_TITLE, messages);

		intent.putExtra(NATIVE_NOTIFICATION_MESSAGE, titles);

		intent.putExtra(NATIVE_NOTIFICATION_ID, mNotificationID);

		// The notification is posted immediately, before any follow-up is scheduled.
		Send(context, intent);

		if (repeat) {

			// 43,200,000 ms is twelve hours until NativeWorker runs again.
			WorkRequest sendRequest = new OneTimeWorkRequest.Builder(NativeWorker.class)
					.setInitialDelay(43200000, TimeUnit.MILLISECONDS)
					.build();

			// Uses the static activity rather than the given context, so setActivity must have
			// been called.
			WorkManager.getInstance(activity).enqueue(sendRequest);

		} else {

			// A non-repeating send deletes the saved schedule entry after posting.
			SharedPreferences shared = activity.getSharedPreferences(NATIVE_NOTIFICATION_SHARE, Context.MODE_PRIVATE);

			shared.edit().remove(NATIVE_NOTIFICATION).apply();

		}
	}
}
