// Stand-in for the outside privacy proxy library: passes the permission request to the platform.
package com.yl.lib.privacy_proxy;

import android.app.Activity;

import androidx.core.app.ActivityCompat;

public class PrivacyPermissionProxy {

    public static class Proxy {
        public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
            ActivityCompat.requestPermissions(activity, permissions, requestCode);
        }
    }
}
