/*
 * Shows the rules explanation page and opens AddWagesAccountTypeGDActivity or
 * AddWagesAccountTypeKQActivity, depending on which of two views is tapped. The project name and
 * id from the launching intent are read once in onCreate and passed on unchanged to either screen.
 */
package com.miretor.gomeet.activity.wagesput;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.miretor.gomeet.base.BaseActivity;
import com.alladex.gomeet.R;

/**
 * 规则说明页面
 */
public class RecordBillRuleActivity extends BaseActivity {

    private String projectName;
    private String projectId;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_recordbill_rule_wages);
        buildTitleBar();
        // Fills the fields that myclick forwards; a missing extra leaves its field null.
        initData();
    }


    private void initData() {
        Intent intent = getIntent();
        projectName = intent.getStringExtra("projectName");
        projectId = intent.getStringExtra("projectId");
    }


    /**
     * tv_jisuan_gd and tv_jisuan_kq each open their own screen with both extras; taps on any other
     * id do nothing.
     */
    public void myclick(View v) {
        switch (v.getId()) {
            case R.id.tv_jisuan_gd:
                Intent intent = new Intent(RecordBillRuleActivity.this, AddWagesAccountTypeGDActivity.class);
                intent.putExtra("projectName", projectName);
                intent.putExtra("projectId", projectId);
                startActivity(intent);
                break;
            case R.id.tv_jisuan_kq:
                Intent intentkq = new Intent(RecordBillRuleActivity.this, AddWagesAccountTypeKQActivity.class);
                intentkq.putExtra("projectName", projectName);
                intentkq.putExtra("projectId", projectId);
                startActivity(intentkq);
                break;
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
        centerTextView.setText("规则说明");
        View rightView = findViewById(R.id.right_view);
        // INVISIBLE keeps the right view's space in the title bar while hiding it.
        rightView.setVisibility(View.INVISIBLE);
    }

    private void initView() {


    }


}
