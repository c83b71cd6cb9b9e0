/*
 * Activity that exists only to ask for the camera permission, set a result for whoever started it,
 * and finish. Every lifecycle, context, theme and activity-start hook is also forwarded to a
 * PluginPresenter. On API levels below 23, or when the permission is already held, it finishes
 * straight from onCreate without calling setResult.
 */
package com.qualator.lib.wdjsbridge.ui;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.qualator.framework.bundle.PluginPresenter;
import com.yl.lib.privacy_proxy.PrivacyPermissionProxy;

// 申请 camera 权限
public class CameraPermissionActivity extends AppCompatActivity {

    PluginPresenter presenter;

    public CameraPermissionActivity() {
        // Built in the constructor because attachBaseContext runs before onCreate and already
        // needs the presenter.
        presenter = new PluginPresenter(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        presenter.onCreate();

        super.onCreate(savedInstanceState);


        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_DENIED) {
                // Request code 10000 is the value onRequestPermissionsResult checks before setting
                // a result.
                PrivacyPermissionProxy.Proxy.requestPermissions(CameraPermissionActivity.this, new String[]{Manifest.permission.CAMERA}, 10000);
            } else {
                finish();
            }
        } else {
            finish();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Other request codes leave the result unset, but the activity still finishes below.
        if (requestCode == 10000) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                setResult(Activity.RESULT_CANCELED);
            } else {
                setResult(Activity.RESULT_OK);
            }
        }

        finish();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // The framework sees the presenter's wrapped context rather than the one it passed in.
        super.attachBaseContext(presenter.createContext(newBase));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        presenter.onPause();
    }

    @Override
    public void setTheme(int themeResId) {
        int resId = presenter.getTheme(themeResId);
        // Zero from the presenter means no override, so the requested theme is kept.
        if (resId != 0) {
            themeResId = resId;
        }
        super.setTheme(themeResId);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        // The presenter sees each intent before the framework starts it; both overloads do this.
        presenter.startActivityForResult(intent);
        super.startActivityForResult(intent, requestCode);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode, Bundle options) {
        presenter.startActivityForResult(intent);
        super.startActivityForResult(intent, requestCode, options);
    }
}
