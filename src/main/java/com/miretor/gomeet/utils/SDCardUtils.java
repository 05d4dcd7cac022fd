package com.miretor.gomeet.utils;

import android.os.Environment;

import java.io.File;

/**
 * Paths on the external storage (the "SD card") and the device root, and the files the app
 * writes there.
 */
public class SDCardUtils {

	/** Time stamp of the last name handed out by getNewFilePath. */
	private static long lastFileStamp;

	/** Whether the external storage is mounted and writable. */
	public static boolean isSDCardEnable() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/** The external storage directory, without a trailing separator. */
	public static String getSDCardPath() {
		return Environment.getExternalStorageDirectory().getAbsolutePath();
	}

	/** The device's root (system) directory, used when there is no external storage. */
	public static String getRootDirectoryPath() {
		return Environment.getRootDirectory().getAbsolutePath();
	}

	public static boolean isFileExists(String filePath) {
		return filePath != null && new File(filePath).isFile();
	}

	/**
	 * Makes sure the folder exists, creating it and its parents if needed.
	 *
	 * @return true if the folder exists afterwards
	 */
	public static boolean isFolderExists(String folderPath) {
		File folder = new File(folderPath);
		if (folder.isDirectory()) {
			return true;
		}
		// mkdirs also returns false when another thread or process made the folder first, so check
		// again before reporting failure.
		return folder.mkdirs() || folder.isDirectory();
	}

	/**
	 * A path for a new file: folderName under the external storage (or the root directory when
	 * there is none), which is created if needed, and a name made of prefix, a time stamp in
	 * milliseconds and the extension. Every call gives a different name, also when two calls
	 * fall in the same millisecond.
	 *
	 * @param folderName
	 *            folder under the storage root, e.g. "JGImageCache"
	 * @param prefix
	 *            start of the file name, may be ""
	 * @param extension
	 *            extension without the dot, e.g. "jpg"
	 */
	public static String getNewFilePath(String folderName, String prefix, String extension) {
		String base = isSDCardEnable() ? getSDCardPath() : getRootDirectoryPath();
		String folder = base + "/" + folderName;
		// The result is ignored: if the folder can't be made, the path is still returned and
		// writing to it fails later.
		isFolderExists(folder);
		return folder + "/" + prefix + nextFileStamp() + "." + extension;
	}

	/**
	 * Synchronized so two threads never read the same lastFileStamp and build the same name.
	 */
	private static synchronized long nextFileStamp() {
		long stamp = System.currentTimeMillis();
		// Same millisecond or a clock set back gives the last stamp plus one, e.g. 1000 then 1001,
		// so names never repeat within this process.
		if (stamp <= lastFileStamp) {
			stamp = lastFileStamp + 1;
		}
		lastFileStamp = stamp;
		return stamp;
	}
}
