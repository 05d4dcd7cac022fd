/*
 * Shows the recruiting screen. It draws the current user's subcontractor id with "#3" appended as
 * a scannable code, and lets the user switch between that code and an alternate layout, or leave
 * for ID-card scanning. onCreate must look up the views before drawing the code, because
 * showBarcode writes into barcodeImg.
 */
package com.miretor.gomeet.activity.myworker;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.zxing.WriterException;
import com.miretor.gomeet.ScanIdNumberFrontActivity;
import com.miretor.gomeet.base.BaseActivity;
import com.miretor.gomeet.domain.User;
import com.miretor.gomeet.utils.BarCodeUtil;
import com.alladex.gomeet.R;

/**
 * 添加工人
 *
 */
public class AddWokerActivity extends BaseActivity {

	/**
	 * Selects the encoding in showBarcode: "1" draws a QR code, "0" a one-dimensional code, and
	 * any other value only shows the unknown-barcode toast.
	 */
	private String barcodeType = "1";// 0 为一维码，1 为二维码
	private ImageView barcodeImg,ivIdCard;
	private RelativeLayout rel_layout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_regedit_worker);

		buildTitlbar();

		initView();

		// For subcontractor id 123 the encoded text is "123#3", so the string passed in is never
		// empty.
		showBarcode(User.getInstance().getSubcontractorid() + "#3");
	}

	private void initView() {
		
		barcodeImg = (ImageView) findViewById(R.id.iv_recruit_worker_qrcode);// 条码
		ivIdCard=(ImageView) findViewById(R.id.iv_recruit_worker_idcard);
		rel_layout=(RelativeLayout) findViewById(R.id.rel_addworker_layout);

	}

	// 构造标题栏
	private void buildTitlbar() {
		TextView tvTitle = (TextView) findViewById(R.id.center_view);
		tvTitle.setText("招募工人");
		findViewById(R.id.right_view).setVisibility(View.GONE);
	}

	/**
	 * @param bsNo
	 *            产生条码和二维码显示
	 */
	private void showBarcode(String bsNo) {
		
		if (TextUtils.isEmpty(bsNo))
			finish();
		try {

			if ("0".equals(barcodeType)) {
				Bitmap bitmap = BarCodeUtil.CreateOneDCode(bsNo);
				if (bitmap != null) {
					barcodeImg.setImageBitmap(bitmap);
				}
			} else if ("1".equals(barcodeType)) {
				// The 600 is passed straight to createQRCode as its size argument; a null bitmap
				// leaves the image view as it was.
				Bitmap bitmap = BarCodeUtil.createQRCode(bsNo, 600);
				if (bitmap != null) {
					barcodeImg.setImageBitmap(bitmap);
				}
			} else {
				Toast.makeText(this, R.string.tip_barcode_unknown,
						Toast.LENGTH_SHORT).show();
			}

		} catch (WriterException err) {

		}

	}
	
	/**
	 * The two radio buttons are exclusive views: rbtn_left shows rel_layout and hides the code,
	 * rbtn_right does the reverse.
	 */
	public void btnClick(View v) {
		switch(v.getId()){
		case R.id.rbtn_left:
			rel_layout.setVisibility(View.VISIBLE);
			barcodeImg.setVisibility(View.GONE);
			break;
		case R.id.rbtn_right:
			rel_layout.setVisibility(View.GONE);
			barcodeImg.setVisibility(View.VISIBLE);
			break;
		case R.id.iv_recruit_worker_idcard:
			// This screen finishes after starting the scan screen, so going back from there does
			// not return here.
			startActivity(new Intent(AddWokerActivity.this, ScanIdNumberFrontActivity.class));
			finish();
			break;
		}

}
}
