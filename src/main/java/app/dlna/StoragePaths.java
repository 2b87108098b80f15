/*
 * Resolves a storage root path: the external storage directory when it is mounted, otherwise the
 * data directory's data folder, always ending with a slash.
 */
package app.dlna;

import android.os.Environment;

import java.io.File;

public abstract class StoragePaths {
	public static long totalBytes = 0L;
	public static long downloadedBytes = 0L;
	public static float progressRatio = 0.0F;

	public static String getStorageRoot() {
		String path;
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			File root = Environment.getExternalStorageDirectory();
			path = root.getAbsolutePath() + "/";
		} else {
			File data = Environment.getDataDirectory();
			path = data.getAbsolutePath() + "/data/";
		}

		return path;
	}
}
