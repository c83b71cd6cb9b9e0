/*
 * Helpers for where bridge files are cached and for the camera and storage permission flow.
 * getAppCacheDir picks external or internal cache storage and returns its jsbridge_cache
 * subfolder. requestCameraAndStoragePermission reports through PermissionCallback either at once,
 * when no request is needed, or after the WDPermission request completes. On a permanent denial it
 * also shows a dialog that leads to the app's system settings page.
 */
package com.qualator.lib.wdjsbridge.utils;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.fenvolin.lib.wdpermission.Permission;
import com.fenvolin.lib.wdpermission.WDPermission;
import com.fenvolin.lib.wdpermission.vdcommon.VDCommonPDefaultListener;
import com.yl.lib.privacy_proxy.PrivacyProxyCall;

import java.io.File;
import java.util.List;

public class StorageUtils {

    /**
     * A null context counts as not mounted; otherwise only the device-wide external storage state
     * is read.
     */
    private static boolean isExternalStorageMounted(Context context) {
        if (context == null)
            return false;
        return Environment.MEDIA_MOUNTED.equals(Environment
                .getExternalStorageState());
    }

    @SuppressWarnings("deprecation")
    public static File getAppCacheDir(Context context) {
        File appCacheDir;
        File appCacheCanCleanDir;
        if (isExternalStorageMounted(context)) {
            //Android/data/packageName/cache/
            appCacheDir = context.getExternalCacheDir();
            // getExternalCacheDir can return null when external storage is unavailable. The
            // fallback builds the Android/data/<package>/cache path by hand under the external
            // storage directory.
            if (appCacheDir == null) {
                appCacheDir = new File(PrivacyProxyCall.Proxy.getExternalStorageDirectory(),
                        "Android/data/" + context.getPackageName() + "/cache");
            }

            // The returned folder is always the jsbridge_cache child. A failed mkdir is only
            // logged, so callers can receive a File for a directory that does not exist.
            appCacheCanCleanDir = new File(appCacheDir, "jsbridge_cache");
            if (!appCacheCanCleanDir.exists()) {
                if (!appCacheCanCleanDir.mkdir()) {
                    JSBridgeLog.debugMessage("getAppCacheDir fail ,the reason is sdCard unknown exception !");
                }
            }
        } else {
            JSBridgeLog.debugMessage("getAppCacheDir fail ,the reason is sdCard unknown exception !");
            // With external storage unmounted, the app's internal cache is used instead. Here a
            // failed mkdir is not logged.
            appCacheDir = context.getCacheDir();
            appCacheCanCleanDir = new File(appCacheDir, "jsbridge_cache");
            if (!appCacheCanCleanDir.exists()) {
                appCacheCanCleanDir.mkdir();
            }
        }

        return appCacheCanCleanDir;
    }

    /**
     * Outcomes reported by requestCameraAndStoragePermission. onNeverAskAgain2 is called before
     * its settings dialog appears.
     */
    public interface PermissionCallback {
        void onPermissionGranted2();

        void onPermissionDenied2();

        void onNeverAskAgain2();
    }

    /**
     * Without a callback, nothing is checked or requested.
     */
    public static void requestCameraAndStoragePermission(final FragmentActivity activity, final PermissionCallback callback) {
        if (null == callback) {
            return;
        }

        // Before API 23 permissions are granted at install time, so success is reported at once.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            callback.onPermissionGranted2();
            return;
        }

        // 先检查是否有权限
        boolean needRequestCameraPermission = ContextCompat.checkSelfPermission(activity,
                Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED;
        boolean needRequestExternalStoragePermission = ContextCompat.checkSelfPermission(activity,
                Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED;
        // If either the camera or the write-storage permission is missing, both are requested
        // together below.
        boolean needRequestPermission = needRequestCameraPermission || needRequestExternalStoragePermission;
        if (!needRequestPermission) {
            callback.onPermissionGranted2();
            return;
        }

        WDPermission wdPermission = new WDPermission(activity);
        wdPermission.request(new VDCommonPDefaultListener() {
            @Override
            public void onPermissionGranted() {
                JSBridgeLog.debug("StorageUtils", "onPermissionGranted");
                callback.onPermissionGranted2();
            }

            @Override
            public void onPermissionDenied(WDPermission permission, List<Permission> deniedList) {
                JSBridgeLog.debug("StorageUtils", "onPermissionDenied");
                callback.onPermissionDenied2();
            }

            @Override
            public void onNeverAskAgain(WDPermission permission, List<Permission> foreverDeniedList) {
                JSBridgeLog.debug("StorageUtils", "onNeverAskAgain");
                callback.onNeverAskAgain2();
                // The dialog cannot be dismissed with back or an outside tap. Its title and
                // message ask the user to enable camera and storage permission in settings. One
                // button opens the app's settings page, and the other only closes the dialog.
                new AlertDialog.Builder(activity)
                        .setTitle("权限申请")
                        .setMessage("请在设置中开启相机和存储权限，以正常拍摄")
                        .setPositiveButton("去设置", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                openAppSettings(activity);
                            }
                        })
                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // nothing
                            }
                        })
                        .setCancelable(false)
                        .show();
            }
        }, new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE});
    }

    private static void openAppSettings(Context context) {
        // Opens the system app-details screen for this package through a package: URI. The
        // FragmentActivity passed above is used as the context that starts it.
        Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.fromParts("package", context.getPackageName(), null));
        context.startActivity(intent);
    }
}
