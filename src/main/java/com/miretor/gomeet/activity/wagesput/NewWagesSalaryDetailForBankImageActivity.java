/*
 * Shows one wage sheet for a project and runs the actions a user may take on it: pay, delete,
 * discard, reject, ask a higher-level contractor to pay, or email it. onCreate reads the intent
 * extras, builds the views and the action popup, and sets the first button visibility from
 * fromCode. Each onResume and each pull-to-refresh calls loadData, which fetches the sheet by
 * processId and projectId, fills the worker list and then resets several buttons from flags in the
 * response. Paying leads either to a worker receipt screen or, through the camera or the image
 * picker, to a voucher image that onActivityResult hands on with the payId loaded earlier. The
 * AsyncTask callbacks share fields such as payIds[0], payType, payStyle, isPay and the two adapter
 * lists, and all of them write those fields on the main thread.
 */
package com.miretor.gomeet.activity.wagesput;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.miretor.gomeet.activity.home.PayBillWaitFromPutSalWorkerListActivity;
import com.miretor.gomeet.activity.imageloaderpicker.ImagePickerActivity;
import com.miretor.gomeet.base.BaseActivity;
import com.miretor.gomeet.dialog.ListViewDialog;
import com.miretor.gomeet.domain.PutPayersData;
import com.miretor.gomeet.domain.User;
import com.miretor.gomeet.domain.WageDetail;
import com.miretor.gomeet.utils.JsonUtils;
import com.miretor.gomeet.utils.NumberUtils;
import com.miretor.gomeet.utils.PopUtils;
import com.miretor.gomeet.utils.SDCardUtils;
import com.miretor.gomeet.utils.WebApi;
import com.miretor.gomeet.utils.WebUtil;
import com.miretor.gomeet.view.BottomPopupOption;
import com.miretor.gomeet.view.FullScreenDialog;
import com.miretor.gomeet.view.MyLoadingDialog;
import com.miretor.gomeet.view.NonScrollListView;
import com.miretor.gomeet.global.CodeContants;
import com.alladex.gomeet.R;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 工资生成和工资明细信息(上传凭证显示)(申请代付和待付款的)
 */
public class NewWagesSalaryDetailForBankImageActivity extends BaseActivity {

    /**
     * Grid of voucher image paths taken from gridviewlist. When isPay is "1" and fewer than 9
     * images exist, one extra tile at the end acts as the add button.
     */
    private GridView gridview;

    /**
     * Container around the voucher grid. queryBankVoucherPhoto shows it only when payStyle is
     * "02".
     */
    private LinearLayout lin_bankimage;
    /**
     * Placeholder image that Glide shows in each grid cell until the voucher image has loaded.
     */
    private Drawable drawableplace;
    private String payId;
    private PullToRefreshScrollView rlv_refreshscrollview;//下拉刷新
    private TextView tv_projectname;

    private TextView tv_contractname;
    /**
     * Starts as the contractor role but initData replaces it with the logged-in user's role. myPay
     * compares it with the company role to choose which payment options to offer.
     */
    private String roleId = CodeContants.RODEID_CONTRACTOR;//角色id
    private TextView tv_paystate;//收款方支付状态

    private TextView tv_totalpay;//收款方 总计金额

    private TextView tv_datecreate;//工资单生成时间


    private TextView tv_subname;//上级承包企业

    /**
     * 界面中需要用到的数据数据
     */
    private List<WageDetail> dataList;
    private List<Map<String, String>> workerInfo;
    /**
     * Filled from the payer query and read by list position when the user picks a payer. It is
     * cleared at the start of each payer response and again when the payment request answers.
     */
    private List<PutPayersData> payUsers_list;
    private String processId;
    private String projectId;
    private String data;
    /**
     * Content view of the action popup. It is measured in initPopWindow and again before each
     * display, so that its height is known when the popup is placed above the operation button.
     */
    private View viewpop;
    private PopupWindow mPopup;
    private TextView btPush;
    private TextView tv_operation;
    private TextView btCancle;
    private TextView btRefus;
    private TextView btHePay;
    private TextView btDisCard;

    private String who;
    private TextView tv_alreadyTotalMoney;

    private TextView tv_payTypebill;

    private NonScrollListView listview;
    private MyAdapter adapter;
    /**
     * The same list object is handed to MyAdapter. loadData clears and refills it in place, then
     * calls notifyDataSetChanged so that the worker list redraws.
     */
    private List<MyAdapterData> list;

    private TextView btEmail;
    private String applyState;
    /**
     * Holds whichever list dialog is showing: the payment method choice or the payer choice. Item
     * listeners close it through this field, so it must refer to the dialog currently on screen.
     */
    private Dialog payTpyeDialog;

    private MyGridViewAdapter adapterGridView;
    /**
     * Shared by reference with MyGridViewAdapter. queryBankVoucherPhoto never puts more than 9
     * paths in it.
     */
    private List<String> gridviewlist;
    /**
     * A one-element array so that Gson writes the pay id as a JSON array for the upload and for
     * the worker-list screen. payIds[0] stays null until loadData reads a result.
     */
    private String[] payIds;
    /**
     * Payment style from the loaded sheet. Only the value "02" lets the voucher section show.
     */
    private String payStyle = "";
    /**
     * Entry code that decides the title and the first button set. initData overwrites this -1 with
     * the extra, which falls back to 0 when the extra is missing.
     */
    private int fromCode = -1;
    //为1时可上传和删除凭证图片
    private String isPay = "0";


    /**
     * Bottom sheet with camera and album options. Both "upload voucher" paths and the add tile of
     * the voucher grid open it.
     */
    private BottomPopupOption bottomPopupOption;
    //拍照返回的路劲
    private String tackPhotoUrl = "";

    /**
     * Dividers between the popup buttons. Each one is shown or hidden together with its
     * neighbouring button, so the menu does not show stray separators.
     */
    private TextView tv_divder1, tv_divder2, tv_divder3, tv_divder4, tv_divderDisCard;

    /**
     * Payment type from the loaded sheet. It is sent to the overpay check and passed to
     * SalaryDetailWorkersActivity; loadData maps it to a label.
     */
    private String payType = "";//接口支付类型


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_wages_salary_detail_forbankimage);
        // The order of these calls matters. initData sets fromCode before buildTitleBar reads it,
        // initView creates the lists and adapters before setListener attaches handlers to them,
        // and initPopWindow creates the popup buttons before showBottom changes their visibility.
        initData();
        buildTitleBar();
        initView();
        setListener();
        initBottomPopupOption();
        initPopWindow();
        showBottom();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads on every resume, so returning from the receipt, voucher or worker screens shows
        // fresh statuses and amounts.
        loadData();
    }

    /**
     * 初始化弹窗
     */
    private void initPopWindow() {
        // Inflated without a parent because the popup window, not the activity layout, hosts this
        // view.
        viewpop = LayoutInflater.from(this).inflate(R.layout.popwindow_wages_put_detail_layout, null);
        btPush = (TextView) viewpop.findViewById(R.id.activity_new_salary_detail_bt_push);
        btCancle = (TextView) viewpop.findViewById(R.id.activity_new_salary_detail_bt_del);//删除
        btRefus = (TextView) viewpop.findViewById(R.id.activity_new_salary_detail_bt_refus);
        btHePay = (TextView) viewpop.findViewById(R.id.activity_new_salary_detail_bt_hepush);
        btEmail = (TextView) viewpop.findViewById(R.id.activity_new_salary_detail_bt_sendemail);
        btDisCard = (TextView) viewpop.findViewById(R.id.activity_new_salary_detail_bt_DisCard);

        tv_divder1 = (TextView) viewpop.findViewById(R.id.tv_divder1);
        tv_divder2 = (TextView) viewpop.findViewById(R.id.tv_divder2);
        tv_divder3 = (TextView) viewpop.findViewById(R.id.tv_divder3);
        tv_divder4 = (TextView) viewpop.findViewById(R.id.tv_divder4);
        tv_divderDisCard = (TextView) viewpop.findViewById(R.id.tv_divderDisCard);

        // Measuring with unspecified sizes gives the popup a measured height, which myclick
        // subtracts to place the popup above the operation button.
        viewpop.measure(0, 0);
        // The popup sizes itself to its content. It is made focusable below so that its buttons
        // receive clicks.
        mPopup = new PopupWindow(viewpop, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
        // 需要设置一下此参数，点击外边可消失

        mPopup.setBackgroundDrawable(new BitmapDrawable());
        //设置点击窗口外边窗口消失

        mPopup.setOutsideTouchable(true);
        // 设置此参数获得焦点，否则无法点击

        mPopup.setFocusable(true);
    }

    private void initData() {
        // Loaded once and reused as the Glide placeholder for every grid cell.
        drawableplace = getResources().getDrawable(R.drawable.portrait_big);
        // Allocated here so that loadData can write payIds[0] and later requests can read it.
        payIds = new String[1];
        roleId = User.getInstance().getRoleId();
        Intent intent = getIntent();
        processId = intent.getStringExtra("processId");
        projectId = intent.getStringExtra("projectId");
        // A missing extra gives 0 instead of the field's -1, so showBottom may match none of its
        // cases and leave the layout's own visibility.
        fromCode = intent.getIntExtra("from_where_activity", 0);//    1008待生成 1009已生成 1010等上级 1011已完成
    }

    /**
     * Final state for a paid or discarded sheet: every action button and the first four dividers
     * are hidden and only email stays visible. The discard button is not touched here, so loadData
     * hides it separately for status "08".
     */
    private void showHasPay() {
        tv_divder1.setVisibility(View.GONE);
        tv_divder2.setVisibility(View.GONE);
        tv_divder3.setVisibility(View.GONE);
        tv_divder4.setVisibility(View.GONE);
        btCancle.setVisibility(View.GONE);
        btRefus.setVisibility(View.GONE);
        btHePay.setVisibility(View.GONE);
        btPush.setVisibility(View.GONE);
        btEmail.setVisibility(View.VISIBLE);
    }

    /**
     * Same effect as showCreatePay: delete visible and reject hidden. loadData may change both
     * once the server flags arrive.
     */
    private void showNOPayMe() {
        btCancle.setVisibility(View.VISIBLE);
        btRefus.setVisibility(View.GONE);
    }

    /**
     * Entry for a sheet waiting on the upper level: reject shown and delete hidden.
     */
    private void showNOPayHe() {
        btCancle.setVisibility(View.GONE);
        btRefus.setVisibility(View.VISIBLE);
    }

    private void showCreatePay() {
        btCancle.setVisibility(View.VISIBLE);
        btRefus.setVisibility(View.GONE);
    }

    /**
     * Sets only the first visibility from the entry code. loadData runs later and applies the
     * server flags (isDetele, isDiscard, isRefuse, payment totals and status) over these settings.
     * An unknown code changes nothing.
     */
    private void showBottom() {
        switch (fromCode) {
            case CodeContants.INTENT_WAGESPUT_FROM_CREATE://生成工资 - 删除按钮，驳回按钮隐藏
                showCreatePay();
                break;
            case CodeContants.INTENT_WAGESPUT_FROM_NOPAYM_ME://等待我支付 - 驳回按钮隐藏
                showNOPayMe();
                break;
            case CodeContants.INTENT_WAGESPUT_FROM_NOPAYM_HE://待上级支付 - 取消按钮隐藏
                showNOPayHe();
                break;
            case CodeContants.INTENT_WAGESPUT_FROM_HASPAY://已支付 - 取消按钮，驳回按钮，待上级支付按钮，统统隐藏
                showHasPay();
                break;
        }
    }

    private void buildTitleBar() {
        TextView title = (TextView) findViewById(R.id.center_view);
        // The create entry gets the wage-generation title; every other entry code gets the
        // wage-detail title.
        if (fromCode == CodeContants.INTENT_WAGESPUT_FROM_CREATE) {
            title.setText("工资生成");
        } else {
            title.setText("工资明细");
        }

        View v = findViewById(R.id.right_view);
        // INVISIBLE rather than GONE, so the right slot keeps its space and the title stays
        // centred.
        v.setVisibility(View.INVISIBLE);
    }

    /**
     * Only binds views and wires adapters to the shared lists. No data is fetched here; loadData
     * fills the lists later.
     */
    private void initView() {
        tv_operation = (TextView) findViewById(R.id.tv_operation);
        payUsers_list = new ArrayList<>();
        rlv_refreshscrollview = (PullToRefreshScrollView) findViewById(R.id.rlv_refreshscrollview);
        lin_bankimage = (LinearLayout) findViewById(R.id.lin_bankimage);

        tv_projectname = (TextView) findViewById(R.id.tv_projectname);//工程名称
        tv_contractname = (TextView) findViewById(R.id.tv_contractname);//分包名称
        tv_paystate = (TextView) findViewById(R.id.tv_paystate);//收款方 支付状态

        tv_totalpay = (TextView) findViewById(R.id.tv_totalpay);//收款方 总计金额

        tv_datecreate = (TextView) findViewById(R.id.tv_datecreate);//单据生成时间

        tv_subname = (TextView) findViewById(R.id.tv_subname);//上级承包企业

        tv_alreadyTotalMoney = (TextView) findViewById(R.id.tv_alreadyTotalMoney);

        tv_payTypebill = (TextView) findViewById(R.id.tv_payTypebill);

        list = new ArrayList<>();
        listview = (NonScrollListView) findViewById(R.id.lv_listview);//列表

        gridview = (GridView) findViewById(R.id.gv_gridview);
        gridviewlist = new ArrayList<String>();
        adapterGridView = new MyGridViewAdapter(gridviewlist);
        gridview.setAdapter(adapterGridView);
        adapter = new MyAdapter(list);
        listview.setAdapter(adapter);
    }

    private void setListener() {
        //支付详情
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only rows whose payConfirm is 02, 03, 05 or 06 open the voucher view. These are
                // exactly the rows where MyAdapter shows an arrow; rows with 01, 04 or anything
                // else ignore taps.
                String payConfirm = list.get(position).getPayConfirm();
                if ("02".equals(payConfirm) || "03".equals(payConfirm) || "05".equals(payConfirm) || "06".equals(payConfirm)) {
                    Intent intent = new Intent(NewWagesSalaryDetailForBankImageActivity.this, ShowAvalidateImageActivity.class);
                    // The row's payId is the sheet-level payId that loadData copied into every
                    // row.
                    intent.putExtra("payId", list.get(position).getPayId());
                    intent.putExtra("workerId", list.get(position).getWorkerId());
                    startActivity(intent);
                }

            }
        });
        //下拉刷新加载数据
        rlv_refreshscrollview.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        // Pull-to-refresh runs the same loadData as onResume. loadData calls onRefreshComplete at
        // the end of every response path.
        rlv_refreshscrollview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {

                loadData();
            }
        });
        gridview.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
                // Deletion is offered only when isPay is "1" and the pressed cell is not the add
                // tile. The add tile sits at the index equal to the image count; for example, with
                // 3 images, positions 0 to 2 are images and position 3 is the add tile.
                if (isPay.equals("1") && position != getDataSize()) {
                    showAlertDialog("提示", "是否删除此图片？", "确定",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();

                                    // Sends the stored image path itself as the voucherPhotos
                                    // value of the delete request.
                                    deleteBankVoucherPhoto(gridviewlist.get(position));
                                }
                            }, "取消", null, null, null);
                }

                // Returning true consumes the long press, so no click event follows it.
                return true;
            }
        });
        gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // In edit mode the cell at index size is the add tile and opens the camera/album
                // sheet. Any other cell shows the image full screen. With 9 images getCount
                // returns 9, so no add tile exists and every tap opens an image.
                if (isPay.equals("1")) {
                    if (position == getDataSize()) {
                        bottomPopupOption.showPopupWindow();
                    } else {
                        String imageUrl = gridviewlist.get(position);
                        FullScreenDialog p = new FullScreenDialog(NewWagesSalaryDetailForBankImageActivity.this,
                                "https://images.example/" + imageUrl);
                        p.show();
                    }
                } else {
                    String imageUrl = gridviewlist.get(position);
                    FullScreenDialog p = new FullScreenDialog(NewWagesSalaryDetailForBankImageActivity.this,
                            "https://images.example/" + imageUrl);
                    p.show();
                }

            }
        });
    }

    /**
     * Fetches the sheet for processId and projectId and rebuilds the header, the worker rows and
     * the button visibility. It is called on resume, on refresh, after an upload and after an
     * offline payment.
     */
    private void loadData() {

        new AsyncTask<Void, Void, String>() {
            private MyLoadingDialog mDialog;

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                mDialog = new MyLoadingDialog(NewWagesSalaryDetailForBankImageActivity.this);
                mDialog.setTitle("请稍等");
                mDialog.setMessage("正在获取数据");
                mDialog.show();
                // The operation button is disabled while loading, so the action popup cannot open
                // against half-updated state. It is enabled again when any response arrives.
                tv_operation.setClickable(false);
            }

            @Override
            protected String doInBackground(Void... params) {
                String rslt = null;
                Map<String, String> map = new HashMap<String, String>();
                map.put("processId", processId);
                map.put("projectId", projectId);
                try {
                    // Any exception leaves rslt null, and onPostExecute treats null or empty as a
                    // failed call.
                    rslt = WebUtil.doPost("payoff/subcontr/querySalaryDetailV1", map);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                return rslt;
            }

            @Override
            protected void onPostExecute(String rslt) {
                super.onPostExecute(rslt);
                System.out.println("工资单详情" + rslt);
                tv_operation.setClickable(true);
                mDialog.dismiss();
                if (rslt != null && !"".equals(rslt)) {

                    try {
                        JSONObject jsonObj = new JSONObject(rslt);
                        // entry is read before respCode is checked, so a reply without an "entry"
                        // object raises JSONException and shows the generic error toast even if
                        // respCode signals an error.
                        int respCode = getRespCode(jsonObj);
                        JSONObject entry = jsonObj.getJSONObject("entry");
                        if (respCode == 1) {
                            // Cleared before "result" is checked, so a reply without a result also
                            // empties the shown rows before the activity finishes.
                            list.clear();
                            if (!entry.isNull("result")) {
                                //返回基本信息

                                JSONObject detail = entry.getJSONObject("result");
                                // Every later request that needs the pay id reads this slot: the
                                // overpay check, delete, voucher query, upload and the worker
                                // screen extras.
                                payIds[0] = JsonUtils.getJsonValue(detail, "payId", null);
                                tv_projectname.setText(JsonUtils.getJsonValue(detail, "projectName", null));

                                payType = JsonUtils.getJsonValue(detail, "payType", null);

                                // Maps the type code to a label. "01" adds the start and end date
                                // strings with every "-" removed, joined by a single "-". "02" and
                                // "03" show the same label, "04" shows the label without dates,
                                // and any other or missing code shows an empty label.
                                if (payType != null && !"".equals(payType)) {
                                    if ("01".equals(payType)) {
                                        tv_payTypebill.setText(
                                                "按记工单    " + JsonUtils.getJsonValue(detail, "startTimeStr", null).replace("-", "") + "-" + JsonUtils.getJsonValue(detail, "endTimeStr", null).replace("-", ""));
                                    } else if ("02".equals(payType)) {
                                        tv_payTypebill.setText("预支生活费");
                                    } else if ("03".equals(payType)) {
                                        tv_payTypebill.setText("预支生活费");
                                    } else if ("04".equals(payType)) {
                                        tv_payTypebill.setText("按记工单");
                                    } else {
                                        tv_payTypebill.setText("");
                                    }
                                } else {
                                    tv_payTypebill.setText("");
                                }

                                tv_contractname.setText(JsonUtils.getJsonValue(detail, "applSubcontractName", null));

                                //如果删除字段，status字段为0不可删除； 1可删除；
                                if ("0".equals(JsonUtils.getJsonValue(detail, "isDetele", null))) {
                                    btCancle.setVisibility(View.GONE);
                                    tv_divder2.setVisibility(View.GONE);
                                } else {
                                    btCancle.setVisibility(View.VISIBLE);
                                    tv_divder2.setVisibility(View.VISIBLE);
                                }
                                // Same rule for discard: an explicit "0" hides it, and any other
                                // value, including a missing one, shows it.
                                if ("0".equals(JsonUtils.getJsonValue(detail, "isDiscard", null))) {
                                    btDisCard.setVisibility(View.GONE);
                                    tv_divderDisCard.setVisibility(View.GONE);
                                } else {
                                    btDisCard.setVisibility(View.VISIBLE);
                                    tv_divderDisCard.setVisibility(View.VISIBLE);
                                }

                                //驳回字段为0不可驳回
                                if ("0".equals(JsonUtils.getJsonValue(detail, "isRefuse", null))) {
                                    btRefus.setVisibility(View.GONE);
                                    tv_divder1.setVisibility(View.GONE);
                                } else {
                                    // Even when the server allows rejection, it stays hidden for
                                    // the create and wait-for-me entries. Only the other entry
                                    // codes can show it.
                                    if (fromCode == CodeContants.INTENT_WAGESPUT_FROM_NOPAYM_ME || fromCode == CodeContants.INTENT_WAGESPUT_FROM_CREATE) {
                                        btRefus.setVisibility(View.GONE);
                                        tv_divder1.setVisibility(View.GONE);
                                    } else {
                                        btRefus.setVisibility(View.VISIBLE);
                                        tv_divder1.setVisibility(View.VISIBLE);
                                    }

                                }

                                tv_datecreate.setText(JsonUtils.getJsonValue(detail, "createTimeStr", null));
                                // "无" is shown when the sheet has no upper-level contractor field.
                                tv_subname.setText(JsonUtils.getJsonValue(detail, "upContract", "无"));
                                payStyle = JsonUtils.getJsonValue(detail, "payStyle", null);
                                tv_alreadyTotalMoney.setText(NumberUtils.formatNoPoint(JsonUtils.getJsonValue(detail, "alreadyTotalMoney", "0")) + "元");
                                //已有支付金额时不显示找人支付
                                if (Double.parseDouble(JsonUtils.getJsonValue(detail, "alreadyTotalMoney", "0")) > 0) {
                                    btHePay.setVisibility(View.GONE);
                                    tv_divder3.setVisibility(View.GONE);
                                }
                                //工人基础信息的list
                                JSONArray jsonArry = detail.getJSONArray("workerPayList");
                                // countwages sums each worker's thisPay. For example, values "100"
                                // and "250.5" give 350.5, which becomes tv_totalpay below.
                                // paycnfirmCount counts the rows whose payConfirm is "01".
                                double countwages = 0;
                                int paycnfirmCount = 0;//工资单为01的数目
                                for (int i = 0; i < jsonArry.length(); i++) {
                                    JSONObject jsObj = jsonArry.getJSONObject(i);
                                    WageDetail wd = new WageDetail();
                                    MyAdapterData item = new MyAdapterData();
                                    // Missing thisPay defaults to "0", so the sum and the
                                    // adapter's parseDouble get a number.
                                    String wages = JsonUtils.getJsonValue(jsObj, "thisPay", "0");

                                    item.setWorkerName(JsonUtils.getJsonValue(jsObj, "workerName", null));
                                    item.setMayPay(JsonUtils.getJsonValue(jsObj, "needPayTotail", "0"));
                                    item.setHasPay(JsonUtils.getJsonValue(jsObj, "alreadyPayTotail", "0"));
                                    item.setWorkerId(JsonUtils.getJsonValue(jsObj, "workerId", null));
                                    item.setPayConfirm(JsonUtils.getJsonValue(jsObj, "payConfirm", null));
                                    // The payId comes from the sheet object, not the worker
                                    // object, so every row carries the same sheet id.
                                    item.setPayId(JsonUtils.getJsonValue(detail, "payId", null));
                                    item.setNowPay(wages);
                                    if ("01".equals(JsonUtils.getJsonValue(jsObj, "payConfirm", null))) {
                                        paycnfirmCount++;
                                    }
                                    // An empty thisPay string is skipped in the sum. The row still
                                    // keeps that empty string as nowPay.
                                    if (wages != null && !"".equals(wages)) {
                                        countwages = countwages + Double.parseDouble(wages);
                                    }
                                    list.add(item);
                                }

                                // The pay button is hidden when no worker is still in status "01".
                                // For example, rows 02, 06 and 04 give a count of 0 and hide it.
                                // Nothing here shows it again.
                                if (paycnfirmCount == 0) {
                                    btPush.setVisibility(View.GONE);
                                    tv_divder4.setVisibility(View.GONE);
                                }

                                //支付状态
                                String applyState = JsonUtils.getJsonValue(detail, "payStatus", null);
                                //applyState   01，待付工资 02已支付  03请求代付  04下级请款   05上级支付 06已驳回 07上级驳回 08已废弃
                                if (applyState != null && !"".equals(applyState)) {
                                    //根据支付状态，判断操作权限，来确定是否显示
                                    if ("01".equals(applyState)) {
                                        tv_paystate.setText("待付工资");
                                    } else if ("02".equals(applyState)) {
                                        tv_paystate.setText("已支付");
                                    } else if ("03".equals(applyState)) {
                                        tv_paystate.setText("请求代付");
                                    } else if ("04".equals(applyState)) {
                                        tv_paystate.setText("下级请款");
                                    } else if ("05".equals(applyState)) {
                                        tv_paystate.setText("上级支付");
                                    } else if ("06".equals(applyState)) {
                                        tv_paystate.setText("已驳回");
                                    } else if ("07".equals(applyState)) {
                                        tv_paystate.setText("上级驳回");
                                    } else if ("08".equals(applyState)) {
                                        tv_paystate.setText("已废弃");
                                        // A discarded sheet falls back to the paid layout, email
                                        // only, and the discard button is hidden as well because
                                        // showHasPay leaves it alone.
                                        showHasPay();
                                        //已废弃一律不显示废弃按钮
                                        btDisCard.setVisibility(View.GONE);
                                        tv_divderDisCard.setVisibility(View.GONE);
                                    } else {
                                        tv_paystate.setText("无");
                                    }
                                } else {
                                    tv_paystate.setText("无");
                                }

                                // The header total is the client-side sum of this payment over all
                                // workers, not a server field.
                                tv_totalpay.setText(NumberUtils.formatNoPoint(countwages) + "元");

                                adapter.notifyDataSetChanged();
                            } else {
                                // With a success code but no result, the screen cannot show
                                // anything and closes after the toast.
                                showToastMsgShort("数据异常，请联系示例平台");
                                finish();
                            }

                        } else {
                            String respMsg = entry.getString("respMsg");
                            showToastMsgShort(respMsg);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        showToastMsgShort("出现异常");
                    }
                } else {
                    showToastMsgShort("访问服务器失败");
                }
                // Runs after every branch, including the JSON error branch, so the pull-to-refresh
                // spinner always stops.
                rlv_refreshscrollview.onRefreshComplete();
            }

        }.execute();
    }

    /**
     * 检测工资单是否超了
     */
    private void checkSalaryPay() {
        // Asks the server whether this payment is acceptable for payId and payType. Only respCode
        // 1 goes on to the local overpay dialog; any other code shows the server message.
        new AsyncTask<Void, Void, String>() {
            private MyLoadingDialog mDialog;

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                mDialog = new MyLoadingDialog(NewWagesSalaryDetailForBankImageActivity.this);
                mDialog.setTitle("请稍等");
                mDialog.setMessage("正在获取数据");
                mDialog.show();
                tv_operation.setClickable(false);
            }

            @Override
            protected String doInBackground(Void... params) {
                String rslt = null;
                Map<String, String> map = new HashMap<String, String>();
                map.put("payId", payIds[0]);
                map.put("payType", payType);
                try {
                    rslt = WebUtil.doPost("payoff/subcontr/checkSalaryPay", map);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                return rslt;
            }

            @Override
            protected void onPostExecute(String rslt) {
                super.onPostExecute(rslt);
                System.out.println("检测工资单是否超了" + rslt);
                tv_operation.setClickable(true);
                mDialog.dismiss();
                if (rslt != null && !"".equals(rslt)) {

                    try {
                        JSONObject jsonObj = new JSONObject(rslt);
                        // Reads respCode straight from the JSON here. A missing field raises
                        // JSONException and shows the error toast.
                        int respCode = jsonObj.getInt("respCode");
                        JSONObject entry = jsonObj.getJSONObject("entry");
                        if (respCode == 1) {
                            showMyPayDialog();
                        } else {
                            String respMsg = entry.getString("respMsg");
                            showToastMsgShort(respMsg);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Toast.makeText(NewWagesSalaryDetailForBankImageActivity.this, "出现异常", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(NewWagesSalaryDetailForBankImageActivity.this, "访问服务器失败", Toast.LENGTH_SHORT).show();
                }
            }

        }.execute();
    }

    /**
     * Before paying, counts workers who are still unpaid (01) or waiting for a receipt (04) and
     * whose paid plus current amount would exceed the recorded wage. For example, may 1000, has
     * 600 and now 500 gives 110%, which counts. Rows with may 0 are skipped to avoid dividing by
     * zero. Any count above zero asks for confirmation before myPay; otherwise myPay runs
     * directly.
     */
    private void showMyPayDialog() {
        int preCount = 0;
        int len = list.size();
        for (int i = 0; i < len; i++) {
            MyAdapterData item = list.get(i);
            double maypayitem = Double.parseDouble(item.getMayPay());
            double haspayitem = Double.parseDouble(item.getHasPay());
            double nowpayitem = Double.parseDouble(item.getNowPay());
            if ("01".equals(item.getPayConfirm()) || "04".equals(item.getPayConfirm())) {
                if (maypayitem != 0) {
                    // The comparison is strictly greater than 100, so exactly 100% passes without
                    // a warning. For example, may 1000, has 400 and now 600 gives exactly 100 and
                    // is not counted.
                    if ((haspayitem + nowpayitem) * 100 / maypayitem > 100) {
                        preCount++;
                    }
                }

            }
        }
        if (preCount > 0) {
            showCustomAlertDialog("部分工人工资超过记工总额，这可能是一张重复的工资单，如继续操作可能会给工人多发工资，是否继续支付？", "继续支付", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    myPay();
                }
            }, "取消", null);
        } else {
            myPay();
        }
    }

    /**
     * 点击事件的监听
     *
     * @param v
     */
    public void myclick(View v) {
        // Handles every popup button and the operation button by view id. Each popup action
        // dismisses the popup first, so the following dialog or request is not covered by it.
        switch (v.getId()) {
            case R.id.activity_new_salary_detail_bt_push:
                mPopup.dismiss();
                //我要支付
                showMyPayDialog();
                break;
            case R.id.activity_new_salary_detail_bt_del://删除
                mPopup.dismiss();
                delete();
                break;
            case R.id.tv_operation:
                // Measured again before each display so that getMeasuredHeight below reflects the
                // current button set.
                viewpop.measure(0, 0);
                int[] location = new int[2];
                //获取按钮在屏幕上的位置，弹窗显示在其上方
                tv_operation.getLocationOnScreen(location);
                // Places the popup's top-left corner 15dp left of the button and fully above it
                // with a 5dp gap. For example, at 3x density, a button top at y=1500 and a popup
                // 400px tall give y = 1500 - 400 - 15 = 1085.
                mPopup.showAtLocation(tv_operation, Gravity.NO_GRAVITY,
                        location[0] - PopUtils.dip2px(this, 15),
                        (location[1] - mPopup.getContentView().getMeasuredHeight() - PopUtils.dip2px(this, 5)));
                break;
            case R.id.activity_new_salary_detail_bt_sendemail:
                mPopup.dismiss();
                sendEmail();
                break;
            case R.id.activity_new_salary_detail_bt_refus://驳回按钮
                mPopup.dismiss();
                refuse();
                break;
            case R.id.activity_new_salary_detail_bt_hepush://待上级支付
                mPopup.dismiss();
                queryPaymentUsers();
                break;
            case R.id.activity_new_salary_detail_bt_DisCard://废弃
                mPopup.dismiss();
                disCard();
                break;
        }
    }

    /**
     * Offers the payment methods. Users who are not in the company role and who did not enter from
     * the wait-for-upper-level list get a third option, a signed receipt; everyone else gets
     * online and voucher only. The online option only shows a notice. The voucher option opens the
     * camera/album sheet, whose result continues in onActivityResult.
     */
    private void myPay() {
        if (!roleId.equals(CodeContants.RODEID_COMPANY) && fromCode != CodeContants.INTENT_WAGESPUT_FROM_NOPAYM_HE) {
            payTpyeDialog = ListViewDialog.getDialog(NewWagesSalaryDetailForBankImageActivity
                    .this, "付款方式", new String[]{"在线付款", "上传付款凭证",
                    "生成收条找工人签字"}, new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    payTpyeDialog.dismiss();
                    switch (position) {
                        case 0:
                            //线上支付
                            showAlertDialogMessage("对不起，您还未开通在线付款功能，请联系开通", "我知道了", null
                            );
                            break;
                        case 1:
                            bottomPopupOption.showPopupWindow();

                            break;
                        case 2:
                            // The receipt path opens the worker screen with payConfirm "04", the
                            // same code that the worker list labels as waiting for a signed
                            // receipt.
                            Intent intent = new Intent(NewWagesSalaryDetailForBankImageActivity.this, SalaryDetailWorkersActivity.class);
                            intent.putExtra("payId", payIds[0]);
                            intent.putExtra("payConfirm", "04");

                            intent.putExtra("payType", payType);
                            startActivity(intent);
                            break;
                    }

                }
            });
            payTpyeDialog.show();
        } else {
            payTpyeDialog = ListViewDialog.getDialog(NewWagesSalaryDetailForBankImageActivity
                    .this, "付款方式", new String[]{"在线付款", "上传付款凭证"}, new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    payTpyeDialog.dismiss();
                    switch (position) {
                        case 0:
                            //线上支付
                            showAlertDialogMessage("对不起，您还未开通在线付款功能，请联系开通", "我知道了", null
                            );
                            break;
                        case 1:
                            bottomPopupOption.showPopupWindow();
                            break;
                    }

                }
            });
            payTpyeDialog.show();
        }
    }

    /**
     * 工资单删除
     */
    private void delete() {
        // Deletes the sheet by processId and payId. Success closes the screen. Only null counts as
        // a network failure here; an empty reply fails JSON parsing and shows the error toast.
        new AsyncTask<Void, Void, String>() {
            private MyLoadingDialog mDialog;

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                mDialog = new MyLoadingDialog(NewWagesSalaryDetailForBankImageActivity.this);
                mDialog.setTitle("请稍等");
                mDialog.setMessage("正在删除");
                mDialog.show();
            }

            @Override
            protected String doInBackground(Void... params) {
                String rslt = null;
                Map<String, String> map = new HashMap<String, String>();
                map.put("processId", processId);
                map.put("payId", payIds[0]);
                try {
                    rslt = WebUtil.doPost("payoff/subcontr/detail/delV1", map);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                return rslt;
            }

            @Override
            protected void onPostExecute(String rslt) {
                super.onPostExecute(rslt);
                mDialog.dismiss();
                if (rslt != null) {
                    try {
                        JSONObject jsonObj = new JSONObject(rslt);
                        int respCode = getRespCode(jsonObj);
                        JSONObject entry = jsonObj.getJSONObject("entry");
                        if (respCode == 1) {
                            finish();
                        } else {
                            String respMsg = entry.getString("respMsg");
                            showToastMsgShort(respMsg);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        showToastMsgShort("出现异常");
                    }
                } else {
                    showToastMsgShort("网络请求异常");
                }

            }

        }.execute();
    }

    /**
     * 废弃工资单
     */
    private void disCard() {
        // Discards the sheet by processId alone. Success shows a toast and closes. A JSON parse
        // error is only logged, without a toast.
        new AsyncTask<Void, Void, String>() {
            private MyLoadingDialog mDialog;

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                mDialog = new MyLoadingDialog(NewWagesSalaryDetailForBankImageActivity.this);
                mDialog.setTitle("请稍等");
                mDialog.setMessage("正在提交数据");
                mDialog.show();
            }

            @Override
            protected String doInBackground(Void... params) {
                String rslt = null;
                try {
                    Map<String, String> map = new HashMap<String, String>();
                    map.put("processId", processId);
                    rslt = WebUtil.doPost("payoff/subcontr/discardPaySalary", map);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                return rslt;
            }

            @Override
            protected void onPostExecute(String rslt) {
                super.onPostExecute(rslt);
                mDialog.dismiss();
                if (rslt != null && !"".equals(rslt)) {
                    try {
                        JSONObject jo = new JSONObject(rslt);
                        int respCode = getRespCode(jo);
                        JSONObject entry = jo.getJSONObject("entry");
                        if (respCode == 1) {
                            showToastMsgShort("废弃成功");
                            finish();
                        } else {
                            String respMsg = entry.getString("respMsg");
                            showToastMsgShort(respMsg);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    showToastMsgShort("请求失败，请重试");
                }


            }

        }.execute();
    }

    /**
     * 工资单驳回
     */
    private void refuse() {
        // Rejects the sheet. The id goes in as a one-element JSON array string such as ["abc"],
        // the same form used by email, the payment request and offline payment.
        new AsyncTask<Void, Void, String>() {
            private MyLoadingDialog mDialog;

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                mDialog = new MyLoadingDialog(NewWagesSalaryDetailForBankImageActivity.this);
                mDialog.setTitle("请稍等");
                mDialog.setMessage("正在提交数据");
                mDialog.show();
            }

            @Override
            protected String doInBackground(Void... params) {
                String rslt = null;
                try {

                    String[] processIds = {processId};

                    Gson gson = new Gson();
                    String gg = gson.toJson(processIds);

                    Map<String, String> map = new HashMap<String, String>();

                    map.put("processIds", gg);
                    map.put("projectId", projectId);
                    rslt = WebUtil.doPost("payoff/subcontr/detail/payment/refuseV2", map);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return rslt;
            }

            @Override
            protected void onPostExecute(String rslt) {
                super.onPostExecute(rslt);
                mDialog.dismiss();
                if (rslt != null && !"".equals(rslt)) {
                    try {
                        JSONObject jo = new JSONObject(rslt);
                        int respCode = getRespCode(jo);
                        JSONObject entry = jo.getJSONObject("entry");
                        if (respCode == 1) {
                            showToastMsgShort("驳回成功");
                            finish();
                        } else {
                            String respMsg = entry.getString("respMsg");
                            showToastMsgShort(respMsg);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    showToastMsgShort("请求失败，请重试");
                }


            }

        }.execute();
    }

    /**
     * 发送邮箱
     */
    protected void sendEmail() {
        // Emails the sheet through a GET request. Because the ids travel in the query string, the
        // quotes of the JSON array are percent-encoded: ["p1"] becomes [%22p1%22].
        new AsyncTask<Void, Void, String>() {
            private MyLoadingDialog mDialog;

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                mDialog = new MyLoadingDialog(NewWagesSalaryDetailForBankImageActivity.this);
                mDialog.setTitle("请稍等");
                mDialog.setMessage("正在获取数据");
                mDialog.show();
            }

            @Override
            protected String doInBackground(Void... params) {
                String rslt = null;
                String[] processIds = {processId};
                Gson gson = new Gson();
                String gg = gson.toJson(processIds);
                //对引号进行URL编码
                String gh = gg.replace("\"", "%22");
                Map<String, String> map = new HashMap<String, String>();
                map.put("processIds", gh);
                map.put("projectId", projectId);
                map.put("roleId", User.getInstance().getRoleId());
                putRoleIdAndCurrId(map);
                try {

                    rslt = WebUtil.doGet("payoff/subcontr/detail/emailV1_1", map);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return rslt;
            }

            @Override
            protected void onPostExecute(String rslt) {
                super.onPostExecute(rslt);
                System.out.println("推送邮箱" + rslt);
                mDialog.dismiss();

                if (rslt != null && !"".equals(rslt)) {

                    try {
                        JSONObject jsonObj = new JSONObject(rslt);
                        int respCode = getRespCode(jsonObj);
                        JSONObject entry = jsonObj.getJSONObject("entry");
                        if (respCode == 1) {

                            showToastMsgShort("邮件发送成功");
                        } else {
                            String respMsg = entry.getString("respMsg");
                            showToastMsgShort(respMsg);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        showToastMsgShort("出现异常");
                    }
                } else {
                    showToastMsgShort("访问服务器失败");
                }
            }

        }.execute();
    }

    /**
     * 查询找上级代付的人员列表
     */
    protected void queryPaymentUsers() {
        // Loads the upper-level contractors who can be asked to pay and shows them in a chooser.
        // Picking one sends the payment request for that contractor's subcontractorId. Missing
        // name, id or type fields raise JSONException and show the error toast.
        new AsyncTask<Void, Void, String>() {
            private MyLoadingDialog mDialog;

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                mDialog = new MyLoadingDialog(NewWagesSalaryDetailForBankImageActivity.this);
                mDialog.setTitle("请稍等");
                mDialog.setMessage("正在获取数据");
                mDialog.show();
            }

            @Override
            protected String doInBackground(Void... params) {
                String rslt = null;
                Map<String, String> map = new HashMap<String, String>();
                map.put("projectId", projectId);
                //添加 roleId 和 currId
                putRoleIdAndCurrId(map);
                try {
                    rslt = WebUtil.doPost("payoff/subcontr/detail/payment/userV1", map);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                return rslt;
            }

            @Override
            protected void onPostExecute(String rslt) {
                super.onPostExecute(rslt);
                System.out.println("工资发放代付人员列表" + rslt);
                mDialog.dismiss();
                // Cleared before parsing, so a failed or repeated query never leaves old payers in
                // the chooser.
                payUsers_list.clear();
                if (rslt != null && !"".equals(rslt)) {

                    try {
                        JSONObject jsonObj = new JSONObject(rslt);
                        int respCode = getRespCode(jsonObj);
                        JSONObject entry = jsonObj.getJSONObject("entry");
                        if (respCode == 1) {
                            JSONArray entrylist = entry.getJSONArray("list");
                            if (entrylist != null && !"[]".equals(entrylist)) {
                                for (int i = 0, len = entrylist.length(); i < len; i++) {
                                    JSONObject jsonObjentry = entrylist.getJSONObject(i);
                                    PutPayersData putData = new PutPayersData();
                                    putData.setContractName(jsonObjentry.getString("contractName"));
                                    putData.setSubcontractor_id(jsonObjentry.getString("subcontractorId"));
                                    putData.setCompanyType(jsonObjentry.getString("companyType"));
                                    payUsers_list.add(putData);
                                }
                                // An empty list from the server produces the "no upper level"
                                // toast instead of an empty chooser.
                                if (payUsers_list.size() > 0) {
                                    String[] s_Dialog = new String[payUsers_list.size()];
                                    for (int i = 0; i < s_Dialog.length; i++) {
                                        s_Dialog[i] = payUsers_list.get(i).getContractName();
                                    }

                                    payTpyeDialog = ListViewDialog.getDialog
                                            (NewWagesSalaryDetailForBankImageActivity.this, "代付人员", s_Dialog, new AdapterView.OnItemClickListener() {
                                                @Override
                                                public
                                                void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                                    payTpyeDialog.dismiss();
                                                    // The chooser's position indexes payUsers_list
                                                    // directly, which works because the names were
                                                    // copied from that list in the same order.
                                                    queryPaymentApply(payUsers_list.get(position).getSubcontractor_id());
                                                }
                                            });

                                    payTpyeDialog.show();

                                } else {
                                    showToastMsgShort("暂无上级");
                                }
                            }
                        } else {
                            String respMsg = entry.getString("respMsg");
                            showToastMsgShort(respMsg);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        showToastMsgShort("出现异常");
                    }
                } else {
                    showToastMsgShort("访问服务器失败");
                }
            }

        }.execute();
    }

    /**
     * 申请代付
     */
    protected void queryPaymentApply(final String subCId) {
        // Sends the request for an upper-level payment of this sheet to the chosen contractor.
        // respCode 1 shows the server message and closes the screen. 2226 shows an alert that some
        // workers lack bank card information. Any other code shows the server message.
        new AsyncTask<Void, Void, String>() {
            private MyLoadingDialog mDialog;

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                mDialog = new MyLoadingDialog(NewWagesSalaryDetailForBankImageActivity.this);
                mDialog.setTitle("请稍等");
                mDialog.setMessage("正在获取数据");
            }

            @Override
            protected String doInBackground(Void... params) {
                String rslt = null;
                String[] processIds = {processId};
                Gson gson = new Gson();
                String gg = gson.toJson(processIds);
                Map<String, String> map = new HashMap<String, String>();
                map.put("projectId", projectId);
                map.put("processIds", gg);
                map.put("subcontractorId", subCId);
                //添加 roleId 和 currId

                putRoleIdAndCurrId(map);
                try {

                    rslt = WebUtil.doPost("payoff/subcontr/detail/payment/applyV3", map);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return rslt;
            }

            @Override
            protected void onPostExecute(String rslt) {
                super.onPostExecute(rslt);
                System.out.println("工资发放代付申请" + rslt);
                payUsers_list.clear();
                if (rslt != null && !"".equals(rslt)) {

                    try {
                        JSONObject jsonObj = new JSONObject(rslt);
                        int respCode = getRespCode(jsonObj);
                        JSONObject entry = jsonObj.getJSONObject("entry");
                        if (respCode == 1) {
                            showToastMsgShort(entry.getString("respMsg"));
                            //代付请求成功，关闭界面
                            finish();
                        } else if (respCode == 2226) {
                            showAlertDialogMessage("该工资单有部分工人没有银行卡信息，不能找人代付", "确定", null);
                        } else {
                            String respMsg = entry.getString("respMsg");
                            showToastMsgShort(respMsg);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        showToastMsgShort("出现异常");
                    }
                } else {
                    showToastMsgShort("访问服务器失败");
                }


            }

        }.execute();
    }


    /**
     * 我要发放线下发放
     */
    protected void myPayNoLine(final String payStyle) {
        // Records an offline payment with the given style, which hides the field of the same name.
        // Style "03" opens the pending worker list with payIds as a JSON array and closes this
        // screen. Style "02" reloads, switches to the paid layout and offers a bank-statement
        // upload. Any other style shows a toast and closes.
        new AsyncTask<Void, Void, String>() {
            private MyLoadingDialog mDialog;

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                mDialog = new MyLoadingDialog(NewWagesSalaryDetailForBankImageActivity.this);
                mDialog.setTitle("请稍等");
                mDialog.setMessage("正在获取数据");
                mDialog.show();
            }

            @Override
            protected String doInBackground(Void... params) {
                String rslt = null;
                String[] processIds = {processId};
                Gson gson = new Gson();
                String gg = gson.toJson(processIds);
                Map<String, String> map = new HashMap<String, String>();
                map.put("processIds", gg);
                map.put("projectId", projectId);
                map.put("payStyle", payStyle);
                try {

                    rslt = WebUtil.doPost("payoff/subcontr/detail/payment/pay", map);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                return rslt;
            }

            @Override
            protected void onPostExecute(String rslt) {
                super.onPostExecute(rslt);
                System.out.println("我要付款线下发放" + rslt);
                mDialog.dismiss();
                if (rslt != null && !"".equals(rslt)) {
                    try {
                        JSONObject jsonObj = new JSONObject(rslt);
                        int respCode = jsonObj.getInt("respCode");
                        JSONObject entry = jsonObj.getJSONObject("entry");
                        if (respCode == 1) {
                            if ("03".equals(payStyle)) {
                                Gson gson = new Gson();
                                String gg = gson.toJson(payIds);
                                Intent intent = new Intent(NewWagesSalaryDetailForBankImageActivity.this, PayBillWaitFromPutSalWorkerListActivity.class);
                                intent.putExtra("payIds", gg);
                                startActivity(intent);
                                finish();
                            } else if ("02".equals(payStyle)) {
                                loadData();
                                // showBottom runs at once with the paid code. The loadData reply
                                // arrives later on the main thread and reapplies the server flags
                                // on top of it.
                                fromCode = CodeContants.INTENT_WAGESPUT_FROM_HASPAY;
                                showBottom();
                                showDialogUpDataBankImage();

                            } else {
                                Toast.makeText(NewWagesSalaryDetailForBankImageActivity.this, "发放成功", Toast.LENGTH_SHORT).show();
                                finish();
                            }

                        } else {
                            String respMsg = entry.getString("respMsg");
                            Toast.makeText(NewWagesSalaryDetailForBankImageActivity.this, respMsg, Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Toast.makeText(NewWagesSalaryDetailForBankImageActivity.this, "出现异常", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(NewWagesSalaryDetailForBankImageActivity.this, "访问服务器失败", Toast.LENGTH_SHORT).show();
                }


            }

        }.execute();
    }

    //查询上传凭证
    private void queryBankVoucherPhoto() {
        // Loads the stored voucher image paths for payIds[0], sets isPay from the reply and
        // decides whether the voucher section is visible. There is no loading dialog for this
        // request.
        new AsyncTask<Void, Void, String>() {

            @Override
            protected void onPreExecute() {
                super.onPreExecute();

            }

            @Override
            protected String doInBackground(Void... params) {
                String rslt = null;
                Map<String, String> map = new HashMap<String, String>();
                map.put("payId", payIds[0]);

                try {
                    rslt = WebUtil.doPost("payoff/subcontr/queryBankVoucherPhoto", map);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                return rslt;
            }

            @Override
            protected void onPostExecute(String rslt) {
                super.onPostExecute(rslt);

                if (rslt != null) {
                    try {
                        JSONObject jsonObj = new JSONObject(rslt);
                        int respCode = jsonObj.getInt("respCode");
                        JSONObject entry = jsonObj.getJSONObject("entry");
                        if (respCode == 1) {

                            gridviewlist.clear();
                            // isPay must be set before notifyDataSetChanged, because the grid
                            // adapter's count and layout depend on it.
                            isPay = JsonUtils.getJsonValue(entry, "isPay", "0");
                            JSONArray jsonArry = entry.getJSONArray("images");
                            // At most 9 images are kept, and any extra entries from the server are
                            // dropped.
                            if (jsonArry.length() <= 9) {
                                for (int i = 0, len = jsonArry.length(); i < len; i++) {
                                    String imageUrl = jsonArry.getString(i);
                                    gridviewlist.add(imageUrl);
                                }
                            } else {
                                for (int i = 0, len = 9; i < len; i++) {
                                    String imageUrl = jsonArry.getString(i);
                                    gridviewlist.add(imageUrl);
                                }
                            }

                            adapterGridView.notifyDataSetChanged();

                            // The section shows only when payStyle is "02" and either images exist
                            // or uploading is allowed (isPay "1"). For example, "02" with no
                            // images and isPay "0" hides it, and "02" with 2 images shows it
                            // whatever isPay is.
                            if (gridviewlist.size() == 0) {
                                if ("02".equals(payStyle)) {
                                    if ("1".equals(isPay)) {
                                        lin_bankimage.setVisibility(View.VISIBLE);
                                    } else {
                                        lin_bankimage.setVisibility(View.GONE);
                                    }
                                } else {
                                    lin_bankimage.setVisibility(View.GONE);
                                }
                            } else {
                                if ("02".equals(payStyle)) {
                                    lin_bankimage.setVisibility(View.VISIBLE);
                                } else {
                                    lin_bankimage.setVisibility(View.GONE);
                                }
                            }

                        } else {
                            String respMsg = entry.getString("respMsg");
                            showToastMsgShort(respMsg);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Toast.makeText(NewWagesSalaryDetailForBankImageActivity.this, "出现异常", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(NewWagesSalaryDetailForBankImageActivity.this, "网络请求异常", Toast.LENGTH_SHORT).show();
                }


            }

        }.execute();
    }

    //删除上传的凭证
    private void deleteBankVoucherPhoto(final String voucherPhotos) {
        // Deletes one voucher by its stored path. respCode 11021 reloads the voucher grid, 1
        // changes nothing on screen, and any other code shows the server message.
        new AsyncTask<Void, Void, String>() {
            private MyLoadingDialog mDialog;

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                mDialog = new MyLoadingDialog(NewWagesSalaryDetailForBankImageActivity.this);
                mDialog.setTitle("请稍等");
                mDialog.setMessage("正在删除");
                mDialog.show();
            }

            @Override
            protected String doInBackground(Void... params) {
                String rslt = null;
                Map<String, String> map = new HashMap<String, String>();

                map.put("voucherPhotos", voucherPhotos);

                try {
                    rslt = WebUtil.doPost("payoff/subcontr/deleteBankVoucher", map);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                return rslt;
            }

            @Override
            protected void onPostExecute(String rslt) {
                super.onPostExecute(rslt);
                mDialog.dismiss();
                if (rslt != null) {
                    try {
                        JSONObject jsonObj = new JSONObject(rslt);
                        int respCode = jsonObj.getInt("respCode");
                        JSONObject entry = jsonObj.getJSONObject("entry");
                        if (respCode == 1) {
                        } else if (respCode == 11021) {
                            queryBankVoucherPhoto();
                        } else {
                            String respMsg = entry.getString("respMsg");
                            showToastMsgShort(respMsg);
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                        Toast.makeText(NewWagesSalaryDetailForBankImageActivity.this, "出现异常", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(NewWagesSalaryDetailForBankImageActivity.this, "网络请求异常", Toast.LENGTH_SHORT).show();
                }

            }

        }.execute();
    }


    /**
     * 压缩图片并上传
     *
     * @param imageUrlList
     */
    public void upDataSignPhotoBitmap(final List<String> imageUrlList) {

        new AsyncTask<Void, Void, String>() {
            private MyLoadingDialog mDialog;

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                mDialog = new MyLoadingDialog(NewWagesSalaryDetailForBankImageActivity.this);
                mDialog.setTitle("请稍等");
                mDialog.setMessage("正在压缩图片并提交数据");
                mDialog.show();
            }

            @Override
            protected String doInBackground(Void... params1) {
                String rslt = null;
                Map<String, String> map = new HashMap<String, String>();
                Map<String, List<String>> mapBitmap = new HashMap<String, List<String>>();
                int lenImage = imageUrlList.size();
                // Every path is checked before anything is sent. The marker string lets
                // onPostExecute tell a missing file apart from a network failure, which returns
                // null.
                for (int i = 0; i < lenImage; i++) {
                    boolean isExist = SDCardUtils.isFileExists(imageUrlList.get(i));
                    if (!isExist) {
                        // 图片文件不存在，直接返回
                        rslt = "filenotfound999";
                        return rslt;
                    }
                }
                Gson gson = new Gson();
                // The pay ids are sent as a JSON array string. The files go in the separate map
                // under the "photos" key.
                String payIdsGson = gson.toJson(payIds);

                map.put("payIds", payIdsGson);
                mapBitmap.put("photos", imageUrlList);
                try {
                    rslt = WebApi.getRsltWithPostImageArrayAllCompressByPathByQueryByContext(
                            NewWagesSalaryDetailForBankImageActivity.this,
                            "payoff/subcontr/uploadBankVoucher", map, mapBitmap, 150);

                } catch (ClientProtocolException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }

                return rslt;
            }

            @Override
            protected void onPostExecute(String rslt) {
                super.onPostExecute(rslt);
                mDialog.dismiss();
                System.out.println("上传签名图片：" + rslt);

                if (rslt == null) {
                    showToastMsgShort("网络异常，请检查网络");

                } else if ("filenotfound999".equals(rslt)) {
                    showToastMsgShort("图片访问路径有误");

                } else {
                    try {
                        JSONObject jsonObj = new JSONObject(rslt);
                        int respCode = jsonObj.getInt("respCode");
                        JSONObject entryObj = jsonObj.getJSONObject("entry");
                        String respMsg = entryObj.getString("respMsg");
                        // The sheet reloads on both success and failure, so the screen reflects
                        // whatever the server actually stored.
                        if (respCode == 1) {
                            showToastMsgShort("上传成功");
                            loadData();//刷新
                        } else {
                            loadData();//刷新
                            showToastMsgShort(respMsg);

                        }
                    } catch (JSONException e) {
                        // A JSON parse error is only logged, and the dialog is already dismissed.
                        e.printStackTrace();
                    }
                }
            }

        }.execute();
    }

    //凭证图片的适配器
    class MyGridViewAdapter extends BaseAdapter {
        /**
         * Reference to gridviewlist, so changes made by queryBankVoucherPhoto appear after
         * notifyDataSetChanged.
         */
        private List<String> list;
        AbsListView.LayoutParams param;

        public MyGridViewAdapter(List<String> list) {
            this.list = list;
            // Cell height is a third of the screen width after two 3dp gaps. For example, 1080px
            // wide at 3x density gives (1080 - 2*9) / 3 = 354px.
            int childHeight = (PopUtils.getScreenWidth(NewWagesSalaryDetailForBankImageActivity.this) - PopUtils.dip2px(NewWagesSalaryDetailForBankImageActivity.this, 3) * (3 - 1)) / 3;
            param = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    childHeight);
        }

        // 负责设置有多少条数据
        @Override
        public int getCount() {
            // In edit mode the count is the image count plus one add tile, except when exactly 9
            // images exist, which gives 9 with no add tile. For example, 4 images give 5 cells and
            // 9 images give 9. A null list gives 1. In view mode the count is the image count.
            int lenght = 9;
            if (isPay.equals("1")) {
                if (list == null) {
                    lenght = 1;
                } else {
                    if (list.size() != lenght) {
                        lenght = list.size() + 1;
                    }
                }
                return lenght;
            } else {
                return list == null ? 0 : list.size();
            }

        }

        // 负责根据某个位置返回数据
        @Override
        public Object getItem(int position) {
            // In edit mode with 9 images, positions map directly. With fewer images, the item at a
            // position is the image one place before it, and null is returned for position 0 or a
            // position past the list size. getView reads the list directly and does not call this
            // method.
            if (isPay.equals("1")) {
                if (list != null && list.size() == 9) {
                    return list.get(position);
                } else if (list != null && position - 1 >= 0 && position <= list.size()) {
                    return list.get(position - 1);
                } else {
                    return null;
                }

            } else {
                return list.get(position);
            }
        }

        // 负责根据某个位置返回id
        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, final ViewGroup parent) {


            //如果convertView为空，那么就是第一次创建，否则直接复用
            final ViewHolder holder;

            // View holder reuse: only a new cell is inflated and tagged, and recycled cells reuse
            // the stored ImageView.
            if (convertView == null) {
                convertView = View.inflate(NewWagesSalaryDetailForBankImageActivity.this, R.layout.item_wages_detail_gridview, null);

                holder = new ViewHolder();
                holder.item_grida_image = (ImageView) convertView.findViewById(R.id.popularity_imageView);

                //保存holder，复用时从convertView中取出
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            if (isPay.equals("1")) {
                // The add tile is the cell whose position equals the image count. For example,
                // with 4 images, position 4 shows the add icon. With 9 images getCount stops at 9,
                // so this never matches.
                if (isShowAddItem(position)) {      //如果是最后一个position
                    holder.item_grida_image.setImageResource(R.drawable.btn_add_pic);
                } else {    //否则加载传过来的路径
                    // Glide loads a tenth-size thumbnail first and shows the shared placeholder
                    // until the full image arrives.
                    Glide.with(NewWagesSalaryDetailForBankImageActivity.this).load("https://images.example/" + list.get(position)).thumbnail(0.1f)
                            .placeholder(drawableplace).into(holder.item_grida_image);
                }
                // Every cell gets the same computed height, so the grid rows line up.
                convertView.setLayoutParams(param);
            } else {
                Glide.with(NewWagesSalaryDetailForBankImageActivity.this).load("https://images.example/" + list.get(position)).thumbnail(0.1f)
                        .placeholder(drawableplace).into(holder.item_grida_image);
                convertView.setLayoutParams(param);
            }
            return convertView;

        }

        /**
         * 是否显示添加按钮
         *
         * @param position
         * @return
         */
        private boolean isShowAddItem(int position) {
            int size = list == null ? 0 : list.size();
            return position == size;
        }

        class ViewHolder {
            ImageView item_grida_image;
        }
    }

    /**
     * 获取已有凭证图片的个数
     *
     * @return 凭证图片的个数
     */
    private int getDataSize() {
        // Number of voucher images without the add tile. The grid handlers compare click positions
        // with it to find the add tile.
        return gridviewlist == null ? 0 : gridviewlist.size();
    }

    /**
     * 初始化公共控件
     */
    private void initBottomPopupOption() {
        // Sets up the shared picker sheet. Option 0 launches the camera with request code 1.
        // Option 1 opens the image picker for one image with request code 0. onActivityResult
        // separates the two sources by these codes.
        bottomPopupOption = new BottomPopupOption(this);
        bottomPopupOption.setItemText("拍照", "相册选取");
        bottomPopupOption.setItemClickListener(new BottomPopupOption.onPopupWindowItemClickListener() {
            @Override
            public void onItemClick(int position) {
                bottomPopupOption.dismiss();
                switch (position) {
                    case 0:
                        takePhotoStorySDCard();
                        break;
                    case 1:
                        Intent intent = new Intent(NewWagesSalaryDetailForBankImageActivity.this, ImagePickerActivity.class);
                        intent.putExtra("imagecount", 1);
                        startActivityForResult(intent, 0);
                        break;
                }
            }
        });
    }

    /**
     * 调用拍照功能
     */
    public void takePhotoStorySDCard() {
        // The target path is kept in tackPhotoUrl because the camera returns no path.
        // onActivityResult passes this stored file path on.
        tackPhotoUrl = SDCardUtils.getNewFilePath("autoupdate", "bank", "jpg");
        File photoFile = new File(tackPhotoUrl);

        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Uri contentUri = FileProvider.getUriForFile(NewWagesSalaryDetailForBankImageActivity.this, "com.alladex.gomeet.fileProvider", photoFile);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, contentUri);
        } else {
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
        }
        startActivityForResult(intent, 1);
    }

    /**
     * Offered after an offline bank-style payment. The first choice opens the camera/album sheet;
     * the second closes the dialog with no action.
     */
    private void showDialogUpDataBankImage() {
        new AlertDialog.Builder(this).setTitle("提示").setItems(
                new String[]{"上传银行账单", "以后上传"},
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case 0:
                                bottomPopupOption.showPopupWindow();
                                break;
                            case 1:

                                break;
                            default:
                                break;
                        }
                    }
                }).show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 0) {
            switch (resultCode) {
                case CodeContants.IMAGE_PICK_RESULTCODE://返回多选的单张图
                    List<String> imageUrlList = data.getStringArrayListExtra("imageUrlStrArray");
                    // Only the first picked path is used, matching the limit of one image set when
                    // the picker is opened.
                    if (imageUrlList != null && imageUrlList.size() > 0) {
                        Intent intent = new Intent(NewWagesSalaryDetailForBankImageActivity.this, SalaryDetailWorkersActivity.class);
                        intent.putExtra("payId", payIds[0]);
                        intent.putExtra("payConfirm", "06");
                        intent.putExtra("certificateURL", imageUrlList.get(0));

                        intent.putExtra("payType", payType);
                        startActivity(intent);

                    } else {
                        showToastMsgShort("选择照片失败");
                    }
                    break;
            }
        } else if (requestCode == 1 && resultCode == RESULT_OK) {//拍照
            Intent intent = new Intent(NewWagesSalaryDetailForBankImageActivity.this, SalaryDetailWorkersActivity.class);
            intent.putExtra("payId", payIds[0]);
            intent.putExtra("payConfirm", "06");
            intent.putExtra("certificateURL", tackPhotoUrl);
            intent.putExtra("payType", payType);
            startActivity(intent);
        } else {
            showToastMsgShort("拍照失败");
        }
    }

    /**
     * Worker rows for the loaded sheet, using the shared list. Amounts are stored as strings and
     * parsed again each time a row is drawn.
     */
    class MyAdapter extends BaseAdapter {
        private List<MyAdapterData> list;

        public MyAdapter(List<MyAdapterData> list) {
            this.list = list;
        }

        @Override
        public int getCount() {
            return list == null ? 0 : list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            MyAdapterData item = (MyAdapterData) getItem(position);
            ViewHolder holder;
            if (convertView == null) {
                convertView = View.inflate(NewWagesSalaryDetailForBankImageActivity.this, R.layout.list_wages_detail_life_item, null);
                holder = new ViewHolder();
                holder.tvWorkerName = (TextView) convertView.findViewById(R.id.tv_workername);
                holder.tvMayPay = (TextView) convertView.findViewById(R.id.tv_maypay);
                holder.tvHasPay = (TextView) convertView.findViewById(R.id.tv_haspay);
                holder.tvNowPay = (TextView) convertView.findViewById(R.id.tv_nowpay);
                holder.tvPercent = (TextView) convertView.findViewById(R.id.tv_percent);
                holder.tv_payconfirm = (TextView) convertView.findViewById(R.id.tv_payconfirm);
                holder.tv_paypertypetitle = (TextView) convertView.findViewById(R.id.tv_paypertypetitle);
                holder.iv_arrow = (ImageView) convertView.findViewById(R.id.iv_arrow);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.tvWorkerName.setText(item.getWorkerName());
            holder.tvMayPay.setText(NumberUtils.formatNoPoint(item.getMayPay()) + "元");
            holder.tvHasPay.setText(NumberUtils.formatNoPoint(item.getHasPay()) + "元");
            holder.tvNowPay.setText(NumberUtils.formatNoPoint(item.getNowPay()) + "元");

            // The amounts default to "0" in loadData, so parsing usually gets a number. The rows
            // drawn here use the same fields as the overpay check.
            double maypayitem = Double.parseDouble(item.getMayPay());
            double haspayitem = Double.parseDouble(item.getHasPay());
            double nowpayitem = Double.parseDouble(item.getNowPay());

            //当记工工资为0时，占比显示'--'
            if (maypayitem == 0) {
                holder.tvPercent.setText("--");
                holder.tvPercent.setTextColor(getResources().getColor(R.color.light_blue));
            } else {
                //=（已支付+正在支付的）/预估工资
                double percentitem = 0;
                String payconfirm = item.getPayConfirm();
                // For settled rows (02, 05, 06) the current payment is already in the paid amount,
                // so only the paid amount counts; other rows add the pending amount. For example,
                // may 1000, has 400 and now 700 give 110% for a row with 01 but 40% for a row with
                // 02.
                if ("02".equals(payconfirm) || "05".equals(payconfirm) || "06".equals(payconfirm)) {
                    percentitem = haspayitem * 100 / maypayitem;//已支付工资占记工工资的比例
                } else {
                    percentitem = (haspayitem + nowpayitem) * 100 / maypayitem;
                }

                // Above 100% the text turns red, matching the threshold the overpay dialog uses.
                if (percentitem > 100) {
                    holder.tvPercent.setText(NumberUtils.formatNoPoint(percentitem) + "%");
                    holder.tvPercent.setTextColor(Color.RED);
                } else {
                    holder.tvPercent.setText(NumberUtils.formatNoPoint(percentitem) + "%");
                    holder.tvPercent.setTextColor(Color.BLACK);
                }
            }

            // The arrow is visible for 02, 03, 05 and 06, the same set of codes whose rows open
            // the voucher view in setListener.
            if ("01".equals(item.getPayConfirm())) {
                holder.iv_arrow.setVisibility(View.INVISIBLE);
                holder.tv_payconfirm.setText("未发放");
            } else if ("02".equals(item.getPayConfirm())) {
                holder.iv_arrow.setVisibility(View.VISIBLE);
                holder.tv_payconfirm.setText("已签收条");
            } else if ("03".equals(item.getPayConfirm())) {
                holder.iv_arrow.setVisibility(View.VISIBLE);
                holder.tv_payconfirm.setText("在线支付");
            } else if ("04".equals(item.getPayConfirm())) {
                holder.iv_arrow.setVisibility(View.INVISIBLE);
                holder.tv_payconfirm.setText("待签收条");
            } else if ("05".equals(item.getPayConfirm())) {
                holder.iv_arrow.setVisibility(View.VISIBLE);
                holder.tv_payconfirm.setText("收条凭证");
            } else if ("06".equals(item.getPayConfirm())) {
                holder.iv_arrow.setVisibility(View.VISIBLE);
                holder.tv_payconfirm.setText("银行凭证");
            } else {
                holder.iv_arrow.setVisibility(View.INVISIBLE);
                holder.tv_payconfirm.setText("");
            }
            return convertView;
        }

        class ViewHolder {
            public TextView tvWorkerName;
            public TextView tvMayPay;
            public TextView tvHasPay;
            public TextView tvNowPay;
            public TextView tvPercent;
            public TextView tv_payconfirm;
            public TextView tv_paypertypetitle;
            public ImageView iv_arrow;
        }
    }

    /**
     * One worker row built in loadData. All amounts stay strings as received, and payId is the
     * sheet's id, repeated in every row.
     */
    class MyAdapterData {
        private String workerName;    //工人姓名
        private String mayPay;    //预估工资
        private String hasPay;    //已支付
        private String nowPay;    //现在支付
        private String percent;    //百分比
        /**
         * Per-worker payment status code. "01" rows keep the pay button visible, and "01" and "04"
         * rows are checked for overpayment before paying.
         */
        private String payConfirm;
        private String workerId;    //工人id
        private String payId;    //工资单id

        /**
         * @return the workerName
         */
        public String getWorkerName() {
            return workerName;
        }

        /**
         * @param workerName the workerName to set
         */
        public void setWorkerName(String workerName) {
            this.workerName = workerName;
        }

        /**
         * @return the mayPay
         */
        public String getMayPay() {
            return mayPay;
        }

        /**
         * @param mayPay the mayPay to set
         */
        public void setMayPay(String mayPay) {
            this.mayPay = mayPay;
        }

        /**
         * @return the hasPay
         */
        public String getHasPay() {
            return hasPay;
        }

        /**
         * @param hasPay the hasPay to set
         */
        public void setHasPay(String hasPay) {
            this.hasPay = hasPay;
        }

        /**
         * @return the nowPay
         */
        public String getNowPay() {
            return nowPay;
        }

        /**
         * @param nowPay the nowPay to set
         */
        public void setNowPay(String nowPay) {
            this.nowPay = nowPay;
        }

        /**
         * @return the percent
         */
        public String getPercent() {
            return percent;
        }

        /**
         * @param percent the percent to set
         */
        public void setPercent(String percent) {
            this.percent = percent;
        }

        /**
         * @return the payConfirm
         */
        public String getPayConfirm() {
            return payConfirm;
        }

        /**
         * @param payConfirm the payConfirm to set
         */
        public void setPayConfirm(String payConfirm) {
            this.payConfirm = payConfirm;
        }

        public String getWorkerId() {
            return workerId;
        }

        public void setWorkerId(String workerId) {
            this.workerId = workerId;
        }

        public String getPayId() {
            return payId;
        }

        public void setPayId(String payId) {
            this.payId = payId;
        }

    }
}
