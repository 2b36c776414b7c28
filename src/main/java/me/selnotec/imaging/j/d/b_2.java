package me.selnotec.imaging.j.d;

import android.net.Uri;

import java.io.Serializable;

/**
 * An image in the gallery.
 */
public class b_2 implements Serializable {

	private final c_2 image;

	public b_2(c_2 image) {
		this.image = image;
	}

	/** The image's Uri. */
	public Uri c() {
		return image.getUri();
	}
}
