/*
 * Lets the user pick how the wage sheet for the chosen project is issued. initData copies the
 * projectName and projectId extras from the launching intent into fields. myclick branches on the
 * tapped view's id and forwards both values to AddWagesAccountTypeActivity, WagesPutByBillActivity
 * or RecordWorkActivity; only the RecordWorkActivity intent also carries a from_where_activity
 * marker.
 */
package com.miretor.gomeet.activity.wagesput;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.miretor.gomeet.activity.recordwork.RecordWorkActivity;
import com.miretor.gomeet.base.BaseActivity;
import com.miretor.gomeet.global.CodeContants;
import com.alladex.gomeet.R;

/**
 * 选择工资单发放方式
 */
public class AddWagesPutTypeActivity extends BaseActivity {

    /**
     * Static reference to the latest instance, assigned in onCreate.
     */
    public static AddWagesPutTypeActivity Instance = null;
    private String projectName;
    private String projectId;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_wages_add_put_type);
        Instance = this;
        buildTitleBar();

        // myclick reads the fields filled here; if the launching intent lacks either extra, that
        // field stays null and null is forwarded.
        initData();
    }


    private void initData() {
        Intent intent = getIntent();
        projectName = intent.getStringExtra("projectName");
        projectId = intent.getStringExtra("projectId");
    }


    public void myclick(View v) {
        switch (v.getId()) {
            case R.id.tv_allow_life:
                Intent intent = new Intent(AddWagesPutTypeActivity.this, AddWagesAccountTypeActivity.class);
                intent.putExtra("projectName", projectName);
                intent.putExtra("projectId", projectId);
                startActivity(intent);
                break;
            case R.id.tv_allow_bybill:
                Intent intentbill = new Intent(AddWagesPutTypeActivity.this, WagesPutByBillActivity.class);
                intentbill.putExtra("projectName", projectName);
                intentbill.putExtra("projectId", projectId);
                startActivity(intentbill);
                break;
            case R.id.tv_allow_bybill_addandput:
                Intent intentNewBill = new Intent(AddWagesPutTypeActivity.this, RecordWorkActivity.class);
                intentNewBill.putExtra("projectName", projectName);
                intentNewBill.putExtra("projectId", projectId);
                // Only this branch adds from_where_activity, set to
                // CodeContants.INTENT_WAGESPUT_FROM_NEWBILLANDPUT; the other two target screens
                // receive just the project name and id.
                intentNewBill.putExtra("from_where_activity", CodeContants.INTENT_WAGESPUT_FROM_NEWBILLANDPUT);
                startActivity(intentNewBill);
                break;
            // Taps on any view other than the three handled ids do nothing.
            default:
                break;
        }


    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    private void buildTitleBar() {
        TextView centerTextView = (TextView) findViewById(R.id.center_view);
        centerTextView.setText("新建自有工人工资单");
        View rightView = findViewById(R.id.right_view);
        rightView.setVisibility(View.INVISIBLE);
    }

    private void initView() {


    }


}
