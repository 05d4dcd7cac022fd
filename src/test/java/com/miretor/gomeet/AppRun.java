package com.miretor.gomeet;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.miretor.gomeet.domain.User;
import com.miretor.gomeet.utils.SavedSharedPreferences;
import com.miretor.gomeet.global.CodeContants;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** Runs screens as Android would: each screen an activity starts is created and shown in turn. */
public final class AppRun {

	private AppRun() {
	}

	/** Leaves the role's login stored, as a successful login does. */
	public static void logIn(String roleId, String userId) {
		User.getInstance().setRoleId(roleId);
		User.getInstance().setSubcontractorid(userId);
		User.getInstance().setToken("t");
		User.getInstance().setLoginType(CodeContants.LOGIN_TYPE_LOGIN);
		SavedSharedPreferences.getInstance().setLogin(true);
	}

	/** Lets the main thread run for the given time, with the app's network answers coming in. */
	public static void run(long millis) {
		ShadowLooper looper = shadowOf(Looper.getMainLooper());
		for (long done = 0; done < millis; done += 50) {
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
			looper.idleFor(50, TimeUnit.MILLISECONDS);
		}
	}

	/** Starts the screen the activity started last, as Android would, or returns null. */
	@SuppressWarnings("unchecked")
	public static Activity next(Activity from) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		if (intent == null) {
			return null;
		}
		try {
			Class<? extends Activity> type = (Class<? extends Activity>) Class
					.forName(intent.getComponent().getClassName());
			return Robolectric.buildActivity(type, intent).setup().get();
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Opens the screen and, before the answer to its first request comes in, leaves it as a user
	 * backs out, or turns the phone, so that Android makes the screen anew. That request waits
	 * behind a held task until then.
	 */
	public static <T extends Activity> T closedBeforeItsAnswer(Class<T> type, Intent intent, boolean turned) {
		final CountDownLatch held = new CountDownLatch(1);
		new AsyncTask<Void, Void, Void>() {
			@Override
			protected Void doInBackground(Void... none) {
				try {
					held.await();
				} catch (InterruptedException e) {
					Thread.currentThread().interrupt();
				}
				return null;
			}
		}.execute();
		ActivityController<T> screen = Robolectric.buildActivity(type, intent).setup();
		if (turned) {
			screen.recreate();
		} else {
			screen.get().finish();
			screen.pause().stop().destroy();
		}
		held.countDown();
		run(1500);
		return screen.get();
	}

	/** Pulls the list down from its top and lets go, as a user refreshes it. */
	public static void pull(View list) {
		long now = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 10, 0));
		for (int y = 30; y <= 1200; y += 30) {
			list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 100, y, 0));
		}
		list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 100, 1200, 0));
	}

	/** The row of the list that shows the text. */
	public static View row(ViewGroup rows, String text) {
		for (int i = 0; i < rows.getChildCount(); i++) {
			if (shows(rows.getChildAt(i), text)) {
				return rows.getChildAt(i);
			}
		}
		throw new AssertionError("no row shows " + text);
	}

	/** Whether the view or one of its children shows the text. */
	public static boolean shows(View view, String text) {
		if (view instanceof TextView) {
			return text.equals(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				if (shows(((ViewGroup) view).getChildAt(i), text)) {
					return true;
				}
			}
		}
		return false;
	}

	/** Taps the date field and sets the date in the picker that opens, as a user does. */
	public static void pickDate(View field, int year, int month, int day) {
		field.performClick();
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		picker.updateDate(year, month, day);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		run(100);
	}

	/** The texts a user sees on the screen, top to bottom. */
	public static List<String> texts(Activity screen) {
		List<String> texts = new ArrayList<String>();
		collect(screen.getWindow().getDecorView(), texts);
		return texts;
	}

	private static void collect(View view, List<String> texts) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			texts.add(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				collect(group.getChildAt(i), texts);
			}
		}
	}
}
