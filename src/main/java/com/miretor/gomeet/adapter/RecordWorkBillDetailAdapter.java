/*
 * Shows one row per worker for a pay-confirmation list and lets the user adjust each worker's
 * final pay and remark, keeping a shared total label in step. getView inflates or recycles a row,
 * points the row's single click listener at the current position, and fills the row from the item.
 * Taps on the radio buttons, the adjustment field or the remark field go through MyOnClickListener
 * to initRbtnChange or to one of two dialogs. Those handlers write new salary, adjustment or
 * remark values back into the list items, sum every non-empty salary into tvTotalPay, then call
 * notifyDataSetChanged so the rows redraw from the updated items.
 */
package com.miretor.gomeet.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.os.IBinder;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.miretor.gomeet.dialog.EditDialog;
import com.miretor.gomeet.domain.RecordWorkWorkerData;
import com.alladex.gomeet.R;

import java.text.DecimalFormat;
import java.util.List;

public class RecordWorkBillDetailAdapter extends BaseAdapter {
    private Context context = null;
    /**
     * The caller's list is kept by reference, so every salary, adjustment and remark written here
     * is visible to the caller without any copy-back.
     */
    private List<RecordWorkWorkerData> list = null;
    /**
     * Label outside the list that shows the sum of all salaries; it is rewritten after each pay or
     * add/subtract change.
     */
    private TextView tvTotalPay;
    /**
     * Position recorded by MyOnTouchListener on a touch release; -1 means no row is recorded.
     */
    private int Index = -1;
    /**
     * Pattern "0" formats with no decimals, using DecimalFormat's default half-even rounding: 2.5
     * gives "2", 3.5 gives "4".
     */
    private DecimalFormat dlf;

    /**
     * Set to 2 by MyOnTouchListener alongside Index.
     */
    private int type = 0;

    public RecordWorkBillDetailAdapter(Context context, List<RecordWorkWorkerData> list, TextView tvTotalPay) {
        this.list = list;
        this.context = context;
        this.tvTotalPay = tvTotalPay;
        dlf = new DecimalFormat("0");
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the worker data object, not a view.
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so the adapter does not supply distinct stable ids.
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewGroup layout;
        final RecordWorkWorkerData item = list.get(position);
        ViewHolder holder;

        // A new row is inflated and its views are looked up once; a recycled row reuses the holder
        // stored in its tag, along with that holder's listener.
        if (convertView == null) {
            layout = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.list_recordwork_billdetail, parent, false);
            holder = new ViewHolder();

            holder.tv_Name = (TextView) layout.findViewById(R.id.tv_list_recordwork_workername);
            holder.tv_Time = (TextView) layout.findViewById(R.id.tv_list_recordwork_time);
            holder.tv_WorkDay = (TextView) layout.findViewById(R.id.tv_list_recordwork_workday);
            holder.tv_mPay = (TextView) layout.findViewById(R.id.tv_list_recordwork_mpay);
            holder.tv_mfinalpay = (TextView) layout.findViewById(R.id.tv_list_recordwork_finalpay);
            holder.et_opper = (TextView) layout.findViewById(R.id.et_opper);
            holder.et_Remarks = (TextView) layout.findViewById(R.id.et_list_recordwork_remarks);
            holder.tv_textcount = (TextView) layout.findViewById(R.id.tv_textcount);
            holder.rbtn_left_opper = (RadioButton) layout.findViewById(R.id.rbtn_left);
            holder.rbtn_right_opper = (RadioButton) layout.findViewById(R.id.rbtn_right);

            // One listener serves the four tappable views of the row and tells them apart by view
            // id.
            holder.myOnClickListener = new MyOnClickListener();
            holder.et_opper.setOnClickListener(holder.myOnClickListener);

            holder.rbtn_left_opper.setOnClickListener(holder.myOnClickListener);
            holder.rbtn_right_opper.setOnClickListener(holder.myOnClickListener);
            holder.et_Remarks.setOnClickListener(holder.myOnClickListener);

            layout.setTag(holder);
        } else {
            layout = (ViewGroup) convertView;
            holder = (ViewHolder) layout.getTag();
        }

        // A recycled row's listener still holds the position of its previous item, so it is
        // repointed on every bind, before any tap can reach it.
        holder.updatePositionClick(position);

        holder.et_Remarks.setText(item.getConfirmMark());
        holder.tv_textcount.setText(item.getConfirmMark() == null ? "0" : (item.getConfirmMark().length() + ""));

        holder.et_opper.setText(item.getOpperMoney());
        // Both radio buttons are set in each branch because a recycled row keeps the checked state
        // of whatever item it showed before.
        if (item.isIsopper()) {
            holder.rbtn_left_opper.setChecked(true);
            holder.rbtn_right_opper.setChecked(false);
        } else {
            holder.rbtn_left_opper.setChecked(false);
            holder.rbtn_right_opper.setChecked(true);
        }

        holder.tv_Name.setText(item.getName());
        holder.tv_Time.setText(item.getStartDate() + "至" + item.getEndDate() + "");
        holder.tv_WorkDay.setText(item.getDays() + "天");
        // An empty pay string displays as 0; any other value must parse as a double and is rounded
        // by dlf, so "1234.6" shows as 1235.
        if ("".equals(item.getPay())) {
            holder.tv_mPay.setText("0元");
        } else {
            holder.tv_mPay.setText(dlf.format(Double.parseDouble(item.getPay())) + "元");
        }
        if ("".equals(item.getSalary())) {
            holder.tv_mfinalpay.setText("最终确认0元");
        } else {
            holder.tv_mfinalpay.setText("最终确认" + dlf.format(Double.parseDouble(item.getSalary())) + "元");
        }

        return layout;
    }

    /**
     * Opens a dialog to enter the adjustment amount for one row and, on confirm, recomputes that
     * row's salary and the overall total.
     */
    public void showEditPriceDialog(final int position) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View viewDialogPrice = inflater.inflate(R.layout.layout_dialog_edit_price_forworkdetail, null);
        final EditText etEditPrice = (EditText) viewDialogPrice.findViewById(R.id.et_price);

        EditDialog.getDialog(context, viewDialogPrice, "确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Blank input removes the adjustment: salary goes back to the expected pay and the
                // stored adjustment is cleared.
                if (etEditPrice.getText().toString() == null || "".equals(etEditPrice.getText().toString().trim())) {
                    list.get(position).setSalary(list.get(position).getPay());
                    list.get(position).setOpperMoney("");
                } else {
                    String ss = etEditPrice.getText().toString().trim();
                    double mpay = 0;
                    // An empty pay counts as 0 so the arithmetic below still runs.
                    if (!list.get(position).getPay().equals("")) {
                        mpay = Double.parseDouble(list.get(position).getPay());
                    }
                    double opperpay;
                    try {
                        opperpay = Double.parseDouble(ss);
                    } catch (NumberFormatException e) {
                        // Input that does not parse as a number closes the dialog with no change
                        // to the item, the total or the list.
                        return;
                    }
                    list.get(position).setOpperMoney(ss);
                    // For add, salary is pay plus the adjustment, stored as the double's string,
                    // e.g. pay 300 with 50 gives "350.0".
                    if (list.get(position).isIsopper()) {
                        list.get(position).setSalary(mpay + opperpay + "");
                    } else {
                        // For subtract, the result is floored at zero: pay 300 with 500 subtracted
                        // sets salary "0" and rewrites the adjustment to "300", the most that
                        // could be taken off.
                        if ((mpay - opperpay) < 0) {
                            list.get(position).setSalary("0");
                            list.get(position).setOpperMoney(dlf.format(mpay));
                        } else {
                            list.get(position).setSalary((mpay - opperpay) + "");
                        }
                    }
                }

                // The total is rebuilt from every row, skipping empty salaries, so the label
                // always matches the current items rather than being adjusted by the difference.
                double totalMoneyNum = 0;
                int len = list.size();
                for (int i = 0; i < len; i++) {
                    if (!"".equals(list.get(i).getSalary())) {
                        totalMoneyNum += Double.parseDouble(list.get(i).getSalary());
                    }
                }
                tvTotalPay.setText(dlf.format(totalMoneyNum) + "元");
                notifyDataSetChanged();
            }
        }).show();

    }

    /**
     * 打开 编辑备注框
     */
    public void showEditReMarkerDialog(final int position) {
        // The dialog starts with the current remark and the cursor at its end so the user can
        // continue typing.
        LayoutInflater inflater = LayoutInflater.from(context);
        View viewDialog = inflater.inflate(R.layout.layout_dialog_edit_bill_remarker, null);
        final EditText etEdit = (EditText) viewDialog.findViewById(R.id.et_edit);
        etEdit.setText(list.get(position).getConfirmMark());
        etEdit.setSelection(etEdit.getText().toString().length());

        EditDialog.getDialog(context, viewDialog, "确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The remark is saved trimmed; the total is not touched because remarks do not
                // affect pay.
                list.get(position).setConfirmMark(etEdit.getText().toString().trim());
                notifyDataSetChanged();
            }
        }).show();
    }

    /**
     * 列表项中加减工资的radiobutton变化
     *
     * @param mPosition 列表项位置
     * @param isOpper   加还是减(加 对应01,减 对应02)
     */
    public void initRbtnChange(int mPosition, boolean isOpper) {
        // Besides the boolean flag, the item also gets a type code, "01" for add and "02" for
        // subtract, as the doc comment above describes.
        list.get(mPosition).setIsopper(isOpper);

        if (isOpper) {
            list.get(mPosition).setOpperType("01");
        } else {
            list.get(mPosition).setOpperType("02");
        }

        // With no adjustment stored, switching direction just resets salary to the expected pay.
        if (list.get(mPosition).getOpperMoney() == null || list.get(mPosition).getOpperMoney().equals("")) {
            list.get(mPosition).setSalary(list.get(mPosition).getPay());
        } else {
            // Add: salary becomes pay plus the stored adjustment, e.g. pay 300 and adjustment 20
            // give "320.0".
            if (list.get(mPosition).isIsopper()) {
                double mpay = 0;
                if (!"".equals(list.get(mPosition).getPay())) {
                    mpay = Double.parseDouble(list.get(mPosition).getPay());
                }
                list.get(mPosition).setSalary(
                        (mpay + Double
                                .parseDouble(list.get(mPosition).getOpperMoney())) + "");
            } else {
                double mpay = 0;
                if (!"".equals(list.get(mPosition).getPay())) {
                    mpay = Double.parseDouble(list.get(mPosition).getPay());
                }
                double opperpay = 0;
                if (!"".equals(list.get(mPosition).getOpperMoney())) {
                    opperpay = Double.parseDouble(list.get(mPosition).getOpperMoney());
                }
                // Subtract follows the same zero floor as the dialog: pay 100 with adjustment 150
                // gives salary "0" and adjustment "100".
                if ((mpay - opperpay) < 0) {
                    list.get(mPosition).setSalary("0");
                    list.get(mPosition).setOpperMoney(dlf.format(mpay));
                } else {
                    list.get(mPosition).setSalary((mpay - opperpay) + "");
                }
            }
        }

        // The total is rebuilt the same way as in showEditPriceDialog, and the list is then
        // redrawn so the row shows the new final pay.
        double totalMoneyNum = 0;
        int len = list.size();
        for (int i = 0; i < len; i++) {
            if (!"".equals(list.get(i).getSalary())) {
                totalMoneyNum += Double.parseDouble(list.get(i).getSalary());
            }
        }
        tvTotalPay.setText(dlf.format(totalMoneyNum) + "元");
        notifyDataSetChanged();
    }

    /**
     * Routes taps from a row's views by view id; its position is set by getView through the holder
     * on each bind.
     */
    class MyOnClickListener implements View.OnClickListener {
        private int mPosition;

        public void updatePositionClick(int position) {
            mPosition = position;
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.rbtn_left:
                    initRbtnChange(mPosition, true);
                    break;
                case R.id.rbtn_right:
                    initRbtnChange(mPosition, false);
                    break;
                case R.id.et_opper:
                    showEditPriceDialog(mPosition);
                    break;
                case R.id.et_list_recordwork_remarks:
                    showEditReMarkerDialog(mPosition);
                    break;
            }
        }
    }

    /**
     * Each holder owns its own MyOnClickListener, which is created once per inflated row and kept
     * with it for reuse.
     */
    public static class ViewHolder { // 最小化findViewById()调用
        // 名字
        TextView tv_Name;
        // 考勤时间
        TextView tv_Time;
        // 工作天数
        TextView tv_WorkDay;
        // 预计薪资
        TextView tv_mPay;
        // 最终结算费用
        TextView tv_mfinalpay;
        // 调整工资
        TextView et_opper;
        // 加工资
        public RadioButton rbtn_left_opper;
        // 减工资
        public RadioButton rbtn_right_opper;
        // 备注
        TextView et_Remarks;
        // 备注显示字数
        TextView tv_textcount;

        MyOnClickListener myOnClickListener;
        MyWatchTextListenerRemarker mWatchTextListenerRemarker;

        public void updatePositionClick(int position) {
            myOnClickListener.updatePositionClick(position);
        }

        /**
         * Forwards the row position to the remark text watcher so its edits land on the right
         * item.
         */
        public void updatePositionWatchTextRemarker(int position) {
            mWatchTextListenerRemarker.updatePositionWatchTextRemarker(position);
        }
    }

    /**
     * On a touch release records the listener's position in Index and sets type to 2; any other
     * action clears Index to -1. Returning false lets the view handle the event as usual.
     */
    class MyOnTouchListener implements android.view.View.OnTouchListener {
        private int mPosition;

        public void updatePositionTouch(int position) {
            mPosition = position;
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                Index = mPosition;
                type = 2;
            } else {
                Index = -1;
            }
            return false;
        }
    }

    // 备注
    class MyWatchTextListenerRemarker implements TextWatcher {
        private int mPosition;

        public void updatePositionWatchTextRemarker(int position) {
            mPosition = position;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start,
                                      int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            if (s != null && !"".equals(s.toString())) {
                list.get(mPosition).setConfirmMark(s.toString().trim());
            } else {
                list.get(mPosition).setConfirmMark("");
            }
        }
    }

    class MYwatchTextListenerOpper implements TextWatcher {
        private int mPosition;

        public void updatePositionWatchTextOpper(int position) {
            mPosition = position;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start,
                                      int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            if (s != null && !"".equals(s.toString())) {
                double mpay = 0;
                if (!list.get(mPosition).getPay().equals("")) {
                    mpay = Double.parseDouble(list.get(mPosition).getPay());
                }

                list.get(mPosition).setOpperMoney(s.toString().trim());

                double opperpay = Double.parseDouble(s.toString().trim());
                if (list.get(mPosition).isIsopper()) {
                    list.get(mPosition).setSalary(mpay + opperpay + "");
                } else {
                    list.get(mPosition).setSalary((mpay - opperpay) + "");
                }
            } else {
                list.get(mPosition).setSalary(list.get(mPosition).getPay());
                list.get(mPosition).setOpperMoney("");
            }

            // Same full recount of all non-empty salaries as the other handlers, followed by a
            // redraw.
            double totalMoneyNum = 0;
            int len = list.size();
            for (int i = 0; i < len; i++) {
                if (!"".equals(list.get(i).getSalary())) {
                    totalMoneyNum += Double.parseDouble(list.get(i).getSalary());
                }
            }
            tvTotalPay.setText(dlf.format(totalMoneyNum) + "元");
            notifyDataSetChanged();
        }
    }

    /**
     * Hides the soft keyboard as soon as the view gains focus.
     */
    private View.OnFocusChangeListener focus_listener_noIM = new View.OnFocusChangeListener() {

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (hasFocus)
                hideIM(v);
        }
    };

    /**
     * Hides the soft keyboard on touch down; returning false keeps the view's normal touch, focus
     * and click handling.
     */
    private View.OnTouchListener touch_listener_noIM = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_DOWN)
                hideIM(v);
            return false;
        }
    };

    /**
     * Hides the soft keyboard for the window that holds the given view.
     */
    private void hideIM(View edt) {
        try {
            InputMethodManager im = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            // A view not attached to a window has no token, and in that case there is nothing to
            // hide.
            IBinder windowToken = edt.getWindowToken();
            if (windowToken != null) {
                im.hideSoftInputFromWindow(windowToken, 0);
            }

        } catch (Exception e) {
            Log.e("HideInputMethod", "failed:" + e.getMessage());
        }

    }
}
