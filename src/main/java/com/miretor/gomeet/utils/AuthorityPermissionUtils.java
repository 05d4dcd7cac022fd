package com.miretor.gomeet.utils;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Android权限工具类
 */
public class AuthorityPermissionUtils {

    public static boolean hasPermission(Context context, String permName, String pkgName){
        PackageManager pm = context.getPackageManager();
        // True only when the named package holds the permission; an unknown package yields false.
        return pm.checkPermission(permName, pkgName) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * True when every requested permission was granted. An interrupted request delivers an empty
     * array, which counts as denied.
     */
    public static boolean allGranted(int[] grantResults) {
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return grantResults.length > 0;
    }
}
