// Stand-in for the host app's network module: the two helpers the hybrid bundle calls.
package com.fenvolin.jalbelor.network;

import android.os.Bundle;

import com.alibaba.fastjson.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Map;

public class WDHttpUtils {

    /** Each entry as a string; null gives an empty Bundle. */
    public static Bundle parseJSONObjToBundle(JSONObject object) {
        Bundle bundle = new Bundle();
        if (object != null) {
            for (Map.Entry<String, Object> entry : object.entrySet()) {
                bundle.putString(entry.getKey(), entry.getValue() == null ? null : String.valueOf(entry.getValue()));
            }
        }
        return bundle;
    }

    public static String urlDecode(String value) {
        if (value == null) {
            return null;
        }
        try {
            return URLDecoder.decode(value, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return value;
        }
    }
}
