package org.cocos2dx.javascript;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import androidx.startup.AppInitializer;
import androidx.startup.InitializationProvider;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.impl.WorkDatabase;
import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.utils.SerialExecutor;

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.TimeZone;

import javax.imageio.ImageIO;

import elleMex.nativeNotification.LocalNotification;
import elleMex.nativeNotification.NativeWorker;

import com.ironsource.mediationsdk.IronSource;

import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/**
 * Starts the program as Android would and waits for what it does off the main thread.
 */
final class TestSupport {

	private TestSupport() {
	}

	/** Launches AppActivity the way the launcher does, with the statics of a fresh process. */
	static AppActivity launch() {
		ReflectionHelpers.setStaticField(LocalNotification.class, "activity", null);
		ReflectionHelpers.setStaticField(IronSource.class, "initialized", false);
		Cocos2dxJavascriptJavaBridge.getScripts().clear();
		// Robolectric's package manager does not load the manifest's icon by itself.
		Context app = RuntimeEnvironment.getApplication();
		shadowOf(app.getPackageManager()).setApplicationIcon(app.getPackageName(), app.getDrawable(app.getApplicationInfo().icon));
		return Robolectric.buildActivity(AppActivity.class).setup().get();
	}

	/** Idles the main looper until the game has received a script containing part. */
	static String awaitScript(String part) throws InterruptedException {
		for (int i = 0; i < 200; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			for (String script : Cocos2dxJavascriptJavaBridge.getScripts()) {
				if (script.contains(part)) return script;
			}
			Thread.sleep(25);
		}
		throw new AssertionError("no script with " + part + " in " + Cocos2dxJavascriptJavaBridge.getScripts());
	}

	/** Creates WorkManager's start-up provider from the manifest, as Android does. */
	static void startWorkManager() {
		Robolectric.setupContentProvider(InitializationProvider.class);
	}

	static List<WorkInfo> nativeWork() throws Exception {
		return WorkManager.getInstance(RuntimeEnvironment.getApplication()).getWorkInfosByTag(NativeWorker.class.getName()).get();
	}

	/** The initial delay that the work was queued with, read from WorkManager's database. */
	static long delayOf(WorkInfo info) throws Exception {
		WorkDatabase database = WorkManagerImpl.getInstance(RuntimeEnvironment.getApplication()).getWorkDatabase();
		return Executors.newSingleThreadExecutor().submit(() -> database.workSpecDao().getWorkSpec(info.getId().toString()).initialDelay).get();
	}

	/** Idles until at least finished NativeWorker requests have finished, and returns them all. */
	static List<WorkInfo> awaitNativeWork(int finished) throws Exception {
		for (int i = 0; i < 200; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25));
			List<WorkInfo> infos = nativeWork();
			if (infos.stream().filter(w -> w.getState().isFinished()).count() >= finished) return infos;
			Thread.sleep(25);
		}
		throw new AssertionError("work did not finish: " + nativeWork());
	}

	/** WorkManager's singletons outlive a test: drain its queue, close its database, drop them. */
	static void stopWorkManager() throws Exception {
		WorkManagerImpl impl = WorkManagerImpl.getInstance(RuntimeEnvironment.getApplication());
		SerialExecutor queue = impl.getWorkTaskExecutor().getBackgroundExecutor();
		for (int i = 0; i < 200 && queue.hasPendingTasks(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		impl.getWorkDatabase().close();
		WorkManagerImpl.setDelegate(null);
		ReflectionHelpers.setStaticField(WorkManagerImpl.class, "sDefaultInstance", null);
		ReflectionHelpers.setStaticField(AppInitializer.class, "sInstance", null);
	}

	/**
	 * Sets the default time zone so that local time now falls on dayOfWeek (Calendar's, Sunday =
	 * 1) at hour:30, and returns the zone it replaced.
	 */
	static TimeZone pinLocalTime(int dayOfWeek, int hour) {
		TimeZone previous = TimeZone.getDefault();
		long now = System.currentTimeMillis();
		long day = 24L * 60 * 60 * 1000;
		// 1970-01-01 was a Thursday (5); count days from it in UTC.
		long midnight = now / day * day;
		int today = (int) ((now / day + 4) % 7) + 1;
		long target = midnight + (dayOfWeek - today) * day + hour * 60L * 60 * 1000 + 30L * 60 * 1000;
		TimeZone.setDefault(new java.util.SimpleTimeZone((int) (target - now), "Pinned"));
		return previous;
	}

	/** Writes a blue PNG whose row height / 4 is red, and returns its path. */
	static String png(File file, int width, int height) throws Exception {
		BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
		for (int x = 0; x < width; x++) {
			for (int y = 0; y < height; y++) image.setRGB(x, y, y == height / 4 ? 0xffff0000 : 0xff0000ff);
		}
		ImageIO.write(image, "png", file);
		return file.getPath();
	}
}
