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
}
