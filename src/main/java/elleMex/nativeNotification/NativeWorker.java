/*
 * Runs as WorkManager work. It reads the JSON request stored under
 * LocalNotification.NATIVE_NOTIFICATION in the LocalNotification.NATIVE_NOTIFICATION_SHARE
 * preferences and passes its title, message, time and repeat fields back to
 * LocalNotification.SendNotification.
 */
package elleMex.nativeNotification;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Posts the request that LocalNotification.SendNotification stored, with its stored values, so
 * that a repeating one queues the next. With nothing stored it posts nothing.
 */
public class NativeWorker extends Worker {

	public NativeWorker(@NonNull Context context, @NonNull WorkerParameters params) {
		super(context, params);
	}

	@NonNull
	@Override
	public Result doWork() {
		Context context = getApplicationContext();
		SharedPreferences shared = context.getSharedPreferences(LocalNotification.NATIVE_NOTIFICATION_SHARE, Context.MODE_PRIVATE);
		String stored = shared.getString(LocalNotification.NATIVE_NOTIFICATION, null);

		// No stored request still ends as success, so WorkManager does not retry the work.
		if (stored == null) return Result.success();

		try {
			// A malformed entry or a missing key throws JSONException here, and the work ends as
			// failed, which WorkManager does not retry.
			JSONObject jo = new JSONObject(stored);
			LocalNotification.SendNotification(context,
					jo.getString(LocalNotification.NATIVE_NOTIFICATION_TITLE),
					jo.getString(LocalNotification.NATIVE_NOTIFICATION_MESSAGE),
					jo.getLong(LocalNotification.NATIVE_NOTIFICATION_TIME),
					jo.getBoolean(LocalNotification.NATIVE_NOTIFICATION_REPEAT));
		} catch (JSONException e) {
			e.printStackTrace();
			return Result.failure();
		}
		return Result.success();
	}
}
