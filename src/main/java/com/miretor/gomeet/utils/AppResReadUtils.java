/*
 * Static helpers that load app resources (assets text, drawables, colors, dimensions, HTML) and
 * apply them to views, choosing the API call by SDK level where the platform method changed.
 */
package com.miretor.gomeet.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.InputStream;

import org.apache.http.util.EncodingUtils;

/**
 * 获取资源文件值
 */
public class AppResReadUtils {

    /**
     * 读取assets资源文件
     *
     * @param fileName
     * @return
     */
    public static String assetsRead(Context context, String fileName) {
        // Stays null if the asset cannot be opened or read; the exception is only printed.
        String result = null;
        try {
            InputStream in = context.getResources().getAssets().open(fileName);
            // The buffer size comes from available() and is filled by one read call; the bytes are
            // then decoded as UTF-8.
            int length = in.available();
            byte[] buffer = new byte[length];
            in.read(buffer);

            result = EncodingUtils.getString(buffer, "utf-8");
            in.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * 获取Drawable资源
     *
     * @param drawable
     * @return
     */
    public static Drawable getDrawable(Context context, int drawable) {
        return ContextCompat.getDrawable(context.getApplicationContext(), drawable);
    }

    /**
     * 获取color的xml资源文件
     *
     * @param color
     * @return
     */
    public static int getXmlColor(Context context, int color) {
        // Takes a color resource id and returns the packed ARGB value.
        return context.getResources().getColor(color);
    }

    /**
     * 动态设置给定view的背景
     *
     * @param context
     * @param view
     * @param drawable
     */
    @SuppressLint("NewApi")
    public static void setViewBackGroundDrawable(Context context, View view, int drawable) {
        // View.setBackground exists only from API 16, so older devices use setBackgroundDrawable;
        // the NewApi suppression covers the newer branch.
        if (android.os.Build.VERSION.SDK_INT < 16) {
            view.setBackgroundDrawable(ContextCompat.getDrawable(context.getApplicationContext(), drawable));
        } else {
            view.setBackground(ContextCompat.getDrawable(context.getApplicationContext(), drawable));
        }
    }

    /**
     * 动态设置ImageView资源
     *
     * @param view
     * @param drawable
     */
    public static void setImageviewDrawable(Context context, ImageView view, int drawable) {
        view.setImageDrawable(ContextCompat.getDrawable(context.getApplicationContext(), drawable));
    }

    /**
     * 设置文本字体大小
     *
     * @param context
     * @param view
     * @param size
     */
    public static void setTextSize(Context context, TextView view, int size) {
        // The dimension resource is turned into whole pixels and applied with the PX unit so it is
        // not scaled a second time; for example, 14sp at density 2 with font scale 1 becomes 28px.
        view.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimensionPixelSize(size));
    }

    /**
     * 解码HTMl加载到TextView上
     *
     * @param content
     * @return Spanned
     */
    @SuppressLint({ "NewApi", "InlinedApi" })
    public static CharSequence getFromHtmlString(Context context, String content) {
        CharSequence charSequence;
        // API 24 added the flags overload; FROM_HTML_MODE_LEGACY keeps the same parsing as the
        // older single-argument call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            charSequence = Html.fromHtml(content, Html.FROM_HTML_MODE_LEGACY);
        } else {
            charSequence = Html.fromHtml(content);
        }

        return charSequence;
    }

}
