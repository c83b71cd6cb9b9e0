/*
 * Carries one bridge message between JSON and fields. fromJSON reads leniently: an absent key
 * gives null, and a param, bridgeParam or status that is not an object gives null. toJSON writes
 * the same shape back, and toString, built on it, is what Protocol encodes and the tracer records.
 */
package com.qualator.lib.wdjsbridge.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One bridge message. Its JSON, which toString gives, is
 * {"module":..,"identifier":..,"param":{..},"bridgeParam":{"action":..,"callbackID":..,
 * "status":{"code":..,"reason":..}}}; absent parts are left out.
 */
public class ParamData {
    public String module;
    public String identifier;
    public JSONObject param;
    public BridgeParam bridgeParam;

    public static ParamData fromJSON(JSONObject json) {
        ParamData data = new ParamData();
        // With the null fallback, an absent key gives null rather than "". A number or boolean is
        // turned into its text.
        data.module = json.optString("module", null);
        data.identifier = json.optString("identifier", null);
        data.param = json.optJSONObject("param");
        JSONObject bp = json.optJSONObject("bridgeParam");
        if (bp != null) {
            data.bridgeParam = new BridgeParam();
            data.bridgeParam.action = bp.optString("action", null);
            data.bridgeParam.callbackID = bp.optString("callbackID", null);
            JSONObject status = bp.optJSONObject("status");
            if (status != null) {
                // optInt yields 0 when code is missing or not a number, which reads as success.
                // reason stays null when absent.
                data.bridgeParam.status = new Status(status.optInt("code"), status.optString("reason", null));
            }
        }
        return data;
    }

    public JSONObject toJSON() {
        JSONObject json = new JSONObject();
        try {
            // org.json's put with a null value removes the key, which is how absent parts are left
            // out.
            json.put("module", module);
            json.put("identifier", identifier);
            json.put("param", param);
            if (bridgeParam != null) {
                JSONObject bp = new JSONObject();
                bp.put("action", bridgeParam.action);
                bp.put("callbackID", bridgeParam.callbackID);
                if (bridgeParam.status != null) {
                    bp.put("status", new JSONObject().put("code", bridgeParam.status.code())
                            .put("reason", bridgeParam.status.reason()));
                }
                json.put("bridgeParam", bp);
            }
        } catch (JSONException e) {
            // The exception is only printed, and whatever was put so far is still returned.
            e.printStackTrace();
        }
        return json;
    }

    @Override
    public String toString() {
        return toJSON().toString();
    }
}
