/*
 * Fills a calendar grid from MyDateData cells. Cells with an empty day are padding: getView clears
 * their text and background, and isEnabled makes them unclickable. Other cells show the day number
 * parsed from its string and, when the count is above zero, the number of projects on a
 * highlighted background.
 */
package com.miretor.gomeet.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.miretor.gomeet.domain.MyDateData;
import com.alladex.gomeet.R;

import java.util.List;

/**
 * 出勤日历 Adapter：一格一天，开头的空格（day 为 ""）用来对齐星期
 */
public class MyDateAdapter extends BaseAdapter {
	private Context context;
	private List<MyDateData> list;

	public MyDateAdapter(Context context, List<MyDateData> list) {
		super();
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public MyDateData getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Blank cells before the first day of the month are not clickable.
	 */
	@Override
	public boolean isEnabled(int position) {
		// Uses the same emptiness test as getView, so every cell drawn blank is also disabled; a
		// null day counts as empty too.
		return !TextUtils.isEmpty(list.get(position).getDay());
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MyDateData item = getItem(position);
		ViewHolder holder;
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.my_date_data_item, null);
			holder = new ViewHolder();
			holder.rl_bg = (RelativeLayout) convertView
					.findViewById(R.id.rl_date_data_item_bg);
			holder.tv_day = (TextView) convertView
					.findViewById(R.id.tv_date_data_item_day);
			holder.tv_count = (TextView) convertView
					.findViewById(R.id.tv_date_data_item_count);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// The day string is read once for both the padding check and the parse: "07" shows as 7,
		// and a non-numeric string makes Integer.parseInt throw NumberFormatException.
		String day = item.getDay();
		if (TextUtils.isEmpty(day)) {
			holder.tv_day.setText("");
			holder.tv_count.setText("");
			holder.rl_bg.setBackgroundColor(Color.TRANSPARENT);
			// Returns early after resetting all three views, since a recycled cell may still hold
			// a real day's text and colour.
			return convertView;
		}
		// Days come as "01".."31" and are shown without the leading zero.
		holder.tv_day.setText(String.valueOf(Integer.parseInt(day)));
		// A day with attendance is marked and shows how many projects the worker attended.
		if (item.getNumber() > 0) {
			// For example, a number of 2 shows as "2个项目".
			holder.tv_count.setText(item.getNumber() + "个项目");
			holder.rl_bg.setBackgroundColor(context.getResources().getColor(R.color.light_blue));
		} else {
			// Count and background are reset here too, so a recycled cell that was highlighted
			// turns plain.
			holder.tv_count.setText("");
			holder.rl_bg.setBackgroundColor(Color.TRANSPARENT);
		}
		return convertView;
	}

	static class ViewHolder {
		public RelativeLayout rl_bg;
		public TextView tv_day;
		public TextView tv_count;
	}
}
