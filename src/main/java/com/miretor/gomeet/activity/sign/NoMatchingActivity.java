/*
 * Lets a worker sign in after a failed face match, either by typing an ID number that is uploaded
 * with the photo taken earlier, or by picking a name from the subcontractor's roster. The photo
 * path and project come in through Intent extras. onCreate sets up the title, the photo view and
 * the roster list, then starts the first roster download. Each sign-in request runs in an
 * AsyncTask that disables the controls, posts to the server and reads the shared respCode/entry
 * response shape. Depending on the code it either finishes the activity or shows a worker dialog,
 * which a Handler message closes five seconds later together with the activity.
 */
package com.miretor.gomeet.activity.sign;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.miretor.gomeet.adapter.WorkerAdapter;
import com.miretor.gomeet.base.BaseActivity;
import com.miretor.gomeet.domain.User;
import com.miretor.gomeet.domain.Worker;
import com.miretor.gomeet.utils.IdcardValidator;
import com.miretor.gomeet.utils.JsonUtils;
import com.miretor.gomeet.utils.SDCardUtils;
import com.miretor.gomeet.utils.WebApi;
import com.miretor.gomeet.utils.WebUtil;
import com.miretor.gomeet.view.MyLoadingDialog;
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
 * 无匹配，重试
 */
public class NoMatchingActivity extends BaseActivity {
    /**
     * Shows the sign-in photo; setPic decodes it scaled to this view's measured size, so it must
     * be laid out first.
     */
    private ImageView ivPhoto;// 照片
    /**
     * Local file path of the photo; read from the Intent, overwritten by takePhotoStorySDCard,
     * then uploaded by upDataSignPhotoBitmap.
     */
    private String photoImageUrl;// 照片
    private String projectName;// 项目名称
    private String projectId;// 项目id
    private EditText et_idnum;// 身份证号
    /**
     * Submit button; it and takePhoneAgain are made unclickable while a sign-in request is
     * running.
     */
    private TextView submit;// 提交
    private ImageView takePhoneAgain; //返回按钮X
    /**
     * This layout and lin_workerlist are toggled by myclick so that only one of the two sign-in
     * modes is visible at a time.
     */
    private LinearLayout lin_idNumberPhoto;//身份证拍照布局
    private LinearLayout lin_workerlist;//工人名册布局

    /**
     * Roster list; pulling down reloads it, and tapping a row signs that worker in.
     */
    private PullToRefreshListView lvWorkers;
    private String mid;
    private String name;
    private String subProjectId;
    /**
     * Scratch reference to the last Worker built while parsing the roster response.
     */
    private Worker worker;
    /**
     * Result of the latest search; when the search text is empty this is the same list object as
     * dataList.
     */
    private List<Worker> filterDateList;
    private WorkerAdapter myWorkerAdapter;
    /**
     * Full roster as last loaded; loadWorkerData replaces it with a new list on every response,
     * and filterData searches it.
     */
    protected List<Worker> dataList = new ArrayList<Worker>();
    private EditText etSearch;
    private TextView tv_workerprojectname;

    /**
     * The call order matters: initView reads projectName, which initWorkerView displays, and
     * loadWorkerData needs the lvWorkers and myWorkerAdapter that initWorkerView creates.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_nomatching);
        buildTitlbar();
        initView();
        initWorkerView();
        loadWorkerData();
    }

    /**
     * 标题栏
     */
    private void buildTitlbar() {
        ((TextView) findViewById(R.id.center_view)).setText("匹配人脸");
        // Hides the title bar's right-hand control, since this screen has no action there.
        findViewById(R.id.right_view).setVisibility(View.GONE);
    }

    /**
     * Reads the Intent extras and binds the views; decoding the photo is put off until layout,
     * because setPic divides by the ImageView's width and height, which are zero before layout.
     */
    private void initView() {
        Intent intent = getIntent();
        photoImageUrl = intent.getStringExtra("photoImageUrl");
        projectId = intent.getStringExtra("projectId");
        projectName = intent.getStringExtra("projectName");
        lin_idNumberPhoto = (LinearLayout) findViewById(R.id.lin_nomatching_idnumberphoto);
        lin_workerlist = (LinearLayout) findViewById(R.id.lin_nomatching_workerlist);
        ivPhoto = (ImageView) findViewById(R.id.iv_show_signphoto);
        et_idnum = (EditText) findViewById(R.id.et_idnum);
        submit = (TextView) findViewById(R.id.tv_submit);
        takePhoneAgain = (ImageView) findViewById(R.id.tv_againtake);
        ViewTreeObserver vto = ivPhoto.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // onGlobalLayout fires on every layout pass, so the listener removes itself first
                // to make the photo decode only once.
                ivPhoto.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                // The photo is shown only when a path was passed and the file exists; otherwise
                // the layout's default image stays.
                if (photoImageUrl != null && SDCardUtils.isFileExists(photoImageUrl)) {
                    setPic(photoImageUrl);
                }
            }
        });
    }

    /**
     * Returns true only when the trimmed ID field is non-empty and passes IdcardValidator; on
     * failure it toasts the reason for the first check that failed, e.g. a blank field stops at
     * the first check.
     */
    private boolean validate() {
        boolean ret = false;
        if (et_idnum.getText().toString().trim() == null || "".equals(et_idnum.getText().toString().trim())) {
            showToastMsgShort("请输入身份证号码");
            return ret;
        }
        if (!IdcardValidator.isValidatedAllIdcard(et_idnum.getText().toString().trim())) {
            showToastMsgShort("身份证格式不合格");
            return ret;
        }
        ret = true;
        return ret;
    }

    /**
     * Click dispatcher keyed on view id: submit uploads after validation, the two radio buttons
     * swap between the ID-number layout and the roster layout, and tv_againtake closes the screen.
     */
    public void myclick(View v) {
        switch (v.getId()) {
            case R.id.tv_submit:
                // The upload starts only after validate() has passed and shown no toast.
                if (validate()) {
                    upDataSignPhotoBitmap();
                }
                break;
            case R.id.rbtn_nomatching_left:
                lin_idNumberPhoto.setVisibility(View.VISIBLE);
                lin_workerlist.setVisibility(View.GONE);
                break;
            case R.id.rbtn_nomatching_right:
                lin_idNumberPhoto.setVisibility(View.GONE);
                lin_workerlist.setVisibility(View.VISIBLE);
                break;
            // Closing the screen returns to the caller, which presumably takes the next photo.
            case R.id.tv_againtake:
                finish();
                break;
            default:

                break;
        }
    }

    /**
     * Request code 0 matches the camera launch in takePhotoStorySDCard; a successful capture is
     * drawn from photoImageUrl, and any other request code or result, including a cancel, shows
     * the default portrait.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 0 && resultCode == RESULT_OK) {
            setPic(photoImageUrl);
        } else {
            ivPhoto.setImageBitmap(BitmapFactory.decodeResource(this.getResources(),
                    R.drawable.portrait_big));
        }
    }

    // 拍照存储
    public void takePhotoStorySDCard() {
        // Builds the target path as the SD card path plus "/autoupdate/" plus the current millis
        // and "signphoto.jpg", e.g. 12345signphoto.jpg, so each capture gets its own file name.
        String file_Path;
        String file_Name;
        if (SDCardUtils.isSDCardEnable()) {
            file_Path = SDCardUtils.getSDCardPath() + "/" + "autoupdate" + "/";
            file_Name = System.currentTimeMillis() + "signphoto.jpg";
        } else {
            file_Path = SDCardUtils.getSDCardPath() + "/" + "autoupdate" + "/";
            file_Name = System.currentTimeMillis() + "signphoto.jpg";
        }
        // The camera is launched only when SDCardUtils reports that the folder exists; otherwise
        // the user gets a toast and photoImageUrl stays unchanged.
        if (SDCardUtils.isFolderExists(file_Path)) {
            // The path is stored before the camera starts, because onActivityResult and the upload
            // both read it from this field.
            photoImageUrl = file_Path + file_Name;
            File photoFile = new File(photoImageUrl);
            //用intent启动拍照
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            if (Build.VERSION.SDK_INT >= 24) {
                Uri contentUri = FileProvider.getUriForFile(this, "com.alladex.gomeet.fileProvider", photoFile);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, contentUri);
            } else {
                intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
            }
            // The result comes back in onActivityResult with request code 0.
            startActivityForResult(intent, 0);
        } else {
            Toast.makeText(NoMatchingActivity.this, "文件保存路径无法访问", Toast.LENGTH_SHORT).show();
        }
    }

    // 获取图片
    private void setPic(String mCurrentPhotoPath) {
        // Get the dimensions of the View
        int targetW = ivPhoto.getWidth();
        // The view size is the target that the photo is reduced toward.
        int targetH = ivPhoto.getHeight();
        // Get the dimensions of the bitmap
        BitmapFactory.Options bmOptions = new BitmapFactory.Options();
        // With inJustDecodeBounds set, the first decode only fills outWidth and outHeight and
        // allocates no pixels.
        bmOptions.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(mCurrentPhotoPath, bmOptions);
        int photoW = bmOptions.outWidth;
        int photoH = bmOptions.outHeight;
        System.out.println("图片宽" + targetW + "高" + targetH + "~~~~~~~~照片宽" + photoW + "~~~~~~~~照片高" + photoH);
        // Determine how much to scale down the image
        int scaleFactor = Math.min(photoW / targetW, photoH / targetH);

        // Decode the image file into a Bitmap sized to fill the view
        bmOptions.inJustDecodeBounds = false;
        // Example: a 3000x4000 photo in a 300x300 view gives min(10, 13) = 10; the decoder rounds
        // inSampleSize down to a power of two, so it decodes at 1/8 (375x500). A factor of 1 or
        // less decodes at full size.
        bmOptions.inSampleSize = scaleFactor;
        // Lets the system reclaim the decoded pixels under memory pressure on platforms that still
        // honour this flag.
        bmOptions.inPurgeable = true;

        // The second decode reuses the same options with bounds-only turned off, so it returns a
        // real, downsampled Bitmap.
        Bitmap bitmap = BitmapFactory.decodeFile(mCurrentPhotoPath, bmOptions);
        ivPhoto.setImageBitmap(bitmap);

    }

    /**
     * 上传照片和身份证号
     */
    public void upDataSignPhotoBitmap() {

        // Uploads the photo with the typed ID number and project id; the dialog and the disabled
        // controls stop the user from sending a second request while this one runs.
        new AsyncTask<Void, Void, String>() {
            private MyLoadingDialog mDialog;

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                mDialog = new MyLoadingDialog(NoMatchingActivity.this);
                mDialog.setTitle("请稍等");
                mDialog.setMessage("正在压缩图片并提交数据");
                mDialog.show();
                submit.setClickable(false);
                takePhoneAgain.setClickable(false);
                // The roster list is disabled as well, so the roster sign-in cannot start at the
                // same time.
                lvWorkers.getRefreshableView().setEnabled(false);
                lvWorkers.getRefreshableView().setClickable(false);
            }

            @Override
            protected String doInBackground(Void... params) {
                String json = null;
                Map<String, String> map = new HashMap<String, String>();
                Map<String, String> mapBitmap = new HashMap<String, String>();
                // A missing photo file returns the marker "filenotfound999" instead of null, so
                // onPostExecute can tell it apart from a network failure.
                if (SDCardUtils.isFileExists(photoImageUrl)) {
                    mapBitmap.put("idImage", photoImageUrl);
                    map.put("idNumber", et_idnum.getText().toString().trim());
                    map.put("projectId", projectId);
                    try {

                        // Sends the text fields in map and the image path in mapBitmap through
                        // WebApi's compressing multipart upload; the image goes under the key
                        // idImage.
                        json = WebApi.getRsltWithPostImageAllCompressByPathByQueryByContext(NoMatchingActivity.this,
                                "worker/queryworkerByidNumberV1", map, mapBitmap, 150);

                    } catch (ClientProtocolException e) {

                        e.printStackTrace();
                    } catch (IOException e) {

                        e.printStackTrace();
                    }
                } else {
                    json = "filenotfound999";
                    return json;
                }
                return json;
            }

            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);
                // Returns before touching any views or the dialog if the activity is already
                // finishing.
                if (NoMatchingActivity.this == null || NoMatchingActivity.this.isFinishing()) {
                    return;
                }
                if (mDialog != null) {
                    mDialog.dismiss();
                }
                // The controls are re-enabled before the result is checked, so the user can retry
                // after any outcome.
                submit.setClickable(true);
                takePhoneAgain.setClickable(true);
                lvWorkers.getRefreshableView().setEnabled(true);
                lvWorkers.getRefreshableView().setClickable(true);


                System.out.println("上传签名图片：" + result);
                // null means the request failed; the marker string means no photo file was found.
                if (result == null) {
                    showToastMsgShort("网络异常，请检查网络");
                } else if ("filenotfound999".equals(result)) {
                    showToastMsgShort("未能找到拍照照片，请确认是否拍照");
                } else {

                    JSONObject jsonObj;
                    try {
                        jsonObj = new JSONObject(result);
                        // Expected response: an int respCode at the top and an entry object
                        // holding respMsg; a missing key throws JSONException, which is only
                        // logged, leaving the screen open with the controls enabled.
                        int respCode = jsonObj.getInt("respCode");
                        JSONObject jsonObj1 = jsonObj.getJSONObject("entry");
                        String respMsg = jsonObj1.getString("respMsg");
                        // Codes 1, 988, 104020 and 956 show the server message and close the
                        // screen; any code not listed shows the message and keeps the screen open
                        // for another try.
                        if (respCode == 1) {
                            showToastMsgShort(respMsg);
                            finish();
                        } else if (respCode == 988) {
                            showToastMsgShort(respMsg);

                            finish();
                        } else if (respCode == 998) {
                            // For code 998 with a worker object, the worker dialog is shown and
                            // the screen stays open until the Handler timer closes it; without a
                            // worker, two toasts are shown and the screen closes at once.
                            if (!jsonObj1.isNull("worker")) {
                                JSONObject jsonWorker = jsonObj1.getJSONObject("worker");

                                String name = JsonUtils.getJsonValue(jsonWorker, "name", null);
                                String time = JsonUtils.getJsonValue(jsonWorker, "time", null);
                                String idImage = JsonUtils.getJsonValue(jsonWorker, "idImage", null);
                                showWorkerInfo(name, time, idImage);
                            } else {
                                showToastMsgShort("没有这个工人");
                            }
                            showToastMsgShort(respMsg);
                            if (jsonObj1.isNull("worker")) {
                                finish();
                            }
                        } else if (respCode == 104020) {
                            showToastMsgShort(respMsg);
                            finish();
                        } else if (respCode == 956) {
                            showToastMsgShort(respMsg);
                            finish();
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
     * 选择花名册中的工人签到
     */
    public void upDataSignByWorker(final String workerId) {


        // Signs in a roster worker by id; unlike the photo path it has no file check, and it posts
        // plain form fields.
        new AsyncTask<Void, Void, String>() {
            private MyLoadingDialog mDialog;

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                mDialog = new MyLoadingDialog(NoMatchingActivity.this);
                mDialog.setTitle("请稍等");
                mDialog.setMessage("正在提交数据");
                mDialog.show();
                submit.setClickable(false);
                takePhoneAgain.setClickable(false);
                lvWorkers.getRefreshableView().setEnabled(false);
                lvWorkers.getRefreshableView().setClickable(false);
            }

            @Override
            protected String doInBackground(Void... params) {
                String json = null;
                Map<String, String> map = new HashMap<String, String>();
                map.put("workerId", workerId);
                map.put("projectId", projectId);
                try {
                    // Only workerId and projectId are sent; exceptions leave json null, which is
                    // reported below as a network error.
                    json = WebUtil.doPost("worker/queryWorkerSign", map);
                } catch (ClientProtocolException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                return json;
            }

            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);
                // Unlike the photo upload, this dismisses the dialog without first checking
                // whether the activity is finishing.
                mDialog.dismiss();
                submit.setClickable(true);
                takePhoneAgain.setClickable(true);
                lvWorkers.getRefreshableView().setEnabled(true);
                lvWorkers.getRefreshableView().setClickable(true);

                System.out.println("选花名册签到：" + result);
                if (result == null) {
                    showToastMsgShort("网络异常，请检查网络");
                } else {

                    JSONObject jsonObj;
                    try {
                        jsonObj = new JSONObject(result);
                        int respCode = jsonObj.getInt("respCode");
                        JSONObject jsonObj1 = jsonObj.getJSONObject("entry");
                        String respMsg = jsonObj1.getString("respMsg");
                        // The response codes are handled the same way as in upDataSignPhotoBitmap:
                        // 1, 988, 104020 and 956 finish, 998 shows the worker or finishes, and
                        // anything else only toasts.
                        if (respCode == 1) {
                            showToastMsgShort(respMsg);
                            finish();
                        } else if (respCode == 988) {
                            showToastMsgShort(respMsg);

                            finish();
                        } else if (respCode == 998) {
                            if (!jsonObj1.isNull("worker")) {
                                JSONObject jsonWorker = jsonObj1.getJSONObject("worker");

                                String name = JsonUtils.getJsonValue(jsonWorker, "name", null);
                                String time = JsonUtils.getJsonValue(jsonWorker, "time", null);
                                String idImage = JsonUtils.getJsonValue(jsonWorker, "idImage", null);
                                showWorkerInfo(name, time, idImage);
                            } else {
                                showToastMsgShort("没有这个工人");
                            }
                            showToastMsgShort(respMsg);
                            if (jsonObj1.isNull("worker")) {
                                finish();
                            }
                        } else if (respCode == 104020) {
                            showToastMsgShort(respMsg);
                            finish();
                        } else if (respCode == 956) {
                            showToastMsgShort(respMsg);
                            finish();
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
     * 工人的信息提示框
     */
    AlertDialog alerBuilder;

    /**
     * Builds the worker dialog from the server's name, time and idImage plus this screen's
     * projectName, keeps it in alerBuilder, and schedules message 17 so that reStartScan runs five
     * seconds later.
     */
    private void showWorkerInfo(String name, String time, String idImage) {
        View view = LayoutInflater.from(NoMatchingActivity.this).inflate(R.layout.toast_show_workerinfo_view_face, null);
        ImageView ivFace = (ImageView) view.findViewById(R.id.iv_worker_face);
        TextView tvName = (TextView) view.findViewById(R.id.tv_show_worker_name);
        TextView tvTime = (TextView) view.findViewById(R.id.tv_show_worker_time);
        TextView tvProjectName = (TextView) view.findViewById(R.id.tv_show_worker_projectname);
        // Glide loads the face from the image host joined with idImage; a null or empty idImage
        // shows the default portrait instead.
        if (idImage != null && !"".equals(idImage)) {
            Glide.with(this).load("https://pics.example/" + idImage).into(ivFace);
        } else {
            ivFace.setImageResource(R.drawable.portrait_big);
        }
        tvName.setText(name);
        tvTime.setText(time);
        tvProjectName.setText(projectName);
        alerBuilder = new AlertDialog.Builder(NoMatchingActivity.this).create();
        alerBuilder.setView(view);
        alerBuilder.show();
        // Message 17 is the only one handlertime acts on; sending it 5000 ms later gives the user
        // time to read the dialog.
        handlertime.sendEmptyMessageDelayed(17, 5 * 1000);// 延迟5秒
    }

    /**
     * 定时器
     */
    Handler handlertime = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Any message other than 17 is ignored.
            switch (msg.what) {

                case 17:
                    reStartScan();
                    break;

            }
        }
    };

    /**
     * Dismisses the worker dialog, if one was shown, and finishes the activity; it does nothing if
     * the activity is already finishing.
     */
    public void reStartScan() {

        if (NoMatchingActivity.this == null || NoMatchingActivity.this.isFinishing()) {
            return;
        }
        // alerBuilder is null until showWorkerInfo has run at least once.
        if (alerBuilder != null) {
            alerBuilder.dismiss();
        }
        finish();
    }

    /**
     * 工人名册选花名
     */
    private void initWorkerView() {

        // Shows the project name above the roster and wires up the list, pull-to-refresh, row
        // clicks and live search.
        tv_workerprojectname = (TextView) findViewById(R.id.tv_workerprojectname);
        tv_workerprojectname.setText(projectName);

        lvWorkers = (PullToRefreshListView) findViewById(R.id.act_worker_all_lv_list);
        // The adapter starts with the empty dataList; loadWorkerData and filterData later swap its
        // contents through updateListView.
        myWorkerAdapter = new WorkerAdapter(NoMatchingActivity.this, dataList);
        lvWorkers.setAdapter(myWorkerAdapter);
        etSearch = (EditText) findViewById(R.id.act_worker_all_et_serach);
        // Only pulling down from the top triggers a refresh, which reloads the whole roster.
        lvWorkers.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        lvWorkers.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                loadWorkerData();
            }
        });
        lvWorkers.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The refreshable ListView puts the pull-to-refresh header in row 0, so the tapped
                // position minus one gives the adapter index, e.g. position 1 is item 0 of the
                // currently filtered list.
                upDataSignByWorker(myWorkerAdapter.getItem(position - 1).getWorkerId());
            }
        });
        // The roster is filtered again on every text change, with no need to submit the search.
        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                filterData(s.toString());
            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
            }

            @Override
            public void afterTextChanged(Editable arg0) {

            }
        });
    }

    /**
     * 根据输入框中的值来过滤数据并更新ListView
     */
    protected void filterData(String filterStr) {
        // Empty text restores the full dataList; otherwise it keeps the workers whose name
        // contains the text as a case-sensitive substring, e.g. "Li" matches "Li Ming" but not
        // "li".
        filterDateList = new ArrayList<Worker>();

        if (TextUtils.isEmpty(filterStr)) {
            filterDateList = dataList;
        } else {
            filterDateList.clear();
            for (Worker workerModel : dataList) {
                String name = workerModel.getName();
                if (name.indexOf(filterStr.toString()) != -1) {
                    filterDateList.add(workerModel);
                }
            }
        }
        // Only the adapter's view is changed; dataList keeps the full roster for the next search.
        myWorkerAdapter.updateListView(filterDateList);
    }

    /**
     * 加载数据
     */
    private void loadWorkerData() {

        // Fetches the roster for the current User's subcontractor and this project, then flattens
        // entry.list (groups with a name and a workerList) into one list of Worker objects.
        new AsyncTask<Void, Void, String>() {
            private MyLoadingDialog mDialog;

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                mDialog = new MyLoadingDialog(NoMatchingActivity.this);
                mDialog.setTitle("请稍等");
                mDialog.setMessage("正在获取数据");
                mDialog.show();
            }

            @Override
            protected String doInBackground(Void... params) {
                String json = null;
                try {
                    Map<String, String> map = new HashMap<>();
                    map.put("subcontractorId", User.getInstance().getSubcontractorid());
                    map.put("projectId", projectId);
                    json = WebUtil.doPost("worker/listV1", map);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return json;
            }

            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);
                System.out.println("分包花名册" + result);
                mDialog.dismiss();
                // dataList gets a new list on every response, before the result is checked.
                dataList = new ArrayList<Worker>();
                if (result == null) {
                    showToastMsgShort("网络异常，请检查网络");
                } else {
                    int respCode;
                    JSONObject jsonObj;
                    try {
                        jsonObj = new JSONObject(result);
                        respCode = jsonObj.getInt("respCode");
                        JSONObject jsonObj1 = jsonObj.getJSONObject("entry");
                        if (respCode == 1) {
                            JSONArray jsonArry = jsonObj1.getJSONArray("list");
                            for (int i = 0; i < jsonArry.length(); i++) {
                                JSONObject jsObj = jsonArry.getJSONObject(i);
                                // The group's name is copied into each of its workers as
                                // leaderName.
                                String name1 = jsObj.getString("name");
                                JSONArray jsonArray1 = jsObj
                                        .getJSONArray("workerList");
                                for (int j = 0; j < jsonArray1.length(); j++) {
                                    JSONObject jsonObj2 = jsonArray1
                                            .getJSONObject(j);
                                    String name2 = jsonObj2.getString("name");
                                    String workerId = jsonObj2.getString("workerId");
                                    String isTeamLeader = jsonObj2.getString("isTeamLeader");
                                    String image = jsonObj2.getString("idimage");
                                    // publicTreasuryStatus defaults to "01" when the key is
                                    // absent.
                                    String publicTreasuryStatus = JsonUtils.getJsonValue(jsonObj2, "publicTreasuryStatus", "01");

                                    worker = new Worker();
                                    // An empty image or the literal text "null" leaves the head
                                    // image empty; otherwise the file name is joined to the image
                                    // host.
                                    if (image != null && !"".equals(image) && !"null".equals(image)) {
                                        worker.setHeadImage("https://pics.example/" + image);
                                    } else {
                                        worker.setHeadImage("");
                                    }
                                    worker.setLeaderName(name1);
                                    worker.setWorkerId(workerId);
                                    worker.setName(name2);
                                    worker.setIsTeamLeader(isTeamLeader);
                                    worker.setPublicTreasuryStatus(publicTreasuryStatus);
                                    dataList.add(worker);
                                }
                            }

                            // The adapter is updated only for respCode 1; other codes show respMsg
                            // and leave the list as it was.
                            myWorkerAdapter.updateListView(dataList);
                        } else {
                            showToastMsgShort(jsonObj1.getString("respMsg"));
                        }
                        // Stops the pull-to-refresh spinner; it is skipped when the result is null
                        // or the JSON fails to parse.
                        lvWorkers.onRefreshComplete();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }.execute();

    }

}
