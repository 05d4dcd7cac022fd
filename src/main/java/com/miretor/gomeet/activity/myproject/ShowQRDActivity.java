/*
 * Turns the text passed in the "QRcode" extra into a square bitmap and shows it with a hint line.
 * showCode checks three things in order: an ended project, then missing text, then whether the
 * bitmap can be made. Each failure hides the image and puts its reason in the hint. The project
 * name is set first, so it shows in every case where it was passed.
 */
package com.miretor.gomeet.activity.myproject;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.WriterException;
import com.miretor.gomeet.base.BaseActivity;
import com.miretor.gomeet.utils.BarCodeUtil;
import com.alladex.gomeet.R;

/**
 * 工程二维码大图：把工程详情页的二维码（工程名#子工程id#分包商id）放大显示，供对方扫描承接或监督。
 * 工程已结束（flag 为 true）时不再显示二维码。
 */
public class ShowQRDActivity extends BaseActivity {

	/** 二维码边长(dp) */
	private static final int QR_SIZE_DP = 250;

	private ImageView ivCode;
	private TextView tvName;
	private TextView tvHint;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.show_qrd_activity);
		buildTitleBar();
		initView();
		showCode();
	}

	private void buildTitleBar() {
		((TextView) findViewById(R.id.center_view)).setText("工程二维码");
		findViewById(R.id.right_view).setVisibility(View.INVISIBLE);
	}

	private void initView() {
		ivCode = (ImageView) findViewById(R.id.iv_show_qrd_code);
		tvName = (TextView) findViewById(R.id.tv_show_qrd_name);
		tvHint = (TextView) findViewById(R.id.tv_show_qrd_hint);
	}

	private void showCode() {
		String qrCode = getIntent().getStringExtra("QRcode");
		boolean isStop = getIntent().getBooleanExtra("flag", false);
		// 工程名只有部分调用方传入
		String projectName = getIntent().getStringExtra("projectName");
		if (!TextUtils.isEmpty(projectName)) {
			tvName.setText(projectName);
		}
		if (isStop) {
			ivCode.setVisibility(View.GONE);
			tvHint.setText("该工程已结束，二维码已失效");
			return;
		}
		// 工程详情尚未加载成功时二维码为空
		if (TextUtils.isEmpty(qrCode)) {
			ivCode.setVisibility(View.GONE);
			tvHint.setText("暂无二维码，请稍后再试");
			return;
		}
		// Converts dp to pixels by screen density; at density 2.0, for example, the bitmap is 500
		// px square.
		int size = (int) (QR_SIZE_DP * getResources().getDisplayMetrics().density);
		try {
			ivCode.setImageBitmap(BarCodeUtil.createQRCode(qrCode, size));
			tvHint.setText("扫描二维码承接或监督该工程");
		} catch (WriterException e) {
			e.printStackTrace();
			ivCode.setVisibility(View.GONE);
			tvHint.setText("二维码生成失败");
		}
	}
}
