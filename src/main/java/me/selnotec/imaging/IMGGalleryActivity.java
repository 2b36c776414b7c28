/*
 * Queries the media store for every external image's file path, newest first, and keeps each as an
 * IMGGalleryImage in mImages. A three-column RecyclerView binds those positions to thumbnails and
 * check boxes. Each tap goes through toggle, which keeps mTicked in tick order and never above
 * mMaxCount. The done button returns mTicked as a Serializable extra, which getImages reads back.
 */
package me.selnotec.imaging;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.matching.bubble.pop.bubble.shooter.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import me.selnotec.imaging.j.d.IMGChooseOptions;
import me.selnotec.imaging.j.d.IMGGalleryImage;
import me.selnotec.imaging.j.d.IMGImage;

/**
 * Lists the device's images in a grid. The user ticks up to the options' max count and confirms
 * (RESULT_OK, the ticked images in getImages(Intent)) or backs out (RESULT_CANCELED).
 */
public class IMGGalleryActivity extends Activity {

	/**
	 * These keys are private, so callers build the Intent with newIntent and read the result with
	 * getImages.
	 */
	private static final String EXTRA_OPTIONS = "IMAGE_GALLERY_OPTIONS";
	private static final String EXTRA_IMAGES = "IMAGE_GALLERY_IMAGES";
	/**
	 * The target short side of a thumbnail in pixels; thumbnail derives its sample size from it.
	 */
	private static final int THUMBNAIL_SIZE = 256;

	private final List<IMGGalleryImage> mImages = new ArrayList<>();
	/**
	 * Declared as ArrayList, not List, because putExtra needs a Serializable value.
	 */
	private final ArrayList<IMGGalleryImage> mTicked = new ArrayList<>();
	private int mMaxCount;

	public static Intent newIntent(Context context, IMGChooseOptions options) {
		return new Intent(context, IMGGalleryActivity.class).putExtra(EXTRA_OPTIONS, options);
	}

	/**
	 * The images ticked in the order they were ticked, from the gallery's result.
	 */
	@SuppressWarnings("unchecked")
	public static ArrayList<IMGGalleryImage> getImages(Intent data) {
		// If data is null, for example after the user backs out, the result is null rather than an
		// empty list.
		return data == null ? null : (ArrayList<IMGGalleryImage>) data.getSerializableExtra(EXTRA_IMAGES);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.image_gallery);

		// The options extra is required here; newIntent sets it.
		mMaxCount = ((IMGChooseOptions) getIntent().getSerializableExtra(EXTRA_OPTIONS)).getMaxCount();

		String[] columns = {MediaStore.Images.Media.DATA};
		// Only the DATA column, a file path, is read, and each path becomes a file: Uri. A null
		// cursor leaves the grid empty.
		try (Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC")) {
			while (cursor != null && cursor.moveToNext()) {
				mImages.add(new IMGGalleryImage(new IMGImage(Uri.fromFile(new File(cursor.getString(0))))));
			}
		}

		RecyclerView grid = findViewById(R.id.image_grid);
		grid.setLayoutManager(new GridLayoutManager(this, 3));
		grid.setAdapter(new ImageAdapter());

		findViewById(R.id.image_done).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setResult(RESULT_OK, new Intent().putExtra(EXTRA_IMAGES, mTicked));
				finish();
			}
		});
	}

	/**
	 * Ticks an image, or unticks a ticked one. Once the max count is ticked, no more is ticked.
	 */
	private void toggle(IMGGalleryImage image) {
		// IMGGalleryImage does not override equals, so remove and contains match by identity. This
		// works because each tap passes the same instance held in mImages. When nothing is
		// removed, the image is added only below the cap. With a max of 2 and a and b ticked,
		// tapping c does nothing, while tapping a unticks it and frees a slot.
		if (!mTicked.remove(image) && mTicked.size() < mMaxCount) {
			mTicked.add(image);
		}
	}

	/**
	 * Decodes in two passes. The first reads only the bounds; the second decodes with inSampleSize
	 * set to the short side divided by 256, at least 1. For example, 3000x2000 gives 2000/256 = 7.
	 */
	private static Bitmap thumbnail(String path) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		options.inSampleSize = Math.max(1, Math.min(options.outWidth, options.outHeight) / THUMBNAIL_SIZE);
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(path, options);
	}

	private class ImageAdapter extends RecyclerView.Adapter<ImageHolder> {

		@NonNull
		@Override
		public ImageHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
			return new ImageHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.image_gallery_item, parent, false));
		}

		@Override
		public void onBindViewHolder(@NonNull final ImageHolder holder, int position) {
			final IMGGalleryImage image = mImages.get(position);
			// The thumbnail is decoded at every bind, from the path of the file: Uri.
			holder.thumbnail.setImageBitmap(thumbnail(image.getUri().getPath()));
			// A holder can be reused from another position, so its check state is reset from
			// mTicked on each bind.
			holder.check.setChecked(mTicked.contains(image));
			holder.itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					toggle(image);
					// The box shows mTicked after the toggle, so a refused tick stays unchecked.
					holder.check.setChecked(mTicked.contains(image));
				}
			});
		}

		@Override
		public int getItemCount() {
			return mImages.size();
		}
	}

	private static class ImageHolder extends RecyclerView.ViewHolder {

		final ImageView thumbnail;
		final CheckBox check;

		ImageHolder(View itemView) {
			super(itemView);
			thumbnail = itemView.findViewById(R.id.image_thumbnail);
			check = itemView.findViewById(R.id.image_check);
		}
	}
}
