package com.miretor.gomeet.utils;

import android.graphics.Bitmap;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;

import java.util.HashMap;
import java.util.Map;

/**
 * QR codes and one-dimensional bar codes as bitmaps (zxing).
 */
public class BarCodeUtil {

	private static final int BLACK = 0xff000000;
	private static final int WHITE = 0xffffffff;

	/** Size of the bitmap CreateOneDCode makes. */
	private static final int ONE_D_WIDTH = 600;
	private static final int ONE_D_HEIGHT = 200;

	/**
	 * A square QR code of the text (UTF-8, so Chinese text reads back).
	 *
	 * @param widthAndHeight
	 *            side of the bitmap in pixels
	 */
	public static Bitmap createQRCode(String str, int widthAndHeight) throws WriterException {
		Map<EncodeHintType, Object> hints = new HashMap<EncodeHintType, Object>();
		hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
		// Uses a one-module quiet zone instead of zxing's default, so the code fills more of the
		// bitmap.
		hints.put(EncodeHintType.MARGIN, 1);
		BitMatrix matrix = new MultiFormatWriter().encode(str, BarcodeFormat.QR_CODE,
				widthAndHeight, widthAndHeight, hints);
		return toBitmap(matrix);
	}

	/**
	 * A Code 128 bar code of the text (ASCII characters only).
	 */
	public static Bitmap CreateOneDCode(String content) throws WriterException {
		// With no hints, zxing's default Code 128 character handling applies.
		BitMatrix matrix = new MultiFormatWriter().encode(content, BarcodeFormat.CODE_128,
				ONE_D_WIDTH, ONE_D_HEIGHT);
		return toBitmap(matrix);
	}

	private static Bitmap toBitmap(BitMatrix matrix) {
		int width = matrix.getWidth();
		int height = matrix.getHeight();
		// Row-major, one ARGB int per pixel at index y * width + x, as setPixels with stride width
		// expects.
		int[] pixels = new int[width * height];
		for (int y = 0; y < height; y++) {
			int offset = y * width;
			for (int x = 0; x < width; x++) {
				pixels[offset + x] = matrix.get(x, y) ? BLACK : WHITE;
			}
		}
		// ARGB_8888 matches the 32-bit BLACK and WHITE values written above.
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
		return bitmap;
	}
}
