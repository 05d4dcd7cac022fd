/*
 * Gets front-side ID card data from an in-app detection screen, first requesting camera and
 * storage permissions on API 23+. It turns the returned pixel array into a card bitmap and a
 * cropped portrait bitmap, saves both to files, and shows the recognized fields. On submit, it
 * forwards the fields and both file paths to the back-side activity. Control goes onCreate →
 * checkPermissionToDetect(1), then either directly or through onRequestPermissionsResult and
 * dealPermissionsResult to startDetectActivity → startDetectWhole → onActivityResult. The scan
 * result is read from the static CardInfoHolder rather than from the returned intent.
 */
package com.miretor.gomeet.activity.mine;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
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

public class SensetimeScanIdNumberFrontContraAvaluActivity extends BaseActivity
{
    public static final String APP_KEY = "YOUR_APP_KEY";
    /**
     * Static reference assigned in onCreate and not cleared anywhere in this class, so it points
     * to the most recently created instance.
     */
    public static SensetimeScanIdNumberFrontContraAvaluActivity instance = null;
    private Button btn_submit;
    private Button btn_scanAgain;

    private TextView tvname;
    private TextView tvsex;
    private TextView tvidnumber;
    private TextView tvminor;
    private TextView tvbirthday;
    private TextView tvaddress;

    private String name;
    private String sex;
    private String idnumber;
    private String minor;
    private String birthday;
    private String address;
    private ImageView iv_perIdCardImage;
    private ImageView iv_headImage;
    private String filePath;//SD卡的根目录
    /**
     * Defaults to "" so the extra passed on to the back-side screen is empty, not null, when no
     * image was produced.
     */
    private String avatarPath = "";// 头像图片路径
    private String oriImagePath = "";// 身份证图片路径
    private RelativeLayout rel_matching;//人证比对的布局
    private ImageView iv_matching_photo;//人证比对图片
    private Button button_matching;//人证比对


    private boolean isScanSuccess = false;
    private String idImage = "";//保存的身份证图片
    private String workerName = "";
    private Bitmap bitm_idFront;
    private Bitmap bitm;

    private TextView tv_workername;//姓名


    private Map<String,String> matchMap;
    private Map<String,String> matchMapHas;
    private Map<String,String> matchMapNo;


    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_scanidnum_front_contraavalu_sensetime);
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

        //获取Sd卡路径
        filePath = Environment.getExternalStorageDirectory().getPath(); // 文件路径

        // Scan type 1 doubles as the permission request code, so onRequestPermissionsResult can
        // recover which side to detect.
        checkPermissionToDetect(1);

    }

    private void buildTitle(){
        TextView centerText = (TextView) findViewById(R.id.center_view);
        centerText.setText("");
        this.findViewById(R.id.right_view).setVisibility(View.GONE);
    }


    @SuppressLint("NewApi")
    @TargetApi(23)
    private void checkPermissionToDetect(int scanType)
    {
        // Below API 23, permissions are granted at install time, so detection starts directly.
        if (Build.VERSION.SDK_INT >= 23)
        {
            String[] permissionArray = null;
            List<String> permissionList = null;

            // The list is created only when a permission is missing, so a null list after both
            // checks means everything is already granted.
            if (checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED)
            {
                permissionList = new ArrayList<String>();
                permissionList.add(Manifest.permission.CAMERA);
            }

            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
            {
                if (permissionList == null)
                {
                    permissionList = new ArrayList<String>();
                }
                permissionList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }

            if (permissionList != null)
            {
                permissionArray = new String[permissionList.size()];
                permissionList.toArray(permissionArray);
                requestPermissions(permissionArray, scanType);
            }
            else
            {
                startDetectActivity(scanType);
            }
        }
        else
        {
            startDetectActivity(scanType);
        }
    }

    /**
     * Types 0, 1 and 2 all start the same detection with their own value; any other value does
     * nothing.
     */
    private void startDetectActivity(int scanType)
    {
        switch (scanType)
        {
            case 0:
                startDetectWhole(scanType);
                break;

            case 1:
                startDetectWhole(scanType);
                break;
            case 2:
                startDetectWhole(scanType);
                break;
            default:
                break;
        }
    }

    private void startDetectWhole(int scanType)
    {
        Intent intent = new Intent(this, IdCardActivity.class);
        // The side travels in "extra_card_side", while the request code is always 0, which is what
        // onActivityResult checks.
        intent.putExtra("extra_card_side", scanType);
        startActivityForResult(intent, 0);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        // Only codes 0–2 belong to this screen's detection; other codes reach only the superclass.
        if (requestCode == 1 || requestCode == 2 || requestCode == 0)
        {
            dealPermissionsResult(requestCode, grantResults);
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    private void dealPermissionsResult(int requestCode, int[] grantResults)
    {
        // A single denied entry shows the toast and stops without starting detection; an empty
        // grantResults array passes the loop and starts detection.
        for (int g : grantResults)
        {
            if (g != PackageManager.PERMISSION_GRANTED)
            {
                showToastMsgShort("相机或读写SD卡授权失败，请在设置中打开相机和读写SD卡权限");
                return;
            }
        }
        startDetectActivity(requestCode);
    }

    /**
     * sex is already converted to "1" or "0" here. imageF and headImage carry the saved card and
     * portrait file paths.
     */
    public void startScanBackActivity(){

        Intent intent=new Intent(SensetimeScanIdNumberFrontContraAvaluActivity.this,SensetimeScanIdNumberBackContraAvaluActivity.class);
        intent.putExtra("idNumber",idnumber);
        intent.putExtra("name",name);

        intent.putExtra("headImage",avatarPath);
        intent.putExtra("sex",sex);
        intent.putExtra("minor",minor);
        intent.putExtra("birthday",birthday);
        intent.putExtra("address",address);
        intent.putExtra("imageF",oriImagePath);
        startActivity(intent);
    }

    public void myclick(View view)
    {
        switch (view.getId())
        {
            case R.id.button_againscan:
                checkPermissionToDetect(1);//重新識別
                break;
            case R.id.button_submit:
                // Moving on to the back side needs a successful front scan.
                if (isScanSuccess){
                    startScanBackActivity();
                }else {
                    showToastMsgShort("请正确扫描身份证正面");
                }

                break;
            default:
                break;
        }
    }



    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        // A failed or cancelled scan closes the screen only if no earlier scan succeeded;
        // otherwise the previous data stays shown and can still be submitted.
        if (requestCode != 0 || resultCode != Activity.RESULT_OK)
        {
            showToastMsgShort("扫描身份证失败");
            if (!isScanSuccess) {
                finish();
            }
            return;
        }


        IdCardInfo cardInfo = CardInfoHolder.getCardInfo();
        if (cardInfo != null)
        {
            int[] data1 = cardInfo.getFrontImage();
            if (data1 != null && data1.length > 0)
            {
                // The pixel array is read as a 1280×800 ARGB image, so it needs at least 1,024,000
                // ints, or createBitmap throws.
                Bitmap bt = Bitmap.createBitmap(data1, 1280, 800, Bitmap.Config.ARGB_8888);
                // Each of the two calls supplies the path for one file: first the full card, then
                // the portrait.
                oriImagePath= SDCardUtils.getNewFilePath("JGImageCache", "idcard", "jpg");
                avatarPath=SDCardUtils.getNewFilePath("JGImageCache", "idcard", "jpg");


                iv_perIdCardImage.setImageBitmap(bt);
                // 从身份证图片中截取头像区域
                Bitmap bt2 = Bitmap.createBitmap(bt, bt.getWidth() / 8 * 5, bt.getHeight() / 7, bt.getWidth() / 3, bt.getHeight() / 5 * 3);

                ImageUtils.compressBmpToFile(bt, new File(oriImagePath));
                ImageUtils.compressBmpToFile(bt2, new File(avatarPath));

                iv_headImage.setImageBitmap(bt2);
            }

            this.sex = cardInfo.getSex();


            // Same mapping as the other scan screen: "男" → "1", "女" → "0", and anything else,
            // including null, → "1".
            if ("男".equals(sex))
            {
                sex = "1";
            }
            else if ("女".equals(sex))
            {
                sex = "0";
            }
            else
            {
                sex = "1";
            }
            this.name =cardInfo.getName();
            this.idnumber = cardInfo.getNumber();
            this.minor = cardInfo.getNation();
            this.birthday = cardInfo.getBirthday();
            this.address = cardInfo.getAddress();


            // The labels show the card's raw sex text, not the converted code held in the sex
            // field.
            tvname.setText("姓名：" + cardInfo.getName());
            tvsex.setText("性别：" + cardInfo.getSex());
            tvidnumber.setText("身份证号：" + cardInfo.getNumber());
            tvminor.setText("民族：" + cardInfo.getNation());
            tvbirthday.setText("生日：" + cardInfo.getBirthday());
            tvaddress.setText("地址：" + cardInfo.getAddress());

        }
        isScanSuccess = true;

    }
}
