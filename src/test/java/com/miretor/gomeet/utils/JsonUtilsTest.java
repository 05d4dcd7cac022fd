/*
 * Checks how JsonUtils reads server answers that carry a respCode and an entry. Code 1 is success
 * and yields the entry as text. Code 0 shows the entry's respMsg as a toast. Code -99 leads to
 * GuideNewActivity being started and the calling activity finishing. It also checks the field
 * readers' fallbacks for blank, missing and non-numeric values. Robolectric lets toasts and
 * started activities be read back.
 */
package com.miretor.gomeet.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.miretor.gomeet.activity.GuideNewActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class JsonUtilsTest {

	/**
	 * A bare Robolectric activity is the context for toasts and the activity that -99 finishes.
	 * JUnit builds a new instance per test, so each test gets its own.
	 */
	private final Activity screen = Robolectric.setupActivity(Activity.class);

	@Test
	public void successGivesTheEntry() {
		String answer = "{\"respCode\":\"1\",\"entry\":{\"id\":\"5\"}}";
		assertTrue(JsonUtils.getState(answer, screen));
		// The entry comes back re-serialised and is compared as text, so this relies on org.json's
		// compact form with no spaces.
		assertEquals("{\"id\":\"5\"}", JsonUtils.getJSONObject(answer, screen));
	}

	@Test
	public void errorShowsTheServersMessage() {
		String answer = "{\"respCode\":\"0\",\"entry\":{\"respMsg\":\"密码错误\"}}";
		assertFalse(JsonUtils.getState(answer, screen));
		assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
		// On respCode 0 the entry reader gives null, but text that is not JSON gives an empty
		// string, so callers cannot treat both alike.
		assertNull(JsonUtils.getJSONObject(answer, screen));
		assertEquals("", JsonUtils.getJSONObject("not json", screen));
	}

	@Test
	public void minus99SendsTheUserToTheLoginGuide() throws Exception {
		String answer = "{\"respCode\":\"-99\",\"entry\":{\"respMsg\":\"请登录\"}}";
		assertFalse(JsonUtils.getState(answer, screen));
		// No toast appears for -99 even though the entry holds a respMsg.
		assertNull(ShadowToast.getTextOfLatestToast());

		assertEquals(-99, JsonUtils.getRespCode(new JSONObject(answer), screen));

		// The guide screen is checked only after both getState and getRespCode have run, so this
		// test does not show which call starts it.
		Intent next = shadowOf(screen).getNextStartedActivity();
		assertEquals(GuideNewActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(screen.isFinishing());
	}

	@Test
	public void fieldReadersFallBackOnMissingOrBadValues() throws Exception {
		JSONObject item = new JSONObject("{\"name\":\"\",\"money\":\"abc\",\"age\":\"3\"}");
		// A blank value counts as missing and gives the fallback. A missing key with a null
		// fallback gives "" rather than null.
		assertEquals("无", JsonUtils.getJsonValue(item, "name", "无"));
		assertEquals("", JsonUtils.getJsonValue(item, "missing", null));
		assertEquals("3", JsonUtils.getJsonValue(item, "age", null));
		// A present but non-numeric value gives 0.0, not the fallback. Only a missing key gives
		// 9.0. A delta of 0 demands exact equality.
		assertEquals(0.0, JsonUtils.getJsonValueDouble(item, "money", 9.0), 0);
		assertEquals(9.0, JsonUtils.getJsonValueDouble(item, "missing", 9.0), 0);
	}
}
