package com.fenvolin.jalbelor.hybrid.bridge;

import android.content.Context;
import android.os.Bundle;

import com.alibaba.fastjson.JSONObject;
import com.fenvolin.jalbelor.base.jump.JumpHelper;
import com.fenvolin.jalbelor.base.util.WDWebPageHelper;
import com.fenvolin.jalbelor.network.WDHttpUtils;
import com.fenvolin.jalbelor.weex.utils.WeexJumpHelper;

public class BridgePageHandler implements IBridgeHandler {
    private Context mContext;
    private IBridgeHandler mHandler;

    public BridgePageHandler(Context context) {
        this(context, null);
    }

    public BridgePageHandler(Context context, IBridgeHandler iBridgeHandler) {
        this.mContext = context;
        this.mHandler = iBridgeHandler;
    }

    @Override // com.fenvolin.jalbelor.hybrid.bridge.IBridgeHandler
    public boolean handle(String str, String str2, JSONObject jSONObject) {
        IBridgeHandler iBridgeHandler = this.mHandler;
        if (iBridgeHandler != null && iBridgeHandler.handle(str, str2, jSONObject)) {
            return true;
        }
        if ("page".equals(str) && JumpHelper.isSupport(str2)) {
            Bundle parseJSONObjToBundle = WDHttpUtils.parseJSONObjToBundle(jSONObject);
            if ("webView".equals(str2)) {
                parseJSONObjToBundle.putString("url", WDHttpUtils.urlDecode(parseJSONObjToBundle.getString("url")));
                WDWebPageHelper.openWebPage(this.mContext, parseJSONObjToBundle);
            } else {
                WeexJumpHelper.routerCenter(this.mContext, str2, parseJSONObjToBundle);
            }
            return true;
        }
        return false;
    }
}
