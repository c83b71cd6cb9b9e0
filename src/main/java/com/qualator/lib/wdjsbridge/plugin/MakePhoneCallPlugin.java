/*
 * Serves makePhoneCall by opening the dialer with params.phoneNumber filled in, without placing
 * the call itself.
 */
package com.qualator.lib.wdjsbridge.plugin;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.qualator.lib.wdjsbridge.interfaces.ICallback;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 拨打电话
 */
public class MakePhoneCallPlugin extends AbsPlugin {
    public MakePhoneCallPlugin(Context context) {
        super(context);
    }

    @Override
    public List<String> identifiers() {
        List<String> list = new ArrayList<>();
        list.add("makePhoneCall");
        return list;
    }

    @Override
    public void handle(String identifier, JSONObject params, ICallback callback) {
        // optString gives an empty string for a missing key, so a missing number takes the failure
        // branch; params must not be null. Success is reported as soon as the dialer is started.
        String phoneNumber = params.optString("phoneNumber");
        if (!TextUtils.isEmpty(phoneNumber)) {
            Intent intent = new Intent();
            // 系统默认的action，用来打开默认的电话界面
            intent.setAction(Intent.ACTION_DIAL);
            // 格式为 tel:电话号码的数据
            intent.setData(Uri.parse("tel:" + phoneNumber));
            startActivity(intent);
            callback.onSuccess(null);
        } else {
            callback.onFail(null);
        }
    }

    @Override
    public String module() {
        return "WDJSBridge";
    }
}
