/*
 * Runs a full-screen camera screen that takes one photo, saves it to a file and returns the file
 * path to the calling activity. The camera opens in surfaceCreated (also called from onResume when
 * the surface is still valid) and closes in onPause, all through the shared CameraManager. myClick
 * dispatches the buttons by view id; a capture goes from takePhoto to the picture callback to
 * saveData, whose background task writes the file. photoPath and isPhotoTakingState are set by
 * that task and read by the confirm and retake clicks. A successful save finishes at once with
 * PHOTO_RESULT_OK_CODE and the path; cancel finishes with PHOTO_RESULT_CANCLE_CODE.
 */
package com.miretor.gomeet.activity.scanaddworker;

import android.content.Context;
import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.TextureView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.miretor.gomeet.base.BaseActivity;
import com.miretor.gomeet.baseCamera.CameraManager;
import com.miretor.gomeet.baseCamera.CameraUtils;
import com.miretor.gomeet.baseCamera.FileUtils;
import com.alladex.gomeet.R;

public class CameraForAddWorker extends BaseActivity implements SurfaceHolder.Callback {

    /**
     * Extra key for the saved file path, used both by the confirm click and by the automatic
     * finish after a successful save.
     */
    public static final String PHOTO_PATH_KEY = "photo_path_key";

    /**
     * Result codes are offsets of the request code: 4421 for the request, 4422 for a photo, 4423
     * for cancel, so callers compare against these rather than RESULT_OK.
     */
    public final static int PHOTO_REQUEST_CODE = 4421;
    
    public final static int PHOTO_RESULT_OK_CODE = PHOTO_REQUEST_CODE + 1;
    
    public final static int PHOTO_RESULT_CANCLE_CODE = PHOTO_REQUEST_CODE + 2;

    private SurfaceView mTextureView;

    private TextView tv_cancle;
    private TextView tv_flash;
    private TextView tv_confirm;
    private TextView tv_again;
    private TextView tv_facing;

    private ImageView iv_takePhoto;

    private SurfaceHolder surfaceHolder;
    /**
     * Taken from the shared instance in initDatas; every open, switch, capture and close goes
     * through it.
     */
    private CameraManager cameraManager;


    /**
     * Stays null until a save has run, so a confirm before any capture shows the error toast.
     */
    private String photoPath;
    private boolean isPhotoTakingState;// false 为拍照、true 为确认拍照结果
    private boolean isSupportRecord = false;

    private Context mContext;

    /**
     * Kept so onPause and a new capture can cancel a save that is still running.
     */
    private AsyncTask<Void, Void, Boolean> asyTakePhoto;

    private TextureView.SurfaceTextureListener listener = new TextureView.SurfaceTextureListener() {
        @Override
        public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
            setTakeButtonShow(true);
            tv_confirm.setVisibility(View.GONE);
            tv_again.setVisibility(View.GONE);
            cameraManager.openCamera(surface, width, height);
        }

        @Override
        public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {

        }

        @Override
        public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
            return true;
        }

        @Override
        public void onSurfaceTextureUpdated(SurfaceTexture surface) {
        }
    };

    /**
     * Hides the capture controls before saving, so the hidden button cannot request a second
     * capture while the bytes are written.
     */
    private Camera.PictureCallback callback = new Camera.PictureCallback() {

        @Override
        public void onPictureTaken(byte[] data, Camera camera) {
            setTakeButtonShow(false);
            saveData(data);
        }
    };

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must come before setContentView, and initView must run before
        // initDatas, which sets the visibility of the views it finds.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        mContext = this;
        setContentView(R.layout.act_camera_foraddworker);
        initView();
        initDatas();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed, so the screen closes only through cancel, confirm or a successful
        // save.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return false;
    }

    private void initView() {

        mTextureView = (SurfaceView) findViewById(R.id.mTextureView);

        tv_cancle = (TextView) findViewById(R.id.tv_cancle);
        tv_flash = (TextView) findViewById(R.id.tv_flash);
        tv_confirm = (TextView) findViewById(R.id.tv_confirm);
        tv_again = (TextView) findViewById(R.id.tv_again);
        tv_facing = (TextView) findViewById(R.id.tv_facing);

        iv_takePhoto = (ImageView) findViewById(R.id.iv_takePhoto);

        surfaceHolder = mTextureView.getHolder();
        // Once registered, the system calls surfaceCreated when the surface exists, which is where
        // the camera is opened.
        surfaceHolder.addCallback(this);
    }

    private void initDatas() {

        cameraManager = CameraManager.getInstance(getApplication());
        cameraManager.setCameraType(isSupportRecord ? 1 : 0);
        tv_flash.setVisibility(cameraManager.isSupportFlashCamera() ? View.VISIBLE : View.GONE);
        setCameraFlashState();

        tv_flash.setVisibility(CameraUtils.getCameraFacing(this, 0) == 0 ? View.VISIBLE : View.GONE);
        tv_facing.setVisibility(cameraManager.isSupportFrontCamera() ? View.VISIBLE : View.GONE);
        tv_flash.setVisibility(cameraManager.isSupportFlashCamera() ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Calls the callback directly so the controls are reset and the camera reopened the same
        // way as on first creation.
        if (surfaceHolder != null && surfaceHolder.getSurface() != null
                && surfaceHolder.getSurface().isValid()) {
            surfaceCreated(surfaceHolder);
        }
    }

    @Override
    protected void onPause() {

        // Cancelling and clearing the task keeps a save from finishing the activity after it has
        // paused; the next capture builds a new task.
        if (asyTakePhoto != null && !asyTakePhoto.isCancelled() && asyTakePhoto.getStatus() == AsyncTask.Status.RUNNING) {
            asyTakePhoto.cancel(true);
            asyTakePhoto = null;
        }
        // The camera is released on every pause. onResume reopens it if the surface is still
        // there; otherwise surfaceCreated reopens it when the surface comes back.
        cameraManager.closeCamera();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Restores the stored facing to 0 and the flash to auto, so the next launch starts from
        // those.
        CameraUtils.setCameraFacing(this, 0);
        cameraManager.changeCameraFlashAuto();
        super.onDestroy();
    }

    // 闪光灯操作时给以及显示并设置
    private void setCameraFlashState() {
        // Maps 0 auto, 1 on, 2 off to the label and selected state; any other value leaves the
        // button unchanged.
        int flashState = cameraManager.getCameraFlash();
        switch (flashState) {

            case 0:
                tv_flash.setSelected(true);
                tv_flash.setText("自动");
                break;
            case 1:
                tv_flash.setSelected(true);
                tv_flash.setText("开启");
                break;
            case 2:
                tv_flash.setSelected(false);
                tv_flash.setText("关闭");
                break;
        }
    }

    public void myClick(View v) {
        switch (v.getId()) {

            case R.id.tv_cancle:
                setResult(PHOTO_RESULT_CANCLE_CODE, new Intent());
                finish();
                break;
            case R.id.tv_flash:
                // 切换闪光灯状态
                cameraManager.changeCameraFlash(surfaceHolder, mTextureView.getWidth(),
                        mTextureView.getHeight());
                setCameraFlashState();

                break;
            case R.id.tv_again:
                // Only acts after a successful save has set the flag; it clears it, restores the
                // capture controls and restarts the preview.
                if (isPhotoTakingState) {
                    isPhotoTakingState = false;
                    tv_again.setVisibility(View.GONE);
                    tv_confirm.setVisibility(View.GONE);
                    setTakeButtonShow(true);
                    cameraManager.restartPreview();
                }
                break;
            case R.id.iv_takePhoto:
                cameraManager.takePhoto(callback);
                break;
            case R.id.tv_facing:
                // After switching, the flash button is shown only when the manager reports facing
                // 0.
                cameraManager.changeCameraFacing(surfaceHolder, mTextureView.getWidth(),
                        mTextureView.getHeight());
                tv_flash.setVisibility(cameraManager.getCameraFacing() == 0 ? View.VISIBLE
                        : View.GONE);
                break;
            case R.id.tv_confirm:
                // The path must be non-empty; otherwise the toast is shown and the screen stays
                // open.
                if (!TextUtils.isEmpty(photoPath)) {
                    Intent intent = new Intent();
                    intent.putExtra(PHOTO_PATH_KEY, photoPath);
                    setResult(PHOTO_RESULT_OK_CODE, intent);
                    finish();
                } else {
                    showToastMsgShort("文件异常");
                }
                break;

        }
    }


    // 显示或隐藏拍照、切换摄像头和闪光灯按钮
    private void setTakeButtonShow(boolean isShow) {
        // Facing and flash buttons are shown only when the manager reports support for them, so a
        // device without a front camera never sees the switch.
        if (isShow) {
            iv_takePhoto.setVisibility(View.VISIBLE);
            // 可切换的前后摄像头
            tv_facing.setVisibility(cameraManager.isSupportFrontCamera() ? View.VISIBLE : View.GONE);
            // 可设置的闪光灯
            tv_flash.setVisibility(cameraManager.isSupportFlashCamera() ? View.VISIBLE : View.GONE);
        } else {
            iv_takePhoto.setVisibility(View.GONE);
            tv_facing.setVisibility(View.GONE);
            tv_flash.setVisibility(View.GONE);
        }
    }

    // 保存图片
    public void saveData(final byte[] data) {
        // A save still running is cancelled before a new one starts, so only the latest capture
        // can write photoPath and the state flag.
        if (asyTakePhoto != null && !asyTakePhoto.isCancelled() && asyTakePhoto.getStatus() == AsyncTask.Status.RUNNING) {
            asyTakePhoto.cancel(true);
            asyTakePhoto = null;
        }
        asyTakePhoto = new AsyncTask<Void, Void, Boolean>() {

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected Boolean doInBackground(Void... pa) {
                // Returns null when the task was cancelled before or after saving, otherwise the
                // save result; both the path and the flag are set even if cancellation comes after
                // the save.
                Boolean aBoolean = null;
                if (!isCancelled()) {
                    photoPath = FileUtils.getUploadPhotoFile(mContext);
                    isPhotoTakingState = FileUtils.savePhoto(photoPath, data, cameraManager.isCameraFrontFacing());
                    if (!isCancelled())
                        aBoolean = isPhotoTakingState;
                }
                return aBoolean;
            }

            @Override
            protected void onPostExecute(Boolean aBoolean) {
                super.onPostExecute(aBoolean);
                // On success the activity returns the path right away, so the confirm and retake
                // buttons are shown only for the moment before finish.
                if (aBoolean != null && aBoolean) {
                    tv_confirm.setVisibility(View.VISIBLE);
                    tv_again.setVisibility(View.VISIBLE);

                    if (!TextUtils.isEmpty(photoPath)) {
                        Intent intent = new Intent();
                        intent.putExtra(PHOTO_PATH_KEY, photoPath);
                        setResult(PHOTO_RESULT_OK_CODE, intent);
                        finish();
                    } else {
                        showToastMsgShort("文件异常");
                    }
                } else {
                    // A null or false result restores the capture controls so the user can try
                    // again.
                    setTakeButtonShow(true);
                }
            }
        };
        asyTakePhoto.execute();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Resets to the shooting layout and opens the camera at the view's current width and
        // height.
        setTakeButtonShow(true);
        tv_confirm.setVisibility(View.GONE);
        tv_again.setVisibility(View.GONE);
        cameraManager.openCamera(surfaceHolder, mTextureView.getWidth(), mTextureView.getHeight());
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {

    }


}
