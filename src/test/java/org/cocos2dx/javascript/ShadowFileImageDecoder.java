package org.cocos2dx.javascript;

import android.graphics.ImageDecoder;

import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowImageDecoder;

/**
 * Robolectric's legacy ImageDecoder lacks SDK 35's decoder from a file descriptor, which
 * MediaStore.Images.Media.insertImage(resolver, path, ...) uses; this reads the file as a stream.
 */
@Implements(ImageDecoder.class)
public class ShadowFileImageDecoder extends ShadowImageDecoder {

	@Implementation
	protected static ImageDecoder nCreate(FileDescriptor fd, long length, boolean preferAnimation, ImageDecoder.Source source) throws IOException {
		return nCreate(new FileInputStream(fd), new byte[16 * 1024], preferAnimation, source);
	}
}
