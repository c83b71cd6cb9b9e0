package com.fenvolin.jalbelor.hybrid.bridge;

import com.alibaba.fastjson.JSONObject;

public interface IBridgeHandler {
    boolean handle(String str, String str2, JSONObject jSONObject);
}
