package elleMex.album;

import android.os.Environment;

import java.io.File;

/**
 * Files for the album's edits.
 */
public class FileUtils {

	/**
	 * A new file that does not exist yet in the shared pictures folder, where the camera can write
	 * a photo; null when the folder can't be made.
	 */
	public static File genEditFile() {
		File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
		if (!dir.isDirectory() && !dir.mkdirs()) return null;

		File file;
		long stamp = System.currentTimeMillis();
		do {
			file = new File(dir, "IMG_" + stamp++ + ".jpg");
		} while (file.exists());
		return file;
	}
}
