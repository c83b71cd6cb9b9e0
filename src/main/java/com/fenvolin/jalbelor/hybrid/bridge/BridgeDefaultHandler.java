package com.fenvolin.jalbelor.hybrid.bridge;

import android.app.Activity;

import com.alibaba.fastjson.JSONObject;
import com.qualator.lib.wdjsbridge.interfaces.ICallback;

import org.json.JSONException;

public class BridgeDefaultHandler implements IBridgeHandler {
    private Activity activity;
    private ICallback callback;
    private JSBridgeCaller jsBridgeCaller;

    public BridgeDefaultHandler(Activity activity, ICallback iCallback) {
        this.callback = iCallback;
        this.jsBridgeCaller = new JSBridgeCaller(activity);
    }

    @Override // com.fenvolin.jalbelor.hybrid.bridge.IBridgeHandler
    public boolean handle(String str, String str2, JSONObject jSONObject) {
        // The JS bridge expects org.json objects, so convert from fastjson
        org.json.JSONObject jSONObject2;
        if (jSONObject != null) {
            try {
                jSONObject2 = new org.json.JSONObject(jSONObject.toJSONString());
            } catch (JSONException e) {
                e.printStackTrace();
                jSONObject2 = null;
            }
        } else {
            jSONObject2 = null;
        }
        this.jsBridgeCaller.call(str, str2, jSONObject2, this.callback);
        return true;
    }
}
