/*
 * Shows wage lines for each worker category, with an amount field that can be edited. Each edit is
 * parsed straight back into the matching WageDetail item. Each ViewHolder owns a CustomTextWatcher
 * attached to its amount field, and every bind sets the watcher's position before any text is
 * written. Because of that order, the text that getView sets itself is also written back into the
 * right item. The editable flag is fixed by the constructor. When it is false, the amount field is
 * disabled and cannot take focus.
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

import com.miretor.gomeet.domain.WageDetail;
import com.alladex.gomeet.R;

import java.text.DecimalFormat;
import java.util.List;

public class WageDetailAdapter extends BaseAdapter{

	/**
	 * Only stored and returned through getWho and setWho. Nothing else in this adapter reads it.
	 */
	private String who;
	private boolean editable=false;
	
	public WageDetailAdapter() {
		super();
	}

	public WageDetailAdapter(Context context) {
		super();
		this.context = context;
	}

	public WageDetailAdapter(Context context, List<WageDetail> list,boolean editable) {
		super();
		this.context = context;
		this.list = list;
		this.editable=editable;
	}
	
	public WageDetailAdapter(Context context, List<WageDetail> list) {
		super();
		this.context = context;
		this.list = list;
	}
	
	public WageDetailAdapter(Context context,boolean editable) {
		super();
		this.context = context;
		this.editable=editable;
	}

	private Context context;
	private List<WageDetail> list;
	public String getWho() {
		return who;
	}

	public void setWho(String who) {
		this.who = who;
	}
	/**
	 * Replaces the list reference and redraws. getData returns the same list, carrying any amounts
	 * typed in since.
	 */
	public void setData(List<WageDetail> list){
		this.list=list;
		notifyDataSetChanged();
	}
	
	public List<WageDetail> getData(){
		return list;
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
	
	/**
	 * Inner class, so it can write into the adapter's current list at mPosition.
	 */
	class CustomTextWatcher implements TextWatcher{
		private int mPosition;
	
		public void updatePosition(int position){
			mPosition = position;
		}
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		  
			
		}
	 
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,int after) {
			
		}
		@Override
		public void afterTextChanged(Editable s) {
		
			// The blank check is done after trim, so whitespace-only input also counts as 0. Text
			// that is not a number, such as a lone decimal point, also counts as 0.
			String temp = s.toString().trim();
			// The null test can never be true, because trim on a string never returns null.
			if(temp==null||"".equals(temp)){
				list.get(mPosition).setPayAmt(0);
			}else{
				double payAmt;
				try{
					payAmt = Double.parseDouble(temp.toString().trim());
				}catch(NumberFormatException e){
					payAmt = 0;
				}
				// A parsed value is stored as is, so a negative amount such as "-5" is kept as
				// -5.0.
				list.get(mPosition).setPayAmt(payAmt);
			}
			
		}
	}

	public class ViewHolder{
		
		/**
		 * Views are cached once per inflated row, so findViewById is not repeated while scrolling.
		 */
		TextView tvName;//人员分类
		TextView tvDays;//总天数
		TextView tvShouldPay;//工资
		TextView tvHasPay;//已付款金额
		TextView tvUnPay;//未付款金额
		EditText tvPay;//本次申请金额
		TextView tvPaying;//申请中金额
		 CustomTextWatcher mTextWatcher;
		 
		 /**
		  * Points the row's watcher at the item now bound to it. It must run before tvPay's text
		  * is set.
		  */
		 public void updatePosition(int position) {
			mTextWatcher.updatePosition(position);	
		 }
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		WageDetail data = list.get(position);
		ViewHolder viewHolder;
		if(convertView ==null){
			// Inflates with the parent but does not attach, so the row's layout parameters come
			// from the list.
			convertView = LayoutInflater.from(context).inflate(R.layout.wagedetail_list_item, parent,false);
			viewHolder = new ViewHolder();
			viewHolder.tvName = (TextView) convertView.findViewById(R.id.wagedetail_list_item_name);
			viewHolder.tvDays = (TextView) convertView.findViewById(R.id.wagedetail_list_item_days);
			viewHolder.tvShouldPay = (TextView) convertView.findViewById(R.id.wagedetail_list_item_shouldpay);
			viewHolder.tvHasPay = (TextView) convertView.findViewById(R.id.wagedetail_list_item_haspay);
			viewHolder.tvUnPay = (TextView) convertView.findViewById(R.id.wagedetail_list_item_unpay);
			viewHolder.tvPay = (EditText) convertView.findViewById(R.id.wagedetail_list_item_pay);
			viewHolder.tvPaying = (TextView) convertView.findViewById(R.id.wagedetail_list_item_paying);
			viewHolder.mTextWatcher = new CustomTextWatcher();
			viewHolder.tvPay.addTextChangedListener(viewHolder.mTextWatcher);
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Comes before setText on tvPay below, which fires afterTextChanged. Without it, a
		// recycled row would write the new item's amount into its old item.
		viewHolder.updatePosition(position);
		// Only disables the field here. No branch turns it back on, which holds as long as
		// editable never changes after construction.
		if(!editable){
			viewHolder.tvPay.setEnabled(false);
			//不可编辑的情况下设置为失去焦点
			viewHolder.tvPay.setFocusable(false);
		}
		viewHolder.tvName.setText(data.getName());
		viewHolder.tvDays.setText(data.getDays()+"天");
		// "0.##" drops trailing zeros and keeps at most two decimals: 100.0 shows as "100" and
		// 12.5 as "12.5".
		viewHolder.tvShouldPay.setText(new DecimalFormat("0.##").format(data.getWages()));
		viewHolder.tvHasPay.setText(new DecimalFormat("0.##").format(data.getHaspay()));
		viewHolder.tvUnPay.setText(new DecimalFormat("0.##").format(data.getNopay()));
		// Setting this text runs the watcher, which parses it back into payAmt. A stored 1.256 is
		// shown as "1.26" and saved again as 1.26.
		viewHolder.tvPay.setText(new DecimalFormat("0.##").format(data.getPayAmt()));
		viewHolder.tvPaying.setText(new DecimalFormat("0.##").format(data.getPayingAmt()));
	
		return convertView;
	}

}
