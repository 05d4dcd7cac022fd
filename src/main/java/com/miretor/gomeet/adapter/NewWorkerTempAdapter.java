/*
 * Binds Worker records to editable rows where a spinner picks one of three sign modes, and the
 * mode decides which pay fields are shown. Each inflated row gets a ViewHolder holding its views
 * plus three TextWatchers attached once; on every bind the watchers are pointed at the current
 * position, so typing writes straight into that row's Worker. Choosing a spinner entry rewrites
 * the worker's mode and redraws the list, which changes the visible fields. Checkbox state lives
 * apart in isCheckMap, keyed by position, and add resets it because inserting at the top shifts
 * positions.
 */
package com.miretor.gomeet.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.miretor.gomeet.domain.Worker;
import com.alladex.gomeet.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
* 新工友list Adapter
*/
public class NewWorkerTempAdapter extends BaseAdapter {

 private Context context = null;
 private ArrayList<Worker> datas = null;
/**
 * Row position to checked flag; a missing entry counts as unchecked when the row is drawn.
 */
private Map<Integer, Boolean> isCheckMap= new HashMap<Integer, Boolean>();

/**
 * Built once per inflated row and stored as the view's tag; the watchers inside stay attached to
 * their EditTexts for the life of the view and are only re-aimed through the updatePosition
 * methods.
 */
public static class ViewHolder {
	
	int dir;
	EditText singpay;
	EditText singpayhours;
	EditText singhalfhours;
	
	TextView tvName;
	TextView tvSex;
	TextView tvAge;
	TextView tvPhone;
	TextView tvMethod;
	ImageView iv;
	Spinner signSpinner;

	CheckBox cbCheck;
	MYwatchText mTextWatcherMoney;
	MYwatchTextHalfHours mTextWatcherHalfHours;
	MYwatchTextHours mTextWatcherHours;
	
	
	public void updatePositionMoney(int position) {
		mTextWatcherMoney.updatePosition(position);
	}
	public void updatePositionHalfHours(int position) {
		mTextWatcherHalfHours.updatePositionHalfHours(position);
	}
	public void updatePositionHours(int position) {
		mTextWatcherHours.updatePositionHours(position);
	}
	
	public int getDir() {
		return dir;
	}

	public void setDir(int dir) {
		this.dir = dir;
	}
  		
	}
public NewWorkerTempAdapter(Context context, ArrayList<Worker> datas) {
	this.datas = datas;
	this.context = context;
		configCheckMap(false);
}

/**
 * Fills positions 0 to datas.size()-1 with the given flag.
 */
public void configCheckMap(boolean bool) {
	for (int i = 0; i < datas.size(); i++) {
		isCheckMap.put(i, bool);
	}
}

@Override
public int getCount() {
	return datas == null ? 0 : datas.size();

}

@Override
public Object getItem(int position) {

	return datas.get(position);
}

@Override
public long getItemId(int position) {

	return 0;
}

@Override
public View getView(final int position, View convertView, ViewGroup parent) {
	
	// 缓存
	ViewGroup itemView = null;
    ViewHolder tag = null;
	if (convertView == null) {
		// 获取itemView
		itemView = (ViewGroup) LayoutInflater.from(context).inflate(
				R.layout.list_new_worker_item2, parent, false);
		// 添加缓存
		tag = new ViewHolder();
	    tag.singpay = (EditText) itemView.findViewById(R.id.et_newworker_signpay);
	    tag.singpayhours = (EditText) itemView.findViewById(R.id.et_newworker_signpayhours);
	    tag.singhalfhours = (EditText) itemView.findViewById(R.id.et_newworker_signpayhalfhours);
	    tag.tvName = (TextView) itemView.findViewById(R.id.tv_name);
	    tag.tvSex = (TextView) itemView.findViewById(R.id.tv_sex);
	    tag.tvAge = (TextView) itemView.findViewById(R.id.tv_age);
	    tag.tvPhone = (TextView) itemView.findViewById(R.id.tv_phone);
	    tag.tvMethod = (TextView) itemView.findViewById(R.id.tv_method);
	    tag.iv = (ImageView) itemView.findViewById(R.id.image_bymoney);
		tag.signSpinner = (Spinner) itemView.findViewById(R.id.spinner_signtypes);
	    tag.cbCheck = (CheckBox) itemView.findViewById(R.id.cb_select);
	    // Watchers are added only here, once per new view; adding them again on reuse would stack
	    // several watchers on one field.
	    tag.mTextWatcherMoney = new MYwatchText();
	    tag.singpay.addTextChangedListener(tag.mTextWatcherMoney);
	    tag.mTextWatcherHalfHours = new MYwatchTextHalfHours();
	    tag.singhalfhours.addTextChangedListener(tag.mTextWatcherHalfHours);
	    tag.mTextWatcherHours = new MYwatchTextHours();
	    tag.singpayhours.addTextChangedListener(tag.mTextWatcherHours);
		itemView.setTag(tag);
	} else {
		// 获取itemView
		itemView = (ViewGroup) convertView;
		tag = (ViewHolder) itemView.getTag();
	}
	            // These must run before the setText calls below: setText fires the watchers, and
	            // on a reused view they would otherwise write this row's values into the worker
	            // the view showed last.
	            tag.updatePositionMoney(position);
	            tag.updatePositionHalfHours(position);
	            tag.updatePositionHours(position);
	            
	            Worker item = datas.get(position);
	            
	   String signm=datas.get(position).getSignmodle();
	   // Mode "01" hides all three pay fields, "02" shows only pay, and any other value shows pay
	   // and hours while keeping half hours hidden; the spinner index follows as 0, 1 or 2. Hiding
	   // and showing act on each EditText's parent view.
	   if(signm.equals("01")){
		  ((View) tag.singpay.getParent()).setVisibility(View.GONE);
		  ((View) tag.singpayhours.getParent()).setVisibility(View.GONE);
		  ((View) tag.singhalfhours.getParent()).setVisibility(View.GONE);
		  tag.signSpinner.setSelection(0,true);
	   }else if(signm.equals("02")){
		  ((View) tag.singpay.getParent()).setVisibility(View.VISIBLE);
		  ((View) tag.singpayhours.getParent()).setVisibility(View.GONE);
		  ((View) tag.singhalfhours.getParent()).setVisibility(View.GONE); 
		  tag.singpay.setText(""+item.getSignpay());
		  tag.signSpinner.setSelection(1,true);
		  
	   }else{
		  ((View) tag.singpay.getParent()).setVisibility(View.VISIBLE);
		  ((View) tag.singpayhours.getParent()).setVisibility(View.VISIBLE);
		  ((View) tag.singhalfhours.getParent()).setVisibility(View.GONE);
		  tag.singpay.setText(""+item.getSignpay());
		  tag.singpayhours.setText(""+item.getWorkHours());
		  tag.singhalfhours.setText(""+item.getHalfWorkHours());
		  tag.signSpinner.setSelection(2,true);
		   }
		
	    // A fresh listener is set on each bind so it captures the current position. The spinner
	    // index maps to a mode by adding one and prefixing "0": index 2 gives "03".
	    // notifyDataSetChanged then redraws the rows so the new mode's fields appear.
	    tag.signSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
	    	 
	        @Override
	        public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
	        	String[] Modelitem=context.getResources().getStringArray(R.array.signtypes);
	        	datas.get(position).setSignmodle("0"+(arg2+1));//01,02,03
	        	notifyDataSetChanged();
	        }
	 
	        @Override
	        public void onNothingSelected(AdapterView<?> arg0) {
	        }
	    });
	
	    	    
	//有值的情况下赋值..否则空
	if(!"01".equals(signm) && tag.singpay !=null && !"".equals(tag.singpay.getText().toString().trim())){
		System.out.println("新工友"+tag.singpay.toString());
		datas.get(position).setSignpay(Double.parseDouble(tag.singpay.getText().toString().trim()));
	}

		
	String image=item.getHeadImage();
    // A null or empty path shows the bundled portrait; otherwise Glide loads the image
    // asynchronously into the same ImageView.
    if(image!=null && !"".equals(image)){
	Glide.with(context)
	.load(image)
			.into(tag.iv);
    }else{
    	tag.iv.setImageResource(R.drawable.portrait);
    }
    
	        tag.tvName.setText(item.getName());
			String sex=item.getSex();
			// Only "0" and "1" set the sex text; other codes leave whatever the view showed.
			if ("0".equals(sex)) {
				tag.tvSex.setText("女");
			}else if("1".equals(sex)) {
				tag.tvSex.setText("男");
			}
			tag.tvAge.setText(item.getAge());
			tag.tvPhone.setText(item.getPhone());
	
			String TeamLeaderName = item.getTeamLeaderName();
			// Null, empty or the literal string "null" show a blank leader name.
			if (TeamLeaderName != null && !"".equals(TeamLeaderName)
					&& !"null".equals(TeamLeaderName)) {
				tag.tvMethod.setText(item.getTeamLeaderName());
			} else {
				tag.tvMethod.setText("");
			}
	
			// 移除上次CheckBox的监听
			tag.cbCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					isCheckMap.put(position, isChecked);
				}
			});
			// 然后判断状态
			if (isCheckMap.get(position) == null) {
				isCheckMap.put(position, false);
			}
		
			tag.cbCheck.setChecked(isCheckMap.get(position));
	
	return itemView;
}

// 添加新数据
// 每添加一个，重新配置一下map
public void add(Worker worker) {
	// Inserting first shifts every row down one, hence the reset of all check flags.
	datas.add(0, worker);
	configCheckMap(false);
}

// 删除数据
public void remove(int position) {
	datas.remove(position);
}
public Map<Integer, Boolean> getCheckMap() {
	 return this.isCheckMap;
}

public ArrayList<Worker> getDatas() {
	return datas;
}

/**
 * Writes edited pay into datas at mPosition; empty text stores 0.0, text that is not a number
 * is ignored and the stored value is kept.
 */
class MYwatchText implements TextWatcher{
	  /**
	   * Row this watcher writes to, set by getView on every bind.
	   */
	  private int mPosition;
	                            public void updatePosition(int position) {
		                              mPosition = position;
		                        }
	
	  @Override
	  public void afterTextChanged(Editable s) {
		  if(s != null && !"".equals(s.toString())) 
		    try {
		    	datas.get(mPosition).setSignpay(Double.parseDouble(s.toString().trim()));
		    } catch (NumberFormatException e) {
		    	// incomplete input such as "." or "-": keep the stored value
		    }
	      else 
	      	datas.get(mPosition).setSignpay(0.0);
			}
	
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}
	
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}
	}

/**
 * Same pattern as MYwatchText but for half work hours: "7.5" stores 7.5, empty text stores 0.0,
 * and whitespace-only text passes the emptiness check, trims to empty, fails to parse and keeps
 * the stored value.
 */
class MYwatchTextHalfHours implements TextWatcher{
	  private int mPosition;
	                            public void updatePositionHalfHours(int position) {
		                              mPosition = position;
		                        }
	
	  @Override
	  public void afterTextChanged(Editable s) {
		  if(s != null && !"".equals(s.toString())) 
		    try {
		    	datas.get(mPosition).setHalfWorkHours(Double.parseDouble(s.toString().trim()));
		    } catch (NumberFormatException e) {
		    	// incomplete input such as "." or "-": keep the stored value
		    }
	      else 
	      	datas.get(mPosition).setHalfWorkHours(0.0);
		  }
	
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}
	
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
       }
    }

/**
 * Writes edited work hours into the worker at mPosition, following the same empty and unparseable
 * rules as the other two watchers.
 */
class MYwatchTextHours implements TextWatcher{
	private int mPosition;
	                            public void updatePositionHours(int position) {
		                              mPosition = position;
		                        }
	
	         @Override
	         public void afterTextChanged(Editable s) {
	            	if(s != null && !"".equals(s.toString())) 
	    		         try {
	    		        	 datas.get(mPosition).setWorkHours(Double.parseDouble(s.toString().trim()));
	    		         } catch (NumberFormatException e) {
	    		        	 // incomplete input such as "." or "-": keep the stored value
	    		         }
	                	else 
	                		datas.get(mPosition).setWorkHours(0.0);
	                		}
	
	         @Override
	         public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	                                          }
	
	         @Override
	         public void onTextChanged(CharSequence s, int start, int before, int count) {
	               	}
	               }
}
