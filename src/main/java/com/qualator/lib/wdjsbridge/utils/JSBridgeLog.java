/*
 * Writes bridge log lines under the single Android log tag wdjsbridge. Each line is tag:message,
 * or just whichever of the two is non-empty, and nothing is written when both are empty.
 */
package com.qualator.lib.wdjsbridge.utils;

import android.text.TextUtils;
import android.util.Log;

public class JSBridgeLog {

    public static void debug(String tag, String msg) {
        if (TextUtils.isEmpty(tag) && TextUtils.isEmpty(msg)) {
            return;
        }

        StringBuilder sb = new StringBuilder();
        if (!TextUtils.isEmpty(tag)) {
            sb.append(tag);
            sb.append(":");
        }

        if (!TextUtils.isEmpty(msg)) {
            sb.append(msg);
        }

        Log.d("wdjsbridge", sb.toString());
    }

    /**
     * Logs at error level, not debug, and with no tag prefix.
     */
    public static void debugMessage(String msg) {
        error(null, msg);
    }

    public static void error(String tag, String msg) {
        if (TextUtils.isEmpty(tag) && TextUtils.isEmpty(msg)) {
            return;
        }

        StringBuilder sb = new StringBuilder();
        if (!TextUtils.isEmpty(tag)) {
            sb.append(tag);
            sb.append(":");
        }

        if (!TextUtils.isEmpty(msg)) {
            sb.append(msg);
        }
        Log.e("wdjsbridge", sb.toString());
    }
}
