/*
 * Backs a list where each worker row shows a name, a checkbox, an editable pay amount and an
 * editable remark, and keeps the shared list of WorkComfListData in step with what is typed. Each
 * inflated row gets its own text watchers, touch listeners and check listener, kept in a
 * ViewHolder, and getView points them at the row's current position each time the row is reused.
 * Editing a pay amount or toggling a checkbox writes into the list item, then sums the pay of
 * every checked item and shows it in the total TextView passed to the constructor, rounded to a
 * whole number. A touch on either field records the row and the field, so the next getView call
 * can give focus back to that field after the list redraws.
 */
package com.miretor.gomeet.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.miretor.gomeet.domain.WorkComfListData;
import com.alladex.gomeet.R;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

// 按总额录工资的liseview适配器
public class WorkComfBySumAdapter extends BaseAdapter {
    private Context context = null;
    private List<WorkComfListData> list = null;
    /**
     * Maps each row index to a boolean; it is filled by configCheckMap and exposed through the
     * getter and setter, while the checked state that getView shows comes from the items
     * themselves.
     */
    private Map<Integer, Boolean> isCheckMap = new HashMap<Integer, Boolean>();
    /**
     * Pattern "0" drops all decimals with half-even rounding: a total of 150.6 is shown as 151,
     * 12.5 as 12 and 13.5 as 14.
     */
    DecimalFormat dlf;

    /**
     * The list is held by reference, so edits made in the rows land in the caller's list objects;
     * the list must be non-null here because configCheckMap reads its size.
     */
    public WorkComfBySumAdapter(Context context, List<WorkComfListData> list, TextView tvmoneytotal) {
        super();
        this.list = list;
        this.context = context;
        this.tvmoneytotal = tvmoneytotal;
        dlf = new DecimalFormat("0");
        configCheckMap(false);
    }

    /**
     *
     * 功能描述：初始化<br>
     * @param bool
     */
    public void configCheckMap(boolean bool) {
        // Puts one entry for each index from 0 to size minus 1, all set to the given value;
        // existing keys are overwritten and keys past the current size are left as they are.
        for (int i = 0; i < list.size(); i++) {
            isCheckMap.put(i, bool);
        }
    }

    @Override
    public int getCount() {
        // A null list yields an empty view instead of an exception.
        return (null == list ? 0 : list.size());
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder mav = null;
        WorkComfListData item = list.get(position);
        // Listeners are created and attached only once per inflated view; reused views keep them,
        // which is why their positions must be refreshed below.
        if (null == convertView) {
            convertView = LayoutInflater.from(context).inflate(R.layout.list_work_comf_bysum, parent, false);

            mav = new ViewHolder();

            mav.et_mPay = (EditText)convertView.findViewById(R.id.et_list_workcomf_mpay);
            mav.et_Remarks = (EditText)convertView.findViewById(R.id.et_list_workcomf_remarks);
            mav.tv_name = (TextView)convertView.findViewById(R.id.tv_list_workcomf_name);
            mav.cbCheck = (CheckBox)convertView.findViewById(R.id.cb_list_workcomf_check);

            mav.mTextWatcherPay = new MYwatchTextPay();
            mav.mOntouchEdittext = new MyOnTouchListener();
            mav.mOntouchEdittextRemark = new MyOnTouchListenerRemark();
            mav.et_mPay.addTextChangedListener(mav.mTextWatcherPay);
            mav.et_mPay.setOnTouchListener(mav.mOntouchEdittext);

            mav.mTextWatcherRemarks = new MYwatchTextRemarks();
            mav.et_Remarks.addTextChangedListener(mav.mTextWatcherRemarks);
            mav.et_Remarks.setOnTouchListener(mav.mOntouchEdittextRemark);

            mav.myOnCheckedChangeListener = new MyOnCheckedChangeListener();
            mav.cbCheck.setOnCheckedChangeListener(mav.myOnCheckedChangeListener);

            convertView.setTag(mav);
        } else {
            mav = (ViewHolder)convertView.getTag();
        }

        // These position updates must come before the setText and setChecked calls below, because
        // those calls fire the attached listeners; otherwise a reused row's watcher would write
        // this row's text into the item it showed before.
        mav.updatePositionPay(position);
        mav.updatePositionRemarks(position);
        mav.updatePositionCheck(position);
        mav.updatePositionTouch(position);
        mav.updatePositionTouchRemark(position);

        // setText fires the pay watcher, which stores the trimmed text back into this same item
        // and recomputes the total.
        mav.et_mPay.setText(item.getPayconfirm());
        mav.tv_name.setText(item.getWorkername());
        mav.et_Remarks.setText(item.getConfirmmark());
        // CompoundButton calls the check listener only when the state actually changes; since its
        // position was just updated, any change is written to this row's item.
        mav.cbCheck.setChecked(item.isCheck());

        // A reused row may still hold focus from the position it showed before, so focus is
        // cleared here and given back only to the row and field the user last touched.
        mav.et_mPay.clearFocus();
        mav.et_Remarks.clearFocus();
        // mIndex and type are set by the touch listeners on finger-up; type 1 targets the pay
        // field, and the cursor is placed after the last character.
        if (mIndex != -1) {
            if (mIndex == position) {
                // 如果当前的行下标和点击事件中保存的index一致，手动为EditText设置焦点。
                if (type == 1) {
                    mav.et_mPay.requestFocus();
                    mav.et_mPay.setSelection(mav.et_mPay.getText().length());
                }
            }
        }
        if (mIndex != -1) {
            if (mIndex == position) {
                // 如果当前的行下标和点击事件中保存的index一致，手动为EditText设置焦点。
                if (type == 2) {
                    mav.et_Remarks.requestFocus();
                    mav.et_Remarks.setSelection(mav.et_Remarks.getText().length());
                }

            }
        }

        return convertView;
    }

    public Map<Integer, Boolean> getIsCheckMap() {
        return isCheckMap;
    }

    public void setIsCheckMap(Map<Integer, Boolean> isCheckMap) {
        this.isCheckMap = isCheckMap;
    }

    /**
     * One instance per inflated row; mPosition says which list item the row currently shows.
     */
    class MYwatchTextPay implements TextWatcher{
        private int mPosition ;
        public  void updatePositionPay(int position){
            mPosition = position;
        }
        @Override
        public void afterTextChanged(Editable s) {
            // Non-empty text is stored trimmed, so "  80 " becomes "80"; empty text is stored as
            // "" rather than null.
            if (null != s && !"".equals(s.toString())) {
                list.get(mPosition).setPayconfirm(s.toString().trim());
            } else {
                list.get(mPosition).setPayconfirm("");
            }
            // Each change recomputes the total from scratch over all items, not only the visible
            // rows, adding pay only where the item is checked and its pay is non-empty.
            double moneyt = 0;
            WorkComfListData date_temp;
            for (int i = 0, len = list.size(); i < len; i++) {
                date_temp = list.get(i);
                if (date_temp.isCheck()) {
                    String mpaym = date_temp.getPayconfirm();
                    if (mpaym != null && !"".equals(mpaym)) {
                        // Any non-empty text that is not a valid number, for example "1.2.3" or a
                        // lone "-", is left out of the total.
                        try {
                            moneyt += Double.parseDouble(mpaym);
                        } catch (NumberFormatException e) {
                        }
                    }
                }
            }
            // Example: checked items with pay "100" and "50.6" plus an unchecked one with "30"
            // give 150.6, shown as 151 in the total text.
            tvmoneytotal.setText("总共应付" + dlf.format(moneyt) + "元");
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }
    }

    class MYwatchTextRemarks implements TextWatcher{
        private int mPosition ;
        public void updatePositionRemarks(int position) {
            mPosition = position;
        }

        @Override
        public void afterTextChanged(Editable s) {
            if (null != s && !"".equals(s.toString())) {
                list.get(mPosition).setConfirmmark(s.toString().trim());
            } else {
                list.get(mPosition).setConfirmmark("");
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }
    }

    /**
     * Toggling a row's checkbox changes which items count, so the same full recomputation as the
     * pay watcher runs after storing the new state.
     */
    class MyOnCheckedChangeListener implements CheckBox.OnCheckedChangeListener {
        private int mPosition ;
        public void updatePositionCheck(int position) {
            mPosition = position;
        }
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            list.get(mPosition).setCheck(isChecked);
            double moneyt = 0;
            WorkComfListData date_temp;
            for (int i = 0, len = list.size(); i < len; i++) {
                date_temp = list.get(i);
                if (date_temp.isCheck()) {
                    String mpaym = date_temp.getPayconfirm();
                    if (mpaym != null && !"".equals(mpaym)) {
                        try {
                            moneyt += Double.parseDouble(mpaym);
                        } catch (NumberFormatException e) {
                        }
                    }
                }
            }
            tvmoneytotal.setText("总共应付" + dlf.format(moneyt) + "元");
        }
    }

    /**
     * Records which row's pay field was touched so getView can restore focus after the list
     * redraws.
     */
    class MyOnTouchListener implements View.OnTouchListener {//触摸监听
        private int mPosition;
        private int mPositionChild;
        public void updatePositionTouch(int position) {
            mPosition = position;
        }
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if(event.getAction()==MotionEvent.ACTION_UP){
                mIndex = mPosition;//当前行position
                type=1;
            }
            // Returning false leaves the touch unconsumed, so the EditText still handles it
            // normally and shows the cursor and keyboard.
            return false;
        }
    }

    class MyOnTouchListenerRemark implements View.OnTouchListener {//触摸监听
        private int mPosition;
        private int mPositionChild;
        public void updatePositionTouch(int position) {
            mPosition = position;
        }
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if(event.getAction()==MotionEvent.ACTION_UP){
                mIndex = mPosition;//当前行position
                type=2;
            }
            return false;
        }
    }
    /**
     * Holds the row views and their own listener instances; each updatePosition method forwards
     * the row's current position to one of those listeners.
     */
    public static class ViewHolder {
        TextView tv_name;
        EditText et_mPay;
        EditText et_Remarks;
        CheckBox cbCheck;

        MyOnTouchListener mOntouchEdittext;
        MYwatchTextPay mTextWatcherPay;

        MyOnTouchListenerRemark mOntouchEdittextRemark;
        MYwatchTextRemarks mTextWatcherRemarks;

        MyOnCheckedChangeListener myOnCheckedChangeListener;

        public void updatePositionPay(int position) {
            mTextWatcherPay.updatePositionPay(position);
        }

        public void updatePositionRemarks(int position) {
            mTextWatcherRemarks.updatePositionRemarks(position);
        }

        public void updatePositionCheck(int position) {
            myOnCheckedChangeListener.updatePositionCheck(position);
        }
        public void updatePositionTouch(int position){
            mOntouchEdittext.updatePositionTouch(position);
        }
        public void updatePositionTouchRemark(int position){
            mOntouchEdittextRemark.updatePositionTouch(position);
        }
    }

    /**
     * -1 means no row has been touched yet; after a touch the value stays until another field is
     * touched.
     */
    private int mIndex = -1;
    private int type=0;//区分点击的是mpay还是Remarks

    /**
     * Shared by every row; the pay watchers and check listeners all write the recomputed total
     * into this one view.
     */
    private TextView tvmoneytotal;
}
