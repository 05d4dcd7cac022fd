/*
 * Looks up the coordinates of an address the user types for a city and returns the address and
 * coordinates to the calling screen. search() records the address and city, clears any earlier
 * coordinates and starts an asynchronous geocode. onGetGeoCodeResult stores the coordinates and
 * shows the result row. submit() refuses to return until coordinates exist, then picks the result
 * code and extras by the type extra. The GeoCoder is created in onCreate and destroyed in
 * onDestroy.
 */
package com.miretor.gomeet.activity.myproject;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeOption;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.miretor.gomeet.base.BaseActivity;
import com.miretor.gomeet.global.CodeContants;
import com.alladex.gomeet.R;

/**
 * 搜索工程地址：在城市内按地址查出坐标，确认后把地址和坐标交回新建/修改工程页。
 * 1023 添加地址，返回结果码 4；1024 修改第 position 个地址，返回结果码 5；
 * 未指明时返回结果码 2（searchrel、city），由调用方自行定位。
 */
public class SearchAdrr extends BaseActivity implements OnGetGeoCoderResultListener {

	private EditText etCity;
	private EditText etAddr;
	private LinearLayout linResult;
	private TextView tvResult;

	private GeoCoder mSearch;
	/**
	 * Selects the caller flow; it is 0 when the extra is absent, which falls to the default branch
	 * of submit.
	 */
	private int type;
	/**
	 * Index of the address being edited; -1 when not given. It is sent back only in the edit case.
	 */
	private int position;
	/** 最近一次查到的地址、城市和坐标 */
	private String searchedAddr;
	private String searchedCity;
	private LatLng searchedLatLng;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.searchaddr);
		buildTitleBar();
		Intent intent = getIntent();
		type = intent.getIntExtra(CodeContants.INTENT_KEY_PROJECTANDOREDIT, 0);
		position = intent.getIntExtra("position", -1);
		initView(intent.getStringExtra("city"));
		mSearch = GeoCoder.newInstance();
		// Results arrive only through these listener callbacks, so the listener is set before any
		// geocode can be started.
		mSearch.setOnGetGeoCodeResultListener(this);
	}

	private void buildTitleBar() {
		((TextView) findViewById(R.id.center_view)).setText("搜索地址");
		findViewById(R.id.right_view).setVisibility(View.INVISIBLE);
	}

	private void initView(String city) {
		etCity = (EditText) findViewById(R.id.et_searchaddr_city);
		etAddr = (EditText) findViewById(R.id.et_searchaddr_addr);
		linResult = (LinearLayout) findViewById(R.id.lin_searchaddr_result);
		tvResult = (TextView) findViewById(R.id.tv_searchaddr_result);
		// 定位尚未返回时城市为空，由用户填写
		if (city != null) {
			etCity.setText(city);
		}
	}

	public void myclick(View v) {
		switch (v.getId()) {
		case R.id.tv_searchaddr_search:
			search();
			break;
		case R.id.tv_searchaddr_confirm:
			submit();
			break;
		default:
			break;
		}
	}

	private void search() {
		String addr = etAddr.getText().toString().trim();
		if ("".equals(addr)) {
			showToastMsgShort("请输入工程地址");
			return;
		}
		linResult.setVisibility(View.GONE);
		// Hiding the old result and clearing the coordinates first means a confirm pressed while
		// the new search is pending, or after it fails, is refused instead of sending the previous
		// search's coordinates.
		searchedLatLng = null;
		// The address is kept exactly as typed; this text, not a resolved form, is what gets shown
		// and returned.
		searchedAddr = addr;
		searchedCity = etCity.getText().toString().trim();
		mSearch.geocode(new GeoCodeOption().city(searchedCity).address(searchedAddr));
	}

	@Override
	public void onGetGeoCodeResult(GeoCodeResult result) {
		// Any failure, including a success that carries no location, leaves searchedLatLng null,
		// so submit keeps refusing.
		if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR
				|| result.getLocation() == null) {
			showToastMsgShort("抱歉，未能找到结果");
			return;
		}
		searchedLatLng = result.getLocation();
		tvResult.setText(searchedAddr);
		linResult.setVisibility(View.VISIBLE);
	}

	@Override
	public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
		// 本页只做正向地址搜索
	}

	private void submit() {
		if (searchedLatLng == null) {
			showToastMsgShort("请先搜索工程地址");
			return;
		}
		Intent data = new Intent();
		switch (type) {
		case CodeContants.INTENT_PROJECT_ADRR_ADD:
			putPoint(data);
			setResult(4, data);
			break;
		case CodeContants.INTENT_PROJECT_ADRR_EDIT:
			putPoint(data);
			data.putExtra("position", position);
			setResult(5, data);
			break;
		default:
			// The default branch returns the typed text and city but no coordinates.
			data.putExtra("searchrel", searchedAddr);
			data.putExtra("city", searchedCity);
			setResult(2, data);
			break;
		}
		finish();
	}

	private void putPoint(Intent data) {
		data.putExtra("adrr", searchedAddr);
		// Latitude and longitude go back as doubles under separate keys.
		data.putExtra("latitude", searchedLatLng.latitude);
		data.putExtra("longitude", searchedLatLng.longitude);
	}

	@Override
	protected void onDestroy() {
		// Releases the geocoder before the superclass teardown.
		mSearch.destroy();
		super.onDestroy();
	}
}
