package com.qualator.lib.wdjsbridge.interfaces;

import org.json.JSONObject;

/**
 * The outcome of a bridge call: one of success, failure or cancel.
 */
public interface ICallback {
    void onSuccess(JSONObject result);

    void onFail(String reason);

    void onCancel();
}
