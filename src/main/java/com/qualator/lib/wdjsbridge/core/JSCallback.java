/*
 * Turns a plugin's outcome into an answer for H5. Each outcome chooses a Status, and answer wraps
 * it with the request's module, identifier, action and callbackID plus the result data. The answer
 * is traced with the request, then sent through the loader as a javascript URL.
 */
package com.qualator.lib.wdjsbridge.core;

import com.qualator.lib.wdjsbridge.interfaces.IExtCallback;
import com.qualator.lib.wdjsbridge.interfaces.ILoader;
import com.qualator.lib.wdjsbridge.model.BridgeParam;
import com.qualator.lib.wdjsbridge.model.ParamData;
import com.qualator.lib.wdjsbridge.model.Status;
import com.qualator.lib.wdjsbridge.trace.ITrace;
import com.qualator.lib.wdjsbridge.trace.TraceDispatcher;

import org.json.JSONObject;

/**
 * Answers an H5 request through the loader (see Protocol) and traces the answer. A failure keeps
 * the status JSBridge set on the request when it is not OK; otherwise it answers code -1 and a
 * cancel -2, as CallbackWrapper traces them.
 */
public class JSCallback implements IExtCallback {
    private final ParamData mData;
    private final ILoader mLoader;
    private final ITrace mTrace;

    public JSCallback(ParamData data, ILoader loader, ITrace trace) {
        mData = data;
        mLoader = loader;
        mTrace = trace;
    }

    @Override
    public void onSuccess(JSONObject result) {
        answer(Status.OK, result);
    }

    @Override
    public void onFail(String reason) {
        // No result data, so the answer's param becomes {}.
        onFail(null, reason);
    }

    @Override
    public void onFail(JSONObject result, String reason) {
        // For example, a request status 10003 with reason "x" yields code 10003 with the given
        // reason, or the request status unchanged when reason is null. With no status or code 0,
        // the code is -1 with the reason, or "fail" when reason is null.
        Status status = mData.bridgeParam == null ? null : mData.bridgeParam.status;
        if (status == null || status.code() == 0) {
            status = new Status(-1, reason == null ? "fail" : reason);
        } else if (reason != null) {
            status = new Status(status.code(), reason);
        }
        answer(status, result);
    }

    @Override
    public void onCancel() {
        // A cancel ignores any status set on the request.
        answer(new Status(-2, ":cancel"), null);
    }

    private void answer(Status status, JSONObject result) {
        ParamData reply = new ParamData();
        reply.module = mData.module;
        reply.identifier = mData.identifier;
        // A null result becomes an empty object, so param is always present in the answer.
        reply.param = result == null ? new JSONObject() : result;
        reply.bridgeParam = new BridgeParam();
        // Without a request bridgeParam, action and callbackID are null and drop out of the JSON.
        reply.bridgeParam.action = mData.bridgeParam == null ? null : mData.bridgeParam.action;
        reply.bridgeParam.callbackID = mData.bridgeParam == null ? null : mData.bridgeParam.callbackID;
        reply.bridgeParam.status = status;
        // Tracing happens before the null-loader check, so the answer is traced even when it
        // cannot be sent.
        TraceDispatcher.trackEvent(mTrace, "jsbridge_h5_native_callback", mData.toString(), reply.toString());
        if (mLoader != null) {
            // The encoded data has its quotes percent-encoded, so it cannot end the '...' literal
            // early.
            mLoader.loadUrl(String.format("javascript:KDJSBridge2.FN_handleResult('%s');", Protocol.encode(reply)));
        }
    }
}
