/*
 * Records every outcome as a trace event and then forwards it to a wrapped ICallback. Success,
 * failure and cancel are traced with codes 0, -1 and -2. traceCallback builds a {code, message}
 * object, stores it under "_errMsg" in the result, and sends the result to TraceDispatcher under
 * an event name chosen by fromH5. The references are kept after each call, so repeated calls are
 * each traced and forwarded.
 */
package com.qualator.lib.wdjsbridge.callback;

import android.text.TextUtils;

import com.qualator.lib.wdjsbridge.interfaces.ICallback;
import com.qualator.lib.wdjsbridge.interfaces.IExtCallback;
import com.qualator.lib.wdjsbridge.model.ParamData;
import com.qualator.lib.wdjsbridge.trace.ITrace;
import com.qualator.lib.wdjsbridge.trace.TraceDispatcher;

import org.json.JSONObject;

public class TracedCallback implements IExtCallback{

    private ParamData paramData;
    private ICallback callback;
    private ITrace trace;
    private boolean fromH5;

    public TracedCallback(ParamData paramData, ICallback callback, ITrace trace, boolean fromH5) {
        this.paramData = paramData;
        this.callback = callback;
        this.trace = trace;
        this.fromH5 = fromH5;
    }


    public ICallback getCallback() {
        return callback;
    }

    @Override
    public void onSuccess(JSONObject result) {
        if (result == null) {
            result = new JSONObject();
        }
        // traceCallback adds "_errMsg" to this same object, so the callback receives it. For
        // example, a null result arrives as {"_errMsg":{"code":0,"message":"ok"}}.
        traceCallback(0, result, null);
        if (callback!=null) {
            callback.onSuccess(result);
        }
    }

    @Override
    public void onFail(String errMsg) {
        traceCallback(-1, null, errMsg);
        if (callback!=null) {
            // A null errMsg is traced with the message "fail" but reaches the callback as
            // "failed".
            callback.onFail(errMsg == null ? "failed" : errMsg);
        }
    }

    @Override
    public void onFail(JSONObject result, String errMsg) {
        // A non-null result gets "_errMsg" added before it is forwarded, for both callback kinds.
        traceCallback(-1, result, errMsg);
        if (callback instanceof IExtCallback) {
            ((IExtCallback)callback).onFail(result, errMsg == null ? "failed" : errMsg);
        } else if (callback!=null) {
            callback.onFail(errMsg == null ? "failed" : errMsg);
        }
    }

    @Override
    public void onCancel() {
        traceCallback(-2, null, null);
        if (callback!=null) {
            callback.onCancel();
        }
    }

    /**
     * Fills in a default message only when message is empty. Callers pass null for success and
     * cancel, so those always trace "ok" and ":cancel".
     */
    private void traceCallback(int code, JSONObject result, String message) {
        String msg = null;
        switch (code) {
            case 0: {
                msg = TextUtils.isEmpty(message) ? "ok" : message;
                break;
            }
            case -1: {
                msg = TextUtils.isEmpty(message) ? "fail" : message;
                break;
            }
            case -2: {
                msg = TextUtils.isEmpty(message) ? ":cancel" : message;
                break;
            }
            // Any code outside 0, -1 and -2 is traced as -1 with the failure default.
            default: {
                code = -1;
                msg = TextUtils.isEmpty(message) ? "fail" : message;
                break;
            }
        }
        // Any exception, including a JSON error or a null paramData, is ignored here, so the
        // caller still goes on to invoke the wrapped callback.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("code", code);
            jsonObject.put("message", msg);
            if (result == null) {
                result = new JSONObject();
            }
            result.put("_errMsg", jsonObject);
            // fromH5 only chooses the event name; the payload is the same for both.
            if (fromH5) {
                TraceDispatcher.trackEvent(trace, "jsbridge_native_h5_callback", paramData.toString(), result.toString());
            } else {
                TraceDispatcher.trackEvent(trace, "jsbridge_native_plugin_callback", paramData.toString(), result.toString());
            }
        } catch (Exception ignored) {
        }
    }

}
