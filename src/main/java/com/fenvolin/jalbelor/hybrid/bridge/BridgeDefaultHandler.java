/*
 * Converts fastjson parameters to the org.json form the bridge plugins take, then forwards every
 * module call to a JSBridgeCaller built from the activity, reporting results through the given
 * callback.
 */
package com.fenvolin.jalbelor.hybrid.bridge;

import android.app.Activity;

import com.alibaba.fastjson.JSONObject;
import com.qualator.lib.wdjsbridge.interfaces.ICallback;

import org.json.JSONException;

public class BridgeDefaultHandler implements IBridgeHandler {
    private Activity activity;
    private ICallback callback;
    private JSBridgeCaller jsBridgeCaller;

    public BridgeDefaultHandler(Activity activity, ICallback callback) {
        this.callback = callback;
        this.jsBridgeCaller = new JSBridgeCaller(activity);
    }

    /**
     * Always returns true, even when conversion fails; a null or unparseable param reaches the
     * plugin as null, so callers cannot tell whether a plugin handled the call.
     */
    @Override
    public boolean handle(String module, String identifier, JSONObject param) {
        // The JS bridge expects org.json objects, so convert from fastjson
        org.json.JSONObject jsonParam;
        if (param != null) {
            try {
                jsonParam = new org.json.JSONObject(param.toJSONString());
            } catch (JSONException e) {
                e.printStackTrace();
                jsonParam = null;
            }
        } else {
            jsonParam = null;
        }
        this.jsBridgeCaller.call(module, identifier, jsonParam, this.callback);
        return true;
    }
}
