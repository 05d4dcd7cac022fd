/*
 * Shows a worker's face photos in three image slots and lets the user add new ones. On every
 * resume the photo list is fetched by workerId and split by photoType: the first "01" item goes to
 * iv_avalidate, and the first two "02" items go to iv_avalidatefirst and iv_avalidatesec. Tapping
 * a filled slot opens ShowFacePhotoActivity with that photo's path, id, type and the isMine flag.
 * Tapping an empty add slot starts ShowPhotoForAddWorkerActivity with request code 4421. When it
 * returns result code 4422 with a path, the file is uploaded with workerId and IdNumber and the
 * list is fetched again. While either request runs, the three slots are made unclickable so taps
 * cannot act on lists that are being rebuilt.
 */
package com.miretor.gomeet.activity.myworker.workerphoto;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.miretor.gomeet.activity.scanaddworker.ShowPhotoForAddWorkerActivity;
import com.miretor.gomeet.base.BaseActivity;
import com.miretor.gomeet.utils.AppResReadUtils;
import com.miretor.gomeet.utils.JsonUtils;
import com.miretor.gomeet.utils.SDCardUtils;
import com.miretor.gomeet.utils.WebApi;
import com.miretor.gomeet.utils.WebUtil;
import com.miretor.gomeet.view.MyLoadingDialog;
import com.alladex.gomeet.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShowWorkerFacePhotoActivity extends BaseActivity {

    /**
     * iv_avalidate shows the first "01" photo; iv_avalidatefirst and iv_avalidatesec show the
     * first and second "02" photos, or the add icon.
     */
    private ImageView iv_avalidate, iv_avalidatefirst, iv_avalidatesec;
    /**
     * Both lists are rebuilt by each successful loadData, in the order of the server array;
     * myclick and showImage index into them by position.
     */
    private List<Data> listAvalidate;
    private List<Data> listNotAvalidate;
    private String workerId = "";
    private String IdNumber = "";
    /**
     * Written only by takePhotoStorySDCard; onActivityResult declares a local of the same name, so
     * it does not read this field.
     */
    private String tackPhotoUrl = "";
    /**
     * Passed on to the detail screen and used in showImage to hide the add slots when false.
     */
    private boolean isMine = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_workerface_photo_show);
        buildTitleBar();
        initView();
        initData();
        setListener();
    }

    /**
     * onResume also runs right after onCreate, so the first load happens here. It runs again after
     * every return from the detail or add screens, which keeps the slots in step with deletions
     * made there.
     */
    @Override
    protected void onResume() {
        super.onResume();
        loadData();
    }

    private void buildTitleBar() {
        TextView tv_title = (TextView) findViewById(R.id.center_view);
        tv_title.setText("人脸照片");
        // INVISIBLE hides the right title view but keeps its space in the title bar layout.
        findViewById(R.id.right_view).setVisibility(View.INVISIBLE);

    }

    private void initView() {
        iv_avalidate = (ImageView) findViewById(R.id.iv_avalidate);
        iv_avalidatefirst = (ImageView) findViewById(R.id.iv_avalidatefirst);
        iv_avalidatesec = (ImageView) findViewById(R.id.iv_avalidatesec);

    }

    /**
     * The lists must exist before onResume calls loadData, which clears them; onCreate's call
     * order guarantees this.
     */
    private void initData() {
        Intent intent = getIntent();
        workerId = intent.getStringExtra("workerId");
        IdNumber = intent.getStringExtra("IdNumber");
        isMine = intent.getBooleanExtra("isMine", false);
        listAvalidate = new ArrayList<>();
        listNotAvalidate = new ArrayList<>();
    }

    private void setListener() {

    }


    public void myclick(View v) {
        // Prepared for the detail screen by default; the add branches replace it with an intent
        // for the photo capture screen.
        Intent intent = new Intent(ShowWorkerFacePhotoActivity.this,
                ShowFacePhotoActivity.class);
        switch (v.getId()) {
            case R.id.iv_avalidate:
                // With no "01" photo the tap does nothing, because the slot only shows a
                // placeholder.
                if (listAvalidate.size() != 0) {
                    intent.putExtra("PhotoType", "01");
                    intent.putExtra("photoPath", listAvalidate.get(0).getPhotoPath());
                    intent.putExtra("photoId", listAvalidate.get(0).getPhotoId());

                    intent.putExtra("isMine", isMine);
                    startActivity(intent);
                }
                break;
            case R.id.iv_avalidatefirst:
                // No "02" photos yet: this slot shows the add icon, so the tap opens capture
                // instead of details.
                if (listNotAvalidate.size() == 0) {
                    intent = new Intent(ShowWorkerFacePhotoActivity.this,
                            ShowPhotoForAddWorkerActivity.class);
                    //将其启动到拍照获取人脸界面
                    startActivityForResult(intent, 4421);
                } else {
                    intent.putExtra("PhotoType", "02");
                    intent.putExtra("photoPath", listNotAvalidate.get(0).getPhotoPath());
                    intent.putExtra("photoId", listNotAvalidate.get(0).getPhotoId());
                    intent.putExtra("isMine", isMine);

                    startActivity(intent);
                }
                break;
            case R.id.iv_avalidatesec:
                // With exactly one "02" photo this slot is the add button. With none it does
                // nothing, since showImage hides it in that case.
                if (listNotAvalidate.size() == 1) {
                    intent = new Intent(ShowWorkerFacePhotoActivity.this,
                            ShowPhotoForAddWorkerActivity.class);
                    //将其启动到拍照获取人脸界面
                    startActivityForResult(intent, 4421);
                } else if (listNotAvalidate.size() >= 2) {
                    intent.putExtra("PhotoType", "02");
                    intent.putExtra("photoPath", listNotAvalidate.get(1).getPhotoPath());
                    intent.putExtra("photoId", listNotAvalidate.get(1).getPhotoId());
                    intent.putExtra("isMine", isMine);

                    startActivity(intent);
                }
                break;

            default:


        }
    }

    // 查询工人的人脸照片
    private void loadData() {
        // Fetches the worker's photos and rebuilds both lists. The dialog and click lock are set
        // in onPreExecute on the UI thread, before the network call begins.
        new AsyncTask<Void, Void, String>() {
            private MyLoadingDialog mDialog;

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                mDialog = new MyLoadingDialog(ShowWorkerFacePhotoActivity.this);
                mDialog.setTitle("请稍等");
                mDialog.setMessage("刷新中");
                mDialog.show();
                setViewClickable(false);
            }

            @Override
            protected String doInBackground(Void... params) {
                String result = null;
                Map<String, String> map = new HashMap<String, String>();
                map.put("workerId", workerId);
                try {
                    result = WebUtil.doPost("worker/photo/queryWorkerPhotoByWorkerId", map);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return result;
            }

            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);
                // Clicks are re-enabled and the dialog dismissed before the result is checked, so
                // every return path below releases the UI.
                setViewClickable(true);
                System.out.println("显示照片" + result);
                mDialog.dismiss();
                // 请求失败
                if (result == null || "".equals(result)) {
                    showToastMsgShort("访问服务器失败");
                    return;
                }
                // 解析json数据并显示
                try {
                    JSONObject jsonObj = new JSONObject(result);
                    int respCode = getRespCode(jsonObj);
                    // A missing "entry" throws here regardless of respCode and ends in the generic
                    // error toast.
                    JSONObject entry = jsonObj.getJSONObject("entry");
                    if (respCode == 1) {
                        // Clearing before refilling stops repeated resumes from appending
                        // duplicates.
                        listAvalidate.clear();
                        listNotAvalidate.clear();
                        JSONArray jsonArray = entry.getJSONArray("result");
                        int len = jsonArray.length();
                        for (int i = 0; i < len; i++) {
                            JSONObject itemJson = jsonArray.getJSONObject(i);
                            Data data = new Data();
                            data.setPhotoType(JsonUtils.getJsonValue(itemJson, "photoType", null));
                            data.setWorkerId(JsonUtils.getJsonValue(itemJson, "workerId", null));
                            data.setPhotoPath(JsonUtils.getJsonValue(itemJson, "photoPath", null));
                            data.setPhotoId(JsonUtils.getJsonValue(itemJson, "photoId", null));
                            // Items with any other type are dropped. For example, types [02, 01,
                            // 02] give listAvalidate one item and listNotAvalidate two, in that
                            // order.
                            if ("01".equals(data.getPhotoType())) {
                                listAvalidate.add(data);
                            } else if ("02".equals(data.getPhotoType())) {
                                listNotAvalidate.add(data);
                            }
                        }
                        //填充图片
                        showImage();

                    } else {
                        showToastMsgShort(entry.getString("respMsg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    showToastMsgShort("出现异常");
                }
            }
        }.execute();
    }

    /**
     * Toggles all three slots together; it is paired with the loading dialog in both AsyncTasks.
     */
    private void setViewClickable(boolean b) {
        iv_avalidate.setClickable(b);
        iv_avalidatefirst.setClickable(b);
        iv_avalidatesec.setClickable(b);
    }

    // tackphoto返回进行更新数据
    private void upDataTackPhoto(final String photo) {
        new AsyncTask<Void, Void, String>() {
            private MyLoadingDialog mDialog;

            @Override
            protected void onPreExecute() {
                mDialog = new MyLoadingDialog(ShowWorkerFacePhotoActivity.this);
                mDialog.setTitle("请稍等");
                mDialog.setMessage("提交数据");
                mDialog.show();
                setViewClickable(false);
            }

            @Override
            protected String doInBackground(Void... params) {
                String result = null;

                try {
                    Map<String, String> mapBitmap = new HashMap<>();
                    Map<String, String> map = new HashMap<>();//上传信息集和

                    map.put("IdNumber", IdNumber);
                    map.put("workerId", workerId);
                    mapBitmap.put("photo", photo);
                    //访问服务器
                    result = WebApi.getRsltWithPostImageAllCompressByPathByQueryByContext(
                            ShowWorkerFacePhotoActivity.this,
                            "worker/photo/addWorkerPhoto",
                            map,
                            mapBitmap, 150);


                } catch (Exception e) {
                    e.printStackTrace();
                }
                return result;
            }

            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);
                mDialog.dismiss();
                setViewClickable(true);
                // 请求失败
                if (result == null) {
                    showToastMsgShort("发送失败，请重试");
                    return;
                }
                try {
                    System.out.println(("第一次添加工人~~~~~~~~~~~~~~~~~~~~~" + result));
                    JSONObject jo = new JSONObject(result);
                    int code = getRespCode(jo);
                    // respMsg is read before the code check, so a reply without it throws even on
                    // success.
                    String msg = jo.getJSONObject("entry")//
                            .getString("respMsg");
                    // 访问成功
                    if (code == 1) {
                        showToastMsgShort("添加成功");
                        //重新查找数据
                        loadData();
                    }
                    // 访问接口出现错误
                    else {
                        showToastMsgShort(msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }.execute();

    }

    public void takePhotoStorySDCard() {

        // Each capture gets a fresh file path, kept in tackPhotoUrl so it can be found after the
        // camera returns.
        tackPhotoUrl = SDCardUtils.getNewFilePath("JGImageCache", "scan", "jpg");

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
     * Case by case for the "02" list: size 0 hides the second slot and makes the first an add
     * icon, also hidden when not isMine. Size 1 shows the photo first and the add icon second,
     * hiding the add icon when not isMine. Size 2 or more shows the first two photos, and any
     * further items are not displayed.
     */
    private void showImage() {
        if (listAvalidate.size() == 0) {
            // No "01" photo: a placeholder drawable is shown, and tapping it does nothing.
            AppResReadUtils.setImageviewDrawable(this, iv_avalidate, R.drawable.icon_id_notavalidate_image);
        } else {
            Glide.with(this).load("https://photos.example/" + listAvalidate.get(0).getPhotoPath())
                    .into(iv_avalidate);
        }
        if (listNotAvalidate.size() == 0) {
            iv_avalidatesec.setVisibility(View.GONE);
            AppResReadUtils.setImageviewDrawable(this, iv_avalidatefirst,
                    R.drawable.icon_id_add);
            if (!isMine) {
                iv_avalidatefirst.setVisibility(View.GONE);
            }

        } else if (listNotAvalidate.size() == 1) {
            iv_avalidatesec.setVisibility(View.VISIBLE);
            Glide.with(this).load("https://photos.example/" + listNotAvalidate.get(0).getPhotoPath())
                    .into(iv_avalidatefirst);
            AppResReadUtils.setImageviewDrawable(this, iv_avalidatesec,
                    R.drawable.icon_id_add);
            if (!isMine) {
                iv_avalidatesec.setVisibility(View.GONE);
            }
        } else if (listNotAvalidate.size() == 2) {
            iv_avalidatesec.setVisibility(View.VISIBLE);

            Glide.with(this).load("https://photos.example/" + listNotAvalidate.get(0).getPhotoPath())
                    .into(iv_avalidatefirst);
            Glide.with(this).load("https://photos.example/" + listNotAvalidate.get(1).getPhotoPath())
                    .into(iv_avalidatesec);

        } else {
            iv_avalidatesec.setVisibility(View.VISIBLE);
            Glide.with(this).load("https://photos.example/" + listNotAvalidate.get(0).getPhotoPath())
                    .into(iv_avalidatefirst);
            Glide.with(this).load("https://photos.example/" + listNotAvalidate.get(1).getPhotoPath())
                    .into(iv_avalidatesec);
        }


    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        // Only request 4421 with result code 4422 and a non-empty "photo_path_key" extra starts an
        // upload. The result-code test runs first, so getStringExtra is never reached on other
        // results, including ones that may carry a null intent.
        switch (requestCode) {
            case 4421:
                if (resultCode == 4422) {
                    String tackPhotoUrl = intent.getStringExtra("photo_path_key");
                    if (!TextUtils.isEmpty(tackPhotoUrl)) {

                        //提交数据
                        upDataTackPhoto(tackPhotoUrl);
                    }

                }

                break;
            default:
                break;
        }

    }

    /**
     * Holds one item of the server's result array; each field is read through
     * JsonUtils.getJsonValue with null passed as the default.
     */
    class Data {
        private String workerId;
        private String photoPath;
        private String photoType;
        private String photoId;

        public String getPhotoType() {
            return photoType;
        }

        public void setPhotoType(String photoType) {
            this.photoType = photoType;
        }

        public String getWorkerId() {
            return workerId;
        }

        public void setWorkerId(String workerId) {
            this.workerId = workerId;
        }

        public String getPhotoPath() {
            return photoPath;
        }

        public void setPhotoPath(String photoPath) {
            this.photoPath = photoPath;
        }

        public String getPhotoId() {
            return photoId;
        }

        public void setPhotoId(String photoId) {
            this.photoId = photoId;
        }
    }
}
