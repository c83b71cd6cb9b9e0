/*
 * Shows params.content as an Android toast for showToast and reports success; empty or missing
 * content fails with param error.
 */
package com.qualator.lib.wdjsbridge.plugin;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.qualator.lib.wdjsbridge.interfaces.ICallback;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ToastPlugin extends AbsPlugin {

    public ToastPlugin(Context context) {
        super(context);
    }

    @Override
    public List<String> identifiers() {
        List<String> identifiers = new ArrayList<>();
        identifiers.add("showToast");
        return identifiers;
    }

    @Override
    public void handle(String handleName, JSONObject params, ICallback callback) {
        String content = params.optString("content");
        // Any positive duration selects LENGTH_LONG, and a missing, zero or negative one selects
        // LENGTH_SHORT; for example 3000 and 1 both give the long toast.
        int duration = params.optInt("duration");
        if (!TextUtils.isEmpty(content)) {
            Toast.makeText(getContext(), content, duration > 0 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
            callback.onSuccess(null);
        } else {
            callback.onFail("param error");
        }
    }

    @Override
    public String module() {
        return "WDJSBridge";
    }
}
