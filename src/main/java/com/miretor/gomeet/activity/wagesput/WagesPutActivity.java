/*
 * Runs a wage payout screen with two tabs. The pending tab shows sheets from an ungrouped list and
 * a project-grouped expandable list, fetched with processStatus "01"; the processed tab shows one
 * list, fetched with "02". The isLeft flag tracks the tab and steers onResume, the refresh
 * listeners and the operation popup. Each action first runs checkSelectedNO or checkSelected,
 * which copy the checked rows into the shared processIds, projectId and payIds arrays and require
 * one project. The email, payment, reject and pay-on-behalf requests then send those arrays and
 * reload, and a bank payment leads on to uploading bill photos for the same payIds.
 */
package com.miretor.gomeet.activity.wagesput;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ExpandableListView;
import android.widget.ExpandableListView.OnChildClickListener;
import android.widget.ExpandableListView.OnGroupCollapseListener;
import android.widget.ExpandableListView.OnGroupExpandListener;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.miretor.gomeet.activity.home.PayBillWaitFromPutSalWorkerListActivity;
import com.miretor.gomeet.activity.imageloaderpicker.ImagePickerActivity;
import com.miretor.gomeet.adapter.MyPutBaseAdapter;
import com.miretor.gomeet.adapter.PutBaseExpandableListAdapter;
import com.miretor.gomeet.adapter.WageGistAdapter;
import com.miretor.gomeet.base.BaseActivity;
import com.miretor.gomeet.dialog.ListViewDialog;
import com.miretor.gomeet.domain.ProjectWageGist;
import com.miretor.gomeet.domain.PutPayersData;
import com.miretor.gomeet.domain.User;
import com.miretor.gomeet.domain.WageGist;
import com.miretor.gomeet.utils.JsonUtils;
import com.miretor.gomeet.utils.PopUtils;
import com.miretor.gomeet.utils.SDCardUtils;
import com.miretor.gomeet.utils.WebApi;
import com.miretor.gomeet.utils.WebUtil;
import com.miretor.gomeet.view.BottomPopupOption;
import com.miretor.gomeet.view.MyLoadingDialog;
import com.miretor.gomeet.view.NonScrollExpandableListview;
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

public class WagesPutActivity extends BaseActivity {

    /**
     * Absolute path the camera is told to write to. takePhotoStorySDCard sets it and
     * onActivityResult reads it back for request code 1, so it must keep its value from launching
     * the camera until the result arrives.
     */
    private String tackPhotoUrl = "";

    public static final String ME = "PutActivityME";

    public static final String YES = "PutActivityYes";

    public static final String NO = "PutActivityNo";

    private TextView tv_operation;

    private TextView tv_totalmoney;

    private TextView tv_totalmoneytitle;

    /**
     * Candidates returned by queryPaymentUsers. A row position in the pay-on-behalf dialog indexes
     * this list, so its order must match the dialog's names. It is cleared when queryPaymentUsers
     * or queryPaymentApply gets a response.
     */
    private List<PutPayersData> payUsers_list;

    private ImageButton ib_btn_addwages;

    private RadioButton rbtn_left;

    private RadioButton rbtn_right;

    /**
     * Popup content views, measured once in initPopWindow so myclick can use their measured
     * heights to place each popup just above tv_operation.
     */
    private View viewpopLeft;

    private View viewpopRight;

    /**
     * myclick dismisses mPopupLeft before the pay, pay-on-behalf and reject actions, and dismisses
     * the popup of the current tab before sending email.
     */
    private PopupWindow mPopupLeft;

    private PopupWindow mPopupRight;

    /**
     * Pull-to-refresh container of the pending tab, holding both lv and mainlistview. Its refresh
     * sets isLeft and reloads through loadData, which ends the refresh animation.
     */
    private PullToRefreshScrollView scrollView_wait;

    /**
     * Pull-to-refresh list of the processed tab, backed by listlvyes through adapter_aceept. It
     * stays hidden until the right tab is chosen.
     */
    private PullToRefreshListView mListView_aceept;

    /**
     * True while the pending tab is shown. onResume, the operation button and the email action all
     * branch on it, so a tab switch must update it before loading.
     */
    private boolean isLeft = true;

    /**
     * Results of the last successful checkSelected or checkSelectedNO call, index-aligned: entry i
     * of processIds, projectId and payIds comes from the same checked row. A failed check leaves
     * the previous values, and before the first success they are null, so every request that reads
     * them must follow a successful check.
     */
    private String[] processIds;

    private String[] payIds;

    /**
     * After a successful check every entry holds the same project, which is why the requests send
     * only projectId[0].
     */
    private String[] projectId;

    /**
     * Read once in onCreate, before initView compares it with the contractor role to show or hide
     * ib_btn_addwages.
     */
    private String roleId;

    private ImageButton ibAdd;

    /**
     * Pending rows grouped by project, shown through putExpAdapter from listExp. initView removes
     * the group indicators.
     */
    NonScrollExpandableListview mainlistview = null;

    private Dialog payTpyeDialog;

    /**
     * Pending rows that are not grouped, shown through myAdapter from listlvno.
     */
    NonScrollListView lv;

    // 未支付的(左)
    private List<WageGist> listlvno;

    MyPutBaseAdapter myAdapter;

    /**
     * Pending project groups, each with its own child WageGist list. loadData clears and refills
     * this same object, so the reference shared with both left adapters stays current.
     */
    private List<ProjectWageGist> listExp;

    private PutBaseExpandableListAdapter putExpAdapter;

    /**
     * Processed rows for the right tab, cleared and refilled in place by loadDataYes.
     */
    private List<WageGist> listlvyes;

    private WageGistAdapter adapter_aceept;

    /**
     * Scratch lists rebuilt by each selection check. They hold the process ids, project ids and
     * pay ids of the checked rows in matching order, and are later copied into the arrays above.
     */
    private List<String> islist_yes;

    private List<String> islist_yes1;

    private List<String> islist_payId;

    /**
     * Count of checked rows that came from the grouped list in the last checkSelectedNO call. For
     * roles other than the company role, myPay offers the cash option only when this count is
     * zero.
     */
    private int countTemp = 0;

    /**
     * Count of checked pending rows whose payoffAlready parses above zero. A non-zero value stops
     * the pay-on-behalf action. Reset at the start of each checkSelectedNO call.
     */
    private int hePaymoenycount = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_wages_put_salary);

        // roleId must be set before initView, which reads it to show the add button. The bottom
        // option popup is built before any payment can reach showDialogUpDataBankImage. On a first
        // start onResume runs right after onCreate and calls loadData again, so two pending-list
        // requests are sent.
        roleId = User.getInstance().getRoleId();
        initView();
        initBottomPopupOption();
        initPopWindow();
        loadData();
    }

    /**
     * Builds the two operation popups. measure(0, 0) computes each content view's size before it
     * is shown, so myclick can read getMeasuredHeight; without it the height would read zero and
     * the popup would overlap the button. The background drawable, together with outside-touchable
     * and focusable, lets a tap outside close the popup.
     */
    private void initPopWindow() {
        viewpopLeft = LayoutInflater.from(this).inflate(
                R.layout.popwindow_wages_put_layout, null);
        viewpopLeft.measure(0, 0);
        // The popup is created non-focusable and set focusable a few lines later. This lets it
        // take key events such as Back to close itself.
        mPopupLeft = new PopupWindow(viewpopLeft, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, false);
        mPopupLeft.setBackgroundDrawable(new BitmapDrawable());
        mPopupLeft.setOutsideTouchable(true);
        mPopupLeft.setFocusable(true);

        viewpopRight = LayoutInflater.from(this).inflate(
                R.layout.popwindow_wages_put_right_layout, null);
        viewpopRight.measure(0, 0);
        mPopupRight = new PopupWindow(viewpopRight, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, false);
        mPopupRight.setBackgroundDrawable(new BitmapDrawable());
        mPopupRight.setOutsideTouchable(true);
        mPopupRight.setFocusable(true);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads whichever tab was on screen, so returning from a detail, payment or photo screen
        // shows the server's current state. The reload also resets the check marks.
        if (isLeft) {
            loadData();
            showLeft();
        } else {
            loadDataYes();
            showRight();
        }
    }

    private BottomPopupOption bottomPopupOption;

    /**
     * Sets up the bottom popup for bill photos. Item 0 takes a photo, and item 1 opens
     * ImagePickerActivity allowing up to 9 images with request code 0. While the user's
     * BankImageIsFirst value is not "0", each choice first shows a notice that at most 9 bill
     * photos can be uploaded. Confirming it sets the value to "0", so the notice appears once and
     * later taps go straight to the camera or picker. Dismissing the notice without pressing its
     * button starts nothing.
     */
    private void initBottomPopupOption() {
        bottomPopupOption = new BottomPopupOption(this);
        bottomPopupOption.setItemText("拍照", "相册选取");
        bottomPopupOption.setItemClickListener(new BottomPopupOption.onPopupWindowItemClickListener() {
            @Override
            public void onItemClick(int position) {
                bottomPopupOption.dismiss();
                switch (position) {
                    case 0:
                        if ("0".equals(User.getInstance().getBankImageIsFirst())) {
                            takePhotoStorySDCard();
                        } else {
                            new AlertDialog.Builder(WagesPutActivity.this)
                                    .setTitle("提示")
                                    .setMessage("账单照片仅可上传9张，请合理分配账单照片")
                                    .setPositiveButton("知道了", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            // The flag is stored before the camera starts, so the
                                            // notice is not shown again even if the capture is
                                            // then cancelled.
                                            User.getInstance().setBankImageIsFirst("0");
                                            takePhotoStorySDCard();
                                        }
                                    })
                                    .show();
                        }
                        break;
                    case 1:
                        if ("0".equals(User.getInstance().getBankImageIsFirst())) {
                            Intent intent = new Intent(WagesPutActivity.this, ImagePickerActivity.class);
                            intent.putExtra("imagecount", 9);
                            // Request code 0 sends the picked paths to the picker branch of
                            // onActivityResult.
                            startActivityForResult(intent, 0);
                        } else {
                            new AlertDialog.Builder(WagesPutActivity.this)
                                    .setTitle("提示")
                                    .setMessage("账单照片仅可上传9张，请合理分配账单照片")
                                    .setPositiveButton("知道了", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            User.getInstance().setBankImageIsFirst("0");
                                            Intent intent = new Intent(WagesPutActivity.this, ImagePickerActivity.class);
                                            intent.putExtra("imagecount", 9);
                                            startActivityForResult(intent, 0);
                                        }
                                    })
                                    .show();
                        }
                        break;
                }
            }
        });
    }

    public void takePhotoStorySDCard() {
        tackPhotoUrl = SDCardUtils.getNewFilePath("autoupdate", "bank", "jpg");
        File photoFile = new File(tackPhotoUrl);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (Build.VERSION.SDK_INT >= 24) {
            Uri contentUri = FileProvider.getUriForFile(this, "com.alladex.gomeet.fileProvider", photoFile);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, contentUri);
        } else {
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
        }
        startActivityForResult(intent, 1);
    }

    /**
     * Collects the checked rows of the processed list for sendEmail. The adapter's check map is
     * keyed by row index, and a missing key counts as unchecked. It returns true and fills
     * processIds, projectId and payIds only when at least one row is checked and all checked rows
     * share a project. Otherwise it shows a toast and returns false, leaving the arrays as they
     * were.
     */
    private boolean checkSelected() {
        islist_yes = new ArrayList<String>();
        islist_yes1 = new ArrayList<String>();
        islist_payId = new ArrayList<String>();
        Map<Integer, Boolean> map = adapter_aceept.getIsCheckMap();
        int count = adapter_aceept.getCount();
        for (int i = 0; i < count; i++) {
            // The null test must come first, because unboxing a missing map entry would throw
            // NullPointerException.
            if (map.get(i) != null && map.get(i).booleanValue()) {
                islist_yes.add(listlvyes.get(i).getProcessId());
                islist_yes1.add(listlvyes.get(i).getProjectId());
                islist_payId.add(listlvyes.get(i).getPayId());
                System.out.println("工资发放id" + listlvyes.get(i).getProjectId());
            }
        }
        if (islist_yes1.size() > 0) {
            if (islist_yes1.size() != 1) {
                // Comparing each project id with the one before is enough, since if every
                // neighbour matches, all ids match. Example: ids [P1, P1, P2] pass at i = 1 and
                // fail at i = 2, which shows the same-project toast. A single checked row skips
                // this loop and is accepted.
                for (int i = 1, len = islist_yes1.size(); i < len; i++) {
                    String pre = islist_yes1.get(i - 1);
                    String cur = islist_yes1.get(i);
                    if (!pre.equals(cur)) { // 没有同一个工程
                        Toast.makeText(this, "选择错误，请选择同一个工程！！！", Toast.LENGTH_SHORT).show();
                        return false;
                    }
                }
                // Both branches store the same three arrays. They differ only in whether the
                // comparison loop runs.
                processIds = islist_yes.toArray(new String[islist_yes.size()]);
                projectId = islist_yes1.toArray(new String[islist_yes1.size()]);
                payIds = islist_payId.toArray(new String[islist_payId.size()]);
                System.out.println("工程projectId=" + projectId[0]);
                return true;
            } else {
                processIds = islist_yes.toArray(new String[islist_yes.size()]);
                projectId = islist_yes1.toArray(new String[islist_yes1.size()]);
                payIds = islist_payId.toArray(new String[islist_payId.size()]);
                System.out.println("工程projectId=" + projectId[0]);
                return true;
            }
        } else {
            Toast.makeText(this, "请选择一个工程工资单", Toast.LENGTH_SHORT).show();
            return false;
        }

    }

    /**
     * Collects the checked rows of both pending lists for the email, payment, reject and
     * pay-on-behalf actions. It reads flat rows first through myAdapter's check map, then each
     * group's child flags from putExpAdapter; child rows take the project id of their group.
     * Besides the id lists it counts grouped picks in countTemp and already-paid picks in
     * hePaymoenycount. Like checkSelected, it accepts one or more rows of a single project and
     * fills the shared arrays.
     */
    private boolean checkSelectedNO() {
        // Both counters restart here, so they describe only this selection. myPay and the
        // pay-on-behalf branch read them right after this call.
        hePaymoenycount = 0;
        countTemp = 0;
        islist_yes = new ArrayList<String>();
        islist_yes1 = new ArrayList<String>();
        islist_payId = new ArrayList<String>();
        List<PutBaseExpandableListAdapter.CheckData> cd = putExpAdapter
                .getList_check();
        int count_group = putExpAdapter.getGroupCount();
        Map<Integer, Boolean> map = myAdapter.getIsCheckMap();
        int count = myAdapter.getCount();
        for (int i = 0; i < count; i++) {
            if (map.get(i) != null && map.get(i).booleanValue()) {
                islist_yes.add(listlvno.get(i).getProcessId());
                islist_yes1.add(listlvno.get(i).getProjectId());
                islist_payId.add(listlvno.get(i).getPayId());
                // payoffAlready is parsed as a double. loadData passes "0" as the fallback to
                // JsonUtils.getJsonValue, and a non-numeric value makes parseDouble throw
                // NumberFormatException.
                if (Double.parseDouble(listlvno.get(i).getPayoffAlready()) > 0) {
                    hePaymoenycount++;
                }
            }
        }
        // Assumes getList_check holds one entry per group, in the same order as listExp. Example:
        // a checked flat row of project P with payoffAlready "0", plus two checked children of
        // group P with "0" and "80.5", give three entries of P, countTemp 2 and hePaymoenycount 1.
        for (int i = 0; i < count_group; i++) {
            ProjectWageGist pwg = listExp.get(i);
            int len = cd.get(i).getChild_check().size();
            for (int j = 0; j < len; j++) {
                if (cd.get(i).getChild_check() != null
                        && cd.get(i).getChild_check().get(j)) {
                    // j indexes both the child flags and the group's WageGist list, so the two
                    // must have the same length and order.
                    islist_yes.add(pwg.getList().get(j).getProcessId());
                    islist_yes1.add(pwg.getProjectId());
                    islist_payId.add(pwg.getList().get(j).getPayId());
                    countTemp++;
                    if (Double.parseDouble(pwg.getList().get(j)
                            .getPayoffAlready()) > 0) {
                        hePaymoenycount++;
                    }
                }

            }
        }

        // Same-project rule as in checkSelected. Adjacent project ids are compared, so a flat row
        // mixed with a child of another project is refused.
        if (islist_yes1.size() > 1) {
            for (int i = 1, len = islist_yes1.size(); i < len; i++) {
                String pre = islist_yes1.get(i - 1);
                String cur = islist_yes1.get(i);
                if (!pre.equals(cur)) { // 没有同一个工程
                    Toast.makeText(this, "选择错误，请选择同一个工程！！！", Toast.LENGTH_SHORT).show();
                    return false;
                }
            }
            processIds = islist_yes.toArray(new String[islist_yes.size()]);
            projectId = islist_yes1.toArray(new String[islist_yes1.size()]);
            payIds = islist_payId.toArray(new String[islist_payId.size()]);
            return true;
        } else if (islist_yes1.size() == 1) {
            processIds = islist_yes.toArray(new String[islist_yes.size()]);
            projectId = islist_yes1.toArray(new String[islist_yes1.size()]);
            payIds = islist_payId.toArray(new String[islist_payId.size()]);
            return true;
        } else {
            showToastMsgShort("请选择一个工程工资单");
            return false;
        }

    }

    /**
     * Finds the views and wires the adapters and listeners for both tabs. The right list starts
     * hidden, and the add button is shown only for the contractor role.
     */
    private void initView() {
        tv_operation = (TextView) findViewById(R.id.tv_operation);
        tv_totalmoney = (TextView) findViewById(R.id.tv_totalmoney);
        tv_totalmoneytitle = (TextView) findViewById(R.id.tv_totalmoneytitle);
        ib_btn_addwages = (ImageButton) findViewById(R.id.ib_btn_addwages);

        payUsers_list = new ArrayList<>();

        scrollView_wait = (PullToRefreshScrollView) findViewById(R.id.put_scrollview_wait);
        // Only pulling down from the top triggers a refresh. loadData calls onRefreshComplete once
        // its response has been handled.
        scrollView_wait.setMode(Mode.PULL_FROM_START);
        scrollView_wait.setOnRefreshListener(new OnRefreshListener<ScrollView>() {

            @Override
            public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
                isLeft = true;
                loadData();
                showLeft();
            }
        });

        rbtn_left = (RadioButton) findViewById(R.id.rbtn_myac_put_left);
        rbtn_right = (RadioButton) findViewById(R.id.rbtn_myac_put_right);
        /***右边的*/
        mListView_aceept = (PullToRefreshListView) findViewById(R.id.put_listview_aceept);
        listlvyes = new ArrayList<>();
        // adapter_aceept is built with listlvyes, and loadDataYes passes the refilled list again
        // through setData.
        adapter_aceept = new WageGistAdapter(this, listlvyes);
        mListView_aceept.setAdapter(adapter_aceept);
        mListView_aceept.setMode(Mode.PULL_FROM_START);
        mListView_aceept
                .setOnRefreshListener(new OnRefreshListener<ListView>() {

                    @Override
                    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                        // Refreshing the processed list also marks it as the current tab, so
                        // onResume reloads it later.
                        isLeft = false;
                        loadDataYes();
                        showRight();
                    }
                });
        mListView_aceept.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {

                // The pull-to-refresh list places a header view at position 0, so the adapter
                // index is position - 1. Position 1 maps to listlvyes[0]. The left list lv has no
                // header and uses position as it is.
                String processId = listlvyes.get(position - 1).getProcessId();
                String mprojectId = listlvyes.get(position - 1).getProjectId();
                Intent intent = new Intent(WagesPutActivity.this,
                        NewWagesSalaryDetailForBankImageActivity.class);
                intent.putExtra("processId", processId);
                intent.putExtra("projectId", mprojectId);
                intent.putExtra("from_where_activity", CodeContants.INTENT_WAGESPUT_FROM_HASPAY);
                startActivity(intent);
            }
        });

        /**左边的**/
        // 展开的
        mainlistview = (NonScrollExpandableListview) findViewById(R.id.main_expandablelistview);
        // 未展开
        lv = (NonScrollListView) findViewById(R.id.main_listview);

        listlvno = new ArrayList<>();
        myAdapter = new MyPutBaseAdapter(WagesPutActivity.this, listlvno,
                tv_totalmoney);
        // 消除indicator
        mainlistview.setGroupIndicator(null);

        listExp = new ArrayList<>();
        // 展开的
        putExpAdapter = new PutBaseExpandableListAdapter(this, listExp,
                tv_totalmoney);
        // Gives each left adapter the other's check state and data list; both also received
        // tv_totalmoney above. checkSelectedNO later reads these same check collections. loadData
        // does not renew these cross-links; it clears and refills the same list objects, so the
        // references stay current.
        myAdapter.setList_checkHe(putExpAdapter.getList_check());
        myAdapter.setListHe(listExp);
        putExpAdapter.setIsCheckMapHe(myAdapter.getIsCheckMap());
        putExpAdapter.setListHe(listlvno);

        lv.setAdapter(myAdapter);
        mainlistview.setAdapter(putExpAdapter);

        mainlistview.setOnChildClickListener(new OnChildClickListener() {

            @Override
            public boolean onChildClick(ExpandableListView parent, View v,
                                        int groupPosition, int childPosition, long id) {

                // A child row takes its process id from the child but its project id from the
                // group. Returning false leaves the click unconsumed by this listener.
                String processId = listExp.get(groupPosition).getList()
                        .get(childPosition).getProcessId();
                String mprojectId = listExp.get(groupPosition).getProjectId();
                Intent intent = new Intent(WagesPutActivity.this,
                        NewWagesSalaryDetailForBankImageActivity.class);
                intent.putExtra("processId", processId);
                intent.putExtra("projectId", mprojectId);
                intent.putExtra("from_where_activity", CodeContants.INTENT_WAGESPUT_FROM_NOPAYM_HE);
                startActivity(intent);
                return false;
            }
        });
        mainlistview.setOnGroupExpandListener(new OnGroupExpandListener() {

            @Override
            public void onGroupExpand(int groupPosition) {

            }
        });
        mainlistview.setOnGroupCollapseListener(new OnGroupCollapseListener() {

            @Override
            public void onGroupCollapse(int groupPosition) {

            }
        });
        lv.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                System.out.println("工资发放listview点击" + position);
                String processId = listlvno.get(position).getProcessId();
                String mprojectId = listlvno.get(position).getProjectId();
                Intent intent = new Intent(WagesPutActivity.this,
                        NewWagesSalaryDetailForBankImageActivity.class);
                intent.putExtra("processId", processId);
                intent.putExtra("projectId", mprojectId);
                // This extra tells the detail screen the row came from the ungrouped pending list.
                // The grouped list sends INTENT_WAGESPUT_FROM_NOPAYM_HE and the processed list
                // sends INTENT_WAGESPUT_FROM_HASPAY.
                intent.putExtra("from_where_activity", CodeContants.INTENT_WAGESPUT_FROM_NOPAYM_ME);
                startActivity(intent);
            }

        });

        // The pending tab is shown first, matching the initial true value of isLeft.
        mListView_aceept.setVisibility(View.GONE);
        if (roleId.equals(CodeContants.RODEID_CONTRACTOR)) {
            ib_btn_addwages.setVisibility(View.VISIBLE);

        } else {
            ib_btn_addwages.setVisibility(View.GONE);
        }

    }

    // 未处理
    private void loadData() {
        // Fetches the pending tab by posting processStatus "01", plus what putRoleIdAndCurrId
        // adds, to the same list endpoint loadDataYes uses. On the main thread it expects
        // entry.payoffInfo to hold wageList, which is parsed into listlvno, and projectList, whose
        // items each carry a child list and are parsed into listExp. A network exception returns
        // null, so a null or empty body shows a server-failure toast. A JSON error is only
        // printed. scrollView_wait.onRefreshComplete runs at the end of every path.
        new AsyncTask<Void, Void, String>() {

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected String doInBackground(Void... params) {
                try {
                    Map<String, String> map = new HashMap<>();
                    map.put("processStatus", "01");
                    putRoleIdAndCurrId(map);
                    return WebUtil.doPost("payoff/subcontr/list/yesandvoucherV2",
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
                super.onPostExecute(result);
                System.out.println("工资发放" + result);
                if (result != null && !"".equals(result)) {
                    try {
                        JSONObject jsonObj = new JSONObject(result);
                        // entry is read before respCode is checked, so a reply without entry fails
                        // as a JSON error whatever its code.
                        int respCode = getRespCode(jsonObj);
                        JSONObject entry = jsonObj.getJSONObject("entry");
                        if (respCode == 1) {
                            // The lists are cleared only after a success code, so an error reply
                            // keeps the rows already on screen.
                            listExp.clear();
                            listlvno.clear();
                            JSONObject payoffInfoJsonObject = entry
                                    .getJSONObject("payoffInfo");
                            // These two values are discarded. Because getString throws when a key
                            // is missing, a missing key still aborts the whole parse.
                            payoffInfoJsonObject
                                    .getString("subcontractorId");
                            payoffInfoJsonObject
                                    .getString("contractName");

                            JSONArray jsonArryProjectList = payoffInfoJsonObject
                                    .getJSONArray("projectList");
                            JSONArray jsonArryWageList = payoffInfoJsonObject
                                    .getJSONArray("wageList");
                            // Flat rows keep the server order, which is the position order used by
                            // lv's click handler and by the check map.
                            for (int i = 0, len = jsonArryWageList.length(); i < len; i++) {
                                JSONObject jsObj = jsonArryWageList
                                        .getJSONObject(i);
                                WageGist wageGist = new WageGist();
                                wageGist.setPayId(jsObj.getString("payId"));
                                wageGist.setProjectId(jsObj
                                        .getString("projectId"));
                                wageGist.setProjectName(jsObj
                                        .getString("projectName"));
                                wageGist.setPayoffAlready(JsonUtils
                                        .getJsonValue(jsObj, "payoffAlready",
                                                "0"));
                                wageGist.setCreateTime(JsonUtils.getJsonValue(jsObj, "createTime", "0000-00-00"));
                                // isNull is true for a missing key as well as for a JSON null, so
                                // either case gives an amount of 0.
                                if (!jsObj.isNull("payoffAmt")) {
                                    wageGist.setPayoffAmt(jsObj
                                            .getDouble("payoffAmt"));
                                } else {
                                    wageGist.setPayoffAmt(0);
                                }
                                wageGist
                                        .setProcessId(jsObj.getString("processId"));
                                wageGist.setApplyState(jsObj
                                        .getString("applyState"));
                                JsonUtils
                                        .getJsonValue(jsObj, "applyState", null);
                                wageGist.setApplyStateName(jsObj
                                        .getString("applyStateName"));
                                wageGist.setPayType(JsonUtils.getJsonValue(jsObj, "payType", null));
                                listlvno.add(wageGist);
                            }

                            // Groups keep the server order, which matches the group positions used
                            // by the child click handler and by checkSelectedNO.
                            for (int i = 0, len = jsonArryProjectList.length(); i < len; i++) {
                                JSONObject jsObj = jsonArryProjectList
                                        .getJSONObject(i);
                                JSONArray jsonArrayProjectWageList = jsObj
                                        .getJSONArray("list");
                                ProjectWageGist pwgData = new ProjectWageGist();
                                pwgData.setProjectId(jsObj
                                        .getString("projectId"));
                                pwgData.setProjectName(jsObj
                                        .getString("projectName"));
                                pwgData.setPayoffAlready(JsonUtils
                                        .getJsonValue(jsObj, "payoffAlready",
                                                "0"));
                                if (!jsObj.isNull("totalAmt")) {
                                    pwgData.setTotalAmt(jsObj
                                            .getDouble("totalAmt"));
                                } else {
                                    pwgData.setTotalAmt(0);
                                }
                                JsonUtils.getJsonValue(jsObj,
                                        "applyState", null);
                                pwgData.setApplyStateName(jsObj
                                        .getString("applyStateName"));

                                // Each project gets a fresh child list. setList is called inside
                                // the loop with that same list each time, so a project whose list
                                // array is empty never has setList called here.
                                List<WageGist> listpw = new ArrayList<WageGist>();
                                int len1 = jsonArrayProjectWageList.length();
                                for (int j = 0; j < len1; j++) { // child
                                    JSONObject jsonObj2 = jsonArrayProjectWageList
                                            .getJSONObject(j);
                                    WageGist wageGist = new WageGist();
                                    wageGist.setPayId(jsonObj2
                                            .getString("payId"));
                                    wageGist.setSubcontractorId(jsonObj2
                                            .getString("subcontractorId"));
                                    wageGist.setContractName(jsonObj2
                                            .getString("contractName"));
                                    wageGist.setProcessId(jsonObj2
                                            .getString("processId"));
                                    // Child amounts follow the same null-to-0 rule as flat rows.
                                    if (!jsonObj2.isNull("payoffAmt")) {
                                        wageGist.setPayoffAmt(jsonObj2
                                                .getDouble("payoffAmt"));
                                    } else {
                                        wageGist.setPayoffAmt(0);
                                    }

                                    wageGist.setPayoffAlready(JsonUtils
                                            .getJsonValue(jsonObj2,
                                                    "payoffAlready", "0"));
                                    wageGist.setCreateTime(JsonUtils.getJsonValue(jsonObj2, "createTime", "0000-00-00"));
                                    wageGist.setApplyState(jsonObj2
                                            .getString("applyState"));
                                    JsonUtils.getJsonValue(
                                            jsonObj2, "applyState", null);
                                    wageGist.setApplyStateName(jsonObj2
                                            .getString("applyStateName"));
                                    wageGist.setPayType(JsonUtils.getJsonValue(jsonObj2, "payType", null));
                                    listpw.add(wageGist);
                                    pwgData.setList(listpw);
                                }
                                listExp.add(pwgData);
                            }
                            myAdapter.setList( listlvno);
                            putExpAdapter.setList( listExp);


                            // New rows invalidate selections that were made by index. Both check
                            // states are therefore reset to unchecked, and the total shows "0元"
                            // again.
                            myAdapter.configCheckMap(false);
                            myAdapter.notifyDataSetChanged();
                            putExpAdapter.configCheckMap(false);
                            tv_totalmoney.setText("0元");
                            putExpAdapter.notifyDataSetChanged();
                        } else {
                            String respMsg = entry.getString("respMsg");
                            Toast.makeText(WagesPutActivity.this, respMsg,
                                    Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    Toast.makeText(WagesPutActivity.this, "访问服务器失败",
                            Toast.LENGTH_SHORT).show();
                }
                scrollView_wait.onRefreshComplete();
            }

        }.execute();
    }

    /**
     * Fetches the processed tab with processStatus "02" from the same endpoint. Here entry.list is
     * a flat array, and each row also keeps voucherCount, with fallback "0", and payStyle. On
     * success listlvyes is refilled in place, passed to the adapter, and all checks are cleared.
     * onRefreshComplete ends the pull animation in the success, error-code and empty-reply
     * branches.
     */
    private void loadDataYes() {
        new AsyncTask<Void, Void, String>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected String doInBackground(Void... params) {
                try {
                    Map<String, String> map = new HashMap<>();
                    map.put("processStatus", "02");
                    putRoleIdAndCurrId(map);
                    return WebUtil.doPost("payoff/subcontr/list/yesandvoucherV2",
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
                super.onPostExecute(result);
                System.out.println("工资发放已处理" + result);
                if (result != null && !"".equals(result)) {
                    try {
                        JSONObject jsonObj = new JSONObject(result);
                        int respCode = getRespCode(jsonObj);
                        JSONObject entry = jsonObj.getJSONObject("entry");
                        if (respCode == 1) {
                            listlvyes.clear();
                            // Unlike the pending reply there is no payoffInfo wrapper; the rows
                            // sit directly in entry.list.
                            JSONArray WageListYes = entry.getJSONArray("list");
                            for (int i = 0, len = WageListYes.length(); i < len; i++) {
                                JSONObject jsObj = WageListYes.getJSONObject(i);
                                WageGist wageGist = new WageGist();
                                wageGist.setPayId(jsObj.getString("payId"));
                                wageGist.setProjectId(jsObj
                                        .getString("projectId"));
                                wageGist.setProjectName(jsObj
                                        .getString("projectName"));
                                wageGist.setSubcontractorId(jsObj
                                        .getString("subcontractorId"));
                                wageGist.setContractName(jsObj
                                        .getString("contractName"));
                                wageGist.setVoucherCount(JsonUtils.getJsonValue(jsObj,"voucherCount", "0"));
                                wageGist.setPayoffAlready(JsonUtils
                                        .getJsonValue(jsObj, "payoffAlready",
                                                "0"));
                                if (!jsObj.isNull("payoffAmt")) {
                                    wageGist.setPayoffAmt(jsObj
                                            .getDouble("payoffAmt"));
                                } else {
                                    wageGist.setPayoffAmt(0);
                                }
                                wageGist
                                        .setProcessId(jsObj.getString("processId"));
                                wageGist.setApplyState(jsObj
                                        .getString("applyState"));
                                JsonUtils.getJsonValue(jsObj,
                                        "applyState", null);
                                wageGist.setApplyStateName(jsObj
                                        .getString("applyStateName"));
                                String getPayType = JsonUtils.getJsonValue(jsObj, "payType", null);
                                wageGist.setPayType(getPayType);
                                String payStyle = JsonUtils.getJsonValue(jsObj, "payStyle", null);
                                wageGist.setPayStyle(payStyle);
                                listlvyes.add(wageGist);
                            }
                            mListView_aceept.onRefreshComplete();
                            adapter_aceept.setData(listlvyes);
                            adapter_aceept.configCheckMap(false);
                            adapter_aceept.notifyDataSetChanged();

                        } else {
                            mListView_aceept.onRefreshComplete();
                            String respMsg = entry.getString("respMsg");
                            Toast.makeText(WagesPutActivity.this, respMsg,
                                    Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    mListView_aceept.onRefreshComplete();
                    showToastMsgShort("访问服务器失败");
                }
            }
        }.execute();
    }

    /**
     * Shows the pending tab and makes the total and its title visible again. showRight hides them
     * with INVISIBLE rather than GONE, so the header keeps its size.
     */
    public void showLeft() {
        tv_totalmoneytitle.setVisibility(View.VISIBLE);
        tv_totalmoney.setVisibility(View.VISIBLE);
        scrollView_wait.setVisibility(View.VISIBLE);
        mListView_aceept.setVisibility(View.GONE);
    }

    public void showRight() {
        tv_totalmoneytitle.setVisibility(View.INVISIBLE);
        tv_totalmoney.setVisibility(View.INVISIBLE);
        scrollView_wait.setVisibility(View.GONE);
        mListView_aceept.setVisibility(View.VISIBLE);
    }

    /**
     * Handles clicks on the header, tab and popup views, dispatched by view id. Tab taps update
     * isLeft before loading. Each popup action dismisses its popup before running its own
     * selection check, so the check reads the tab that is on screen.
     */
    public void myclick(View v) {
        switch (v.getId()) {
            case R.id.left_view:
                finish();
                break;
            case R.id.rbtn_myac_put_left:
                // Tapping the pending tab repeats the role rule from initView, since the processed
                // tab hides the add button.
                if (roleId.equals(CodeContants.RODEID_CONTRACTOR)) {
                    ib_btn_addwages.setVisibility(View.VISIBLE);

                } else {
                    ib_btn_addwages.setVisibility(View.GONE);
                }
                isLeft = true;
                loadData();
                showLeft();
                break;
            case R.id.rbtn_myac_put_right:
                // The processed tab hides the add button whatever the role.
                isLeft = false;
                ib_btn_addwages.setVisibility(View.GONE);
                loadDataYes();
                showRight();
                break;
            case R.id.tvbtn_pay_off_sendemail:
                // Email works on both tabs. The pending tab checks both left lists, and the
                // processed tab checks adapter_aceept.
                if (isLeft) { // ... 未支付
                    mPopupLeft.dismiss();
                    if (checkSelectedNO()) {
                        sendEmail();
                    }

                } else { // 右边已处理
                    mPopupRight.dismiss();
                    if (checkSelected()) {
                        sendEmail();
                    }
                }

                break;
            case R.id.tvbtn_pay_off_mypay:
                mPopupLeft.dismiss();
                // myPay runs checkSelectedNO itself, so no check is done here.
                myPay();
                break;
            case R.id.tvbtn_pay_off_hepay:
                mPopupLeft.dismiss();
                if (checkSelectedNO()) {
                    // The counter was just filled by the checkSelectedNO call above. Any checked
                    // row with payoffAlready above zero blocks the request.
                    if (hePaymoenycount > 0) { // 说明有一个已经在支付了禁止
                        showToastMsgShort("该工资单已经开始付款，不可找人代付");
                    } else {
                        queryPaymentUsers();
                    }

                }

                break;
            case R.id.tvbtn_pay_off_payback:
                mPopupLeft.dismiss();
                if (checkSelectedNO()) {
                    refuse();
                }
                break;
            case R.id.tv_operation: // 根据当前显示的列表 显示不同的 操作弹出框
                // Places the popup's top-left corner at the button's screen x, raised by the
                // popup's measured height so it sits above the button. Example: with the button
                // top at y = 1600, a left popup 300 px high and a density where 5 dp is 15 px, y =
                // 1600 - 300 - 15 = 1285, so the popup ends 15 px above the button. The right
                // popup is shifted left by 20 dp and has no vertical margin.
                int[] location = new int[2];
                tv_operation.getLocationOnScreen(location);
                if (isLeft) {
                    mPopupLeft.showAtLocation(tv_operation, Gravity.NO_GRAVITY, location[0], location[1] - mPopupLeft.getContentView().getMeasuredHeight() - PopUtils.dip2px(this, 5));
                } else {
                    mPopupRight.showAtLocation(tv_operation, Gravity.NO_GRAVITY, location[0] - PopUtils.dip2px(this, 20), location[1] - mPopupRight.getContentView().getMeasuredHeight());
                }
                break;
            case R.id.ib_btn_addwages:
                startActivity(new Intent(this,
                        AddWagesChoiceProListActivity.class)); // 跳到选择工程
                break;
        }
    }

    /**
     * Asks how the selected pending rows were paid. The company role, and any selection containing
     * a grouped row, get online or bank payment; other selections also get cash confirmation.
     * Online shows only a not-enabled toast, bank sends payStyle "02" and cash sends "03" through
     * myPayNoLine. The dialog is kept in payTpyeDialog so the item listener can dismiss it; the
     * same field holds every list dialog of this screen.
     */
    private void myPay() {
        if (checkSelectedNO()) {
            // The company role never gets the cash option, even when countTemp is zero.
            if (CodeContants.RODEID_COMPANY.equals(roleId)) {
                payTpyeDialog = ListViewDialog.getDialog(this, "付款方式",
                        new String[]{"在线付款", "我已银行付款"},
                        new OnItemClickListener() {
                            @Override
                            public void onItemClick(
                                    AdapterView<?> parent, View view,
                                    int position, long id) {
                                payTpyeDialog.dismiss();
                                switch (position) {
                                    case 0:
                                        // No online payment is made; choosing it only shows a
                                        // toast that the permission is not enabled.
                                        showToastMsgShort("对不起，您还未开通在线支付权限！！！");
                                        break;
                                    case 1:
                                        myPayNoLine("02");
                                        break;
                                }
                            }
                        });
                payTpyeDialog.show();
            } else {
                // countTemp comes from the checkSelectedNO call at the top of this method, so it
                // counts the grouped rows of this selection.
                if (countTemp > 0) {// 说明是合并
                    payTpyeDialog = ListViewDialog.getDialog(this, "付款方式",
                            new String[]{"在线付款", "我已银行付款"},
                            new OnItemClickListener() {
                                @Override
                                public void onItemClick(
                                        AdapterView<?> parent,
                                        View view, int position, long id) {
                                    payTpyeDialog.dismiss();
                                    switch (position) {

                                        case 0:
                                            showToastMsgShort("对不起，您还未开通在线支付权限！！！");
                                            break;
                                        case 1:
                                            myPayNoLine("02");
                                            break;
                                    }
                                }
                            });
                    payTpyeDialog.show();
                } else {
                    payTpyeDialog = ListViewDialog.getDialog(this, "付款方式",
                            new String[]{"在线付款", "我已银行付款",
                                    "现金付款确认"},
                            new OnItemClickListener() {
                                @Override
                                public void onItemClick(
                                        AdapterView<?> parent,
                                        View view, int position, long id) {
                                    payTpyeDialog.dismiss();
                                    switch (position) {

                                        case 0:
                                            showToastMsgShort("对不起，您还未开通在线支付权限！！！");
                                            break;
                                        case 1:
                                            myPayNoLine("02");
                                            break;
                                        case 2:
                                            myPayNoLine("03");
                                            break;
                                    }
                                }
                            });
                    payTpyeDialog.show();
                }

            }


        }
    }

    /**
     * 驳回
     */
    private void refuse() {
        // Sends the reject request for the current selection: projectId[0], plus processIds as a
        // JSON array string. A loading dialog covers the request. On respCode 1 the pending list
        // reloads; otherwise the server's respMsg is shown, and a null or empty body asks the user
        // to retry. Any exception in the background step is printed and becomes a null result.
        new AsyncTask<Void, Void, String>() {
            private MyLoadingDialog mDialog;

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                mDialog = new MyLoadingDialog(WagesPutActivity.this);
                mDialog.setTitle("请稍等");
                mDialog.setMessage("正在提交数据");
                mDialog.show();
            }

            @Override
            protected String doInBackground(Void... params) {
                String s = null;
                try {
                    Gson gson = new Gson();
                    // Gson turns the id array into one JSON array string, for example ["p1","p2"],
                    // which is sent as a single form value.
                    String gg = gson.toJson(processIds);
                    Map<String, String> map = new HashMap<>();
                    map.put("projectId", projectId[0]);
                    map.put("processIds", gg);
                    s = WebUtil.doPost(
                            "payoff/subcontr/detail/payment/refuseV2", map);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return s;
            }

            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);
                mDialog.dismiss();
                if (result != null && !"".equals(result)) {
                    try {
                        JSONObject jo = new JSONObject(result);
                        int respCode = getRespCode(jo);
                        JSONObject entry = jo.getJSONObject("entry");
                        if (respCode == 1) {
                            loadData();
                            showToastMsgShort("驳回成功");
                        } else {
                            showToastMsgShort(entry.getString("respMsg"));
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
     * 推送邮箱
     */
    protected void sendEmail() {
        // Requests an email of the selected sheets with a GET. roleId is put into the map
        // explicitly, and putRoleIdAndCurrId then adds its values to the same map. On success the
        // pending list reloads, even when the email was sent from the processed tab. JSON errors
        // and empty replies show their own toasts.
        new AsyncTask<Void, Void, String>() {
            private MyLoadingDialog mDialog;

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                mDialog = new MyLoadingDialog(WagesPutActivity.this);
                mDialog.setTitle("请稍等");
                mDialog.setMessage("正在获取数据");
                mDialog.show();
            }

            @Override
            protected String doInBackground(Void... params) {
                Gson gson = new Gson();
                // Every double quote becomes %22, its percent-encoding, before the JSON array goes
                // into the query. For example ["p1","p2"] becomes [%22p1%22,%22p2%22].
                String gg = gson.toJson(processIds).replace("\"", "%22");
                Map<String, String> map = new HashMap<>();
                map.put("projectId", projectId[0]);
                map.put("processIds", gg);
                map.put("roleId", User.getInstance().getRoleId());
                putRoleIdAndCurrId(map);
                String s = null;
                try {
                    s = WebUtil.doGet(
                            "payoff/subcontr/detail/emailV1_1", map);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return s;
            }

            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);
                System.out.println("推送邮箱" + result);
                mDialog.dismiss();
                if (result != null && !"".equals(result)) {
                    try {
                        JSONObject jsonObj = new JSONObject(result);
                        int respCode = getRespCode(jsonObj);
                        JSONObject entry = jsonObj.getJSONObject("entry");
                        if (respCode == 1) {
                            loadData();
                            showToastMsgShort("邮件发送成功");
                        } else {
                            showToastMsgShort(entry.getString("respMsg"));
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
     * 线下发放：我已支付  现金确认支付  我已银行支付
     *
     * @param payStyle
     */
    protected void myPayNoLine(final String payStyle) {
        // Reports an offline payment of processIds for projectId[0], with payStyle "02" for bank
        // or "03" for cash. On success, cash opens PayBillWaitFromPutSalWorkerListActivity with
        // payIds as a JSON array, bank reloads and offers the bill-photo upload, and any other
        // style reloads with a toast. An error code also reloads the pending list before showing
        // respMsg.
        new AsyncTask<Void, Void, String>() {
            private MyLoadingDialog mDialog;

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                mDialog = new MyLoadingDialog(WagesPutActivity.this);
                mDialog.setTitle("请稍等");
                mDialog.setMessage("正在获取数据");
                mDialog.show();
            }

            @Override
            protected String doInBackground(Void... params) {
                Gson gson = new Gson();
                String gg = gson.toJson(processIds);
                Map<String, String> map = new HashMap<>();
                map.put("processIds", gg);
                map.put("projectId", projectId[0]);
                map.put("payStyle", payStyle);
                System.out.println("线下发放map"+map);
                String s = null;
                try {
                    s = WebUtil
                            .doPost("payoff/subcontr/detail/payment/pay", map);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return s;
            }

            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);
                System.out.println("线下发放"+result);
                mDialog.dismiss();
                if (result != null && !"".equals(result)) {
                    try {
                        JSONObject jsonObj = new JSONObject(result);
                        // respCode is read with getInt rather than getRespCode, so a missing
                        // respCode throws and lands in the exception toast.
                        int respCode = jsonObj.getInt("respCode");
                        JSONObject entry = jsonObj.getJSONObject("entry");
                        if (respCode == 1) {
                            if ("03".equals(payStyle)) { // 现金付款
                                Gson gson = new Gson();
                                // The cash screen receives pay ids, not process ids, as a JSON
                                // array string.
                                String gg = gson.toJson(payIds);
                                Intent intent = new Intent(WagesPutActivity.this, PayBillWaitFromPutSalWorkerListActivity.class);
                                intent.putExtra("payIds", gg);
                                startActivity(intent);
                            } else if ("02".equals(payStyle)) { // 我已银行发放成功
                                loadData();
                                // The later upload reads payIds when it starts. They still name
                                // the rows paid here unless another selection check succeeds
                                // first.
                                showDialogUpDataBankImage();
                            } else {
                                loadData();
                                Toast.makeText(WagesPutActivity.this,
                                        "发放成功", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            loadData();
                            String respMsg = entry.getString("respMsg");
                            Toast.makeText(WagesPutActivity.this, respMsg,
                                    Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Toast.makeText(WagesPutActivity.this, "出现异常",
                                Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(WagesPutActivity.this, "访问服务器失败",
                            Toast.LENGTH_SHORT).show();
                }
            }
        }.execute();
    }

    // 查询代付人员
    protected void queryPaymentUsers() {
        // Loads the people who may pay on behalf for projectId[0] and shows their contract names
        // in a list dialog. Dialog position i maps to payUsers_list[i], whose subcontractor id is
        // passed to queryPaymentApply. An empty list shows a no-superior toast, and an error code
        // shows respMsg.
        new AsyncTask<Void, Void, String>() {
            private MyLoadingDialog mDialog;

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                mDialog = new MyLoadingDialog(WagesPutActivity.this);
                mDialog.setTitle("请稍等");
                mDialog.setMessage("正在获取数据");
                mDialog.show();
            }

            @Override
            protected String doInBackground(Void... params) {
                Map<String, String> map = new HashMap<>();
                // Only the project is sent, so the candidates depend on projectId[0], not on which
                // rows are checked.
                map.put("projectId", projectId[0]);
                putRoleIdAndCurrId(map);
                System.out.println("工资发放代付人员列表map"+map);
                String s = null;
                try {
                    s = WebUtil.doPost(
                            "payoff/subcontr/detail/payment/userV1", map);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return s;
            }

            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);

                System.out.println("工资发放代付人员列表"+result);
                mDialog.dismiss();
                // The previous candidates are dropped before parsing, so rows from an earlier
                // query do not appear in the dialog.
                payUsers_list.clear();
                if (result != null && !"".equals(result)) {
                    try {
                        JSONObject jsonObj = new JSONObject(result);
                        int respCode = getRespCode(jsonObj);
                        JSONObject entry = jsonObj.getJSONObject("entry");
                        if (respCode == 1) {
                            JSONArray entrylist = entry.getJSONArray("list");
                            if (entrylist != null && !"[]".equals(entrylist)) {
                                for (int i = 0, len = entrylist.length(); i < len; i++) {
                                    JSONObject jsonObjentry = entrylist
                                            .getJSONObject(i);
                                    PutPayersData putData = new PutPayersData();
                                    putData.setContractName(jsonObjentry
                                            .getString("contractName"));
                                    putData.setSubcontractor_id(jsonObjentry
                                            .getString("subcontractorId"));
                                    putData.setCompanyType(jsonObjentry
                                            .getString("companyType"));
                                    payUsers_list.add(putData);
                                }
                                if (payUsers_list.size() > 0) {
                                    // Names are copied in list order, so dialog positions match
                                    // payUsers_list.
                                    String[] s_Dialog = new String[payUsers_list.size()];
                                    for (int i = 0; i < s_Dialog.length; i++) {
                                        s_Dialog[i] = (payUsers_list.get(i))
                                                .getContractName();
                                    }
                                    payTpyeDialog = ListViewDialog.getDialog(
                                            WagesPutActivity.this, "代付人员",
                                            s_Dialog,
                                            new OnItemClickListener() {
                                                @Override
                                                public void onItemClick(
                                                        AdapterView<?> parent,
                                                        View view,
                                                        int position,
                                                        long id) {
                                                    payTpyeDialog.dismiss();
                                                    // The listener reads payUsers_list at tap time.
                                                    // queryPaymentApply clears the list again when its
                                                    // response arrives.
                                                    queryPaymentApply((payUsers_list
                                                            .get(position))
                                                            .getSubcontractor_id());
                                                }
                                            });
                                    payTpyeDialog.show();
                                } else {
                                    showToastMsgShort("暂无上级");
                                }

                            }

                        } else {
                            String respMsg = entry.getString("respMsg");
                            Toast.makeText(WagesPutActivity.this, respMsg,
                                    Toast.LENGTH_SHORT).show();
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
     *
     * @param subCId
     */
    protected void queryPaymentApply(final String subCId) {
        // Asks the chosen subcontractor to pay the selected sheets. It posts projectId[0],
        // processIds as a JSON array, subcontractorId and the putRoleIdAndCurrId values. On
        // success it reloads and shows the server's message. respCode 2226 gets an alert that some
        // workers on the sheet have no bank card information, and any other code shows respMsg.
        new AsyncTask<Void, Void, String>() {
            private MyLoadingDialog mDialog;

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                mDialog = new MyLoadingDialog(WagesPutActivity.this);
                mDialog.setTitle("请稍等");
                mDialog.setMessage("正在获取数据");
            }

            @Override
            protected String doInBackground(Void... params) {
                Gson gson = new Gson();
                String gg = gson.toJson(processIds);
                Map<String, String> map = new HashMap<>();
                map.put("projectId", projectId[0]);
                map.put("processIds", gg);
                map.put("subcontractorId", subCId);
                putRoleIdAndCurrId(map);
                String s = null;
                try {
                    s = WebUtil
                            .doPost(
                                    "payoff/subcontr/detail/payment/applyV3",
                                    map);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return s;
            }

            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);
                System.out.println("工资发放代付申请" + result);
                payUsers_list.clear();
                if (result != null && !"".equals(result)) {
                    try {
                        JSONObject jsonObj = new JSONObject(result);
                        int respCode = getRespCode(jsonObj);
                        JSONObject entry = jsonObj.getJSONObject("entry");
                        if (respCode == 1) {
                            loadData();
                            showToastMsgShort(entry.getString("respMsg"));
                        } else {
                            if (respCode == 2226) {
                                showAlertDialogMessage(
                                        "该工资单有部分工人没有银行卡信息，不能找人代付","确定",null);
                            } else {
                                showToastMsgShort(entry.getString("respMsg"));
                            }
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
     * Offers to upload the bank bill now or later. Only item 0 does anything: it opens the
     * photo-source popup built in initBottomPopupOption.
     */
    private void showDialogUpDataBankImage() {
        new AlertDialog.Builder(this)
                .setTitle("提示")
                .setItems(new String[]{"上传银行账单", "以后上传"}, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case 0:
                                bottomPopupOption.showPopupWindow();
                                break;
                        }
                    }
                }).show();
    }

    /**
     * Uploads bill photos for the current payIds. It checks every path first and returns the
     * sentinel "filenotfound999" before any request if a file is missing. The pay ids go as a Gson
     * JSON array, and the paths go under "photos" to WebApi. A null result, from a network
     * exception, gives a network toast; otherwise respCode 1 shows success and any other code
     * shows respMsg.
     */
    public void upDataSignPhotoBitmap(final List<String> imageUrlList) {
        new AsyncTask<Void, Void, String>() {
            private MyLoadingDialog mDialog;

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                mDialog = new MyLoadingDialog(WagesPutActivity.this);
                mDialog.setTitle("请稍等");
                mDialog.setMessage("正在压缩图片并提交数据");
                mDialog.show();
            }

            @Override
            protected String doInBackground(Void... params) {
                String s;
                Map<String, String> map = new HashMap<>();
                Map<String, List<String>> mapBitmap = new HashMap<>();
                int lenImage = imageUrlList.size();
                for (int i = 0; i < lenImage; i++) {
                    // One missing file aborts the whole batch, so none of the photos are sent.
                    if (!SDCardUtils.isFileExists(imageUrlList.get(i))) {
                        s = "filenotfound999";
                        return s;
                    }
                }
                // payIds is read when the upload starts, so it holds whatever the last successful
                // selection check stored.
                map.put("payIds", new Gson().toJson(payIds));
                mapBitmap.put("photos", imageUrlList);
                try {
                    s = WebApi
                            .getRsltWithPostImageArrayAllCompressByPathByQueryByContext(
                                    WagesPutActivity.this, "payoff/subcontr/uploadBankVoucher",
                                    map, mapBitmap, 150);
                } catch (ClientProtocolException e) {
                    s = null;
                    e.printStackTrace();
                } catch (IOException e) {
                    s = null;
                    e.printStackTrace();
                }
                return s;
            }

            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);
                mDialog.dismiss();
                String respMsg;
                System.out.println("上传签名图片：" + result);
                // The sentinel is compared before parsing because it is not JSON.
                if (result == null) {
                    showToastMsgShort("网络异常，请检查网络");
                } else if ("filenotfound999".equals(result)) {
                    showToastMsgShort("图片访问路径有误");
                } else {
                    try {
                        JSONObject jsonObj = new JSONObject(result);
                        int respCode = jsonObj.getInt("respCode");
                        JSONObject jo = jsonObj.getJSONObject("entry");
                        respMsg = jo.getString("respMsg");
                        if (respCode == 1) {
                            showToastMsgShort("上传成功");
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
     * Request 0 is the image picker: only its IMAGE_PICK_RESULTCODE result is handled, and a null
     * or empty imageUrlStrArray uploads nothing. Request 1 is the camera: on RESULT_OK the path
     * saved in tackPhotoUrl is uploaded, since the picture was written there. A cancelled capture
     * returns another code and nothing is sent.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 0) {
            switch (resultCode) {
                case CodeContants.IMAGE_PICK_RESULTCODE:
                    List<String> imageUrlList = data.getStringArrayListExtra("imageUrlStrArray");
                    if (imageUrlList != null && imageUrlList.size() > 0) {
                        upDataSignPhotoBitmap(imageUrlList);
                    }
                    break;
            }
        } else if (requestCode == 1 && resultCode == RESULT_OK) {
            List<String> imageUrlListStr = new ArrayList<>();
            // The single camera photo is wrapped in a list, so it goes through the same upload
            // path as picked images.
            imageUrlListStr.add(tackPhotoUrl);
            upDataSignPhotoBitmap(imageUrlListStr);
        }
    }

}
