package me.selnotec.imaging.i;

/**
 * The image editor's modes.
 */
public enum b_2 {
	CLIP
}
