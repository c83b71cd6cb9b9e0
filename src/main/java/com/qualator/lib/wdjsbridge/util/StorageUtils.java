/*
 * Chooses the folder where the bridge caches files and asks for camera and write-storage
 * permissions. getAppCacheDir returns a "jsbridge_cache" subfolder of the external cache directory
 * when external storage is mounted, and of the internal cache directory otherwise.
 * requestStoragePermission reports granted at once below API 23 or when both permissions are
 * already held. Otherwise it asks WDPermission and maps that library's three outcomes onto
 * PermissionCallback. In the never-ask-again case it also shows a dialog that can open the app's
 * system settings page.
 */
package com.qualator.lib.wdjsbridge.util;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.fenvolin.lib.wdpermission.Permission;
import com.fenvolin.lib.wdpermission.WDPermission;
import com.fenvolin.lib.wdpermission.vdcommon.VDCommonPDefaultListener;

import java.io.File;
import java.util.List;

public class StorageUtils {

    public interface PermissionCallback {
        public void onPermissionGranted2();
        public void onPermissionDenied2();
        public void onNeverAskAgain2();
    }

    private static boolean isExternalStorageMounted(Context context) {
        // A null context is treated as storage not mounted.
        if (context == null) {
            return false;
        }
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /** 获取app的cache目录 **/
    public static File getAppCacheDir(Context context) {
        File externalStorageDir;
        File file;
        if (isExternalStorageMounted(context)) {
            externalStorageDir = context.getExternalCacheDir();
            // getExternalCacheDir returns null when external storage is unavailable; the fallback
            // builds the usual path from the storage root and the package name.
            if (null == externalStorageDir) {
                externalStorageDir = new File(Environment.getExternalStorageDirectory(), "Android/data/"+context.getPackageName()+"/cache");
            }

            file = new File(externalStorageDir, "jsbridge_cache");
            // mkdir creates only the last level, so the parent must already exist. A failure is
            // only logged, and the File is returned anyway, so callers may receive a directory
            // that does not exist.
            if (!file.exists() && !file.mkdir()) {
                Logger2.logDebug("getAppCacheDir fail ,the reason is sdCard unknown exception !");
            }
        } else {
            // The same message is logged before falling back to internal storage, and mkdir's
            // result is not checked in this branch.
            Logger2.logDebug("getAppCacheDir fail ,the reason is sdCard unknown exception !");
            externalStorageDir = context.getCacheDir();
            file = new File(externalStorageDir, "jsbridge_cache");
            if(!file.exists()){
                file.mkdir();
            }
        }

        return file;
    }

    /**
     * 请求相机和存储权限
     * @param activity activity
     * @param callback 权限回调
     */
    public static void requestStoragePermission(final FragmentActivity activity, final PermissionCallback callback) {
        // With no callback there is nobody to report to, so no permission is requested.
        if (callback == null) {
            return;
        }

        // Runtime permissions begin at API 23 (M); older versions grant them at install time.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            callback.onPermissionGranted2();
            return;
        }

        // Both permissions must already be held; if either is missing, both are requested
        // together.
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED &&
            ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            callback.onPermissionGranted2();
            return;
        }

        WDPermission wdPermission = new WDPermission(activity);
        wdPermission.request(new VDCommonPDefaultListener() {
                public void onPermissionGranted() {
                    Logger2.logDebug("StorageUtils", "onPermissionGranted");
                    callback.onPermissionGranted2();
                }

                public void onPermissionDenied(WDPermission wdPermission, List<Permission> deniedList) {
                    Logger2.logDebug("StorageUtils", "onPermissionDenied");
                    callback.onPermissionDenied2();
                }

                public void onNeverAskAgain(WDPermission wdPermission, List<Permission> neverAskAgainList) {
                    Logger2.logDebug("StorageUtils", "onNeverAskAgain");
                    // The callback is told before the dialog appears. The dialog cannot be
                    // dismissed by tapping outside it: "去设置" opens the app settings, and "取消" only
                    // closes it.
                    callback.onNeverAskAgain2();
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

                                }
                            })
                            .setCancelable(false)
                            .show();

                }
        }, new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE});
    }

    private static void openAppSettings(Context context) {
        // Opens the system details page for this app, identified by a "package:" URI built from
        // the context's package name.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", context.getPackageName(), null);
        intent.setData(uri);
        context.startActivity(intent);
    }

}
