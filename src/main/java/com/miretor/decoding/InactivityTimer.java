package com.miretor.decoding;

import android.app.Activity;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

/**
 * Finishes the scan activity when nothing was scanned for five minutes, so the camera does not run
 * on unattended. Counting starts on creation and again at each onActivity.
 */
public final class InactivityTimer {

	/**
	 * 300 seconds.
	 */
	private static final int INACTIVITY_DELAY_SECONDS = 5 * 60;

	private final ScheduledExecutorService inactivityTimer = Executors
			.newSingleThreadScheduledExecutor(new ThreadFactory() {
				@Override
				public Thread newThread(Runnable runnable) {
					Thread thread = new Thread(runnable, "InactivityTimer");
					// never keeps the process alive
					thread.setDaemon(true);
					return thread;
				}
			});
	private final Activity activity;
	private ScheduledFuture<?> inactivityFuture = null;

	public InactivityTimer(Activity activity) {
		this.activity = activity;
		onActivity();
	}

	/**
	 * Something happened on the screen: the five minutes start over.
	 */
	public synchronized void onActivity() {
		cancel();
		// After shutdown nothing is scheduled, since the executor would reject the task.
		if (inactivityTimer.isShutdown()) {
			return;
		}
		inactivityFuture = inactivityTimer.schedule(new Runnable() {
			@Override
			public void run() {
				// finish runs on the UI thread; this task runs on the timer's own thread.
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						activity.finish();
					}
				});
			}
		}, INACTIVITY_DELAY_SECONDS, TimeUnit.SECONDS);
	}

	/**
	 * Stops the timer for good (the activity is going away).
	 */
	public synchronized void shutdown() {
		cancel();
		inactivityTimer.shutdownNow();
	}

	private void cancel() {
		if (inactivityFuture != null) {
			// true interrupts the task if it is already running.
			inactivityFuture.cancel(true);
			inactivityFuture = null;
		}
	}
}
