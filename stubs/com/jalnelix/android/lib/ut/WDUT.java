// Stand-in for the outside analytics service: it logs each event instead of sending it.
package com.jalnelix.android.lib.ut;

import android.util.Log;

import com.jalnelix.android.lib.ut.api.UTEventInfo;

import java.util.Map;

public class WDUT {

    private static final String TAG = "WDUT";

    public static void trackEvent(UTEventInfo info) {
        Log.i(TAG, "event " + info.getEventId() + " " + info.getArg1() + " " + info.getArgs());
    }

    public static void trackClickEvent(String name, Map<String, String> properties) {
        Log.i(TAG, "click " + name + " " + properties);
    }
}
