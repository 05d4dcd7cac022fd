package com.miretor.gomeet.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ImageView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Decoding, drawing and saving of pictures.
 */
public class ImageUtils {

	/** compressBmpToFile lowers the JPEG quality until the file is at most this many KB. */
	private static final int MAX_FILE_KB = 300;

	/**
	 * Shows the picture file in the view, decoded at no more than the view's size (the screen
	 * size while the view has not been laid out) so that a camera photo does not fill memory.
	 */
	public static void setPicIntoView(String path, ImageView imageView) {
		int width = imageView.getWidth();
		int height = imageView.getHeight();
		// getWidth() is 0 until the view has been laid out.
		if (width <= 0 || height <= 0) {
			width = PopUtils.getScreenWidth(imageView.getContext());
			height = PopUtils.getScreenHeight(imageView.getContext());
		}
		Bitmap bitmap = decodeSampledFile(path, width, height);
		// A file that cannot be decoded leaves the previous image in place.
		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
		}
	}

	/**
	 * Decodes the picture file at no more than the screen size.
	 *
	 * @return the bitmap, or null if the file cannot be decoded
	 */
	public static Bitmap getScreenImageBitmap(Context context, String path) {
		return decodeSampledFile(path, PopUtils.getScreenWidth(context),
				PopUtils.getScreenHeight(context));
	}

	/**
	 * Draws the view into a new bitmap of the given size.
	 */
	public static Bitmap convertViewToBitmap(View view, int bitmapWidth, int bitmapHeight) {
		Bitmap bitmap = Bitmap.createBitmap(bitmapWidth, bitmapHeight, Bitmap.Config.ARGB_8888);
		// The view draws at its current size, and anything beyond the bitmap's size is cut off.
		view.draw(new Canvas(bitmap));
		return bitmap;
	}

	/**
	 * Writes the bitmap to the file as JPEG, lowering the quality in steps of 10 until the file
	 * is at most 300 KB (or the quality reaches 10). The bitmap is left as it is, so the caller
	 * can still show it. A failure to write is logged.
	 */
	public static void compressBmpToFile(Bitmap bmp, File file) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		int quality = 100;
		bmp.compress(Bitmap.CompressFormat.JPEG, quality, baos);
		// Sizes are whole KB, so up to 307,199 bytes counts as 300 and passes. Quality runs 100,
		// 90, …, 10, and at 10 the result is written even if it is larger.
		while (baos.size() / 1024 > MAX_FILE_KB && quality > 10) {
			// Without reset, the next compress would append to the previous bytes.
			baos.reset();
			quality -= 10;
			bmp.compress(Bitmap.CompressFormat.JPEG, quality, baos);
		}
		FileOutputStream fos = null;
		try {
			File parent = file.getParentFile();
			if (parent != null && !parent.isDirectory()) {
				// The result of mkdirs is not checked. A failure surfaces as the IOException from
				// opening the file.
				parent.mkdirs();
			}
			fos = new FileOutputStream(file);
			fos.write(baos.toByteArray());
			fos.flush();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Decodes the file with the largest power-of-two sample size that keeps both sides at least
	 * as big as the requested ones.
	 */
	private static Bitmap decodeSampledFile(String path, int reqWidth, int reqHeight) {
		if (path == null) {
			return null;
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int inSampleSize = 1;
		if (reqWidth > 0 && reqHeight > 0) {
			// Example: 4000x3000 requested at 1000x750 doubles to 4 (giving 1000x750) and stops
			// before 8. An unreadable file leaves the size at 1, and the second decode returns
			// null.
			while (options.outWidth / (inSampleSize * 2) >= reqWidth
					&& options.outHeight / (inSampleSize * 2) >= reqHeight) {
				inSampleSize *= 2;
			}
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = inSampleSize;
		return BitmapFactory.decodeFile(path, options);
	}
}
