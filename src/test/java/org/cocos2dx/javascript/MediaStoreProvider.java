/*
 * Registered by AlbumJobsTest under MediaStore.AUTHORITY. query returns one row per path in
 * images, in list order, and ignores the selection and sort order. insert records a copy of the
 * values and returns a Uri ending with their count. openFile maps such a Uri to a cache file named
 * after its last segment.
 */
package org.cocos2dx.javascript;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The device's media store, which Robolectric lacks: it lists the images a test gives it and
 * keeps the images inserted into it.
 */
public class MediaStoreProvider extends ContentProvider {

	/**
	 * Static, so a test can fill it from outside the provider instance; CopyOnWriteArrayList lets
	 * a query iterate while items are added.
	 */
	static final List<String> images = new CopyOnWriteArrayList<>();
	static final List<ContentValues> inserted = new CopyOnWriteArrayList<>();

	@Override
	public boolean onCreate() {
		// This resets the static lists on each registration, so a test must add its images only
		// after registering the provider.
		images.clear();
		inserted.clear();
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
		// Each row carries one value, so the projection must have exactly one column, as the
		// gallery's DATA-only query does.
		MatrixCursor cursor = new MatrixCursor(projection);
		for (String path : images) cursor.addRow(new Object[]{path});
		return cursor;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		inserted.add(new ContentValues(values));
		// Ids count from 1, so the first insert gives uri/1.
		return ContentUris.withAppendedId(uri, inserted.size());
	}

	/** The file that holds the inserted image at uri. */
	File fileOf(Uri uri) {
		// Inserted image n is kept in the cache file media-n.
		return new File(getContext().getCacheDir(), "media-" + uri.getLastPathSegment());
	}

	@Override
	public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
		return ParcelFileDescriptor.open(fileOf(uri), ParcelFileDescriptor.parseMode(mode));
	}

	@Override
	public String getType(Uri uri) {
		return "image/*";
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] args) {
		return 1;
	}

	@Override
	public int delete(Uri uri, String selection, String[] args) {
		return 0;
	}
}
