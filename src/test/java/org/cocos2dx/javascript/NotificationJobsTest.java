/*
 * Exercises both notification paths through a launched AppActivity under Robolectric. One path is
 * NativeNotification: its prompt when notifications are off, and its notify, which stores a JSON
 * notice and schedules a periodic job that NotificationService runs. The other is
 * LocalNotification.SendNotification, which stores a request and queues NativeWorker work in
 * WorkManager. TestSupport starts and stops WorkManager around each test. Where the posted entry
 * depends on the day, it also pins the local weekday and hour, and tearDown restores the default
 * time zone that the pin replaced.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.provider.Settings;

import androidx.appcompat.app.AlertDialog;
import androidx.work.WorkInfo;

import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.atomic.AtomicReference;

import elleMex.nativeNotification.LocalNotification;
import elleMex.nativeNotification.NativeNotification;
import elleMex.nativeNotification.NotificationService;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class NotificationJobsTest {

	/**
	 * Five entries, indices 0 to 4; the weekday tests show which index a given day posts.
	 */
	private static final String TITLES = "[\"t0\",\"t1\",\"t2\",\"t3\",\"t4\"]";
	private static final String MESSAGES = "[\"m0\",\"m1\",\"m2\",\"m3\",\"m4\"]";

	private final Context app = RuntimeEnvironment.getApplication();
	private final NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
	/**
	 * The default zone returned by pinLocalTime, restored in tearDown; it stays null when a test
	 * doesn't pin.
	 */
	private TimeZone zone;

	@Before
	public void setUp() {
		TestSupport.startWorkManager();
	}

	@After
	public void tearDown() throws Exception {
		TestSupport.stopWorkManager();
		if (zone != null) TimeZone.setDefault(zone);
	}

	private SharedPreferences notices() {
		return app.getSharedPreferences("SHARE_PREFERENCE_NOTIFICATION", Context.MODE_PRIVATE);
	}

	private SharedPreferences requests() {
		return app.getSharedPreferences(LocalNotification.NATIVE_NOTIFICATION_SHARE, Context.MODE_PRIVATE);
	}

	@Test
	public void startWithNotificationsOffAsksAndConfirmOpensTheirSettings() {
		// An importance of none on the manager is how these tests turn notifications off for the
		// app.
		shadowOf(manager).setImportance(NotificationManager.IMPORTANCE_NONE);
		AppActivity activity = TestSupport.launch();

		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();

		// Launching may start other activities too, so the loop drains all of them and keeps the
		// settings one. If none was started, settings stays null and the next line throws.
		Intent started, settings = null;
		while ((started = shadowOf(activity).getNextStartedActivity()) != null) {
			if (Settings.ACTION_APP_NOTIFICATION_SETTINGS.equals(started.getAction())) settings = started;
		}
		assertEquals(app.getPackageName(), settings.getStringExtra(Settings.EXTRA_APP_PACKAGE));
	}

	@Test
	public void startAsksOnlyWhenNotificationsAreOffAndNothingIsStored() {
		shadowOf(manager).setImportance(NotificationManager.IMPORTANCE_DEFAULT);
		TestSupport.launch();
		assertNull("notifications on", ShadowDialog.getLatestDialog());

		shadowOf(manager).setImportance(NotificationManager.IMPORTANCE_NONE);
		// A notice stored under JKNotice_0 suppresses the prompt even with notifications off.
		notices().edit().putString("JKNotice_0", "{}").commit();
		TestSupport.launch();
		assertNull("a notice stored", ShadowDialog.getLatestDialog());
	}

	@Test
	public void notifyStoresSchedulesAndTheDueJobPostsAndMovesOn() throws Exception {
		TestSupport.launch();
		// Due a second ago, so the job's first run posts at once.
		long due = System.currentTimeMillis() - 1000;
		// All arguments are strings: id 7, title, body, due time in ms, and a repeat interval of
		// one hour in ms. The id is both the job id and the posted notification id, and the notice
		// is stored under JKNotice_ plus the id.
		NativeNotification.notify("7", "Title", "Body", "" + due, "3600000");

		JSONObject stored = new JSONObject(notices().getString("JKNotice_7", null));
		assertEquals("Title", stored.getString("title"));
		assertEquals(due, stored.getLong("time"));
		JobInfo job = ((JobScheduler) app.getSystemService(Context.JOB_SCHEDULER_SERVICE)).getPendingJob(7);
		assertEquals(NotificationService.class.getName(), job.getService().getClassName());
		assertTrue(job.isPeriodic());

		JobParameters params = mock(JobParameters.class);
		when(params.getJobId()).thenReturn(7);
		NotificationService service = Robolectric.buildService(NotificationService.class).create().get();
		// false is JobService's signal that the work finished within the call and nothing is left
		// running.
		assertFalse(service.onStartJob(params));

		Notification posted = shadowOf(manager).getNotification(7);
		assertEquals("Title", posted.extras.getString(Notification.EXTRA_TITLE));
		assertEquals("Body", posted.extras.getString(Notification.EXTRA_TEXT));
		// After posting, the stored time moves on by one interval, to due + 3600000, so the next
		// run has nothing due.
		assertEquals(due + 3600000, new JSONObject(notices().getString("JKNotice_7", null)).getLong("time"));

		// Not due again yet: nothing new is posted.
		manager.cancelAll();
		service.onStartJob(params);
		assertNull(shadowOf(manager).getNotification(7));
	}

	@Test
	public void notifyWithANonNumericIdStoresNothing() {
		TestSupport.launch();
		try {
			// The non-numeric id throws NumberFormatException before anything is stored.
			NativeNotification.notify("seven", "Title", "Body", "0", "0");
			fail();
		} catch (NumberFormatException expected) {
			assertTrue(notices().getAll().isEmpty());
		}
	}

	@Test
	public void requestPermissionWithNothingLackingCallsBackAtOnce() {
		AppActivity activity = TestSupport.launch();
		// Index 0 is the NativeNotification, by the order of AppActivity.sdkClasses.
		NativeNotification notification = (NativeNotification) activity.sdkClasses.get(0);
		AtomicReference<Context> called = new AtomicReference<>();

		// With no permission lacking, the callback runs before requestPermission returns, with the
		// activity as its Context.
		notification.requestPermission(notification.NOTIFICATION_PERMISSIONS_RESULT_CODE, called::set);

		assertSame(activity, called.get());
	}

	@Test
	public void sendNotificationStoresAndQueuesTheWorkerWithItsDelay() throws Exception {
		TestSupport.launch();
		long hour = 60 * 60 * 1000;
		// Title and message are JSON arrays held as strings. The whole request is stored under
		// NATIVE_NOTIFICATION, and the work is queued with a delay of time minus now, here two
		// hours within a minute's slack.
		LocalNotification.SendNotification(TITLES, MESSAGES, System.currentTimeMillis() + 2 * hour, false);

		JSONObject stored = new JSONObject(requests().getString(LocalNotification.NATIVE_NOTIFICATION, null));
		assertEquals(TITLES, stored.getString(LocalNotification.NATIVE_NOTIFICATION_TITLE));
		WorkInfo first = TestSupport.nativeWork().get(0);
		assertEquals(2 * hour, TestSupport.delayOf(first), 60000);

		// Repeating, a time 30 hours ago moves on by whole days: 18 hours ahead.
		LocalNotification.SendNotification(TITLES, MESSAGES, System.currentTimeMillis() - 30 * hour, true);
		// The second send adds new work instead of replacing the first, so its WorkInfo is told
		// apart by id.
		WorkInfo second = TestSupport.nativeWork().stream().filter(w -> !w.getId().equals(first.getId())).findFirst().get();
		// The 60000 ms slack covers the time that passes between the call and the check.
		assertEquals(18 * hour, TestSupport.delayOf(second), 60000);
	}

	@Test
	public void theWorkerPostsTodaysEntryAndQueuesTheNextWhenRepeating() throws Exception {
		// Pins the local clock at Saturday, hour 10, and keeps the old default zone for tearDown.
		zone = TestSupport.pinLocalTime(Calendar.SATURDAY, 10);
		TestSupport.launch();
		// Due 300 ms ahead, so the worker runs almost at once.
		LocalNotification.SendNotification(TITLES, MESSAGES, System.currentTimeMillis() + 300, true);

		// Returns the native work list once the first run is done; because the request repeats,
		// that run queued a second item.
		List<WorkInfo> work = TestSupport.awaitNativeWork(1);

		// Saturday shares entry 1 with Monday.
		Notification posted = shadowOf(manager).getNotification(0);
		assertEquals("t1", posted.extras.getString(Notification.EXTRA_TITLE));
		assertEquals("m1", posted.extras.getString(Notification.EXTRA_TEXT));
		assertEquals(2, work.size());
		WorkInfo next = work.stream().filter(w -> w.getState() == WorkInfo.State.ENQUEUED).findFirst().get();
		// From Saturday 10:00, the next run comes exactly 12 hours later, at 22:00.
		assertEquals(12 * 60 * 60 * 1000, TestSupport.delayOf(next));
	}

	@Test
	public void theWorkerFollowsTheWeekdayRule() throws Exception {
		TestSupport.launch();

		zone = TestSupport.pinLocalTime(Calendar.FRIDAY, 9);
		// A time of 0 is long past, so this one-off request runs at once; Friday at hour 9 posts
		// entry 0.
		LocalNotification.SendNotification(TITLES, MESSAGES, 0, false);
		TestSupport.awaitNativeWork(1);
		assertEquals("t0", shadowOf(manager).getNotification(0).extras.getString(Notification.EXTRA_TITLE));
		assertNull("a one-off request is not kept", requests().getString(LocalNotification.NATIVE_NOTIFICATION, null));

		// Sunday to Thursday post nothing during hour 12.
		manager.cancelAll();
		TimeZone.setDefault(zone);
		TestSupport.pinLocalTime(Calendar.TUESDAY, 12);
		LocalNotification.SendNotification(TITLES, MESSAGES, 0, false);
		TestSupport.awaitNativeWork(2);
		assertTrue(shadowOf(manager).getAllNotifications().isEmpty());
	}

	@Test
	public void clearNotificationRemovesPostedQueuedAndStored() throws Exception {
		zone = TestSupport.pinLocalTime(Calendar.MONDAY, 8);
		TestSupport.launch();
		LocalNotification.SendNotification(TITLES, MESSAGES, System.currentTimeMillis() + 300, true);
		TestSupport.awaitNativeWork(1);
		assertEquals(1, shadowOf(manager).getAllNotifications().size());

		// Clearing removes the posted notification, cancels the queued repeat and deletes the
		// stored request; the cancelled item is the second one waited on.
		LocalNotification.ClearNotification();
		List<WorkInfo> work = TestSupport.awaitNativeWork(2);

		assertTrue(shadowOf(manager).getAllNotifications().isEmpty());
		assertTrue(work.stream().anyMatch(w -> w.getState() == WorkInfo.State.CANCELLED));
		assertFalse(requests().contains(LocalNotification.NATIVE_NOTIFICATION));
	}

}
