/*
 * Binds per-subcontractor withdrawal detail rows to a list and lets a reviewer reject one pending
 * application. getView fills each row from a BalanceDetail. The status label and whether the
 * action button shows depend on the row's own state code and on the page-wide state set through
 * setState. Tapping the reject button on a row in state 01 calls regect. regect posts that row's
 * launchId and subcontractorId on a background thread, and when the server answers with respCode 1
 * it asks the registered RefreshListener to reload. setRefreshListener must therefore be called
 * before a reject can finish with that code.
 */
package com.miretor.gomeet.adapter;

import android.content.Context;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.miretor.gomeet.domain.BalanceDetail;
import com.miretor.gomeet.utils.WebUtil;
import com.miretor.gomeet.view.MyLoadingDialog;
import com.alladex.gomeet.R;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 申请提款-明细Adapter
 * 
 */
public class BalanceDetailAdapter extends BaseAdapter {
	private Context context;
	private List<BalanceDetail> list;
	private RefreshListener mRefreshListenerl;
	/**
	 * Page-level state code: "01" or "02" hides the action button on every row except position 0.
	 * It starts empty, so no row is hidden until setState is called.
	 */
	private String state = "";

	public BalanceDetailAdapter() {
		super();
	}

	public BalanceDetailAdapter(Context context) {
		this.context = context;
	}

	public BalanceDetailAdapter(Context context, List<BalanceDetail> list) {
		this.context = context;
		this.list = list;
	}

	/**
	 * Replaces the list reference and redraws; passing null empties the list, since getCount then
	 * returns 0.
	 */
	public void setData(List<BalanceDetail> list) {
		this.list = list;
		notifyDataSetChanged();
	}
	public void setState(String state){
		this.state = state;
	}
	
	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// A row is inflated only when there is nothing to recycle; its looked-up children are
		// stored as the tag so later binds read them back without findViewById.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.list_balance_open_detail_item, parent, false);
			viewHolder = new ViewHolder();

			viewHolder.tvSubcontractor = (TextView) convertView
					.findViewById(R.id.balance_detail_item_subcontractor);
			viewHolder.tvWages = (TextView) convertView
					.findViewById(R.id.balance_detail_item_wages);
			viewHolder.tvHaspay = (TextView) convertView
					.findViewById(R.id.balance_detail_item_haspay);
			viewHolder.tvApplyAmt = (TextView) convertView
					.findViewById(R.id.balance_detail_item_applyAmt);
			viewHolder.tvState = (TextView) convertView
					.findViewById(R.id.balance_detail_item_state);
			viewHolder.tvAction = (TextView) convertView
					.findViewById(R.id.balance_detail_item_btn_state);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		BalanceDetail data = list.get(position);
		
		// Captured as finals so the click listener posts this bind's ids even after the holder is
		// reused for another position.
		final String launchId = data.getLaunchId();
		final String subcontractorId = data.getSubcontractorId();
		
		viewHolder.tvSubcontractor.setText(data.getSubcontractorName());
		viewHolder.tvWages.setText(new DecimalFormat("0").format(data.getWages()));
		viewHolder.tvHaspay.setText(new DecimalFormat("0").format(data.getHaspay()));
		
		// Cleared first because a recycled row may still show an older amount; only states 01 and
		// 02, and row 0, write it back.
		viewHolder.tvApplyAmt.setText("");
		// State codes: 00 waiting to submit, 01 awaiting approval, 03 rejected, 02 paid. mState
		// must not be null, because equals is called on it.
		String mState = data.getState();
		if(mState.equals("00")){
			viewHolder.tvState.setText("待提交");
		}else if(mState.equals("01")){
			viewHolder.tvState.setText("待审批");
			viewHolder.tvApplyAmt.setText(new DecimalFormat("0").format(data.getApplyAmt()));
		}else if(mState.equals("03")){
			viewHolder.tvState.setText("已驳回");
		}else if(mState.equals("02")){
			viewHolder.tvState.setText("已支付");
			viewHolder.tvApplyAmt.setText(new DecimalFormat("0").format(data.getApplyAmt()));
		}
		viewHolder.tvAction.setVisibility(View.VISIBLE);
		// Row 0 always shows the visible 详细 action and its applied amount, whatever its own state
		// or the page state.
		if(position == 0){
			viewHolder.tvAction.setText("详细");
			viewHolder.tvApplyAmt.setText(new DecimalFormat("0").format(data.getApplyAmt()));
		}else{
			// When the page state is 01 or 02, the action is hidden on every row after the first,
			// so no reject can be started from this list.
			if("01".equals(state) || "02".equals(state)){//审核
				viewHolder.tvAction.setVisibility(View.GONE);
			}else{
				if(mState.equals("00")){
					viewHolder.tvAction.setText("待提交");
					viewHolder.tvAction.setVisibility(View.GONE);
				}else if(mState.equals("01")){
					viewHolder.tvAction.setText("驳回");
					viewHolder.tvAction.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							//提交后台数据,驳回本次申请
							regect(launchId,subcontractorId);
						}
					});
				}else if(mState.equals("03")){
					viewHolder.tvAction.setText("已驳回");
					viewHolder.tvAction.setVisibility(View.GONE);
				}
			}
			
		}
		return convertView;
	}
	
	/**
	 * 驳回本次申请
	 */
	protected void regect(final String launchId,final String subcontractorId) {
		// doInBackground runs the POST off the main thread, while onPreExecute and onPostExecute
		// run on the UI thread, where the dialog and toasts are touched.
		new AsyncTask<Void, Void, String>(){
			private MyLoadingDialog mDialog;

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				mDialog = new MyLoadingDialog(context);
				mDialog.setTitle("请稍等");
				mDialog.setMessage("正在提交数据");
				mDialog.show();
			}
			@Override
			protected String doInBackground(Void... params) {
				// Stays null if the post throws; onPostExecute reports that as a server failure.
				String s = null;
				try {
					Map<String, String> map = new HashMap<String, String>();
					map.put("launchId", launchId);
					map.put("subcontractorId", subcontractorId);
					s = WebUtil.doPost("apply/detail/refuse",map);
				} catch (Exception e) {
					e.printStackTrace();
				}
				return s;
			}

			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				mDialog.dismiss();
				// A null or empty response counts as a failed request. Otherwise the reply must
				// carry an int respCode and an entry object with respMsg. The message is shown for
				// any code, but only respCode 1 triggers a reload.
				if (result != null && !"".equals(result)) {
					try {
						JSONObject jsonObj = new JSONObject(result);
						int respCode = jsonObj.getInt("respCode");
						JSONObject jsonObj2 = jsonObj.getJSONObject("entry");
						String respMsg = jsonObj2.getString("respMsg");
						Toast.makeText(context, respMsg, Toast.LENGTH_SHORT).show();
						if (respCode == 1) {
							mRefreshListenerl.refresh();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					Toast.makeText(context, "访问服务器失败", Toast.LENGTH_SHORT).show();
				}
			}
			
		}.execute();
	}
	public void setRefreshListener(RefreshListener listener) {
		mRefreshListenerl = listener;
	}
	/**
	 * 刷新接口，重新装载状态
	 */
	public interface RefreshListener {
		public void refresh();
	}

	/**
	 * Holds the row's child views; it is stored as the row's tag so recycled rows skip the
	 * lookups.
	 */
	public class ViewHolder {
		TextView tvSubcontractor;
		TextView tvWages;
		TextView tvHaspay;
		TextView tvApplyAmt;
		TextView tvState;
		TextView tvAction;
	}
}
