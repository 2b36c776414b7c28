package me.selnotec.imaging.i;

/**
 * The image editor's modes.
 */
public enum IMGMode {
	CLIP
}
