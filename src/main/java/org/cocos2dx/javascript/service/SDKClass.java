package org.cocos2dx.javascript.service;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.view.KeyEvent;

import androidx.annotation.NonNull;

/**
 * Base of the SDK classes that hang off AppActivity. AppActivity calls init once with itself,
 * hands on the GL view, and forwards each of its callbacks; a subclass overrides what it needs.
 */
public abstract class SDKClass {

	public void init(Context context) {
	}

	public void setGLSurfaceView(GLSurfaceView view) {
	}

	public void onStart() {
	}

	public void onRestart() {
	}

	public void onResume() {
	}

	public void onPause() {
	}

	public void onStop() {
	}

	public void onDestroy() {
	}

	public void onBackPressed() {
	}

	public void onConfigurationChanged(Configuration newConfig) {
	}

	public void onKeyDown(int keyCode, KeyEvent event) {
	}

	public void onNewIntent(Intent intent) {
	}

	public void onRestoreInstanceState(Bundle savedInstanceState) {
	}

	public void onSaveInstanceState(Bundle outState) {
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
	}
}
