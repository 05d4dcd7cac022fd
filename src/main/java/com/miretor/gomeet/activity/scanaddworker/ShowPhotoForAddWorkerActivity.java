/*
 * Wraps the worker photo capture: it opens CameraForAddWorker as soon as it is created, shows the
 * returned photo, and lets the user retake, submit or cancel. Results travel with custom codes.
 * 4421 is the camera request, 4422 carries a photo path under photo_path_key, and 4423 signals
 * cancellation, which this screen passes straight on to its own caller.
 */
package com.miretor.gomeet.activity.scanaddworker;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.miretor.gomeet.base.BaseActivity;
import com.miretor.gomeet.utils.ImageUtils;
import com.alladex.gomeet.R;

public class ShowPhotoForAddWorkerActivity extends BaseActivity {
    private TextView tv_again;
    private TextView tv_submit;
    private TextView tv_cancle;
    private ImageView iv_photo;
    /**
     * Empty until the camera returns 4422; submit refuses to leave while it is empty.
     */
    private String photoPath = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_show_photo_for_add_worker);
        initView();
        // 进入后直接打开拍照界面
        Intent intent = new Intent(this, CameraForAddWorker.class);
        startActivityForResult(intent, 4421);

    }

    private void initView() {
        tv_again = (TextView) findViewById(R.id.tv_again); // 重拍
        tv_submit = (TextView) findViewById(R.id.tv_submit); // 提交
        tv_cancle = (TextView) findViewById(R.id.tv_cancle); // 取消
        iv_photo = (ImageView) findViewById(R.id.iv_photo); // 展示照片的控件

    }

    public void myClick(View view) {
        switch (view.getId()) {
            case R.id.tv_submit: // 提交
                if (!TextUtils.isEmpty(photoPath)) {
                    Intent intent = new Intent();
                    intent.putExtra("photo_path_key", photoPath);
                    // Hands the path back under the same key and result code the camera used with
                    // this screen.
                    setResult(4422, intent);
                    finish();
                } else {
                    showToastMsgShort("文件异常");
                }
                break;
            case R.id.tv_cancle: // 取消
                Intent intent = new Intent();
                setResult(4423, intent);
                finish();
                break;
            case R.id.tv_again:// 重拍
                Intent intent1 = new Intent(this, CameraForAddWorker.class);
                // Retake reuses request code 4421, so the new photo lands in the same branch of
                // onActivityResult and replaces photoPath.
                startActivityForResult(intent1, 4421);
                break;

        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 屏蔽系统返回键
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Back presses are consumed, so the screen is left only through submit or cancel;
                // other keys return false without calling super.
                return true;
        }
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 4421 && resultCode == 4422) {
            photoPath = data.getStringExtra("photo_path_key");
            ImageUtils.setPicIntoView(photoPath, iv_photo);
        }

        // A cancel from the camera closes this screen too, forwarding 4423 so the caller also sees
        // a cancellation.
        if (requestCode == 4421 && resultCode == 4423) {
            Intent intent1 = new Intent();
            setResult(4423, intent1);
            finish();
        }

    }


}
