/*
 * Wraps a bridge callback so that each outcome is first recorded through TraceDispatcher and then
 * forwarded with defaults filled in. trace() adds an "_errMsg" object to the response, holding
 * code 0 for success, -1 for failure or -2 for cancel, plus a default message when none is given.
 * It then reports the response under an event name chosen by isCallH5. On success a null response
 * becomes an empty object, and on failure a null message becomes "failed" before forwarding.
 */
package com.qualator.lib.wdjsbridge.callback;

import android.text.TextUtils;

import com.qualator.lib.wdjsbridge.interfaces.ICallback;
import com.qualator.lib.wdjsbridge.interfaces.IExtCallback;
import com.qualator.lib.wdjsbridge.model.ParamData;
import com.qualator.lib.wdjsbridge.trace.ITrace;
import com.qualator.lib.wdjsbridge.trace.TraceDispatcher;

import org.json.JSONObject;

public class CallbackWrapper implements IExtCallback {

    /**
     * Selects the trace event: "jsbridge_native_h5_callback" when true,
     * "jsbridge_native_plugin_callback" otherwise.
     */
    private boolean isCallH5;

    private ICallback mCallback;
    private ParamData mParamData;
    private ITrace mTrace;

    public CallbackWrapper(ParamData data, ICallback callback, ITrace trace, boolean callH5) {
        mParamData = data;
        mCallback = callback;
        mTrace = trace;
        isCallH5 = callH5;
    }

    public ICallback getCallback() {
        return mCallback;
    }

    @Override
    public void onSuccess(JSONObject response) {
        // 为空时传递空对象
        if (response == null) {
            response = new JSONObject();
        }
        // trace() puts "_errMsg" into this same object, so the response that reaches mCallback
        // already carries that key.
        trace(0, response, null);
        if (mCallback != null) {
            mCallback.onSuccess(response);
        }
    }

    @Override
    public void onFail(String response) {
        trace(-1, null, response);
        if (mCallback != null) {
            // Only null is replaced; an empty string passes through. The trace message for null is
            // "fail", not "failed".
            mCallback.onFail(response == null ? "failed" : response);
        }
    }

    @Override
    public void onFail(JSONObject response, String message) {
        trace(-1, response, message);
        if (mCallback instanceof IExtCallback) {
            ((IExtCallback) mCallback).onFail(response, message == null ? "failed" : message);
        } else if (mCallback != null) {
            mCallback.onFail(message == null ? "failed" : message);
        }
    }

    @Override
    public void onCancel() {
        trace(-2, null, null);
        if (mCallback != null) {
            mCallback.onCancel();
        }
    }

    private void trace(int traceCode, JSONObject response, String msg) {
        // The message is filled from the original code before it is normalised. For example,
        // onCancel calls trace(-2, null, null), which yields message ":cancel" and code -2.
        msg = formatMsg(traceCode, msg);
        // 未知的code按失败处理
        if (traceCode != 0 && traceCode != -2) {
            traceCode = -1;
        }
        // Any exception while building or dispatching the trace is swallowed, so a tracing error
        // cannot stop the callback that follows. For example, an exception thrown by
        // mParamData.toString() is caught here.
        try {
            JSONObject errMsgJson = new JSONObject();
            errMsgJson.put("code", traceCode);
            errMsgJson.put("message", msg);

            if (response == null) {
                response = new JSONObject();
            }
            response.put("_errMsg", errMsgJson);
            if (isCallH5) {
                TraceDispatcher.trackEvent(mTrace, "jsbridge_native_h5_callback", mParamData.toString(), response.toString());
            } else {
                TraceDispatcher.trackEvent(mTrace, "jsbridge_native_plugin_callback", mParamData.toString(), response.toString());
            }
        } catch (Exception e) {
            // ignore
        }
    }

    /**
     * Replaces only a null or empty message: "ok" for 0, ":cancel" for -2, "fail" for any other
     * code. A non-empty message is kept as given.
     */
    private String formatMsg(int traceCode, String msg) {
        switch (traceCode) {
            case 0:
                if (TextUtils.isEmpty(msg)) {
                    msg = "ok";
                }
                break;
            case -2:
                if (TextUtils.isEmpty(msg)) {
                    msg = ":cancel";
                }
                break;
            default:
                if (TextUtils.isEmpty(msg)) {
                    msg = "fail";
                }
                break;
        }
        return msg;
    }
}
