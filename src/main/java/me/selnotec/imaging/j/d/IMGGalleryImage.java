package me.selnotec.imaging.j.d;

import android.net.Uri;

import java.io.Serializable;

/**
 * An image in the gallery.
 */
public class IMGGalleryImage implements Serializable {

	private final IMGImage image;

	public IMGGalleryImage(IMGImage image) {
		this.image = image;
	}

	/** The image's Uri. */
	public Uri getUri() {
		return image.getUri();
	}
}
