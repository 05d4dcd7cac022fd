/*
 * Lists wage payout entries with checkboxes and shows the outstanding total of everything checked
 * in a shared text view. Check state lives in isCheckMap, keyed by row position. The total also
 * counts children checked in a PutBaseExpandableListAdapter, whose project list and per-child
 * check flags must be handed in through setListHe and setList_checkHe before any box is toggled.
 * Each toggle recomputes the whole total from both sources rather than adjusting it.
 */
package com.miretor.gomeet.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.miretor.gomeet.domain.ProjectWageGist;
import com.miretor.gomeet.domain.WageGist;
import com.miretor.gomeet.utils.NumberUtils;
import com.alladex.gomeet.R;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyPutBaseAdapter extends BaseAdapter
{
	
	private List<WageGist> list;
	private Context context;
	//存储CheckBox是否被选中的容器
	private Map<Integer,Boolean> isCheckMap=new HashMap<Integer,Boolean>();
	private TextView tv_totalmoney;	//显示被选中的合同的总金额
	private List<PutBaseExpandableListAdapter.CheckData> list_checkHe;
	private List<ProjectWageGist> listHe;
	/**
	 * The pattern "0" prints whole numbers only, so 1234.6 shows as "1235".
	 */
	private DecimalFormat dlf;
	
	public MyPutBaseAdapter(Context context,List<WageGist> list,TextView tv_totalmoney)
	{
		this.context=context;
		this.list=list;
		this.tv_totalmoney=tv_totalmoney;
		this.dlf = new DecimalFormat("0");
		//初始化设置，默认是不被选中
		configCheckMap(false);
	}
	//设置CheckBox的初始化选中状态，状态有两种，true和false
	public void  configCheckMap(boolean bool){
		// Sets keys 0 to size-1 to the same value; the list must be non-null because its size is
		// read during construction.
		int len=list.size();
		for(int i=0;i<len;i++){
			isCheckMap.put(i, bool);
		}
		
	}
	
	@Override
	public int getCount()
	{
		return list.size();
	}

	public Map<Integer, Boolean> getIsCheckMap() {
		return isCheckMap;
	}
	/**
	 * Replaces the state map; rows missing from the new map start unchecked when next bound.
	 */
	public void setIsCheckMap(Map<Integer, Boolean> isCheckMap) {
		this.isCheckMap = isCheckMap;
	}
	@Override
	public Object getItem(int position)
	{
		return list.get(position);
	}

	public List<PutBaseExpandableListAdapter.CheckData> getList_checkHe() {
		return list_checkHe;
	}
	public void setList_checkHe(List<PutBaseExpandableListAdapter.CheckData> list_checkHe) {
		this.list_checkHe = list_checkHe;
	}
	public List<ProjectWageGist> getListHe() {
		return listHe;
	}
	public void setListHe(List<ProjectWageGist> listHe) {
		this.listHe = listHe;
	}
	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent)
	{
		WageGist wg=list.get(position);
		ViewHolder viewHolder;
		if(convertView==null)
		{
			convertView=LayoutInflater.from(context).inflate(R.layout.layout_children, null);
			viewHolder=new ViewHolder();
			viewHolder.tvProject=(TextView) convertView.findViewById(R.id.put_tv_projectname_item);
			viewHolder.tvSum=(TextView) convertView.findViewById(R.id.put_tv_paysum_item);
			viewHolder.tvState=(TextView) convertView.findViewById(R.id.put_tv_state_item);
			viewHolder.tvPayType=(TextView) convertView.findViewById(R.id.put_tv_paytype_item);
			viewHolder.tvPayoffAlready=(TextView) convertView.findViewById(R.id.put_tv_payoffAlready_item);
			viewHolder.tvCreateTime=(TextView) convertView.findViewById(R.id.put_tv_createTime_item);
			convertView.setTag(viewHolder);
		}else
			viewHolder = (ViewHolder)convertView.getTag();

		viewHolder.tvProject.setText(wg.getProjectName());
		viewHolder.tvSum.setText(dlf.format(wg.getPayoffAmt())+"元");
		viewHolder.tvState.setText(wg.getApplyStateName());
		// payoffAlready is a string parsed as a double, so it must hold a number.
		viewHolder.tvPayoffAlready.setText(dlf.format(Double.parseDouble(wg.getPayoffAlready()))+"元");
		viewHolder.tvCreateTime.setText(wg.getCreateTime());
		String paytype=wg.getPayType();
		if("01".equals(paytype)||"04".equals(paytype))
			viewHolder.tvPayType.setText("工资");
		else if("02".equals(paytype)||"03".equals(paytype))
			viewHolder.tvPayType.setText("生活费");
		else
			viewHolder.tvPayType.setText("其他");
		
		CheckBox cbCheck=(CheckBox) convertView.findViewById(R.id.cb_putmoney);
		// A new listener is set on every bind, before setChecked, so a state change caused by
		// setChecked on a recycled box is recorded under this row's position rather than the one
		// it was last bound to.
		cbCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
		{
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
			{
				isCheckMap.put(position, isChecked);
				int len;
				double totalmoney=0;
				// Each checked entry adds its unpaid amount, payoffAmt minus payoffAlready; 500
				// and "200" add 300.
				len=list.size();
				for(int i=0;i<len;i++){
					if(isCheckMap.get(i)!=null&&isCheckMap.get(i)){
						//当前的CheckBox有被选择
						totalmoney=totalmoney+list.get(i).getPayoffAmt()-Double.parseDouble(list.get(i).getPayoffAlready());
					}
				}
				// Child check flags are matched by index to the projects in listHe and to each
				// project's wage list, so the two must have the same shape.
				len=listHe.size();
				for(int i=0;i<len;i++){
					ProjectWageGist pwg=listHe.get(i);
					int lenitem=list_checkHe.get(i).getChild_check().size();
					for(int j=0;j<lenitem;j++){
						if(list_checkHe.get(i).getChild_check()!=null&&list_checkHe.get(i).getChild_check().get(j))
							totalmoney=totalmoney+pwg.getList().get(j).getPayoffAmt()-Double.parseDouble(pwg.getList().get(j).getPayoffAlready());
					}
				}
				// The sum from both sources replaces the previous total text.
				tv_totalmoney.setText(NumberUtils.formatNoPoint(totalmoney)+"元");
			}
		});
		// Positions never configured, such as rows added after construction, start unchecked.
		if(isCheckMap.get(position)==null)
			isCheckMap.put(position, false);
		cbCheck.setChecked(isCheckMap.get(position));

		return convertView;
	}

	/**
	 * Caches the row's text views, stored as the row view's tag.
	 */
	public class ViewHolder
	{
		TextView tvProject;
		TextView tvSum;
		TextView tvState;
		TextView tvDate;
		TextView tvPayType;
		TextView tvPayoffAlready;
		TextView tvCreateTime;

	}

	public List<WageGist> getList()
	{
		return list;
	}

	/**
	 * Refreshes the rows but leaves isCheckMap keyed by the old positions.
	 */
	public void setList(List<WageGist> list)
	{
		this.list=list;
		notifyDataSetChanged();
	}

}
