/*
 * Plays the web page side of JSBridge in tests. It is the loader the bridge writes its javascript:
 * URLs to, and it builds kdbridge request URLs that carry JSON in the data parameter. send()
 * passes one request to the bridge and decodes the newest loaded URL if one was added. code() and
 * reason() read the answer's status, and Rec logs IExtCallback outcomes as strings.
 */
package com.qualator.lib.wdjsbridge.core;

import android.content.Context;

import com.qualator.lib.wdjsbridge.interfaces.IExtCallback;
import com.qualator.lib.wdjsbridge.interfaces.ILoader;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/** A host page: a bridge on the activity and a loader that records the javascript: URLs. */
public class H5Page implements ILoader {
    public final List<String> urls = new ArrayList<>();
    public final JSBridge bridge;

    public H5Page(Context context) {
        bridge = JSBridge.create(context);
    }

    @Override
    public void loadUrl(String url) {
        urls.add(url);
    }

    public static String url(String json) throws Exception {
        // Parsing then printing turns the tests' relaxed JSON, such as {a:1}, into strict JSON
        // before URL-encoding.
        return "kdbridge://bridge?data=" + URLEncoder.encode(new JSONObject(json).toString(), "UTF-8");
    }

    /** Sends H5's message and returns the answer H5 got, null when none came. */
    public JSONObject send(String json) throws Exception {
        int n = urls.size();
        bridge.handle(url(json), this);
        // An answer counts only if the bridge loaded it before handle returned.
        return urls.size() > n ? last() : null;
    }

    public JSONObject call(String identifier, String param) throws Exception {
        return send("{module:'WDJSBridge',identifier:'" + identifier + "',param:" + param
                + ",bridgeParam:{action:'call',callbackID:'cb1'}}");
    }

    /** The last javascript: call's data, decoded. */
    public JSONObject last() throws Exception {
        String u = urls.get(urls.size() - 1);
        // Takes the text between the first and last single quote and URL-decodes it as JSON.
        return new JSONObject(URLDecoder.decode(u.substring(u.indexOf('\'') + 1, u.lastIndexOf('\'')), "UTF-8"));
    }

    public static int code(JSONObject answer) {
        // A missing status code reads as 0, because optInt defaults to 0.
        return answer.optJSONObject("bridgeParam").optJSONObject("status").optInt("code");
    }

    public static String reason(JSONObject answer) {
        return answer.optJSONObject("bridgeParam").optJSONObject("status").optString("reason");
    }

    /** Records each outcome as "ok:<json>", "fail:<reason>", "failx:<json>" or "cancel". */
    public static class Rec implements IExtCallback {
        public final List<String> log = new ArrayList<>();

        public void onSuccess(JSONObject r) {
            log.add("ok:" + r);
        }

        public void onFail(String reason) {
            log.add("fail:" + reason);
        }

        public void onFail(JSONObject r, String reason) {
            // Only the data is logged; the reason is dropped.
            log.add("failx:" + r);
        }

        public void onCancel() {
            log.add("cancel");
        }
    }
}
