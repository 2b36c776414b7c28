package elleMex.utils;

import c.c.c.f;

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
		String value = arg instanceof String ? (String) arg : new f().t(arg);
		final String script = String.format(format, value);
		Cocos2dxHelper.runOnGLThread(new Runnable() {
			@Override
			public void run() {
				Cocos2dxJavascriptJavaBridge.evalString(script);
			}
		});
	}
}
