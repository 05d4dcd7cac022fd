/*
 * Runs the back-side identity card scan step and then submits the collected data to the server.
 * onCreate checks camera and storage permissions and opens IdCardActivity with scan type 2. The
 * scan result is read from CardInfoHolder: the back image is saved as a JPEG and the issuing
 * authority and validity period are shown and kept. Submit then offers either a camera photo,
 * which triggers upDataTackPhoto, or closing without upload. Fields from the launching intent are
 * held in matchMap, and the uploads merge the scanned fields and image paths into it. The uploads
 * and showMsmDialog finish both this activity and the front-scan activity through its static
 * instance.
 */
package com.miretor.gomeet.activity.mine;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.miretor.gomeet.activity.rewardorpunishment.RewardBadListActivity;
import com.miretor.gomeet.base.BaseActivity;
import com.miretor.gomeet.dialog.ListViewDialog;
import com.miretor.gomeet.sensetime.idcard.CardInfoHolder;
import com.miretor.gomeet.sensetime.idcard.IdCardActivity;
import com.miretor.gomeet.utils.ImageUtils;
import com.miretor.gomeet.utils.JsonUtils;
import com.miretor.gomeet.utils.SDCardUtils;
import com.miretor.gomeet.utils.WebApi;
import com.miretor.gomeet.view.MyLoadingDialog;
import com.sensetime.senseid.sdk.card.id.IdCardInfo;
import com.alladex.gomeet.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 扫描身份证验证页
 *
 */
public class SensetimeScanIdNumberBackContraAvaluActivity extends BaseActivity {
    /**
     * Comes from the intent extra "imageF" and is sent in the image map as idFront or idImageF,
     * depending on which upload runs.
     */
    private String imageFrontUrL;
    // oriImagePath 是身份证的背面的图片地址
    private String oriImagePath;

    /**
     * Stays empty until takePhotoStorySDCard assigns a new file path. Both upDataTackPhoto and
     * upDataAddWorker send it under the key vailPhoto.
     */
    private String tackPhotoUrl = "";

    /**
     * Every upload disables both buttons in onPreExecute and enables them again in onPostExecute.
     */
    private Button submit, btn_scanAgain;
    private TextView tvexpiryday, tvretreat;

    boolean isjin = false;
    /**
     * Authority and validity period from the last scan that returned card info; they stay null
     * until then. Each upload copies them into matchMap.
     */
    private String retreat, expiryday;

    /**
     * Kept in a field so that its item click listener can dismiss it.
     */
    private Dialog listViewDialog;
    /**
     * headImage comes from the intent extra "headImage" and is sent as idImage or idHead.
     */
    private String idnumber, headImage;

    private TextView tv_workername, tvidnumber;
    private ImageView iv_matching_photo, iv_perIdCardImage;

    private String respCode;

    private RelativeLayout rel_matching;
    private Button button_matching;
    /**
     * Filled in initData from intent extras; a missing extra gives a null value. Each upload puts
     * retreat and expiryday into it again, overwriting earlier values, and then serializes it with
     * Gson.
     */
    private Map<String, String> matchMap;

    public final static String APP_KEY = "YOUR_APP_KEY";

    /**
     * Set for any RESULT_OK from the scanner. It gates the submit button and decides whether a
     * failed scan closes this screen.
     */
    private boolean isScanSuccess = false;

    private Bitmap backBitmap;
    private Bitmap bitm;
    private String filePath;

    /**
     * Called with the activity is first created.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initView has to run before the scan starts, because onActivityResult writes into
        // iv_perIdCardImage and the two text views.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_scanidnum_back_contraavalu_sensetime);
        buildTitle();
        initData();
        initView();

        // Starts the back scan as soon as the screen opens, with no user action.
        checkPermissionToDetect(2);
    }

    private void buildTitle() {
        TextView centerView = (TextView) findViewById(R.id.center_view);
        // The title text is blank and the right-hand title view is hidden.
        centerView.setText("");
        findViewById(R.id.right_view).setVisibility(View.GONE);
    }

    private void initData() {
        matchMap = new HashMap<String, String>();

        // respCode and the listed extras are read once. getStringExtra returns null for any extra
        // the caller did not put.
        Intent intent = getIntent();
        respCode = intent.getStringExtra("respCode");
        matchMap.put("idNumber", intent.getStringExtra("idNumber"));
        matchMap.put("name", intent.getStringExtra("name"));
        matchMap.put("sex", intent.getStringExtra("sex"));
        matchMap.put("minor", intent.getStringExtra("minor"));
        matchMap.put("birthday", intent.getStringExtra("birthday"));
        matchMap.put("address", intent.getStringExtra("address"));
        imageFrontUrL = intent.getStringExtra("imageF");
        headImage = intent.getStringExtra("headImage");
    }

    /**
     * UI controls initialization !
     */
    public void initView() {
        // Only these five views are looked up, and the ids must exist in
        // act_scanidnum_back_contraavalu_sensetime.
        submit = (Button) findViewById(R.id.button_submit);
        btn_scanAgain = (Button) findViewById(R.id.button_againscan);
        tvretreat = (TextView) findViewById(R.id.mytv_retreat);
        tvexpiryday = (TextView) findViewById(R.id.mytv_expiryday);
        iv_perIdCardImage = (ImageView) findViewById(R.id.iv_image);

    }

    @SuppressLint("NewApi")
    @TargetApi(Build.VERSION_CODES.M)
    private void checkPermissionToDetect(int scanType) {
        // Runtime permission checks apply only from Android M. Below that, permissions are granted
        // at install time, so the scan starts directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Stays null when both permissions are already granted, which selects the branch that
            // starts the scan at once.
            List<String> permissions = null;
            if (checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                permissions = new ArrayList<String>();
                permissions.add(Manifest.permission.CAMERA);
            }
            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                if (permissions == null) {
                    permissions = new ArrayList<String>();
                }
                permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }
            if (permissions != null) {
                String[] permissionArray = new String[permissions.size()];
                permissions.toArray(permissionArray);
                // scanType is also used as the request code, so onRequestPermissionsResult can
                // resume the same scan type once the user answers.
                requestPermissions(permissionArray, scanType);
            } else {
                startDetectActivity(scanType);
            }
        } else {
            startDetectActivity(scanType);
        }
    }

    private void startDetectActivity(int scanType) {
        // Cases 0, 1 and 2 all call startDetectWhole with the same value, and any other value
        // starts nothing. For example, 2 leads to startDetectWhole(2).
        switch (scanType) {
            default:
                break;
            case 0:
                startDetectWhole(scanType);
                break;
            case 1:
                startDetectWhole(scanType);
                break;
            case 2:
                startDetectWhole(scanType);
                break;
        }
    }

    private void startDetectWhole(int scanType) {
        Intent intent = new Intent(this, IdCardActivity.class);
        // The scan type goes into the extra "extra_card_side". The request code is always 0, so
        // case 0 of onActivityResult handles every scan type.
        intent.putExtra("extra_card_side", scanType);
        startActivityForResult(intent, 0);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Request codes 0 to 2 are the scan types passed to requestPermissions; other codes are
        // only passed on to super.
        switch (requestCode) {
            default:
                break;
            case 0:
            case 1:
            case 2:
                dealPermissionsResult(requestCode, grantResults);
                break;
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    private void dealPermissionsResult(int requestCode, int[] grantResults) {
        // The scan starts only if every entry in grantResults is granted. With [GRANTED, DENIED]
        // the loop stops at i = 1 and shows the toast, and no scan starts. An empty array, as when
        // the request is interrupted, reaches the start call at once.
        for (int i = 0; ; i++) {
            if (i >= grantResults.length) {
                startDetectActivity(requestCode);
                return;
            }
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                showToastMsgShort("相机或读写SD卡授权失败，请在设置中打开相机和读写SD卡权限");
                return;
            }
        }
    }

    /**
     * Posts the card data, the three card images and the camera photo to
     * subcontractor/vaildSubcontractor. It runs from onActivityResult once the camera returns
     * RESULT_OK.
     */
    public void upDataTackPhoto() {
        new AsyncTask<Void, Void, String>() {

            private MyLoadingDialog mDialog;

            @Override
            protected void onPreExecute() {

                mDialog = new MyLoadingDialog(SensetimeScanIdNumberBackContraAvaluActivity.this);
                mDialog.setTitle("请稍等");
                mDialog.setMessage("正在提交拍照验证数据，请耐心等待");
                mDialog.show();

                // Disabling both buttons keeps a second submit or a rescan from starting while the
                // request is in flight.
                submit.setClickable(false);
                btn_scanAgain.setClickable(false);

            }

            @Override
            protected String doInBackground(Void... params) {

                String rslt = null;
                try {
                    Map<String, String> mapBitmap = new HashMap<String, String>();
                    Map<String, String> map = new HashMap<String, String>();

                    // matchMap is changed here on the background thread, just before it is
                    // serialized.
                    matchMap.put("retreat", retreat);
                    matchMap.put("expiryday", expiryday);
                    String userJSON = new Gson().toJson(matchMap);
                    // The JSON text goes in the plain field map under subJSON, while the image
                    // paths go in the separate mapBitmap.
                    map.put("subJSON", userJSON);

                    mapBitmap.put("idImage", headImage);
                    mapBitmap.put("idFront", imageFrontUrL);
                    mapBitmap.put("idBack", oriImagePath);
                    mapBitmap.put("vailPhoto", tackPhotoUrl);

                    rslt = WebApi.getRsltWithPostImageAllCompressByPathByQueryByContext(
                            SensetimeScanIdNumberBackContraAvaluActivity.this, "subcontractor/vaildSubcontractor",
                            map, mapBitmap, 150);
                } catch (Exception e) {
                    // Any exception becomes a null result, and onPostExecute reports that as a
                    // send failure.
                    e.printStackTrace();
                    rslt = null;
                }
                return rslt;
            }

            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);
                // The dialog is dismissed and the buttons are enabled again whether or not the
                // request succeeded.
                mDialog.dismiss();
                submit.setClickable(true);
                btn_scanAgain.setClickable(true);
                if (result == null) {
                    showToastMsgShort("发送失败，请重试");
                } else {
                    try {
                        System.out.println("扫描身份证背面~~~~~~~~~~~~~~~~~~~~~" + result);
                        JSONObject jo = new JSONObject(result);
                        // In this branch, code 1 is handled as success and any other code shows
                        // the server's respMsg.
                        int respCode = getRespCode(jo);
                        // entry and respMsg are read before the code is checked. A reply without
                        // them throws JSONException, which is only printed, so the screen stays
                        // open with no toast.
                        JSONObject entry = jo.getJSONObject("entry");
                        String respMsg = entry.getString("respMsg");
                        if (respCode == 1) {
                            // A missing vaildCode gives null, which falls through to the "未知验证"
                            // toast.
                            String vaildCode = JsonUtils.getJsonValue(entry, "vaildCode", null);
                            // 01 待验证 02 验证成功 03 验证失败
                            if ("01".equals(vaildCode)) {
                                showToastMsgShort("待验证");
                            } else if ("02".equals(vaildCode)) {
                                showToastMsgShort("验证成功");
                            } else if ("03".equals(vaildCode)) {
                                showToastMsgShort("验证失败");
                            } else {
                                showToastMsgShort("未知验证");
                            }
                            // On success the front-scan activity is closed through its static
                            // instance, then this one finishes, so the user leaves both scan
                            // screens.
                            if (SensetimeScanIdNumberFrontContraAvaluActivity.instance != null) {
                                SensetimeScanIdNumberFrontContraAvaluActivity.instance.finish();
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

    /**
     * Posts to worker/registerWorkerV1_4 with the card JSON under workerJson and an empty photo
     * field. It sends only the three card images, under idHead, idImageF and idImageB.
     */
    public void upDataAddWorkerFirst() {
        new AsyncTask<Void, Void, String>() {

            private MyLoadingDialog mDialog;

            @Override
            protected void onPreExecute() {

                mDialog = new MyLoadingDialog(SensetimeScanIdNumberBackContraAvaluActivity.this);
                mDialog.setTitle("请稍等");
                mDialog.setMessage("正在提交数据");
                mDialog.show();

                submit.setClickable(false);
                btn_scanAgain.setClickable(false);

            }

            @Override
            protected String doInBackground(Void... params) {

                String rslt = null;
                try {
                    Map<String, String> mapBitmap = new HashMap<String, String>();
                    Map<String, String> map = new HashMap<String, String>();

                    matchMap.put("retreat", retreat);
                    matchMap.put("expiryday", expiryday);
                    String userJSON = new Gson().toJson(matchMap);
                    map.put("photo", "");
                    map.put("workerJson", userJSON);

                    mapBitmap.put("idHead", headImage);
                    mapBitmap.put("idImageF", imageFrontUrL);
                    mapBitmap.put("idImageB", oriImagePath);

                    rslt = WebApi.getRsltWithPostImageAllCompressByPathByQueryByContext(
                            SensetimeScanIdNumberBackContraAvaluActivity.this, "worker/registerWorkerV1_4", map,
                            mapBitmap, 150);
                } catch (Exception e) {
                    e.printStackTrace();
                    rslt = null;
                }
                return rslt;
            }

            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);
                mDialog.dismiss();
                submit.setClickable(true);
                btn_scanAgain.setClickable(true);
                if (result == null) {
                    showToastMsgShort("发送失败，请重试");
                } else {
                    try {
                        System.out.println("第一次添加工人~~~~~~~~~~~~~~~~~~~~~" + result);
                        JSONObject jo = new JSONObject(result);

                        int respCode = getRespCode(jo);
                        // respMsg is read before the code is checked, so a reply without entry
                        // ends in the catch block without a toast.
                        String respMsg = jo.getJSONObject("entry").getString("respMsg");
                        if (respCode == 1) {
                            showToastMsgShort("添加成功");
                            if (SensetimeScanIdNumberFrontContraAvaluActivity.instance != null) {
                                SensetimeScanIdNumberFrontContraAvaluActivity.instance.finish();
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

    /**
     * Posts to the same endpoint as upDataAddWorkerFirst, but with the field and image keys of
     * upDataTackPhoto, including vailPhoto. It is called from the positive button of
     * showMsmDialog.
     */
    public void upDataAddWorker() {
        new AsyncTask<Void, Void, String>() {

            private MyLoadingDialog mDialog;

            @Override
            protected void onPreExecute() {

                mDialog = new MyLoadingDialog(SensetimeScanIdNumberBackContraAvaluActivity.this);
                mDialog.setTitle("请稍等");
                mDialog.setMessage("正在提交数据");
                mDialog.show();

                submit.setClickable(false);
                btn_scanAgain.setClickable(false);

            }

            @Override
            protected String doInBackground(Void... params) {

                String rslt = null;
                try {
                    Map<String, String> mapBitmap = new HashMap<String, String>();
                    Map<String, String> map = new HashMap<String, String>();

                    matchMap.put("retreat", retreat);
                    matchMap.put("expiryday", expiryday);
                    String userJSON = new Gson().toJson(matchMap);
                    map.put("subJSON", userJSON);

                    mapBitmap.put("idImage", headImage);
                    mapBitmap.put("idFront", imageFrontUrL);
                    mapBitmap.put("idBack", oriImagePath);
                    mapBitmap.put("vailPhoto", tackPhotoUrl);

                    rslt = WebApi.getRsltWithPostImageAllCompressByPathByQueryByContext(
                            SensetimeScanIdNumberBackContraAvaluActivity.this, "worker/registerWorkerV1_4", map,
                            mapBitmap, 150);
                } catch (Exception e) {
                    e.printStackTrace();
                    rslt = null;
                }
                return rslt;
            }

            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);
                mDialog.dismiss();
                submit.setClickable(true);
                btn_scanAgain.setClickable(true);
                if (result == null) {
                    Toast.makeText(SensetimeScanIdNumberBackContraAvaluActivity.this, "发送失败，请重试", Toast.LENGTH_SHORT)
                            .show();
                } else {
                    try {
                        System.out.println("添加工人~~~~~~~~~~~~~~~~~~~~~" + result);
                        JSONObject jo = new JSONObject(result);
                        // Here the code is read as a string. Android's org.json getString also
                        // turns a numeric 1 into "1", so both forms match the check below.
                        String respCode = jo.getString("respCode");
                        String respMsg = jo.getJSONObject("entry").getString("respMsg");
                        if (respCode.equals("1")) {
                            showToastMsgShort("添加成功");
                            if (SensetimeScanIdNumberFrontContraAvaluActivity.instance != null) {
                                SensetimeScanIdNumberFrontContraAvaluActivity.instance.finish();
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

    /**
     * Shows the server message, and when hasBadRecord is true also a tappable count of bad-review
     * records. Tapping the count opens RewardBadListActivity for workerId with needHintBottom set.
     */
    public void showMsmDialog(String message, final String badCount, final String workerId, boolean hasBadRecord) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        View v = LayoutInflater.from(this).inflate(R.layout.layout_dialog_scanid_addworker, null);
        TextView tv_message = (TextView) v.findViewById(R.id.tv_message);
        TextView tvBadCount = (TextView) v.findViewById(R.id.tv_badCount);
        tv_message.setText(message);
        if (hasBadRecord) {
            tvBadCount.setVisibility(View.VISIBLE);
            tvBadCount.setText("有" + badCount + "条差评记录");
            tvBadCount.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    Intent intent = new Intent(SensetimeScanIdNumberBackContraAvaluActivity.this, RewardBadListActivity.class);
                    intent.putExtra("workerId", workerId);
                    intent.putExtra("needHintBottom", true);
                    startActivity(intent);
                }
            });

        } else {
            tvBadCount.setVisibility(View.GONE);
        }
        dialog.setView(v);

        // Continues the registration anyway by running upDataAddWorker.
        dialog.setPositiveButton("坚持添加", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                upDataAddWorker();
            }
        });
        // Closes the front-scan activity, opens a new one and finishes this screen, which restarts
        // the scan flow from the front side.
        dialog.setNegativeButton("重扫", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                if (SensetimeScanIdNumberFrontContraAvaluActivity.instance != null) {
                    SensetimeScanIdNumberFrontContraAvaluActivity.instance.finish();
                }
                startActivity(new Intent(SensetimeScanIdNumberBackContraAvaluActivity.this,
                        SensetimeScanIdNumberFrontContraAvaluActivity.class));
                finish();
            }
        });
        // Back presses and outside touches cannot close the dialog, so the user has to pick one of
        // the two buttons.
        dialog.setCancelable(false);
        dialog.create();
        dialog.show();
    }

    public void upDataNO() {

    }

    /**
     * Dispatches clicks by view id; ids other than the two buttons are ignored.
     */
    public void myclick(View v) {
        switch (v.getId()) {
            case R.id.button_againscan:
                // Rescanning goes through the same permission check with scan type 2, and its
                // result replaces the shown data and the saved image path.
                checkPermissionToDetect(2);
                break;

            case R.id.button_submit:
                // Submitting is only offered after a successful scan; otherwise the user is asked
                // to scan the back of the card again.
                if (isScanSuccess) {
                    listViewDialog = ListViewDialog.getDialog(this, "拍照验证人脸", new String[]{"拍照验证", "暂不验证"},
                            new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> parent, View view,
                                                        int position, long id) {

                                    // The list dialog is dismissed before the chosen action runs.
                                    listViewDialog.dismiss();
                                    switch (position) {
                                        case 0:
                                            takePhotoStorySDCard();
                                            break;

                                        case 1:
                                            // "暂不验证" closes both scan screens without sending
                                            // anything to the server.
                                            if (SensetimeScanIdNumberFrontContraAvaluActivity.instance != null) {
                                                SensetimeScanIdNumberFrontContraAvaluActivity.instance.finish();
                                            }
                                            finish();
                                            break;

                                        default:
                                            break;

                                    }

                                }
                            });
                    listViewDialog.show();
                } else {
                    showToastMsgShort("请正确扫描身份证反面");
                }
                break;

            default:
                break;
        }
    }

    // SD卡 拍照
    public void takePhotoStorySDCard() {
        // The path is stored in the field before the camera starts, so the upload that runs after
        // request code 1 returns can find the file.
        tackPhotoUrl = SDCardUtils.getNewFilePath("JGImageCache", "scan", "jpg");
        File out = new File(tackPhotoUrl);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        //兼容android7.0 使用共享文件的形式
        if (Build.VERSION.SDK_INT >= 24) {
            Uri contentUri = FileProvider.getUriForFile(this, "com.alladex.gomeet.fileProvider", out);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, contentUri);
        } else {
            Uri uri = Uri.fromFile(out);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        }
        // Request code 1 sends the camera result to the upload branch of onActivityResult.
        startActivityForResult(intent, 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            default:
                break;
            case 0:
                if (resultCode == RESULT_OK) {
                    // The scanner leaves its result in the static CardInfoHolder rather than in
                    // the returned intent.
                    IdCardInfo cardInfo = CardInfoHolder.getCardInfo();

                    //设置获取信息
                    if (cardInfo != null) {

                        int[] colors = cardInfo.getBackImage();
                        if (colors != null && colors.length > 0) {

                            // Bitmap.createBitmap needs at least 1280 × 800 = 1,024,000 colours,
                            // or it throws. This local shadows the backBitmap field.
                            Bitmap backBitmap = Bitmap.createBitmap(colors, 1280, 800, Bitmap.Config.ARGB_8888);
                            iv_perIdCardImage.setImageBitmap(backBitmap);
                            // Each scan writes a new JPEG file, and oriImagePath then points to
                            // the latest one that the uploads send.
                            oriImagePath = SDCardUtils.getNewFilePath("JGImageCache", "idcard", "jpg");
                            ImageUtils.compressBmpToFile(backBitmap, new File(oriImagePath));
                        }

                        tvretreat.setText("签发机关：" + cardInfo.getAuthority());
                        tvexpiryday.setText("有效期限：" + cardInfo.getTimeLimit());

                        // The raw values without the display labels are kept for merging into
                        // matchMap.
                        retreat = cardInfo.getAuthority();
                        expiryday = cardInfo.getTimeLimit();

                    }
                    // This is set even when the holder returned null. In that case retreat and
                    // expiryday keep whatever an earlier scan stored.
                    isScanSuccess = true;
                } else {
                    showToastMsgShort("扫描身份证失败");
                    // A failed first scan closes the screen. After one successful scan, a failed
                    // rescan keeps the earlier data.
                    if (!isScanSuccess)
                        finish();
                }
                break;

            case 1:
                // If the camera is cancelled, nothing is uploaded, but tackPhotoUrl keeps the new
                // path.
                if (resultCode == RESULT_OK) {
                    upDataTackPhoto();
                }
                break;
        }
    }

}
