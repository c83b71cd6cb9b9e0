/*
 * Routes bridge "page" calls to native navigation, giving an optional delegate handler first
 * refusal. Web pages open through the web page helper, and other supported pages go through the
 * Weex router.
 */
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

    public BridgePageHandler(Context context, IBridgeHandler handler) {
        this.mContext = context;
        this.mHandler = handler;
    }

    /**
     * The delegate wins when it returns true. Otherwise only "page" modules whose identifier
     * JumpHelper supports are handled here, and anything else returns false so callers can try
     * other routes.
     */
    @Override
    public boolean handle(String module, String identifier, JSONObject param) {
        if (this.mHandler != null && this.mHandler.handle(module, identifier, param)) {
            return true;
        }
        if ("page".equals(module) && JumpHelper.isSupport(identifier)) {
            Bundle bundle = WDHttpUtils.parseJSONObjToBundle(param);
            if ("webView".equals(identifier)) {
                // The url argument arrives encoded inside the bridge parameters, so it is decoded
                // before the web page opens.
                bundle.putString("url", WDHttpUtils.urlDecode(bundle.getString("url")));
                WDWebPageHelper.openWebPage(this.mContext, bundle);
            } else {
                WeexJumpHelper.routerCenter(this.mContext, identifier, bundle);
            }
            return true;
        }
        return false;
    }
}
