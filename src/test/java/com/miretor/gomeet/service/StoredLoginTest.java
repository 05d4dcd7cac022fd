/*
 * Checks the stored login through LoginServer2 and SavedSharedPreferences. With nothing saved,
 * name and role read back empty and the login flag is off. After a save, name, password and role
 * read back, and the token and login flag set on User are seen. The last test shows the password
 * is kept only when the remember flag is true, and that savePwd with empty text clears it while
 * the name stays.
 */
package com.miretor.gomeet.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.miretor.gomeet.domain.User;
import com.miretor.gomeet.utils.SavedSharedPreferences;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The login the splash screen and the login screens read back. */
@RunWith(RobolectricTestRunner.class)
public class StoredLoginTest {

	/**
	 * Robolectric resets the application's shared preferences between tests, so each test starts
	 * with nothing stored.
	 */
	private final Context app = RuntimeEnvironment.getApplication();

	@Test
	public void nothingStoredMeansLoggedOut() {
		assertFalse(SavedSharedPreferences.getInstance().getLogin());
		assertEquals("", LoginServer2.getInstance().getRoleId(app));
		assertEquals("", new LoginServer2().getUserInfo(app).get("name"));
	}

	@Test
	public void aLoginIsReadBackWithItsRole() {
		// The last argument is the remember flag; role 6 is then read back through getRoleId.
		new LoginServer2().saveUserInfo(app, "13800000000", "secret", "6", true);
		User.getInstance().setToken("t1");
		User.getInstance().setLogin(true);

		Map<String, String> info = LoginServer2.getInstance().getUserInfo(app);
		assertEquals("13800000000", info.get("name"));
		assertEquals("secret", info.get("password"));
		assertEquals("6", LoginServer2.getInstance().getRoleId(app));
		assertTrue(SavedSharedPreferences.getInstance().getLogin());
		assertEquals("t1", User.getInstance().getToken());
	}

	@Test
	public void passwordIsKeptOnlyWhenRemembered() {
		LoginServer2 store = new LoginServer2();
		store.saveUserInfo(app, "13800000000", "secret", "3", false);
		// With remember off, the password reads back empty and isChecked is false.
		assertEquals("", store.getUserInfo(app).get("password"));
		assertFalse(store.isChecked(app));

		store.saveUserInfo(app, "13800000000", "secret", "3", true);
		store.savePwd(app, "");
		assertEquals("", store.getUserInfo(app).get("password"));
		assertEquals("13800000000", store.getUserInfo(app).get("name"));
	}
}
