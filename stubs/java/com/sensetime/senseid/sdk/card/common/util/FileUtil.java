/*
 * Stand-in for the SenseTime card SDK's FileUtil: file work for the scan screens.
 */
package com.sensetime.senseid.sdk.card.common.util;

import android.content.Context;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class FileUtil {

	/**
	 * Copies the asset assetName to the file at path. Returns false, and writes nothing, when the
	 * app has no such asset or the copy fails.
	 */
	public static boolean copyAssetsToFile(Context context, String assetName, String path) {
		InputStream in = null;
		OutputStream out = null;
		try {
			in = context.getAssets().open(assetName);
			out = new FileOutputStream(path);
			byte[] buffer = new byte[8192];
			int count;
			while ((count = in.read(buffer)) != -1) {
				out.write(buffer, 0, count);
			}
			return true;
		} catch (IOException e) {
			return false;
		} finally {
			close(in);
			close(out);
		}
	}

	private static void close(java.io.Closeable closeable) {
		if (closeable != null) {
			try {
				closeable.close();
			} catch (IOException e) {
				// nothing more to do
			}
		}
	}

	private FileUtil() {
	}
}
