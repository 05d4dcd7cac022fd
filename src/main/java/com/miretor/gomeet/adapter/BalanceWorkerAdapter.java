/*
 * Lists the workers of one withdrawal application with their wages, the amount already paid and an
 * editable applied amount. Each row's EditText writes parsed input straight back into the
 * BalanceWorker at its position. getData therefore returns the list with the user's edits for the
 * caller to submit. setState with 01 or 02 makes the amount read-only.
 */
package com.miretor.gomeet.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.TextView;

import com.miretor.gomeet.domain.BalanceWorker;
import com.alladex.gomeet.R;

import java.text.DecimalFormat;
import java.util.List;

/**
 * 申请提款-工人Adapter
 * 
 */
public class BalanceWorkerAdapter extends BaseAdapter {
	private Context context;
	private List<BalanceWorker> list;
	private String state = "";

	public BalanceWorkerAdapter() {
		super();
	}

	public BalanceWorkerAdapter(Context context) {
		this.context = context;
	}

	public BalanceWorkerAdapter(Context context, List<BalanceWorker> list) {
		this.context = context;
		this.list = list;
	}

	public void setData(List<BalanceWorker> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	/**
	 * Returns the same list instance that the rows edit in place.
	 */
	public List<BalanceWorker> getData() {
		return this.list;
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
		// A fresh row is inflated on every call and convertView is ignored. Each EditText
		// therefore carries exactly one watcher, bound to this position. Reusing rows here would
		// stack watchers that also write to older positions.
		convertView = LayoutInflater.from(context).inflate(
				R.layout.list_balance_open_worker_item, parent, false);
		final ViewHolder viewHolder = new ViewHolder();
		viewHolder.tvName = (TextView) convertView
				.findViewById(R.id.balance_worker_item_name);
		viewHolder.tvWages = (TextView) convertView
				.findViewById(R.id.balance_worker_item_wages);
		viewHolder.tvHaspay = (TextView) convertView
				.findViewById(R.id.balance_worker_item_haspay);
		viewHolder.tvApplyAmt = (EditText) convertView
				.findViewById(R.id.balance_worker_item_applyAmt);
		viewHolder.tvApplyAmt.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Blank input returns early, so clearing the field leaves the last stored amount
				// unchanged.
				String temp = viewHolder.tvApplyAmt.getText().toString().trim();
				if(temp == null || "".equals(temp))//避免为空跳出异常
					return;
				double payAmt;
				try {
					// For example "12.5" stores 12.5, while "." or "-" throws and leaves the
					// stored amount as it was.
					payAmt = Double.parseDouble(viewHolder.tvApplyAmt
							.getText().toString().trim());
				} catch (NumberFormatException e) {
					// 输入未完成（如只输入了"."）时不更新
					return;
				}
				list.get(position).setApplyAmt(payAmt);
			}
		});
		// Page states 01 and 02 make the amount read-only; the watcher stays attached but then
		// fires only for the setText below.
		if("01".equals(state) || "02".equals(state)){
			viewHolder.tvApplyAmt.setEnabled(false);
		}
		
		BalanceWorker data = list.get(position);
		
		viewHolder.tvName.setText(data.getName());
		// DecimalFormat("0") rounds half-even to whole units: 250.5 shows as 250 and 251.5 as 252.
		viewHolder.tvWages.setText(new DecimalFormat("0").format(data.getWages()));
		viewHolder.tvHaspay.setText(new DecimalFormat("0").format(data.getHaspay()));
		// The watcher is added before this setText, so the formatted value is also written back to
		// the list. Because of DecimalFormat("0") a stored 250.6 would become 251, so the stored
		// amount is put back afterwards.
		double applyAmt = data.getApplyAmt();
		viewHolder.tvApplyAmt.setText(new DecimalFormat("0").format(data.getApplyAmt()));
		data.setApplyAmt(applyAmt);
		return convertView;
	}

	public class ViewHolder {
		TextView tvName;
		TextView tvWages;
		TextView tvHaspay;
		EditText tvApplyAmt;
	}
}
