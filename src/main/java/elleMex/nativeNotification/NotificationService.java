/*
 * Runs as a scheduled job that turns a stored reminder into a system notification. It reads a
 * NotifyData record, stored as JSON in private shared preferences under a key built from the job
 * id. If the record's due time has passed, it moves the time on by one period, saves the record
 * back, and posts a notification whose tap opens AppActivity. The notification is built in
 * different ways for different SDK levels. The job id is reused as the preference key suffix, the
 * channel id and the notification id.
 */
package elleMex.nativeNotification;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.job.JobParameters;
import android.app.job.JobService;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.util.Log;

import androidx.annotation.RequiresApi;
import androidx.core.app.NotificationCompat;

import com.google.gson.Gson;

import com.matching.bubble.pop.bubble.shooter.R;

import org.cocos2dx.javascript.AppActivity;

@SuppressLint("SpecifyJobSchedulerIdRange")
@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
public class NotificationService extends JobService {
    /**
     * Log tag shared by every message in this service.
     */
    private static String TAG = "NotificationService";

    /**
     * Reassigned at the start of each onStartJob call and used only within that call.
     */
    SharedPreferences sharedPreferences;

    @Override
    public boolean onStartJob(final JobParameters jobParameters) {
        Log.d(TAG, "onStartJob jobId = " + jobParameters.getJobId());
        sharedPreferences = getSharedPreferences("SHARE_PREFERENCE_NOTIFICATION", Context.MODE_PRIVATE);

        // For job id 7 this reads "JKNotice_7". On O and later the same string also becomes the
        // channel id, so each job gets its own channel.
        String shareKey = "JKNotice_" + jobParameters.getJobId();
        String str = sharedPreferences.getString(shareKey, "-1");

        Gson gson = new Gson();

        // Gson fills fields by matching JSON names to the NotifyData fields id, title, msg, time
        // and period.
        NotifyData notifyData = gson.fromJson(str, NotifyData.class);

        String title = notifyData.getTitle();
        String msg = notifyData.getMsg();
        long time = notifyData.getTime();
        long period = notifyData.getPeriod();

        Log.d(TAG, "onStartJob time = " + time + " now = " + System.currentTimeMillis());
        //如果当前的时间大于推送的时间
        if (System.currentTimeMillis() >= time) {
            // Example: time 1000 and period 86400000 give a next due time of 86401000. A period of
            // 0 leaves the time unchanged, so the record stays due on every later run. The
            // advanced time is saved before posting, and apply writes in the background.
            time += period;
            notifyData.setTime(time);

            String json = gson.toJson(notifyData);
            sharedPreferences.edit().putString(shareKey, json).apply();

            //推荐使用 NotificationManagerCompat 代替NotificationManager
            final NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            Notification.Builder builder;
            Notification notification = null;
            Intent mainIntent = new Intent(this, AppActivity.class);
            PendingIntent contentIntent= null;

            // From Android 12 a PendingIntent must declare its mutability, so FLAG_IMMUTABLE is
            // used there. Older versions use FLAG_UPDATE_CURRENT, which updates the extras of an
            // existing intent with request code 1.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {

                contentIntent = PendingIntent.getActivity(this, 123, mainIntent, PendingIntent.FLAG_IMMUTABLE);

            } else {
                contentIntent = PendingIntent.getActivity(this, 1, mainIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            }

            // Creating a channel that already exists only updates its name and description.
            // Lights, vibration and the other settings stay as first created.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                /* Create or update. */
                NotificationChannel channel = new NotificationChannel(shareKey, "important notice",
                        NotificationManager.IMPORTANCE_HIGH);
                channel.enableLights(true);
                channel.setDescription("This is a important notice!");
                channel.setLightColor(Color.GREEN);
                channel.enableVibration(true);
                channel.setVibrationPattern(new
                        long[]{100, 200, 300, 400, 500, 400, 300, 200, 400});
                //在锁屏界面上显示这条通知的完整内容
                channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
                //是否在桌面icon右上角展示小红点
                channel.setShowBadge(true);

                notificationManager.createNotificationChannel(channel);
                builder = new Notification.Builder(this, shareKey);
                builder.setAutoCancel(true)
                        .setContentIntent(contentIntent)
                        .setContentTitle(title)
                        .setContentText(msg)
                        .setOngoing(false)
                        .setSmallIcon(R.mipmap.ic_launcher_alpha)
                        .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher))
                        .setWhen(System.currentTimeMillis())
                        .setPriority(Notification.PRIORITY_HIGH)
                        .setChannelId(shareKey);


                notification = builder.build();
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // NotificationCompat ignores setChannelId below O, so this branch relies only on
                // the builder's priority.
                NotificationCompat.Builder builder_v2 = new NotificationCompat.Builder(this);
                builder_v2.setContentTitle(title)
                        .setContentText(msg)
                        .setSmallIcon(R.mipmap.ic_launcher_alpha)
                        .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher))
                        .setContentIntent(contentIntent)
                        .setAutoCancel(true)
                        .setOngoing(false)
                        .setWhen(System.currentTimeMillis())
                        .setPriority(Notification.PRIORITY_HIGH)
                        .setChannelId(shareKey);

                notification = builder_v2.build();

            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN && Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1) {
                // This branch uses the full launcher icon as the small icon, while the other
                // branches use the alpha variant.
                builder = new Notification.Builder(this);
                builder.setAutoCancel(true)
                        .setContentIntent(contentIntent)
                        .setContentTitle(title)
                        .setContentText(msg)
                        .setOngoing(false)
                        .setSmallIcon(R.mipmap.ic_launcher)
                        .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher))
                        .setWhen(System.currentTimeMillis())
                        .setPriority(Notification.PRIORITY_HIGH);

                notification = builder.build();

            }

            if (notification != null) {
                Log.d(TAG, "onStartJob notify");
                // Posting again with the same job id replaces this job's earlier notification
                // instead of stacking a new one.
                notificationManager.notify(jobParameters.getJobId(), notification);
            } else {
                Log.e(TAG, "notification == null");
            }
        }
        // Returning false tells the scheduler that all work finished synchronously, so jobFinished
        // is never called.
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters jobParameters) {
        Log.d(TAG, "onStopJob");
        // Returning true asks the scheduler to reschedule the job if the system stops it early.
        return true;
    }
}
