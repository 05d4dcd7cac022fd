/*
 * Shows one face photo full-screen and lets the user delete it. The image path, photo id, type and
 * ownership flag all come from the launching Intent, and the image is loaded with Glide from a
 * fixed base URL plus the path. Deleting asks for confirmation first, then posts the photo id to
 * the server on an AsyncTask. The screen closes only after the user acknowledges the success
 * dialog; a failure shows a toast and keeps the screen open.
 */
package com.miretor.gomeet.activity.myworker.workerphoto;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.miretor.gomeet.base.BaseActivity;
import com.miretor.gomeet.utils.WebUtil;
import com.miretor.gomeet.view.MyLoadingDialog;
import com.alladex.gomeet.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ShowFacePhotoActivity extends BaseActivity {

    private ImageView iv_photo;
    private TextView tv_submit;
    private String photoPath = "";
    private String photoId = "";
    /**
     * False unless the caller passes true; when false the delete button is hidden, so a screen
     * opened without the extra can never delete.
     */
    private boolean isMine = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_show_face_photo);
        initView();
        initData();
    }

    private void initView() {
        iv_photo = (ImageView) findViewById(R.id.iv_photo);
        tv_submit = (TextView) findViewById(R.id.tv_submit);

    }

    private void initData() {
        Intent intent = getIntent();
        // getStringExtra returns null when the extra is absent, which replaces the "" default and
        // ends up as the text "null" in the URL below.
        photoPath = intent.getStringExtra("photoPath");
        photoId = intent.getStringExtra("photoId");
        isMine = intent.getBooleanExtra("isMine", false);

        // Either condition hides delete. For example, PhotoType "02" with isMine true keeps it
        // visible, while PhotoType "01" hides it even for the owner.
        if ("01".equals(intent.getStringExtra("PhotoType"))||!isMine) {
            tv_submit.setVisibility(View.GONE);
        }
        // The first request asks Glide for a tenth-size thumbnail; the second, on the same
        // ImageView, asks for the full image.
        Glide.with(this).load("https://photos.example/" + photoPath)
                .thumbnail(0.1f).into(iv_photo);
        Glide.with(this).load("https://photos.example/" + photoPath)
                .into(iv_photo);

    }


    public void myclick(View v) {
        switch (v.getId()) {
            case R.id.tv_submit:
                // Deletion only starts from the positive button; the negative button gets a null
                // listener, so choosing it starts no request.
                showCustomAlertDialog("一经删除无法恢复，是否继续删除", "确定",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                deleteData();
                            }
                        }, "取消", null);


                break;
            case R.id.btn_return:
                finish();
                break;
        }
    }

    /**
     * Any exception from the POST is printed and leaves result null, which onPostExecute reports
     * as a server failure.
     */
    private void deleteData() {
        new AsyncTask<Void, Void, String>() {
            private MyLoadingDialog mDialog;

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected String doInBackground(Void... params) {
                String result = null;
                Map<String, String> map = new HashMap<String, String>();
                map.put("photoId", photoId);
                try {
                    result = WebUtil.doPost("worker/photo/deleteWorkerPhoto", map);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return result;
            }

            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);
                System.out.println("删除照片" + result);
                // 请求失败
                if (result == null || "".equals(result)) {
                    showToastMsgShort("访问服务器失败");
                    return;
                }
                // 解析json数据并显示
                try {
                    JSONObject jsonObj = new JSONObject(result);
                    int respCode = getRespCode(jsonObj);
                    // "entry" is read before respCode is checked, so a reply without it throws
                    // even when respCode is 1 and ends in the generic error toast.
                    JSONObject entry = jsonObj.getJSONObject("entry");
                    if (respCode == 1) {
                        // finish() runs only when OK is tapped. When this screen was opened from
                        // ShowWorkerFacePhotoActivity, that screen's onResume then reloads its
                        // list without the deleted photo.
                        showAlertDialogMessage("删除成功", "OK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                finish();
                            }
                        });
                    } else {
                        showToastMsgShort(entry.getString("respMsg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    showToastMsgShort("出现异常");
                }
            }
        }.execute();
    }

}
