/*
 * Hosts the main screen as a five-tab FragmentTabHost whose fragment classes are chosen from the
 * current User's role id. It also runs startup work in a fixed order: it builds the tabs, starts a
 * background version check that can prompt for an APK download, takes a location fix, and requests
 * runtime permissions. Static fields (the tab host, the latest location, the instance and
 * isAccontAct) are shared with other screens, and onResume reads isAccontAct to jump to the third
 * tab. From Android 8.0 the install path goes through checkIsAndroidO, which may request install
 * permission and then open the unknown-sources settings page. It re-checks on return before
 * installApk uses the URL saved in apkUrlO.
 */
package com.miretor.gomeet.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTabHost;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.miretor.gomeet.domain.User;
import com.miretor.gomeet.fragment.AccountBookFra;
import com.miretor.gomeet.fragment.AccountBookFraAuthority;
import com.miretor.gomeet.fragment.BaseInfoFra;
import com.miretor.gomeet.fragment.BaseInfoFraAuthority;
import com.miretor.gomeet.fragment.HomeFraAuthory;
import com.miretor.gomeet.fragment.HomeFraNew;
import com.miretor.gomeet.fragment.HomeFraNewByCompany;
import com.miretor.gomeet.fragment.ManagersWorkerFra;
import com.miretor.gomeet.fragment.MyWorkerFra;
import com.miretor.gomeet.fragment.MyWorkerFraAuthority;
import com.miretor.gomeet.fragment.ReportFormFra;
import com.miretor.gomeet.service.UpdateService;
import com.miretor.gomeet.utils.AppUtils;
import com.miretor.gomeet.utils.NetUtils;
import com.miretor.gomeet.utils.WebUtil;
import com.miretor.gomeet.view.CustomDialog;
import com.miretor.gomeet.global.CodeContants;
import com.alladex.gomeet.R;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 主页面，底部标签页，按角色显示不同的fragment
 */
public class MainActivityByContra extends FragmentActivity {
    private Context mContext;

    /**
     * Static reference assigned in initView and switched to index 2 by onResume; it points at the
     * tab host of the most recently created instance.
     */
    public static FragmentTabHost fragmentTabHost;

    /**
     * Latest fix stored by MyLocationListenner; initBaiduLocation resets it to null, so null means
     * no fix has arrived since that call.
     */
    public static BDLocation locationcheck = null;

    LocationClient mLocClient;

    public MyLocationListenner myListener;

    public static int count;

    /**
     * Set in onCreate to the newest instance and never cleared in this class.
     */
    public static MainActivityByContra instance = null;
    private LayoutInflater layoutInflater;
    /**
     * Chosen in initView from one of the three role arrays; index i must line up with texts[i] and
     * imageButton[i], so each role array needs five classes.
     */
    private Class[] fragmentArray;
    private FragmentTabHost mTabHost;

    /**
     * Matched in onRequestPermissionsResult; it must differ from 0, the code used by
     * checkSelfPermissionOnHome.
     */
    private int INSTALL_PACKAGES_REQUESTCODE = 24;//安装应用的权限申请码-自定义的
    private int GET_UNKNOWN_APP_SOURCES = 25;//未知来源设置页的请求码

    /**
     * Download URL kept by the version check so installApk can still reach it after the permission
     * and settings round trips; it stays empty until a version response sets it.
     */
    private  String apkUrlO="";
    /**
     * Tab labels, also used as the tab tags in newTabSpec, so they must be distinct; their length
     * of 5 bounds the loop in initView.
     */
    private String[] texts = new String[] { "首页", "花名册", "工程", "报表", "我的" };
    private int[] imageButton = new int[] { R.drawable.myhome_new,
            R.drawable.myworker_new, R.drawable.myproject_new,
            R.drawable.myreport_new, R.drawable.myinfo_new};

    private Class[] fragmentArrayByContractor = new Class[]{HomeFraNew.class,
        MyWorkerFra.class, AccountBookFra.class,ReportFormFra.class,BaseInfoFra.class};
    private Class[] fragmentArrayByCompany = new Class[]{HomeFraNewByCompany.class,
        ManagersWorkerFra.class, AccountBookFra.class,ReportFormFra.class,BaseInfoFra.class};

    private Class[] fragmentArrayByContraChild = new Class[]{
            HomeFraAuthory.class,
            MyWorkerFraAuthority.class,
            AccountBookFraAuthority.class,
            ReportFormFra.class,
            BaseInfoFraAuthority.class
    };

    private int[] imageViewArray = new int[] { R.drawable.mywork,
            R.drawable.myproject, R.drawable.salary, R.drawable.info };
    private String[] textViewArray = new String[] { "首页", "花名册", "工程", "我的" };


    /**
     * Written by other screens; when onResume finds INTENT_ACCOUNT_FROMHOME it selects the third
     * tab and resets the flag, so the jump happens once.
     */
    public static int isAccontAct = 0;

    /**
     * Back is routed to exit() and reported as not consumed (false); any other key gets the
     * default handling.
     */
    @Override  
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        boolean isConsumed = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            exit();
            return isConsumed;
        } else {

            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Static, so the double-press window is shared by all instances; mHandler clears it 2000 ms
     * after the first press.
     */
    private static boolean isExit = false;
    /**
     * Two-press exit: the first press sets isExit, shows a hint and schedules a reset after 2000
     * ms, and a second press before the reset finishes the activity and ends the process. Example:
     * a press at 0 s shows the hint and a press at 1.5 s exits, but a press at 2.5 s only shows
     * the hint again.
     */
    private void exit() {
        if (!isExit) {
            isExit = true;
            Toast.makeText(getApplicationContext(), "再按一次退出程序示例平台", Toast.LENGTH_SHORT).show();

            mHandler.sendEmptyMessageDelayed(0, 2000);
        } else {

            finish();
            System.exit(0);
        }
    }

    /**
     * Receives the delayed empty message from exit() and reopens the window by clearing isExit;
     * the message content is ignored.
     */
    Handler mHandler = new Handler() {
        @Override  
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            isExit = false;
        }

    };

    private String roleId = CodeContants.RODEID_CONTRACTOR;
    /**
     * Order matters: initView needs the layout set first, and the role in User must already be set
     * (SplashShowActivity does this) for the right tab set to be chosen.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_tab_bycontra);
        instance = this;
        mContext = this;
        // Analytics setup; onResume and onPause below report the session lifecycle through the
        // same agent.
        MobclickAgent.setDebugMode(true);
        MobclickAgent.openActivityDurationTrack(false);
        MobclickAgent.setScenarioType(mContext,
                MobclickAgent.EScenarioType.E_UM_NORMAL);
        initView();
        CheckVersion();
        initBaiduLocation();
        checkSelfPermissionOnHome();//android 6.0以上动态申请权限
    }

    @Override  
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(mContext);
        // Only the third tab (index 2) is selected here, and the flag is reset afterwards so later
        // resumes keep the user's current tab.
        if (isAccontAct == CodeContants.INTENT_ACCOUNT_FROMHOME) {
            fragmentTabHost.setCurrentTab(2);
            isAccontAct = CodeContants.INTENT_ACCOUNT_FROMHOME_NOT;
        }
    }

    @Override  
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(mContext);
    }


    /**
     * Binds the tab host to R.id.maincontent, which holds the fragments of the selected tab.
     */
    private void initView() {
        fragmentTabHost =(FragmentTabHost) findViewById(android.R.id.tabhost);
        fragmentTabHost.setup(this,getSupportFragmentManager(),R.id.maincontent);

        // RODEID_COMPANY gets the company set and RODEID_CONTRACTOR_CHILD the authority-limited
        // set; any other value, including null, falls to the contractor set because equals is
        // called on the constant.
        if(CodeContants.RODEID_COMPANY.equals(User.getInstance().getRoleId())){
            //选为公司的fragment
            fragmentArray =fragmentArrayByCompany;
        }else if(CodeContants.RODEID_CONTRACTOR_CHILD.equals(User.getInstance().getRoleId())){//子账号角色
            fragmentArray =fragmentArrayByContraChild;
        }else{
            //默认为承包商的fragment
            fragmentArray =fragmentArrayByContractor;
        }

        // Adds one tab per label; the tab host instantiates fragmentArray[i] itself and passes no
        // argument Bundle.
        for(int i=0;i<texts.length;i++){
            TabHost.TabSpec tabSpec =fragmentTabHost.newTabSpec(texts[i]).setIndicator(getView(i));
            fragmentTabHost.addTab(tabSpec, fragmentArray[i], null);
        }
        // Removes the dividers drawn between tab indicators.
        fragmentTabHost.getTabWidget().setDividerDrawable(null);

    }

    /**
     * Builds one tab indicator from R.layout.tab_content, using the same index into imageButton
     * and texts, so i must be below 5.
     */
    private View getView(int i){
        View view=View.inflate(this, R.layout.tab_content, null);
        ImageView imageView=(ImageView) view.findViewById(R.id.tab_imageview);
        TextView textView=(TextView) view.findViewById(R.id.tab_textview);
        imageView.setImageResource(imageButton[i]);
        textView.setText(texts[i]);
        return view;
    }

    /****************检测版本更新开始**********************/
    private void CheckVersion() {
        // Offline, only a toast is shown. Otherwise the current version name is posted with
        // sourcetype 22 to versionCheck/versionCheck on a background thread. The reply is parsed
        // on the UI thread: 90001 does nothing, 90002 reads entry.version and shows the update
        // dialog, and any other code toasts entry.respMsg.
        if (!NetUtils.isConnection(this)) {
            Toast.makeText(this, "您还没有联网", Toast.LENGTH_SHORT).show();
        } else {
            AsyncTask<Void, Void, String> asyncTask = new AsyncTask<Void, Void, String>() {
                // Read when the task object is created, which happens on the UI thread before
                // execute.
                String version = AppUtils.getVersionName(MainActivityByContra.this);

                @Override
                protected void onPreExecute() {

                }

                @Override
                protected String doInBackground(Void... arg0) {
                    String result = null;
                    try
                    {
                        Map<String, String> params = new HashMap<String, String>();
                        params.put("sourcetype","22");
                        params.put("versionParam", version);
                        // Any exception from WebUtil.doPost is caught and leaves result null,
                        // which onPostExecute reports as a failed check.
                        result = WebUtil.doPost("versionCheck/versionCheck", params);
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                    return result;
                }

                @Override
                protected void onPostExecute(String result) {
                    super.onPostExecute(result);

                    if (result == null) {
                        Toast.makeText(MainActivityByContra.this, "版本检查失败", Toast.LENGTH_SHORT).show();
                    } else {
                        try {
                            System.out.println("检查版本返回信息~~~~~~~~~~~~~~~~~~~~~"+result);
                            // Missing respCode, entry or respMsg throws JSONException, which is
                            // only logged, so entry and respMsg are required even for 90001.
                            JSONObject jo = new JSONObject(result);
                            String respCode = jo.getString("respCode");
                            JSONObject entry = jo.getJSONObject("entry");
                            String respMsg = entry.getString("respMsg");
                            if (respCode.equals("90001")) {

                            } else if (respCode.equals("90002")) {
                                JSONObject version = entry.getJSONObject("version");
                                // The local value goes straight to the dialog for the pre-8.0
                                // path; the same URL is copied to apkUrlO for installApk after the
                                // 8.0 permission round trip.
                                final String updateFileUrl = version.getString("updateFileUrl");;//最新新版本地址
                                apkUrlO = version.getString("updateFileUrl");//最新新版本地址
                                String describe = version.getString("describe");;//最新版本描述
                                Updata(updateFileUrl, describe);//更新
                            } else {
                                Toast.makeText(MainActivityByContra.this, respMsg, Toast.LENGTH_SHORT).show();
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                }
            };
            asyncTask.execute();

        }
    }

    /**
     * Only the confirm button has a listener; the dismiss button passes null and just closes the
     * dialog. Below API 26 UpdateService starts at once with apkUrl, while from 26 on
     * checkIsAndroidO takes over and downloads from apkUrlO.
     */
    private void Updata(final String apkUrl, String describe) {
        String version = "有新版本需要更新，" + describe + "，" + "是否更新？";
        CustomDialog.getDialog(this, version, "立即更新", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (Build.VERSION.SDK_INT >= 26){//判断是否是android ver8.0执行不同逻辑
                    checkIsAndroidO();
                }else{
                    UpdateService.startServiceWithIntent(MainActivityByContra.this, apkUrl);
                }
            }
        }, "以后再说", null).show();
    }
    /****************检测版本更新结束**********************/


    /****************百度地图定位开始**********************/

    public void initBaiduLocation() {
        // Clearing locationcheck first discards any fix left by an earlier instance before the new
        // client starts.
        locationcheck = null;
        mLocClient = new LocationClient(this);
        myListener = new MyLocationListenner();
        mLocClient.registerLocationListener((BDLocationListener) myListener);//注册定位监听接口
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);//打开gps
        option.setCoorType("bd09ll");//设置坐标类型
        // Asks for a fix every 1000 ms; the listener stops the client after the first non-null
        // location, so updates end there.
        option.setScanSpan(1000);
        option.setIsNeedAddress(true);// 需要返回地址信息
        mLocClient.setLocOption(option);
        mLocClient.start(); //开启定位客户端

    }

    /**
     * Stores the first non-null location in the static locationcheck and stops the client; a null
     * callback leaves the client running for the next scan.
     */
    public class MyLocationListenner implements  BDLocationListener {

        @Override  
        public void onReceiveLocation(BDLocation location) {

            if (location != null) {
                locationcheck = location;
                mLocClient.stop();//定位成功后停止定位
            }

        }

    }

    /****************百度地图定位结束**********************/



    /****************动态申请权限确认开始**********************/
    //ver6.0 动态申请权限
    @SuppressLint("NewApi")
    private void checkSelfPermissionOnHome() {
        // Collects the storage, camera, coarse-location and fine-location permissions that are not
        // yet granted, creating the list only when needed, and requests them together with request
        // code 0. When all four are granted, no request is made. Below API 23 nothing is asked,
        // because the platform grants these at install.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {//判断系统位于安卓6.0上才进行动态申请权限
            List<String> list = null;
            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) !=
                    PackageManager.PERMISSION_GRANTED) {
                list = new ArrayList<>();
                list.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }

            if (checkSelfPermission(Manifest.permission.CAMERA) !=
                    PackageManager.PERMISSION_GRANTED) {
                if (list == null)
                    list = new ArrayList<>();
                list.add(Manifest.permission.CAMERA);

            }

            if (checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION)
                    != PackageManager.PERMISSION_GRANTED){
                if (list == null)
                    list = new ArrayList<>();
                list.add(Manifest.permission.ACCESS_COARSE_LOCATION);
            }

            if (checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION)
                    != PackageManager.PERMISSION_GRANTED){
                if (list == null)
                    list = new ArrayList<>();
                list.add(Manifest.permission.ACCESS_FINE_LOCATION);
            }

            if (list != null) {
                // Copies the list into an array of exactly its size, which is the form
                // requestPermissions takes.
                String[] permissions = new String[list.size()];
                list.toArray(permissions);
                this.requestPermissions(permissions, 0);
            }

        }
    }

    /**
     * Handles two request codes. For 0, a toast appears when the first result is a denial. For
     * INSTALL_PACKAGES_REQUESTCODE, a grant needs nothing further here, while a denial opens the
     * unknown-sources settings screen. Empty result arrays, as on a cancelled request, skip both
     * branches.
     */
    @TargetApi(Build.VERSION_CODES.O)
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if(requestCode == 0 && grantResults.length > 0 && grantResults[0] != PackageManager.PERMISSION_GRANTED){//结果不等于获得授权
            Toast.makeText(this, R.string.txt_error_permission, Toast.LENGTH_SHORT).show();
        }
        if(requestCode == INSTALL_PACKAGES_REQUESTCODE ){
            if(grantResults.length>0&&grantResults[0]== PackageManager.PERMISSION_GRANTED){
                //同意安装应用
            }
            else{
                //拒绝安装应用，打开未知来源设置页

                Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES);
                // The return from settings arrives in onActivityResult under
                // GET_UNKNOWN_APP_SOURCES, which runs checkIsAndroidO again.
                startActivityForResult(intent,GET_UNKNOWN_APP_SOURCES);

            }
        }
    }
    /****************动态申请权限确认结束**********************/

    /****************Android 8.0 申请安装未知来源开始**********************/

    @SuppressLint("NewApi")
    @TargetApi(Build.VERSION_CODES.M)
    private void checkIsAndroidO(){
        // From API 26, installApk runs only when canRequestPackageInstalls is true; otherwise
        // REQUEST_INSTALL_PACKAGES is requested and the flow continues in
        // onRequestPermissionsResult. If the user comes back from settings without allowing
        // installs, the request-and-settings cycle starts over.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            boolean b = getPackageManager().canRequestPackageInstalls();
            if(b) {
                installApk();//安装应用
            }else{
                Toast.makeText(this, "需修改示例平台安装权限，选择允许安装应用", Toast.LENGTH_SHORT).show();
                //请求安装应用
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.REQUEST_INSTALL_PACKAGES}, INSTALL_PACKAGES_REQUESTCODE);
            }
        }else{
            installApk();
        }
    }

    /**
     * Hands the URL saved by the version check to UpdateService; apkUrlO is still empty if no
     * update response has set it.
     */
    public void installApk(){
        //需要安装的文件
        UpdateService.startServiceWithIntent(this, apkUrlO);
    }

    /**
     * resultCode is ignored; after the settings screen the install permission is read again
     * through checkIsAndroidO.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //点击了未知来源设置界面返回
        if(requestCode == GET_UNKNOWN_APP_SOURCES ){
            checkIsAndroidO();
        }
    }
    /****************Android 8.0 申请安装未知来源结束**********************/

}
