/*
 * Writes messages to the Android log under the fixed tag "wdjsbridge", prefixed by "objTag:" when
 * a tag is given. Nothing is logged when both the tag and the message are empty.
 */
package com.qualator.lib.wdjsbridge.util;

import android.text.TextUtils;
import android.util.Log;

public class Logger2 {

    public static void logDebug(String objTag, String message) {
        if (TextUtils.isEmpty(objTag) && TextUtils.isEmpty(message)) {
            return;
        }
        // For example, ("Base64Utils", "x") logs "Base64Utils:x", (null, "x") logs "x", and ("T",
        // null) logs "T:".
        StringBuilder sb = new StringBuilder();
        if (!TextUtils.isEmpty(objTag)) {
            sb.append(objTag).append(":");
        }
        if (!TextUtils.isEmpty(message)) {
            sb.append(message);
        }
        Log.d("wdjsbridge", sb.toString());
    }

    /** 以error级别输出 **/
    public static void logDebug(String message) {
        logError(null, message);
    }

    public static void logError(String objTag, String message) {
        if (TextUtils.isEmpty(objTag) && TextUtils.isEmpty(message)) {
            return;
        }
        StringBuilder sb = new StringBuilder();
        if (!TextUtils.isEmpty(objTag)) {
            sb.append(objTag).append(":");
        }
        if (!TextUtils.isEmpty(message)) {
            sb.append(message);
        }
        Log.e("wdjsbridge", sb.toString());
    }

}
