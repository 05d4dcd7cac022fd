/*
 * Shows the "mine" profile page for both signed-in and signed-out users. It picks a company or
 * contractor layout from the cached user's role and then fills the header from one of two
 * background requests. The inflated view is built once and reused, and onResume redraws it on
 * every return to the fragment, so role or login changes made elsewhere appear without rebuilding.
 * Row clicks either open the matching screen or, for a signed-out user, the guide/login screen.
 * The shared User singleton is the only source of role, login flag and account id.
 */
package com.miretor.gomeet.fragment;

import android.accounts.NetworkErrorException;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.miretor.gomeet.BitmapTransformation.GlideCircleTransform;
import com.miretor.gomeet.activity.GuideNewActivity;
import com.miretor.gomeet.activity.mine.MyInfoAuthorityActivity;
import com.miretor.gomeet.activity.mine.SupplierActivity;
import com.miretor.gomeet.base.BaseFragment;
import com.miretor.gomeet.domain.User;
import com.miretor.gomeet.utils.AppUtils;
import com.miretor.gomeet.utils.JsonUtils;
import com.miretor.gomeet.utils.WebUtil;
import com.miretor.gomeet.global.CodeContants;
import com.alladex.gomeet.R;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;
import org.json.JSONObject;

/*
 * 未登录基本信息界面
 * 如果已经登录，则显示基本信息界面
 */
public class BaseInfoFraAuthority extends BaseFragment implements View.OnClickListener {
    private TextView mPhone;
    private TextView mVersi;
    private ImageView iv_face;
    private TextView divideline0,divideline1,divideline2,divideline3;
    private TextView tvName;
    private TextView tvPhone;
    private TextView tvEmailState;
    private TextView tvEmailNull;
    private TextView tv_login;
    private ImageView iv_userInfo;
    private RelativeLayout rl_myCard,rl_contrbind,rl_companyBind,rl_authorization_info;
    RelativeLayout rl_supplier;
    /**
     * Defaults to the contractor role, but onCreateView and onResume overwrite it from User before
     * it is read.
     */
    private String roleId = CodeContants.RODEID_CONTRACTOR;
    /**
     * Inflated view kept across view re-creation, so lookups and click listeners in initView are
     * done once per fragment instance.
     */
    private View rootView;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Refreshes the role on every view creation; onResume reads it again, and that is the
        // value the layout switch uses.
        roleId = User.getInstance().getRoleId();
        // Inflation happens only the first time; a fragment coming back from the back stack gets
        // the same view with its current contents.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_base_info_authority, null);
            initView(rootView);
        }
        // A View may have only one parent, and the container adds the returned view again.
        // Detaching it from the parent it had before avoids the IllegalStateException that addView
        // throws.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * 档期角色为承建商
     */
    public void showCtractorView(){
        // These calls only set rows to VISIBLE and never hide any, so the starting visibility
        // comes from the layout XML.
        rl_myCard.setVisibility(View.VISIBLE);divideline0.setVisibility(View.VISIBLE);
        rl_companyBind.setVisibility(View.VISIBLE);rl_authorization_info.setVisibility(View.VISIBLE);
        iv_face.setVisibility(View.VISIBLE);
        divideline3.setVisibility(View.VISIBLE);
    }

    /**
     * 当前角色为厂商
     */
    public void showCompanyView(){
        rl_myCard.setVisibility(View.VISIBLE);
        divideline0.setVisibility(View.VISIBLE);
        //将供应商项显示
        rl_supplier.setVisibility(View.VISIBLE);rl_contrbind.setVisibility(View.VISIBLE);
        divideline1.setVisibility(View.VISIBLE);
        // The company layout hides the portrait image, while the contractor layout shows it.
        iv_face.setVisibility(View.GONE);
    }

    public void showCtractorChildView() {}

    @Override
    public void onResume() {
        super.onResume();
        // Role and login state are read again here, because the user can sign in, sign out or
        // switch roles on another screen while this fragment is paused.
        roleId = User.getInstance().getRoleId();
        if(User.getInstance().getLogin()) {
            // Any role other than the company constant, including null, takes the contractor
            // branch.
            if (CodeContants.RODEID_COMPANY.equals(roleId)) {
                showCompanyView();
                // Starts an async request whose result fills the name, phone and email labels
                // later. Until it arrives, they keep whatever the previous load wrote.
                initDataCompany();
            } else {
                showCtractorView();
                initData();
            }
            tvName.setVisibility(View.VISIBLE);
            tvPhone.setVisibility(View.VISIBLE);
            tv_login.setVisibility(View.GONE);

        }else{
            tv_login.setVisibility(View.VISIBLE);
            tvName.setVisibility(View.GONE);
            tvPhone.setVisibility(View.GONE);
            tvEmailNull.setVisibility(View.GONE);
            tvEmailState.setVisibility(View.GONE);
            // Resets the portrait so an image loaded for the previous signed-in user does not stay
            // after sign-out.
            iv_face.setImageResource(R.drawable.portrait_big);
            // The role rows are still shown when signed out; their click handlers send the user to
            // the guide screen instead.
            if (CodeContants.RODEID_COMPANY.equals(roleId)) {
                showCompanyView();
            } else {
                showCtractorView();
            }
        }


    }

    private void initView(View view) {

        mPhone = (TextView) view.findViewById(R.id.tv_phone);
        mVersi = (TextView) view.findViewById(R.id.tv_version);
        String version = AppUtils.getVersionName(getActivity());
        // When no version name is available, the label keeps the text from the layout.
        if (version != null && !"".equals(version)) {
            mVersi.setText("星河工坊  版本：" + version);
        }
        //分割线
        divideline0 = (TextView) view.findViewById(R.id.divideline0);
        divideline1 = (TextView) view.findViewById(R.id.divideline1);//供应商的分割线
        divideline2 = (TextView) view.findViewById(R.id.divideline2);
        divideline3 = (TextView) view.findViewById(R.id.divideline3);
        tvEmailState = (TextView) view.findViewById(R.id.activity_natural_emailstate);
        tvEmailNull = (TextView) view.findViewById(R.id.activity_natural_emailnull);
        tv_login = (TextView) view.findViewById(R.id.tv_login);
        tvName = (TextView) view.findViewById(R.id.fragment_mine_iv_user_info_name);
        iv_face = (ImageView) view.findViewById(R.id.fragment_mine_iv_user_info_face);
        tvPhone = (TextView) view.findViewById(R.id.fragment_mine_iv_user_info_phone);
        iv_userInfo = (ImageView) view.findViewById(R.id.iv_user_info);
        rl_myCard = (RelativeLayout) view.findViewById(R.id.rl_info_card);//我的名片
        rl_supplier = (RelativeLayout) view.findViewById(R.id.rl_info_supplier);//供应商
        rl_contrbind = (RelativeLayout) view.findViewById(R.id.rl_contractor_bind);//承建商绑定
        rl_companyBind = (RelativeLayout) view.findViewById(R.id.rl_company_info);//公司绑定
        rl_authorization_info = (RelativeLayout) view.findViewById(R.id.rl_authorization_info);//一类授权信息
        // Eight views get click listeners here, and each is handled by an ID case in onClick.
        tv_login.setOnClickListener(this);
        mPhone.setOnClickListener(this);
        iv_userInfo.setOnClickListener(this);
        rl_myCard.setOnClickListener(this);
        rl_supplier.setOnClickListener(this);
        rl_contrbind.setOnClickListener(this);
        rl_companyBind.setOnClickListener(this);
        rl_authorization_info.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        // The "no permission" rows behave in reverse of what one might expect: a signed-in user
        // gets a toast and the method returns early, while a signed-out user is sent to the guide
        // screen.
        switch (v.getId()) {
            case R.id.tv_phone:
                call();
                break;
            case R.id.tv_login:
                startActivity(new Intent(getActivity(), GuideNewActivity.class));
                break;
            case R.id.rl_company_info:
                if (User.getInstance().getLogin()) {
                    showToastMsgShort("对不起，您无权操作此功能！！");
                    return;
                }
                startActivity(new Intent(getActivity(), GuideNewActivity.class));
                break;
            case R.id.btn_exit:
                exit();
                break;
            // The header image opens the account detail screen when signed in, and otherwise opens
            // the guide screen.
            case R.id.iv_user_info://进入个人信息界面
                if(User.getInstance().getLogin()) {
                    Intent intent = new Intent(getActivity(), MyInfoAuthorityActivity.class);
                    startActivity(intent);
                }else{
                    startActivity(new Intent(getActivity(), GuideNewActivity.class));
                }
                break;
            case R.id.rl_info_card://我的名片
                if (User.getInstance().getLogin()) {
                    showToastMsgShort("对不起，您无权操作此功能！！");
                    return;
                }
                startActivity(new Intent(getActivity(), GuideNewActivity.class));
                break;
            // The supplier row is the only row besides the header image that opens a real screen
            // for a signed-in user.
            case R.id.rl_info_supplier://供应商
                if (User.getInstance().getLogin()) {
                    startActivity(new Intent(getActivity(),
                            SupplierActivity.class));
                }else{
                    startActivity(new Intent(getActivity(), GuideNewActivity.class));
                }
                break;
            case R.id.rl_contractor_bind://承建商绑定
                if (User.getInstance().getLogin()) {
                    showToastMsgShort("对不起，您无权操作此功能！！");
                    return;
                }
                startActivity(new Intent(getActivity(), GuideNewActivity.class));
                break;
            case R.id.rl_authorization_info://一类授权信息
                if (User.getInstance().getLogin()) {
                    showToastMsgShort("对不起，您无权操作此功能！！");
                    return;
                }
                startActivity(new Intent(getActivity(), GuideNewActivity.class));
                break;
        }

    }

    private void call() {
        // ACTION_DIAL only pre-fills the dialer and waits for the user to press call, so no call
        // permission is needed. NEW_TASK lets the dialer start in its own task.
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri
                .parse("tel:021-55501234"));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    /**
     * Loads the contractor's account info on a background thread and writes it into the header
     * views on the UI thread.
     */
    private void initData() {
        new AsyncTask<Void, Void, String>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected String doInBackground(Void... params) {
                Map<String, String> map = new HashMap<String, String>();
                // The request is keyed by the subcontractor id held in User, sent as the
                // "accountId" form field.
                map.put("accountId", User.getInstance().getSubcontractorid());
                try {
                    return WebUtil.doPost("subAccount/myInfo/queryAccountInfo",
                            map);
                } catch (ClientProtocolException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            protected void onPostExecute(String result) {
                System.out.println("我的信息" + result);
                super.onPostExecute(result);
                // The task can finish after the fragment has been detached. Without an activity,
                // the toast, Glide and JsonUtils calls below have no context, so the result is
                // dropped.
                if (getActivity() == null) return;
                if (result == null) {
                    showToastMsgShort("网络异常，请检查网络");
                } else {
                    JSONObject jsonObj = null;
                    try {
                        jsonObj = new JSONObject(result);
                        int respCode = JsonUtils.getRespCode(jsonObj,
                                getActivity());
                        // "entry" is read before respCode is checked, so a reply without it throws
                        // JSONException. That exception is caught below and leaves the views
                        // unchanged.
                        JSONObject jsonObj1 = jsonObj.getJSONObject("entry");
                        // Only response code 1 updates the views; any other code leaves the
                        // previous contents in place.
                        if (respCode == 1) {
                            JSONObject jsonArry = jsonObj1
                                    .getJSONObject("subcontractorInfo");
                            tvName.setText(JsonUtils.getJsonValue(jsonArry,
                                    "name", null));
                            tvPhone.setText(JsonUtils.getJsonValue(jsonArry,
                                    "phone", null));
                            String email = JsonUtils.getJsonValue(jsonArry,
                                    "email", null);
                            String idimage = JsonUtils.getJsonValue(jsonArry, "idimage", null);
                            // An empty or missing image name falls back to the bundled default
                            // portrait instead of requesting an image.
                            if (idimage != null && !"".equals(idimage)) {
                                // Glide loads the remote image asynchronously and crops it to a
                                // circle before placing it in iv_face.
                                Glide.with(getActivity()).load("https://images.example/"+idimage)
                                        .transform(new GlideCircleTransform(getActivity())).into(iv_face);
                            } else {
                                iv_face.setImageResource(R.drawable.icon_portrait_big_new);
                            }

                            // An empty email shows the "no email" label. A non-empty one shows the
                            // state label unless emailStatus equals "02".
                            if ("".equals(email)) {
                                tvEmailState.setVisibility(View.GONE);
                                tvEmailNull.setVisibility(View.VISIBLE);
                            } else {
                                String emailState;
                                // isNull is true both for a missing key and for a JSON null.
                                // Either case becomes "", so the state label is shown.
                                if (!jsonArry.isNull("emailStatus")) {
                                    emailState = jsonArry
                                            .getString("emailStatus");
                                } else {
                                    emailState = "";
                                }
                                System.out.println("状态" + emailState);
                                if ("02".equals(emailState)) {
                                    tvEmailState.setVisibility(View.GONE);
                                    tvEmailNull.setVisibility(View.GONE);
                                } else {
                                    tvEmailState.setVisibility(View.VISIBLE);
                                    tvEmailNull.setVisibility(View.GONE);
                                }
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }.execute();
    }

    /**
     * Company counterpart of initData: same flow and the same view updates, but it uses a
     * parameterless GET and reads the "companyInfo" object.
     */
    private void initDataCompany() {
        new AsyncTask<Void, Void, String>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected String doInBackground(Void... params) {
                String s = null;
                String url = "subcontractor/myinfo/queryCompanyV1";
                try {
                    s = WebUtil.doGet(url, null);
                } catch (NetworkErrorException e) {
                    e.printStackTrace();
                } catch (ClientProtocolException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                return s;
            }

            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);
                if (getActivity() == null) return;
                if (result == null) {
                    showToastMsgShort("网络异常，请检查网络");
                } else {
                    JSONObject jsonObj = null;
                    try {
                        jsonObj = new JSONObject(result);
                        int respCode = JsonUtils.getRespCode(jsonObj,
                                getActivity());
                        JSONObject jsonObj1 = jsonObj.getJSONObject("entry");
                        if (respCode == 1) {
                            JSONObject jsonArry = jsonObj1
                                    .getJSONObject("companyInfo");
                            // Company name and contact phone take the places used for the person's
                            // name and phone in the contractor view. The portrait is not touched
                            // because showCompanyView hides it.
                            tvName.setText(JsonUtils.getJsonValue(jsonArry,
                                    "companyName", null));
                            tvPhone.setText(JsonUtils.getJsonValue(jsonArry,
                                    "contractPhone", null));
                            String email = JsonUtils.getJsonValue(jsonArry,
                                    "contractEmail", null);
                            if ("".equals(email)) {
                                tvEmailState.setVisibility(View.GONE);
                                tvEmailNull.setVisibility(View.VISIBLE);
                            } else {
                                String emailState;
                                // The company state field drives the same label choice as
                                // emailStatus does for contractors, with "02" hiding both labels.
                                if (!jsonArry.isNull("companyState")) {
                                    emailState = jsonArry
                                            .getString("companyState");
                                } else {
                                    emailState = "";
                                }
                                if ("02".equals(emailState)) {
                                    tvEmailState.setVisibility(View.GONE);
                                    tvEmailNull.setVisibility(View.GONE);
                                } else {
                                    tvEmailState.setVisibility(View.VISIBLE);
                                    tvEmailNull.setVisibility(View.GONE);
                                }
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }.execute();
    }

    private void exit() {
        // Clears the shared session in User before closing the host activity, so screens opened
        // later see a signed-out user.
        User.getInstance().clearAll();
        getActivity().finish();
    }
}
