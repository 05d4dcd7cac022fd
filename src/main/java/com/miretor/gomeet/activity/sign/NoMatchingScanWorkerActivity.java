/*
 * Looks up a worker from a face photo plus a typed ID number. The photo path arrives in the
 * photoImageUrl extra and is drawn once the image view has been laid out. Submitting validates the
 * number, then an AsyncTask posts the number, role data and photo to
 * worker/queryWorkerByFaceAndIdNumberV1 and parses the JSON reply. Depending on the user's role
 * and whether the worker's subcontractor matches the user's own, it opens an own-worker detail
 * screen or the other-company detail screen. Each of those exits also finishes
 * SilentLivenessActivity when its static instance is set.
 */
package com.miretor.gomeet.activity.sign;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.miretor.gomeet.activity.myworker.WorkerDetailActivityNew;
import com.miretor.gomeet.activity.myworker.WorkerDetailAuthorityActivity;
import com.miretor.gomeet.activity.myworker.WorkerDetailByConpanyActivityNew;
import com.miretor.gomeet.activity.slient.SilentLivenessActivity;
import com.miretor.gomeet.base.BaseActivity;
import com.miretor.gomeet.domain.User;
import com.miretor.gomeet.utils.IdcardValidator;
import com.miretor.gomeet.utils.ImageUtils;
import com.miretor.gomeet.utils.JsonUtils;
import com.miretor.gomeet.utils.SDCardUtils;
import com.miretor.gomeet.utils.WebApi;
import com.miretor.gomeet.view.MyLoadingDialog;
import com.miretor.gomeet.global.CodeContants;
import com.alladex.gomeet.R;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;
import org.json.JSONObject;

//无核查模块扫脸查看
public class NoMatchingScanWorkerActivity extends BaseActivity {
    private EditText et_idnum;
    private InputMethodManager imm;
    private ImageView ivPhoto;
    private ImageView takePhoneAgain;
    private TextView submit;
    /**
     * Comes from the intent extra; takePhotoStorySDCard replaces it with a fresh file path before
     * launching the camera.
     */
    private String photoImageUrl;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_nomatching_workerscan);
        buildTitlbar();
        initView();
    }

    private void buildTitlbar() {
        TextView namev = (TextView) findViewById(R.id.center_view);
        namev.setText("匹配人脸");
        findViewById(R.id.right_view).setVisibility(TextView.INVISIBLE);
    }

    private void initView() {
        imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        photoImageUrl = getIntent().getStringExtra("photoImageUrl");
        ivPhoto = (ImageView) findViewById(R.id.iv_show_signphoto);
        et_idnum = (EditText) findViewById(R.id.et_idnum);
        submit = (TextView) findViewById(R.id.tv_submit);
        takePhoneAgain = (ImageView) findViewById(R.id.tv_againtake);
        ViewTreeObserver vto = ivPhoto.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener removes itself on the first layout pass, so the image is loaded
                // once, after ivPhoto has been measured.
                ivPhoto.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                // A null or missing file leaves the view with whatever the layout shows.
                if (photoImageUrl != null && SDCardUtils.isFileExists(photoImageUrl)) {
                    ImageUtils.setPicIntoView(photoImageUrl, ivPhoto);
                }
            }
        });
    }

    private boolean validate() {
        // Input made only of spaces counts as empty; otherwise the trimmed number must pass
        // IdcardValidator.isValidatedAllIdcard.
        if (et_idnum.getText().toString().trim() == null || "".equals(et_idnum.getText().toString().trim())) {
            showToastMsgShort("请输入身份证号码");
            return false;
        } else if (!IdcardValidator.isValidatedAllIdcard(et_idnum.getText().toString().trim())) {
            showToastMsgShort("身份证格式不合格");
            return false;
        }
        return true;
    }

    public void myclick(View v) {
        switch (v.getId()) {
            case R.id.tv_submit: // 提交
                if (validate()) {
                    upDataSignPhotoBitmap();
                }
                // The keyboard is toggled after every submit click, whether or not validation
                // passed.
                if (imm.isActive()) {
                    imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                }
                break;
            case R.id.tv_againtake: // 再次拍照
                // Retaking simply finishes this screen and returns to the one that opened it.
                finish();
                break;
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Handles the camera started by takePhotoStorySDCard under request 0; a cancel or any
        // other result shows the default portrait instead.
        if (requestCode == 0 && resultCode == RESULT_OK) {
            ImageUtils.setPicIntoView(photoImageUrl, ivPhoto);
        } else {
            ivPhoto.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.portrait_big));
        }
    }

    public void takePhotoStorySDCard() {
        // The camera writes its output to this new file in JGImageCache with an empty name prefix.
        photoImageUrl = SDCardUtils.getNewFilePath("JGImageCache", // 根目录
                "", // 文件名前缀为空
                "jpg"); // 文件后缀名
        File photoFile = new File(photoImageUrl);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // From Android 7.0 a content Uri from the FileProvider authority is required; older
        // versions take a plain file Uri.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
            /**
             * 7.0 及以上通过 FileProvider 提供拍照输出的 Uri
             */
            Uri contentUri = FileProvider.getUriForFile(this, "com.alladex.gomeet.fileProvider", photoFile);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, contentUri);
        } else {
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
        }
        startActivityForResult(intent, 0);
    }

    public void upDataSignPhotoBitmap() {
        new AsyncTask<Void, Void, String>() {
            private MyLoadingDialog mDialog;

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                mDialog = new MyLoadingDialog(NoMatchingScanWorkerActivity.this);
                mDialog.setTitle("请稍等");
                mDialog.setMessage("正在压缩图片并提交数据");
                mDialog.show();
                // Both buttons stay disabled until onPostExecute, so a second submit or retake
                // cannot start during the upload.
                submit.setClickable(false);
                takePhoneAgain.setClickable(false);
            }

            @Override
            protected String doInBackground(Void... params) {
                Map<String, String> map = new HashMap<String, String>();
                Map<String, String> mapBitmap = new HashMap<String, String>();
                // When the photo file is missing, the sentinel string is returned so onPostExecute
                // can tell this apart from a network failure, which returns null.
                if (SDCardUtils.isFileExists(photoImageUrl)) {
                    mapBitmap.put("photo", photoImageUrl);
                    map.put("idNumber", et_idnum.getText().toString().trim());
                    putRoleIdAndCurrId(map);
                    try {
                        // Sends map as form fields and the photo file under the key photo; a
                        // ClientProtocolException or IOException is logged and the method falls
                        // through to return null.
                        return WebApi.getRsltWithPostImageAllCompressByPathByQueryByContext(NoMatchingScanWorkerActivity.this, "worker/queryWorkerByFaceAndIdNumberV1", map, mapBitmap, 150);
                    } catch (ClientProtocolException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                    return null;
                } else {
                    return "filenotfound999";
                }
            }

            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);
                // If the activity is already finishing, the result is dropped without touching the
                // dialog or views.
                if (NoMatchingScanWorkerActivity.this==null||NoMatchingScanWorkerActivity.this.isFinishing()){
                    return;
                }
                if (mDialog != null) {
                    mDialog.dismiss();
                }
                submit.setClickable(true);
                takePhoneAgain.setClickable(true);
                System.out.println("上传签名图片：" + result);
                // Three outcomes: null means a network error, the sentinel means no photo file,
                // and anything else is parsed as JSON.
                if (result == null) {
                    NoMatchingScanWorkerActivity.this.showToastMsgShort("网络异常，请检查网络");
                } else if ("filenotfound999".equals(result)) {
                    NoMatchingScanWorkerActivity.this.showToastMsgShort("未能找到拍照照片，请确认是否拍照");
                } else {
                    try {
                        JSONObject jsonObj = new JSONObject(result);
                        // respCode sits at the top level and respMsg inside entry. A missing key
                        // throws JSONException, which is only logged, so the user sees no message.
                        int respCode = jsonObj.getInt("respCode");
                        JSONObject jsonObj1 = jsonObj.getJSONObject("entry");
                        String respMsg = jsonObj1.getString("respMsg");

                        if (respCode == 1) {
                            // respCode 1 with a non-null entry.result means a worker was found;
                            // subcontractorId and workerId fall back to "0" when absent.
                            if (!jsonObj1.isNull("result")) {
                                JSONObject jsonObjQR = jsonObj1.getJSONObject("result");
                                String subContractId = JsonUtils.getJsonValue(jsonObjQR, "subcontractorId", "0");
                                String workerId = JsonUtils.getJsonValue(jsonObjQR, "workerId", "0");
                                String mySubContrId = User.getInstance().getSubcontractorid();
                                // A company-role user always goes to the other-company screen.
                                // Roles other than the three checked here neither navigate nor
                                // show a toast.
                                if (User.getInstance().getRoleId().equals(CodeContants.RODEID_COMPANY)) {//2 班组
                                    toWorkerDetaiScanActivityOther(workerId, subContractId);
                                } else if (User.getInstance().getRoleId().equals(CodeContants.RODEID_CONTRACTOR)) {//3 劳务管家
                                    // Contractors compare against getSubcontractorid, while the
                                    // child role compares against getSubcontractoridOfChild; a
                                    // match opens the own-worker screen.
                                    if (mySubContrId.equals(subContractId)) { //如果是这个公司的
                                        toWorkerDetaiActivityMine(workerId);
                                    } else {
                                        toWorkerDetaiScanActivityOther(workerId, subContractId); // 不是这个公司的
                                    }

                                } else if (User.getInstance().getRoleId().equals(CodeContants.RODEID_CONTRACTOR_CHILD)) {//6 分包
                                    if (User.getInstance().getSubcontractoridOfChild().equals(subContractId)) {  // 如果是这个公司的
                                        toWorkerDetaiActivityMine(workerId);
                                    } else {
                                        toWorkerDetaiScanActivityOther(workerId, subContractId); // 不是这个公司的
                                    }
                                }
                            } else {
                                showToastMsgShort("没有这个工人");
                            }

                        } else if (respCode == 11301) {
                            // Code 11301 shows the server message for longer and closes both the
                            // liveness screen and this one.
                            showToastMsgLong(respMsg);
                            if (SilentLivenessActivity.instance != null) {
                                SilentLivenessActivity.instance.finish();
                            }
                            finish();
                        } else {
                            showToastMsgShort(respMsg);
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            }
        }.execute();
    }

    // 去我的工人Activity
    public void toWorkerDetaiActivityMine(String workerId) {
        Intent intent;
        // Only the contractor and contractor-child branches call this: the child role gets
        // WorkerDetailAuthorityActivity and the contractor gets WorkerDetailActivityNew.
        if (CodeContants.RODEID_CONTRACTOR_CHILD.equals(User.getInstance().getRoleId())) {
            intent = new Intent(NoMatchingScanWorkerActivity.this, WorkerDetailAuthorityActivity.class);
        } else {
            intent = new Intent(NoMatchingScanWorkerActivity.this, WorkerDetailActivityNew.class);
        }
        intent.putExtra("workerId", workerId);
        startActivity(intent);
        // Finishing the liveness screen and this one leaves the detail screen directly above
        // whatever preceded the face capture.
        if (SilentLivenessActivity.instance != null) {
            SilentLivenessActivity.instance.finish();
        }
        finish();
    }

    // 扫一扫的方式 去别人公司Activity
    public void toWorkerDetaiScanActivityOther(String workerId, String subContractId) {
        // The worker's subcontractor id is passed as subId alongside workerId for the
        // other-company detail screen.
        Intent intent = new Intent(NoMatchingScanWorkerActivity.this, WorkerDetailByConpanyActivityNew.class);
        intent.putExtra("workerId", workerId);
        intent.putExtra("subId", subContractId);
        startActivity(intent);
        if (SilentLivenessActivity.instance != null) {
            SilentLivenessActivity.instance.finish();
        }
        finish();
    }
}
