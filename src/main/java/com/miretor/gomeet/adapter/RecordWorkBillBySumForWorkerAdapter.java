/*
 * Binds a list of worker work records to rows showing name, days, count, unit price and total pay,
 * and lets the user edit a row's count or price through a dialog. On a valid confirm, the row's
 * pay and salary are recomputed as count × price, every row's pay is summed into the caller's
 * total view, and the list is redrawn. Tapping the days cell opens an attendance edit screen for
 * that worker and project. Each recycled row view owns one click listener whose row position is
 * reset on every bind. Text-watcher and touch-listener classes hold the same per-row logic for
 * inline editing.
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

public class RecordWorkBillBySumForWorkerAdapter extends BaseAdapter {
	/**
	 * Row of the last touch-up seen by MyOnTouchListener; -1 until one happens.
	 */
	private int Index = -1;
	/**
	 * Field kind of that last touch: 2 for the price cell, 1 for the count cell, left unchanged
	 * for any other view.
	 */
	private int type = 0;
	private Context context;
	private List<RecordWorkWorkerData> list;
	private DecimalFormat dlf;
	/**
	 * View owned by the caller; each edit path overwrites its text with the rounded sum of all row
	 * pays plus the 元 suffix.
	 */
	private TextView tvTotalMoney;
	private String mprojectId ;
	private String mprojectName;
	
	public RecordWorkBillBySumForWorkerAdapter(Context context,List<RecordWorkWorkerData> list, String projectId, TextView tvTotalMoney,
			String ProjectName) {
		this.context = context;
		this.list = list;
		this.mprojectId = projectId;
		this.mprojectName = ProjectName;
		this.tvTotalMoney = tvTotalMoney; 
		
		// The "0" pattern drops decimals using DecimalFormat's default half-even rounding, so
		// 150.6 shows as 151 and 152.5 shows as 152.
		dlf = new DecimalFormat( "0" );  
		
	}

	@Override
	public int getCount() {
		// A null list gives an empty list view rather than an exception.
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
		RecordWorkWorkerData item = (RecordWorkWorkerData) getItem(position);
		final ViewHolder holder;
		
		if (convertView == null) {
			convertView = View.inflate(context,R.layout.list_item_recordwork_billbysum, null);
			holder = new ViewHolder();
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_workername);
			holder.tv_days = (TextView) convertView.findViewById(R.id.tv_days);
			holder.tv_sum = (TextView) convertView.findViewById(R.id.tv_sum);
            holder.tv_totalpay = (TextView)convertView.findViewById(R.id.tv_totalpay);
            holder.et_price = (TextView) convertView.findViewById(R.id.et_price);   
            
            // One listener per holder, shared by the days, price and count cells; it tells them
            // apart by view id in onClick.
            holder.myOnClickListener  = new MyOnClickListener();
            holder.tv_days.setOnClickListener(holder.myOnClickListener); 
            
            holder.et_price.setOnClickListener(holder.myOnClickListener);
             
            holder.tv_sum.setOnClickListener(holder.myOnClickListener);
            
			convertView.setTag(holder);
		} else {
            holder = (ViewHolder) convertView.getTag();
		}
		 
		// Recycled views keep the listener created for their first row, so its position must be
		// refreshed here or clicks would edit the wrong record.
		holder.updatePositionClick(position);
	    	  
		holder.tv_name.setText(item.getName());
		holder.tv_days.setText(item.getDays());
		holder.tv_sum.setText(""+item.getSum());
		
		// Empty pay shows as 0; otherwise the stored string is parsed and rounded, so a pay of
		// "150.0" displays as 150元.
		if (!"".equals(item.getPay())) {
			holder.tv_totalpay.setText(dlf.format(Double.parseDouble(item.getPay())) + "元");
		} else {
			holder.tv_totalpay.setText("0"+"元");
		}
		
		holder.et_price.setText(""+item.getPrice());
		
		return convertView;
	}
	
	
    /**
     * Caches the row's child views in the row's tag so findViewById runs only when a row is first
     * inflated.
     */
    static class ViewHolder {
		public TextView et_price ;
		public TextView tv_name;
		public TextView tv_sum;
		public TextView tv_days;
        public TextView tv_totalpay;
		
        MyOnClickListener myOnClickListener;
        public void updatePositionClick(int position) {
            myOnClickListener.updatePositionClick(position);
        }
        
    }
    
    /**
     * Inline-edit variant for the count: each keystroke writes the trimmed text into the record at
     * mPosition, which must be set first through updatePositionTextChangedSum.
     */
    class MyTextWatcherChangeListenerSum implements TextWatcher {
    	private int mPosition;
    	public void updatePositionTextChangedSum(int position) {
    		mPosition = position;
    	}
    	
		@Override
		public void afterTextChanged(Editable s) {
			
		}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			
		}
		
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			if (s != null && !"".equals(s.toString())) {
				// With a non-empty price, pay and salary become count × price, e.g. "3" with price
				// "50" stores "150.0"; an empty price zeroes both.
				list.get(mPosition).setSum(s.toString().trim());
				if (!"".equals(list.get(mPosition).getPrice())) {
					list.get(mPosition).setPay(""+(Double.parseDouble(s.toString().trim())*Double.parseDouble(list.get(mPosition).getPrice())));
					list.get(mPosition).setSalary(""+(Double.parseDouble(s.toString().trim())*Double.parseDouble(list.get(mPosition).getPrice())));
				}else {
					list.get(mPosition).setPay("0");
					list.get(mPosition).setSalary("0");
					
				}
			} else {
				// Clearing the field stores an empty count, unlike the dialog, which stores "0"
				// for blank input.
				list.get(mPosition).setSum("");
				list.get(mPosition).setPay("0");
				list.get(mPosition).setSalary("0");
				
			}
			
			// Rows with an empty pay are skipped; for pays "150.0", "" and "80" the total is 230
			// and shows as 230元.
			double totalMoneyNum = 0.00;
			int len = list.size();
			for (int i = 0; i < len; i++) {
				if (!"".equals(list.get(i).getPay())) {
					totalMoneyNum = totalMoneyNum + Double.parseDouble(list.get(i).getPay());
				}
			}
			tvTotalMoney.setText(dlf.format(totalMoneyNum) + "元");
			
			// Rebinds every visible row so the changed pay cell shows the new value.
			notifyDataSetChanged();
			
		}
	}
    
    
    
    /**
     * Inline-edit variant for the unit price, mirroring the count watcher with the two fields
     * swapped.
     */
    class MyTextWatcherChangeListener implements TextWatcher {
    	private int mPosition;
    	public void updatePositionTextChanged(int position) {
    		mPosition = position;
    	}
    	
		@Override
		public void afterTextChanged(Editable s) {
			
		}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			
		}
		
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			if (s != null && !"".equals(s.toString())) {
				list.get(mPosition).setPrice(s.toString().trim());
				if (!"".equals(list.get(mPosition).getSum())) {
					list.get(mPosition).setPay(""+(Double.parseDouble(s.toString().trim())*Double.parseDouble(list.get(mPosition).getSum())));
					list.get(mPosition).setSalary(""+(Double.parseDouble(s.toString().trim())*Double.parseDouble(list.get(mPosition).getSum())));
				}else {
					list.get(mPosition).setPay("0");
					list.get(mPosition).setSalary("0");
				}
			} else {
				list.get(mPosition).setPrice("");
				list.get(mPosition).setPay("0");
				list.get(mPosition).setSalary("0");
					 
			}
			
			double totalMoneyNum = 0.00;
			int len = list.size();
			for (int i = 0; i < len; i++) {
				if (!"".equals(list.get(i).getPay())) {
					totalMoneyNum = totalMoneyNum + Double.parseDouble(list.get(i).getPay());
				}
			}
			tvTotalMoney.setText(dlf.format(totalMoneyNum) + "元");
			
			notifyDataSetChanged();
		}
	}
    
    /**
     * Routes a click on the price, count or days cell of the row at mPosition; the position comes
     * from ViewHolder.updatePositionClick during getView.
     */
    class MyOnClickListener implements View.OnClickListener {
    	
        private int mPosition;
        public void updatePositionClick(int position) {
            mPosition = position;
        }
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
			case R.id.et_price:
				showEditPriceDialog(mPosition);
				break;
			case R.id.tv_sum:
				showEditSumDialog(mPosition);
				break;
			case R.id.tv_days:
				// Passes the worker, the project and the record's date range to the attendance
				// screen; the context must be able to start an activity.
				Intent intent = new Intent(context,RecordAttendEditByDayActivity.class);
				intent.putExtra("projectId", mprojectId);
				intent.putExtra("workerId", list.get(mPosition).getWorkerId());
				intent.putExtra("startTime", list.get(mPosition).getStartDate());
				intent.putExtra("endTime", list.get(mPosition).getEndDate());
				intent.putExtra("workerName",list.get(mPosition).getName());
				intent.putExtra("projectName", mprojectName);
				intent.putExtra("loadType", "02");
				context.startActivity(intent);
				break;
			default:
				break;
			}
        }
    }
    
    
    /**
     * Opens a dialog to enter a new count for one row; the record changes only when the confirm
     * button is pressed.
     */
    public void showEditSumDialog(final int position) {
		View viewDialogSum = LayoutInflater.from(context).inflate(R.layout.layout_dialog_edit_sum_forworker, null);
		final EditText etEditSum = (EditText) viewDialogSum.findViewById(R.id.et_sum);
		
		EditDialog.getDialog(context, viewDialogSum, "确定", 
				new DialogInterface.OnClickListener() {
			
					@Override
					public void onClick(DialogInterface dialog, int which) {
						
						// Blank or whitespace-only input resets the count to "0" and zeroes pay
						// and salary, then still updates the total.
						if (null == etEditSum.getText() .toString()||"".equals(etEditSum.getText().toString().trim())) {						
							
							list.get(position).setSum("0");
							list.get(position).setPay("0");
							list.get(position).setSalary("0");
							
						}else {
							// 提交功能
							String ss = etEditSum.getText().toString().trim();
							// This parse is only a check: non-numeric input returns early, so the
							// record, the total and the list all stay unchanged.
							try {
								Double.parseDouble(ss);
							} catch (NumberFormatException e) {
								return;
							}
							list.get(position).setSum(ss);
							
							// An empty price leaves pay at zero; otherwise pay = count × price,
							// e.g. 2.5 × 60 stores "150.0".
							if (!"".equals(list.get(position).getPrice())) {
								// A non-numeric entry was already rejected above, before the
								// count was stored.
								list.get(position).setPay(""+(Double.parseDouble(ss)*Double.parseDouble(list.get(position).getPrice())));
								list.get(position).setSalary(""+(Double.parseDouble(ss)*Double.parseDouble(list.get(position).getPrice())));
							}else {
								list.get(position).setPay("0");
								list.get(position).setSalary("0");
							}
							
						}
						
						// Recomputed from all rows, not adjusted by a difference, so edits made
						// through any path are reflected.
						double totalMoneyNum = 0.00;
						int len = list.size();
						for (int i = 0; i < len; i++) {
							if (!"".equals(list.get(i).getPay())) {
								totalMoneyNum = totalMoneyNum + Double.parseDouble(list.get(i).getPay());
							}
						}
						tvTotalMoney.setText(dlf.format(totalMoneyNum) + "元");
						
						// Redraws rows so the edited count and pay become visible.
						notifyDataSetChanged();
					}

				}).show();
	}
    
    /**
     * Price counterpart of showEditSumDialog, with the same blank, invalid and valid input rules
     * applied to the unit price.
     */
    public void showEditPriceDialog(final int position) {
		View viewDialogPrice = LayoutInflater.from(context).inflate(R.layout.layout_dialog_edit_price_foworker, null);
		final EditText etEditPrice = (EditText) viewDialogPrice.findViewById(R.id.et_price);
		
		EditDialog.getDialog(context, viewDialogPrice, "确定", 
				new DialogInterface.OnClickListener() {
			
					@Override
					public void onClick(DialogInterface dialog, int which) {
						
						// Blank input stores a price of "0", not an empty string, so later count
						// edits compute pay as zero instead of taking the empty-price branch.
						if (null == etEditPrice.getText().toString()||"".equals(etEditPrice.getText().toString().trim())) {						
							
							list.get(position).setPrice("0");
							list.get(position).setPay("0");
							list.get(position).setSalary("0");
							
						}else {
							// 提交功能
							String ss = etEditPrice.getText().toString().trim();
							try {
								Double.parseDouble(ss);
							} catch (NumberFormatException e) {
								return;
							}
							list.get(position).setPrice(ss);
							// Pay = price × stored count, e.g. price "45" with count "4" stores
							// "180.0"; an empty count zeroes pay.
							if (!"".equals(list.get(position).getSum())) {
								list.get(position).setPay(""+(Double.parseDouble(ss)*Double.parseDouble(list.get(position).getSum())));
								list.get(position).setSalary(""+(Double.parseDouble(ss)*Double.parseDouble(list.get(position).getSum())));
							}else {
								list.get(position).setPay("0");
								list.get(position).setSalary("0");
							}
						}
						
						double totalMoneyNum = 0.00;
						int len = list.size();
						for (int i = 0; i < len; i++) {
							if (!"".equals(list.get(i).getPay())) {
								totalMoneyNum = totalMoneyNum + Double.parseDouble(list.get(i).getPay());
							}
						}
						tvTotalMoney.setText(dlf.format(totalMoneyNum) + "元");
						notifyDataSetChanged();
					}

				}).show();
	}
    
    /**
     * Records which row and which field were last tapped, in Index and type, once the finger
     * lifts.
     */
    class MyOnTouchListener implements View.OnTouchListener {
    	private int mPosition;
    	public void updatePositionTouch(int position) {
    		mPosition = position;
    	}
    	@Override
    	public boolean onTouch(View v, MotionEvent event) {
    		if (event.getAction() == MotionEvent.ACTION_UP) {
    			Index = mPosition;
    			switch (v.getId()) {
    			case R.id.et_price:
    				type = 2;
    				break;
    			case R.id.tv_sum:
    				type = 1;
    				break;
    			default:
    				break;
    			}
    		}
    		// Returning false leaves the event unconsumed, so the view's own focus and click
    		// handling still runs.
    		return false;
    	}
    }
}
