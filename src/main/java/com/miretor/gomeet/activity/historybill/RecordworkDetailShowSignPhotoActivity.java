/*
 * Shows a two-page swipeable view, the worker's signature image on the first page and the work
 * photo on the second, for the workload detail id taken from the intent. onCreate builds the title
 * bar, inflates both pages, reads the id, then starts a background fetch of the detail. When the
 * reply arrives, each stored image path is loaded into its page with Glide, or a portrait
 * placeholder is shown if the path is empty. The image views must exist before loadData's result
 * arrives, which the onCreate order ensures.
 */
package com.miretor.gomeet.activity.historybill;

import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.miretor.gomeet.base.BaseActivity;
import com.miretor.gomeet.utils.JsonUtils;
import com.miretor.gomeet.utils.WebUtil;
import com.miretor.gomeet.view.MyLoadingDialog;
import com.alladex.gomeet.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;
import org.json.JSONObject;

public class RecordworkDetailShowSignPhotoActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.record_work_detail_show_photo);
		buildTitleBar();
		initView();
		initData();
		loadData();
	}

	private void buildTitleBar() {
		TextView title = (TextView) this.findViewById(R.id.center_view);
		title.setText("签字照片");
		View textView = findViewById(R.id.right_view);
		textView.setVisibility(View.INVISIBLE);
	}
	private String mWorkloadDetailId;
	private void initData() {
		mWorkloadDetailId=getIntent().getStringExtra("workloadDetailId");
	}

	private ImageView ivSign,ivPhoto;
	private void initView() {
		
		viewPager =(ViewPager) findViewById(R.id.viewPager);

		LayoutInflater inflater = getLayoutInflater();
		// Pages are inflated once with no parent and reused; the adapter attaches and detaches
		// these same instances.
		View view1 = inflater.inflate(R.layout.viewpager_record_work_sign_photo_item01, null);
		View view2 = inflater.inflate(R.layout.viewpager_record_work_sign_photo_item02, null);
		ivSign=(ImageView) view1.findViewById(R.id.iv_sign);
		ivPhoto=(ImageView) view2.findViewById(R.id.iv_photo);


		pageview =new ArrayList<View>();
		pageview.add(view1);
		pageview.add(view2);
		
		

		// Backed by the fixed two-view list, so the count is always 2.
		PagerAdapter mPagerAdapter = new PagerAdapter()
		{
			@Override
			public int getCount()
			{
				return pageview.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object)
			{
				return view == object;
			}

			// Detaches the same prebuilt view that instantiateItem attached, so swiping back
			// re-adds it without inflating again.
			@Override
			public void destroyItem(View container, int position, Object object)
			{
				((ViewPager) container).removeView(pageview.get(position));
			}

			// Returns the page view itself as the key, which is why isViewFromObject can compare
			// by identity.
			@Override
			public Object instantiateItem(View container, int position)
			{
				((ViewPager) container).addView(pageview.get(position));
				return pageview.get(position);
			}

		};
		viewPager.setAdapter(mPagerAdapter);

	}
	private ViewPager viewPager;
	private ArrayList<View>  pageview ;

	/**
	 * Every click id falls through to return; no view has an action here.
	 */
	public void myclick(View v){
		switch (v.getId()) {
		default:
			return;
		}
	}


	//加载数据
	public void loadData(){
		new AsyncTask<Void, Void, String>() {
			private MyLoadingDialog mDialog;
			@Override
			protected void onPreExecute() {

				super.onPreExecute();
			}
			@Override
			protected String doInBackground(Void... params) {
				Map<String,String> map=new HashMap<String,String>();

				map.put("workloadDetailId", mWorkloadDetailId);

				String result = null;
				try {
					result = WebUtil.doPost("workload/queryWorkloadDeatilByDetailId", map);
				} catch (ClientProtocolException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
				return result;
			}
			@Override
			protected void onPostExecute(String result) {

				super.onPostExecute(result);
				System.out.println("获取签字图片"+result);
				// A screen the user has left, or the old one of a rotation, gets no images: Glide refuses
				// a destroyed activity.
				if (isFinishing() || Build.VERSION.SDK_INT >= 17 && isDestroyed()) {
					return;
				}
				if(result==null){
					Toast.makeText(RecordworkDetailShowSignPhotoActivity.this, "网络异常，请检查网络", Toast.LENGTH_SHORT).show();
				}else{
					try {
						JSONObject jsonObj = new JSONObject(result);
						int respCode=jsonObj.getInt("respCode");
						JSONObject jsonObj1 = jsonObj.getJSONObject("entry");
						String respMsg=jsonObj1.getString("respMsg");
						if(respCode==1){           	
							JSONObject jsonresult=jsonObj1.getJSONObject("result");
							String signature=JsonUtils.getJsonValue(jsonresult, "signature", null);
							String loadPhoto=JsonUtils.getJsonValue(jsonresult, "loadPhoto", null);
							//显示签字图片
							if(signature!=null&&!"".equals(signature)){
								Glide.with(RecordworkDetailShowSignPhotoActivity.this).load("https://pics.example/"+signature).into(ivSign);
							}else{
								ivSign.setImageResource(R.drawable.portrait);
							}
							//显示照片
							if(loadPhoto!=null&&!"".equals(loadPhoto)){
								Glide.with(RecordworkDetailShowSignPhotoActivity.this).load("https://pics.example/"+loadPhoto).into(ivPhoto);
							}else{
								ivPhoto.setImageResource(R.drawable.portrait);
							}
						}else {
							Toast.makeText(RecordworkDetailShowSignPhotoActivity.this, respMsg, Toast.LENGTH_SHORT).show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		}.execute();

	}

}
