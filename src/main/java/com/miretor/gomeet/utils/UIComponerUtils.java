package com.miretor.gomeet.utils;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * Input helpers for views.
 */
public class UIComponerUtils {

	/**
	 * Keeps a decimal entry in the field to at most digits places after the point: extra
	 * places are dropped as they are typed, a leading "." becomes "0." and a leading 0 followed
	 * by another digit loses the 0.
	 */
	public static void setPoint(final EditText editText, final int digits) {
		editText.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				String text = s.toString();
				int point = text.indexOf('.');
				// E.g. digits 2 and "1.234": three places after the point, so "4" is cut, leaving
				// "1.23".
				if (point >= 0 && text.length() - 1 - point > digits) {
					// Each change made here runs this watcher again until the text is settled.
					s.delete(point + digits + 1, text.length());
					return;
				}
				// ".5" becomes "0.5".
				if (point == 0) {
					s.insert(0, "0");
					return;
				}
				// "05" becomes "5"; "0" alone and "0.5" stay as they are.
				if (text.length() > 1 && text.charAt(0) == '0' && text.charAt(1) != '.') {
					s.delete(0, 1);
				}
			}
		});
	}
}
