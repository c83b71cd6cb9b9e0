/*
 * Toggles FLAG_KEEP_SCREEN_ON on the bridge Activity's window for "keepScreenOn" and reports
 * success with no payload. The flag belongs to that window, so it lasts only as long as the window
 * does.
 */
package com.qualator.lib.wdjsbridge.plugin;

import android.app.Activity;
import android.content.Context;
import android.view.WindowManager;

import com.qualator.lib.wdjsbridge.interfaces.ICallback;

import java.util.Collections;
import java.util.List;

import org.json.JSONObject;

/**
 * "keepScreenOn": "keepOn" 1 keeps the page's screen on, 0 lets it sleep again.
 */
public class ScreenPlugin extends AbsPlugin {
    public ScreenPlugin(Context context) {
        super(context);
    }

    @Override
    public List<String> identifiers() {
        return Collections.singletonList("keepScreenOn");
    }

    @Override
    public void handle(String identifier, JSONObject params, ICallback callback) {
        Activity activity = getActivity();
        // Without an Activity there is no window to flag, so the call fails.
        if (activity == null) {
            callback.onFail("no activity");
            return;
        }
        // Without "keepOn" the default 1 turns the flag on; any nonzero value such as 2 does the
        // same, and only 0 clears it. optInt also reads a numeric string such as "0".
        if (params.optInt("keepOn", 1) != 0) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
        callback.onSuccess(null);
    }

    @Override
    public String module() {
        return "WDJSBridge";
    }
}
