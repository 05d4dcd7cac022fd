/*
 * Shows a code image built from the current user's subcontractor id with "#3" appended. Because
 * barcodeType is fixed at "1", it is drawn as a QR code. BarCodeUtil produces the bitmap. A null
 * bitmap leaves the ImageView unchanged, and a WriterException is caught with nothing done, so the
 * screen then shows no image.
 */
package com.miretor.gomeet.activity.myworker;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.zxing.WriterException;
import com.miretor.gomeet.base.BaseActivity;
import com.miretor.gomeet.domain.User;
import com.miretor.gomeet.utils.BarCodeUtil;
import com.alladex.gomeet.R;

public class RecruitWokerActivity extends BaseActivity {
	// 二维码类型 0 表示一维码, 1 表示二维码
	private String barcodeType = "1";
	// 一维码或二维码图片
	private ImageView barcodeImg;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_recruit_worker);
		buildTitlbar();
		initView();
		showBarcode(User.getInstance().getSubcontractorid() +"#3");
	}
	private void initView() {
		barcodeImg = (ImageView) findViewById(R.id.iv_recruit_worker_qrcode);
	}
	private void buildTitlbar() {
		((TextView) findViewById(R.id.center_view)).setText("招募工人");
		findViewById(R.id.right_view).setVisibility(View.GONE);
	}
	/**
	 * 显示二维码或条形码
	 */
	private void showBarcode(String code) {
		// finish() does not return from this method, so encoding is still attempted on the empty
		// code.
		if (TextUtils.isEmpty(code)) {
			finish();
		}
		try {

			// Only "0" and "1" draw an image; any other barcodeType value just shows the
			// unknown-type toast.
			if ("0".equals(barcodeType)) {
				Bitmap bitmap = BarCodeUtil.CreateOneDCode(code);
				if (bitmap != null) {
					barcodeImg.setImageBitmap(bitmap);
				}

			} else if ("1".equals(barcodeType)) {
				Bitmap bitmap = BarCodeUtil.createQRCode(code, 600);
				if (bitmap != null) {
					barcodeImg.setImageBitmap(bitmap);
				}
			} else {
				Toast.makeText(this, R.string.tip_barcode_unknown,
						Toast.LENGTH_SHORT).show();
			}

		} catch (WriterException e) {
		}
	}
}
