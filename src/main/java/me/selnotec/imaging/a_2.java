package me.selnotec.imaging;

/**
 * Extra keys of the image editor.
 */
public class a_2 {

	/** The edit mode: a Bundle that holds an i.b_2 under this same key. */
	public static final String j = "IMAGE_EDIT_MODE";

	/** The clip ratio, width to height, a float; 0 means free. */
	public static final String k = "IMAGE_CLIP_RATIO";
}
