/*
 * Shows one family member of a worker, lets the user change name, phone and relation, and saves or
 * deletes that member on the server. The list screen passes the member's id, name, relation code
 * and phone as intent extras; initData fills the form from them. Picking a relation opens a
 * chooser screen, and onActivityResult writes the chosen code and label back into relation and
 * tv_relation. Both the save and the delete call post on a background AsyncTask, then finish on
 * respCode 1 or toast the server's respMsg otherwise.
 */
package com.miretor.gomeet.activity.myworker.workerotherinfo;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.miretor.gomeet.base.BaseActivity;
import com.miretor.gomeet.utils.CheckUtils;
import com.miretor.gomeet.utils.WebUtil;
import com.miretor.gomeet.view.MyLoadingDialog;
import com.alladex.gomeet.R;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description: 编辑/删除工人的家庭成员页面
 */
public class EditOrDelFamilyRelativesActivty  extends BaseActivity {
    private TextView tv_submit;
    private EditText et_name;
    private EditText et_phone;
    private TextView tv_relation;
    /**
     * Sent as the key of both the update and the delete request; stays "" until initData copies
     * the extra in.
     */
    private String familyId="";//家庭成员ID
    /**
     * Relation code as a string ("0" to "5" are labelled in initData); replaced by the chooser
     * result in onActivityResult.
     */
    private String relation="";//与工人的关系编号

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_editordel_family_relatives);
        buildTitleBar();
        initView();
        initData();
    }

    /**
     * 初始化数据
     */
    private void initData() {

        Intent intent=getIntent();
        familyId=intent.getStringExtra("familyId");
        relation=intent.getStringExtra("relation");
        // Maps the relation code to its label; any other code, or null when the extra is absent
        // ("0".equals(null) is false), leaves the label blank.
        if("0".equals(relation)){
            tv_relation.setText("父亲");
        }else if("1".equals(relation)){
            tv_relation.setText("母亲");
        }else if("2".equals(relation)){
            tv_relation.setText("丈夫");
        }else if("3".equals(relation)){
            tv_relation.setText("妻子");
        }else if("4".equals(relation)){
            tv_relation.setText("儿子");
        }else if("5".equals(relation)){
            tv_relation.setText("女儿");
        }else{
            tv_relation.setText("");
        }
        et_name.setText(intent.getStringExtra("familyName"));
        et_phone.setText(intent.getStringExtra("telephone"));
    }

    /**
     * 初始化视图
     */
    private void initView() {
        et_name= (EditText) findViewById(R.id.et_name);
        tv_relation= (TextView) findViewById(R.id.tv_relation);
        tv_submit = (TextView) findViewById(R.id.tv_submit);
        et_phone= (EditText) findViewById(R.id.et_phone);
    }

    /**
     * 初始化标题栏
     */
    private void buildTitleBar() {
        ((TextView) findViewById(R.id.center_view)).setText("信息详情");// 标题栏中间的标题

        findViewById(R.id.right_view).setVisibility(View.INVISIBLE);// 标题栏右边的添加按钮
    }


    /**
     * 网络提交编辑的数据
     */
    protected void netEditData() {

        // Checks run in this order and the first failure toasts and returns before any request is
        // made, so an empty name is reported before a bad phone.
        if (TextUtils.isEmpty(et_name.getText().toString().trim())) {
            showToastMsgShort("请输入姓名");
            return;
        }
        // Both the label and the code must be non-empty; an unknown code from the list leaves the
        // label blank and so blocks saving until a relation is picked.
        if (TextUtils.isEmpty(tv_relation.getText().toString().trim())||TextUtils.isEmpty(relation)) {
            showToastMsgShort("请选择与工人的关系");
            return;
        }
        if (TextUtils.isEmpty(et_phone.getText().toString().trim())) {
            showToastMsgShort("请输入电话");
            return;
        }
        // Only the non-empty trimmed phone reaches the format check in
        // CheckUtils.checkMobileNumber.
        if (!CheckUtils.checkMobileNumber(et_phone.getText().toString().trim())) {
            showToastMsgShort("输入的电话格式有问题");
            return;
        }
        new AsyncTask<Void, Void, String>() {
            private MyLoadingDialog mDialog;

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                mDialog = new MyLoadingDialog(EditOrDelFamilyRelativesActivty.this);
                mDialog.setTitle("请稍等");
                mDialog.setMessage("正在刷新数据");
                mDialog.show();
                // Submit stays unclickable until onPostExecute, so a second tap cannot start a
                // parallel update.
                tv_submit.setClickable(false);
            }

            @Override
            protected String doInBackground(Void... params) {
                try {
                    Map<String, String> map = new HashMap<String, String>();
                    // The four values go to the server as one form field, "json", whose value is
                    // this map serialized by Gson, e.g. {"familyId":"..","relation":"3",..}; the
                    // edit fields are read trimmed.
                    Map<String, String> mapTemp=new HashMap<String, String>();
                    mapTemp.put("familyId", familyId);
                    mapTemp.put("relation", relation);
                    mapTemp.put("familyName", et_name.getText().toString().trim());
                    mapTemp.put("telephone", et_phone.getText().toString().trim());
                    map.put("json",new Gson().toJson(mapTemp));
                    return WebUtil.doPost("worker/family/updateFamilyInfo", map);
                } catch (ClientProtocolException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // Null tells onPostExecute the request failed and selects the network-error toast.
                return null;
            }

            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);
                tv_submit.setClickable(true);
                mDialog.dismiss();
                if (result == null) {
                    showToastMsgShort("网络异常，请检查网络");
                } else {

                    try {
                        JSONObject jo = new JSONObject(result);
                        int respCode = getRespCode(jo);
                        // "entry" is read before respCode is checked, so a reply without it throws
                        // JSONException, which is only printed: no toast is shown and the screen
                        // stays open.
                        JSONObject jsonObj1 = jo.getJSONObject("entry");
                        if(respCode==1){
                            // Closing returns to the relatives list, whose onResume reloads the
                            // list and shows the change.
                            finish();
                        }else{
                            showToastMsgShort(jsonObj1.getString("respMsg"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }.execute();
    }

    /**
     * Deletes the member right away with no confirmation, posting familyId as a plain form field
     * rather than inside a "json" field as the update does.
     */
    protected void netDelData() {

       new AsyncTask<Void, Void, String>() {
            private MyLoadingDialog mDialog;

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                mDialog = new MyLoadingDialog(EditOrDelFamilyRelativesActivty.this);
                mDialog.setTitle("请稍等");
                mDialog.setMessage("正在刷新数据");
                mDialog.show();
                // The submit view is disabled while the delete runs, and onPostExecute enables it
                // again.
                tv_submit.setClickable(false);
            }

            @Override
            protected String doInBackground(Void... params) {
                try {
                    Map<String, String> map = new HashMap<String, String>();
                    map.put("familyId", familyId);
                    return WebUtil.doPost("worker/family/deleteFamily", map);
                } catch (ClientProtocolException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);
                tv_submit.setClickable(true);
                mDialog.dismiss();
                if (result == null) {
                    showToastMsgShort("网络异常，请检查网络");
                } else {
                    try {
                        JSONObject jo = new JSONObject(result);
                        int respCode = getRespCode(jo);
                        // Same reply handling as the update: respCode 1 closes the screen, any
                        // other code toasts entry.respMsg.
                        JSONObject jsonObj1 = jo.getJSONObject("entry");
                        if(respCode==1){
                            finish();
                        }else{
                            showToastMsgShort(jsonObj1.getString("respMsg"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }.execute();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only resultCode 2 for requestCode 1 (the chooser started in myclick) is handled; any
        // other result leaves relation unchanged.
        switch (resultCode) {
            case 2:
                if(1 == requestCode) {
                    // The int code becomes a string such as 4 → "4"; a missing extra gives "-1",
                    // which is non-empty and so passes the relation check in netEditData.
                    relation=data.getIntExtra("relationInt",-1)+"";
                    tv_relation.setText(data.getStringExtra("relationStr"));
                }
                break;
        }
    }

    /**
     * Dispatches clicks by view id: submit saves, the relation label opens the chooser with
     * request code 1, and the delete view removes the member.
     */
    public void myclick(View v) {
        switch (v.getId()) {
            case R.id.tv_submit:
                netEditData();
                break;
            case R.id.tv_relation: {

                startActivityForResult(new Intent(this, ChoiceFamilyRelativesActivity.class), 1);
                break;
            }
            case R.id.tv_del:
                netDelData();
                break;
            default:
                break;
        }
    }
}
