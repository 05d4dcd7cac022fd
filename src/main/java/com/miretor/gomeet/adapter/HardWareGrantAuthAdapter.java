/*
 * Shows hardware pads in a list, each row with a code, a name, an image and a cancel button whose
 * click asks the server to delete that pad. getView binds rows through a recycled ViewHolder that
 * carries one MyOnClickListener per row view, and every bind points that listener at the current
 * position. A click calls deletePad. It captures the item on the UI thread and posts its pad id in
 * the background. Back on the main thread, it removes the item from the shared list and refreshes
 * only when the server answers respCode "1".
 */
package com.miretor.gomeet.adapter;

import android.content.Context;
import android.os.AsyncTask;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.miretor.gomeet.domain.HardWareGrantAuthData;
import com.miretor.gomeet.utils.WebUtil;
import com.miretor.gomeet.view.MyLoadingDialog;
import com.alladex.gomeet.R;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;
import org.json.JSONObject;

public class HardWareGrantAuthAdapter extends BaseAdapter {

	private Context context;
	private List<HardWareGrantAuthData> list;
	public HardWareGrantAuthAdapter(Context context,
			List<HardWareGrantAuthData> list) {
		super();
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		// A null list is shown as an empty list rather than failing.
		return list==null?0:list.size();
	}

	@Override
	public HardWareGrantAuthData getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HardWareGrantAuthData pad = getItem(position);

		ViewHolder holder = null;
		// Only a fresh view is inflated and given a listener; recycled views keep theirs, so the
		// listener is rebound to the new position below.
		if (convertView == null) {
			convertView = View.inflate(context,
					R.layout.list_hardware_item, null);
			holder = new ViewHolder();
			holder.tv_cancleGrant = (TextView) convertView
					.findViewById(R.id.tvbtn_hardware_canclegrant);
			holder.tv_padCode = (TextView) convertView
					.findViewById(R.id.tv_hardware_padcode);
			holder.tv_padName = (TextView) convertView
					.findViewById(R.id.tv_hardware_padname);
			holder.iv_padImage = (ImageView) convertView.findViewById(R.id.image_hardware_pad);
			holder.mOnClickListener = new MyOnClickListener(); 
			holder.tv_cancleGrant.setOnClickListener(holder.mOnClickListener);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Done on every bind, because a recycled row's listener still holds the position it was
		// last shown at; without this the button would delete the wrong pad.
		holder.updatePosition(position);
		holder.tv_padCode.setText("串码号："+pad.getPadCode());
		holder.tv_padName.setText(pad.getPadName());
		String image = pad.getImageURL();
		// A null or empty URL falls back to the bundled pad image, which also stops a recycled row
		// from keeping the previous row's picture.
		if (image !=null &&!"".equals(image)) {
			Glide.with(context).load(image).into(holder.iv_padImage);
		}else {
			holder.iv_padImage.setImageResource(R.drawable.padimage);
		}
		return convertView;
	}

	//删除硬件数据
	public void deletePad(final int dPosition) {
		final HardWareGrantAuthData item = list.get(dPosition);
		new AsyncTask<Void, Void, String>() {
			private MyLoadingDialog mDialog;

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
			}

			@Override
			protected String doInBackground(Void... params) {
				String result = null;
				Map<String, String> map = new HashMap<String, String>();
				// The pad id comes from the item taken on the UI thread when the delete was asked
				// for.
				map.put("padId", item.getPadId());
				try {
					// Both network exceptions are only printed and leave result null, which
					// onPostExecute reports as a network error.
					result = WebUtil.doPost("padCode/deletePadByPadId", map);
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
				System.out.println("删除PAD列表" + result);
				if (result == null) {
					Toast.makeText(context, "网络异常，请检查网络",
							Toast.LENGTH_SHORT).show();
				} else {
					try {
						// A reply missing respCode, entry or entry.respMsg throws JSONException,
						// which is printed with no message shown to the user.
						JSONObject jsonObj = new JSONObject(result);
						String respCode = jsonObj.getString("respCode");
						JSONObject entry = jsonObj.getJSONObject("entry");
						String respMsg = entry.getString("respMsg");
						// Only "1" removes the row; "-1" and every other code just show the
						// server's message.
						if ("1".equals(respCode)) {
							Toast.makeText(context, respMsg, Toast.LENGTH_SHORT)
							.show();
							// The row is removed by item, so changes to the list between the
							// click and the response do not affect which item is removed.
							list.remove(item);
							notifyDataSetChanged();
						}else if("-1".equals(respCode)){
							Toast.makeText(context, respMsg, Toast.LENGTH_SHORT)
							.show();
						}else {
							Toast.makeText(context, respMsg, Toast.LENGTH_SHORT)
							.show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}

				}
			}
		}.execute();
	}
	
	/**
	 * Cached child views of one row, stored as the row view's tag so findViewById runs only when
	 * the row is first inflated.
	 */
	static class ViewHolder {
		public TextView tv_cancleGrant;
		public TextView tv_padCode;
		public TextView tv_padName;
		public ImageView iv_padImage;
		public MyOnClickListener mOnClickListener;

		public void updatePosition(int position) {
			mOnClickListener.updatePosition(position);
		}
	}
	
	/**
	 * Inner rather than static so onClick can reach the adapter's deletePad; mPosition is whatever
	 * the last bind set.
	 */
	class MyOnClickListener implements View.OnClickListener {
		private int mPosition;

		public void updatePosition(int position) {
			mPosition = position;
		}

		@Override
		public void onClick(View v) {
			deletePad(mPosition);
		}
	}
}
