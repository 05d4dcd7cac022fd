package com.miretor.decoding;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.miretor.camera.CameraManager;
import com.miretor.gomeet.utils.CaptureActivity;

import java.util.Collection;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.Map;
import java.util.Vector;
import java.util.concurrent.CountDownLatch;

/**
 * Runs the QR scan of CaptureActivity on the UI thread: asks the camera for preview frames, has a
 * decode thread read them with zxing, and gives the first decoded Result to
 * CaptureActivity.handleDecode. After a result no more frames are asked for until
 * restartPreviewAndDecode.
 */
public final class CaptureActivityHandler extends Handler {

	private static final int MSG_AUTO_FOCUS = 1;
	private static final int MSG_DECODE_SUCCEEDED = 2;
	private static final int MSG_DECODE_FAILED = 3;
	private static final int MSG_DECODE = 4;
	private static final int MSG_QUIT = 5;

	/**
	 * PREVIEW scans, SUCCESS holds a delivered result until restart, DONE is after quit.
	 */
	private enum State {
		PREVIEW, SUCCESS, DONE
	}

	private final CaptureActivity activity;
	private final DecodeThread decodeThread;
	private State state;

	/**
	 * Starts the camera preview and the decoding. decodeFormats null reads QR codes and the common
	 * other formats; characterSet null lets zxing guess.
	 */
	public CaptureActivityHandler(CaptureActivity activity, Vector<BarcodeFormat> decodeFormats,
			String characterSet) {
		this.activity = activity;
		decodeThread = new DecodeThread(this, decodeFormats, characterSet);
		decodeThread.start();
		// Starts as SUCCESS so that restartPreviewAndDecode passes its check and starts the loops.
		state = State.SUCCESS;
		// CameraManager.init and openDriver must have run before this handler is made.
		CameraManager.get().startPreview();
		restartPreviewAndDecode();
	}

	@Override
	public void handleMessage(Message message) {
		switch (message.what) {
		case MSG_AUTO_FOCUS:
			// keep focusing while scanning
			if (state == State.PREVIEW) {
				CameraManager.get().requestAutoFocus(this, MSG_AUTO_FOCUS);
			}
			break;
		case MSG_DECODE_SUCCEEDED:
			// A result that arrives after quitSynchronously is dropped.
			if (state == State.DONE) {
				break;
			}
			// Leaving PREVIEW ends both the frame loop and the focus loop, since each only
			// continues in PREVIEW.
			state = State.SUCCESS;
			activity.handleDecode((Result) message.obj, thumbnail(message));
			break;
		case MSG_DECODE_FAILED:
			// nothing read in that frame: try the next one
			if (state == State.PREVIEW) {
				// Each failed frame asks for exactly one new frame, so only one frame is decoded
				// at a time.
				CameraManager.get().requestPreviewFrame(decodeThread.getHandler(), MSG_DECODE);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Stops the preview and the decode thread, waiting for the latter; no result is delivered
	 * afterwards.
	 */
	public void quitSynchronously() {
		// DONE comes first, so a message still handled on this thread restarts nothing.
		state = State.DONE;
		CameraManager.get().stopPreview();
		Message.obtain(decodeThread.getHandler(), MSG_QUIT).sendToTarget();
		try {
			// Waits at most 500 ms; answers the thread sends later are removed just below.
			decodeThread.join(500L);
		} catch (InterruptedException e) {
			// go on: the thread ends by itself
		}
		// Drops answers the decode thread queued before it quit.
		removeMessages(MSG_DECODE_SUCCEEDED);
		removeMessages(MSG_DECODE_FAILED);
		removeMessages(MSG_AUTO_FOCUS);
	}

	/**
	 * Resumes scanning after a result: asks for frames and focus again and redraws the viewfinder.
	 */
	public void restartPreviewAndDecode() {
		// Only from SUCCESS; calls in PREVIEW or DONE do nothing.
		if (state == State.SUCCESS) {
			state = State.PREVIEW;
			CameraManager.get().startPreview();
			CameraManager.get().requestPreviewFrame(decodeThread.getHandler(), MSG_DECODE);
			CameraManager.get().requestAutoFocus(this, MSG_AUTO_FOCUS);
			activity.drawViewfinder();
		}
	}

	private static Bitmap thumbnail(Message message) {
		int[] pixels = message.getData().getIntArray(DecodeThread.BARCODE_BITMAP);
		int width = message.arg1;
		int height = message.arg2;
		// Without a thumbnail, handleDecode gets a null bitmap.
		if (pixels == null || width <= 0 || height <= 0) {
			return null;
		}
		return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
	}

	/**
	 * The thread that decodes frames: each MSG_DECODE (arg1 width, arg2 height, obj NV21 bytes)
	 * answers the capture handler with MSG_DECODE_SUCCEEDED (obj the Result, a greyscale thumbnail
	 * of the frame in the data) or MSG_DECODE_FAILED.
	 */
	private static final class DecodeThread extends Thread {

		static final String BARCODE_BITMAP = "barcode_bitmap";

		private final CaptureActivityHandler captureHandler;
		private final MultiFormatReader multiFormatReader = new MultiFormatReader();
		private final CountDownLatch handlerInitLatch = new CountDownLatch(1);
		private Handler handler;

		DecodeThread(CaptureActivityHandler captureHandler, Vector<BarcodeFormat> decodeFormats,
				String characterSet) {
			this.captureHandler = captureHandler;
			Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
			Collection<BarcodeFormat> formats = decodeFormats;
			// An empty list counts as null and gets the default formats.
			if (formats == null || formats.isEmpty()) {
				formats = EnumSet.of(BarcodeFormat.QR_CODE, BarcodeFormat.DATA_MATRIX, BarcodeFormat.EAN_13,
						BarcodeFormat.EAN_8, BarcodeFormat.UPC_A, BarcodeFormat.UPC_E, BarcodeFormat.CODE_39,
						BarcodeFormat.CODE_128, BarcodeFormat.ITF);
			}
			hints.put(DecodeHintType.POSSIBLE_FORMATS, formats);
			if (characterSet != null) {
				hints.put(DecodeHintType.CHARACTER_SET, characterSet);
			}
			multiFormatReader.setHints(hints);
		}

		Handler getHandler() {
			try {
				// Blocks the caller until run has made the handler.
				handlerInitLatch.await();
			} catch (InterruptedException e) {
				// the handler is set before the latch opens
			}
			return handler;
		}

		@Override
		public void run() {
			Looper.prepare();
			handler = new Handler() {
				@Override
				public void handleMessage(Message message) {
					switch (message.what) {
					case MSG_DECODE:
						decode((byte[]) message.obj, message.arg1, message.arg2);
						break;
					case MSG_QUIT:
						// Quitting the looper drops any pending MSG_DECODE.
						Looper.myLooper().quit();
						break;
					default:
						break;
					}
				}
			};
			// Counted down only after the handler is assigned, so getHandler sees it set.
			handlerInitLatch.countDown();
			Looper.loop();
		}

		private void decode(byte[] data, int width, int height) {
			Result rawResult = null;
			PlanarYUVLuminanceSource source = null;
			// The NV21 luminance plane is the first width*height bytes. Shorter data counts as a
			// failed frame.
			if (data != null && width > 0 && height > 0 && data.length >= width * height) {
				// The whole frame is read, with no crop and no mirroring.
				source = new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false);
				try {
					rawResult = multiFormatReader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
				} catch (ReaderException e) {
					// no code in this frame
				} finally {
					// Reset after every attempt, whether it read a code or not.
					multiFormatReader.reset();
				}
			}
			if (rawResult != null) {
				Message message = Message.obtain(captureHandler, MSG_DECODE_SUCCEEDED, rawResult);
				// thumbnail() reads the thumbnail size from arg1 and arg2.
				message.arg1 = source.getThumbnailWidth();
				message.arg2 = source.getThumbnailHeight();
				message.getData().putIntArray(BARCODE_BITMAP, source.renderThumbnail());
				message.sendToTarget();
			} else {
				Message.obtain(captureHandler, MSG_DECODE_FAILED).sendToTarget();
			}
		}
	}
}
