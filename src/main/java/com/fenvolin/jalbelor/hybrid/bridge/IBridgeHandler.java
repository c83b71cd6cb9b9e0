/*
 * Handles one bridge call and returns true when the call was consumed.
 */
package com.fenvolin.jalbelor.hybrid.bridge;

import com.alibaba.fastjson.JSONObject;

public interface IBridgeHandler {
    boolean handle(String module, String identifier, JSONObject param);
}
