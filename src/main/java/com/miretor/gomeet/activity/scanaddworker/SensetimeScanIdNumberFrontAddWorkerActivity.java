/*
 * Scans the front of an ID card as the first step of adding a worker. On creation it checks camera
 * and storage permissions, then opens IdCardActivity for card side 1 and waits for a result under
 * request code 0. The scan type doubles as the permission request code, so a granted permission
 * request resumes the same scan. A successful result reads the recognized card from
 * CardInfoHolder, saves the full card image and a cropped portrait as JPEG files, and fills the
 * text views and fields. The submit button then forwards those values and file paths to the
 * back-side scan activity.
 */
package com.miretor.gomeet.activity.scanaddworker;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.miretor.gomeet.base.BaseActivity;
import com.miretor.gomeet.sensetime.idcard.CardInfoHolder;
import com.miretor.gomeet.sensetime.idcard.IdCardActivity;
import com.miretor.gomeet.utils.ImageUtils;
import com.miretor.gomeet.utils.SDCardUtils;
import com.sensetime.senseid.sdk.card.id.IdCardInfo;
import com.alladex.gomeet.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

// 商汤扫描身份证 添加工人  界面 正面

public class SensetimeScanIdNumberFrontAddWorkerActivity extends BaseActivity {
    private Button btn_submit;
    private Button btn_scanAgain;
    private TextView tvname;
    private TextView tvsex;
    private TextView tvidnumber;// 身份证号
    private TextView tvminor;// 民族
    private TextView tvbirthday;// 出生年月
    private ImageView iv_headImage;//识别出来的头像
    private ImageView iv_perIdCardImage;//识别出来的身份证
    /**
     * Set to the most recently created instance in onCreate; nothing in this class clears it.
     */
    public static SensetimeScanIdNumberFrontAddWorkerActivity instance = null;
    public static final String APP_KEY = "YOUR_APP_KEY";// 二代证识别
    private String sex;
    private String idnumber, name, minor, birthday, address;
    private TextView tvaddress;
    /**
     * Filled in onActivityResult only when the scan returned a front image; otherwise it stays
     * empty and is forwarded as headImage anyway.
     */
    private String avatarPath = "";//这个头像路径
    private String oriImagePath = ""; //身份证的路径
    private Bitmap bitm;
    private String filePath;
    /**
     * Turns true after any RESULT_OK from the scanner, even when CardInfoHolder held no card. It
     * gates submit and decides whether a failed rescan closes the screen.
     */
    private boolean isScanSuccess = false;
    private String idImage = ""; // 识别出的身份证正面头像
    private Bitmap bitm_idFront;
    private Map<String, String> matchMap, matchMapNo, matchMapHas;
    private TextView tv_workername;
    private String workerName = "";
    private RelativeLayout rel_matching;
    private ImageView iv_matching_photo;
    private Button button_matching;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_scanidnum_front_addworker_sensetime);
        instance = this;
        buildTitle();
        tvname = (TextView) findViewById(R.id.mytv_name);
        tvsex = (TextView) findViewById(R.id.mytv_sex);
        tvidnumber = (TextView) findViewById(R.id.mytv_idnumber);
        tvminor = (TextView) findViewById(R.id.mytv_minor);
        tvbirthday = (TextView) findViewById(R.id.mytv_birthday);
        tvaddress = (TextView) findViewById(R.id.mytv_address);
        iv_perIdCardImage = (ImageView) findViewById(R.id.iv_peridcardimage);
        iv_headImage = (ImageView) findViewById(R.id.iv_headimage);
        filePath = Environment.getExternalStorageDirectory().getPath();
        // Starts the front-side scan immediately; type 1 is both the card-side extra and, if
        // permissions are missing, the permission request code.
        checkPermissionToDetect(1);
    }

    private void buildTitle() {
        TextView namev = (TextView) findViewById(R.id.center_view);
        namev.setText("");
        findViewById(R.id.right_view).setVisibility(View.GONE);
    }

    @SuppressLint("NewApi")
    @TargetApi(23)
    private void checkPermissionToDetect(int type) {
        // Below API 23 permissions are granted at install time, so the scan starts without asking.
        if (android.os.Build.VERSION.SDK_INT >= 23) {
            // 判断是否已经赋予权限
            List<String> request = null;

            // The list is only created when something is missing, so a null request after both
            // checks means both permissions are already granted.
            if (checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                request = new ArrayList<>();
                request.add(Manifest.permission.CAMERA);
            }

            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {

                if (request == null) {
                    request = new ArrayList<>();
                }
                request.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }

            if (request != null) {
                String[] permission = new String[request.size()];
                request.toArray(permission);

                // 请求码即扫描类型，授权后按它启动扫描
                requestPermissions(permission, type);
            } else {
                startDetectActivity(type);
            }
        } else {
            startDetectActivity(type);
        }

    }

    /**
     * 按扫描类型（0、1、2）启动扫描界面
     */
    private void startDetectActivity(int type) {
        // Types 0, 1 and 2 all reach startDetectWhole with the same value, and any other type is
        // ignored. This also filters the request code replayed from dealPermissionsResult.
        switch (type) {
            case 0:
                startDetectWhole(type);
                break;
            case 1:
                startDetectWhole(type);
                break;
            case 2:
                startDetectWhole(type);
                break;
            default:
                break;
        }
    }

    /**
     * 启动身份证扫描界面，扫描类型作为证件面传入
     */
    private void startDetectWhole(int type) {
        Intent intent = new Intent(this, IdCardActivity.class);
        intent.putExtra("extra_card_side", type);
        // onActivityResult matches request code 0 to read the scan, whichever card side was passed
        // in the extra.
        startActivityForResult(intent, 0);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
            int[] grantResults) {
        // Only the codes used as scan types are handled here, because they are replayed as the
        // scan type.
        if (requestCode == 1 || requestCode == 2
                || requestCode == 0) {
            dealPermissionsResult(requestCode, grantResults);
        }

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    private void dealPermissionsResult(int requestCode, int[] grantResults) {
        // A single denial aborts, so camera granted but storage denied gives the toast and no
        // scan. An empty grantResults array skips the loop and starts the scan.
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                showToastMsgShort("相机或读写SD卡授权失败，请在设置中打开相机和读写SD卡权限");
                return;
            }
        }
        startDetectActivity(requestCode);
    }

    // 开启扫描 身份证反面
    public void startScanBackActivity() {
        Intent intent = new Intent(SensetimeScanIdNumberFrontAddWorkerActivity.this,
                SensetimeScanIdNumberBackAddWorkerActivity.class);
        // These fields are only meaningful after a successful scan, which myclick enforces through
        // isScanSuccess.
        intent.putExtra("idNumber", idnumber); // 身份证号码
        intent.putExtra("name", name); // 姓名
        intent.putExtra("headImage", avatarPath); // 识别出来的头像
        intent.putExtra("sex", sex);
        intent.putExtra("minor", minor); // 民族
        intent.putExtra("birthday", birthday); // 出生日期
        intent.putExtra("address", address); // 地址
        intent.putExtra("imageF", oriImagePath); // 身份证正面照片
        startActivity(intent);
    }

    public void myclick(View v) {
        switch (v.getId()) {
            case R.id.button_againscan: // 重新扫描
                // A rescan reuses the permission path with type 1; if it then fails, the earlier
                // successful data stays on screen.
                checkPermissionToDetect(1);
                break;
            case R.id.button_submit:
                if (isScanSuccess) {
                    // 开启身份证反面 扫描
                    startScanBackActivity();
                } else {
                    showToastMsgShort("请正确扫描身份证正面");
                }
                break;

            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 成功后显示和拍照的界面
        if (requestCode == 0 && resultCode == RESULT_OK) {

            // The recognized card is read from the shared CardInfoHolder, not from the returned
            // Intent.
            IdCardInfo idCardInfo = CardInfoHolder.getCardInfo();
            if (idCardInfo != null) {
                int[] frontImage = idCardInfo.getFrontImage();
                if (frontImage != null && frontImage.length > 0) {
                    // The pixel array is read as a 1280 by 800 ARGB_8888 image.
                    Bitmap headImage = Bitmap.createBitmap(frontImage, 1280, 800, Bitmap.Config.ARGB_8888); // 身份证完整的图片
                    // 将身份证正面照片 转成图片文件
                    oriImagePath = SDCardUtils.getNewFilePath("JGImageCache", "idcard", "jpg");
                    avatarPath = SDCardUtils.getNewFilePath("JGImageCache", "idcard", "jpg");

                    iv_perIdCardImage.setImageBitmap(headImage);
                    // The portrait crop for 1280 by 800 starts at x = 1280/8*5 = 800 and y = 800/7
                    // = 114, and is 1280/3 = 426 wide and 800/5*3 = 480 high. It therefore covers
                    // x 800 to 1226 and y 114 to 594, inside the image.
                    Bitmap avatar = Bitmap.createBitmap(headImage, headImage.getWidth() / 8 * 5, headImage.getHeight() / 7,
                            (headImage.getWidth() / 3), (headImage.getHeight() / 5) * 3);

                    // 压缩并且将生成的图片 转化成文件
                    ImageUtils.compressBmpToFile(headImage, new File(oriImagePath));
                    ImageUtils.compressBmpToFile(avatar, new File(avatarPath));
                    iv_headImage.setImageBitmap(avatar);
                }
                sex = idCardInfo.getSex();
                // Maps the recognized text to a code: 女 becomes "0", and 男 or any other value
                // becomes "1".
                if ("男".equals(sex)) {
                    sex = "1";
                } else if ("女".equals(sex)) {
                    sex = "0";
                } else {
                    sex = "1";
                }
                name = idCardInfo.getName();
                idnumber = idCardInfo.getNumber();
                minor = idCardInfo.getNation();
                birthday = idCardInfo.getBirthday();
                address = idCardInfo.getAddress();

                tvname.setText("姓名：" + idCardInfo.getName());
                // The label shows the raw recognized sex text, not the code stored in sex.
                tvsex.setText("性别：" + idCardInfo.getSex());
                tvidnumber.setText("身份证号：" + idCardInfo.getNumber());
                tvminor.setText("民族：" + idCardInfo.getNation());
                tvbirthday.setText("生日：" + idCardInfo.getBirthday());
                tvaddress.setText("地址：" + idCardInfo.getAddress());
            }
            // Set whenever the scanner returned RESULT_OK, even if no card info was available.
            isScanSuccess = true;
        } else {
            showToastMsgShort("扫描身份证失败");
            // A failure with no earlier success closes the screen; after an earlier success the
            // previous data is kept.
            if (!isScanSuccess) {
                finish();
            }
        }
    }
}
