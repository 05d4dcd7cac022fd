/*
 * Lets the user pick a start and end date for a project received through intent extras, checks
 * that the range is in order, then posts it to the workload query endpoint and opens the bill list
 * screen when the server reports entries. onCreate sets up the title bar and then the views, and
 * only then reads the intent data. Taps arrive at myclick, which either sets DATE_TYPE and opens
 * the picker, or validates and starts the background request. The two date TextViews are the only
 * store of the chosen range, and they are read again to build both the request and the next
 * intent.
 */
package com.miretor.gomeet.activity.wagesput;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.miretor.gomeet.base.BaseActivity;
import com.miretor.gomeet.utils.WebUtil;
import com.miretor.gomeet.view.MyLoadingDialog;
import com.miretor.gomeet.global.CodeContants;
import com.alladex.gomeet.R;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 按工单发工资
 *
 */
public class WagesPutByBillActivity extends BaseActivity {

    /**
     * Set in onCreate to the most recently created instance; this class never resets it.
     */
    public static WagesPutByBillActivity Instance = null;

    private TextView tv_starttime;
    private TextView tv_endtime;
    private TextView tv_submit;
    private TextView tv_projectname;
    private EditText et_pay;

    public final int DATE_START = 0;
    public final int DATE_END = 1;

    /**
     * Holds DATE_START or DATE_END; myclick sets it just before showDatePicker so the shared
     * picker callback knows which field to fill.
     */
    private int DATE_TYPE = 0;//0开始时间  1结束时间

    private String projectName;
    private String projectId;//项目id

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_wages_put_by_bill);
        Instance = this;

        buildTitleBar();
        // Must run before initData, because initData writes into tv_projectname.
        initView();

        initData();
    }


    private void showDatePicker() {

        // The picker always opens on the current day, not on the date already shown in the field.
        Calendar c = Calendar.getInstance();
        DatePickerDialog dpd = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                // Builds a zero-padded yyyy-MM-dd string; monthOfYear is zero-based, so index 2
                // with day 5 becomes "-03-05". The fixed width matters because compareDate strips
                // the dashes and compares the result as an integer.
                StringBuilder sBuilder = new StringBuilder()
                        .append(year).append("-")
                        .append((monthOfYear + 1) < 10 ? "0" + (monthOfYear + 1) : (monthOfYear + 1))
                        .append("-")
                        .append((dayOfMonth < 10) ? "0" + dayOfMonth : dayOfMonth);

                switch (DATE_TYPE) {
                    case DATE_START:
                        tv_starttime.setText(sBuilder.toString());
                        break;
                    case DATE_END:
                        tv_endtime.setText(sBuilder.toString());
                        break;
                }
            }
        }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));

        dpd.show();
    }


    private void initData() {
        Intent intent = getIntent();
        projectName = intent.getStringExtra("projectName");
        projectId = intent.getStringExtra("projectId");
        tv_projectname.setText(projectName);

    }


    public void myclick(View v) {
        // Dispatches by view id: submit goes through validate first, and each date field records
        // its type before opening the shared picker.
        switch (v.getId()) {
            case R.id.tv_submit:
                if (validate()) {
                    loadDataNext();
                }
                break;
            case R.id.tv_endtime:
                DATE_TYPE = DATE_END;
                showDatePicker();
                break;

            case R.id.tv_starttime:
                DATE_TYPE = DATE_START;
                showDatePicker();
                break;
        }

    }


    private void loadDataNext() {
        new AsyncTask<Void, Void, String>() {
            private MyLoadingDialog mDialog;

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                // Blocks repeated submits while the request is in flight; onPostExecute makes the
                // button clickable again.
                tv_submit.setClickable(false);
            }

            @Override
            protected String doInBackground(Void... params) {
                // Any exception during the post leaves s null, which onPostExecute reports as a
                // network error.
                String s = null;
                try {

                    Map<String, String> map = new HashMap<String, String>();
                    map.put("startTime", tv_starttime.getText().toString().trim());
                    map.put("endTime", tv_endtime.getText().toString().trim());
                    map.put("projectId", projectId);
                    s = WebUtil.doPost("workload/subcontractor/queryworkerloadAndTimeV2", map);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return s;
            }

            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);
                tv_submit.setClickable(true);
                if (result == null) {
                    showToastMsgShort("网络异常，请检查网络");
                } else {
                    try {
                        JSONObject jsonObj = new JSONObject(result);
                        int respCode = getRespCode(jsonObj);
                        // entry is read before respCode is checked, so a response without "entry"
                        // throws JSONException, which is only logged and produces no toast.
                        JSONObject entry = jsonObj.getJSONObject("entry");
                        if (respCode == 1) {
                            JSONArray jsonarray = entry.getJSONArray("workloadListTime");
                            // Only a non-empty workloadListTime opens the list screen, and the
                            // array itself is not passed on, only the project and the two date
                            // strings.
                            if (jsonarray.length() > 0) {
                                Intent intentkq = new Intent(WagesPutByBillActivity.this, WagesPutBIllListActivity.class);
                                intentkq.putExtra("projectName", projectName);
                                intentkq.putExtra("projectId", projectId);
                                intentkq.putExtra("startTime", tv_starttime.getText().toString().trim());
                                intentkq.putExtra("endTime", tv_endtime.getText().toString().trim());

                                startActivity(intentkq);
                            } else {
                                showToastMsgShort("无数据");

                            }

                        } else {
                            // For any code other than 1, the server's respMsg inside entry is
                            // shown as the toast.
                            showToastMsgShort(entry.getString("respMsg"));
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

            }

        }.execute();
    }

    /**
     * 比较两个日期大小
     *
     * @param d1
     * @param d2
     * @return 如果d1小于d2，则返回1；如果d1等于d2，则返回0；如果d1大于d2，则返回-1。
     */
    private int compareDate(String d1, String d2) {
        // Removing the dashes turns yyyy-MM-dd into an eight-digit yyyyMMdd number, so integer
        // order matches calendar order. For example, in the same year "-03-05" gives ...0305,
        // which is less than "-12-01" giving ...1201. An empty string would throw
        // NumberFormatException, but validate checks for empty fields before calling this.
        int t1 = Integer.parseInt(d1.replace("-", ""));
        int t2 = Integer.parseInt(d2.replace("-", ""));

        if (t1 < t2) {
            return CodeContants.DATE_COMPARE_NOMAL;
        } else if (t1 == t2) {
            return CodeContants.DATE_COMPARE_EQUAL;
        } else {
            return CodeContants.DATE_COMPARE_REVESE;
        }
    }


    private boolean validate() {

        boolean z = false;

        // The start date is checked before the end date, so only the first missing field is
        // reported.
        if (tv_starttime.getText().toString().trim() == null || "".equals(tv_starttime.getText().toString().trim())) {
            Toast.makeText(this, "请选择开始时间", Toast.LENGTH_SHORT).show();
        } else if (tv_endtime.getText().toString().trim() == null || "".equals(tv_endtime.getText().toString().trim())) {
            Toast.makeText(this, "请选择截止时间", Toast.LENGTH_SHORT).show();
        } else {

            int checkFlag = compareDate(tv_starttime.getText().toString().trim(), tv_endtime.getText().toString().trim());
            // Equal dates pass, which allows a single-day range; only a start later than the end
            // is rejected.
            if (checkFlag == CodeContants.DATE_COMPARE_REVESE) {
                Toast.makeText(this, "选择日期有误", Toast.LENGTH_SHORT).show();
            } else {
                z = true;
            }
        }

        return z;
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    private void buildTitleBar() {

        ((TextView) this.findViewById(R.id.center_view)).setText("按记工单发工资");

        // INVISIBLE hides the right action but keeps its layout space, so the title stays where it
        // is.
        this.findViewById(R.id.right_view).setVisibility(View.INVISIBLE);
    }

    private void initView() {
        tv_starttime = (TextView) this.findViewById(R.id.tv_starttime);
        tv_endtime = (TextView) this.findViewById(R.id.tv_endtime);
        tv_projectname = (TextView) this.findViewById(R.id.tv_projectname);
        tv_submit = (TextView) this.findViewById(R.id.tv_submit);
        et_pay = (EditText) this.findViewById(R.id.et_pay);
    }

}
