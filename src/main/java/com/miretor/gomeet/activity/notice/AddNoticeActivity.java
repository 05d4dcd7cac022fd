/*
 * Collects a notice (title, content, chosen projects and contractors, optional workers and up to
 * nine images) and posts it to the server, merging in the projects and contractors of each added
 * worker. Four field lists carry the state: listprojectdata, listcontractordata, listWorkerdata
 * and gridviewlist. The pickers started from myclick and the popups replace or extend those lists
 * through onActivityResult, and sendNotice serializes all four once avalidate passes. Adding one
 * worker runs a chain of AsyncTasks: queryWorkerDetail resolves the name, then queryContractors
 * merges that worker's contractors and projects, refreshes both label rows and adds a name view,
 * while a batch from the worker list goes through queryContractorsMoreWorkers instead. Every
 * network task calls enabaleFalse before it starts and enabaleTrue when its result arrives, both
 * on the main thread.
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
import com.miretor.gomeet.domain.ContractorInfo;
import com.miretor.gomeet.domain.ProjectInfo;
import com.miretor.gomeet.domain.User;
import com.miretor.gomeet.domain.WorkerInfo;
import com.miretor.gomeet.utils.CaptureActivity;
import com.miretor.gomeet.utils.JsonUtils;
import com.miretor.gomeet.utils.MessageTempUtil;
import com.miretor.gomeet.utils.PopUtils;
import com.miretor.gomeet.utils.SDCardUtils;
import com.miretor.gomeet.utils.WebApi;
import com.miretor.gomeet.utils.WebUtil;
import com.miretor.gomeet.view.BottomPopupOption;
import com.miretor.gomeet.view.MyLoadingDialog;
import com.miretor.gomeet.global.CodeContants;
import com.alladex.gomeet.R;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 消息通知添加页面
 */

public class AddNoticeActivity extends BaseActivity  {

    private ImageView iv_photo;
    private ImageView iv_scancode;
    private GridView gridview;
    private EditText et_title;
    private EditText et_content;
    private TextView tv_submit;

    private TextView tvbtn_projectlist;
    private TextView tvbtn_contractorlist;
    private TextView tv_divier1;
    private LinearLayout lin_add_workers;
    private LinearLayout lin_workers;
    private TextView tv_projectnamearray;
    private TextView tv_contractornamearray;
    private LinearLayout lin_gridviewimage;

    /**
     * drawableplace is the Glide placeholder shown in an image cell until its file loads;
     * drawableAddImage fills the trailing add tile. Both are loaded once in initData.
     */
    private Drawable drawableplace;
    private Drawable drawableAddImage;

    /**
     * Current selections that sendNotice serializes. The project and contractor lists are replaced
     * wholesale by picker results and extended by worker lookups, while listWorkerdata only grows
     * through lookups and shrinks through the name views' delete dialog.
     */
    private List<ProjectInfo> listprojectdata;
    private List<ContractorInfo> listcontractordata;
    private List<WorkerInfo> listWorkerdata;

    /**
     * Local file paths of the chosen images, in grid order. The adapter holds this same list
     * object, so every change must be followed by notifyDataSetChanged.
     */
    private List<String> gridviewlist;
    private MyGridViewAdapter adapterGridView;

    /**
     * Path given to the camera as its output file; the request-3 result appends this path, so only
     * the most recent capture is remembered.
     */
    private String tackPhotoUrl="";
    /**
     * Overwritten in initView by the "isWorker" extra, which is null when the extra is absent.
     * Only "1" shows the worker section and makes at least one worker mandatory; the value is sent
     * unchanged in the notice JSON.
     */
    private String isWorker="0";
    /**
     * False when the screen is opened for one given worker (mworkerId): the scan button is hidden
     * and kept unclickable, that worker is looked up at start, and worker name views get no delete
     * listener.
     */
    private boolean isMineWorker=true;
    private String mworkerId="";

    /**
     * Two popups: the first picks camera or album for images, the second (used only when
     * MessageTempUtil.isPad is set) picks the QR scanner or the worker list.
     */
    private BottomPopupOption bottomPopupOption;
    private BottomPopupOption bottomPopupOptionScanWorker;

    /**
     * Blocks submit, both pickers, the text fields and the grid while a request is in flight; the
     * worker name views in lin_workers are left clickable.
     */
    private void enabaleFalse(){
        tv_submit.setClickable(false);
        iv_photo.setClickable(false);
        iv_scancode.setClickable(false);
        tvbtn_projectlist.setClickable(false);
        tvbtn_contractorlist.setClickable(false);
        et_title.setClickable(false);
        et_title.setEnabled(false);
        et_content.setClickable(false);
        et_content.setEnabled(false);
        gridview.setClickable(false);
        gridview.setEnabled(false);



    }
    /**
     * Reverses enabaleFalse, except that the scan button stays unclickable when isMineWorker is
     * false, keeping the state initData set.
     */
    private void enabaleTrue(){
        tv_submit.setClickable(true);
        if(isMineWorker)
            iv_scancode.setClickable(true);
        iv_photo.setClickable(true);
        tvbtn_projectlist.setClickable(true);
        tvbtn_contractorlist.setClickable(true);
        et_title.setClickable(true);
        et_title.setEnabled(true);
        et_content.setClickable(true);
        et_content.setEnabled(true);
        gridview.setClickable(true);
        gridview.setEnabled(true);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_notice_add);
        // initView must run first: it fills the view fields and the intent flags that
        // initBottomPopupOption, setListener and initData rely on.
        initView();
        initBottomPopupOption();
        setListener();
        initData();
    }



    @Override
    protected void onResume() {
        super.onResume();
    }
    /**
     * Checks the rules in a fixed order, toasts only the first that fails and returns true only
     * when all pass. Title and content are trimmed, so whitespace alone counts as empty, and the
     * worker rule applies only when isWorker is "1".
     */
    private boolean  avalidate(){
        boolean notnull=false;
        if(TextUtils.isEmpty(et_title.getText().toString().trim())){
            showToastMsgShort("请填写标题");
        }
        else if(listprojectdata.size()==0){
            showToastMsgShort("请选择项目工程");
        }
        else if (listcontractordata.size()==0){
            showToastMsgShort("请选择项目经理");
        }
        else if("1".equals(isWorker)&&listWorkerdata.size()==0)
        {
            showToastMsgShort("请扫描添加涉及工人");
        }
        else if(TextUtils.isEmpty(et_content.getText().toString().trim())){
            showToastMsgShort("请填写通知内容");

        }
        else
            notnull=true;
        return notnull;
    }
    private void initView() {
        // mworkerId matters only when isMineWorker is false; otherwise it is never read.
        mworkerId=getIntent().getStringExtra("workerId");
        isWorker=getIntent().getStringExtra("isWorker");
        isMineWorker=getIntent().getBooleanExtra("isMineWorker",true);

        iv_photo = (ImageView) findViewById(R.id.iv_photo);
        iv_scancode = (ImageView) findViewById(R.id.iv_scancode);
        gridview = (GridView) findViewById(R.id.gv_gridview);
        et_title =(EditText)findViewById(R.id.et_title);
        et_content =(EditText)findViewById(R.id.et_content);
        tv_submit =(TextView)findViewById(R.id.tv_submit);
        tvbtn_projectlist =(TextView)findViewById(R.id.tvbtn_projectlist);
        tvbtn_contractorlist =(TextView)findViewById(R.id.tvbtn_contractorlist);
        tv_divier1 =(TextView)findViewById(R.id.tv_divier1);
        lin_add_workers =(LinearLayout)findViewById(R.id.lin_add_workers);
        lin_workers =(LinearLayout)findViewById(R.id.lin_workers);
        tv_projectnamearray=(TextView)findViewById(R.id.tv_projectnamearray);
        tv_contractornamearray=(TextView) findViewById(R.id.tv_contractornamearray);
        lin_gridviewimage=(LinearLayout)findViewById(R.id.lin_gridviewimage);

    }

    private void initData() {
        if("1".equals(isWorker))
        {
            tv_divier1.setVisibility(View.VISIBLE);
            lin_add_workers.setVisibility(View.VISIBLE);
        }
        // The lookup starts before the lists below exist. Its onPreExecute runs now, but the views
        // are already bound; its onPostExecute is posted to the main thread and so cannot run
        // until onCreate has returned, by which point the lists have been created.
        if(!isMineWorker) {
            iv_scancode.setClickable(false);
            iv_scancode.setVisibility(View.INVISIBLE);
            queryWorkerDetail(mworkerId);
        }
        listprojectdata=new ArrayList<ProjectInfo>();
        listcontractordata=new ArrayList<ContractorInfo>();
        listWorkerdata=new ArrayList<WorkerInfo>();
        drawableplace=getResources().getDrawable(R.drawable.portrait_big);
        drawableAddImage=getResources().getDrawable(R.drawable.icon_image_add_new);
        gridviewlist=new ArrayList<String>();
        // The adapter and the activity share gridviewlist by reference, which is why later code
        // mutates the field and only notifies the adapter.
        adapterGridView=new MyGridViewAdapter(gridviewlist);
        gridview.setAdapter(adapterGridView);


    }

    private void setListener() {
        gridview.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
                // A position different from the image count is an image cell, so the add tile
                // ignores long presses. Returning true consumes the long press so no click fires
                // after it.
                if (position != getDataSize()) {
                    showAlertDialog("提示", "是否删除此图片？", "确定", new DialogInterface.OnClickListener() {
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
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The add tile sits at index equal to the image count; with three images,
                // positions 0 to 2 are images and 3 is the add tile.
                if (position == getDataSize()) {
                    if (gridviewlist.size() >= 9) {
                        showToastMsgShort("不可超过9张图片");
                    } else {
                        bottomPopupOption.showPopupWindow();
                    }
                } else {
                    // Opens the viewer at the tapped index with every path; the cast works because
                    // initData builds gridviewlist as an ArrayList.
                    Intent intent = new Intent(AddNoticeActivity.this, ImagesShowActivity.class);
                    intent.putExtra("position", position);
                    intent.putStringArrayListExtra("imageUrlStrArray", (ArrayList<String>) gridviewlist);
                    startActivity(intent);
                }
            }
        });

    }

    /**
     * Removes the image at the grid position, which matches its index in gridviewlist, then
     * refreshes now and again a second later, and hides the grid container once the last image is
     * gone.
     */
    private void deletePhoto(int position){
        gridviewlist.remove(position);
        adapterGridView.notifyDataSetChanged();
        handler.sendEmptyMessageDelayed(21, 1000);
        lin_gridviewimage.setVisibility(gridviewlist.size()==0?View.GONE:View.VISIBLE);

    }

    // 21：延时刷新图片列表
    Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Only message 21 is handled: a second notifyDataSetChanged one second after a list
            // change. The no-argument Handler is created during construction on the main thread,
            // so this runs there.
            switch (msg.what) {
                case 21:
                    adapterGridView.notifyDataSetChanged();
                    break;
            }
        }
    };
    /**
     * Index of the add tile, or 0 while gridviewlist is still null.
     */
    private int getDataSize() {
        return gridviewlist == null ? 0 :gridviewlist.size();
    }

    /**
     * Shows the image paths followed by one add tile, which disappears once nine images are
     * present.
     */
    class MyGridViewAdapter extends BaseAdapter {
        LinearLayout.LayoutParams param;

        public MyGridViewAdapter(List<String> list) {
            this.list = list;
            // Each cell is a third of the screen width minus 30dp, and two thirds of that tall; on
            // a 1080px screen at density 3, (1080 - 90) / 3 gives 330px wide and 990 * 2 / 3 / 3
            // gives 220px high.
            param = new LinearLayout.LayoutParams( (PopUtils.getScreenWidth(AddNoticeActivity.this)- PopUtils.dip2px(AddNoticeActivity.this, 30))/3,
                    (PopUtils.getScreenWidth(AddNoticeActivity.this)- PopUtils.dip2px(AddNoticeActivity.this, 30))*2/3/3);

        }

        private List<String> list;
        @Override
        public int getCount() {
            // Image count plus one for the add tile, capped at nine: 4 images give 5 cells, 9
            // images give 9 cells and no add tile.
            return list == null ? 1 : (list.size() == 9 ? 9 : list.size() + 1);
        }

        @Override
        public Object getItem(int position) {
            return list != null && list.size() == 9 ? list.get(position) : (list != null && position - 1 >= 0 && position <= list.size() ? list.get(position - 1) : null);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Inflates a cell and its holder only when no recycled view is offered; recycled cells
            // reuse the tagged holder.
            if (convertView == null) {
                convertView = View.inflate(AddNoticeActivity.this, R.layout.item_notice_detail_gridview, null);
                holder = new ViewHolder();
                holder.item_grida_image = (ImageView) convertView.findViewById(R.id.popularity_imageView);
                holder.item_grida_image.setLayoutParams(param);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // The cell whose position equals the image count is the add tile; every other position
            // indexes straight into the list.
            if (isShowAddItem(position)) {
                holder.item_grida_image.setImageDrawable(drawableAddImage);
                System.out.println("进来加号了"+position);
            } else {
                // Glide shows the placeholder, loads a preview at a tenth of the size first, then
                // the full image from the local path.
                Glide.with(AddNoticeActivity.this).load(list.get(position)).placeholder(drawableplace)
                        .thumbnail(0.1f).into(holder.item_grida_image);
                System.out.println("进来图片了"+position);
            }
            return convertView;
        }

        private boolean isShowAddItem(int position) {
            // With nine images the positions run from 0 to 8 and never equal 9, so no add tile is
            // drawn.
            int size = list == null ? 0 : list.size();
            return position == size;
        }

        class ViewHolder {
            ImageView item_grida_image;

        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode){
            case 1://项目列表

                if(resultCode==17){
                    // The returned list replaces the whole selection, so the picker's answer also
                    // covers removals, and the label is rebuilt; projects A and B give "A;B;".
                    listprojectdata = (List<ProjectInfo>) data.getSerializableExtra("listproject");
                    int prolen=listprojectdata.size();
                    if(prolen!=0)
                    {
                        String proStr="";
                        for(int i=0;i<prolen;i++)
                        {
                            proStr+=listprojectdata.get(i).getProjectName()+";";
                        }
                        tv_projectnamearray.setText(proStr);
                    }
                    else {
                        tv_projectnamearray.setText("");
                    }

                }
                break;
            case 2://经理列表
                if(resultCode==18){
                    // Same replace-and-relabel step as the project case, for contractors.
                    listcontractordata = (List<ContractorInfo>) data.getSerializableExtra("listcontractor");
                    int prolen=listcontractordata.size();
                    if(prolen!=0)
                    {
                        String conStr="";
                        for(int i=0;i<prolen;i++)
                        {
                            conStr+=listcontractordata.get(i).getContractName()+";";
                        }
                        tv_contractornamearray.setText(conStr);
                    }
                    else {
                        tv_contractornamearray.setText("");
                    }
                }
                break;
            case 3://拍照返回
                if(resultCode==RESULT_OK){
                    // The camera wrote to the path passed as EXTRA_OUTPUT, so the stored path is
                    // appended and the returned Intent is not read.
                    gridviewlist.add(tackPhotoUrl);
                    adapterGridView.notifyDataSetChanged();
                    handler.sendEmptyMessageDelayed(21, 1000);
                    lin_gridviewimage.setVisibility(gridviewlist.size()==0?View.GONE:View.VISIBLE);
                }
                break;
            case 4:
                if(resultCode==CodeContants.IMAGE_PICK_RESULTCODE){
                    // Appends every path the picker returns; the picker was launched with the
                    // number of slots still free.
                    List<String> imageUrlList=data.getStringArrayListExtra("imageUrlStrArray");
                    if(imageUrlList!=null&&imageUrlList.size()>0){
                        int lenI=imageUrlList.size();
                        for(int i=0;i<lenI;i++){
                            gridviewlist.add(imageUrlList.get(i));
                        }
                        adapterGridView.notifyDataSetChanged();
                        handler.sendEmptyMessageDelayed(21, 1000);
                        lin_gridviewimage.setVisibility(gridviewlist.size()==0?View.GONE:View.VISIBLE);
                    }
                }
                break;
            case 5:// 二维码返回
                if (resultCode==19) {
                    int count=0;//存在几个
                    // Compares the scanned id against the worker ids already added; only a new id
                    // starts the lookup chain, so the same worker is never added twice this way.
                    String workerId = data.getStringExtra("workerId");
                    int len=listWorkerdata.size();
                    for(int i=0;i<len;i++)
                    {
                        if(workerId.equals(listWorkerdata.get(i).getWorkerId())){
                            count++;
                        }
                    }
                    if(count>0){
                        showToastMsgShort("此工人已添加过，不再添加");
                    }
                    else{
                        queryWorkerDetail(workerId);
                    }


                }
                break;
            case 6://工人列表
                if(resultCode==20){
                    // An empty list is ignored; otherwise the batch lookup filters out workers
                    // already added before appending the rest.
                    List<WorkerInfo> listworkerdatatemp= (List<WorkerInfo>) data.getSerializableExtra("listworkers");
                    int workerlen=listworkerdatatemp.size();
                    if(workerlen!=0){

                        queryContractorsMoreWorkers(listworkerdatatemp);
                    }
                }

                break;

        }

    }
    private void initBottomPopupOption(){
        bottomPopupOption=new BottomPopupOption(this);
        bottomPopupOption.setItemText("拍照","相册选取");
        bottomPopupOption.setItemClickListener(new BottomPopupOption.onPopupWindowItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Each popup dismisses itself before acting on the tapped item.
                bottomPopupOption.dismiss();
                switch (position){
                    case 0:
                        takePhotoStorySDCard();
                        break;
                    case 1:
                        Intent intent = new Intent(AddNoticeActivity.this, ImagePickerActivity.class);
                        // Tells the picker how many slots remain: with 4 images chosen it may
                        // return up to 5.
                        intent.putExtra("imagecount",gridviewlist.size()<=9?9-gridviewlist.size():9);
                        startActivityForResult(intent, 4);
                        break;
                }
            }
        });

        bottomPopupOptionScanWorker=new BottomPopupOption(this);
        bottomPopupOptionScanWorker.setItemText("扫二维码","芯片感应");
        bottomPopupOptionScanWorker.setItemClickListener(new BottomPopupOption.onPopupWindowItemClickListener() {
            @Override
            public void onItemClick(int position) {
                bottomPopupOptionScanWorker.dismiss();
                switch (position){
                    case 0:
                        // The scan is tagged with the notice-add source; its result comes back as
                        // request 5 with result code 19.
                        Intent in = new Intent(AddNoticeActivity.this, CaptureActivity.class);
                        in.putExtra("from_where_activity", CodeContants.INTENT_WORKER_SCAN_NOTICE_ADD);
                        startActivityForResult(in, 5);
                        break;
                    case 1:
                        // The second option opens the worker list, whose result arrives as request
                        // 6 with result code 20.
                        startActivityForResult(new Intent(AddNoticeActivity.this, NoticeWorkerListActivity.class), 6);
                        break;
                }
            }
        });

    }
    public void takePhotoStorySDCard(){
        // The new path is stored in the field before launching, because the camera result only
        // signals success and the path must be read back then.
        tackPhotoUrl = SDCardUtils.getNewFilePath("JGImageCache","bank","jpg");
         // 要保存的文件名
        File file=new File(tackPhotoUrl);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.N){
            //7.0以上要通过FileProvider将File转化为Uri
            Uri uri= FileProvider.getUriForFile(this,"com.alladex.gomeet.fileProvider",file);
            // The authority string must match a FileProvider declared for the app whose paths
            // cover this file, or getUriForFile fails.
            intent.putExtra(MediaStore.EXTRA_OUTPUT,uri);
        }else{
            //7.0以下则直接使用Uri的fromFile方法将File转化为Uri
            intent.putExtra(MediaStore.EXTRA_OUTPUT,Uri.fromFile(file));
        }
        // Request code 3 routes the result to the branch that appends tackPhotoUrl.
        startActivityForResult(intent,3);
    }


    public void myclick(View v){
        // Dispatches taps by view id; tv_back closes the screen without sending or saving
        // anything.
        switch (v.getId()) {
            case R.id.tv_submit:

               sendNotice();
                break;
            case R.id.tv_back:
                finish();
                break;
            case R.id.iv_photo:
                // Same nine-image cap as the grid's add tile before the camera or album choice is
                // offered.
                if (gridviewlist.size() >= 9) {
                    showToastMsgShort("不可超过9张图片");
                } else {
                    bottomPopupOption.showPopupWindow();

                }

                break;
            case R.id.iv_scancode:
                     // On a pad the worker source is chosen from a popup; elsewhere the QR scanner
                     // opens directly.
                     if(MessageTempUtil.isPad){
                         bottomPopupOptionScanWorker.showPopupWindow();
                     }
                     else{
                      Intent in = new Intent(AddNoticeActivity.this, CaptureActivity.class);
                      in.putExtra("from_where_activity", CodeContants.INTENT_WORKER_SCAN_NOTICE_ADD);
                      startActivityForResult(in, 5);
                     }
                break;
            case R.id.tvbtn_projectlist:
                Intent intentPro=new Intent(AddNoticeActivity.this,NoticeProjectListActivity.class);
                // Passes the current selection to the picker; its result under request 1 replaces
                // listprojectdata entirely.
                intentPro.putExtra("listprojectdata",(Serializable)listprojectdata);
                startActivityForResult(intentPro,1);
                break;
            case R.id.tvbtn_contractorlist:
                Intent intentContr=new Intent(AddNoticeActivity.this,NoticeContractorListActivity.class);
                // Same for contractors, answered under request 2.
                intentContr.putExtra("listcontractordata",(Serializable)listcontractordata);
                startActivityForResult(intentContr,2);
                break;
        }
    }

    public void  sendNotice(){

        // Nothing is sent unless avalidate passes; it has already toasted the reason for any
        // failure.
        if(avalidate()) {
            new AsyncTask<Void, Void, String>() {

                private MyLoadingDialog mDialog;

                @Override
                protected void onPreExecute() {
                    super.onPreExecute();
                    mDialog = new MyLoadingDialog(AddNoticeActivity.this);
                    mDialog.setTitle("请稍等");
                    mDialog.setMessage("正在压缩图片并提交数据");
                    mDialog.show();
                    // Blocks the inputs while the dialog is shown; onPostExecute re-enables them
                    // whatever the result.
                    enabaleFalse();
                }

                @Override
                protected String doInBackground(Void... params) {
                    try {
                        String phURL = "notification/send/sendNotificationV1";//发送消息
                        Map<String, String> map = new HashMap<String, String>();
                        Map<String, List<String>> mapBitmap = new HashMap<>();
                        int i = -1;
                        //检查所选图片文件是否都存在
                        if (gridviewlist != null && gridviewlist.size() > 0) {
                            ++i;
                            int lenImage = gridviewlist.size();
                            for (i = 0; i < lenImage; i++) {
                                // Every chosen path must still exist on disk; one missing file
                                // aborts the upload with the marker string that onPostExecute
                                // turns into a path error toast.
                                if (!SDCardUtils.isFileExists(gridviewlist.get(i))) {
                                    return "filenotfound999";
                                }
                            }
                        }
                        List<String> listprojectName = new ArrayList<String>();
                        List<String> listprojectId = new ArrayList<String>();
                        List<String> listReceiveNameRemark = new ArrayList<String>();
                        List<String> listWorkerName = new ArrayList<>();
                        List<String> listWorkerId = new ArrayList<>();
                        i = 0;
                        int lenpro = listprojectdata.size();
                        // Project names and ids go out as two parallel lists in selection order.
                        for (; i < lenpro; i++) {
                            listprojectName.add(listprojectdata.get(i).getProjectName());
                            listprojectId.add(listprojectdata.get(i).getProjectId());
                        }

                        Map<String, String> mapcon;
                        List<Map<String, String>> listdetail = new ArrayList<Map<String, String>>();
                        i = 0;
                        int lencon = listcontractordata.size();
                        // One detail map per contractor with its subcontractor id and role id,
                        // e.g. [{"receiveSubcontractorId":"s1","receiveRoleid":"r1"}], while names
                        // go into receiveNameRemark in the same order.
                        for (; i < lencon; i++) {
                            listReceiveNameRemark.add(listcontractordata.get(i).getContractName());
                            mapcon = new HashMap<>();
                            mapcon.put("receiveSubcontractorId", listcontractordata.get(i).getSubcontractorId());
                            mapcon.put("receiveRoleid", listcontractordata.get(i).getRoleId());
                            listdetail.add(mapcon);
                        }
                        i = 0;
                        int len = listWorkerdata.size();
                        // Worker names and ids are likewise sent as parallel lists, empty when no
                        // worker was added.
                        for (; i < len; i++) {
                            listWorkerName.add(listWorkerdata.get(i).getName());
                            listWorkerId.add(listWorkerdata.get(i).getWorkerId());
                        }
                        Map<String, Object> mapObj = new HashMap<String, Object>();
                        mapObj.put("title", et_title.getText().toString().trim());
                        mapObj.put("involveProjectName", listprojectName);
                        mapObj.put("involveProjectId", listprojectId);
                        mapObj.put("content", et_content.getText().toString().trim());
                        mapObj.put("isWorker", isWorker);
                        mapObj.put("involveWorkerId", listWorkerId);
                        mapObj.put("involveWorkerName", listWorkerName);
                        mapObj.put("parentNotificationId", "");
                        mapObj.put("receiveNameRemark", listReceiveNameRemark);
                        // The notice and its recipient details travel as two JSON strings in form
                        // fields, alongside the role id of the User singleton.
                        map.put("notifictionJson", new Gson().toJson(mapObj));
                        map.put("notifictionDetailJson", new Gson().toJson(listdetail));
                        map.put("roleId", User.getInstance().getRoleId());
                        // The images go under the "photos" key only when there are any; with none,
                        // null is passed instead of an empty map.
                        if (gridviewlist != null && gridviewlist.size() > 0) {
                            mapBitmap.put("photos", gridviewlist);
                        } else
                            mapBitmap = null;

                        // Uploads the fields and images through WebApi with this activity as
                        // context and returns the raw response body.
                        return WebApi.getRsltWithPostImageArrayAllCompressByPathByQueryByContext(AddNoticeActivity.this,phURL,map,mapBitmap,150);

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
                    // Inputs and dialog are restored before the result is examined, so every
                    // outcome leaves the form usable.
                    enabaleTrue();
                    mDialog.dismiss();
                    System.out.println("通知发送" +result);
                    if(result==null){
                        showToastMsgShort("网络异常，请检查网络");
                    }
                    else if("filenotfound999".equals(result)){
                        showToastMsgShort("图片访问路径有误");
                    }

                    else
                    {
                        try {
                        // The code comes from the inherited getRespCode. Both outcomes need an
                        // "entry" object; a response without it ends in the caught JSONException
                        // and shows nothing.
                        JSONObject jsonObj=new JSONObject(result);
                        int  respCode=getRespCode(jsonObj);
                            JSONObject jsonObj1=jsonObj.getJSONObject("entry");
                        // Code 1 closes the screen after the success toast; any other code shows
                        // the server's respMsg and keeps the form open.
                        if(respCode==1 ){
                            showToastMsgShort("消息发送成功");
                            finish();
                        }
                        else
                        {
                            showToastMsgShort(jsonObj1.getString("respMsg"));
                        }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }.execute();
        }

    }
    /**
     * 查询单个工人详情
     */
    private void queryWorkerDetail(final String workerId) {
       
        // Single-worker lookup, the first step of the chain; on success it hands the worker's name
        // to queryContractors.
        new AsyncTask<Void, Void, String>() {
            private MyLoadingDialog mDialog;

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                mDialog = new MyLoadingDialog(AddNoticeActivity.this);
                mDialog.setTitle("请稍等");
                mDialog.setMessage("正在刷新数据");
                // The loading dialog ignores touches outside it, so it stays up until the response
                // arrives.
                mDialog.setCanceledOnTouchOutside(false);
                mDialog.show();
                enabaleFalse();
            }

            @Override
            protected String doInBackground(Void... params) {
                try {
                    String url = "worker/queryWorkerDetail";
                    Map<String, String> map = new HashMap<String, String>();
                    map.put("workerId", workerId);
                    return WebUtil.doPost(url, map);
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
                mDialog.dismiss();
                enabaleTrue();
                System.out.println("工人详情" + result);
                if (result == null) {
                    showToastMsgShort("网络异常，请检查网络");
                } else {
                    try {
                        JSONObject jsonObj = new JSONObject(result);
                        // Unlike the send task, this one reads respCode directly from the
                        // top-level JSON object.
                        int respCode = jsonObj.getInt("respCode");
                        JSONObject jsonObj1 = jsonObj.getJSONObject("entry");
                        // A code other than 1 is dropped without a message.
                        if (respCode == 1) {

                            // A missing or null workerInfo means the id matched no worker; the
                            // chain stops here.
                            if (jsonObj1.isNull("workerInfo")) {
                                showToastMsgShort("不存在此工人或二维码不正确");
                            } else {
                                // The name defaults to null when the field is absent and is passed
                                // on as it is.
                                String name = JsonUtils.getJsonValue(jsonObj1.getJSONObject("workerInfo"), "name",null);
                                queryContractors(workerId,name);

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
     * 查询工人所在项目经与项目名称
     */
    public void queryContractors(final String workerId, final String workerName) {
      
        // Second step of the chain, with no dialog of its own; onPreExecute blocks the inputs
        // again right after queryWorkerDetail unblocked them.
        new AsyncTask<Void, Void, String>() {

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                enabaleFalse();

            }

            @Override
            protected String doInBackground(Void... params) {
                try {
                    String phURL = "notification/worker/initInvolveWorkerV1";
                    Map<String, String> map = new HashMap<String, String>();
                    map.put("workerId", workerId);
                    // Adds the role and current-id fields through the inherited
                    // putRoleIdAndCurrId.
                    putRoleIdAndCurrId(map);
                    return WebUtil.doPost(phURL, map);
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
                enabaleTrue();
                System.out.println("涉及工人查询" + result);
                if (result == null) {
                    showToastMsgShort("网络异常，请检查网络");
                } else {
                    try {
                        JSONObject jsonObj = new JSONObject(result);
                        int respCode = jsonObj.getInt("respCode");
                        JSONObject jsonObj1 = jsonObj.getJSONObject("entry");
                        if (respCode == 1) {

                            // Merges the worker's contractors, skipping any whose subcontractorId
                            // is already selected: with s1 selected and a response of s1 and s2,
                            // only s2 is appended.
                            JSONArray jsonArraySublist = jsonObj1.getJSONArray("subContractorList");
                            int i = 0;
                            ContractorInfo item;
                            JSONObject jsonArrayItem;
                            int len = jsonArraySublist.length();
                            for (; i < len; i++) {
                                jsonArrayItem = jsonArraySublist.getJSONObject(i);
                                String subcontractorId=JsonUtils.getJsonValue(jsonArrayItem, "subcontractorId", null);
                                int count=0;
                                int lenj=listcontractordata.size();
                                for(int j=0;j<lenj;j++)
                                {
                                    if(subcontractorId.equals(listcontractordata.get(j).getSubcontractorId())){
                                        count++;
                                    }
                                }
                                if(count==0){
                                    item = new ContractorInfo();
                                    item.setSubcontractorId(JsonUtils.getJsonValue(jsonArrayItem, "subcontractorId", null));
                                    item.setContractName(JsonUtils.getJsonValue(jsonArrayItem, "contractName", null));
                                    item.setRoleId(JsonUtils.getJsonValue(jsonArrayItem, "roleId", null));
                                    listcontractordata.add(item);
                                }
                            }
                            ProjectInfo itempro;
                            JSONObject jsonArrayItempro;
                            // Projects are merged the same way, keyed by projectId.
                            JSONArray jsonArrayProlist = jsonObj1.getJSONArray("projectList");
                            i = 0;
                            int lenpro = jsonArrayProlist.length();
                            for (; i < lenpro; i++) {
                                jsonArrayItempro = jsonArrayProlist.getJSONObject(i);
                                String projectId= JsonUtils.getJsonValue(jsonArrayItempro, "projectId", null);
                                int count=0;
                                int lenj=listprojectdata.size();
                                for(int j=0;j<lenj;j++)
                                {
                                    if(projectId.equals(listprojectdata.get(j).getProjectId())){
                                        count++;
                                    }
                                }
                                if(count==0){
                                    itempro = new ProjectInfo();
                                    itempro.setProjectId(JsonUtils.getJsonValue(jsonArrayItempro, "projectId", null));
                                    itempro.setProjectName(JsonUtils.getJsonValue(jsonArrayItempro, "projectName", null));
                                    listprojectdata.add(itempro);
                                }
                            }
                            // Both label rows are rebuilt from the merged lists, since the merge
                            // may have added entries to either.
                            if(listprojectdata.size()!=0) {
                                String proStr="";
                                i = 0;
                                len = listprojectdata.size();
                                for (; i < len; i++) {
                                    proStr+=listprojectdata.get(i).getProjectName()+";";
                                }
                                tv_projectnamearray.setText(proStr);
                            }
                            else {
                                tv_projectnamearray.setText("");
                            }
                            if(listcontractordata.size()!=0){
                                String conStr="";
                                i = 0;
                                len = listcontractordata.size();
                                for (; i < len; i++) {
                                    conStr+=listcontractordata.get(i).getContractName()+";";
                                }
                                tv_contractornamearray.setText(conStr);

                            }
                            else {
                                tv_contractornamearray.setText("");
                            }

                            // The worker is appended without its own duplicate check; the scan
                            // branch has already checked, and the start-up lookup runs against an
                            // empty list.
                            WorkerInfo wki = new WorkerInfo();
                            wki.setWorkerId(workerId);
                            wki.setName(workerName);
                            listWorkerdata.add(wki);
                            addWorkers(workerId,workerName);

                        } else if (respCode == 2109) {
                            showToastMsgShort(jsonObj1.getString("respMsg"));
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
    /**
     * 查询多个工人所在项目经与项目名称
     */
    public void queryContractorsMoreWorkers(final List<WorkerInfo> listworkerdatatemp) {
       
        new AsyncTask<Void, Void, String>() {

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                enabaleFalse();

            }

            @Override
            protected String doInBackground(Void... params) {
                try {
                    // Sends every picked id at once as a JSON array, e.g. ["w1","w2"].
                    String phURL = "notification/hander/worker/initInvolveWorkersV1";
                    Map<String, String> map = new HashMap<String, String>();
                    List<String> workerids = new ArrayList<String>();
                    int i = 0;
                    int len = listworkerdatatemp.size();
                    for (; i < len; i++) {
                        workerids.add(listworkerdatatemp.get(i).getWorkerId());
                    }
                    map.put("workerIds", new Gson().toJson(workerids));
                    putRoleIdAndCurrId(map);
                    return WebUtil.doPost(phURL, map);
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
                enabaleTrue();
                System.out.println("涉及工人查询" + result);
                if (result == null) {
                    showToastMsgShort("网络异常，请检查网络");
                } else {
                    try {
                        JSONObject jsonObj = new JSONObject(result);
                        // Reads the code through the inherited getRespCode, unlike the
                        // single-worker task.
                        int respCode = getRespCode(jsonObj);
                        JSONObject jsonObj1 = jsonObj.getJSONObject("entry");
                        if (respCode == 1) {

                            // Contractor and project merging and relabelling match
                            // queryContractors step for step.
                            JSONArray jsonArraySublist = jsonObj1.getJSONArray("subContractorList");
                            int i = 0;
                            ContractorInfo item;
                            JSONObject jsonArrayItem;
                            int len = jsonArraySublist.length();
                            for (; i < len; i++) {
                                jsonArrayItem = jsonArraySublist.getJSONObject(i);
                                String subcontractorId=JsonUtils.getJsonValue(jsonArrayItem, "subcontractorId", null);
                                int count=0;
                                int lenj=listcontractordata.size();
                                for(int j=0;j<lenj;j++)
                                {
                                    if(subcontractorId.equals(listcontractordata.get(j).getSubcontractorId())){
                                        count++;
                                    }
                                }
                                if(count==0){
                                    item = new ContractorInfo();
                                    item.setSubcontractorId(JsonUtils.getJsonValue(jsonArrayItem, "subcontractorId", null));
                                    item.setContractName(JsonUtils.getJsonValue(jsonArrayItem, "contractName", null));
                                    item.setRoleId(JsonUtils.getJsonValue(jsonArrayItem, "roleId", null));
                                    listcontractordata.add(item);
                                }
                            }
                            ProjectInfo itempro;
                            JSONObject jsonArrayItempro;
                            JSONArray jsonArrayProlist = jsonObj1.getJSONArray("projectList");
                            i = 0;
                            int lenpro = jsonArrayProlist.length();
                            for (; i < lenpro; i++) {
                                jsonArrayItempro = jsonArrayProlist.getJSONObject(i);
                                String projectId= JsonUtils.getJsonValue(jsonArrayItempro, "projectId", null);
                                int count=0;
                                int lenj=listprojectdata.size();
                                for(int j=0;j<lenj;j++)
                                {
                                    if(projectId.equals(listprojectdata.get(j).getProjectId())){
                                        count++;
                                    }
                                }
                                if(count==0){
                                    itempro = new ProjectInfo();
                                    itempro.setProjectId(JsonUtils.getJsonValue(jsonArrayItempro, "projectId", null));
                                    itempro.setProjectName(JsonUtils.getJsonValue(jsonArrayItempro, "projectName", null));
                                    listprojectdata.add(itempro);
                                }
                            }
                            if(listprojectdata.size()!=0) {
                                String proStr="";
                                i = 0;
                                len = listprojectdata.size();
                                for (; i < len; i++) {
                                    proStr+=listprojectdata.get(i).getProjectName()+";";
                                }
                                tv_projectnamearray.setText(proStr);
                            }
                            else {
                                tv_projectnamearray.setText("");
                            }
                            if(listcontractordata.size()!=0){
                                String conStr="";
                                i = 0;
                                len = listcontractordata.size();
                                for (; i < len; i++) {
                                    conStr+=listcontractordata.get(i).getContractName()+";";
                                }
                                tv_contractornamearray.setText(conStr);

                            }
                            else {
                                tv_contractornamearray.setText("");
                            }

                            // Keeps only the picked workers not already in listWorkerdata: with w1
                            // added and w1 and w2 picked, only w2 passes.
                            List<WorkerInfo> listmegerworker = new ArrayList<>();

                            int count=0;
                            i = 0;
                            len = listworkerdatatemp.size();
                            for (; i < len; i++) {
                                count=0;
                                int lenj = listWorkerdata.size();
                                for (int j = 0; j < lenj; j++) {
                                    if (listworkerdatatemp.get(i).getWorkerId().equals(listWorkerdata.get(j).getWorkerId())) {
                                        count++;
                                    }
                                }
                                if (count == 0) {
                                    listmegerworker.add(listworkerdatatemp.get(i));
                                }
                            }
                            // Each new worker is copied into a fresh WorkerInfo holding only id
                            // and name, then shown as a name view in the same order.
                            i = 0;
                            len=listmegerworker.size();
                            for(;i<len;i++){
                                WorkerInfo wki = new WorkerInfo();
                                wki.setWorkerId(listmegerworker.get(i).getWorkerId());
                                wki.setName(listmegerworker.get(i).getName());
                                listWorkerdata.add(wki);
                                addWorkers(listmegerworker.get(i).getWorkerId(), listmegerworker.get(i).getName());
                            }
                        }

                        else {
                            showToastMsgShort(jsonObj1.getString("respMsg"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }.execute();
    }


    /**
     * Inflates one name view per worker; its tag keeps the worker id so the delete dialog can find
     * both the view and the list entry.
     */
    private void addWorkers(final String workerId, final String workerName) {
        View viewWorker = getLayoutInflater().inflate(R.layout.layout_add_worker_notice_workername, null);
        TextView textView=(TextView) viewWorker.findViewById(R.id.tv_workername);
        textView.setText(workerName);
        textView.setTag(workerId);
        // Name views are removable only when isMineWorker is true; otherwise they get no click
        // listener at all.
        if(isMineWorker) {
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showCustomAlertDialog("是否删除工人" + workerName + "？", "确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            String id = "";
                            int i = 0;
                            int len = lin_workers.getChildCount();
                            View vchild;
                            TextView tvItem;
                            // Scans the children of lin_workers that are LinearLayout instances
                            // and removes the one whose name view is tagged with this id.
                            for (; i < len; i++) {
                                vchild = lin_workers.getChildAt(i);
                                if (vchild instanceof LinearLayout) {
                                    tvItem = (TextView) vchild.findViewById(R.id.tv_workername);
                                    id = tvItem.getTag().toString();
                                    if (id.equals(workerId)) {
                                        lin_workers.removeViewAt(i);

                                    }
                                }
                            }
                            // Removes only the first list entry with this id. Projects and
                            // contractors merged in for the worker stay selected.
                            i = 0;
                            len = listWorkerdata.size();
                            for (; i < len; i++) {
                                if (workerId.equals(listWorkerdata.get(i).getWorkerId())) {
                                    listWorkerdata.remove(i);
                                    break;
                                }
                            }
                        }
                    }, "取消", null);
                }
            });
        }
        // Name views are appended in the order workers are added, matching the order of
        // listWorkerdata.
        lin_workers.addView(viewWorker);

    }
}
