package com.qualator.lib.wdjsbridge.interfaces;

import org.json.JSONObject;

/**
 * A callback whose failure can also carry data, e.g. {"code":10001}.
 */
public interface IExtCallback extends ICallback {
    void onFail(JSONObject result, String reason);
}
