/*
 * Stand-in for the Cocos2d-x engine's activity, which no registry serves. It gives the game what
 * the engine's activity gives it: a content frame, a GL view and a GL thread. There is no
 * renderer and no JavaScript VM behind them.
 */
package org.cocos2dx.lib;

import android.app.Activity;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.widget.FrameLayout;

public class Cocos2dxActivity extends Activity {

	public FrameLayout mFrameLayout;

	protected GLSurfaceView mGLSurfaceView;

	private HandlerThread mGLThread;

	private Handler mGLHandler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mGLThread = new HandlerThread("GLThread");
		mGLThread.start();
		mGLHandler = new Handler(mGLThread.getLooper());
		Cocos2dxHelper.init(this);

		mFrameLayout = new FrameLayout(this);
		mGLSurfaceView = new GLSurfaceView(this);
		mFrameLayout.addView(mGLSurfaceView);
		setContentView(mFrameLayout);
	}

	public void runOnGLThread(Runnable runnable) {
		mGLHandler.post(runnable);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mGLThread.quitSafely();
	}
}
