/*
 * Lets a contractor accept or decline a pending sub-project. It reads a SharingContractData from
 * the "data" intent extra, shows its project and contract names, and prefills the pay field as a
 * whole number. The confirm view sends state "1" and the cancel view sends state "2" through
 * upData. upData posts the edited pay, the scope and that state to the approval endpoint, and the
 * screen closes when respCode is 1. myclick opens ProjectScopeActivity for the scope view, and
 * onActivityResult writes the chosen scope back into it.
 */
package com.miretor.gomeet.activity.myproject;

import com.miretor.gomeet.global.GlobalContants;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.miretor.gomeet.base.BaseActivity;
import com.miretor.gomeet.domain.SharingContractData;
import com.miretor.gomeet.utils.DownLoadAllTask;
import com.miretor.gomeet.utils.RequestBase;
import com.alladex.gomeet.R;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 承包商待开工 接受工程
 */
public class AcceptProjectWaitActivity extends BaseActivity implements View.OnClickListener{
    private TextView tvTitle;//标题
    private TextView tvEnter;//确定
    private TextView tvCancel;//取消
    private TextView tvName;//项目名称
    private TextView tvContractNanme;//分包名称
    private TextView tvPay;//工程款
    private TextView etRange;//工程范围
    private TextView range;
    private Context context;
    private EditText etPay;//工程款
    private RelativeLayout rlParent;
    /**
     * Arrives through the intent in init. upData writes the parsed pay back into it before reading
     * it again for the request.
     */
    private SharingContractData mSharingContractData;//数据实体类
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // On API 26 and above, the MYNoTranslucent theme is set before super.onCreate so that it
        // applies to the window being created.
        if (Build.VERSION.SDK_INT >= 26)
            setTheme(R.style.MYNoTranslucent);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.accept_project_wait_activity);
        // Must run after setContentView, because it looks up the layout's views and fills them.
        init();
    }

    private void init(){
        //接受数据
        mSharingContractData=(SharingContractData) getIntent().getSerializableExtra("data");
        //实例化数据
        tvTitle =(TextView) findViewById(R.id.tv_accept_project_wait_activity_title);
        tvEnter=(TextView)findViewById(R.id.tv_accept_project_wait_activity_enter);
        tvCancel=(TextView)findViewById(R.id.tv_accept_project_wait_activity_cancel);
        tvName=(TextView)findViewById(R.id.tv_accept_project_wait_activity_name);
        tvContractNanme=(TextView)findViewById(R.id.tv_accept_project_wait_activity_company);
        rlParent=(RelativeLayout)findViewById(R.id.rl_accept_project_wait_activity_parent);
        etPay=(EditText)findViewById(R.id.et_accept_project_wait_activity_pay);
	etRange=(TextView)findViewById(R.id.et_accept_project_wait_activity_range);
        //填充数据
        tvName.setText(mSharingContractData.getProjectName());
        tvContractNanme.setText(mSharingContractData.getContractNanme());
        // The "#0" pattern prints no fraction digits and rounds half-even, so 12345.6 shows as
        // "12346" and 2.5 shows as "2".
        DecimalFormat df = new DecimalFormat("#0");
        double dProjectPay=mSharingContractData.getProjectPay();
        String sProjectPay=new StringBuilder(String.valueOf(df.format(dProjectPay))).toString();
        etPay.setText(sProjectPay);
        //监听事件
        tvEnter.setOnClickListener(this);
        tvCancel.setOnClickListener(this);
        rlParent.setOnClickListener(this);
    }

    @Override//1确定  2取消
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_accept_project_wait_activity_enter:
                upData("1");
                break;
            case R.id.tv_accept_project_wait_activity_cancel:
                upData("2");
                break;
            case R.id.rl_accept_project_wait_activity_parent:
                keyboardDown(v);
                break;
        }
    }
    //确定反馈合同状态 1确定  2取消
    private void upData(String state){
       // Reads the pay as typed, not the prefilled value, so edits to the pay field are what get
       // sent.
       String stringPay= etPay.getText().toString();
       String stringRange;
       // A blank or whitespace-only scope falls back to the default "综合组".
       if(TextUtils.isEmpty(etRange.getText().toString().trim())){
           stringRange="综合组";
       }else {
           stringRange=etRange.getText().toString().trim();
       }
        Double d;
        // Empty or unparseable pay becomes 0.0, so "abc" is sent as pay 0.0 instead of throwing.
        try {
            d= TextUtils.isEmpty(stringPay) ? 0.0 : Double.parseDouble(stringPay);
        } catch (NumberFormatException e) {
            d= 0.0;
        }
       if(TextUtils.isEmpty(stringPay)||d==0){
           mSharingContractData.setProjectPay(0.0);
       }else {
           mSharingContractData.setProjectPay(d);
       }
       // Pay is sent as a double's string form, so a typed "12346" is posted as "12346.0".
       subManageApproval(mSharingContractData.getSubProjectId(),mSharingContractData.getProjectPay()+"",stringRange,state);
    }
    //    保存分包工程的状态
    private void subManageApproval(String subProjectId,String projectPay,String projectScope,String state){
        Map<String, String> map = new HashMap<String, String>();
        map.put("subProjectId",subProjectId);
        map.put("projectPay",projectPay);
        map.put("projectScope",projectScope);
        map.put("state",state);
        // RequestBase carries the mode, parameter map and full server URL that DownLoadAllTask
        // uses to run the request.
        RequestBase mRequestBase = new RequestBase();
        mRequestBase.setMood(2);
        mRequestBase.setMap(map);
        mRequestBase.setUrl(GlobalContants.HTTP_SERVER + "/gomeet/webapi/subproject/manage/approvalV1");
        DownLoadAllTask mDownLoadAllTask = new DownLoadAllTask(new DownLoadAllTask.DownLoadAllTaskCallBack2() {
            @Override
            public void getData(String response) {
                // An empty response is treated as a network failure and the screen stays open.
                if(!TextUtils.isEmpty(response)){
                    try {
                        JSONObject jsonObj = new JSONObject(response);
                        int respCode = getRespCode(jsonObj);
                        // "entry" is read before respCode is checked, so a reply without it goes
                        // to the catch and finish is not reached.
                        JSONObject jsonObj1 = jsonObj.getJSONObject("entry");
                        if (respCode == 1) {
                            finish();
                        } else {
                            showToastMsgShort(jsonObj1.getString("respMsg"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }else {
                    showToastMsgShort("网络异常,请保持网络畅通");
                }
            }
        },this);
        mDownLoadAllTask.execute(mRequestBase);
    }

    //软件盘处罚时 隐藏软件盘
    private void keyboardDown(View v){
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Uses the tapped view's window token, so a tap anywhere on the parent layout dismisses
        // the keyboard.
        imm.hideSoftInputFromWindow(v.getWindowToken(), 0); // 隐藏键盘
    }

    public void myclick(View v){
        switch(v.getId()){
            case R.id.et_accept_project_wait_activity_range:
                Intent intentRange = new Intent(this, ProjectScopeActivity.class);
                startActivityForResult(intentRange, 2);
                break;
        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 3 for request code 2 updates the scope field; other results leave it
        // unchanged.
        if (resultCode == 3) {
            if (requestCode == 2) {
                etRange.setText(data.getStringExtra("projectScope"));
            }
        }
    }
}
