/*
 * Feeds an ExpandableListView with attendance statistics: each group is an AttStoSignData record
 * with its own child list from getList_child(), and each child is an AttStoSignItemData row.
 * getGroupView and getChildView each inflate their own layout only when no recycled view is passed
 * in. They cache the looked-up TextViews in the shared ViewHolder class and refill every shown
 * field on each call. Child rows are indented and marked with a coloured triangle according to
 * their level. Both row kinds read the static isToday flag of AttendSignInStoryNewByContraActivity
 * to pick the label of the on-site column.
 */
package com.miretor.gomeet.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.miretor.gomeet.activity.attend.AttendSignInStoryNewByContraActivity;
import com.miretor.gomeet.domain.AttStoSignData;
import com.miretor.gomeet.domain.AttStoSignItemData;
import com.miretor.gomeet.utils.PopUtils;
import com.alladex.gomeet.R;

import java.text.DecimalFormat;
import java.util.List;

/**
 * 分包考勤统计的扩展列表
 * 
 */
public class AttSignBaseExpByContraAdapter extends BaseExpandableListAdapter {
    /**
     * Held by reference, so group and child counts follow whatever the caller later puts into this
     * list.
     */
    private List<AttStoSignData> list;// 集合数据，父ListView的item数据
    private Context context;
    private DecimalFormat dlf;
    /**
     * Triangle icons for child levels 1 and 2; they are built once here, so every child row shares
     * the same two instances.
     */
    private Drawable drawableBule,drawableOri;

    public AttSignBaseExpByContraAdapter(Context context,
            List<AttStoSignData> list) {
        super();
        this.context = context;
        this.list = list;
        dlf = new DecimalFormat("0");
        // Bounds are set because setCompoundDrawables draws a drawable at its own bounds, and
        // without setBounds the icon would have no size and not show; each icon is a square
        // dip2px(context, 8) on a side.
        drawableBule = context.getResources().getDrawable(R.drawable.icon_triangle_right_new_blue);
        drawableBule.setBounds(0, 0, PopUtils.dip2px(context, 8), PopUtils.dip2px(context, 8));
        drawableOri = context.getResources().getDrawable(R.drawable.icon_triangle_right_new_orange);
        drawableOri.setBounds(0, 0, PopUtils.dip2px(context, 8), PopUtils.dip2px(context, 8));
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Both indices come from the list view; a child position outside the group's child list
        // throws IndexOutOfBoundsException.
        return list.get(groupPosition).getList_child().get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Child ids are positions within their group, so the same id appears in different groups.
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition,
            boolean isLastChild, View convertView, ViewGroup parent) {
        AttStoSignItemData item = (AttStoSignItemData) getChild(groupPosition,
                childPosition);
        ViewHolder viewHolder;
        // Views are looked up only on a fresh inflate; a recycled row gets its holder back from
        // the tag, which saves repeated findViewById calls.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.expandlist_layout_children_attendsigninstory, null);
            // 内部ViewHolder声明
            viewHolder = new ViewHolder();
            // 内部控件初始化
            viewHolder.tvSubName = (TextView) convertView
                    .findViewById(R.id.attend_tv_subname_item);
            viewHolder.tvProjectScope = (TextView) convertView
                    .findViewById(R.id.attend_tv_projectScope_item);
            viewHolder.tvWorkerCount = (TextView) convertView
                    .findViewById(R.id.attend_tv_workercount_item);
            viewHolder.tvSignCount = (TextView) convertView
                    .findViewById(R.id.attend_tv_signcount_item);
            viewHolder.tv_childdivider = (TextView) convertView
                    .findViewById(R.id.tv_childdivider);
            viewHolder.tvinProjectCountoravgTime = (TextView) convertView
                    .findViewById(R.id.attend_tv_inProjectCountoravgTime_item);
            viewHolder.tvRealCount = (TextView) convertView
                    .findViewById(R.id.attend_tv_realCount_item);
            viewHolder.tv_istoday = (TextView) convertView
                    .findViewById(R.id.tv_istoday);
            viewHolder.lin_margin=(LinearLayout) convertView
            		.findViewById(R.id.lin_margin);
            // 内部ViewHolder保存
            convertView.setTag(viewHolder);
        } else {
            // 内部ViewHolder获取
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.tvSubName.setText(item.getSubName());
		// The level picks the icon: 0 clears the icon and its padding, 1 uses the blue triangle
		// and 2 the orange one, both with dip2px(context, 3) of padding before the name.
		switch (item.getLevel()) {
		case 0:
			viewHolder.tvSubName.setCompoundDrawables(null, null, null, null);
			viewHolder.tvSubName.setCompoundDrawablePadding(0);
			break;
		case 1:
			viewHolder.tvSubName.setCompoundDrawables(drawableBule, null, null, null);
			viewHolder.tvSubName.setCompoundDrawablePadding(PopUtils.dip2px(context, 3));
			break;
		case 2:
			viewHolder.tvSubName.setCompoundDrawables(drawableOri, null, null, null);
			viewHolder.tvSubName.setCompoundDrawablePadding(PopUtils.dip2px(context, 3));
			break;
		default:
			break;
		}
        viewHolder.tvWorkerCount.setText(item.getWorkerCount() + "人");
        viewHolder.tvSignCount.setText(item.getSignCount() + "人");
        viewHolder.tvProjectScope.setText(item.getProjectScope());
        viewHolder.tvinProjectCountoravgTime.setText(item.getInProjectCountOrAvgTime());
        viewHolder.tvRealCount.setText(item.getRealCount() + "人天");
        // Static flag shared with the activity: "1" selects the first label and any other value
        // selects the second; it must be non-null whenever rows are drawn.
        viewHolder.tv_istoday.setText(AttendSignInStoryNewByContraActivity.isToday.equals("1")?"现场人数":"人均在场时间");
        
        // Indents the row body by level, so level 0 gets no left margin and level 2 gets 2 ×
        // dip2px(context, 20). Top, right and bottom margins are read back and kept. The cast
        // requires the parent of lin_margin to be a LinearLayout.
        LinearLayout.LayoutParams lps = (LinearLayout.LayoutParams)viewHolder.lin_margin.getLayoutParams();
        lps.setMargins(item.getLevel()*PopUtils.dip2px(context, 20), lps.topMargin, lps.rightMargin, lps.bottomMargin);
        viewHolder.lin_margin.setLayoutParams(lps);
        
        LinearLayout.LayoutParams lpsdivider = (LinearLayout.LayoutParams)viewHolder.tv_childdivider.getLayoutParams();
        // The divider starts dip2px(context, 12) from the edge plus the same per-level indent, so
        // at level 1 its left margin is dip2px(12) + dip2px(20); its top margin is dip2px(15) and
        // its right margin dip2px(12).
        lpsdivider.setMargins(PopUtils.dip2px(context, 12)+item.getLevel()*PopUtils.dip2px(context, 20), PopUtils.dip2px(context, 15), PopUtils.dip2px(context, 12), lps.bottomMargin);
        viewHolder.tv_childdivider.setLayoutParams(lpsdivider);
        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Size of the group's child list, so that list must exist for every group.
        int size = list.get(groupPosition).getList_child().size();
        return size;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return list.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return list.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded,
            View convertView, ViewGroup parent) {
        // Group rows use their own layout and fill tvProjectName instead of the child-only fields
        // for the sub name, the divider and the margin container.
        AttStoSignData item = (AttStoSignData) getGroup(groupPosition);
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.expandlist_layout_parent_attendsigninstory, null);
            // 内部ViewHolder声明
            viewHolder = new ViewHolder();
            // 内部控件初始化
            viewHolder.tvProjectName = (TextView) convertView
                    .findViewById(R.id.attend_tv_projectname_item);
            viewHolder.tvWorkerCount = (TextView) convertView
                    .findViewById(R.id.attend_tv_workercount_item);
            viewHolder.tvSignCount = (TextView) convertView
                    .findViewById(R.id.attend_tv_signcount_item);
            viewHolder.tvinProjectCountoravgTime = (TextView) convertView
                    .findViewById(R.id.attend_tv_inProjectCountoravgTime_item);
            viewHolder.tvRealCount = (TextView) convertView
                    .findViewById(R.id.attend_tv_realCount_item);
            viewHolder.tvProjectScope = (TextView) convertView
                    .findViewById(R.id.attend_tv_projectScope_item);
            viewHolder.tv_istoday = (TextView) convertView
                    .findViewById(R.id.tv_istoday);
            convertView.setTag(viewHolder);
        } else {
            // 内部ViewHolder获取
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Every shown field is rewritten on each call, so a recycled group row shows only this
        // group's values.
        viewHolder.tvProjectScope.setText(item.getProjectScope());
        viewHolder.tvProjectName.setText(item.getProjectName());
        viewHolder.tvWorkerCount.setText(item.getWorkerCount() + "人");
        viewHolder.tvSignCount.setText(item.getSignCount() + "人");
        viewHolder.tvinProjectCountoravgTime.setText(item.getInProjectCountOrAvgTime());
        viewHolder.tvRealCount.setText(item.getRealCount() + "人天");
        // Same label choice as in child rows, so groups and children both follow isToday.
        viewHolder.tv_istoday.setText(AttendSignInStoryNewByContraActivity.isToday.equals("1")?"现场人数":"人均在场时间");
            

        return convertView;
    }

    @Override
    public boolean hasStableIds() {

        return true;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {

        // Child rows can be selected, so the list can report clicks on them.
        return true;
    }

    /**
     * One holder type serves both row kinds: each kind fills only the fields its layout has, and
     * the rest stay null.
     */
    public class ViewHolder {
        TextView tvProjectName; //考勤名称
        TextView tvProjectScope; //工程范围
        
        TextView tvWorkerCount; //总人数
        TextView tvSignCount; //签到记录
        TextView tvinProjectCountoravgTime; //在场记录、人均在场时间
        TextView tvRealCount; //实际人天数
        
        TextView tvSubName; //班组名称
        TextView tv_childdivider; //班组分割线
        
        LinearLayout lin_margin;
        TextView tv_istoday;
        ImageView image_openandclose;
    }

}
