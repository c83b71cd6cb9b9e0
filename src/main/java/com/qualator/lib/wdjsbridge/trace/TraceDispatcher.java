/*
 * Routes JS bridge event reports into a string map and hands it to an ITrace, falling back to a
 * shared WdutTraceSender when the caller passes null. The sender shrinks oversized base64 params,
 * parses the param and any result as JSON, adds the event name and submits the object through WDUT
 * as event 3116. Any parse or send failure is only printed, so nothing reaches WDUT for that call.
 */
package com.qualator.lib.wdjsbridge.trace;

import android.text.TextUtils;
import android.util.Log;

import com.jalnelix.android.lib.ut.WDUT;
import com.jalnelix.android.lib.ut.api.UTEventInfo;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class TraceDispatcher {

    /**
     * Shared sender used whenever a caller supplies no ITrace; it holds no fields, so one instance
     * serves every call.
     */
    private static final ITrace defaultTrace = new WdutTraceSender();

    public static void trackEvent(ITrace trace, String event, String param) {
        // Delegates with a null result, so the map gets no result key.
        trackEvent(trace, event, param, null);
    }

    /**
     * 目前用于去 trace 发送jsbridge事件
     */
    public static void trackEvent(ITrace trace, String event, String param, String result) {
        if (trace == null) {
            trace = defaultTrace;
        }

        if (trace == null) {   // 如果没有指定trace实现（包括defaultTrace），直接返回
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("event", event);
        params.put("param", param);
        // Null or empty results are left out, and the sender treats a missing key the same way.
        if (!TextUtils.isEmpty(result)) {
            params.put("result", result);
        }
        trace.trace(params);
    }

    public static class WdutTraceSender implements ITrace {
        @Override
        public void trace(Map<String, String> trace) {
            if (trace == null) {
                return;
            }
            String event = trace.get("event");
            String param = trace.get("param");
            //过滤处理 trace base64
            if (!TextUtils.isEmpty(param) && param.contains("base64")) {
                //大于10K的base64 trace
                if (param.length() > 10 * 1000) {
                    Log.e("base64_url", "too large");
                    param = "a base64 url";
                    trace.put("param", param);
                }
            }
            try {
                // Param text that is not a JSON object makes this throw, and the catch below drops
                // the event.
                JSONObject args = new JSONObject(param);
                args.put("event", event);
                String result = trace.get("result");
                if (!TextUtils.isEmpty(result)) {
                    // The result must also be JSON object text, or the whole event is dropped.
                    args.put("result", new JSONObject(result));
                }
                JSONObject sentArgs = args;
                // For this identifier an empty object is sent, so only the event name in arg1 and
                // the event id are reported.
                if (args.optString("identifier", "").equals("UNISDKPayService")) {
                    sentArgs = new JSONObject();
                }
                WDUT.trackEvent(UTEventInfo.newBuilder().setArg1(event).setEventId(3116).setArgs(sentArgs).build());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
