/*
 * Decodes the image at the IMAGE_URI extra into one Bitmap and picks a clip Rect in that bitmap's
 * pixel coordinates. Both go to IMGView for display, and the clip then stays fixed. On confirm,
 * save crops that same Rect out of the Bitmap. If the image can't be opened or decoded, the
 * activity finishes at once with the default RESULT_CANCELED.
 */
package me.selnotec.imaging;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.matching.bubble.pop.bubble.shooter.R;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import me.selnotec.imaging.i.IMGMode;
import me.selnotec.imaging.view.IMGView;

/**
 * Opens the image at IMAGE_URI and, in CLIP mode, shows a clip frame at the ratio under
 * IMGExtras.EXTRA_CLIP_RATIO.
 * Confirm saves the clip as a PNG at IMAGE_SAVE_PATH (RESULT_OK); cancel returns RESULT_CANCELED.
 */
public class IMGEditActivity extends Activity {

	private static final String TAG = "IMGEditActivity";

	private Bitmap mBitmap;
	private Rect mClip;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.image_edit);

		Uri uri = getIntent().getParcelableExtra("IMAGE_URI");
		// An unreadable Uri throws an IOException here, which is logged and leaves mBitmap null.
		try (InputStream in = getContentResolver().openInputStream(uri)) {
			mBitmap = BitmapFactory.decodeStream(in);
		} catch (IOException e) {
			Log.e(TAG, "can't open " + uri, e);
		}
		// decodeStream gives null for data it can't decode, so this check covers both a failed
		// open and bad data.
		if (mBitmap == null) {
			finish();
			return;
		}

		Bundle mode = getIntent().getBundleExtra(IMGExtras.EXTRA_EDIT_MODE);
		// The mode is nested: a Bundle extra that holds the IMGMode under the same key. Any other
		// mode, or none, keeps the whole image.
		if (mode != null && mode.getSerializable(IMGExtras.EXTRA_EDIT_MODE) == IMGMode.CLIP) {
			// A missing ratio reads as 0, which clipOf turns into the whole image.
			mClip = clipOf(mBitmap.getWidth(), mBitmap.getHeight(), getIntent().getFloatExtra(IMGExtras.EXTRA_CLIP_RATIO, 0));
		} else {
			mClip = new Rect(0, 0, mBitmap.getWidth(), mBitmap.getHeight());
		}
		((IMGView) findViewById(R.id.image_canvas)).setImage(mBitmap, mClip);

		findViewById(R.id.image_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setResult(RESULT_CANCELED);
				finish();
			}
		});
		findViewById(R.id.image_done).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				save();
			}
		});
	}

	/**
	 * The largest clip of width to height ratio, centred in an image of the given size; the whole
	 * image for a ratio of 0.
	 */
	static Rect clipOf(int width, int height, float ratio) {
		// Negative ratios fall into this case as well.
		if (ratio <= 0) return new Rect(0, 0, width, height);

		// Full width is tried first; if that makes the clip too tall, the height is used instead.
		// For 1000x100 at ratio 2, the height would be 500 > 100, so it becomes 100 and the width
		// 200, with left (1000-200)/2 = 400.
		int clipWidth = width;
		int clipHeight = Math.round(width / ratio);
		if (clipHeight > height) {
			clipHeight = height;
			clipWidth = Math.round(height * ratio);
		}
		int left = (width - clipWidth) / 2;
		int top = (height - clipHeight) / 2;
		return new Rect(left, top, left + clipWidth, top + clipHeight);
	}

	private void save() {
		Bitmap clip = Bitmap.createBitmap(mBitmap, mClip.left, mClip.top, mClip.width(), mClip.height());
		// The path comes from the launching Intent. A write failure is logged and returns
		// RESULT_CANCELED, and in either case the activity finishes.
		try (FileOutputStream out = new FileOutputStream(getIntent().getStringExtra("IMAGE_SAVE_PATH"))) {
			clip.compress(Bitmap.CompressFormat.PNG, 100, out);
			setResult(RESULT_OK);
		} catch (IOException e) {
			Log.e(TAG, "can't save the clip", e);
			setResult(RESULT_CANCELED);
		}
		finish();
	}
}
