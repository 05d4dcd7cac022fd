/*
 * Downloads an APK through the system DownloadManager into an "autoupdate" folder, then installs
 * it once that download finishes. startServiceWithIntent passes the URL as the "apkUrl" extra.
 * onStartCommand picks the folder and a timestamped file name, registers a completion receiver and
 * enqueues the download. The receiver reacts only to the stored downloadId: it calls installApp,
 * which checks that the archive's signing certificates match this app's before opening the system
 * installer, and then stops the service. The static file_Path and file_Name are shared by
 * startDownload and installApp, so they must stay unchanged from enqueue until completion.
 */
package com.miretor.gomeet.service;

import android.app.DownloadManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;
import android.support.v4.content.FileProvider;

import com.miretor.gomeet.utils.SDCardUtils;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;

/**
 * 版本下载服务
 */
public class UpdateService extends Service {

    /**
     * Static, so installApp rebuilds the same path that onStartCommand chose; each new start
     * command replaces it with a fresh timestamped name.
     */
    private static String file_Path = "";// 文件路径
    private static String file_Name = "";// 文件名称

    private DownloadManager dm; // 系统下载服务
    /**
     * Holds -1 until startDownload stores the id returned by enqueue; the receiver compares
     * incoming ids with it.
     */
    private long downloadId = -1;
    private File appFile;
    private BroadcastReceiver receiver;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (SDCardUtils.isSDCardEnable()) {
            System.out.println("进入SD卡可用状态");
            // The name is the current millisecond count followed by "update.apk", so a start at
            // millis 1234 writes "1234update.apk".
            file_Path =SDCardUtils.getSDCardPath() + "/" + "autoupdate" + "/" ;
            file_Name = System.currentTimeMillis() + "update.apk" ;
        } else {
            System.out.println("进入SD卡不可用状态");
            file_Path = SDCardUtils.getRootDirectoryPath() + "/" + "autoupdate" + "/" ;
            file_Name = System.currentTimeMillis() + "update.apk" ;
        }
        // Runs before the download is enqueued, because DownloadManager writes straight into
        // file_Path.
        SDCardUtils.isFolderExists(file_Path);

        // 设置广播接收完成动作的接收
        receiver = new DownloadCompleteReceiver();
        // Registered before the extras check, so onDestroy, which always unregisters, also has a
        // receiver when the service stops early.
        registerReceiver(receiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        if (intent == null || intent.getExtras() == null) {
            stopSelf();
            return START_NOT_STICKY;
        }
        // The key must match the one written by startServiceWithIntent.
        String apkUrl = intent.getExtras().getString("apkUrl");
        startDownload(apkUrl);
        // START_STICKY means the system may restart the service with a null intent; that case
        // stops the service above.
        return START_STICKY;

    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    // 安装应用
    private void installApp() {
        // The path is rebuilt from the static fields rather than taken from the appFile field.
        File appFile = new File(file_Path+file_Name);
        if (!appFile.exists()) {
            return;
        }
        // If the check is refused, the method returns without any message; the receiver still
        // stops the service afterwards.
        if (!hasSameSignature(appFile)) {
            return;
        }
        // 跳转到新版本安装页面
        Intent intent = new Intent(Intent.ACTION_VIEW);
        if (Build.VERSION.SDK_INT >= 24) {//判读版本是否在7.0以上
            /**  此处第二个参数一定要与Manifest中provider中的authorities相同  */
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            // 从Service中启动Activity需要新任务栈
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Uri contentUri = FileProvider.getUriForFile(getApplicationContext(),
                    "com.alladex.gomeet.fileProvider", appFile);
            intent.setDataAndType(contentUri, "application/vnd.android.package-archive");
        } else {
            intent.setDataAndType(Uri.fromFile(appFile), "application/vnd.android.package-archive");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        startActivity(intent);
    }

    // 校验安装包签名与当前应用一致
    private boolean hasSameSignature(File apk) {
        try {
            PackageManager pm = getPackageManager();
            // Reads the certificates of the downloaded, uninstalled archive; the result is null
            // when the file cannot be parsed as a package.
            PackageInfo archive = pm.getPackageArchiveInfo(apk.getAbsolutePath(), PackageManager.GET_SIGNATURES);
            if (archive == null || archive.signatures == null || archive.signatures.length == 0) {
                return false;
            }
            PackageInfo own = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            if (own.signatures == null || own.signatures.length == 0) {
                return false;
            }
            // Compared as sets, so order does not matter: archive {A} against own {A} is true,
            // while {A,B} against {A} is false.
            return new HashSet<Signature>(Arrays.asList(archive.signatures))
                    .equals(new HashSet<Signature>(Arrays.asList(own.signatures)));
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    @Override
    public void onDestroy() {
        // 注销下载广播
        UpdateService.this.unregisterReceiver(receiver);
        super.onDestroy();
    }


    // 实现下载完成后的广播接收
    class DownloadCompleteReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Any download completing on the device sends this action; only the completion of this
            // service's own download triggers the install attempt.
            long id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
            if (id != downloadId) {
                return;
            }
            // Install is attempted only for the completion action; the filter registers nothing
            // else.
            if (intent.getAction().equals(DownloadManager.ACTION_DOWNLOAD_COMPLETE)) {
                installApp();
            }
            // Stops the service after its own download completes, whether or not the install
            // screen opened; onDestroy then unregisters the receiver.
            UpdateService.this.stopSelf();
        }
    }


    // 开始下载应用
    private void startDownload(String apkUrl) {
        dm = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(apkUrl));

        // 允许移动网络和wifi下载
        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE | DownloadManager.Request.NETWORK_WIFI);
        // 设置通知栏标题与描述
        request.setTitle("山安劳务");
        request.setDescription("应用下载");
        appFile = new File(file_Path+file_Name);
        request.setDestinationUri(Uri.fromFile(appFile));
        // The id is stored so the completion receiver can tell this download apart from others.
        downloadId = dm.enqueue(request);
    }

    // Service的开启方式：
    public static void startServiceWithIntent(Context context, String apkUrl) {
        // The extra is read back under the same key in onStartCommand.
        Intent intent = new Intent(context, UpdateService.class);
        intent.putExtra("apkUrl", apkUrl);
        context.startService(intent);
    }

}
