/*
 * Lets the Cocos2d-x JavaScript side pick gallery images or take a photo and get local file paths
 * back. The static entry points chooseImgs and takePhoto store the crop ratio and count in shared
 * fields, check runtime permissions, and start the gallery or camera activity;
 * onRequestPermissionsResult resumes the same step once access is granted. onActivityResult sends
 * a single chosen image or a new photo to IMGEditActivity in clip mode, then passes either the
 * edited file or the multi-selected paths to JKManager.onChooseImgsDone. init must run first,
 * since it sets the static instance, context and activity every other call uses.
 */
package elleMex.album;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.util.Log;
import android.view.KeyEvent;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.safedk.android.utils.Logger;

import java.io.File;
import java.util.ArrayList;
import java.util.UUID;

import elleMex.utils.Utils;

import me.selnotec.imaging.IMGEditActivity;
import me.selnotec.imaging.IMGExtras;
import me.selnotec.imaging.IMGGalleryActivity;
import me.selnotec.imaging.i.IMGMode;
import me.selnotec.imaging.j.d.IMGChooseOptions;
import me.selnotec.imaging.j.d.IMGGalleryImage;
import me.selnotec.imaging.j.d.IMGImage;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.javascript.service.SDKClass;

public class AlbumManager extends SDKClass {

	private static String TAG = AlbumManager.class.getSimpleName();

	public static final int ACTION_SELECT_IMAGE = 2;
	public static final int ACTION_TAKE_PHOTO = 3;
	public static final int ACTION_EDIT_IMAGE = 4;
	/**
	 * Set in init together with mActivity; the activity is the one that receives the permission
	 * and activity results handled below.
	 */
	private static Context mContext;

	private Activity mActivity;

	/**
	 * Set in init; the static entry points dereference it, so calling them before init throws
	 * NullPointerException.
	 */
	private static AlbumManager instance;

	/**
	 * File URI handed to the camera as its output target, read again in onActivityResult to open
	 * the photo in the editor.
	 */
	private Uri photoURI;

	/**
	 * Target of the latest edit, created in editImage and read by onImageEditDone when the
	 * ACTION_EDIT_IMAGE result arrives.
	 */
	private File mImageFile;

	/**
	 * Kept across the permission prompt so chooseImages can be retried from
	 * onRequestPermissionsResult with the same limit.
	 */
	private int mMaxNum;

	/**
	 * Crop ratio for IMGEditActivity; static so both chooseImgs and takePhoto set it before the
	 * editor opens.
	 */
	private static float mRatio;


	public static void chooseImgs(String str_maxNum, String str_ratio) {

		int t_maxNum = Integer.parseInt(str_maxNum);
		// The ratio is parsed as an integer and widened, so "2" becomes 2.0f while text such as
		// "1.5" throws NumberFormatException.
		float t_ratio = Integer.parseInt(str_ratio);

		Log.d(TAG, "chooseImgs maxNum = " + t_maxNum + " ratio = " + t_ratio);

		// A count of zero or less does nothing and sends no reply to JavaScript.
		if (t_maxNum > 0) {

			mRatio = t_ratio;

			instance.mMaxNum = t_maxNum;

			// A count of one tags the permission request with ACTION_EDIT_IMAGE, but both codes
			// lead to chooseImages; the edit step is chosen later by how many images come back.
			if (t_maxNum == 1) {
				instance.openAlbumWithPermissionsCheck(ACTION_EDIT_IMAGE);
			} else {
				instance.openAlbumWithPermissionsCheck(ACTION_SELECT_IMAGE);
			}
		}
	}

	private void openAlbumWithPermissionsCheck(int requestCode) {
		Log.d(TAG, "openAlbumWithPermissionsCheck actionCode = " + requestCode);
		// Without storage read access the picker is deferred: requestPermissions returns at once
		// and onRequestPermissionsResult calls chooseImages with the stored mMaxNum if the first
		// result is granted.
		if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.READ_EXTERNAL_STORAGE)
				!= PackageManager.PERMISSION_GRANTED) {
			ActivityCompat.requestPermissions(mActivity,
					new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, requestCode);

		} else {
			chooseImages(mMaxNum);
		}
	}


	private void chooseImages(int maxNum) {

		Log.d(TAG, "chooseImages num = " + maxNum);

		if (maxNum > 0) {

			IMGChooseOptions.Builder builder = new IMGChooseOptions.Builder();

			builder.setMaxCount(maxNum);

			Intent intent = IMGGalleryActivity.newIntent(mContext, builder.build());

			// The gallery is always started with ACTION_SELECT_IMAGE, so its result reaches the
			// first case of onActivityResult.
			safedk_Activity_startActivityForResult_206f42f0b65887e835d87ee52d14d221(mActivity, intent, ACTION_SELECT_IMAGE);
		}
	}

	public static void takePhoto(String str_ratio) {

		float t_ratio = Integer.parseInt(str_ratio);

		Log.d(TAG, "takePhoto ratio = " + t_ratio);

		mRatio = t_ratio;

		instance.requestTakePhotoPermissions();
	}

	private void requestTakePhotoPermissions() {

		Log.d(TAG, "requestTakePhotoPermissions");

		// Only CAMERA is checked, though three permissions are requested;
		// onRequestPermissionsResult looks only at the first grant, which is CAMERA.
		if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.CAMERA)
				!= PackageManager.PERMISSION_GRANTED) {
			ActivityCompat.requestPermissions(mActivity,
					new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, ACTION_TAKE_PHOTO);

		} else {
			doTakePhoto();
		}

	}

	private void doTakePhoto() {

		Log.d(TAG, "doTakePhoto");

		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

		try {

			// If genEditFile returns null no camera activity starts, and any exception is only
			// printed, so JavaScript gets no callback in either case.
			File photoFile = FileUtils.genEditFile();

			if (photoFile != null) {
				photoURI = Uri.fromFile(photoFile);

				intent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);

				safedk_Activity_startActivityForResult_206f42f0b65887e835d87ee52d14d221(mActivity, intent, ACTION_TAKE_PHOTO);
			}

		} catch (Exception e) {

			e.printStackTrace();
		}

	}

	private void onChooseImagesDone(ArrayList<IMGGalleryImage> images) {

		ArrayList<String> pathList = new ArrayList<>();

		for (IMGGalleryImage image : images) {

			Log.d(TAG, "onChooseImagesDone images = " + images);

			// Each entry is the path part of the image URI, so JavaScript receives filesystem
			// paths rather than URI strings.
			pathList.add(image.getUri().getPath());

		}

		// The list is substituted into the %s slot of the JavaScript call string by
		// Utils.callCocos2dxJavascript.
		Utils.callCocos2dxJavascript("JKManager && JKManager.onChooseImgsDone && JKManager.onChooseImgsDone(%s)", pathList);

	}

	private void editImage(IMGGalleryImage image) {

		Log.d(TAG, "editImages image = " + image);

		if (image != null) {

			// A random file name in the app's private files directory keeps each edit from
			// overwriting an earlier one.
			mImageFile = new File(mContext.getFilesDir(), UUID.randomUUID().toString() + ".png");

			Bundle mode = new Bundle();

			mode.putSerializable(IMGExtras.EXTRA_EDIT_MODE, IMGMode.CLIP);

			Intent intent = new Intent(mContext, IMGEditActivity.class);

			intent.putExtra("IMAGE_URI", image.getUri());
			intent.putExtra("IMAGE_SAVE_PATH", mImageFile.getAbsolutePath());
			intent.putExtra(IMGExtras.EXTRA_EDIT_MODE, mode);
			intent.putExtra(IMGExtras.EXTRA_CLIP_RATIO, mRatio);

			safedk_Activity_startActivityForResult_206f42f0b65887e835d87ee52d14d221(mActivity, intent, ACTION_EDIT_IMAGE);
		}

	}

	/**
	 * Reports the saved edit through the same JavaScript callback as a multi-selection, as a
	 * one-element list.
	 */
	private void onImageEditDone() {

		String path = mImageFile.getPath();

		Log.d(TAG, "onImageEditDone path = " + path);

		ArrayList<String> pathList = new ArrayList<>();

		pathList.add(path);

		Utils.callCocos2dxJavascript("JKManager && JKManager.onChooseImgsDone && JKManager.onChooseImgsDone(%s)", pathList);

	}


	@Override
	public void setGLSurfaceView(GLSurfaceView glSurfaceView) {
		super.setGLSurfaceView(glSurfaceView);
	}

	/**
	 * These lifecycle hooks are left empty and do not call the SDKClass versions.
	 */
	@Override
	public void onStart() {

	}

	@Override
	public void onRestart() {

	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {

		super.onPause();
	}

	@Override
	public void onStop() {

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {

	}

	@Override
	public void onConfigurationChanged(Configuration configuration) {

	}

	@Override
	public void onKeyDown(int keyCode, KeyEvent event) {

	}

	@Override
	public void onNewIntent(Intent intent) {

	}

	@Override
	public void onRestoreInstanceState(Bundle bundle) {

	}

	@Override
	public void onSaveInstanceState(Bundle bundle) {

	}

	@Override
	public void init(Context ctx) {
		super.init(ctx);

		Log.d(TAG, "init ");

		instance = this;

		mContext = ctx;
		// The cast requires init to receive an AppActivity; any other context throws
		// ClassCastException.
		mActivity = (AppActivity) mContext;

		StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
		StrictMode.setVmPolicy(builder.build());

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
			builder.detectFileUriExposure();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);

		Log.d(TAG, "onActivityResult requestCode = " + requestCode + " resultCode = " + resultCode + " data = " + data);


		// Cancelled or failed results are ignored.
		if (resultCode == Activity.RESULT_OK) {

			// Worked routes: picking three images sends three paths straight to JavaScript;
			// picking one, or taking a photo, opens the editor first, and only its
			// ACTION_EDIT_IMAGE result reports the saved file.
			switch (requestCode) {
				case ACTION_SELECT_IMAGE:

					ArrayList<IMGGalleryImage> images = IMGGalleryActivity.getImages(data);

					// A null or empty selection ends the flow without notifying JavaScript.
					if ((images != null) && (images.size() > 0)) {

						if (images.size() == 1) {
							editImage(images.get(0));
						} else {
							this.onChooseImagesDone(images);
						}


					}

					break;

				case ACTION_TAKE_PHOTO:

					if (photoURI != null) {

						editImage(new IMGGalleryImage(new IMGImage(photoURI)));

					}
					break;

				case ACTION_EDIT_IMAGE:

					onImageEditDone();

					break;
				default:
					break;
			}

		}

	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);

		Log.d(TAG, "onRequestPermissionsResult requestCode = " + requestCode + " permissions = " + permissions + " grantResults = " + grantResults);

		// Only the first grant result decides; a denial, or an empty array from a cancelled
		// prompt, leaves the action unstarted with no callback.
		if (grantResults.length > 0
				&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
			switch (requestCode) {
				case ACTION_SELECT_IMAGE:
				case ACTION_EDIT_IMAGE:
					chooseImages(mMaxNum);
					break;
				case ACTION_TAKE_PHOTO:
					doTakePhoto();
					break;
				default:
					break;
			}

		}
	}

	/**
	 * Every activity launch in this class goes through this wrapper, which logs the call, skips a
	 * null intent, passes the intent to BrandSafetyUtils.detectAdClick and then starts the
	 * activity for a result.
	 */
	public static void safedk_Activity_startActivityForResult_206f42f0b65887e835d87ee52d14d221(Activity activity, Intent intent, int code) {
		Logger.d("SafeDK-Special|SafeDK: Call> Landroid/app/Activity;->startActivityForResult(Landroid/content/Intent;I)V");
		if (intent == null) {
			return;
		}
		com.safedk.android.analytics.brandsafety.BrandSafetyUtils.detectAdClick(intent, "org.coco2dx");
		activity.startActivityForResult(intent, code);
	}

}
