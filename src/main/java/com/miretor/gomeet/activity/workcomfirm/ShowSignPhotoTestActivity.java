/*
 * Lets the user photograph a signature-confirmation picture, shows it scaled to fit an ImageView,
 * and on submit re-encodes it into a second local JPEG. The flow starts when the ImageView is
 * first laid out: takePhotoStorySDCard opens the camera, then onActivityResult decodes the result
 * with setPic. The capture path is kept in photoImageUrl, which the display, save and upload code
 * all read, so a photo must be taken before any of them can find a file. Submit runs testdownload,
 * which rebuilds the bitmap through ImageUtils and writes it with writeImage on a background
 * thread. upDataSignPhotoBitmap instead posts the photo together with workloadDetailId and
 * signImageUrl to the server and reads a JSON reply.
 */
package com.miretor.gomeet.activity.workcomfirm;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.miretor.gomeet.base.BaseActivity;
import com.miretor.gomeet.utils.ImageUtils;
import com.miretor.gomeet.utils.SDCardUtils;
import com.miretor.gomeet.utils.WebApi;
import com.miretor.gomeet.view.MyLoadingDialog;
import com.alladex.gomeet.R;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 展示签名照片
 */

public class ShowSignPhotoTestActivity extends BaseActivity {
    /**
     * Its measured width and height drive the sampling in setPic, so they are only read after
     * layout.
     */
    private ImageView ivPhoto;
    private TextView submit,takePhoneAgain;
    /**
     * Filled from the launching Intent's extras and passed unchanged to the upload request and the
     * retake screen; getStringExtra returns null when an extra is missing, which replaces the
     * empty default.
     */
    private String signImageUrl = "";
    private String workloadDetailId = "";
    /**
     * Absolute path of the camera's output file, reset on every capture and read by showPhoto,
     * setPic, testdownload and the upload task.
     */
    private String photoImageUrl = "";
    private Bitmap bitmapPhoto;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_show_sign_photo_confirm);
        buildTitleBar();
        initView();
    }

    private void buildTitleBar() {
        ((TextView) findViewById(R.id.center_view)).setText("头像显示");
        findViewById(R.id.right_view).setVisibility(View.GONE);
    }

    private void initView() {
        signImageUrl = getIntent().getStringExtra("signImageUrl");
        workloadDetailId = getIntent().getStringExtra("workloadDetailId");
        ivPhoto = (ImageView) findViewById(R.id.iv_show_signphoto);
        submit = (TextView) findViewById(R.id.act_tv_submit);
        takePhoneAgain = (TextView) findViewById(R.id.act_tv_againtake);
        ViewTreeObserver vto = ivPhoto.getViewTreeObserver();
        // Waiting for the first global layout means the ImageView has its real size before the
        // camera result is decoded against it.
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            public void onGlobalLayout() {
                // The listener removes itself first so the camera opens only once; otherwise every
                // later relayout would launch it again.
                ivPhoto.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                Log.i("imageview4", "width: " + ivPhoto.getWidth());
                Log.i("imageview4", "height: " + ivPhoto.getHeight());
                takePhotoStorySDCard();

            }
        });
    }



    /**
     * 显示
     */
    public void showPhoto() {
        // Decodes at full resolution with no sampling, unlike setPic, so large photos use much
        // more memory here.
        bitmapPhoto = BitmapFactory.decodeFile(photoImageUrl, null);
        ivPhoto.setImageBitmap(bitmapPhoto);
    }


    /**
     * 提交上传图片
     */
    public void upDataSignPhotoBitmap() {
        AsyncTask<Void, Void, String> asyncTask = new AsyncTask<Void, Void, String>() {
            private MyLoadingDialog mDialog;

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                mDialog = new MyLoadingDialog(ShowSignPhotoTestActivity.this);
                mDialog.setTitle("请稍等");
                mDialog.setMessage("正在压缩图片并提交数据");
                mDialog.show();
                // Both buttons stay disabled while the task runs, so a second upload or a retake
                // cannot start; onPostExecute turns them back on.
                submit.setClickable(false);
                takePhoneAgain.setClickable(false);



            }

            @Override
            protected String doInBackground(Void... params) {
                String rspString = null;
                Map<String, String> map = new HashMap<String, String>();
                Map<String, String> mapBitmap = new HashMap<String, String>();
                // When no file exists at the path, the task returns the "filenotfound999" marker,
                // which onPostExecute turns into a "take a photo first" toast.
                if (SDCardUtils.isFileExists(photoImageUrl)) {
                    mapBitmap.put("photo", photoImageUrl);
                    map.put("workloadDetailId", workloadDetailId);
                    map.put("signature", signImageUrl);
                    System.out.println("signImageUrl:" + signImageUrl + "~~~~workloadDetailId:" + workloadDetailId);
                    try {
                        // Text fields go in map and the photo's file path goes in mapBitmap under
                        // the key "photo"; the final argument is passed through to WebApi's
                        // compression step.
                        rspString = WebApi.getRsltWithPostImageAllCompressByPathByQuery(
                                "workload/uploadWorkloadSignature",
                                map, mapBitmap,150);
                    } catch (ClientProtocolException e) {
                        // If either exception is thrown, rspString stays null, and onPostExecute
                        // reports that as a network error.
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                } else {
                    rspString = "filenotfound999";
                }
                return rspString;
            }

            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);
                mDialog.dismiss();
                submit.setClickable(true);
                takePhoneAgain.setClickable(true);
                System.out.println("上传签名图片：" + result);
                if (result == null) {
                    Toast.makeText(ShowSignPhotoTestActivity.this, "网络异常，请检查网络", Toast.LENGTH_SHORT).show();

                } else if ("filenotfound999".equals(result)) {
                    Toast.makeText(ShowSignPhotoTestActivity.this, "未能找到拍照照片，请确认是否拍照", Toast.LENGTH_SHORT).show();
                } else {
                    try {
                        // Expects respCode at the top level and respMsg inside the "entry" object;
                        // a missing key throws JSONException, which is only printed, so the user
                        // sees no toast.
                        JSONObject jsonObj = new JSONObject(result);
                        int respCode = jsonObj.getInt("respCode");
                        String respMsg = jsonObj.getJSONObject("entry")
                                .getString("respMsg");
                        // A respCode of 1 counts as success and closes the screen; any other code
                        // shows the server's respMsg.
                        if (respCode == 1) {
                            Toast.makeText(ShowSignPhotoTestActivity.this, "工人工资已确认", Toast.LENGTH_SHORT).show();
                            finish();


                        } else {
                            Toast.makeText(ShowSignPhotoTestActivity.this, respMsg, Toast.LENGTH_SHORT).show();

                        }


                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        };
        asyncTask.execute();

    }

    /*
  返回重拍
		 */
    public void takePhotoAgain() {
        // Passes both extras on so ShowSignPhotoConfirmActivity can restart the flow, then
        // finishes so this screen does not stay on the back stack.
        Intent intent = new Intent(ShowSignPhotoTestActivity.this, ShowSignPhotoConfirmActivity.class);
        intent.putExtra("signImageUrl", signImageUrl);
        intent.putExtra("workloadDetailId", workloadDetailId);
        startActivity(intent);
        finish();
    }

    /**
     * 点击事件
     *
     * @param v
     */
    public void myclick(View v) {
        // Submit runs testdownload, which saves locally and does not upload; retake relaunches the
        // camera on this screen rather than calling takePhotoAgain.
        switch (v.getId()) {
            case R.id.act_tv_submit:

                testdownload();
                break;
            case R.id.act_tv_againtake:
                takePhotoStorySDCard();

                break;
            default:
                break;
        }


    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 0 matches the startActivityForResult call in takePhotoStorySDCard; a
        // cancelled or failed capture shows the placeholder portrait, although photoImageUrl
        // already points at the new path.
        if (requestCode == 0 && resultCode == RESULT_OK) {
            setPic(photoImageUrl);
        } else {
            ivPhoto.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.portrait_big));
        }
    }


    /**
     * 打开相机拍照，照片路径保存在photoImageUrl中
     */

    public void takePhotoStorySDCard() {
        String file_Path;
        String file_Name;
        if (SDCardUtils.isSDCardEnable()) {
            file_Path = SDCardUtils.getSDCardPath() + "/" + "autoupdate" + "/";
            // The file name is the current time in milliseconds followed by "signphoto.jpg", so
            // each capture writes to a fresh file in the autoupdate folder.
            file_Name = System.currentTimeMillis() + "signphoto.jpg";
        } else {
            file_Path = SDCardUtils.getSDCardPath() + "/" + "autoupdate" + "/";
            file_Name = System.currentTimeMillis() + "signphoto.jpg";
        }
        // photoImageUrl is only reassigned when the folder exists; otherwise it keeps the previous
        // capture's path and the user gets a toast.
        if (SDCardUtils.isFolderExists(file_Path)) {
            photoImageUrl = file_Path + file_Name;
            final Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            File photoFile = new File(photoImageUrl);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) { //如果在Android7.0以上,使用FileProvider获取Uri
                Uri contentUri = FileProvider.getUriForFile(this, "com.alladex.gomeet.fileProvider", photoFile);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, contentUri);
            } else {    //否则使用Uri.fromFile(file)方法获取Uri
                intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
            }
            // The camera writes the full-size image to EXTRA_OUTPUT, so the result Intent carries
            // no image data and onActivityResult reads the file instead.
            startActivityForResult(intent, 0);
        } else {
            Toast.makeText(this, "文件保存路径无法访问", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 压缩照片并保存测试
     */
    public void testdownload() {
        // Follows the same dialog and button locking as the upload task, but the background step
        // only rebuilds the photo and writes a copy to disk.
        AsyncTask<Void, Void, String> asyncTask = new AsyncTask<Void, Void, String>() {
            private MyLoadingDialog mDialog;

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                mDialog = new MyLoadingDialog(ShowSignPhotoTestActivity.this);
                mDialog.setTitle("请稍等");
                mDialog.setMessage("正在压缩图片并提交数据");
                mDialog.show();
                submit.setClickable(false);
                takePhoneAgain.setClickable(false);
            }

            @Override
            protected String doInBackground(Void... params) {
                String rspString = null;
                if (SDCardUtils.isFileExists(photoImageUrl)) {
                    Bitmap bitmap;
                    // Runs on the worker thread; sizing the bitmap is left to
                    // ImageUtils.getScreenImageBitmap.
                    bitmap = ImageUtils.getScreenImageBitmap(ShowSignPhotoTestActivity.this, photoImageUrl);
                    writeImage(bitmap);
                    System.out.println("signImageUrl:" + signImageUrl + "~~~~workloadDetailId:" + workloadDetailId);
                    // writeImage catches its own exceptions, so this branch returns "success"
                    // whether or not the write completed.
                    rspString = "success";
                } else {
                    rspString = "filenotfound999";
                }
                return rspString;
            }

            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);
                mDialog.dismiss();
                submit.setClickable(true);
                takePhoneAgain.setClickable(true);
                System.out.println("上传签名图片：" + result);
                if (result == null) {
                    Toast.makeText(ShowSignPhotoTestActivity.this, "网络异常，请检查网络", Toast.LENGTH_SHORT).show();

                } else if ("filenotfound999".equals(result)) {
                    Toast.makeText(ShowSignPhotoTestActivity.this, "未能找到拍照照片，请确认是否拍照", Toast.LENGTH_SHORT).show();
                } else if ("success".equals(result)) {
                    Toast.makeText(ShowSignPhotoTestActivity.this, "保存成功", Toast.LENGTH_SHORT).show();
                } else {
                    try {
                        JSONObject jsonObj = new JSONObject(result);
                        int respCode = jsonObj.getInt("respCode");
                        String respMsg = jsonObj.getJSONObject("entry")
                                .getString("respMsg");
                        if (respCode == 1) {
                            Toast.makeText(ShowSignPhotoTestActivity.this, "工人工资已确认", Toast.LENGTH_SHORT).show();
                            finish();
                        } else {
                            Toast.makeText(ShowSignPhotoTestActivity.this, respMsg, Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        };
        asyncTask.execute();

    }

    /**
     * 储存图片
     */
    public void writeImage(Bitmap bm) {

        try {
            File file;
            String filepath;
            // With the SD card available the copy goes under the SD card path, and otherwise under
            // the root directory path; in both cases it is named with the current milliseconds
            // plus "sctest.jpg" in the autoupdate folder.
            if (SDCardUtils.isSDCardEnable()) {
                System.out.println("进入SD卡可用状态");
                filepath = SDCardUtils.getSDCardPath() + "/" + "autoupdate" + "/" + System.currentTimeMillis() + "sctest.jpg";
            } else {
                System.out.println("进入SD卡不可用状态");
                filepath = SDCardUtils.getRootDirectoryPath() + "/" + "autoupdate" + "/" + System.currentTimeMillis() + "sctest.jpg";
            }

            file = new File(filepath);

            BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(file));

            // JPEG quality 80 on the 0–100 scale; compress writes into the buffered stream, and
            // flush pushes the data to the file before close.
            bm.compress(Bitmap.CompressFormat.JPEG, 80, bos);

            bos.flush();

            bos.close();

            // Frees the bitmap's pixel memory, so the caller must not draw or reuse the bitmap
            // after this call.
            bm.recycle();

        } catch (Exception e) {
            // Any failure, including a missing autoupdate folder, is only printed, and the caller
            // is not told.
            e.printStackTrace();
        }


    }

    /**
     * 将拍摄的照片显示出来
     *
     * @param mCurrentPhotoPath
     */
    private void setPic(String mCurrentPhotoPath) {
        // Get the dimensions of the View
        int targetW = ivPhoto.getWidth();
        int targetH = ivPhoto.getHeight();

        // Get the dimensions of the bitmap
        BitmapFactory.Options bmOptions = new BitmapFactory.Options();
        // With inJustDecodeBounds set, decodeFile allocates no pixels and only fills outWidth and
        // outHeight.
        bmOptions.inJustDecodeBounds = true;

        BitmapFactory.decodeFile(mCurrentPhotoPath, bmOptions);
        int photoW = bmOptions.outWidth;
        int photoH = bmOptions.outHeight;
        System.out.println("图片宽" + targetW + "高" + targetH + "~~~~~~~~照片宽" + photoW + "~~~~~~~~照片高" + photoH);
        // Determine how much to scale down the image
        int scaleFactor = Math.min(photoW / targetW, photoH / targetH);
        // Decode the image file into a Bitmap sized to fill the View
        bmOptions.inJustDecodeBounds = false;
        // scaleFactor is the smaller of the two integer ratios; for example, a 4000×3000 photo in
        // a 1000×600 view gives min(4, 5) = 4, so it decodes at about 1000×750. BitmapFactory
        // treats values below 1 as 1, so a photo smaller than the view loads at full size.
        bmOptions.inSampleSize = scaleFactor;
        bmOptions.inPurgeable = true;
        Bitmap bitmap;
        // The second decode reuses the same options with bounds-only turned off, so this pass
        // allocates the sampled pixels that are shown.
        bitmap = BitmapFactory.decodeFile(mCurrentPhotoPath, bmOptions);
        ivPhoto.setImageBitmap(bitmap);
    }


}
