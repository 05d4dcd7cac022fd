/*
 * Lists worker records as rows of name, days, unit price and total pay, and updates a total label
 * passed in by the caller whenever a price is confirmed. getView creates a holder with one click
 * listener per new row and resets that listener's position on every bind, so recycled rows act on
 * the record they display. A tap on days starts RecordAttendEditByDayActivity with the worker's
 * project, name and date range. A tap on price opens a dialog that stores the new price,
 * recomputes pay and salary as price times days, re-sums all pays into the label and calls
 * notifyDataSetChanged. Because the list is kept by reference, the caller sees every change.
 */
package com.miretor.gomeet.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.TextView;

import com.miretor.gomeet.activity.recordwork.RecordAttendEditByDayActivity;
import com.miretor.gomeet.dialog.EditDialog;
import com.miretor.gomeet.domain.RecordWorkWorkerData;
import com.alladex.gomeet.R;

import java.text.DecimalFormat;
import java.util.List;

/**
 * 按工时
 * 
 *
 */
public class RecordWorkBillByTimeForWorkerAdapter extends BaseAdapter {

	private Context context;

	/**
	 * Same list object the caller passed in; amounts are strings, and an empty pay or days string
	 * is read as zero.
	 */
	private List<RecordWorkWorkerData> list;
	private String mprojectId, mprojectName;
	private int Index = -1;
	private int type = 0;
	/**
	 * Label outside the list that shows the sum of all pays after a confirmed price edit.
	 */
	private TextView tvTotalMoney;
	private DecimalFormat dlf;

	public RecordWorkBillByTimeForWorkerAdapter(Context context, List<RecordWorkWorkerData> list,
			String projectId, TextView tvTotalMoney,String projectName) {
		this.context = context;
		this.list = list;
		mprojectId = projectId;
		mprojectName = projectName;
		this.tvTotalMoney = tvTotalMoney;
		// Formats with no decimals using half-even rounding, e.g. 2.5 becomes "2" and 3.5 becomes
		// "4".
		dlf=new DecimalFormat("0");
	}
	
	@Override
	public int getCount() {
		// Zero rows when no list was given.
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is simply the position, so it is not tied to a particular record.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		RecordWorkWorkerData item = (RecordWorkWorkerData) getItem(position);

		// Inflation, view lookup and listener wiring happen once per new row; recycled rows take
		// their holder from the tag.
		if (convertView == null) {
			convertView = View.inflate(context,
					R.layout.list_item_recordwork_billbytime, null);
			holder = new ViewHolder();
			holder.tv_name = (TextView) convertView
					.findViewById(R.id.tv_workername);
			holder.tv_hours = (TextView) convertView
					.findViewById(R.id.tv_hours);
			holder.tv_totalpay = (TextView) convertView
					.findViewById(R.id.tv_totalpay);
			holder.et_price = (TextView) convertView
					.findViewById(R.id.et_price);

			// The same listener handles both clickable views and branches on the view id.
			holder.myOnClickListener = new MyOnClickListener();
			holder.tv_hours.setOnClickListener(holder.myOnClickListener);
			holder.et_price.setOnClickListener(holder.myOnClickListener);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Keeps the row's listener pointed at the record now shown; skipping it would send clicks
		// to a stale position.
		holder.updatePositionClick(position);

		holder.tv_name.setText(item.getName());
		holder.tv_hours.setText(item.getDays());
		holder.et_price.setText(""+item.getPrice());
		// A non-empty pay string has to be a valid double; empty pay is shown as "0元".
		if(!"".equals(item.getPay())){
			double pay = Double.parseDouble(item.getPay());
			holder.tv_totalpay.setText(dlf.format(pay) + "元");
		}else{
			holder.tv_totalpay.setText("0元");
		}
		return convertView;
	}

	
	/**
	 * 设置单价
	 * 
	 * @param position
	 */
	public void showEditPriceDialog(final int position) {
		View viewDialogPrice = LayoutInflater.from(context).inflate(
				R.layout.layout_dialog_edit_price_foworker, null);
		final EditText etEditPrice = (EditText) viewDialogPrice
				.findViewById(R.id.et_price);
		// Only the confirm button runs this handler; dismissing the dialog changes nothing.
		EditDialog.getDialog(context, viewDialogPrice, "确定",
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Empty or blank input zeroes price, pay and salary; text that fails to
						// parse returns early with nothing updated.
						if (etEditPrice.getText().toString() != null
								&& !"".equals(etEditPrice.getText().toString()
										.trim())) {
							String ss = etEditPrice.getText().toString().trim();
							try {
								Double.parseDouble(ss);
							} catch (NumberFormatException e) {
								return;
							}
							list.get(position).setPrice(ss);
							// With days "8" and price "25", pay and salary become "200.0", shown
							// as "200元"; empty days set both to "0".
							if (!"".equals(list.get(position).getDays())) {
								list.get(position).setPay(
										"" + Double.parseDouble(ss)
												* Double.parseDouble(list
														.get(position).getDays()));
								list.get(position).setSalary(
										"" + Double.parseDouble(ss)
												* Double.parseDouble(list
														.get(position).getDays()));
							} else {
								list.get(position).setPay("0");
								list.get(position).setSalary("0");
							}
						} else {
							list.get(position).setPrice("0");
							list.get(position).setPay("0");
							list.get(position).setSalary("0");
						}
						// Sums pay over every row each time, skipping empty pay strings, so the
						// label matches the list.
						double totalMoneyNum = 0;
						int len = list.size();
						for (int i = 0; i < len; i++) {
							if (!"".equals(list.get(i).getPay())) {
								totalMoneyNum += Double.parseDouble(list.get(
										i).getPay());
							}
						}
						tvTotalMoney.setText(dlf.format(totalMoneyNum) + "元");
						// Redraws the rows so the new price and pay appear.
						notifyDataSetChanged();
					}
				}).show();
	}

	/**
	 * Holds a row's views and its listener so recycled rows skip the lookups.
	 */
	static class ViewHolder {
		public TextView tv_name, tv_hours, tv_totalpay;
		public TextView et_price;
		MyOnClickListener myOnClickListener;

		public void updatePositionClick(int position) {
			myOnClickListener.updatePositionClick(position);
		}
	}

	class MyTextWatcherChangeListener implements TextWatcher {
		private int mPosition;

		public void updatePositionTextChanged(int position) {
			mPosition = position;
		}

		@Override
		public void afterTextChanged(Editable s) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			if (s != null && !"".equals(s.toString())) {
				list.get(mPosition).setPrice(s.toString().trim());
				if (!"".equals(list.get(mPosition).getDays())) {
					list.get(mPosition)
							.setPay(
									""
											+ Double.parseDouble(s.toString()
													.trim())
											* Double.parseDouble(list.get(
													mPosition).getDays()));
					list.get(mPosition).setSalary(
							""
									+ Double.parseDouble(s.toString()
											.trim())
									* Double.parseDouble(list.get(mPosition)
											.getDays()));
				} else {
					list.get(mPosition).setPay("0");
					list.get(mPosition).setSalary("0");
				}
			} else {
				list.get(mPosition).setPrice("");
				list.get(mPosition).setPay("0");
				list.get(mPosition).setSalary("0");
			}
			double totalMoneyNum = 0;
			int len = list.size();
			for (int i = 0; i < len; i++) {
				if (!"".equals(list.get(i).getPay())) {
					totalMoneyNum += Double.parseDouble(list.get(i).getPay());
				}
			}
			tvTotalMoney.setText(dlf.format(totalMoneyNum) + "元");
			notifyDataSetChanged();
		}
	}

	class MyOnTouchListener implements View.OnTouchListener {

		private int mPosition;

		public void updatePositionTouch(int position) {
			mPosition = position;
		}

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			if (event.getAction() == MotionEvent.ACTION_UP) {
				Index = mPosition;
			}
			return false;
		}
	}

	class MyOnClickListener implements View.OnClickListener {

		private int mPosition;

		/**
		 * getView calls this through the holder each time the row is bound.
		 */
		public void updatePositionClick(int position) {
			mPosition = position;
		}

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.tv_hours:
				Intent intent = new Intent(context,
						RecordAttendEditByDayActivity.class);
				// Extras identify the project, the worker and the date range for the attendance
				// screen, with loadType "01".
				intent.putExtra("projectId", mprojectId);
				intent.putExtra("workerId", list.get(mPosition).getWorkerId());
				intent.putExtra("startTime", list.get(mPosition).getStartDate());
				intent.putExtra("endTime", list.get(mPosition).getEndDate());
				intent.putExtra("workerName", list.get(mPosition).getName());
				intent.putExtra("projectName", mprojectName);
				intent.putExtra("loadType", "01");
				context.startActivity(intent);
				break;

			case R.id.et_price:
				// Edits the price of the record this row was last bound to.
				showEditPriceDialog(mPosition);
				break;

			default:
				break;
			}

		}
	}
}
