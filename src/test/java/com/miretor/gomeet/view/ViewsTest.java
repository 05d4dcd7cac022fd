/*
 * Robolectric tests that build the custom input and title-bar views on one bare activity. They
 * drive the views with synthetic text, touch and key events and check what the views then show.
 * Each test installs its own view as the activity's content, and JUnit makes a new instance, so a
 * new activity, for each test.
 */
package com.miretor.gomeet.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.TextView;

import com.alladex.gomeet.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The custom views as the login, phone-change and sign screens use them, and the title bar. */
@RunWith(RobolectricTestRunner.class)
public class ViewsTest {

	private final Activity screen = Robolectric.setupActivity(Activity.class);

	@Test
	public void clearEditTextOffersClearingOnlyWithTextAndClearsOnTap() {
		ClearEditText field = new ClearEditText(screen);
		screen.setContentView(field);
		field.layout(0, 0, 400, 80);
		field.requestFocus();
		assertNull(field.getCompoundDrawables()[2]);

		field.setText("13800000000");
		assertNotNull(field.getCompoundDrawables()[2]);

		// This aims at the middle of the right padding strip, where the clear icon sits: a total
		// right padding of 60 gives x = 370.
		float x = 400 - field.getTotalPaddingRight() / 2f;
		long now = SystemClock.uptimeMillis();
		field.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, 40, 0));
		assertEquals("", field.getText().toString());
		assertNull(field.getCompoundDrawables()[2]);
	}

	@Test
	public void verificationCodeIsCollectedBoxByBoxAndDeleteStepsBack() {
		VerificationCodeView code = new VerificationCodeView(screen, null);
		screen.setContentView(code);
		box(code, 0).requestFocus();
		for (String digit : new String[] { "3", "9", "0", "7" }) {
			EditText focused = (EditText) code.findFocus();
			assertNotNull(focused);
			focused.setText(digit);
		}
		assertEquals("3907", code.getInputContent());

		EditText last = box(code, 3);
		// Emptying the last box removes the 7. The delete key on the now-empty box then clears the
		// 0 and moves focus back to box 2, which leaves "39".
		last.setText("");
		KeyEvent del = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL);
		last.dispatchKeyEvent(del);
		assertEquals("39", code.getInputContent());
		assertEquals(box(code, 2), code.findFocus());
	}

	@Test
	public void aTitleBarsNewLeftViewTakesTheLeftEnd() {
		TitleBar bar = new TitleBar(screen, null);
		for (int id : new int[] { R.id.left_view, R.id.center_view, R.id.right_view }) {
			TextView part = new TextView(screen);
			part.setId(id);
			bar.addView(part);
		}
		// Called by hand because the bar is built in code, not inflated. The three id-tagged
		// children must exist first.
		bar.onFinishInflate();
		TextView back = new TextView(screen);
		bar.setLeftView(back);

		// The count stays at 3, so the new left view replaces the old one instead of being added.
		assertEquals(3, bar.getChildCount());
		assertEquals(back, bar.getChildAt(0));
		assertEquals(R.id.right_view, bar.getChildAt(2).getId());
	}

	/**
	 * This relies on the view's children being the digit boxes, in order.
	 */
	private static EditText box(VerificationCodeView code, int i) {
		return (EditText) code.getChildAt(i);
	}
}
