/*
 * A dialog that shows one image, loaded by Glide from a URL, over a black window stretched to fill
 * the screen; tapping the image dismisses it.
 */
package com.miretor.gomeet.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.alladex.gomeet.R;

public class FullScreenDialog extends Dialog {
    private ImageView iv_zoomimage;
    private Context context;
    private RelativeLayout.LayoutParams lp;

    private String imageUrl;
    public FullScreenDialog(Context context,String imageUrl) {
        super(context);
        // Window features must be requested before content is set, and onCreate sets content
        // later, so this call sits in the constructor.
        this.getWindow().requestFeature(Window.FEATURE_NO_TITLE);//隐去标题
        this.context=context;
        this.imageUrl=imageUrl;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        View view= LayoutInflater.from(this.getContext()).inflate(R.layout.dialog_full_screen_layout,null);
        setContentView(view);
        initview();
    }

    private void initview() {
        iv_zoomimage=(ImageView)findViewById(R.id.iv_zoomimage);
        iv_zoomimage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // thumbnail(0.1f) asks Glide for a copy at one tenth of full size, shown while the full
        // image loads.
        Glide.with(context).load(imageUrl).thumbnail(0.1f).into(iv_zoomimage);//加入图片缩略图
        Glide.with(context).load(imageUrl).into(iv_zoomimage);

    }

    @Override
    protected void onStart() {
        this.getWindow().setBackgroundDrawable(new ColorDrawable(Color.BLACK));//背景设为黑色
        // Runs on every start, so the black full-screen window is applied again each time the
        // dialog is shown.
        this.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);//拉伸铺满全屏
    }
}
