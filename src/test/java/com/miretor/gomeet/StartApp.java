package com.miretor.gomeet;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;

import com.miretor.gomeet.activity.MainActivityByContra;
import com.miretor.gomeet.activity.SplashShowActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The program's start, as the README runs it: the launcher screen is started as Android starts
 * the app, the splash runs its course, and the screen it leads to is printed.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() {
		// Starts the server first so its address is set before the splash reads the server
		// setting.
		TestServer.get();
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
		Activity splash = Robolectric.buildActivity(SplashShowActivity.class, launch).setup().get();
		// Long enough for the splash to start its next screen.
		AppRun.run(2500);
		Activity shown = AppRun.next(splash);
		AppRun.run(2000);

		System.out.println("== Screen: " + shown.getClass().getName());
		for (String text : AppRun.texts(shown)) {
			System.out.println("  " + text);
		}
		System.out.println("== End of screen");
		// Asserted after printing, so the screen is printed even when the check fails.
		assertEquals(MainActivityByContra.class, shown.getClass());
	}
}
