/*
 * Shows one row per worker record with name, days, unit price and total pay, and keeps a
 * caller-supplied total label in step with price edits. Each new row gets a holder that owns one
 * click listener, and getView refreshes that listener's position on every bind, so a recycled row
 * acts on the record it currently shows. Tapping the days field opens
 * RecordAttendEditByDayActivity for that worker's project and date range. Tapping the price opens
 * a dialog whose confirm handler writes price, pay and salary back into the list, re-sums every
 * row's pay into the total label and redraws. The list is held by reference, so these edits land
 * in the caller's records.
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
public class RecordWorkBillByTimeAdapter extends BaseAdapter {

	private Context context;

	/**
	 * Shared with the caller; numeric values are kept as strings, and an empty pay or days string
	 * counts as zero.
	 */
	private List<RecordWorkWorkerData> list;
	private String mprojectId, mprojectName;
	private int Index = -1;
	private int type = 0;
	/**
	 * Rewritten with the sum of every row's pay after each confirmed price edit.
	 */
	private TextView tvTotalMoney;
	private DecimalFormat dlf;

	public RecordWorkBillByTimeAdapter(Context context, List<RecordWorkWorkerData> list,
			String projectId, TextView tvTotalMoney,String projectName) {
		this.context = context;
		this.list = list;
		mprojectId = projectId;
		mprojectName = projectName;
		this.tvTotalMoney = tvTotalMoney;
		// Pattern "0" shows whole numbers only, rounding half-even, so 187.5 shows as 188 and
		// 186.5 as 186.
		dlf=new DecimalFormat("0");
	}
	
	@Override
	public int getCount() {
		// A null list gives zero rows instead of failing.
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids follow list order rather than the record.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		RecordWorkWorkerData item = (RecordWorkWorkerData) getItem(position);

		// Views are looked up and listeners attached only when a row is first inflated; a recycled
		// row reuses the holder stored in its tag.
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

			// One listener serves both the days and price views of a row; onClick tells them apart
			// by view id.
			holder.myOnClickListener = new MyOnClickListener();
			holder.tv_hours.setOnClickListener(holder.myOnClickListener);
			holder.et_price.setOnClickListener(holder.myOnClickListener);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Must run on every bind, or a recycled row's clicks would act on the position it showed
		// before.
		holder.updatePositionClick(position);

		holder.tv_name.setText(item.getName());
		holder.tv_hours.setText(item.getDays());
		holder.et_price.setText(""+item.getPrice());
		// A non-empty pay must parse as a double; an empty one is shown as "0元".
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
		// Only the confirm button is handled; closing the dialog any other way leaves the record
		// and total unchanged.
		EditDialog.getDialog(context, viewDialogPrice, "确定",
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Blank input sets price, pay and salary to "0"; input that does not parse
						// as a number returns early, leaving the record and total as they were.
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
							// Pay and salary both get price times days as a double string, e.g.
							// price "150" and days "2.5" store "375.0", which the row shows as
							// "375元"; empty days give "0".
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
						// The total is summed again over all rows, not adjusted by the change,
						// skipping rows whose pay is empty.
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
	 * Caches a row's views and its listener so getView skips the lookups on recycled rows.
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
		 * Called from getView through the holder; onClick uses the last bound position.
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
				// Passes the project id and name, the worker's id, name and start and end dates,
				// and loadType "01" to the attendance screen.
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
				// Opens the price dialog for the row this listener was last bound to.
				showEditPriceDialog(mPosition);
				break;

			default:
				break;
			}

		}
	}
}
