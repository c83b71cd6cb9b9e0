// Stand-in for the outside privacy proxy library: passes the storage call to the platform.
package com.yl.lib.privacy_proxy;

import android.os.Environment;

import java.io.File;

public class PrivacyProxyCall {

    public static class Proxy {
        @SuppressWarnings("deprecation")
        public static File getExternalStorageDirectory() {
            return Environment.getExternalStorageDirectory();
        }
    }
}
