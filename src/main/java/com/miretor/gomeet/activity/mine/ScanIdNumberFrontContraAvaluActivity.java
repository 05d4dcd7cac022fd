/*
 * Runs a card-scanning SDK activity as soon as the screen opens and shows the recognized
 * front-side fields and images. On submit, it checks the scanned name against the name passed in
 * by the caller, then posts the fields as JSON to a server endpoint. Control goes onCreate →
 * initView → startScanIdCard → onActivityResult, which fills the string fields and sets
 * isScanSuccess. myclick routes the rescan and submit buttons, and upData reads that shared state
 * before running the request off the UI thread. The server's respCode in onPostExecute decides
 * whether the screen closes, shows a dialog or shows the server message.
 */
package com.miretor.gomeet.activity.mine;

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

import com.google.gson.Gson;
import com.intsig.idcardscan.sdk.ISCardScanActivity;
import com.intsig.idcardscan.sdk.ResultData;
import com.miretor.gomeet.base.BaseActivity;
import com.miretor.gomeet.utils.WebUtil;
import com.miretor.gomeet.view.MyLoadingDialog;
import com.alladex.gomeet.R;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;
import org.json.JSONObject;

public class ScanIdNumberFrontContraAvaluActivity extends BaseActivity
{
    /**
     * Sent to the scanner as its authorization key through the EXTRA_KEY_APP_KEY extra in
     * startScanIdCard.
     */
    public static final String APP_KEY = "YOUR_APP_KEY";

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
    private String filePath;
    private String oriImagePath;
    private String avatarPath;// 头像图片路径

    /**
     * Name taken from the launching intent's "mName" extra; avaliateName compares the scanned name
     * against it, and it is null when the extra is absent.
     */
    private String mNamePre;

    /**
     * Becomes true only after a front-side result has been read in onActivityResult; any failed,
     * cancelled or back-side scan resets it, so an older good scan can no longer be submitted.
     */
    private boolean isScanSuccess = false;
    private Bitmap bitm_idFront;
    /**
     * Holds the last decoded portrait; it is replaced only when decoding returns non-null, so a
     * failed decode keeps the previous bitmap here.
     */
    private Bitmap bitm;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_scanidnum_front_contravalate);
        buildTitleBar();
        initView();
    }

    private void buildTitleBar()
    {
        TextView centerText = (TextView) findViewById(R.id.center_view);
        centerText.setText("");
        this.findViewById(R.id.right_view).setVisibility(View.INVISIBLE);

    }

    /**
     * The scanner is launched at the end, so it opens immediately after the views are bound and
     * the caller's name is read.
     */
    private void initView()
    {

        mNamePre = getIntent().getStringExtra("mName");
        btn_submit = (Button) findViewById(R.id.button_submit);
        btn_scanAgain = (Button) findViewById(R.id.button_againscan);
        tvname = (TextView) findViewById(R.id.mytv_name);
        tvsex = (TextView) findViewById(R.id.mytv_sex);
        tvidnumber = (TextView) findViewById(R.id.mytv_idnumber);
        tvminor = (TextView) findViewById(R.id.mytv_minor);
        tvbirthday = (TextView) findViewById(R.id.mytv_birthday);
        tvaddress = (TextView) findViewById(R.id.mytv_address);
        iv_perIdCardImage = (ImageView) findViewById(R.id.iv_peridcardimage);
        iv_headImage = (ImageView) findViewById(R.id.iv_headimage);
        filePath = Environment.getExternalStorageDirectory().getPath(); // 文件路径
        System.out.println(filePath);
        startScanIdCard();
    }
    /**
     * 校验身份证姓名同输入的姓名
     *
     * @return boolean
     */
    private boolean avaliateName()
    {
        // 首先判断：身份证姓名是否等于输入的姓名，如果失败
        if (!this.name.equals(this.mNamePre))
        {
            new AlertDialog.Builder(ScanIdNumberFrontContraAvaluActivity.this).setMessage("姓名与身份证不符，请修改姓名或重扫身份证！").setPositiveButton("确定",
                    new DialogInterface.OnClickListener()
                    {
                        @Override
                        public void onClick(DialogInterface dialog, int which)
                        {
                            finish();
                        }
                    }).show();
            return false;
        }
        return true;
    }
    // 提交正面身份证信息到服务器校验
    public void upData()
    {
        if (isScanSuccess == true)
        {
            if (avaliateName())
            {
                AsyncTask<Void, Void, String> mAsy = new AsyncTask<Void, Void, String>()
                {
                    // Created per task on the UI thread in onPreExecute and dismissed in
                    // onPostExecute.
                    private MyLoadingDialog mDialog;

                    @Override
                    protected void onPreExecute() {
                        super.onPreExecute();
                        mDialog = new MyLoadingDialog(ScanIdNumberFrontContraAvaluActivity.this);
                        mDialog.setTitle("请稍等");
                        mDialog.setMessage("正在上传数据");
                        mDialog.show();
                        // Both buttons are disabled while the request runs, so a second submit or
                        // a rescan cannot change the fields mid-upload; onPostExecute re-enables
                        // them.
                        btn_submit.setClickable(false);
                        btn_scanAgain.setClickable(false);
                    }
                    @Override
                    protected String doInBackground(Void... params)
                    {
                        String dataResult = null;
                        try
                        {
                            // The six scanned fields are serialized together into one JSON object,
                            // e.g. {"contractName":"…","sex":"1",…}, and sent as the single form
                            // field "subJson"; HashMap gives no fixed key order.
                            Map<String, String> map = new HashMap<String, String>();// 普通数据实体
                            Map<String, String> mapBitmap = new HashMap<String, String>();
                            map.put("contractName", name);
                            map.put("sex", sex);
                            map.put("idNumber", idnumber);
                            map.put("minor", minor);
                            map.put("birthday", birthday);
                            map.put("address", address);
                            Gson gson = new Gson();
                            String json = gson.toJson(map);
                            mapBitmap.put("subJson", json);
                            // If either exception is thrown, dataResult stays null, and
                            // onPostExecute reports null as a network error.
                            dataResult = WebUtil.doPost("subcontractor/myinfo/vaildateIdCardSub", mapBitmap);
                            return dataResult;
                        }
                        catch (ClientProtocolException e)
                        {
                            e.printStackTrace();
                        }
                        catch (IOException e)
                        {
                            e.printStackTrace();
                        }
                        return dataResult;
                    }

                    @Override
                    protected void onPostExecute(String result)
                    {
                        super.onPostExecute(result);
                        btn_submit.setClickable(true);
                        btn_scanAgain.setClickable(true);
                        mDialog.dismiss();
                        System.out.println("正面身份证上传" + result);
                        if (result == null)
                        {
                            Toast.makeText(ScanIdNumberFrontContraAvaluActivity.this, "网络异常，请检查网络", Toast.LENGTH_SHORT).show();
                        }
                        else
                        {
                            JSONObject jsonObj = null;
                            try
                            {
                                jsonObj = new JSONObject(result);
                                String respCode = jsonObj.getString("respCode");
                                // getJSONObject throws when "entry" is missing, so every branch,
                                // success included, needs an entry object; otherwise the catch
                                // below only prints the trace and the screen stays open.
                                JSONObject jsonObj1 = jsonObj.getJSONObject("entry");
                                // "1" is the success code and simply closes the screen.
                                if ("1".equals(respCode))
                                {
                                    finish();
                                }
                                else if ("10003".equals(respCode))
                                {
                                    String respMsg = jsonObj1.getString("respMsg");
                                    new AlertDialog.Builder(ScanIdNumberFrontContraAvaluActivity.this).setMessage("查询不到该身份信息，请检查是否有误 并重新扫描！").setPositiveButton("确定",
                                            new DialogInterface.OnClickListener()
                                            {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which)
                                                {
                                                    finish();
                                                }
                                            }).show();
                                }
                                else
                                {
                                    // Any other code shows the server's respMsg as a long toast
                                    // and closes the screen.
                                    String respMsg = jsonObj1.getString("respMsg");
                                    Toast.makeText(ScanIdNumberFrontContraAvaluActivity.this, respMsg, Toast.LENGTH_LONG).show();
                                    finish();
                                }
                            }
                            catch (JSONException e)
                            {
                                e.printStackTrace();
                            }
                        }

                    }
                };
                mAsy.execute();
            }

        }
        else
        {
            Toast.makeText(this, "请正确扫描正面身份证", Toast.LENGTH_LONG).show();
        }

    }

    /**
     * Request code 1 must match the check in onActivityResult. The two colors are ARGB ints:
     * opaque red for the matched corners and opaque green for the normal frame.
     */
    public void startScanIdCard()
    {
        Intent intent = new Intent(this, ISCardScanActivity.class);
        intent.putExtra("EXTRA_KEY_IMAGE_FOLDER", "/sdcard/idcardscan/");// 图片存储路径
        intent.putExtra("EXTRA_KEY_COLOR_MATCH", 0xFFFF0000);// 扫描边框四个边角颜色
        intent.putExtra("EXTRA_KEY_COLOR_NORMAL", 0xFF00FF00);// 扫描框颜色
        intent.putExtra("EXTRA_KEY_APP_KEY", APP_KEY);// 授权key
        intent.putExtra("EXTRA_KEY_TIPS", "请保证光线良好将身份证正面放在框内识别");// 设置提示语
        startActivityForResult(intent, 1);
    }

    /**
     * Dispatches on the clicked view's id, so it works for any view whose click is wired here;
     * unknown ids are ignored.
     */
    public void myclick(View view)
    {
        switch (view.getId())
        {
            case R.id.button_againscan:
                startScanIdCard();
                break;
            case R.id.button_submit:
                upData();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        // Any other request code, or a result other than OK or CANCELED, counts as a scan failure.
        if (requestCode != 1 || (resultCode != Activity.RESULT_OK && resultCode != Activity.RESULT_CANCELED))
        {
            Toast.makeText(this, "扫描失败！！！", Toast.LENGTH_SHORT).show();
            isScanSuccess = false;
            return;
        }

        // By this point the result can only be CANCELED, which is reported as a recognition
        // failure.
        if (resultCode != Activity.RESULT_OK)
        {
            Toast.makeText(this, "识别失败！！！", Toast.LENGTH_SHORT).show();
            isScanSuccess = false;
            return;
        }

        ResultData result = (ResultData) data.getSerializableExtra("EXTRA_KEY_RESULT");

        // Only a front-side result is accepted; a back side goes to the else branch, which offers
        // to rescan.
        if (result.isFront())
        {
            tvname.setText("姓名：" + result.getName());
            tvsex.setText("性别：" + result.getSex());
            tvidnumber.setText("身份证号：" + result.getId());
            tvminor.setText("民族：" + result.getNational());
            tvbirthday.setText("生日：" + result.getBirthday());
            tvaddress.setText("地址：" + result.getAddress());

            this.name = result.getName();
            this.sex = result.getSex();
            // Maps the card's sex text to the server code: "男" (male) → "1", "女" (female) → "0",
            // and anything else, including null, → "1". The labels above keep the original text.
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
            this.idnumber = result.getId();
            this.minor = result.getNational();
            this.birthday = result.getBirthday();
            this.address = result.getAddress();
            this.oriImagePath = result.getTrimImagePath();
            this.avatarPath = result.getAvatarPath();
            // decodeFile returns null when the file is missing or unreadable, and
            // setImageBitmap(null) then leaves the view empty.
            Bitmap bitmCard = BitmapFactory.decodeFile(result.getTrimImagePath());// 裁剪后的身份证图片
            Bitmap bitm = BitmapFactory.decodeFile(result.getAvatarPath());// 提取的头像
            iv_perIdCardImage.setImageBitmap(bitmCard);
            iv_headImage.setImageBitmap(bitm);
            if (bitm != null)
            {
                this.bitm = bitm;
            }
            isScanSuccess = true;
        }
        else
        {
            // The dialog button reopens the scanner; the toast and the reset flag apply whether or
            // not the user presses it.
            new AlertDialog.Builder(ScanIdNumberFrontContraAvaluActivity.this).setMessage("扫描有误，请扫描身份证正面！！！")
                    .setPositiveButton("继续扫描身份证正面", new DialogInterface.OnClickListener()
                    {

                        @Override
                        public void onClick(DialogInterface dialog, int which)
                        {
                            startScanIdCard();
                        }
                    }).show();
            isScanSuccess = false;
            Toast.makeText(this, "扫描有误，请扫描身份证正面！！！", Toast.LENGTH_SHORT).show();
            return;
        }
    }
}
