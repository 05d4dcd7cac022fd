/*
 * Stand-in for the Intsig ID-card scan SDK's ISCardScanActivity: the camera screen started for a
 * result with the EXTRA_KEY_* extras below. Before scanning, the SDK has the app key confirmed by
 * its vendor's service; the stand-in has no such service, so no key is accepted: the activity
 * finishes at once with RESULT_CANCELED and EXTRA_KEY_ERROR_CODE set (ERROR_CODE_NO_APP_KEY when
 * no key was given, ERROR_CODE_APP_KEY_NOT_ACCEPTED otherwise). A successful scan would return
 * RESULT_OK with a ResultData under EXTRA_KEY_RESULT.
 */
package com.intsig.idcardscan.sdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

public class ISCardScanActivity extends Activity {

	/** Folder where the trimmed card image and the portrait are saved. */
	public static final String EXTRA_KEY_IMAGE_FOLDER = "EXTRA_KEY_IMAGE_FOLDER";
	/** Colour (int) of the frame and tip text when the card lines up. */
	public static final String EXTRA_KEY_COLOR_MATCH = "EXTRA_KEY_COLOR_MATCH";
	/** Colour (int) of the frame and tip text otherwise. */
	public static final String EXTRA_KEY_COLOR_NORMAL = "EXTRA_KEY_COLOR_NORMAL";
	/** The app key issued to the app. */
	public static final String EXTRA_KEY_APP_KEY = "EXTRA_KEY_APP_KEY";
	/** Tip text shown over the camera view. */
	public static final String EXTRA_KEY_TIPS = "EXTRA_KEY_TIPS";
	/** Result extra: the ResultData of a successful scan. */
	public static final String EXTRA_KEY_RESULT = "EXTRA_KEY_RESULT";
	/** Result extra: why the scan was refused (int). */
	public static final String EXTRA_KEY_ERROR_CODE = "EXTRA_KEY_ERROR_CODE";

	public static final int ERROR_CODE_NO_APP_KEY = 1;
	public static final int ERROR_CODE_APP_KEY_NOT_ACCEPTED = 2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String appKey = getIntent().getStringExtra(EXTRA_KEY_APP_KEY);
		Intent data = new Intent();
		data.putExtra(EXTRA_KEY_ERROR_CODE, TextUtils.isEmpty(appKey) ? ERROR_CODE_NO_APP_KEY
				: ERROR_CODE_APP_KEY_NOT_ACCEPTED);
		setResult(RESULT_CANCELED, data);
		finish();
	}
}
