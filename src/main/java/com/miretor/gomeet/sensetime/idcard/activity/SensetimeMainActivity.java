/*
 * Entry screen for card scanning. Four buttons each pick a scan type (0 both sides, 1 front, 2
 * back, 3 quick name-and-number), make sure camera and external-storage permissions are granted,
 * then launch IdCardActivity for a result. The scan type doubles as the permission request code,
 * so the permission callback knows which scan to resume. A successful scan opens ResultActivity,
 * and other listed result codes from a scan are mapped to a tip message in mTipsView.
 */
package com.miretor.gomeet.sensetime.idcard.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.miretor.gomeet.sensetime.idcard.IdCardActivity;
import com.sensetime.senseid.sdk.card.bank.BankCardApi;
import com.sensetime.senseid.sdk.card.id.IdCardApi;
import com.alladex.gomeet.R;

import java.util.ArrayList;
import java.util.List;

public class SensetimeMainActivity extends Activity {

	/**
	 * This is the request code for ResultActivity; onActivityResult ignores its returns.
	 */
	private static final int REQUEST_CODE_RESULT = 1;

	private static final int REQUEST_CODE_SCAN = 2;

	/**
	 * A fourth scan type, beyond the card sides 0–2, that asks the scanner for the front side with
	 * only name and number.
	 */
	private static final int QUICK_SCAN_TYPE = 3;

	/**
	 * A status line shared by the scan-result and permission handlers. It is cleared on success
	 * and shown with a message on failure.
	 */
	private TextView mTipsView = null;

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		BankCardApi.getVersion();
		super.onCreate(savedInstanceState);

		setContentView(R.layout.sensetime_activity_main);
		((TextView) findViewById(R.id.txt_version)).setText(getString(R.string.version, IdCardApi.getVersion()));
		((TextView) findViewById(R.id.txt_copyright)).setText(getString(R.string.copyright, IdCardApi.getVersion()));

		// scan types: 0 = both sides, 1 = front, 2 = back
		findViewById(R.id.txt_front_scan).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				checkPermissionToDetect(1);
			}
		});

		findViewById(R.id.txt_back_scan).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				checkPermissionToDetect(2);
			}
		});

		findViewById(R.id.txt_continuous_scan).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				checkPermissionToDetect(0);
			}
		});

		findViewById(R.id.txt_quick_scan).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				checkPermissionToDetect(QUICK_SCAN_TYPE);
			}
		});

		mTipsView = (TextView) findViewById(R.id.txt_tips);
	}

	@Override
	protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		// Every request code other than the result screen's is treated as a scan return, so
		// closing ResultActivity does not touch the tips.
		if (requestCode != REQUEST_CODE_RESULT) {
			switch (resultCode) {
			case RESULT_OK:
				mTipsView.setVisibility(View.INVISIBLE);
				mTipsView.setText("");

				final Intent intent = new Intent(SensetimeMainActivity.this, ResultActivity.class);
				startActivityForResult(intent, REQUEST_CODE_RESULT);
				break;
			case RESULT_CANCELED:
				mTipsView.setVisibility(View.VISIBLE);
				mTipsView.setText(R.string.canceled);
				break;
			// Each listed numeric result code from the scanner selects a message resource; codes
			// not listed leave the tips view as it was.
			case 10:
				mTipsView.setVisibility(View.VISIBLE);
				mTipsView.setText(R.string.model_fail);
				break;
			case 11:
				mTipsView.setVisibility(View.VISIBLE);
				mTipsView.setText(R.string.model_not_found);
				break;
			case 14:
				mTipsView.setVisibility(View.VISIBLE);
				mTipsView.setText(R.string.error_server);
				break;
			case 7:
				mTipsView.setVisibility(View.VISIBLE);
				mTipsView.setText(R.string.error_package_name);
				break;
			case 12:
				mTipsView.setVisibility(View.VISIBLE);
				mTipsView.setText(R.string.error_api_key_secret);
				break;
			case 2:
			case 3:
				mTipsView.setVisibility(View.VISIBLE);
				mTipsView.setText(R.string.error_camera);
				break;
			case 5:
			case 13:
				mTipsView.setVisibility(View.VISIBLE);
				mTipsView.setText(R.string.error_wrong_state);
				break;
			case 9:
				mTipsView.setVisibility(View.VISIBLE);
				mTipsView.setText(R.string.timeout);
				break;
			case 8:
				mTipsView.setVisibility(View.VISIBLE);
				mTipsView.setText(R.string.license_invalid);
				break;
			case 4:
				mTipsView.setVisibility(View.VISIBLE);
				mTipsView.setText(R.string.license_file_not_found);
				break;
			case 6:
				mTipsView.setVisibility(View.VISIBLE);
				mTipsView.setText(R.string.license_expire);
				break;
			default:
				break;
			}
		}
	}

	@SuppressLint("NewApi")
	private void checkPermissionToDetect(final int type) {
		// Before Android 6.0, permissions are granted at install time, so detection starts at
		// once.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			// This stays null unless a permission is missing, which is how the code tells that a
			// request is needed.
			List<String> permissions = null;
			if (checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
				permissions = new ArrayList<>();
				permissions.add(Manifest.permission.CAMERA);
			}

			if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
				if (permissions == null) {
					permissions = new ArrayList<>();
				}
				permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
			}
			if (permissions != null) {
				final String[] permissionArray = new String[permissions.size()];
				permissions.toArray(permissionArray);
				// The scan type is the request code. For example, a quick scan without camera
				// access requests [CAMERA] with code 3, and a later grant resumes it through
				// onRequestPermissionsResult → dealPermissionsResult(3) → startDetectQuick.
				requestPermissions(permissionArray, type);
			} else {
				startDetectActivity(type);
			}
		} else {
			startDetectActivity(type);
		}
	}

	private void startDetectActivity(final int type) {
		switch (type) {
		case 0:
			startDetectWhole(type);
			break;
		case 1:
			startDetectWhole(type);
			break;
		case 2:
			startDetectWhole(type);
			break;
		// Quick scan uses its own launcher; types outside 0–3 start nothing.
		case QUICK_SCAN_TYPE:
			startDetectQuick();
		default:
			break;
		}
	}

	private void startDetectWhole(final int type) {
		final Intent intent = new Intent(SensetimeMainActivity.this, IdCardActivity.class);
		// The type is passed as the side to scan, so 0, 1 and 2 reach the scanner unchanged.
		intent.putExtra("extra_card_side", type);
		startActivityForResult(intent, REQUEST_CODE_SCAN);
	}

	private void startDetectQuick() {
		final Intent intent = new Intent(SensetimeMainActivity.this, IdCardActivity.class);
		// Quick scan always requests side 1 plus a name-and-number flag.
		intent.putExtra("extra_card_side", 1);
		intent.putExtra("extra_ony_name_number", true);
		startActivityForResult(intent, REQUEST_CODE_SCAN);
	}

	@SuppressLint("NewApi")
	@Override
	public void onRequestPermissionsResult(final int requestCode, final String[] permissions, final int[] grantResults) {
		// Only the four scan-type codes are handled, matching the codes requestPermissions is
		// called with.
		switch (requestCode) {
		case 1:
		case 2:
		case 0:
		case QUICK_SCAN_TYPE:
			dealPermissionsResult(requestCode, grantResults);
			break;
		default:
			break;
		}

		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

	private void dealPermissionsResult(final int type, final int[] grantResults) {
		boolean grented = true;
		// Every requested permission must be granted, and a single denial shows the camera error.
		// An empty grantResults array leaves grented true, so detection starts.
		for (final int result : grantResults) {
			if (result != PackageManager.PERMISSION_GRANTED) {
				grented = false;
				break;
			}
		}
		if (!grented) {
			mTipsView.setVisibility(View.VISIBLE);
			mTipsView.setText(R.string.error_camera);
		} else {
			mTipsView.setVisibility(View.GONE);
			// This re-enters startDetectActivity rather than checkPermissionToDetect, so
			// permissions are not checked again.
			startDetectActivity(type);
		}
	}
}
