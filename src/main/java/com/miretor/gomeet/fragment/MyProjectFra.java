/*
 * Shows a screen of four image buttons, each of which opens a different activity when tapped. The
 * fragment itself is the click listener for all four buttons, and it picks the target activity
 * from the tapped view's id. It keeps no data between taps, and each tap starts a new activity.
 */
package com.miretor.gomeet.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.miretor.gomeet.activity.myproject.MyProjectActivity;
import com.miretor.gomeet.activity.myproject.ProjectListActivity;
import com.miretor.gomeet.activity.myproject.PublishWorkActivity;
import com.miretor.gomeet.base.BaseFragment;
import com.miretor.gomeet.utils.CaptureActivity;
import com.alladex.gomeet.R;

public class MyProjectFra extends BaseFragment implements View.OnClickListener {
	private ImageView ibMyPro;
	private ImageView ibDoPro;
	private ImageView ibPubWork;
	private ImageView llNewPro;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflating with a null root means the layout's top-level layout parameters are not
		// resolved against the container.
		View view = inflater.inflate(R.layout.fra_project_all, null);
		initView(view);
		return view;
	}

	private void initView(View view) {
		ibMyPro= (ImageView) view.findViewById(R.id.iv_myproject);
		ibDoPro= (ImageView) view.findViewById(R.id.iv_doproject);
		ibPubWork= (ImageView) view.findViewById(R.id.iv_publishwork);
		llNewPro= (ImageView) view.findViewById(R.id.iv_newproject);

		// All four buttons share this fragment as their listener, so every id registered here
		// needs its own case in onClick.
		ibMyPro.setOnClickListener(this);
		ibDoPro.setOnClickListener(this);
		ibPubWork.setOnClickListener(this);
		llNewPro.setOnClickListener(this);

	}
	@Override
	public void onClick(View v) {
		// The target is chosen by view id alone. Any other id falls to the default case and does
		// nothing.
		switch (v.getId()) {
		case R.id.iv_myproject:
			Intent intentCost = new Intent(getActivity(), MyProjectActivity.class);
			startActivity(intentCost);
		
			break;
		case R.id.iv_doproject:
			// The iv_doproject button opens CaptureActivity, not one of the myproject activities.
			Intent intentPut = new Intent(getActivity(), CaptureActivity.class);
			startActivity(intentPut);
		
			break;
		case R.id.iv_publishwork:
			Intent intentSign = new Intent(getActivity(), PublishWorkActivity.class);
			startActivity(intentSign);
			break;
		case R.id.iv_newproject:
			
			Intent intentJieSuan = new Intent(getActivity(), ProjectListActivity.class);
			startActivity(intentJieSuan);
			break;
		default:
			break;
		}
	}
}
