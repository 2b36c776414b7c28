package me.selnotec.imaging.j.d;

import android.net.Uri;

import java.io.Serializable;

/**
 * An image, known by its Uri.
 */
public class IMGImage implements Serializable {

	private final String uri;

	public IMGImage(Uri uri) {
		this.uri = uri.toString();
	}

	public Uri getUri() {
		return Uri.parse(uri);
	}
}
