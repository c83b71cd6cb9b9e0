package com.qualator.lib.wdjsbridge.core;

import android.net.Uri;
import android.text.TextUtils;

import com.qualator.lib.wdjsbridge.model.BridgeParam;
import com.qualator.lib.wdjsbridge.model.ParamData;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONObject;

/**
 * The one bridge format. H5 calls native by loading {@code kdbridge://bridge?data=<JSON>}, the
 * JSON URL-encoded and shaped as ParamData's JSON:
 * {"module":..,"identifier":..,"param":{..},"bridgeParam":{"action":"call","callbackID":..}}.
 * Callers may accept more schemes than "kdbridge" (extArgs). Native calls H5 with
 * {@code javascript:KDJSBridge2.FN_handleRequest('<data>');} and answers a request with
 * {@code javascript:KDJSBridge2.FN_handleResult('<data>');}, data being the same JSON
 * URL-encoded (spaces as %20, so decodeURIComponent restores it and no quote can break the
 * call); an answer carries the request's callbackID and a status {"code":..,"reason":..}
 * (0 is success) and the result as param. H5 replies to FN_handleRequest with a bridge URL
 * whose identifier is "callback", carrying the request's callbackID and a status.
 */
public class Protocol {
    public static final String SCHEME = "kdbridge";
    public static final String HOST = "bridge";

    /**
     * Null unless the URL is a bridge URL whose data is a JSON object.
     */
    public static ParamData parseData(String url, String... extArgs) {
        if (!isBridgeUrl(url, extArgs)) {
            return null;
        }
        String data = Uri.parse(url).getQueryParameter("data");
        if (TextUtils.isEmpty(data)) {
            return null;
        }
        try {
            return ParamData.fromJSON(new JSONObject(data));
        } catch (Exception e) {
            return null;
        }
    }

    public static ParamData parseData(String url) {
        return parseData(url, new String[0]);
    }

    public static boolean isBridgeUrl(String url, String... extArgs) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        Uri uri = Uri.parse(url);
        if (!uri.isHierarchical() || !HOST.equals(uri.getHost())) {
            return false;
        }
        String scheme = uri.getScheme();
        if (SCHEME.equals(scheme)) {
            return true;
        }
        if (extArgs != null) {
            for (String ext : extArgs) {
                if (ext != null && ext.equals(scheme)) {
                    return true;
                }
            }
        }
        return false;
    }

    public static boolean isResultData(String identifier) {
        return "callback".equals(identifier);
    }

    public static boolean isCallAction(String action) {
        return "call".equals(action);
    }

    /**
     * The encoded data of a native call to H5.
     */
    public static String generateData(String module, String identifier, JSONObject param, String callbackID) {
        ParamData data = new ParamData();
        data.module = module;
        data.identifier = identifier;
        data.param = param;
        data.bridgeParam = new BridgeParam();
        data.bridgeParam.action = "call";
        data.bridgeParam.callbackID = callbackID;
        return encode(data);
    }

    static String encode(ParamData data) {
        try {
            return URLEncoder.encode(data.toString(), "UTF-8").replace("+", "%20");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
