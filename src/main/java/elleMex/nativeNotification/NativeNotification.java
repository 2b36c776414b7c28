/*
 * Bridges the game to Android notifications: it stores each notification as JSON in private shared
 * preferences and schedules delivery, and it asks the user to turn notifications on. The static
 * notify saves the data under "JKNotice_" plus the id. On Lollipop and later it registers a
 * persisted periodic JobScheduler job aimed at NotificationService; below that it hands the data
 * to AlarmTimer. init must run first, because notify reads the static instance and context that
 * init sets. Permission requests go through a queue (permissionCodes, permissionRequestCnt,
 * requestingPermission), which is drained one request at a time by doOneRequestPermission and
 * onRequestPermissionsResult.
 */
package elleMex.nativeNotification;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AppOpsManager;
import android.app.NotificationManager;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.util.SparseArray;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.PermissionChecker;

import com.google.gson.Gson;

import com.matching.bubble.pop.bubble.shooter.R;
import com.safedk.android.analytics.brandsafety.BrandSafetyUtils;
import com.safedk.android.utils.Logger;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import elleMex.utils.AlarmTimer;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.javascript.service.SDKClass;
import org.cocos2dx.lib.Cocos2dxHelper;

public class NativeNotification  extends SDKClass {
    private static String TAG = "NativeNotification";
    /**
     * Set by init and shared with the static notify and scheduleNotifications, which have no
     * instance of their own.
     */
    private static Context mContext;
    private static NativeNotification instance;
    private Activity mActivity;
    /**
     * Action string that AlarmTimer receives together with the notification JSON on the
     * pre-Lollipop path.
     */
    public static String Notify_Action = "Notify_Action";
    /**
     * 15 * 60 * 1000 = 900000 ms, the repeat interval given to every job scheduled by notify.
     */
    private static final long SCHEDULE_PERIOD = 15 * 60 * 1000;

    private SharedPreferences mSharedPreferences;
    /**
     * True while a system permission request started by doOneRequestPermission is waiting for its
     * result, so requestPermission does not start a second one.
     */
    private boolean requestingPermission = false;
    /**
     * Number of queued permission requests still to be handled; raised in requestPermission and
     * lowered in onRequestPermissionsResult.
     */
    private int permissionRequestCnt;
    /**
     * Next key for permissionCodes; it increases with each queued request, so keys come out in
     * arrival order.
     */
    private int permissionRequestTag;
    /**
     * Maps each queue key to the request code it stands for; doOneRequestPermission scans it in
     * key order.
     */
    private SparseArray<Integer> permissionCodes = new SparseArray<>();
    private PermissionsListener mNotificationPermissionsListener;
    public interface PermissionsListener {
        void onCallBack(Context context);
    }

    /**
     * Holds no entries, so every loop over it runs zero times and requestPermission finds
     * everything already granted.
     */
    public final String NOTIFICATION_PERMISSIONS[] = new String[]{
    };
    public final int NOTIFICATION_PERMISSIONS_RESULT_CODE = 1;

    @Override
    public void init(Context context) {
        Log.d(TAG, "init ");
        instance = this;
        mContext = context;
        // The cast requires the context to be an AppActivity; any other context throws
        // ClassCastException here.
        mActivity = (AppActivity) context;

        mSharedPreferences = mContext.getSharedPreferences("SHARE_PREFERENCE_NOTIFICATION",Activity.MODE_PRIVATE);
        boolean isAllow = isNotificationEnabled();
        // Only prompt when no notification data has been stored yet
        String id = "JKNotice_0";
        String data = mSharedPreferences.getString(id, "");
        // The dialog appears only when the notification check fails and nothing has been stored
        // yet under JKNotice_0.
        if (!isAllow && data == "") {
            showPermissionsDialog(NOTIFICATION_PERMISSIONS_RESULT_CODE);
        }
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        Log.d(TAG, "onRequestPermissionsResult requestCode = " + requestCode);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == NOTIFICATION_PERMISSIONS_RESULT_CODE) {
            boolean ret = true;
            // If the result count differs from the number of requested permissions, the loop is
            // skipped and ret stays true.
            if (grantResults.length == this.NOTIFICATION_PERMISSIONS.length) {
                for (int grantResult : grantResults) {
                    if (grantResult != PackageManager.PERMISSION_GRANTED) {
                        ret = false;
                        // A denial shows the settings dialog again and a toast, and the rest of
                        // the results are not checked.
                        showPermissionsDialog(NOTIFICATION_PERMISSIONS_RESULT_CODE);
                        Toast.makeText(mContext, R.string.permission_denied, Toast.LENGTH_LONG).show();
                        break;
                    }
                }
            }
            if (ret) {
                mNotificationPermissionsListener.onCallBack(mActivity);
            }

            // Drops the queue entry keyed by this code, clears the in-flight flag and lowers the
            // count, then starts the next pending request if the count is still above zero.
            permissionCodes.remove(NOTIFICATION_PERMISSIONS_RESULT_CODE);
            requestingPermission = false;

            permissionRequestCnt--;
            doOneRequestPermission();
        }
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onStop() {

    }

    @Override
    public void onDestroy() {
    }

    @Override
    public void onBackPressed() {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void onNewIntent(Intent intent) {

    }

    @Override
    public void setGLSurfaceView(GLSurfaceView cocos2dxGLSurfaceView) {
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onRestart() {

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {

    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
    }

    /**
     * All arguments arrive as strings and are parsed here; a non-numeric id, time or period throws
     * NumberFormatException before anything is stored. For example, id "3" is saved under
     * "JKNotice_3" and becomes job id 3.
     */
    public static void notify(String id, String title, String msg, String time, String period) {
        Log.d(TAG, "notify id = " + id + " title = " + title + " msg = " + msg+ " time = " + time + " period = " + period);

        NotifyData data = new NotifyData();
        data.id = Integer.parseInt(id);
        data.title = title;
        data.msg = msg;
        data.time = Long.parseLong(time);
        data.period = Long.parseLong(period);
        String json = new Gson().toJson(data);

        // The apply call writes in the background. A later notify with the same id overwrites this
        // entry.
        instance.mSharedPreferences.edit().putString("JKNotice_" + id, json).apply();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // The job always uses the fixed 15-minute period; data.time and data.period reach only
            // the JSON and, on older systems, the alarm.
            scheduleNotifications(data.id, SCHEDULE_PERIOD, mContext);
        } else {
            AlarmTimer.setAlarmTimer(mContext, data.id, data.time, Notify_Action, json);
        }
    }

    /**
     * The notification id doubles as the job id, so each notification id has at most one job.
     */
    public static void scheduleNotifications(int notificationId, long time, Context context) {
        Log.d(TAG, "scheduleNotifications");

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            JobInfo.Builder builder = new JobInfo.Builder(notificationId
                    , new ComponentName(Cocos2dxHelper.getPackageName(),
                    NotificationService.class.getName()));
            builder.setRequiresCharging(false);
            builder.setRequiredNetworkType(JobInfo.NETWORK_TYPE_NONE);
            builder.setRequiresDeviceIdle(false);
            // A persisted job survives a reboot; Android requires the RECEIVE_BOOT_COMPLETED
            // permission for this.
            builder.setPersisted(true);
            builder.setPeriodic(time);
            // A failed run is retried with a linear backoff whose base is
            // TimeUnit.MINUTES.toMillis(10) = 600000 ms.
            builder.setBackoffCriteria(TimeUnit.MINUTES.toMillis(10), JobInfo.BACKOFF_POLICY_LINEAR);
            JobScheduler jobScheduler = (JobScheduler)context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
            // Cancelling first means a repeated call for the same id replaces the old job instead
            // of adding to it.
            jobScheduler.cancel(notificationId);
            jobScheduler.schedule(builder.build());
        }
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    private boolean isNotificationEnabled() {
        Log.d(TAG, "isNotificationEnabled");

        // On Oreo and later, an importance of NONE means notifications are blocked, and that
        // decides the result before the app-ops check runs.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager notificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
            if(notificationManager.getImportance() == NotificationManager.IMPORTANCE_NONE) {
                return false;
            }
        }
        AppOpsManager mAppOps = (AppOpsManager) mContext.getSystemService(Context.APP_OPS_SERVICE);
        ApplicationInfo appInfo = mContext.getApplicationInfo();
        String pkg = mContext.getApplicationContext().getPackageName();
        int uid = appInfo.uid;

        Class appOpsClass = null;
        try {
            // checkOpNoThrow and OP_POST_NOTIFICATION are hidden members, reached through
            // reflection. If either is missing, NotificationManagerCompat answers instead.
            appOpsClass = Class.forName(AppOpsManager.class.getName());
            Method checkOpNoThrowMethod = appOpsClass.getMethod("checkOpNoThrow", Integer.TYPE, Integer.TYPE, String.class);
            Field opPostNotificationValue = appOpsClass.getDeclaredField("OP_POST_NOTIFICATION");
            // The field is static, so Field.get ignores its argument and returns the op number.
            int value = (int) opPostNotificationValue.get(Integer.class);
            return ((int) checkOpNoThrowMethod.invoke(mAppOps, value, uid, pkg) == AppOpsManager.MODE_ALLOWED);

        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached only when the reflective lookup or call throws.
        return NotificationManagerCompat.from(mContext).areNotificationsEnabled();
    }

    /**
     * Only request code 1 fills in the message. The dialog is built only when the message differs
     * from its initial value.
     */
    private void showPermissionsDialog(int requestCode) {
        String message = "";
        if (requestCode == NOTIFICATION_PERMISSIONS_RESULT_CODE) {
            message = mContext.getResources().getString(R.string.need_notification_permissions);
        }

        if (message != "") {
            // The dialog cannot be cancelled, so the user must pick one of its two buttons.
            // Confirm leads to the settings screen; cancel only closes it.
            new AlertDialog.Builder(mContext).setMessage(message)
                    .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();
                            goToAppSetting(requestCode);
                        }
                    })
                    .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();
                        }
                    })
                    .setCancelable(false).show();
        }
    }

    private void goToAppSetting(int requestCode) {
        Log.d(TAG, "goToAppSetting");

        Intent intent = new Intent();
        // For the notification code the method returns here, so the intent built above is never
        // used on this path.
        if (requestCode == NOTIFICATION_PERMISSIONS_RESULT_CODE) {
            // When notifications are already enabled, nothing is opened.
            if (!isNotificationEnabled()) {
                goToNotificationSetting();
            }
            return;
        }
        else {
            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        }

        // Any other request code opens the app details page for this package.
        intent.setData(Uri.fromParts("package", Cocos2dxHelper.getPackageName(), null));
        safedk_Context_startActivity_97cb3195734cf5c9cc3418feeafa6dd6(mContext, intent);
    }

    private void goToNotificationSetting() {
        Intent intent = new Intent();
        // The branches are checked in order, so the KitKat branch and the ones after it are
        // reached only below Lollipop.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
            intent.putExtra(Settings.EXTRA_APP_PACKAGE, mContext.getPackageName());
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            // From Lollipop up to, but not including, Oreo, the notification settings screen is
            // opened with literal action and extra names and the app uid.
            intent.setAction("android.settings.APP_NOTIFICATION_SETTINGS");
            intent.putExtra("app_package", mContext.getPackageName());
            intent.putExtra("app_uid", mContext.getApplicationInfo().uid);
        } else if (Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT) {
            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            intent.setData(Uri.parse("package:" + mContext.getPackageName()));
        } else {
            // Only this fallback branch adds FLAG_ACTIVITY_NEW_TASK.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                intent.setData(Uri.fromParts("package", mContext.getPackageName(), null));
            } else if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.FROYO) {
                intent.setAction(Intent.ACTION_VIEW);
                intent.setClassName("com.android.settings", "com.android.setting.InstalledAppDetails");
                intent.putExtra("com.android.settings.ApplicationPkgName", mContext.getPackageName());
            }
        }
        safedk_Context_startActivity_97cb3195734cf5c9cc3418feeafa6dd6(mContext, intent);
    }

    /**
     * Request codes other than 1 leave permissions null, so the call does nothing and the listener
     * is neither stored nor called.
     */
    public void requestPermission(int requestCode, @Nullable PermissionsListener listener) {
        Log.d(TAG, "requestPermission resultCode = " + requestCode);
        String[] permissions = null;

        if (requestCode == NOTIFICATION_PERMISSIONS_RESULT_CODE) {
            mNotificationPermissionsListener = listener;
            permissions = NOTIFICATION_PERMISSIONS;
        }

        if (permissions != null) {
            boolean permissionGranted = true;
            for (int i = 0; i < permissions.length; i++) {
                String element = permissions[i];
                int result = PackageManager.PERMISSION_GRANTED;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // From Marshmallow on, the activity checks each permission itself; below that,
                    // PermissionChecker from the support library does it.
                    result = mActivity.checkSelfPermission(element);
                } else {
                    result = PermissionChecker.checkSelfPermission(mContext, element);
                }

                if (result != PackageManager.PERMISSION_GRANTED) {
                    permissionGranted = false;
                    break;
                }
            }
            if (!permissionGranted) {
                // Queues the request under a fresh tag. For example, a first call stores {0: 1}
                // and sets the count to 1, and the request starts at once if none is already in
                // flight.
                permissionCodes.put(permissionRequestTag++, requestCode);
                permissionRequestCnt++;
                if (!requestingPermission) {
                    doOneRequestPermission();
                }
            } else {
                // When everything is already granted, the listener is called at once.
                if (listener != null) {
                    listener.onCallBack(mActivity);
                }
            }
        }
    }

    /**
     * Does nothing while the count is zero. Otherwise it handles the first queued entry with a
     * positive code, and the count and flag are updated later by onRequestPermissionsResult.
     */
    public void doOneRequestPermission() {
        Log.d(TAG, "doOneRequestPermission permissionRequestCnt = " + permissionRequestCnt);
        if (permissionRequestCnt > 0) {
            int requestCode = 0;
            for (int i = 0; i < permissionCodes.size(); i++) {
                int key = permissionCodes.keyAt(i);
                requestCode = permissionCodes.get(key);
                // Stops at the first positive code in key order. If no entry is positive,
                // requestCode stays 0 and the default branch below runs.
                if (requestCode > 0) {
                    break;
                }
            }

            switch (requestCode) {
                case NOTIFICATION_PERMISSIONS_RESULT_CODE:
                    // Below Marshmallow nothing is requested and requestingPermission stays false.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        requestingPermission = true;
                        mActivity.requestPermissions(NOTIFICATION_PERMISSIONS, NOTIFICATION_PERMISSIONS_RESULT_CODE);
                    }
                    break;
                default:
                    // An unknown code opens the notification settings only when notifications are
                    // currently off.
                    if (!isNotificationEnabled()) {
                        goToNotificationSetting();
                    }
                    break;
            }
        }
    }

    /**
     * Returns TRUE when every permission in NOTIFICATION_PERMISSIONS is already held. It returns
     * FALSE after issuing a request, and the answer then comes later through
     * onRequestPermissionsResult.
     */
    private Boolean checkAndRequestPermission(int requestCode) {
        Log.d(TAG, "checkAndRequestAuthPermission");
        ArrayList<String> lackedPermissions = new ArrayList<>(NOTIFICATION_PERMISSIONS.length);
        for (String permission : NOTIFICATION_PERMISSIONS) {
            // checkCallingOrSelfPermission also counts a permission held by a calling process,
            // unlike the self-only check used in requestPermission.
            if (PermissionChecker.checkCallingOrSelfPermission(mContext, permission) != PackageManager.PERMISSION_GRANTED) {
                lackedPermissions.add(permission);
            }
        }
        Log.d(TAG, "checkAndRequestAuthPermission lackedPermissions.size() = " + lackedPermissions.size());
        if (lackedPermissions.size() > 0) {
            String[] requestPermissions = new String[lackedPermissions.size()];
            lackedPermissions.toArray(requestPermissions);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                mActivity.requestPermissions(requestPermissions, requestCode);
            } else {
                // Below M every permission counts as granted
                int[] grantResults = new int[requestPermissions.length];
                for (int i = 0; i < grantResults.length; i++) {
                    grantResults[i] = PackageManager.PERMISSION_GRANTED;
                }
                // The synthesized all-granted results pass through the normal result handler, so
                // the listener and queue steps run just as after a real grant.
                onRequestPermissionsResult(requestCode, requestPermissions, grantResults);
                Log.e(TAG, "The platform api version below 23 M, can not request permissions!");
            }
            return Boolean.FALSE;
        }
        return Boolean.TRUE;
    }

    /**
     * Starts an activity after passing the intent to BrandSafetyUtils.detectAdClick; a null intent
     * returns silently and nothing is started.
     */
    public static void safedk_Context_startActivity_97cb3195734cf5c9cc3418feeafa6dd6(Context context, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Context;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }
        BrandSafetyUtils.detectAdClick(intent, "org.coco2dx");
        context.startActivity(intent);
    }
}
