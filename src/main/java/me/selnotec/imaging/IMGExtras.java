package me.selnotec.imaging;

/**
 * Extra keys of the image editor.
 */
public class IMGExtras {

	/** The edit mode: a Bundle that holds an i.IMGMode under this same key. */
	public static final String EXTRA_EDIT_MODE = "IMAGE_EDIT_MODE";

	/** The clip ratio, width to height, a float; 0 means free. */
	public static final String EXTRA_CLIP_RATIO = "IMAGE_CLIP_RATIO";
}
