/*
 * Home tab that shows a grid of shortcut tiles, hides the tiles that do not apply to the current
 * user's role, and puts a count badge on each tile from a server reminder call. loadData fetches
 * the counts on a background thread and shows each badge only when its count is above zero. It
 * runs whenever the hosting pager reports this page visible, and again on resume if the page was
 * last reported visible. Clicks all route through onClick; most tiles open an activity directly,
 * but the two pending-bill tiles first ask the server whether anything is waiting. All three
 * network tasks read the same response shape: a top-level respCode, where 1 means success, and an
 * entry object carrying respMsg plus either result or msgInfo.
 */
package com.miretor.gomeet.fragment;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.miretor.gomeet.activity.accountbook.EvaluateActivity;
import com.miretor.gomeet.activity.attend.AttendSignInStoryNewByCompanyActivity;
import com.miretor.gomeet.activity.attend.AttendSignInStoryNewByContraActivity;
import com.miretor.gomeet.activity.home.CheckActivity;
import com.miretor.gomeet.activity.home.PayBillWaitWorkerListActivity;
import com.miretor.gomeet.activity.home.WorkComfWaitWorkerListActivity;
import com.miretor.gomeet.activity.mine.ContractorBindActivity;
import com.miretor.gomeet.activity.myproject.PublishWorkActivity;
import com.miretor.gomeet.activity.myworker.NewWorkerActivity;
import com.miretor.gomeet.activity.myworker.SignComfireActivity;
import com.miretor.gomeet.activity.recordwork.RecordWorkActivity;
import com.miretor.gomeet.activity.wagesput.WagesPutActivity;
import com.miretor.gomeet.base.BaseFragment;
import com.miretor.gomeet.domain.User;
import com.miretor.gomeet.utils.WebUtil;
import com.miretor.gomeet.view.MyLoadingDialog;
import com.miretor.gomeet.global.CodeContants;
import com.alladex.gomeet.R;

import java.io.IOException;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeFra2 extends BaseFragment implements View.OnClickListener {

    /**
     * Row-style entries. Each gets this fragment as its click listener in initView, and some are
     * hidden there for the company role.
     */
    private LinearLayout llworkconfirm, llAttend, llCheck, llPay, llOdd;
    /**
     * Tiles that carry count badges. Each tile's visibility is fixed once by role in initView,
     * while its badge is refreshed by every loadData.
     */
    private RelativeLayout home_layout_new_work, home_layout_new_project, home_layout_new_sign, home_layout_new_money, home_layout_new_oll, home_layout_new_contra, home_layout_new_evaluate,
            home_layout_new_waitworkercombill, home_layout_new_paybill;
    /**
     * Cached from the User singleton in onCreateView before initView runs, because initView
     * branches on it; the attendance click in onClick reads the singleton again instead.
     */
    private String roleId;
    /**
     * Badge views, one per count in msgInfo; loadData is the only writer and sets both their text
     * and visibility.
     */
    private TextView tv_worker, tv_project, tv_pay, tv_sign, tv_odd, tv_contra, tv_evalu, tv_workloadUnComfire, tv_paybill;
    /**
     * Last value passed to setUserVisibleHint, false until the pager first calls it; onResume uses
     * it so that returning from a launched activity refreshes the badges only when this page was
     * the visible one.
     */
    boolean flag;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflating with a null parent means the root view's layout_* attributes are not applied
        // against the container.
        View v = inflater.inflate(R.layout.fra_home2, null);
        // Must be read before initView, which calls equals on it to choose which tiles to hide.
        roleId = User.getInstance().getRoleId();
        initView(v);
        return v;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        flag = isVisibleToUser;
        if (isVisibleToUser) {
            loadData();
        }
    }

    @Override
    public void onResume() {
        Log.i("reurn", "abc");
        // Without this check every resume would reload, including when another page of the pager
        // is showing.
        if (flag) {
            loadData();
        }
        super.onResume();
    }

    /**
     * Binds every view by id, registers this fragment as the shared click listener, then applies
     * the role-based hiding. The views are looked up before the role check because the hiding step
     * needs them.
     */
    private void initView(View v) {
        llworkconfirm = (LinearLayout) v.findViewById(R.id.lin_workconfirm);
        llAttend = (LinearLayout) v.findViewById(R.id.lin_attend_list);
        llCheck = (LinearLayout) v.findViewById(R.id.home_ll_check);
        llPay = (LinearLayout) v.findViewById(R.id.home_ll_pay);
        llOdd = (LinearLayout) v.findViewById(R.id.home_ll_odd);
        home_layout_new_work = (RelativeLayout) v.findViewById(R.id.home_layout_new_work);
        home_layout_new_project = (RelativeLayout) v.findViewById(R.id.home_layout_new_project);
        home_layout_new_sign = (RelativeLayout) v.findViewById(R.id.home_layout_new_sign);
        home_layout_new_money = (RelativeLayout) v.findViewById(R.id.home_layout_new_money);
        home_layout_new_oll = (RelativeLayout) v.findViewById(R.id.home_layout_new_oll);
        home_layout_new_contra = (RelativeLayout) v.findViewById(R.id.home_layout_new_contra);
        home_layout_new_evaluate = (RelativeLayout) v.findViewById(R.id.home_layout_new_evaluate);
        home_layout_new_waitworkercombill = (RelativeLayout) v.findViewById(R.id.home_layout_new_waitworkerbill);
        home_layout_new_paybill = (RelativeLayout) v.findViewById(R.id.home_layout_new_paybill);
        tv_worker = (TextView) v.findViewById(R.id.tv_matter_newworker_count);
        tv_project = (TextView) v.findViewById(R.id.tv_matter_newproject_count);
        tv_pay = (TextView) v.findViewById(R.id.tv_matter_newpay_count);
        tv_sign = (TextView) v.findViewById(R.id.tv_matter_sign_count);
        tv_odd = (TextView) v.findViewById(R.id.tv_matter_newodd_count);
        tv_contra = (TextView) v.findViewById(R.id.tv_matter_newcontra_count);
        tv_evalu = (TextView) v.findViewById(R.id.tv_matter_neweval_count);
        tv_workloadUnComfire = (TextView) v.findViewById(R.id.tv_matter_waitworkbill_count);
        tv_paybill = (TextView) v.findViewById(R.id.tv_matter_paybill_count);

        llworkconfirm.setOnClickListener(this);
        llAttend.setOnClickListener(this);
        llCheck.setOnClickListener(this);
        llPay.setOnClickListener(this);
        llOdd.setOnClickListener(this);
        home_layout_new_work.setOnClickListener(this);
        home_layout_new_sign.setOnClickListener(this);
        home_layout_new_money.setOnClickListener(this);
        home_layout_new_oll.setOnClickListener(this);
        home_layout_new_contra.setOnClickListener(this);
        home_layout_new_evaluate.setOnClickListener(this);
        home_layout_new_waitworkercombill.setOnClickListener(this);
        home_layout_new_paybill.setOnClickListener(this);

        // The company role hides check, odd job, new worker, new project, sign-in, new odd job,
        // work confirmation, evaluation and both pending-bill tiles. Every other role hides only
        // the contractor-binding tile. The attendance list, the pay row and the new-pay tile stay
        // visible for all roles.
        if (roleId.equals(CodeContants.RODEID_COMPANY)) {
            llCheck.setVisibility(View.GONE);
            llOdd.setVisibility(View.GONE);
            home_layout_new_work.setVisibility(View.GONE);
            home_layout_new_project.setVisibility(View.GONE);
            home_layout_new_sign.setVisibility(View.GONE);
            home_layout_new_oll.setVisibility(View.GONE);
            llworkconfirm.setVisibility(View.GONE);// 总包商不可见工作确认
            home_layout_new_evaluate.setVisibility(View.GONE);// 总包商无需评价
            home_layout_new_waitworkercombill.setVisibility(View.GONE);// 总包商无需处理待处理的工作确认单
            home_layout_new_paybill.setVisibility(View.GONE);// 总包商无需处理待处理的工资单
        } else {
            home_layout_new_contra.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // Both "new pay" and the pay tile open WagesPutActivity, and both "new odd job" and the odd-job
        // tile open PublishWorkActivity.
        switch (v.getId()) {
        case R.id.home_layout_new_money:// 新工资
            System.out.println("新工资");
            Intent intentPutpay1 = new Intent(getActivity(), WagesPutActivity.class);
            startActivity(intentPutpay1);
            break;
        case R.id.home_layout_new_contra:// 绑定项目经理
            System.out.println("绑定新项目经理");
            Intent intent = new Intent(getActivity(), ContractorBindActivity.class);
            startActivity(intent);
            break;
        case R.id.home_layout_new_sign:// 签到审核
            System.out.println("新签到审核");
            Intent intent6 = new Intent(getActivity(), SignComfireActivity.class);
            startActivity(intent6);
            break;
        case R.id.home_layout_new_evaluate:// 评价
            System.out.println("新的评价请求");
            Intent intentev = new Intent(getActivity(), EvaluateActivity.class);
            startActivity(intentev);
            break;
        // Unlike the other tiles, this one and the pay-bill tile below do not navigate directly:
        // the helper opens the list only if the server reports at least one pending item.
        case R.id.home_layout_new_waitworkerbill:// 工作确认
            System.out.println("新的待处理工作确认单");
            checkIsStartWorkComfWaitWorkerListActivity();
            break;
        case R.id.home_layout_new_paybill:// 工资确认
            System.out.println("新的待处理工资确认单");
            checkIsStartPayBillWaitWorkerListActivity();
            break;
        case R.id.home_ll_check: {// 考勤
            Intent intentCheck = new Intent(getActivity(), CheckActivity.class);
            startActivity(intentCheck);
            break;
        }
        case R.id.home_ll_pay:// 工资
            Intent intentPutpay = new Intent(getActivity(), WagesPutActivity.class);
            startActivity(intentPutpay);
            break;
        case R.id.home_ll_odd:// 零活
            Intent intent3 = new Intent(getActivity(), PublishWorkActivity.class);
            startActivity(intent3);
            break;
        case R.id.lin_workconfirm:
            Intent intentSign = new Intent(getActivity(), RecordWorkActivity.class);
            startActivity(intentSign);
            break;
        case R.id.lin_attend_list:
            // The role is read from the singleton at click time and picks between the company and
            // contractor versions of the attendance history screen.
            if (CodeContants.RODEID_COMPANY.equals(User.getInstance().getRoleId())) {// 总包
                startActivity(new Intent(getActivity(), AttendSignInStoryNewByCompanyActivity.class));
            } else {
                startActivity(new Intent(getActivity(), AttendSignInStoryNewByContraActivity.class));
            }
            break;
        case R.id.home_layout_new_work:// 新工友
            System.out.println("新工友");
            Intent intent2 = new Intent(getActivity(), NewWorkerActivity.class);
            startActivity(intent2);
            break;
        case R.id.home_layout_new_oll:// 新零活
            System.out.println("新零活");
            Intent intentoll = new Intent(getActivity(), PublishWorkActivity.class);
            startActivity(intentoll);
            break;

        default:
            break;
        }
    }

    /**
     * 获取所有代付的工资单,查看是否有未确认
     */
    public void checkIsStartPayBillWaitWorkerListActivity() {
        // Posts the query in doInBackground, then decides on the main thread in onPostExecute
        // whether to open PayBillWaitWorkerListActivity or show a toast; execute returns at once,
        // so the click handler does not wait.
        new AsyncTask<Void, Void, String>() {
            private MyLoadingDialog mDialog;

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            };

            @Override
            protected String doInBackground(Void... params) {
                String s = null;
                try {
                    // Sent with null parameters. On ClientProtocolException or IOException s stays
                    // null, which onPostExecute reports as a network error; other exception types
                    // are not caught here, unlike in loadData.
                    s = WebUtil.doPost("payoff/subcontr/detail/payment/queryUnConfrimWorker", null);
                } catch (ClientProtocolException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                return s;
            };

            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);
                System.out.println("查询代付工资单列表" + result);
                if (getActivity() == null) {
                    return;
                }

                if (result == null) {
                    // getActivity() returns null once the fragment is detached, so a result
                    // arriving after the user leaves is dropped above.
                    Toast.makeText(getActivity(), "网络异常，请检查网络", Toast.LENGTH_SHORT).show();
                } else {
                    try {
                        // getJSONObject and getString throw JSONException when a key is missing;
                        // the catch below only prints it, so the user sees no toast and nothing
                        // opens. respMsg is read before respCode is checked, so even a successful
                        // response without entry.respMsg ends in that catch.
                        JSONObject jsonObj = new JSONObject(result);
                        int respCode = jsonObj.getInt("respCode");
                        JSONObject jsonObj1 = jsonObj.getJSONObject("entry");
                        String respMsg = jsonObj1.getString("respMsg");
                        if (respCode == 1) {
                            JSONArray resultArray = jsonObj1.getJSONArray("result");
                            int resLen = resultArray.length();
                            // Navigation depends only on the array length: a result with two items
                            // opens the list screen, while an empty array shows the no-pay-bill
                            // toast.
                            if (resLen > 0) {
                                startActivity(new Intent(getActivity(), PayBillWaitWorkerListActivity.class));
                            } else {// 表示已经没有需要处理的单子
                                Toast.makeText(getActivity(), "暂无工资单", Toast.LENGTH_SHORT).show();

                            }
                        } else {
                            // A respCode other than 1 shows the server's own message.
                            Toast.makeText(getActivity(), respMsg, Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            };
        }.execute();
    }

    /**
     * 获取工作确认单列表,查看是否有未确认
     */
    public void checkIsStartWorkComfWaitWorkerListActivity() {
        // Same flow as the pay-bill check: it posts to the workload endpoint and opens
        // WorkComfWaitWorkerListActivity when the returned result array is non-empty.
        new AsyncTask<Void, Void, String>() {
            private MyLoadingDialog mDialog;

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            };

            @Override
            protected String doInBackground(Void... params) {
                String s = null;
                try {
                    s = WebUtil.doPost("workload/queryUnComfireWorkload", null);
                } catch (ClientProtocolException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                return s;
            };

            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);
                System.out.println("查询待确认工资列表" + result);
                // Drops a result that arrives after the fragment is detached, before any Toast or
                // Intent needs the activity as context.
                if (getActivity() == null) {
                    return;
                }
                // Null here means the POST threw one of the two caught exception types.
                if (result == null) {
                    Toast.makeText(getActivity(), "网络异常，请检查网络", Toast.LENGTH_SHORT).show();
                } else {
                    try {
                        JSONObject jsonObj = new JSONObject(result);
                        int respCode = jsonObj.getInt("respCode");
                        JSONObject jsonObj1 = jsonObj.getJSONObject("entry");
                        String respMsg = jsonObj1.getString("respMsg");
                        if (respCode == 1) {
                            JSONArray resultArray = jsonObj1.getJSONArray("result");
                            int resLen = resultArray.length();
                            if (resLen > 0) {
                                // Any positive length opens the list; the list screen is not told
                                // the count.
                                startActivity(new Intent(getActivity(), WorkComfWaitWorkerListActivity.class));
                            } else {// 表示已经没有需要处理的单子
                                Toast.makeText(getActivity(), "暂无工作确认单", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            // Failure branch; respMsg was already read above, so it is shown as
                            // is.
                            Toast.makeText(getActivity(), respMsg, Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            };
        }.execute();
    }

    /**
     * 首页提醒
     */
    public void loadData() {
        // Fetches the home reminder counts with a GET and updates the badges on the main thread.
        // Each call starts a new task, so visibility changes and resumes that come close together
        // can run several loads whose results apply in arrival order.
        new AsyncTask<Void, Void, String>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }; 

            @Override
            protected String doInBackground(Void... params) {
                String s = null;
                try {
                    // Catches every Exception, so any failure of the request becomes a null result
                    // and the network-error toast.
                    s = WebUtil.doGet("home/remindV2", null);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return s;
            };

            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);
                System.out.println("首页提醒~~~" + result);
                if (getActivity() == null) {
                    return;
                }
                if (result == null) {
                    Toast.makeText(getActivity(), "网络异常，请检查网络", Toast.LENGTH_SHORT).show();
                } else {
                    try {
                        JSONObject jsonObj = new JSONObject(result);
                        int respCode = jsonObj.getInt("respCode");
                        // entry is fetched before respCode is checked, so a response without it
                        // goes to the catch below whatever the code; respMsg is read only on the
                        // failure branch.
                        JSONObject entry = jsonObj.getJSONObject("entry");

                        if (respCode == 1) {
                            // All nine counts are read before any badge is touched, so a single
                            // missing key throws before any update and every badge keeps its
                            // previous state.
                            JSONObject msgInfo = entry.getJSONObject("msgInfo");
                            int newWorks = msgInfo.getInt("newWorks");
                            int newSubprojects = msgInfo.getInt("newSubprojects");
                            int newPays = msgInfo.getInt("newPays");
                            int newSigns = msgInfo.getInt("newSigns");
                            int newOddJobs = msgInfo.getInt("newOddJobs");
                            // Server key names differ from the local names here and for the next
                            // count; this value feeds tv_contra and the next feeds tv_evalu.
                            int newManagers = msgInfo.getInt("newSubContractorMount");
                            int newEvaluates = msgInfo.getInt("newProCommentCount");
                            int workloadUnComfire = msgInfo.getInt("workloadUnComfire");
                            int payUnconfirm = msgInfo.getInt("payUnconfirm");
                            // Each badge follows one rule: a positive count is shown as its
                            // decimal text, for example 3 shows "3", and zero or a negative value
                            // hides the badge. Badges are updated even on tiles that initView hid
                            // for this role, which has no visible effect because the parent tile
                            // stays hidden.
                            if (newWorks > 0) {
                                tv_worker.setText(newWorks + "");
                                tv_worker.setVisibility(View.VISIBLE);
                            } else {
                                tv_worker.setVisibility(View.GONE);
                            }
                            if (newSubprojects > 0) {
                                tv_project.setText(newSubprojects + "");
                                tv_project.setVisibility(View.VISIBLE);
                            } else {
                                tv_project.setVisibility(View.GONE);
                            }
                            if (newPays > 0) {
                                tv_pay.setText(newPays + "");
                                tv_pay.setVisibility(View.VISIBLE);
                            } else {
                                tv_pay.setVisibility(View.GONE);
                            }
                            if (newSigns > 0) {
                                tv_sign.setText(newSigns + "");
                                tv_sign.setVisibility(View.VISIBLE);
                            } else {
                                tv_sign.setVisibility(View.GONE);
                            }
                            if (newOddJobs > 0) {
                                tv_odd.setText(newOddJobs + "");
                                tv_odd.setVisibility(View.VISIBLE);
                            } else {
                                tv_odd.setVisibility(View.GONE);
                            }
                            if (newManagers > 0) {
                                tv_contra.setText(newManagers + "");
                                tv_contra.setVisibility(View.VISIBLE);
                            } else {
                                tv_contra.setVisibility(View.GONE);
                            }
                            if (newEvaluates > 0) {
                                tv_evalu.setText(newEvaluates + "");
                                tv_evalu.setVisibility(View.VISIBLE);
                            } else {
                                tv_evalu.setVisibility(View.GONE);
                            }
                            if (workloadUnComfire > 0) {
                                tv_workloadUnComfire.setText(workloadUnComfire + "");
                                tv_workloadUnComfire.setVisibility(View.VISIBLE);
                            } else {
                                tv_workloadUnComfire.setVisibility(View.GONE);
                            }
                            if (payUnconfirm > 0) {
                                tv_paybill.setText(payUnconfirm + "");
                                tv_paybill.setVisibility(View.VISIBLE);
                            } else {
                                tv_paybill.setVisibility(View.GONE);
                            }

                        } else {
                            // Failure branch: shows the server message and leaves all badges
                            // unchanged.
                            String respMsg = entry.getString("respMsg");
                            Toast.makeText(getActivity(), respMsg, Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            };
        }.execute();
    }
}
