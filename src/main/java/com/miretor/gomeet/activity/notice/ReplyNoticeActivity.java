/*
 * Builds a screen for replying to a notice: it shows the parent notice's text, sender, projects,
 * recipients and a horizontal strip of its images, and lets the user write a title and body and
 * attach up to nine local photos. Everything about the parent notice arrives in the launching
 * Intent and is read once in initData. Photos come from the camera (request 3) or the picker
 * screen (request 4), land in gridviewlist, and are rendered by the grid adapter with a trailing
 * add tile. On submit, an AsyncTask checks the files, serialises the form and receiver lists to
 * JSON, posts them with the photos through WebApi, and closes this screen and the notice detail
 * screen on success.
 */
package com.miretor.gomeet.activity.notice;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.miretor.gomeet.activity.imageloaderpicker.ImagePickerActivity;
import com.miretor.gomeet.activity.utilsactivity.ImagesShowActivity;
import com.miretor.gomeet.base.BaseActivity;
import com.miretor.gomeet.domain.NoticeReceiverInfo;
import com.miretor.gomeet.domain.User;
import com.miretor.gomeet.utils.AppResReadUtils;
import com.miretor.gomeet.utils.PopUtils;
import com.miretor.gomeet.utils.SDCardUtils;
import com.miretor.gomeet.utils.WebApi;
import com.miretor.gomeet.view.BottomPopupOption;
import com.miretor.gomeet.view.MyLoadingDialog;
import com.miretor.gomeet.global.CodeContants;
import com.alladex.gomeet.R;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each Intent extra is read in initData, which must run after initView because it writes into the
 * views found there.
 */
public class ReplyNoticeActivity extends BaseActivity {

    private ImageView iv_photo;
    private GridView gridview;
    private TextView tv_submit;
    private EditText et_title, et_content;
    // 从拍照页面中，返回的图片路径String类型
    private String tackPhotoUrl = "";

    /**
     * Reads gridviewlist by reference, so any add or remove on that list only needs a
     * notifyDataSetChanged call to show up.
     */
    private MyGridViewAdapter adapterGridView;
    /**
     * gridview中图片的路径集合
     */
    private List<String> gridviewlist;

    /**
     * drawableplace is the Glide placeholder for both the pager and the grid; drawableAddImage is
     * drawn on the grid's trailing add tile.
     */
    private Drawable drawableplace, drawableAddImage;

    // 图片布局
    private LinearLayout lin_gridviewimage;
    /**
     * Serves the prebuilt ImageViews in mImageViewList to vpviewpager.
     */
    private MyViewPagerAdapter adapter;
    private ViewPager vpviewpager;

    // 上一页通知
    private TextView tv_parcontent;
    private TextView tv_parsendnametime;

    // 所属项目
    private TextView tv_projectarray;
    // 联系人
    private TextView tv_contractorarray;
    private List<String> listprojectName, listprojectId;
    private BottomPopupOption bottomPopupOption;
    /**
     * 接收人备注集合
     */
    private List<String> listReceiveNameRemark;
    /***
     * 是否是工人
     */
    private String isWorker;
    /**
     * 涉及工人的id集合
     */
    private List<String> listInvolveWorkerId;
    /**
     * 涉及工人的Name集合
     */
    private List<String> listInvolveWorkerName;
    /**
     * 上一条通知的id
     */
    private String notificationId;

    /**
     * 大图的List
     */
    private List<String> listImageUrl;
    /**
     * Passed as is to the full-screen viewer when a pager image is tapped, while the pager
     * thumbnails themselves are loaded from listImageUrl.
     */
    private List<String> listImageUrlShow;
    /**
     * One ImageView per entry of listImageUrl, built by initViewPagerImage and reused by the pager
     * rather than inflated per page.
     */
    private ArrayList<ImageView> mImageViewList;

    private TextView tv_involveWorkerName;
    /***
     * 涉及工人的显示文字
     */
    private String involveWorkerStr;
    /**
     * 通知类型，"0" 以外按培训通知显示
     */
    private String typeFlag;
    /**
     * Deserialised from the Intent and sent back as the notifictionDetailJson form field.
     */
    private List<NoticeReceiverInfo> listReceivers;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_notice_reply);
        initView();
        // Must precede any image-add action, because the grid click, the iv_photo click and the
        // picker flow all call bottomPopupOption.
        initBottomPopupOption();
        setListener();
        // Runs last because it sets text on views and attaches adapters to the grid and pager
        // found in initView.
        initData();
    }

    /**
     * Called from onPreExecute so the form can't be edited or resubmitted while the upload runs;
     * enabaleTrue undoes each of these calls in onPostExecute.
     */
    private void enabaleFalse() {
        tv_submit.setClickable(false);
        iv_photo.setClickable(false);
        // 通知标题
        et_title.setClickable(false);
        et_title.setEnabled(false);

        // 通知内容
        et_content.setClickable(false);
        et_content.setEnabled(false);

        gridview.setClickable(false);
        gridview.setEnabled(false);
    }

    private void enabaleTrue() {
        tv_submit.setClickable(true);
        iv_photo.setClickable(true);
        // 通知标题
        et_title.setClickable(true);
        et_title.setEnabled(true);

        // 通知内容
        et_content.setClickable(true);
        et_content.setEnabled(true);

        gridview.setClickable(true);
        gridview.setEnabled(true);
    }

    /**
     * 删除相片
     *
     * @param position
     */
    private void deletePhoto(int position) {
        // The index is a grid position, which equals a list index because images fill positions 0
        // to size-1 and the add tile comes after them.
        this.gridviewlist.remove(position);
        adapterGridView.notifyDataSetChanged();
        handler.sendEmptyMessageDelayed(21, 1000);
        // Hides the whole image section once the last photo is removed.
        lin_gridviewimage.setVisibility(gridviewlist.size() == 0 ? View.GONE
                : View.VISIBLE);
    }

    /**
     * Doubles as the grid position of the add tile: with 2 photos the tile sits at position 2.
     */
    private int getDataSize() {
        return gridviewlist == null ? 0 : gridviewlist.size();
    }

    // 更新照片墙的handler
    Handler handler = new Handler() {
        // Only message 21 is handled; it repeats the grid refresh one second after each add or
        // delete, on top of the immediate notifyDataSetChanged.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 21:
                    adapterGridView.notifyDataSetChanged();
                    break;
            }
        }
    };

    private void setListener() {
        gridview.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            //删除图片
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
                // Skips the add tile, so only real photos offer deletion; returning true consumes
                // the long press so no ordinary click follows it.
                if (position != getDataSize()) {
                    showAlertDialog("提示", "是否删除此图片？", "确定",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    deletePhoto(position);
                                }
                            }, "取消", null, null, null);
                }
                return true;
            }
        });
        gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Tapping the add tile opens the camera/album popup, unless nine photos are
                // already attached.
                if (position == getDataSize()) {
                    if (gridviewlist.size() >= 9) {
                        showToastMsgShort("不可超过9张图片");
                    } else {
                        bottomPopupOption.showPopupWindow();
                    }
                } else {
                    // Tapping a photo opens the viewer at that index over the local paths in
                    // gridviewlist; the cast relies on gridviewlist being the ArrayList made in
                    // initData.
                    Intent intent = new Intent(ReplyNoticeActivity.this, ImagesShowActivity.class);
                    intent.putExtra("position", position);
                    intent.putStringArrayListExtra("imageUrlStrArray", (ArrayList<String>) gridviewlist);
                    startActivity(intent);
                }
            }
        });
    }

    private void initView() {
        vpviewpager = (ViewPager) findViewById(R.id.vp_viewpager);
        iv_photo = (ImageView) findViewById(R.id.iv_photo);
        // 图片的视图
        gridview = (GridView) findViewById(R.id.gv_gridview);

        et_title = (EditText) findViewById(R.id.et_title);
        et_content = (EditText) findViewById(R.id.et_content);

        tv_submit = (TextView) findViewById(R.id.tv_submit);
        tv_parcontent = (TextView) findViewById(R.id.tv_parcontent);
        tv_parsendnametime = (TextView) findViewById(R.id.tv_parsendnametime);
        tv_projectarray = (TextView) findViewById(R.id.tv_projectarray);
        tv_contractorarray = (TextView) findViewById(R.id.tv_contractorarray);
        tv_involveWorkerName = (TextView) findViewById(R.id.tv_involveWorkerName);
        // 图片布局
        lin_gridviewimage = (LinearLayout) findViewById(R.id.lin_gridviewimage);
    }

    private void initData() {
        Intent intent = getIntent();
        listprojectName = intent.getStringArrayListExtra("listprojectName");
        listprojectId = intent.getStringArrayListExtra("listprojectId");

        listReceiveNameRemark = intent.getStringArrayListExtra("listReceiveNameRemark");
        listInvolveWorkerName = intent.getStringArrayListExtra("listInvolveWorkerName");
        listInvolveWorkerId = intent.getStringArrayListExtra("listInvolveWorkerId");
        // Unchecked cast; the sender must have put an ArrayList of NoticeReceiverInfo under this
        // key.
        listReceivers = (List<NoticeReceiverInfo>) intent.getSerializableExtra("listReceivers");

        notificationId = intent.getStringExtra("notificationId");
        isWorker = intent.getStringExtra("isWorker");

        typeFlag = intent.getStringExtra("typeFlag");
        involveWorkerStr = intent.getStringExtra("involveWorkerStr");

        // Pre-fills the title with the parent title wrapped in the reply prefix, so avalidate's
        // empty-title check only fails if the user clears it.
        et_title.setText("回复《" + intent.getStringExtra("title") + "》");
        tv_parcontent.setText(intent.getStringExtra("parContent"));
        tv_parsendnametime.setText(AppResReadUtils.getFromHtmlString(
                getApplicationContext(), "在" + intent.getStringExtra("createtime")
                        + "，<font color=\"#52adff\">"
                        + intent.getStringExtra("sendname") + "</font>写到："));

        // The involved-worker row is shown only for a non-null, non-empty involveWorkerStr; its
        // label depends on typeFlag like the two rows below.
        if (involveWorkerStr != null && !"".equals(involveWorkerStr)) {
            tv_involveWorkerName.setVisibility(View.VISIBLE);
            tv_involveWorkerName.setText(AppResReadUtils.getFromHtmlString(getApplicationContext(), "<font color=\"#52adff\">"
                    + ("0".equals(typeFlag) ? "涉及工人" : "参加培训的工人") + "  |  </font>"
                    + involveWorkerStr));
        } else {
            tv_involveWorkerName.setVisibility(View.GONE);
        }
        // typeFlag "0" picks the plain notice labels; any other value, including null, picks the
        // training labels.
        tv_projectarray.setText(AppResReadUtils.getFromHtmlString(getApplicationContext(), "<font color=\"#52adff\">"
                + ("0".equals(typeFlag) ? "涉及项目" : "项目") + "  |  </font>"
                + intent.getStringExtra("involveProjectStr")));
        tv_contractorarray.setText(AppResReadUtils.getFromHtmlString(getApplicationContext(), "<font color=\"#52adff\">"
                + ("0".equals(typeFlag) ? "推送项目经理" : "参加培训的管理人员") + "  |  </font>"
                + intent.getStringExtra("involvecontStr")));

        // initViewPagerImage reads listImageUrl without a null check, so the launching Intent is
        // expected to carry imageUrlStrArray.
        listImageUrl = intent.getStringArrayListExtra("imageUrlStrArray");
        listImageUrlShow = intent.getStringArrayListExtra("listImageUrlShow");

        drawableplace = getResources().getDrawable(R.drawable.portrait_big);
        drawableAddImage = getResources().getDrawable(R.drawable.icon_image_add_new);

        // Starts empty; the grid shows a single add tile until photos are added.
        gridviewlist = new ArrayList<String>();
        adapterGridView = new MyGridViewAdapter(gridviewlist);
        gridview.setAdapter(adapterGridView);

        mImageViewList = new ArrayList<ImageView>();
        adapter = new MyViewPagerAdapter();
        // Together with getPageWidth of about one third, this shows roughly three thumbnails at
        // once and keeps three pages on each side attached.
        vpviewpager.setOffscreenPageLimit(3);
        vpviewpager.setPageMargin(10);
        vpviewpager.setAdapter(adapter);

        initViewPagerImage();
    }


    /**
     * Rebuilds the pager views from listImageUrl; each name is appended to a fixed host prefix,
     * and thumbnail(0.1f) has Glide show a tenth-size version while the full image loads.
     */
    private void initViewPagerImage() {
        mImageViewList.clear();
        int len = listImageUrl.size();
        for (int i = 0; i < len; i++) {
            ImageView image = new ImageView(this);
            image.setScaleType(ImageView.ScaleType.FIT_XY);
            Glide.with(this)
                    .load("http://pics.example/" + listImageUrl.get(i))
                    .thumbnail(0.1f)
                    .placeholder(drawableplace)
                    .into(image);
            mImageViewList.add(image);
        }
        // Because getItemPosition returns POSITION_NONE, this refresh makes the pager drop and
        // re-add every page.
        adapter.notifyDataSetChanged();
    }

    /**
     * The target path is kept in tackPhotoUrl because, with EXTRA_OUTPUT set, onActivityResult
     * reads the photo from that path and not from the returned Intent.
     */
    public void takePhotoStorySDCard() {
        tackPhotoUrl = SDCardUtils.getNewFilePath("autoupdate", "bank", "jpg");
        File photoFile = new File(tackPhotoUrl);
        Intent takePhotoIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (Build.VERSION.SDK_INT >= 24) {
            Uri photoUri = FileProvider.getUriForFile(this, "com.alladex.gomeet.fileProvider", photoFile);
            takePhotoIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
        } else {
            takePhotoIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
        }
        // Request code 3 is matched in onActivityResult, which then adds tackPhotoUrl to the grid.
        startActivityForResult(takePhotoIntent, 3);
    }

    /***
     * 更新图片的适配器
     */
    class MyGridViewAdapter extends BaseAdapter {

        private List<String> list;
        /**
         * Shared by every tile so all grid cells get the same computed size.
         */
        android.widget.LinearLayout.LayoutParams param;

        public MyGridViewAdapter(List<String> list) {
            this.list = list;
            // Tile width is a third of the screen width minus 30 converted by dip2px, and height
            // is two thirds of that width; with a 1080 screen and 90 for the margin, width is 990
            // / 3 = 330 and height is 990 * 2 / 3 / 3 = 220.
            param = new LinearLayout.LayoutParams(
                    (PopUtils.getScreenWidth(ReplyNoticeActivity.this) - PopUtils
                            .dip2px(ReplyNoticeActivity.this, 30)) / 3,
                    (PopUtils.getScreenWidth(ReplyNoticeActivity.this) - PopUtils
                            .dip2px(ReplyNoticeActivity.this, 30)) * 2 / 3 / 3);
        }

        /**
         * Adds one slot for the add tile unless nine photos are present; for example 3 photos give
         * 4 cells and 9 photos give 9 cells with no add tile.
         */
        @Override
        public int getCount() {
            if (list == null) {
                return 1;
            } else
                return list.size() == 9 ? list.size() : list.size() + 1;
        }

        @Override
        public Object getItem(int position) {
            return list != null && list.size() == 9 ? list.get(position)
                    : (list != null && (position - 1) >= 0
                            && position <= list.size() ? list.get(position - 1)
                            : null);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Recycles convertView through the ViewHolder tag, and because the tile content is set on
         * every call, a recycled tile never keeps its old image.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            if (convertView == null) {
                convertView = View.inflate(ReplyNoticeActivity.this,
                        R.layout.item_notice_detail_gridview, null);
                holder = new ViewHolder();
                holder.item_grida_image = (ImageView) convertView
                        .findViewById(R.id.popularity_imageView);
                holder.item_grida_image.setLayoutParams(param);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // The add tile is the position equal to the list size, so it is always last and
            // vanishes at nine photos, where getCount stops at 9.
            if (isShowAddItem(position)) {
                holder.item_grida_image.setImageDrawable(drawableAddImage);
            } else {
                Glide.with(ReplyNoticeActivity.this)
                        .load(list.get(position))
                        .placeholder(drawableplace)
                        .into(holder.item_grida_image);
            }
            return convertView;
        }

        /**
         * 根据position 判断是否显示加号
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
     * Pages are the prebuilt views in mImageViewList, so instantiateItem only attaches them and
     * destroyItem only detaches them.
     */
    class MyViewPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return mImageViewList.size();
        }

        /**
         * Each page takes about a third of the pager width, so about three images show side by
         * side.
         */
        @Override
        public float getPageWidth(int position) {
            return 0.333336f;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            container.addView(mImageViewList.get(position));
            // The listener is reattached each time the page is instantiated and captures that
            // position for the viewer.
            mImageViewList.get(position).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(ReplyNoticeActivity.this, ImagesShowActivity.class);
                    intent.putExtra("position", position);
                    intent.putStringArrayListExtra("imageUrlStrArray", (ArrayList<String>) listImageUrlShow);
                    // Unlike the grid preview, this viewer is opened with saving allowed.
                    intent.putExtra("CAN_SAVE_IMAGE_KEY", true);
                    startActivity(intent);
                }
            });
            return mImageViewList.get(position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getItemPosition(Object object) {
            return PagerAdapter.POSITION_NONE;
        }
    }

    /**
     * Popup item 0 launches the camera and item 1 launches the multi-image picker.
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
                        takePhotoStorySDCard();
                        break;
                    case 1:
                        Intent imageIntent = new Intent(ReplyNoticeActivity.this, ImagePickerActivity.class);
                        // Limits the picker to the slots left: with 4 photos attached it may
                        // return at most 5; this path is only reached below nine photos.
                        imageIntent.putExtra("imagecount", gridviewlist.size() <= 9 ? (9 - gridviewlist.size()) : 9);
                        startActivityForResult(imageIntent, 4);
                        break;
                }
            }
        });
    }

    /**
     * Dispatches by view id: submit, back, or the same add-photo action the grid's add tile
     * offers.
     */
    public void myclick(View v) {
        switch (v.getId()) {
            case R.id.tv_submit:
                sendNotice();
                break;
            case R.id.tv_back:
                finish();
                break;
            case R.id.iv_photo:
                if (gridviewlist.size() >= 9) {
                    showToastMsgShort("不可超过9张图片");
                } else {
                    bottomPopupOption.showPopupWindow();
                }
                break;
        }
    }

    /**
     * Checks the trimmed title first, then the trimmed content, and shows one toast for the first
     * empty field only.
     */
    private boolean avalidate() {
        if (TextUtils.isEmpty(et_title.getText().toString().trim())) {
            showToastMsgShort("请填写标题");
            return false;
        } else if (TextUtils.isEmpty(et_content.getText().toString().trim())) {
            showToastMsgShort("请填写通知内容");
            return false;
        } else {
            return true;
        }
    }

    /**
     * Nothing is sent unless avalidate passes; the dialog and disabled inputs then last until
     * onPostExecute.
     */
    public void sendNotice() {
        if (!avalidate()) {
            return;
        }
        new AsyncTask<Void, Void, String>() {
            private MyLoadingDialog mDialog;

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                mDialog = new MyLoadingDialog(ReplyNoticeActivity.this);
                mDialog.setTitle("请稍等");
                mDialog.setMessage("正在压缩图片并提交数据");
                mDialog.show();
                enabaleFalse();
            }

            @Override
            protected String doInBackground(Void... params) {
                try {
                    Map<String, String> map = new HashMap<String, String>();
                    Map<String, List<String>> mapBitmap = new HashMap<String, List<String>>();

                    // Every attached path must still exist; one missing file stops the upload and
                    // returns the sentinel that onPostExecute turns into a path-error toast.
                    if (gridviewlist != null && gridviewlist.size() > 0) {
                        int lenImage = gridviewlist.size();
                        for (int i = 0; i < lenImage; i++) {
                            if (!SDCardUtils.isFileExists(gridviewlist.get(i))) {
                                return "filenotfound999";
                            }
                        }
                    }

                    // Collects the notice fields, including the parent notice id and the Intent
                    // lists, into one map that is serialised to JSON below.
                    Map<String, Object> mapObj = new HashMap<String, Object>();
                    mapObj.put("title", et_title.getText().toString().trim());
                    mapObj.put("involveProjectName", listprojectName);
                    mapObj.put("involveProjectId", listprojectId);
                    mapObj.put("content", et_content.getText().toString().trim());
                    mapObj.put("isWorker", isWorker);
                    mapObj.put("involveWorkerId", listInvolveWorkerId);
                    mapObj.put("involveWorkerName", listInvolveWorkerName);
                    mapObj.put("parentNotificationId", notificationId);
                    mapObj.put("receiveNameRemark", listReceiveNameRemark);

                    map.put("notifictionJson", new Gson().toJson(mapObj));
                    // 存放通知的收件人的信息
                    map.put("notifictionDetailJson", new Gson().toJson(listReceivers));
                    // The role id comes from the User singleton and not from the Intent.
                    map.put("roleId", User.getInstance().getRoleId());

                    // With no photos the image map is set to null rather than sent empty.
                    if (gridviewlist != null && gridviewlist.size() > 0) {
                        mapBitmap.put("photos", gridviewlist);
                    } else {
                        mapBitmap = null;
                    }
                    // Posts the form fields and the photo paths, passing the context and 150 with
                    // them, and returns the raw response text.
                    return WebApi.getRsltWithPostImageArrayAllCompressByPathByQueryByContext(
                            ReplyNoticeActivity.this, "notification/send/sendNotificationV1", map, mapBitmap, 150);
                } catch (ClientProtocolException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // Any ClientProtocolException or IOException falls through to null, which
                // onPostExecute reports as a network error.
                return null;
            }

            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);
                // Inputs are re-enabled and the dialog closed before the result is examined, so
                // this happens on success and failure alike.
                enabaleTrue();
                mDialog.dismiss();
                System.out.println("通知发送" + result);
                if (result == null) {
                    showToastMsgShort("网络异常，请检查网络");
                } else if ("filenotfound999".equals(result)) {
                    showToastMsgShort("图片访问路径有误");
                } else {
                    try {
                        // A JSON body with respCode 1 counts as success; otherwise the respMsg
                        // inside entry is shown, and a parse failure is only printed with no
                        // toast.
                        JSONObject jsonObj = new JSONObject(result);
                        final int respCode = jsonObj.getInt("respCode");
                        JSONObject jsonObj1 = jsonObj.getJSONObject("entry");
                        if (respCode == 1) {
                            showToastMsgShort("消息回复成功");
                            // On success the parent notice detail screen is also closed through
                            // its static instance, so the user returns past it.
                            if (NoticeDetailActivity.instance != null) {
                                NoticeDetailActivity.instance.finish();
                            }
                            finish();
                        } else {
                            showToastMsgShort(jsonObj1.getString("respMsg"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }.execute();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Camera result: the Intent isn't read; the path saved by takePhotoStorySDCard is
            // appended and the image section is shown.
            case 3:
                if (resultCode == RESULT_OK) {
                    gridviewlist.add(tackPhotoUrl);
                    adapterGridView.notifyDataSetChanged();
                    handler.sendEmptyMessageDelayed(21, 1000);
                    lin_gridviewimage.setVisibility(gridviewlist.size() == 0 ? View.GONE
                            : View.VISIBLE);
                }
                break;
            case 4:
                // Picker result: success is signalled by CodeContants.IMAGE_PICK_RESULTCODE, not
                // RESULT_OK, and the chosen paths are appended in order.
                if (resultCode == CodeContants.IMAGE_PICK_RESULTCODE) {
                    List<String> imageUrlList = data.getStringArrayListExtra("imageUrlStrArray");
                    // An empty or missing selection leaves the grid and section visibility
                    // unchanged.
                    if (imageUrlList != null && imageUrlList.size() > 0) {
                        int lenI = imageUrlList.size();
                        for (int index = 0; index < lenI; index++) {
                            gridviewlist.add(imageUrlList.get(index));
                        }
                        adapterGridView.notifyDataSetChanged();
                        handler.sendEmptyMessageDelayed(21, 1000);
                        lin_gridviewimage.setVisibility(gridviewlist.size() == 0 ? View.GONE
                                : View.VISIBLE);
                    }
                }
                break;
            default:
                break;
        }
    }
}
