/*
 * Binds each worker's record-work entry to a list row showing name, date range, day count, base
 * pay and final confirmed pay, and lets the user switch the row between adding and subtracting an
 * extra amount and edit that amount and a remark through dialogs. A click on a row control goes
 * through that row's MyOnClickListener, which carries the row's current position into
 * initRbtnChange, showEditPriceDialog or showEditReMarkerDialog. Each of these writes into the
 * shared list, recomputes that row's salary, and most recompute the grand total shown in
 * tvTotalPay before calling notifyDataSetChanged so getView redraws from the list. Amounts are
 * held as strings, parsed with Double.parseDouble and shown rounded to whole numbers by dlf.
 */
package com.miretor.gomeet.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.os.IBinder;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.miretor.gomeet.dialog.EditDialog;
import com.miretor.gomeet.domain.RecordWorkWorkerData;
import com.alladex.gomeet.R;

import java.text.DecimalFormat;
import java.util.List;

/**
 * 记工单填写页面使用的适配器
 * 
 */
public class RecordWorkBillDetailForWokerAdapter extends BaseAdapter {

	private Context context = null;
	/**
	 * Backing rows, shared with the caller; every edit changes these objects in place, so the
	 * caller sees the updated salaries and remarks.
	 */
	private List<RecordWorkWorkerData> list = null;
	/**
	 * Caller-owned view that receives the sum of all row salaries after each recalculation.
	 */
	private TextView tvTotalPay;
	/**
	 * Pattern "0" prints no decimals, so 1234.6 is shown as "1235".
	 */
	private DecimalFormat dlf;
	/**
	 * Index holds the position recorded by MyOnTouchListener, -1 until a touch is recorded, and
	 * type is set to 2 at the same time.
	 */
	private int Index = -1;
	private int type = 0;

	/**
	 * Hides the soft keyboard as soon as the view it is attached to gains focus.
	 */
	private OnFocusChangeListener focus_listener_noIM = new OnFocusChangeListener() {
		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			if (hasFocus) {
				hideIM(v);
			}
		}
	};

	/**
	 * Hides the keyboard on finger down and returns false so the touch still reaches the view's
	 * own handling.
	 */
	private OnTouchListener touch_listener_noIM = new OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				hideIM(v);
			}
			return false;
		}
	};

	public RecordWorkBillDetailForWokerAdapter(Context context,
			List<RecordWorkWorkerData> list, TextView tvTotalPay) {
		this.list = list;
		this.context = context;
		this.tvTotalPay = tvTotalPay;
		dlf = new DecimalFormat("0");
	}

	@Override
	public int getCount() {
		// A null list is treated as empty rather than failing.
		return null == list ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0.
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		RecordWorkWorkerData item = list.get(position);
		ViewGroup layout;
		final ViewHolder mav;
		// New rows are inflated with attachToRoot false because the list view attaches them
		// itself; the looked-up views and listeners are kept in a ViewHolder stored as the row's
		// tag.
		if (convertView == null) {
			layout = (ViewGroup) LayoutInflater.from(context).inflate(
					R.layout.list_recordwork_billdetail, parent, false);
			mav = new ViewHolder();
			mav.tv_Name = (TextView) layout
					.findViewById(R.id.tv_list_recordwork_workername);
			mav.tv_Time = (TextView) layout
					.findViewById(R.id.tv_list_recordwork_time);
			mav.tv_WorkDay = (TextView) layout
					.findViewById(R.id.tv_list_recordwork_workday);
			mav.tv_mPay = (TextView) layout
					.findViewById(R.id.tv_list_recordwork_mpay);
			mav.tv_mfinalpay = (TextView) layout
					.findViewById(R.id.tv_list_recordwork_finalpay);
			mav.et_opper = (TextView) layout.findViewById(R.id.et_opper);
			mav.et_Remarks = (TextView) layout
					.findViewById(R.id.et_list_recordwork_remarks);

			mav.tv_textcount = (TextView) layout
					.findViewById(R.id.tv_textcount);

			mav.rbtn_left_opper = (RadioButton) layout
					.findViewById(R.id.rbtn_left);
			mav.rbtn_right_opper = (RadioButton) layout
					.findViewById(R.id.rbtn_right);

			// One listener per row view serves all four clickable controls; it tells them apart by
			// view id.
			mav.myOnClickListener = new MyOnClickListener();
			mav.et_opper.setOnClickListener(mav.myOnClickListener);
			mav.et_Remarks.setOnClickListener(mav.myOnClickListener);

			mav.rbtn_left_opper.setOnClickListener(mav.myOnClickListener);
			mav.rbtn_right_opper.setOnClickListener(mav.myOnClickListener);

			layout.setTag(mav);

		} else {
			layout = (ViewGroup) convertView;
			mav = (ViewHolder) layout.getTag();
		}
		// Recycled rows reuse the same listener, so its position must be reset on every bind or
		// clicks would edit the row the view showed before.
		mav.updatePositionClick(position);

		mav.et_Remarks.setText(item.getConfirmMark());
		mav.et_opper.setText(item.getOpperMoney());

		/**
		 * edittext初始化和字数统计
		 */
		mav.tv_textcount
				.setText(item.getConfirmMark() == null ? "0" : item
						.getConfirmMark().length()
						+ "");

		// Both buttons are set explicitly on every bind so a recycled row never keeps the previous
		// row's choice.
		if (item.isIsopper()) {
			mav.rbtn_left_opper.setChecked(true);
			mav.rbtn_right_opper.setChecked(false);
		} else {
			mav.rbtn_left_opper.setChecked(false);
			mav.rbtn_right_opper.setChecked(true);
		}

		mav.tv_Name.setText(item.getName());
		mav.tv_Time
				.setText(item.getStartDate() + "~" + item.getEndDate());
		mav.tv_WorkDay.setText(item.getDays() + "天");
		// An empty pay string shows "0元"; otherwise "1234.6" is shown as "1235元".
		if ("".equals(item.getPay())) {
			mav.tv_mPay.setText("0元");
		} else {
			mav.tv_mPay
					.setText(dlf.format(Double.parseDouble(item.getPay()))
							+ "元");
		}
		if ("".equals(item.getSalary())) {
			mav.tv_mfinalpay.setText("最终确认0元");
		} else {
			mav.tv_mfinalpay.setText("最终确认"
					+ dlf.format(Double.parseDouble(item.getSalary())) + "元");
		}

		return layout;
	}

	/**
	 * 自定义点击事件监听
	 * 
	 */
	class MyOnClickListener implements OnClickListener {
		/**
		 * Position of the row this listener's view currently shows, refreshed by
		 * updatePositionClick.
		 */
		private int mPosition;

		public void updatePositionClick(int position) {
			mPosition = position;
		}

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.rbtn_left:
				initRbtnChange(mPosition, true);
				break;
			case R.id.rbtn_right:
				initRbtnChange(mPosition, false);
				break;
			case R.id.et_opper:
				showEditPriceDialog(mPosition);
				break;
			case R.id.et_list_recordwork_remarks:
				showEditReMarkerDialog(mPosition);
				break;
			default:
				break;
			}

		}

	}

	/**
	 * 抬起时记录当前触摸的位置和类型
	 * 
	 */
	class MyOnTouchListener implements OnTouchListener {
		/**
		 * Records the touched row only on finger up and returns false so the view still handles
		 * the touch.
		 */
		private int mPosition;

		public void updatePositionTouch(int position) {
			mPosition = position;
		}

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			if (event.getAction() == MotionEvent.ACTION_UP) {
				Index = mPosition;
				type = 2;
			}
			return false;
		}

	}

	/**
	 * Caches one row's child views and listeners so findViewById runs only when a row is first
	 * inflated.
	 */
	public static class ViewHolder {
		TextView et_opper;
		public RadioButton rbtn_left_opper;
		public RadioButton rbtn_right_opper;
		TextView et_Remarks;
		TextView tv_Name;
		TextView tv_Time;
		TextView tv_WorkDay;
		TextView tv_mPay;
		TextView tv_mfinalpay;
		TextView tv_textcount;
		MyWatchTextListenerRemarker mWatchTextListenerRemarker;
		MyOnClickListener myOnClickListener;

		public void updatePositionWatchTextRemarker(int position) {
			mWatchTextListenerRemarker.updatePositionWatchTextRemarker(position);
		}

		/**
		 * Forwards the row's position to its click listener; getView calls this on every bind.
		 */
		public void updatePositionClick(int position) {
			myOnClickListener.updatePositionClick(position);
		}

	}

	/**
	 * 自定义绑定备注事件监听
	 * 
	 */
	class MyWatchTextListenerRemarker implements TextWatcher {
		private int mPosition;

		public void updatePositionWatchTextRemarker(int position) {
			mPosition = position;
		}

		@Override
		public void afterTextChanged(Editable s) {
			// Stores the trimmed text as the row's remark, or an empty string when there is no
			// text.
			if (null != s && !"".equals(s.toString())) {
				list.get(mPosition).setConfirmMark((s.toString().trim()));
			} else {
				list.get(mPosition).setConfirmMark("");
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}

	}

	/**
	 * 自定义显示修改加班费的dialog
	 * 
	 * @param position
	 */
	public void showEditPriceDialog(final int position) {
		// Shows a dialog for the extra amount and, when its button listener runs, recomputes this
		// row's salary and the grand total from the entered text; the field starts empty.
		View viewDialogPrice = LayoutInflater.from(context).inflate(
				R.layout.layout_dialog_edit_price_forworkdetail, null);
		final EditText etEditPrice = (EditText) viewDialogPrice
				.findViewById(R.id.et_price);

		EditDialog.getDialog(context, viewDialogPrice, "确定",
				new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {
						// Blank input removes the extra amount and resets the salary to the base
						// pay.
						if (etEditPrice.getText().toString() == null
								|| "".equals(etEditPrice.getText().toString()
										.trim())) {
							list.get(position).setSalary(
									list.get(position).getPay());
							list.get(position).setOpperMoney("");
						} else {
							String ss = etEditPrice.getText().toString().trim();
							// An empty base pay counts as 0.
							double mpay = 0d;
							if (!(list.get(position).getPay().equals(""))) {
								mpay = Double.parseDouble(list.get(position)
										.getPay());
							}

							// Input that is not a number, such as a lone ".", is ignored and
							// stores nothing.
							double opperpay;
							try {
								opperpay = Double.parseDouble(ss);
							} catch (NumberFormatException e) {
								return;
							}
							list.get(position).setOpperMoney(ss);

							// Adding mode: pay "300" and input "50" give salary "350.0";
							// subtracting mode gives "250.0".
							if (list.get(position).isIsopper()) {
								list.get(position).setSalary(
										mpay + opperpay + "");
							} else {
								// A deduction larger than the pay is capped: pay 300 and input 400
								// give salary "0" and store "300" as the amount.
								if ((mpay - opperpay) < 0) {
									list.get(position).setSalary("0");
									list.get(position).setOpperMoney(
											dlf.format(mpay));
								} else {
									list.get(position).setSalary(
											mpay - opperpay + "");
								}
							}
						}

						// Sums every row's non-empty salary, so the total reflects all rows, not
						// only the edited one, then shows it rounded with the 元 suffix.
						double totalMoneyNum = 0;
						int len = list.size();
						for (int i = 0; i < len; i++) {
							if (!"".equals(list.get(i).getSalary())) {
								totalMoneyNum = totalMoneyNum
										+ Double.parseDouble(list.get(i)
												.getSalary());
							}
						}
						tvTotalPay.setText(dlf.format(totalMoneyNum) + "元");
						notifyDataSetChanged();
					}
				}).show();

	}

	/**
	 * 自定义编辑工人备注的dialog
	 * 
	 * @param position
	 */
	public void showEditReMarkerDialog(final int position) {
		View viewDialog = LayoutInflater.from(context).inflate(
				R.layout.layout_dialog_edit_bill_remarker, null);

		final EditText etEdit = (EditText) viewDialog
				.findViewById(R.id.et_edit);
		// The dialog opens prefilled with the current remark and the cursor placed at its end.
		etEdit.setText(list.get(position).getConfirmMark());
		etEdit.setSelection(etEdit.getText().toString().length());

		EditDialog.getDialog(context, viewDialog, "确定",
				new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {
						// Empty input leaves the stored remark unchanged, so this dialog cannot
						// clear a remark.
						if (TextUtils.isEmpty(etEdit.getText().toString())) {
						} else {
							list.get(position).setConfirmMark(
									etEdit.getText().toString().trim());
							notifyDataSetChanged();
						}
					}
				}).show();
		etEdit.requestFocus();
	}

	/**
	 * 自定义普通计算和加班费情况两种类型的转换
	 * 
	 * @param mPosition
	 * @param isOpper
	 *            true 是加班费 false是普通计算
	 */
	public void initRbtnChange(final int mPosition, boolean isOpper) {

		// Switches the row between adding ("01") and subtracting ("02") the extra amount, then
		// recomputes its salary and the grand total.
		list.get(mPosition).setIsopper(isOpper);
		if (isOpper) {
			list.get(mPosition).setOpperType("01");
		} else {
			list.get(mPosition).setOpperType("02");
		}

		// With no extra amount the salary is simply the base pay, in either mode.
		if (null == list.get(mPosition).getOpperMoney()
				|| list.get(mPosition).getOpperMoney().equals("")) {
			list.get(mPosition).setSalary(list.get(mPosition).getPay());
		} else {
			if (list.get(mPosition).isIsopper()) {// 是加班费
				// Adding mode: an empty pay counts as 0, so pay "" and amount "80" give salary
				// "80.0".
				list.get(mPosition).setSalary(
						(("".equals(list.get(mPosition).getPay()) ? 0d : Double
								.parseDouble(list.get(mPosition).getPay())) + Double
								.parseDouble(list.get(mPosition).getOpperMoney()))
								+ "");
			} else {
				double mpay = 0d;
				if (!"".equals((list.get(mPosition).getPay()))) {
					mpay = Double.parseDouble(list.get(mPosition).getPay());
				}

				double opperpay = 0d;
				if (!"".equals(list.get(mPosition).getOpperMoney())) {
					opperpay = Double.parseDouble(list.get(mPosition)
							.getOpperMoney());
				}

				// Subtracting mode caps a deduction larger than the pay exactly as the price
				// dialog does, setting salary "0" and the amount to the formatted pay.
				if ((mpay - opperpay) < 0) {
					list.get(mPosition).setSalary("0");
					list.get(mPosition).setOpperMoney(dlf.format(mpay));
				} else {
					list.get(mPosition).setSalary((mpay - opperpay) + "");
				}

			}
		}

		// Same full-list total as after a price edit, so switching one row updates the total for
		// all rows.
		double totalMoneyNum = 0;
		int len = list.size();
		for (int i = 0; i < len; i++) {
			if (!"".equals(list.get(i).getSalary())) {
				totalMoneyNum = totalMoneyNum
						+ Double.parseDouble(list.get(i).getSalary());
			}

		}
		tvTotalPay.setText(dlf.format(totalMoneyNum) + "元");

		notifyDataSetChanged();
	}

	/**
	 * 自定义金钱加班费监听事件
	 * 
	 */
	class MYwatchTextListenerOpper implements TextWatcher {
		private int mPosition;

		public void updatePositionWatchTextOpper(int position) {
			mPosition = position;
		}

		@Override
		public void afterTextChanged(Editable s) {
			// Empty text resets the salary to the base pay and clears the extra amount.
			if (null == s || "".equals(s.toString())) {
				// 当加班费内容为空时，设置为原先的工资不带加班费的
				list.get(mPosition).setSalary(
						list.get(mPosition).getPay());
				list.get(mPosition).setOpperMoney("");
			} else {
				double mpay = 0d;
				if (!(list.get(mPosition).getPay().equals(""))) {
					mpay = Double.parseDouble(list.get(mPosition).getPay());
				}

				list.get(mPosition).setOpperMoney(s.toString().trim());

				double opperpay = Double.parseDouble(s.toString().trim());

				if (list.get(mPosition).isIsopper()) {
					list.get(mPosition).setSalary(mpay + opperpay + "");
				} else { // 普通计算的时候
					// No cap here: pay 300 and amount 400 in subtracting mode store salary
					// "-100.0".
					list.get(mPosition).setSalary((mpay - opperpay) + "");
				}
			}

			double totalMoneyNum = 0;
			int len = list.size();
			for (int i = 0; i < len; i++) {
				if (!"".equals(list.get(i).getSalary())) {
					totalMoneyNum = totalMoneyNum
							+ Double.parseDouble(list.get(i).getSalary());
				}

			}
			// The total and redraw run on every text change, including the empty case above.
			tvTotalPay.setText(dlf.format(totalMoneyNum) + "元");
			notifyDataSetChanged();
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}

	}

	/**
	 * 隐藏键盘
	 * 
	 * @param edt
	 */
	private void hideIM(View edt) {
		// Looks up the input method service and hides the keyboard only when the view is attached
		// to a window (non-null token); any exception is logged instead of thrown.
		try {
			InputMethodManager im = (InputMethodManager) context
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			IBinder windowToken = edt.getWindowToken();
			if (windowToken != null) {
				im.hideSoftInputFromWindow(windowToken, 0);
			}
		} catch (Exception e) {
			Log.e("HideInputMethod", "failed:" + e.getMessage());
		}
	}

}
