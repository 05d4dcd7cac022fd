/*
 * Binds AuditInfo records to list rows, and each row holds three blocks of which one is shown per
 * record: sign by amount ("01"), sign-in only ("02"), or sign-in and sign-out ("03"). getView
 * inflates a row once and caches every view reference in a ViewHolder kept as the view's tag. On
 * each bind it shows the block matching the record's sign mode, hides the other two, and fills the
 * visible block from the AuditInfo. needTitle compares a record's sign mode with the previous
 * record's, so a group heading appears only on the first row of each run of equal modes.
 */
package com.miretor.gomeet.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.miretor.gomeet.domain.AuditInfo;
import com.alladex.gomeet.R;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * Positions map straight onto indices of the list passed in; the list reference is kept, not
 * copied, so later changes to it show once the adapter is told to refresh.
 */
public class SignInAlreadyAdapter extends BaseAdapter {
	private Context context;
	private List<AuditInfo> list;
	public SignInAlreadyAdapter(Context context, List<AuditInfo> list) {
		super();
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are the positions themselves, so an item's id changes when rows above it are
		// inserted or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder mav;
		// The item and its sign mode are read before any binding because the mode picks which
		// block gets filled; signmode must be non-null, since equals is called on it.
		AuditInfo auditInfo = (AuditInfo) getItem(position);
		String signmode = auditInfo.getSignMode();
		// Inflation and all the findViewById lookups happen only for a new row; a recycled row
		// gets its holder back from the tag instead.
		if (convertView == null){
			convertView = LayoutInflater.from(context).inflate(R.layout.list_still_item_signall_already, parent,false);
			mav = new ViewHolder();
			
			//按金额签到
			mav.tvProName= (TextView) convertView.findViewById(R.id.tv_project_name_signbymoney);// 项目名称
			mav.tvworkerName= (TextView) convertView.findViewById(R.id.tv_worker_name_signbymoney);// 包工姓名
			mav.time= (TextView) convertView.findViewById(R.id.tv_time_signbymoney);// 时间
			mav.tvsigntype= (TextView) convertView.findViewById(R.id.tv_signtype_signbymoney);// 签工类型
			mav.tvgongzi= (TextView) convertView.findViewById(R.id.tv_gongzi_signbymoney);// 工资
			mav.tvhezhungongzi = (TextView) convertView.findViewById(R.id.et_confirm_wages_signbymoney);// 核准工资
			mav.tvworkerleader1 = (TextView) convertView.findViewById(R.id.tv_workerleander_name1);
			mav.tvworkerleader = (TextView) convertView.findViewById(R.id.tv_workerleander_name);// 班组长
			mav.tvprocontent= (TextView) convertView.findViewById(R.id.tv_procontent_signbymoney);// 作业内容
			mav.title= (TextView) convertView.findViewById(R.id.tv_title_signbymoney);// 标题
			mav.statename= (TextView) convertView.findViewById(R.id.tv_statename);// 状态名称
			mav.iv = (ImageView) convertView.findViewById(R.id.image_bymoney);
			
		    //只签到界面
			mav.tvProName_onlysign= (TextView) convertView.findViewById(R.id.tv_project_name_onlysign);// 项目名称
			mav.tvworkerName_onlysign= (TextView) convertView.findViewById(R.id.tv_worker_name_onlysign);// 包工姓名
			mav.time_onlysign= (TextView) convertView.findViewById(R.id.tv_time_onlysign);// 时间
			mav.tvsigntype_onlysign= (TextView) convertView.findViewById(R.id.tv_signtype_onlysign);// 签工类型
			mav.tvshenjiagongshi_onlysign = (TextView) convertView.findViewById(R.id.tv_shenqingjaibangognshi_onlysign);
			mav.tvworktime_onlysign = (TextView) convertView.findViewById(R.id.tv_worktime_onlysign);// 签到工时
			mav.tvpermoney_onlysign = (TextView) convertView.findViewById(R.id.tv_permoney_onlysign);// 每人每工时工资		
			mav.tvzonggongshi_onlysign = (TextView) convertView.findViewById(R.id.et_confirm_zongwages_onlysign);// 总工时
			mav.tvworkerleader1_onlysign = (TextView) convertView.findViewById(R.id.tv_workerleader_name1_onlysign);
			mav.tvworkerleader_onlysign= (TextView) convertView.findViewById(R.id.tv_workerleader_name_onlysign);// 班组长
			mav.tvprocontent_onlysign= (TextView) convertView.findViewById(R.id.tv_procontent_onlysign);// 作业内容
			mav.statename_onlysign= (TextView) convertView.findViewById(R.id.tv_statename_onlysign);// 状态名称
			mav.iv_onlysign = (ImageView) convertView
					.findViewById(R.id.image_onlysign);
			
			//签到签出界面
			mav.tvProName_signinandout= (TextView) convertView.findViewById(R.id.tv_project_name_signinandout);// 项目名称
			mav.tvworkerName_signinandout= (TextView) convertView.findViewById(R.id.tv_worker_name_signinandout);// 包工姓名
			mav.tvsigntype_signinandout= (TextView) convertView.findViewById(R.id.tv_signtype_signinandout);// 签工类型
			mav.time_signinandout = (TextView) convertView
					.findViewById(R.id.tv_time_signinandout);
			mav.tvtimein_signinandout = (TextView) convertView
					.findViewById(R.id.tv_timein_signinandout);
			mav.tvtimeout_signinandout = (TextView) convertView
					.findViewById(R.id.tv_timeout_signinandout);
			mav.tvworktime_signinandout = (TextView) convertView.findViewById(R.id.tv_worktime_signinandout);
			mav.tvshenjiagongshi_signinandout= (TextView) convertView.findViewById(R.id.tv_shenqingjia_signinandout);
			mav.tvpermoney_signinandout = (TextView) convertView.findViewById(R.id.tv_permoney_signinandout);
			mav.tvzonggongshi_signinandout= (TextView) convertView.findViewById(R.id.et_zongconfirm_wages_signinandout);
			mav.tvworkerleader1_signinandout=(TextView) convertView.findViewById(R.id.tv_workerleader_name1_signinandout);
			mav.tvworkerleader_signinandout= (TextView) convertView.findViewById(R.id.tv_workerleader_name_signinandout);// 班组长
			mav.statename_signinandout= (TextView) convertView.findViewById(R.id.tv_statename_signinandout);// 状态名称
			mav.tvprocontent_signinandout= (TextView) convertView.findViewById(R.id.tv_procontent_signinandout);// 作业内容
			mav.iv_signinandout = (ImageView) convertView
					.findViewById(R.id.image_signinandout);

			mav.lin_signbymoney_already= (LinearLayout) convertView.findViewById(R.id.lin_layout_sign_already_bymoney);
			mav.lin_onlysign_already= (LinearLayout) convertView.findViewById(R.id.lin_layout_sign_already_onlysign);
			mav.lin_signinandout_already= (LinearLayout) convertView.findViewById(R.id.lin_layout_sign_already_signinandout);
			// The holder caches views of all three blocks because a recycled row may next be bound
			// to a record of any mode.
			convertView.setTag(mav);
		} else {
			mav = (ViewHolder) convertView.getTag();
		}
			// Each mode branch sets all three block visibilities, because a recycled row may still
			// have another block visible from the item it showed before.
			if (signmode.equals("01")) {
				mav.lin_signbymoney_already.setVisibility(View.VISIBLE);
				mav.lin_onlysign_already.setVisibility(View.GONE);
				mav.lin_signinandout_already.setVisibility(View.GONE);
				String image = auditInfo.getHeadImage();
				// A null or empty head image URL falls back to the bundled portrait drawable;
				// loading through Glide into the same ImageView replaces whatever the recycled row
				// displayed.
				if (image == null || "".equals(image)) {
					Glide.with(context).load(R.drawable.portrait).into(mav.iv);
				} else {
					Glide.with(context).load(image).into(mav.iv);
				}
				mav.tvProName.setText(auditInfo.getProjectName());//项目名称
				mav.tvworkerName.setText(auditInfo.getName());//包工姓名
				mav.time.setText(auditInfo.getDate());//时间
            	mav.tvsigntype.setText(auditInfo.getSignTypeName());//签工类型
            	// DecimalFormat with pattern "0" prints no fraction digits and rounds half-even,
            	// so a wage of 150.6 shows as "151元" and 12.5 as "12元".
            	mav.tvgongzi.setText(new DecimalFormat("0").format(auditInfo.getSignWages())+"元");//工资
            	// The approved wage uses the same rounding but gets no currency suffix;
            	// concatenating "" only turns the result into a plain String.
            	mav.tvhezhungongzi.setText(new DecimalFormat("0").format(auditInfo.getConfirmWages())+"");//核准工资
			
            	mav.statename.setText("审核状态：" + auditInfo.getStateName());//状态名称
            	String wl = auditInfo.getTeamLeaderName();
     			// The literal text "null" counts as a missing team leader too, and both leader
     			// views are hidden or shown together so neither is left on its own.
     			if (wl == null || "".equals(wl) ||"null".equals(wl)) {
     				mav.tvworkerleader1.setVisibility(View.GONE);
     				mav.tvworkerleader.setVisibility(View.GONE);
     			} else {
     				mav.tvworkerleader1.setVisibility(View.VISIBLE);
     				mav.tvworkerleader.setVisibility(View.VISIBLE);
     				mav.tvworkerleader.setText(wl);//班组长
     			}
     			
            	mav.tvprocontent.setText(auditInfo.getWorkContent());//作业内容
			
            	// When this row does not start a new group the heading text is cleared and
            	// collapsed, so a recycled row never keeps an old heading.
            	if (needTitle(position)) {
				mav.title.setText("金额签到");
				mav.title.setVisibility(View.VISIBLE);
			} else {
				mav.title.setText("");
				mav.title.setVisibility(View.GONE);
			}
			}
			// Sign-in-only rows show hours, overtime and pay per unit instead of wages; pay per
			// unit is rounded with the same "0" pattern as the amount block.
			if (signmode.equals("02")) {//只签到
				mav.lin_signbymoney_already.setVisibility(View.GONE);
				mav.lin_onlysign_already.setVisibility(View.VISIBLE);
				mav.lin_signinandout_already.setVisibility(View.GONE);
				String image = auditInfo.getHeadImage();
				if (image == null || "".equals(image)) {
					Glide.with(context).load(R.drawable.portrait).into(mav.iv_onlysign);
				} else {
					Glide.with(context).load(image).into(mav.iv_onlysign);
				}
					mav.tvworktime_onlysign.setText(auditInfo.getSignHours()+"工时");// 签到工时
		
					mav.tvProName_onlysign.setText(auditInfo.getProjectName());//项目名称
					mav.tvworkerName_onlysign.setText(auditInfo.getName());//包工姓名
				
					mav.time_onlysign.setText(auditInfo.getDate());//时间
					mav.tvsigntype_onlysign.setText(auditInfo.getSignTypeName());//签工类型
					
					mav.tvshenjiagongshi_onlysign.setText(auditInfo.getOvertime()+"工时"); // 申请加班工时
		            mav.tvpermoney_onlysign.setText(new DecimalFormat("0").format(auditInfo.getPayPerWork())+ "元");
					mav.tvzonggongshi_onlysign.setText("" + auditInfo.getConfirmHours());//总工时
					mav.statename_onlysign.setText("审核状态：" + auditInfo.getStateName());//状态名称
					String wl_onlysig = auditInfo.getTeamLeaderName();
	     			// Same leader rule as the amount block: null, empty or the text "null" hides
	     			// both leader views.
	     			if (wl_onlysig == null || "".equals(wl_onlysig) ||"null".equals(wl_onlysig)) {
	     				mav.tvworkerleader1_onlysign.setVisibility(View.GONE);
	     				mav.tvworkerleader_onlysign.setVisibility(View.GONE);
	     			} else {
	     				mav.tvworkerleader1_onlysign.setVisibility(View.VISIBLE);
	     				mav.tvworkerleader_onlysign.setVisibility(View.VISIBLE);
	     				mav.tvworkerleader_onlysign.setText(wl_onlysig);//班组长
	     			}
	     			
					mav.tvprocontent_onlysign.setText(auditInfo.getWorkContent());//作业内容
					
					if (needTitle(position)) {
						mav.title.setText("只签到");
						mav.title.setVisibility(View.VISIBLE);
					} else {
						mav.title.setText("");
						mav.title.setVisibility(View.GONE);
					}		
			}
			
			if (signmode.equals("03")) {//签到签出
               
				mav.lin_signbymoney_already.setVisibility(View.GONE);
				mav.lin_onlysign_already.setVisibility(View.GONE);
				mav.lin_signinandout_already.setVisibility(View.VISIBLE);
				mav.tvProName_signinandout.setText(auditInfo.getProjectName());//项目名称
				mav.tvworkerName_signinandout.setText(auditInfo.getName());//包工姓名
				mav.tvsigntype_signinandout.setText(auditInfo.getSignTypeName());//签工类型
					
				mav.time_signinandout.setText(auditInfo.getDate());//时间
				
				String image = auditInfo.getHeadImage();
				if (image == null || "".equals(image)) {
					Glide.with(context).load(R.drawable.portrait).into(mav.iv_signinandout);
				} else {
					Glide.with(context).load(image).into(mav.iv_signinandout);
				}
				// Check-in and check-out times arrive as strings of epoch milliseconds;
				// Long.parseLong needs a plain decimal number and otherwise throws
				// NumberFormatException out of getView.
				long timein = Long.parseLong(auditInfo.getCheckinTime());
				Date datein = new Date(timein);
				// HH:mm gives a 24-hour clock in the device's default time zone with no date part,
				// so a check-in at 2:05 pm local time shows "14:05".
				mav.tvtimein_signinandout.setText(new SimpleDateFormat("HH:mm").format(datein));
		
				long timeout = Long.parseLong(auditInfo.getCheckoutTime());
				Date dateout = new Date(timeout);
				mav.tvtimeout_signinandout.setText(new SimpleDateFormat("HH:mm").format(dateout));
				
				mav.tvworktime_signinandout.setText(auditInfo.getSignHours()+"工时");// 签到工时
				mav.tvshenjiagongshi_signinandout.setText(auditInfo.getOvertime()+"工时");
				mav.tvpermoney_signinandout.setText(new DecimalFormat("0").format(auditInfo.getPayPerWork())+ "元");
				// Confirmed hours are prefixed with "" only to turn the value into a String for
				// setText.
				mav.tvzonggongshi_signinandout.setText("" + auditInfo.getConfirmHours());//总工时
				mav.statename_signinandout.setText("审核状态：" + auditInfo.getStateName());//状态名称
				String wl_signinandout = auditInfo.getTeamLeaderName();
     			if (wl_signinandout == null || "".equals(wl_signinandout) ||"null".equals(wl_signinandout)) {
     				mav.tvworkerleader1_signinandout.setVisibility(View.GONE);
     				mav.tvworkerleader_signinandout.setVisibility(View.GONE);
     			} else {
     				mav.tvworkerleader1_signinandout.setVisibility(View.VISIBLE);
     				mav.tvworkerleader_signinandout.setVisibility(View.VISIBLE);
     				mav.tvworkerleader_signinandout.setText(wl_signinandout);//班组长
     			}
     			
				mav.tvprocontent_signinandout.setText(auditInfo.getWorkContent());//作业内容
				if (needTitle(position)) {
					mav.title.setText("签到签出");
					mav.title.setVisibility(View.VISIBLE);
				} else {
					mav.title.setText("");
					mav.title.setVisibility(View.GONE);
				}
			}
		
		return convertView;
	}

	/**
	 * Position 0 always gets a heading, negative positions never do, and a null item or null sign
	 * mode on either side suppresses it; otherwise a heading appears only when the mode differs
	 * from the previous row. Worked example: modes 01, 01, 02, 02, 03 give true, false, true,
	 * false, true, so each run gets one heading, which groups correctly only when the list is
	 * ordered by mode.
	 */
	public boolean needTitle(int position) {
		boolean is = true;

		if (position == 0) {
			is = true;
		} else {
			if (position < 0) {
				is = false;
			} else {
				AuditInfo currentEntity = (AuditInfo) getItem(position);
				AuditInfo prevEntity = (AuditInfo) getItem(position - 1);
				if ((currentEntity == null) || (prevEntity == null)) {
					is = false;
				} else {
					String currentTitle =  currentEntity.getSignMode();
					String prevTitle =  prevEntity.getSignMode();
					if ((prevTitle == null) || (currentTitle == null)) {
						is = false;
					} else if (currentTitle.equals(prevTitle)) {
						is = false;
					}
				}
			}
		}
		return is;
	}
	/**
	 * Plain-named fields (tvProName, time, iv, statename and so on) belong to the amount block,
	 * the _onlysign and _signinandout fields to the other two, and the three LinearLayouts are the
	 * block containers toggled in getView.
	 */
	class ViewHolder {
		
		TextView tvProName,tvworkerName,tvsigntype,tvgongzi,tvhezhungongzi,tvworkerleader,tvworkerleader1,tvprocontent;
        TextView tvProName_onlysign,
		tvworkerName_onlysign,
		tvsigntype_onlysign,
		tvshenjiagongshi_onlysign,
		tvworktime_onlysign,
		tvpermoney_onlysign,
		tvzonggongshi_onlysign,
		tvworkerleader_onlysign,
		tvworkerleader1_onlysign,
		tvprocontent_onlysign;
        TextView tvProName_signinandout,
		tvworkerName_signinandout,
		tvsigntype_signinandout,
		tvtimein_signinandout,
		tvtimeout_signinandout,
		tvworktime_signinandout,
		tvshenjiagongshi_signinandout,
		tvpermoney_signinandout,
		tvzonggongshi_signinandout,
		tvworkerleader_signinandout,
		tvworkerleader1_signinandout,
		tvprocontent_signinandout;
		
		TextView statename,statename_onlysign,statename_signinandout;
		
		TextView title;
		TextView time,time_onlysign,time_signinandout;
		ImageView iv,iv_onlysign,iv_signinandout;
		LinearLayout lin_signbymoney_already,lin_onlysign_already,lin_signinandout_already;
	}


}
