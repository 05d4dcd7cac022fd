/*
 * Backs a list of per-worker bill rows, each showing a name, days, a quantity ("sum"), a unit
 * price and the resulting pay. Tapping the days opens RecordAttendEditByDayActivity for that
 * worker's project and date range. Tapping the quantity or price opens an edit dialog whose
 * confirm handler rewrites that row, sets pay and salary to quantity times price, re-totals pay
 * across the whole list into the caller's total view, and refreshes the list. Each recycled row
 * view owns one click listener, and getView moves it to the row being bound. The touch and
 * text-watcher inner classes hold the same recompute-and-total steps for live editing.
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

public class RecordWorkBillBySumAdapter extends BaseAdapter{

	private Context context;
	private List<RecordWorkWorkerData> list;
	/**
	 * Row position recorded by MyOnTouchListener on ACTION_UP, read together with type.
	 */
	private int Index = -1;
	/**
	 * Set by MyOnTouchListener to 1 when the quantity view is touched and 2 when the price view is
	 * touched.
	 */
	private int type = 0;
	private int count = 0;
	/**
	 * Caller-owned view that is overwritten with the summed pay of every row after each edit.
	 */
	private TextView tvTotalMoney;
	private String mprojectId;
	private String mprojectName;
	/**
	 * The "0" pattern prints no fraction digits, and DecimalFormat rounds half-even by default, so
	 * 12.5 shows as "12" and 13.5 as "14".
	 */
	private DecimalFormat dlf ;
	public RecordWorkBillBySumAdapter(Context context,List<RecordWorkWorkerData>list ,String projectId ,TextView tvTotalMoney ,String ProjectName){
		this.context=context;
		// The caller's list is kept by reference, so every edit below writes straight into the
		// caller's objects.
		this.list=list;
		this.mprojectId = projectId;
		this.mprojectName = ProjectName;
		this.tvTotalMoney = tvTotalMoney;
		dlf = new DecimalFormat("0");
	}
	@Override
	public int getCount() {
		// A null list is reported as zero rows rather than failing.
		if (list == null) {
			return 0;
		} else {
			return list.size();
		}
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
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		final RecordWorkWorkerData item = (RecordWorkWorkerData) getItem(position);
		// Inflation and the findViewById lookups happen only for a fresh view. Recycled views
		// reuse the holder stored as their tag, along with its single listener on the days,
		// quantity and price views.
		if(null==convertView){
			convertView = View.inflate(context, R.layout.list_item_recordwork_billbysum,
					null);
			holder = new ViewHolder();
			holder.tv_name = (TextView)convertView.findViewById(R.id.tv_workername);
			holder.tv_days = (TextView)convertView.findViewById(R.id.tv_days);
			holder.tv_sum = (TextView)convertView.findViewById(R.id.tv_sum);
			holder.tv_totalpay = (TextView)convertView.findViewById(R.id.tv_totalpay);
			holder.et_price = (TextView)convertView.findViewById(R.id.et_price);
			holder.myOnClickListener = new MyOnClickListener();
			holder.tv_days.setOnClickListener(holder.myOnClickListener);
			holder.tv_sum.setOnClickListener(holder.myOnClickListener);
			holder.et_price.setOnClickListener(holder.myOnClickListener);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		// The listener of a recycled view still holds the position it was last bound to, so it
		// must be repointed before any tap can reach it.
		holder.updatePositionClick(position);
		holder.tv_name.setText(item.getName());
		holder.tv_days.setText(item.getDays());
		holder.tv_sum.setText(item.getSum()+"");
		// An empty pay string is shown as "0元". Otherwise the stored Double text is reformatted,
		// so "150.0" shows as "150元".
		if(!"".equals(item.getPay())){
			holder.tv_totalpay.setText(dlf.format(Double.parseDouble(item.getPay()))+"元");
		}else{
			holder.tv_totalpay.setText("0元");
		}
		holder.et_price.setText(item.getPrice()+"");
		return convertView;
	}
	/**
	 * The position is captured here and only read when the user confirms, with the list still
	 * expected to have that index.
	 */
	public void showEditSumDialog(final int position){
		View viewDialogSum = LayoutInflater.from(context).inflate(
				R.layout.layout_dialog_edit_sum_forworker, null);
		final EditText etEditSum = (EditText)viewDialogSum.findViewById(R.id.et_sum);
   	    EditDialog.getDialog(context, viewDialogSum, "确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				String ss ="";
				// Blank or whitespace-only input resets quantity, pay and salary to "0". Otherwise
				// the trimmed text becomes the quantity, and pay is the product as Double text,
				// for example 3 × 45 gives "135.0".
				if(etEditSum.getText().toString()!=null && !"".equals(etEditSum.getText().toString().trim())){
					ss = etEditSum.getText().toString().trim();
					list.get(position).setSum(ss);
					// Without a price there is nothing to multiply, so pay and salary fall back to
					// "0".
					if( !"".equals(list.get(position).getPrice()) ){
					  list.get(position).setPay((Double.parseDouble(ss) * Double.parseDouble(list.get(position).getPrice()))+"");
					  list.get(position).setSalary((Double.parseDouble(ss) * Double.parseDouble(list.get(position).getPrice()))+"");
					}else{
						list.get(position).setPay("0");
						list.get(position).setSalary("0");
					}
				}else{
					list.get(position).setSum("0");
					list.get(position).setPay("0");
					list.get(position).setSalary("0");
				}
				// The total is rebuilt from every row rather than adjusted by a difference. Rows
				// whose pay is an empty string add nothing.
				double totalMoneyNum = 0;
				for(int i=0;i<list.size();i++){
					if( !"".equals(list.get(i).getPay()) ){
						totalMoneyNum = totalMoneyNum + Double.parseDouble(list.get(i).getPay());
					}
				}
				tvTotalMoney.setText(dlf.format(totalMoneyNum)+"元");
				// Redraws the rows so the new quantity and pay appear.
				notifyDataSetChanged();
			}
		}).show();
	}
	/**
	 * Same flow as showEditSumDialog with price and quantity swapped: the entered price multiplies
	 * the row's stored quantity.
	 */
	public void showEditPriceDialog(final int position){
		View viewDialogPrice = LayoutInflater.from(context).inflate(
				R.layout.layout_dialog_edit_price_foworker, null);
		final EditText etEditPrice = (EditText)viewDialogPrice.findViewById(R.id.et_price);
   	    EditDialog.getDialog(context, viewDialogPrice, "确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				String ss ="";
				if(etEditPrice.getText().toString()!=null && !"".equals(etEditPrice.getText().toString().trim())){
					ss = etEditPrice.getText().toString().trim();
					list.get(position).setPrice(ss);
					if( !"".equals(list.get(position).getSum()) ){
						list.get(position).setPay((Double.parseDouble(ss) * Double.parseDouble(list.get(position).getSum()))+"");
						list.get(position).setSalary((Double.parseDouble(ss) * Double.parseDouble(list.get(position).getSum()))+"");
					}else{
						list.get(position).setPay("0");
						list.get(position).setSalary("0");
					}
				}else{
					// A blank dialog entry stores price "0", whereas the price text watcher stores
					// "" for empty text.
					list.get(position).setPrice("0");
					list.get(position).setPay("0");
					list.get(position).setSalary("0");
				}
				double totalMoneyNum = 0;
				for(int i=0;i<list.size();i++){
					if( !"".equals(list.get(i).getPay()) ){
						totalMoneyNum = totalMoneyNum + Double.parseDouble(list.get(i).getPay());
					}
				}
				tvTotalMoney.setText(dlf.format(totalMoneyNum)+"元");
				notifyDataSetChanged();
			}
		}).show();
	}
	
	/**
	 * One holder per inflated row view, kept as the view's tag so recycled views skip the lookups.
	 */
	static class ViewHolder {
		public TextView tv_name;
		public TextView tv_days;
		public TextView tv_sum;
		public TextView tv_totalpay;
		public TextView et_price;
		MyOnClickListener myOnClickListener ;
		public void updatePositionClick(int position) {
			myOnClickListener.updatePositionClick(position);
		}
	}
	/**
	 * Dispatches on the tapped view's id and acts on the row set by the last updatePositionClick
	 * call.
	 */
	class MyOnClickListener implements View.OnClickListener {

		private int mPosition;

		public void updatePositionClick(int position) {
			mPosition = position;
		}
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.tv_days:
				// Hands the attendance editor the project, worker, date range and display names of
				// the tapped row.
				Intent intent = new Intent(context, RecordAttendEditByDayActivity.class);
				intent.putExtra("projectId", mprojectId);
				intent.putExtra("workerId",list.get(mPosition).getWorkerId()  );
				intent.putExtra("startTime", list.get(mPosition).getStartDate());
				intent.putExtra("endTime", list.get(mPosition).getEndDate());
				intent.putExtra("workerName", list.get(mPosition).getName());
				intent.putExtra("projectName", mprojectName);
				intent.putExtra("loadType", "02");
				context.startActivity(intent);
				break;
			case R.id.tv_sum:
				showEditSumDialog(mPosition);
				break;
			case R.id.et_price:
				showEditPriceDialog(mPosition);
				break;
			}
		}
	}
	
	/**
	 * Notes which row and which field was last touched, storing them in the adapter's Index and
	 * type fields.
	 */
	class MyOnTouchListener implements View.OnTouchListener{
        private int mPosition;
        public void updatePositionTouch(int position){
        	mPosition = position;
        }
		@Override
		public boolean onTouch(View v, MotionEvent event) {
	        if(event.getAction()==MotionEvent.ACTION_UP){
	        	Index = mPosition;
	            switch (v.getId()) {
				case R.id.tv_sum:
					type = 1;
					break;
				case R.id.et_price:
					type = 2;
					break;
				default:
					break;
				}
	        }
			// Returning false leaves the touch unconsumed, so normal handling such as click and
			// focus still runs.
			return false;
		}
	}
	/**
	 * Recomputes on every text change of a price field. The row's price is replaced with the new
	 * text, pay and salary are set to price times quantity, and the list total and total view are
	 * refreshed.
	 */
	class MyTextWatcherChangeListener implements TextWatcher{
		    private int mPosition;
           public void updatePositionTextChanged(int position){
        	   mPosition = position;
           }
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// Only exactly empty text takes the else branch. Emptiness is tested before trimming,
			// so text of spaces comes here and its trimmed value is stored.
			if(s!=null && !"".equals(s.toString())){
				list.get(mPosition).setPrice(s.toString().trim());
				if( !"".equals(list.get(mPosition).getSum()) ){
					list.get(mPosition).setPay((Double.parseDouble(s.toString().trim()) * Double.parseDouble(list.get(mPosition).getSum())) +"");
					list.get(mPosition).setSalary((Double.parseDouble(s.toString().trim()) * Double.parseDouble(list.get(mPosition).getSum())) +"");
				}else{
					list.get(mPosition).setPay("0");
					list.get(mPosition).setSalary("0");
				}
			}else{
				// Empty text stores an empty price rather than "0", so getView shows the price
				// field blank.
				list.get(mPosition).setPrice("");
				list.get(mPosition).setPay("0");
				list.get(mPosition).setSalary("0");
			}
			double totalMoneyNum = 0;
			for(int i=0;i<list.size();i++){
				if( !"".equals(list.get(i).getPay()) ){
					totalMoneyNum = totalMoneyNum + Double.parseDouble(list.get(i).getPay());
				}
			}
			tvTotalMoney.setText(dlf.format(totalMoneyNum)+"元");
			notifyDataSetChanged();
		}
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,int after) {
			
		}
		@Override
		public void afterTextChanged(Editable s) {
			
		}
		
	}
	/**
	 * Mirror of MyTextWatcherChangeListener for a quantity field: the typed quantity multiplies
	 * the row's stored price.
	 */
	class MyTextWatcherChangeListenerSum implements TextWatcher{
	    private int mPosition;
      public void updatePositionTextChangedSum(int position){
   	   mPosition = position;
      }
	@Override
	public void onTextChanged(CharSequence s, int start, int before,
			int count) {
		if(s!=null && !"".equals(s.toString())){
			list.get(mPosition).setSum(s.toString().trim());
			if( !"".equals(list.get(mPosition).getPrice()) ){
				list.get(mPosition).setPay((Double.parseDouble(s.toString().trim()) * Double.parseDouble(list.get(mPosition).getPrice())) +"");
				list.get(mPosition).setSalary((Double.parseDouble(s.toString().trim()) * Double.parseDouble(list.get(mPosition).getPrice())) +"");
			}else{
				list.get(mPosition).setPay("0");
				list.get(mPosition).setSalary("0");
			}
		}else{
			// Empty text stores an empty quantity while pay and salary become "0".
			list.get(mPosition).setSum("");
			list.get(mPosition).setPay("0");
			list.get(mPosition).setSalary("0");
		}
		// The total is summed over every row in the same way as in the dialogs, so all edit paths
		// leave the total view matching the list.
		double totalMoneyNum = 0;
		for(int i=0;i<list.size();i++){
			if( !"".equals(list.get(i).getPay()) ){
				totalMoneyNum = totalMoneyNum + Double.parseDouble(list.get(i).getPay());
			}
		}
		tvTotalMoney.setText(dlf.format(totalMoneyNum)+"元");
		notifyDataSetChanged();
	}
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,int after) {
		
	}
	@Override
	public void afterTextChanged(Editable s) {
		
	}
	
}
}
