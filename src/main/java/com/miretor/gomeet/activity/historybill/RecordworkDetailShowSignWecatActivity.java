/*
 * Shows a fixed screen from its layout, titled for signature photos, with the title bar's right
 * view hidden; it reads no intent extras and fetches nothing.
 */
package com.miretor.gomeet.activity.historybill;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.miretor.gomeet.base.BaseActivity;
import com.alladex.gomeet.R;

public class RecordworkDetailShowSignWecatActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.record_work_detail_show_photo_webcat);
		buildTitleBar();
	}
	
	
	private void buildTitleBar() {
		TextView title=(TextView)this.findViewById(R.id.center_view);
		title.setText("签字照片");
		// INVISIBLE keeps the right view's space, so the title stays where it is.
		View textView=findViewById(R.id.right_view);
		textView.setVisibility(View.INVISIBLE);
	}

}
