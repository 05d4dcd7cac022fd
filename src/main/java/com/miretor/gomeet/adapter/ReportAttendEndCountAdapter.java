/*
 * Renders one attendance card per ReportAttendFraData item for a history list. Each card has the
 * same counts, rates and three comparison bars as the other report adapters, but is labelled by
 * year and month. getView reuses rows through a ViewHolder, turns the month string into 年/月 text
 * and writes the counts with unit suffixes. It then scales three bars against the largest of three
 * parsed counts across 2/7 of the screen width.
 */
package com.miretor.gomeet.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.miretor.gomeet.domain.ReportAttendFraData;
import com.miretor.gomeet.utils.PopUtils;
import com.alladex.gomeet.R;

import java.util.List;

/**
 * 报表之历史统计区 自定义Adapter
 *
 */
public class ReportAttendEndCountAdapter extends BaseAdapter {
	private Context context;
	private List<ReportAttendFraData> list;

	public ReportAttendEndCountAdapter(Context context, List<ReportAttendFraData> list) {
		this.context = context;
		this.list = list;
	}


	@Override
	public int getCount() {
		// A null list gives zero rows, so getItem is never called on it.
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
	public View getView(int position, View convertView, ViewGroup parent) {
		ReportAttendFraData data = (ReportAttendFraData) getItem(position);

		ViewHolder holder = null;
		if (convertView == null) {
			convertView = View.inflate(context,
					R.layout.layout_reportform_attend_endcount_item, null);
			holder = new ViewHolder();
			holder.tv_progress1 = (TextView) convertView
					.findViewById(R.id.tv_progress1);
			holder.tv_progress2 = (TextView) convertView
					.findViewById(R.id.tv_progress2);
			holder.tv_progress3 = (TextView) convertView
					.findViewById(R.id.tv_progress3);
			holder.tv_projectname = (TextView) convertView
					.findViewById(R.id.tv_projectname);
			holder.tv_datestartandend = (TextView) convertView
					.findViewById(R.id.tv_datestartandend);
			holder.tv_workerCount = (TextView) convertView
					.findViewById(R.id.tv_workerCount);
			holder.tv_eattCount = (TextView) convertView
					.findViewById(R.id.tv_eattCount);
			holder.tv_hattCount = (TextView) convertView
					.findViewById(R.id.tv_hattCount);
			holder.tv_totalCount = (TextView) convertView
					.findViewById(R.id.tv_totalCount);
			holder.tv_cardPre = (TextView) convertView
					.findViewById(R.id.tv_cardPre);
			holder.avgWorker = (TextView) convertView
					.findViewById(R.id.avgWorker);
			holder.tv_projectScope = (TextView) convertView
					.findViewById(R.id.tv_projectScope);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
        //为各项控件赋值
		holder.tv_projectScope.setText(data.getProjectScope());
		// The label below reads a year-then-month string of at least six characters. The first
		// four become the year, and a 0 in the fifth is skipped, so a month part of 03 shows as 3月
		// while 11 stays 11月. Characters after the sixth are ignored, and a shorter string makes
		// substring throw.
		holder.tv_projectname.setText(data.getProjectName());
		// 添加"年月"，月份去掉前导0
		holder.tv_datestartandend.setText(data.getMonth().substring(0,4)
				+ "年" + data.getMonth()
				.substring(data.getMonth().substring(4,5).equals("0")?5:4,6)
				+ "月");
		// Counts are shown as received with 人 or 人天 appended; three of them feed the bars below.
		holder.tv_workerCount.setText(data.getWorkerCount() + "人");
		holder.tv_eattCount.setText(data.getEattCount() + "人");
		holder.tv_hattCount.setText(data.getHattCount() + "人天");
		holder.tv_totalCount.setText(data.getTotalCount() + "人天");
		holder.tv_cardPre.setText("打卡率" + data.getCardPre() + "%");
		holder.avgWorker.setText("人均记" + data.getAvgWorker() + "人天/天");

		//图标条显示进度
		int numOfEatt = (int) Double.parseDouble(data.getWorkerCount());
		// Each count must be numeric text, or Double.parseDouble throws; the cast truncates, so
		// 7.5 counts as 7.
		int numOfEtt = (int) Double.parseDouble(data.getEattCount());
		int numOfHatt = (int) Double.parseDouble(data.getHattCount());
		// The largest of the three becomes the reference. With 0, 0 and 2 the first test fails and
		// the second finds 2 above both others.
		int maxNum = 0;
		// 取三项中的最大值作为最大宽度的基准
		if(numOfEatt>=numOfEtt&&numOfEatt>=numOfHatt){
			maxNum = numOfEatt;
		}else if(numOfHatt>numOfEatt&&numOfHatt>numOfEtt){
			maxNum = numOfHatt;
		}else {
			maxNum = numOfEtt;
		}
		//如果记标签为0则不显示
		holder.tv_progress1.setVisibility(numOfEatt==0?View.GONE:View.VISIBLE);
		// Applied on every bind so a recycled row does not keep a hidden bar from an earlier item.
		holder.tv_progress2.setVisibility(numOfEtt==0?View.GONE:View.VISIBLE);
		holder.tv_progress3.setVisibility(numOfHatt==0?View.GONE:View.VISIBLE);
		// 获取控件的参数对象
		LinearLayout.LayoutParams lpsProgress1 = (LinearLayout.LayoutParams) holder.tv_progress1
		.getLayoutParams();
		// The casts need each bar's parent to be a LinearLayout; the widths below are written into
		// these params objects in place.
		LinearLayout.LayoutParams lpsProgress2 = (LinearLayout.LayoutParams) holder.tv_progress2
		.getLayoutParams();
		LinearLayout.LayoutParams lpsProgress3 = (LinearLayout.LayoutParams) holder.tv_progress3
		.getLayoutParams();
		//根据比例设置相应的宽度，占屏幕2/7的宽度
		if(maxNum != 0){
		// Multiplying first keeps integer precision. If getScreenWidth gives 1080 and the counts
		// are 10, 10 and 0, the maximum is 10, so the widths are 3085/10 = 308, 308 and 0.
		lpsProgress1.width =PopUtils.getScreenWidth(context)*numOfEatt*2/7/maxNum;
		lpsProgress2.width =PopUtils.getScreenWidth(context)*numOfEtt*2/7/maxNum;
		lpsProgress3.width =PopUtils.getScreenWidth(context)*numOfHatt*2/7/maxNum;
		}
		else {
			// Taken when the largest count is zero; the division is skipped so nothing divides by
			// zero, and all bars get zero width.
			lpsProgress1.width = 0;
			lpsProgress2.width = 0;
			lpsProgress3.width = 0;
		}
		return convertView;
	}

	/**
	 * Holds the row's views after the single findViewById pass; it is stored as the row's tag and
	 * fetched back when the row is reused.
	 */
	static class ViewHolder {
		public TextView tv_progress1;
		public TextView tv_progress2;
		public TextView tv_progress3;
		public TextView tv_projectname;
		public TextView tv_datestartandend;
		public TextView tv_workerCount;
		public TextView tv_eattCount;
		public TextView tv_hattCount;
		public TextView tv_totalCount;
		public TextView tv_cardPre;
		public TextView avgWorker;
		public TextView tv_projectScope;
	}
}
