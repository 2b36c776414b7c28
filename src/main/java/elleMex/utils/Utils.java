package elleMex.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.StrictMode;

import com.google.gson.Gson;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;

/**
 * Helpers shared by the SDK classes.
 */
public class Utils {

	/**
	 * Runs format with arg in the game's JavaScript, on the engine's GL thread. A String arg goes
	 * in as it is (callers wrap it in backticks or pass JSON); any other value as its JSON.
	 */
	public static void callCocos2dxJavascript(String format, Object arg) {
		String value = arg instanceof String ? (String) arg : new Gson().toJson(arg);
		final String script = String.format(format, value);
		Cocos2dxHelper.runOnGLThread(new Runnable() {
			@Override
			public void run() {
				Cocos2dxJavascriptJavaBridge.evalString(script);
			}
		});
	}

	/**
	 * Lets a file: Uri pass the VM policy, so that it can go to another app in an Intent.
	 */
	public static void checkFileUriExposure() {
		StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
	}

	public static boolean isInstallApp(Context context, String packageName) {
		try {
			context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/**
	 * Opens the app store's page of the package, or its web page where no store app is there.
	 */
	public static void jumpToAppStore(Context context, String packageName) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			context.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + packageName));
			context.startActivity(intent);
		}
	}
}
