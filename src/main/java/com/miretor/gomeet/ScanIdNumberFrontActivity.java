/*
 * Launches an ID-card scanner as soon as the screen opens, shows the recognized front-side fields
 * and images, and uploads them to the server when the user submits. onCreate binds the views and
 * calls startScanIdCard. The scanner's answer arrives in onActivityResult under request code 1,
 * which fills the text views, copies the fields into instance strings and sets isScanSuccess.
 * myclick sends the two buttons either to a rescan or to upData, which uploads only while
 * isScanSuccess is true. The server's respCode then decides whether the screen closes, moves on to
 * the back-side scan, or hands every field to an edit screen.
 */
package com.miretor.gomeet;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.intsig.idcardscan.sdk.ISCardScanActivity;
import com.intsig.idcardscan.sdk.ResultData;
import com.miretor.gomeet.utils.WebApi;
import com.miretor.gomeet.view.MyLoadingDialog;
import com.alladex.gomeet.R;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;
import org.json.JSONObject;

public class ScanIdNumberFrontActivity extends Activity {
    /**
     * Passed to the scanner under EXTRA_KEY_APP_KEY in startScanIdCard.
     */
    public static final String APP_KEY = "YOUR_APP_KEY";
    private Button btn_submit,btn_scanAgain;
    private TextView tvname;
    private TextView tvsex;
    private TextView tvidnumber;
    private TextView tvminor;
    private TextView tvbirthday;
    private TextView tvaddress;
    /**
     * These strings are filled only by a front-side scan result. They are the values uploaded in
     * upData and forwarded to the edit screen. After mapping, sex holds "1" or "0" rather than the
     * scanned text.
     */
    private String name;
    private String sex;
    private String idnumber;
    private String minor;
    private String birthday;
    private String address;
    /**
     * Path of the trimmed card image, uploaded under the key idFront.
     */
    private String  oriImagePath;
    private ImageView iv_perIdCardImage;
    private  ImageView iv_headImage;
    private String filePath;
    private Bitmap bitm;
    private Bitmap bitm_idFront;
    /**
     * Path of the cropped portrait, uploaded under the key idImage.
     */
    private String avatarPath;
    /**
     * Gates upData. It becomes true only after a front-side result and is reset to false by every
     * other scanner outcome.
     */
    private  boolean isScanSuccess = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_scanidnum_front);
        btn_submit = (Button) findViewById(R.id.button_submit);
        btn_scanAgain= (Button) findViewById(R.id.button_againscan);
        tvname = (TextView) findViewById(R.id.mytv_name);
        tvsex = (TextView) findViewById(R.id.mytv_sex);
        tvidnumber = (TextView) findViewById(R.id.mytv_idnumber);
        tvminor = (TextView) findViewById(R.id.mytv_minor);
        tvbirthday = (TextView) findViewById(R.id.mytv_birthday);
        tvaddress = (TextView) findViewById(R.id.mytv_address);
        iv_perIdCardImage = (ImageView)findViewById(R.id.iv_peridcardimage);
        iv_headImage = (ImageView)findViewById(R.id.iv_headimage);
        filePath=Environment.getExternalStorageDirectory().getPath();
        System.out.println(filePath);
        // The scanner opens before the user sees this layout, so the fields stay empty until
        // onActivityResult fills them.
        startScanIdCard();
    }

    /**
     * Uploads the scanned fields and both image files, then reacts to the server's reply. If no
     * front side has been read successfully, it only shows a toast and sends nothing.
     */
    public void upData() {
       if (isScanSuccess){
           // The request runs in doInBackground off the main thread, while the dialog, buttons and
           // reply handling run in onPreExecute and onPostExecute on the main thread.
           new AsyncTask<Void, Void, String>() {
               private MyLoadingDialog mDialog;

               @Override
               protected void onPreExecute() {
                   super.onPreExecute();
                    mDialog = new MyLoadingDialog(ScanIdNumberFrontActivity.this);
                   mDialog.setTitle("请稍等");
                   mDialog.setMessage("正在上传数据");
                   mDialog.show();
                   // Both buttons stay unclickable until onPostExecute, so a second upload or a
                   // rescan cannot start while a request is in flight.
                   btn_submit.setClickable(false);
                   btn_scanAgain.setClickable(false);
               }

               @Override
               protected String doInBackground(Void... params) {
                   try {
                       // Text fields and file paths go in separate maps because the upload helper
                       // receives the images as paths keyed by their field name.
                       Map<String, String> map = new HashMap<>();
                       Map<String, String> mapbitmap = new HashMap<>();
                       map.put("name", name);
                       map.put("sex", sex);
                       map.put("idNumber", idnumber);
                       map.put("minor", minor);
                       map.put("birthday", birthday);
                       map.put("address", address);
                       mapbitmap.put("idImage", avatarPath);
                       mapbitmap.put("idFront", oriImagePath);
                       return WebApi.getRsltWithPostImageAllCompressByPath("worker/proxy/registerByScanIdcard", map, mapbitmap);
                   } catch (ClientProtocolException e) {
                       e.printStackTrace();
                   } catch (IOException e) {
                       e.printStackTrace();
                   }
                   // Returning null after an I/O failure makes onPostExecute show the
                   // network-error toast instead of parsing a reply.
                   return null;
               }
               @Override
               protected void onPostExecute(String result) {
                   super.onPostExecute(result);
                    btn_submit.setClickable(true);
                    btn_scanAgain.setClickable(true);
                    mDialog.dismiss();
                   System.out.println("正面身份证上传"+result);
                   if (result == null) {
                       Toast.makeText(ScanIdNumberFrontActivity.this, "网络异常，请检查网络", Toast.LENGTH_SHORT).show();
                   } else {
                       try {
                           JSONObject jsonObj = new JSONObject(result);
                           // getString and getJSONObject throw JSONException when a key is
                           // missing. That is caught below, so a reply without "entry" is only
                           // logged and the screen stays open with the buttons already re-enabled.
                           String respCode = jsonObj.getString("respCode");
                           JSONObject jsonObj1 = jsonObj.getJSONObject("entry");
                           // For "10001" the dialog reports an existing registration, and its
                           // button closes the screen.
                           if ("10001".equals(respCode)) {
                               String respMsg = jsonObj1.getString("respMsg");
                               new AlertDialog.Builder(ScanIdNumberFrontActivity.this)
                                       .setMessage("该用户已注册，添加成功！")
                                       .setPositiveButton("知道了", new DialogInterface.OnClickListener() {
                                           @Override
                                           public void onClick(DialogInterface dialog, int which) {
                                               finish();
                                           }
                                       })
                                       .show();
                               Toast.makeText(ScanIdNumberFrontActivity.this, respMsg, Toast.LENGTH_LONG).show();
                           } else if ("10002".equals(respCode)) {
                               // For "10002" the dialog's button opens the back-side scan, passing
                               // idnumber as the "idNumber" extra, and closes this screen.
                               String respMsg = jsonObj1.getString("respMsg");
                               new AlertDialog.Builder(ScanIdNumberFrontActivity.this).setMessage("操作成功！").setPositiveButton("扫身份证反面", new DialogInterface.OnClickListener() {
                                   @Override
                                   public void onClick(DialogInterface dialog, int which) {
                                      Intent intent = new Intent(ScanIdNumberFrontActivity.this,ScanIdNumberBackActivity.class);
                                        intent.putExtra("idNumber",idnumber);
                                       startActivity(intent);
                                       finish();
                                   }
                               }).show();
                               Toast.makeText(ScanIdNumberFrontActivity.this, respMsg, Toast.LENGTH_LONG).show();
                            }else if("10024".equals(respCode)){
                               new AlertDialog.Builder(ScanIdNumberFrontActivity.this)
                                       .setMessage("扫描信息有误差，请重新扫描!")
                                       .setPositiveButton("知道了", new DialogInterface.OnClickListener() {
                                           @Override
                                           public void onClick(DialogInterface dialog, int which) {
                                               Intent intent = new Intent(ScanIdNumberFrontActivity.this,ScanIdNumberFrontEditActivity.class);
                                               intent.putExtra("name", name);
                                               intent.putExtra("sex", sex);
                                               intent.putExtra("idNumber", idnumber);
                                               intent.putExtra("minor", minor);
                                               intent.putExtra("birthday", birthday);
                                               intent.putExtra("address", address);
                                               intent.putExtra("oriImagePath", oriImagePath);
                                               intent.putExtra("avatarPath", avatarPath);
                                               startActivity(intent);
                                               finish();
                                           }
                                       })
                                       .show();
                           } else {
                               // Any other code shows the server's respMsg and closes the screen
                               // at once, without a dialog.
                               String respMsg = jsonObj1.getString("respMsg");
                               Toast.makeText(ScanIdNumberFrontActivity.this, respMsg, Toast.LENGTH_LONG).show();
                               finish();
                           }
                       } catch (JSONException e) {
                           e.printStackTrace();
                       }

                   }
               }
           }.execute();

       }else {
           Toast.makeText(this,"请正确扫描正面身份证",Toast.LENGTH_LONG).show();
       }
    }


    /**
     * Configures the scanner through intent extras: image folder, corner colors, app key and
     * on-screen hint. Request code 1 must match the check in onActivityResult, or the result is
     * treated as a failure.
     */
    public void startScanIdCard() {
        Intent scan = new Intent(this, ISCardScanActivity.class);
// 设置身份证识别照片保存路径
        scan.putExtra("EXTRA_KEY_IMAGE_FOLDER",
                "/sdcard/idcardscan/");

// 设置四个角的颜色
        scan.putExtra("EXTRA_KEY_COLOR_MATCH",
                0xFFFF0000);
// 设置四个角的颜色
        scan.putExtra("EXTRA_KEY_COLOR_NORMAL",
                0xFF00FF00);
// 设置用于Webapi校验用的Appkey
        scan.putExtra("EXTRA_KEY_APP_KEY",
                APP_KEY);
// 设置提示信息
        scan.putExtra("EXTRA_KEY_TIPS",
                "请保证光线良好将身份证正面放在框内识别");

        startActivityForResult(scan, 1);
    }

    /**
     * Dispatches on the clicked view's id. Ids other than the two buttons fall through the switch
     * and do nothing.
     */
    public void myclick(View v) {
        switch (v.getId()) {
            case R.id.button_againscan:
                startScanIdCard();
                break;
            case R.id.button_submit:
                upData();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 1 with RESULT_OK carries a ResultData under EXTRA_KEY_RESULT.
        if (requestCode == 1 && resultCode == RESULT_OK) {
                ResultData rd = (ResultData) data
                        .getSerializableExtra("EXTRA_KEY_RESULT");
                // A back-side result is rejected here. The fields from any earlier scan stay on
                // screen but cannot be uploaded, because isScanSuccess is cleared.
                if (rd.isFront()) {
                    tvname.setText("姓名：" + rd.getName());
                    tvsex.setText("性别：" + rd.getSex());
                    tvidnumber.setText("身份证号：" + rd.getId());
                    tvminor.setText("民族：" + rd.getNational());
                    tvbirthday.setText("生日：" + rd.getBirthday());
                    tvaddress.setText("地址：" + rd.getAddress());
                    name = rd.getName();
                    sex = rd.getSex();
                    // Maps the scanned text to the server's code. "男" becomes "1", "女" becomes
                    // "0", and anything else, including null, also becomes "1". Comparing against
                    // the literal keeps a null sex from throwing.
                    if ("男".equals(sex) ) {
                        sex = "1";
                    }else if ("女".equals(sex)){
                        sex = "0";
                    }else {
                        sex = "1";
                    }
                    idnumber = rd.getId();
                    minor = rd.getNational();
                    birthday = rd.getBirthday();
                    address = rd.getAddress();
                    oriImagePath  = rd.getTrimImagePath();
                    avatarPath =rd.getAvatarPath();
                    // decodeFile returns null for a missing or unreadable file, and
                    // setImageBitmap(null) then leaves that view empty.
                    Bitmap bitmap = BitmapFactory.decodeFile(rd.getTrimImagePath());
                    Bitmap avatarMap = BitmapFactory.decodeFile(rd.getAvatarPath());
                    iv_perIdCardImage.setImageBitmap(bitmap);
                    iv_headImage.setImageBitmap(avatarMap);
                    // bitm keeps the previous portrait when the new one fails to decode.
                    if (avatarMap != null) {
                        bitm =avatarMap;
                    }
                    isScanSuccess = true;
                } else {

                    // The dialog's button reopens the scanner, and the new answer comes back
                    // through this same method.
                    new AlertDialog.Builder(ScanIdNumberFrontActivity.this).setMessage("扫描有误，请扫描身份证正面！！！").setPositiveButton("继续扫描身份证正面", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            startScanIdCard();
                        }
                    }).show();
                    isScanSuccess = false;
                    Toast.makeText(this, "扫描有误，请扫描身份证正面！！！", Toast.LENGTH_SHORT).show();
                }
        } else if (requestCode == 1 && resultCode == RESULT_CANCELED) {
                Toast.makeText(this, "识别失败！！！", Toast.LENGTH_SHORT).show();
                isScanSuccess = false;
        }else {
            Toast.makeText(this, "扫描失败！！！", Toast.LENGTH_SHORT).show();
            isScanSuccess = false;
        }

    }

}
