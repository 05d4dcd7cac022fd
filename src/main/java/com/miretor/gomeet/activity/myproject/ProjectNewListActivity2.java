/*
 * Creates a new project or edits an existing one, collecting a name, amount, check-in range,
 * scope, up to three addresses with coordinates and, for the company role, a contractor. onCreate
 * sets up the map, geocoder and location client; when started with "from" equal to
 * "modifyNewProject" it loads the stored project and sets flag to 0, so submit posts an edit
 * instead of an add. The addresses live in two parallel lists, list (text, backing the adapter)
 * and listLatLng (coordinates), which every add, replace and delete changes at the same index
 * before the map markers are redrawn. Child screens report back through onActivityResult, told
 * apart by request and result codes, and network calls run in AsyncTasks whose JSON replies are
 * handled on the UI thread.
 */
package com.miretor.gomeet.activity.myproject;

import android.accounts.NetworkErrorException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.Polyline;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeOption;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.google.gson.Gson;
import com.miretor.gomeet.baiduUtils.OverlayManager;
import com.miretor.gomeet.base.BaseActivity;
import com.miretor.gomeet.domain.User;
import com.miretor.gomeet.fragment.CtractorListActivity;
import com.miretor.gomeet.utils.AppResReadUtils;
import com.miretor.gomeet.utils.JsonUtils;
import com.miretor.gomeet.utils.UIComponerUtils;
import com.miretor.gomeet.utils.WebUtil;
import com.miretor.gomeet.view.ClearEditText;
import com.miretor.gomeet.view.MyLoadingDialog;
import com.miretor.gomeet.view.NonScrollListView;
import com.miretor.gomeet.global.CodeContants;
import com.alladex.gomeet.R;

import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 新建工程
 */
public class ProjectNewListActivity2 extends BaseActivity implements OnGetGeoCoderResultListener {


	/**
	 * Receives location fixes once onCreate registers it with mLocClient.
	 */
	public MyLocationListenner myListener = new MyLocationListenner();
	LocationClient mLocClient;
	/**
	 * onCreate registers this activity as its listener, so its results arrive in
	 * onGetGeoCodeResult and onGetReverseGeoCodeResult.
	 */
	GeoCoder mSearch = null; // 搜索模块，也可去掉地图模块独立使用


	Button requestLocButton;

	RadioGroup.OnCheckedChangeListener radioButtonListener;
	private Intent intent;
	private String from;
	private String mprojectId;
	MapView mMapView;
	BaiduMap mBaiduMap;

	private TextView mContent;
	TextView ce_place;

	TextView ce_contractor;

	private LinearLayout lin_contractor_layout;

	private EditText mName;

	private EditText mprojectmoney;
	/**
	 * Parsed from the amount field at submit time; an empty field gives 0.
	 */
	private double mpay;
	/**
	 * Single-point coordinates, set by the first location fix, by any geocode result or by the
	 * loaded project; only editProjectSubData sends them.
	 */
	private double mlatitude;
	private double mlongitude;

	/**
	 * Only the first fix centres the map and seeds the coordinates; edit mode clears it before the
	 * client starts, so fixes never overwrite loaded data.
	 */
	boolean isFirstLoc = true;

	private MyLocationConfiguration.LocationMode mCurrentMode;
	BitmapDescriptor mCurrentMarker;

	ClearEditText ce_projectDistance;
	private String msubContractorId;
	private String roleId;
	
	/**
	 * 1 means add and 0 means edit; myclick chooses the request from it, and any other value shows
	 * an unknown-request toast.
	 */
	private int flag = 1;
	/**
	 * Address texts backing the adapter; index i always pairs with listLatLng index i.
	 */
	private List<String> list;
	private ArrayAdapter<String> adapter;
	/**
	 * Coordinates parallel to list; both are serialised together into the "coordinates" payload.
	 */
	private List<LatLng> listLatLng;

	private TextView tv_submit;

	private NonScrollListView lv_listview;
	private TextView tv_search_submit;
	private ScrollView sv_scrollview;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_add_new_project2);
		buildTitlbar();
		// roleId must be read before initView, which uses it to decide whether the contractor row
		// is shown.
		msubContractorId=User.getInstance().getSubcontractorid();
		roleId=User.getInstance().getRoleId();
		intent = getIntent();
		from = intent.getStringExtra("from");
		initView();
		mCurrentMode = MyLocationConfiguration.LocationMode.NORMAL;
		mMapView = (MapView) findViewById(R.id.bmapView);
		mBaiduMap = mMapView.getMap();
		mMapView.showZoomControls(false);
		mSearch = GeoCoder.newInstance();
		mSearch.setOnGetGeoCodeResultListener(this);
		// 划大缩小
		mBaiduMap.setMapStatus(MapStatusUpdateFactory.zoomTo(mBaiduMap
				.getMaxZoomLevel() - 1));
		mBaiduMap.setMyLocationEnabled(true);
		mCurrentMarker = BitmapDescriptorFactory
				.fromResource(R.drawable.icon_geo_custom);
		// 设置自定义图片
		mBaiduMap.setMyLocationConfigeration(new MyLocationConfiguration(
				mCurrentMode, true, mCurrentMarker));
		// The client does not deliver fixes until start() is called further down, after the
		// edit-mode branch has set isFirstLoc.
		mLocClient = new LocationClient(this);
		mLocClient.registerLocationListener(myListener);
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);// 打开gps
		option.setCoorType("bd09ll"); // 设置坐标类型
		// A 1000 ms span asks for repeated fixes, about one per second, each refreshing the
		// location dot and city.
		option.setScanSpan(1000);
		option.setIsNeedAddress(true);
		mLocClient.setLocOption(option);
		TextView tvTitle = (TextView) findViewById(R.id.tv_title);
		// Edit mode: the name is locked and greyed, the stored project is fetched, and the
		// first-fix logic is turned off.
		if (from != null && from.equals("modifyNewProject")) {
			mprojectId = intent.getStringExtra("projectId");
			mName.setFocusable(false);
			mName.setEnabled(false);
			TextView tvnameTitle = (TextView) findViewById(R.id.tv_nametitle);
			mName.setTextColor(AppResReadUtils.getXmlColor(this,
					R.color.textcolor_alpha_50));
			tvnameTitle.setTextColor(AppResReadUtils.getXmlColor(this,
					R.color.textcolor_alpha_50));
			tvTitle.setText("修改工程");
			editProjectGetData();
			// Without this, the first fix would replace the loaded coordinates and move the map
			// away from them.
			isFirstLoc = false;
			flag = 0;
		} else {
			tvTitle.setText("新建工程");
		}
		
		mLocClient.start();
		
		sv_scrollview=(ScrollView) findViewById(R.id.sv_scrollview);
		 // While a finger is on the map, the enclosing ScrollView is told not to intercept, so
		 // drags pan the map; ACTION_UP hands scrolling back.
		 View mMapViewChild=mMapView.getChildAt(0);
		 //取得自定义map的子view
		mMapViewChild.setOnTouchListener(new View.OnTouchListener(){
		    public boolean onTouch(View v,
		            MotionEvent event) {
		        //如果这个view收到了触摸动作
		        if (event.getAction()==MotionEvent.ACTION_UP) {
		        //如果是触动结束跳起
		            //禁止上面的scrollview拦截触摸事件
		        sv_scrollview.requestDisallowInterceptTouchEvent(false);
		        } else {
		        //否则禁止当前view的父view拦截触摸事件
		        sv_scrollview.requestDisallowInterceptTouchEvent(true);
		        }
		    // Returning false leaves the event to the map's own gesture handling.
		    return false;
		    }
		 });
		setListener();
	}

	/**
	 * Sets the new-project title and shows the right_view element.
	 */
	private void buildTitleBar() {
		TextView tvTitle = (TextView) findViewById(R.id.tv_title);
		tvTitle.setText("新建工程");
		View submit = findViewById(R.id.right_view);
		submit.setVisibility(View.VISIBLE);
	}

	/**
	 * A tap opens SearchAdrr in edit mode for that row; a long press asks for confirmation and
	 * then deletes the row.
	 */
	private void setListener() {
		lv_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				Intent intentput = new Intent(ProjectNewListActivity2.this,
						SearchAdrr.class);
				intentput.putExtra("city", city);
				intentput.putExtra("PROJECT_TYPE_ADDOREDIT_KEY", CodeContants.INTENT_PROJECT_ADRR_EDIT);
				// onActivityResult reads "position" from the returned intent for result code 5 to
				// replace this row.
				intentput.putExtra("position", position);
				ProjectNewListActivity2.this.startActivityForResult(intentput,
						1);
			}

		});
		lv_listview.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					final int position, long id) {
				showCustomAlertDialog("是否要删除工程地址" + list.get(position) + "？",
						"删除", new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// Both lists are removed at the same index to keep text and
								// coordinates paired.
								list.remove(position);
								listLatLng.remove(position);
								// initBaiduMapMarkers only adds overlays, so the map is cleared
								// first to drop the deleted marker.
								mBaiduMap.clear();
								initBaiduMapMarkers();
								adapter.notifyDataSetChanged();
								// The count label is empty when no address remains, otherwise for
								// example "2个".
								ce_place.setText(list.size() == 0 ? "" : list
										.size() + "个");
							}
						}, "取消", null);
				return true;
			}
		});
	}

	/**
	 * 地图上添加坐标
	 */
	private void initBaiduMapMarkers() {
		// Guards against a late call, such as the delayed handler message, arriving after the
		// activity is finishing.
		if(ProjectNewListActivity2.this==null || ProjectNewListActivity2.this.isFinishing() || mBaiduMap==null){return;};
		final List<OverlayOptions> overlayOptions = new ArrayList<OverlayOptions>();
		// One marker per stored coordinate, all with the same icon.
		for (int i = 0; i < listLatLng.size(); i++) {
			overlayOptions.add(new MarkerOptions()
					.position(listLatLng.get(i)).icon(
							BitmapDescriptorFactory
									.fromResource(R.drawable.icon_mark_p)));
		}

		// Marker clicks are consumed by returning true; polyline clicks are not.
		OverlayManager manager = new OverlayManager(mBaiduMap) {

			@Override
			public boolean onMarkerClick(Marker arg0) {

				return true;
			}

			@Override
			public List<OverlayOptions> getOverlayOptions() {
				return overlayOptions;
			}

			@Override
			public boolean onPolylineClick(Polyline arg0) {

				return false;
			}

		};
		// After adding the markers, zoomToSpan fits the view so all of them are visible.
		manager.addToMap();
		manager.zoomToSpan();
	}

	/**
	 * Called from onCreate: it shows the submit view and sets a default title that onCreate then
	 * replaces for the chosen mode.
	 */
	private void buildTitlbar() {

		TextView tvTitle = (TextView) findViewById(R.id.tv_title);
		tvTitle.setText("新建工程");
		View sumbit=findViewById(R.id.tv_submit);
		sumbit.setVisibility(View.VISIBLE);
	}



	// 地址搜索
	private void searchAddr() {

		// Geocodes the current ce_place text with an empty city; the answer arrives asynchronously
		// in onGetGeoCodeResult.
		mSearch.geocode(new GeoCodeOption().city("").address(
				ce_place.getText().toString()));
	}

	// 地址搜索实现
	@Override
	public void onGetGeoCodeResult(GeoCodeResult result) {
		// A null or failed result only shows a toast and leaves the map and coordinates unchanged.
		if (result == null
				|| result.error != SearchResult.ERRORNO.NO_ERROR) {
			showToastMsgShort("抱歉，未能找到结果");
			return;
		}
		// Clearing removes every overlay, including the address-list markers, leaving only this
		// one point.
		mBaiduMap.clear();
		mBaiduMap.addOverlay(new MarkerOptions().position(result.getLocation())
				.icon(BitmapDescriptorFactory
						.fromResource(R.drawable.icon_mark_p)));
		// These coordinates feed the latitude and longitude fields of the edit request.
		mlatitude = result.getLocation().latitude;
		mlongitude = result.getLocation().longitude;
		mBaiduMap.setMapStatus(MapStatusUpdateFactory.newLatLng(result
				.getLocation()));


	}

	@Override
	public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {

		// Handled the same way as a forward geocode: on success one marker replaces all overlays
		// and becomes the single point.
		if (result == null
				|| result.error != SearchResult.ERRORNO.NO_ERROR) {

			showToastMsgShort("抱歉，未能找到结果");
			return;
		}
		mBaiduMap.clear();
		mBaiduMap.addOverlay(new MarkerOptions().position(result.getLocation())
				.icon(BitmapDescriptorFactory
						.fromResource(R.drawable.icon_mark_p)));
		mlatitude = result.getLocation().latitude;
		mlongitude = result.getLocation().longitude;
		mBaiduMap.setMapStatus(MapStatusUpdateFactory.newLatLng(result
				.getLocation()));


	}

	// 初始化UI
	private void initView() {
		// The adapter wraps list directly, so every later change to list must be followed by
		// notifyDataSetChanged.
		listLatLng = new ArrayList<LatLng>();
		lv_listview = (NonScrollListView) findViewById(R.id.lv_listview);
		list = new ArrayList<String>();
		adapter = new ArrayAdapter<String>(this,
				R.layout.list_text_item_addprojectadrr, list);
		lv_listview.setAdapter(adapter);
		mContent = (TextView) findViewById(R.id.ce_range);
		mName = (EditText) findViewById(R.id.ce_project_name);
		mprojectmoney = (EditText) findViewById(R.id.ce_project_money);
		lin_contractor_layout = (LinearLayout) findViewById(R.id.lin_layout_company);
		// The contractor row is hidden by default; validate also requires a contractor only for
		// this role.
		if (CodeContants.RODEID_COMPANY.equals(roleId)) {
			lin_contractor_layout.setVisibility(View.VISIBLE);
		}
		ce_place = (TextView) findViewById(R.id.ce_place);
		ce_contractor = (TextView) findViewById(R.id.ce_project_contractor);
		ce_projectDistance = (ClearEditText) findViewById(R.id.ce_project_projectDistance);
		UIComponerUtils.setPoint(ce_projectDistance, 2);
		tv_submit = (TextView) findViewById(R.id.tv_submit);
		// The search button geocodes whatever text ce_place currently shows.
		tv_search_submit = (TextView) findViewById(R.id.tv_search_submit);
		
		tv_search_submit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				searchAddr();
			}
		});
		
	}

	/**
	 * Checks run in order: non-blank name, at least one address, a contractor for the company
	 * role, then the range, which must be above 0 when filled in. Only the first failure is
	 * toasted. For example "0.5" passes, "0" fails, and an empty range passes because submit then
	 * sends 3. The method returns true only when every check passes.
	 */
	private boolean validate() {
		if (mName.getText().toString().replace(" ", "") == null
				|| "".equals(mName.getText().toString().replace(" ", ""))) {
			showToastMsgShort("请填写项目名称");
		} else if (list.size() <= 0) {
			showToastMsgShort("地址不能为空");
		} else if (User.getInstance().getRoleId().equals(CodeContants.RODEID_COMPANY)
				&& (ce_contractor.getText().toString().trim() == null
						|| "".equals(ce_contractor.getText().toString().trim()))) {
			showToastMsgShort("请选择项目经理");
		} else if (ce_projectDistance.getText().toString().replace(" ", "") != null
				&& !ce_projectDistance.getText().toString().replace(" ", "")
						.equals("")
				&& (Double.parseDouble(ce_projectDistance.getText().toString()
						.replace(" ", "")) <= 0)) {
			// 签到范围为空时提交默认值
			showToastMsgShort("签到范围必须大于0公里");
		} else {
			return true;
		}
		return false;
	}

	// 提交信息
	private void subData() {
		// Sends the new project: onPreExecute runs on the UI thread, doInBackground builds and
		// posts the form, and onPostExecute handles the reply.
		new AsyncTask<Void, Void, String>() {

			private MyLoadingDialog mDialog;

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				// Submit stays unclickable until onPostExecute re-enables it, which blocks a
				// second post while one is running.
				tv_submit.setClickable(false);
				mDialog = new MyLoadingDialog(ProjectNewListActivity2.this);
				mDialog.setTitle("请稍等");
				mDialog.setMessage("正在刷新数据");
			}

			@Override
			protected String doInBackground(Void... params) {
				try {
					Map<String, String> map = new HashMap<String, String>();
					map.put("subContractorId", msubContractorId);// 分包商Id
					map.put("projectCode", "6t6547ji");// 项目代码
					map.put("projectName", mName.getText().toString()
							.replace(" ", ""));// 项目名称
					String pay_temp = mprojectmoney.getText().toString()
							.replace(" ", "");
					// An empty amount is sent as 0. A non-numeric amount makes parseDouble throw,
					// and the task then returns null.
					if (pay_temp == null || pay_temp.equals("")) {
						mpay = 0;
					} else {
						mpay = Double.parseDouble(mprojectmoney.getText()
								.toString().replace(" ", ""));// 工程价格
					}
					String mProjectDistance;
					if (ce_projectDistance.getText().toString()
							.replace(" ", "") == null
							|| ce_projectDistance.getText().toString()
									.replace(" ", "").equals("")) {
						// An empty range is sent as "3".
						mProjectDistance = "3";
					} else {
						mProjectDistance = ce_projectDistance.getText()
								.toString().trim();
					}
					map.put("projectDistance", mProjectDistance);// 签到范围
					// The ".##" pattern keeps at most two decimals and forces no integer digit:
					// 1234.567 gives "1234.57" and 12.0 gives "12".
					map.put("projectPay", new DecimalFormat(".##")
							.format(mpay));

					// A blank scope falls back to a fixed default scope text.
					map.put("projectScope", TextUtils.isEmpty(mContent.getText()
							.toString().trim()) ? "综合组" : mContent
							.getText().toString().trim());// 项目范围
					// Pairs each address with its coordinates by index, for example
					// [{"latitude":"…","longitude":"…","address":"…"}], sent as one JSON string.
					List<Map<String,String>> Listll=new ArrayList<Map<String,String>>();
					for(int i=0;i<list.size();i++){
						Map<String,String> mapll=new HashMap<String, String>();
						mapll.put("latitude", listLatLng.get(i).latitude+"");
						mapll.put("longitude", listLatLng.get(i).longitude+"");
						mapll.put("address", list.get(i));
						Listll.add(mapll);
					}
					map.put("coordinates", new Gson().toJson(Listll));
					// Returns the response body; any caught exception leads to null, which
					// onPostExecute reports as a network error.
					return WebUtil.doPost(
							"subproject/addProjectNewV1_2", map);
				} catch (NumberFormatException e) {
					e.printStackTrace();
				} catch (ClientProtocolException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}

				return null;
			}

			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				tv_submit.setClickable(true);
				if (result == null) {
					showToastMsgShort("网络异常，请检查网络");
				} else {
					try {
						JSONObject jsonObj = new JSONObject(result);
						int respCode = getRespCode(jsonObj);
						// Code 1 means success and closes the screen; otherwise the server's
						// entry.respMsg is shown.
						if (respCode == 1) {

							showToastMsgShort("添加成功");
							finish();
						} else {

							showToastMsgShort(jsonObj.getJSONObject("entry")
									.getString("respMsg"));
						}
					} catch (JSONException e) {
						// A reply that is not valid JSON is only printed; submit has already been
						// re-enabled.
						e.printStackTrace();
					}

				}
			}
		}.execute();

	}

	/**
	 * 修改工程子项提交信息
	 */
	private void editProjectSubData() {
		// Like subData, but it posts to the edit endpoint with projectId, the ce_place text and
		// the single-point coordinates; it sends no contractor id or project name.
		new AsyncTask<Void, Void, String>() {

			private MyLoadingDialog mDialog;

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				tv_submit.setClickable(false);
				mDialog = new MyLoadingDialog(ProjectNewListActivity2.this);
				mDialog.setTitle("请稍等");
				mDialog.setMessage("正在刷新数据");
			}

			@Override
			protected String doInBackground(Void... params) {
				try {
					Map<String, String> map = new HashMap<String, String>();
					map.put("projectId", mprojectId);
					// Whatever ce_place shows is sent, with spaces removed.
					map.put("projectAddress", ce_place.getText().toString()
							.replace(" ", ""));
					map.put("latitude", mlatitude + "");
					map.put("longitude", mlongitude + "");
					String pay_temp = mprojectmoney.getText().toString()
							.replace(" ", "");
					if (pay_temp == null || pay_temp.equals("")) {
						mpay = 0;
					} else {
						mpay = Double.parseDouble(mprojectmoney.getText()
								.toString().replace(" ", ""));// 工程价格
					}
					map.put("projectPay", new DecimalFormat(".##")
							.format(mpay));
					map.put("projectScope", TextUtils.isEmpty(mContent.getText()
							.toString().trim()) ? "综合组" : mContent
							.getText().toString().trim());// 项目范围

					String mProjectDistance;
					if (ce_projectDistance.getText().toString()
							.replace(" ", "") == null
							|| ce_projectDistance.getText().toString()
									.replace(" ", "").equals("")) {
						// An empty range defaults to "3" here as well.
						mProjectDistance = "3";
					} else {
						mProjectDistance = ce_projectDistance.getText()
								.toString().trim();
					}
					map.put("projectDistance", mProjectDistance);// 签到范围
					
					// The full address list is sent again so that edits, additions and deletions
					// all reach the server.
					List<Map<String,String>> Listll=new ArrayList<Map<String,String>>();
					for(int i=0;i<list.size();i++){
						Map<String,String> mapll=new HashMap<String, String>();
						mapll.put("latitude", listLatLng.get(i).latitude+"");
						mapll.put("longitude", listLatLng.get(i).longitude+"");
						mapll.put("address", list.get(i));
						Listll.add(mapll);
					}
					map.put("coordinates", new Gson().toJson(Listll));
					
					return WebUtil.doPost(
							"subproject/editProjectNewV1_2", map);
				} catch (NumberFormatException e) {
					e.printStackTrace();
				} catch (ClientProtocolException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}

				return null;
			}

			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				tv_submit.setClickable(true);
				if (result == null) {
					showToastMsgShort("网络异常，请检查网络");
				} else {
					try {
						JSONObject jsonObj = new JSONObject(result);
						int respCode = getRespCode(jsonObj);
						if (respCode == 1) {

							showToastMsgShort("修改成功");
							finish();
						} else {

							showToastMsgShort(jsonObj.getJSONObject("entry")
									.getString("respMsg"));
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}

				}
			}
		}.execute();

	}

	/**
	 * 编辑工程时需要加载的数据
	 */
	private void editProjectGetData() {
		// Fetches the stored project for edit mode and fills the fields and both address lists
		// from it.
		new AsyncTask<Void, Void, String>() {

			private MyLoadingDialog mDialog;

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				tv_submit.setClickable(false);
				mDialog = new MyLoadingDialog(ProjectNewListActivity2.this);
				mDialog.setTitle("请稍等");
				mDialog.setMessage("正在刷新数据");
			}

			@Override
			protected String doInBackground(Void... params) {
				try {
					Map<String, String> map = new HashMap<String, String>();
					map.put("projectId", mprojectId);
					return WebUtil.doGet(
							"subproject/editProjectNewV1_1", map);

				} catch (ClientProtocolException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				} catch (NetworkErrorException e) {
					e.printStackTrace();
				}
				return null;
			}

			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				tv_submit.setClickable(true);
				if (result == null) {
					showToastMsgShort("网络异常，请检查网络");
				} else {
					try {
						JSONObject jsonObj = new JSONObject(result);
						int respCode = getRespCode(jsonObj);
						// entry is read before the code is checked, so a reply without it throws
						// JSONException, which is caught and only printed.
						JSONObject entry = jsonObj.getJSONObject("entry");
						if (respCode == 1) {
							JSONObject projectInfo = entry
									.getJSONObject("projectInfo");
							// 项目名称
							mName.setText(JsonUtils.getJsonValue(projectInfo,
									"projectName", null));
							// 费用
							if (!projectInfo.isNull("projectPay")) {
								mprojectmoney.setText(projectInfo.getString("projectPay"));
							} else {
								mprojectmoney.setText("0");
							}
							// 项目范围
							mContent.setText(JsonUtils.getJsonValue(projectInfo,
									"projectScope", null));

							// A missing or null latitude or longitude becomes 0.
							if (!projectInfo.isNull("latitude")) {
								mlatitude = projectInfo.getDouble("latitude");
							} else {
								mlatitude = 0;
							}
							if (!projectInfo.isNull("longitude")) {
								mlongitude = projectInfo.getDouble("longitude");
							} else {
								mlongitude = 0;
							}
							if (!projectInfo.isNull("coordinates")) {
								// "coordinates" arrives as a JSON string and is parsed a second
								// time into an array.
								JSONArray jsonArrayLL = new JSONArray(projectInfo.getString("coordinates"));
								int len=jsonArrayLL.length();
								for(int i=0;i<len;i++){
									JSONObject jsonObjLL=jsonArrayLL.getJSONObject(i);
									list.add(jsonObjLL.getString("address"));
									// A missing latitude or longitude defaults to "0", giving a
									// point at 0,0; each address is appended to both lists
									// together.
									listLatLng.add(new LatLng(Double.parseDouble(JsonUtils
											.getJsonValue(jsonObjLL, "latitude",
													"0")),Double.parseDouble(JsonUtils
													.getJsonValue(jsonObjLL, "longitude",
															"0"))));
								}
							}
							adapter.notifyDataSetChanged();
							// Shows the loaded count, for example "3个", or nothing when there are
							// none.
							ce_place.setText(list.size() == 0 ? "" : list.size()+ "个");
							if (!projectInfo.isNull("projectDistance")) {
								ce_projectDistance.setText(projectInfo
										.getString("projectDistance"));
							} else {
								ce_projectDistance.setText("");
							}
							// 加载地图坐标
							if(list.size()>0){
								// Markers are drawn by the handler case 17 after 5000 ms rather
								// than at once.
								handler.sendEmptyMessageDelayed(17, 5000);
							}

						} else {
							showToastMsgShort(entry.getString("respMsg"));
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}

				}
			}
		}.execute();
	}

	/**
	 * 定位SDK监听函数
	 */
	public class MyLocationListenner implements BDLocationListener {

		/**
		 * Each fix updates the location dot with a fixed direction of 100 and refreshes city; only
		 * the first fix, when isFirstLoc is set, seeds the coordinates and animates the map there.
		 */
		@Override
		public void onReceiveLocation(BDLocation location) {
			// onDestroy sets mMapView to null, so fixes arriving afterwards are ignored here.
			if (location == null || mMapView == null)
				return;
			MyLocationData locData = new MyLocationData.Builder()
					.accuracy(location.getRadius())
					// 此处设置开发者获取到的方向信息，顺时针0-360
					.direction(100).latitude(location.getLatitude())
					.longitude(location.getLongitude()).build();
			mBaiduMap.setMyLocationData(locData);
			// city is passed to SearchAdrr and stays null until the first fix arrives.
			city = location.getCity();
			if (isFirstLoc) {
				isFirstLoc = false;
				mlatitude = location.getLatitude();
				mlongitude = location.getLongitude();
				LatLng ll = new LatLng(location.getLatitude(),
						location.getLongitude());

				MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
				mBaiduMap.animateMapStatus(u);

			}
		}

		/**
		 * Left empty; POI callbacks change nothing.
		 */
		public void onReceivePoi(BDLocation poiLocation) {
		}
	}

	@Override
	protected void onPause() {
		// Forwards the activity lifecycle to the MapView, as the map SDK requires.
		mMapView.onPause();
		super.onPause();
	}

	@Override
	protected void onResume() {
		mMapView.onResume();
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// Location updates and the geocoder are stopped before the map is destroyed, so no
		// callback touches a destroyed map.
		mLocClient.stop();
		mBaiduMap.setMyLocationEnabled(false);
		mSearch.destroy();
		// 在activity执行onDestroy时执行mMapView.onDestroy()，实现地图生命周期管理
		mMapView.onDestroy();
		mMapView = null;
		super.onDestroy();
	}

	// 摁键操作
	public void myclick(View v) {
		// Dispatches clicks by view id.
		switch (v.getId()) {
		// 保存修改
		case R.id.tv_submit:
			// In add mode the name is checked here first, then validate runs the full checks.
			if (flag == 1) {
				String projName = mName.getText().toString().replace(" ", "");
				if (projName != null && !"".equals(projName)) {
					if (validate()) {
						subData();
					}
				}else{
					showToastMsgShort("请填写项目名称");
				}
			} else if (flag == 0) {
				if (validate()) {
					editProjectSubData();
				}
			} else {
				showToastMsgShort("未知请求");
			}

			break;
		// 返回
		case R.id.btn_return:
			finish();
			break;
		case R.id.ce_range:
			Intent intentRange = new Intent(this, ProjectScopeActivity.class);
			startActivityForResult(intentRange, 2);

			break;
		case R.id.ib_addproject:
			// At most three addresses: with three already stored, the toast shows instead.
			if (list.size() < 3) {
				Intent intentput = new Intent(this, SearchAdrr.class);
				intentput.putExtra("city", city);
				intentput.putExtra("PROJECT_TYPE_ADDOREDIT_KEY", CodeContants.INTENT_PROJECT_ADRR_ADD);
				startActivityForResult(intentput, 1);
			} else {
				showToastMsgShort("添加工程地点不能超过三个");
			}
			break;
		case R.id.ce_project_contractor:
			// The contractor list is queried first; the picker opens only if the list is not
			// empty.
			queryctraloadData();
			break;
		default:
			break;
		}
	}

	/**
	 * 查询分包商项目经理
	 */
	private void queryctraloadData() {
		// On a null reply, an empty list or an error code, this shows a toast and closes the whole
		// screen.
		new AsyncTask<Void, Void, String>() {
			private MyLoadingDialog mDialog;

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				mDialog = new MyLoadingDialog(ProjectNewListActivity2.this);
				mDialog.setTitle("请稍等");
				mDialog.setMessage("正在刷新数据");
				mDialog.show();
			}

			@Override
			protected String doInBackground(Void... params) {
				String s = null;
				try {
					// Any exception is caught and gives null, handled as a network error.
					s = WebUtil.doGet("worker/subcontractorListV1", null);
				} catch (Exception e) {
					e.printStackTrace();
				}
				return s;
			}

			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				mDialog.dismiss();
				if (result == null) {
					showToastMsgShort("网络异常，请检查网络，查不到项目经理");
					finish();
				} else {
					try {
						JSONObject jsonObj = new JSONObject(result);
						int respCode = getRespCode(jsonObj);
						JSONObject entry = jsonObj.getJSONObject("entry");
						if (respCode == 1) {
							JSONArray jsonArray = entry.getJSONArray("list");
							int len = jsonArray.length();
							if (len > 0) {
								Intent intentput = new Intent(
										ProjectNewListActivity2.this,
										CtractorListActivity.class);
								// The picker shares request code 1 with the address search; its
								// result code 3 tells them apart.
								startActivityForResult(intentput, 1);
							} else {
								showToastMsgShort("没有项目经理");
								finish();
							}
						} else {
							showToastMsgShort(entry.getString("respMsg")
									+ ",查不到项目经理");
							finish();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		}.execute();

	}
	/**
	 * Last city reported by a location fix.
	 */
	private String city;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request 1 with result 2 geocodes a searched address, 3 sets the contractor, 4 appends an
		// address and 5 replaces one; request 2 with result 3 sets the scope. Any other pair,
		// including a cancel, is ignored.
		if (resultCode == 2 && requestCode == 1) {
			String adrr = data.getStringExtra("searchrel");
			String mcity=data.getStringExtra("city");
			ce_place.setText(adrr);
			mSearch.geocode(new GeoCodeOption().city(
					mcity).address(adrr));
		} else if (resultCode == 3 && requestCode == 1) {

			String id = data.getStringExtra("id");
			String name = data.getStringExtra("name");
			ce_contractor.setText(name);
			// The chosen id replaces the id taken from the user at startup and is sent as
			// subContractorId.
			msubContractorId = id;
		} else if (resultCode == 4 && requestCode == 1) {
			// Appends to both lists together, then redraws every marker and updates the count
			// label.
			list.add(data.getStringExtra("adrr"));
			listLatLng.add(new LatLng(data.getDoubleExtra("latitude", 0), data
					.getDoubleExtra("longitude", 0)));
			mBaiduMap.clear();
			initBaiduMapMarkers();
			adapter.notifyDataSetChanged();
			ce_place.setText(list.size() + "个");
		} else if (resultCode == 5 && requestCode == 1) {
			// The row position comes back in the result intent, with -1 if it is missing.
			int position = data.getIntExtra("position", -1);
			list.set(position, data.getStringExtra("adrr"));
			listLatLng.set(position, new LatLng(data
					.getDoubleExtra("latitude", 0), data.getDoubleExtra(
					"longitude", 0)));
			mBaiduMap.clear();
			initBaiduMapMarkers();
			adapter.notifyDataSetChanged();
		} else if (resultCode == 3 && requestCode == 2) {
			// The scope returned by ProjectScopeActivity replaces the current scope text.
			mContent.setText(data.getStringExtra("projectScope"));
		}

	}

	/**
	 * Opens the scope screen without waiting for a result, so nothing comes back to mContent.
	 */
	public void tvclick(View v) {
		openActivity(ProjectScopeActivity.class);

	}

	/**
	 * 隐藏软键盘
	 * 
	 * @param view
	 */
	public void showSoftInput(View view) {
		// Hides, rather than shows, the soft keyboard for the window holding the given view.
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

	/**
	 * 地图上添加定位点
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// Only what == 17, posted by editProjectGetData, draws the loaded markers; it runs on
			// the main looper because the handler is created while the activity is built.
			switch (msg.what) {
			case 17:
				initBaiduMapMarkers();
				break;
			default:
				break;
			}
		}
	};
}
