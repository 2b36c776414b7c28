/*
 * A Cocos2dxActivity that owns one NativeNotification, one AlbumManager and one SocialManager as
 * SDKClass entries. onCreate gives each of them the activity and then the GL surface view. Each of
 * the lifecycle, back, configuration, intent, state, activity-result and permission callbacks then
 * reaches them in list order, after the superclass call. onKeyDown is the exception: there the SDK
 * classes see the key first, and the superclass decides the return value.
 */
package org.cocos2dx.javascript;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;

import androidx.annotation.NonNull;

import java.util.Arrays;
import java.util.List;

import elleMex.album.AlbumManager;
import elleMex.nativeNotification.LocalNotification;
import elleMex.nativeNotification.NativeNotification;
import elleMex.social.SocialManager;

import org.cocos2dx.javascript.service.SDKClass;
import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * The game's activity: it creates the SDK classes, inits each with itself and forwards every
 * activity callback to them.
 */
public class AppActivity extends Cocos2dxActivity {

	/**
	 * Package-visible so tests can reach the instances. List order is the order in which every
	 * callback reaches them, and NotificationJobsTest relies on index 0 being the
	 * NativeNotification.
	 */
	final List<SDKClass> sdkClasses = Arrays.asList(new NativeNotification(), new AlbumManager(), new SocialManager());

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Both static setups run before any SDK class's init.
		SocialManager.initWithApplication(getApplicationContext());
		LocalNotification.setActivity(this);

		for (SDKClass sdk : sdkClasses) {
			sdk.init(this);
			sdk.setGLSurfaceView(mGLSurfaceView);
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		for (SDKClass sdk : sdkClasses) sdk.onStart();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		for (SDKClass sdk : sdkClasses) sdk.onRestart();
	}

	@Override
	protected void onResume() {
		super.onResume();
		for (SDKClass sdk : sdkClasses) sdk.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		for (SDKClass sdk : sdkClasses) sdk.onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();
		for (SDKClass sdk : sdkClasses) sdk.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		for (SDKClass sdk : sdkClasses) sdk.onDestroy();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		for (SDKClass sdk : sdkClasses) sdk.onBackPressed();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		for (SDKClass sdk : sdkClasses) sdk.onConfigurationChanged(newConfig);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// SDKClass.onKeyDown returns nothing, so the SDK classes can't consume a key; the
		// superclass's result is returned.
		for (SDKClass sdk : sdkClasses) sdk.onKeyDown(keyCode, event);
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		for (SDKClass sdk : sdkClasses) sdk.onNewIntent(intent);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		for (SDKClass sdk : sdkClasses) sdk.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		for (SDKClass sdk : sdkClasses) sdk.onSaveInstanceState(outState);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Every SDK class sees every result, so each one has to check requestCode for itself.
		for (SDKClass sdk : sdkClasses) sdk.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// As with activity results, each SDK class receives every permission result and must match
		// its own request code.
		for (SDKClass sdk : sdkClasses) sdk.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}
}
