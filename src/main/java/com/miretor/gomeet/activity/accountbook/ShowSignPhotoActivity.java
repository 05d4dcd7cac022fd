/*
 * Shows one sign-in photo. The URL arrives as the photoURL intent extra, Glide loads it into the
 * image view, and a tap on the image closes the screen.
 */
package com.miretor.gomeet.activity.accountbook;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.miretor.gomeet.base.BaseActivity;
import com.alladex.gomeet.R;

/**
 * 工人记工签到时照片显示
 * 
 */
public class ShowSignPhotoActivity extends BaseActivity {

	private String photoURL;
	private ImageView iv_show;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_show_signphoto);
		buildTitlbar();
		initView();
		showPhoto();
	}

	private void initView() {
		photoURL = getIntent().getStringExtra("photoURL");
		iv_show = (ImageView) findViewById(R.id.iv_show_signphoto);
		iv_show.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	private void buildTitlbar() {
		TextView title = (TextView) findViewById(R.id.center_view);
		title.setText("照片");
		findViewById(R.id.right_view).setVisibility(View.INVISIBLE);
	}

	public void showPhoto() {
		// A null or empty URL shows the bundled portrait drawable instead of calling Glide.
		if (photoURL != null && !"".equals(photoURL)) {
			Glide
					.with(this)
					.load(photoURL)
					.into(iv_show);
		} else {
			iv_show.setImageResource(R.drawable.portrait);
		}
	}
}
