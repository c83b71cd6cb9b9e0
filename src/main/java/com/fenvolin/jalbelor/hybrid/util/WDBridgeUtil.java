/*
 * Parses bridge URLs with the Protocol helper and either turns them into jump descriptions or
 * dispatches them to a handler. Parameters are re-parsed from their string form into fastjson
 * objects before reaching any handler. A URL that fails to parse is still dispatched, using an
 * empty ParamData.
 */
package com.fenvolin.jalbelor.hybrid.util;

import android.app.Activity;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.fenvolin.jalbelor.base.jump.JumpHelper;
import com.fenvolin.jalbelor.base.jump.JumpInfo;
import com.fenvolin.jalbelor.hybrid.bridge.BridgeDefaultHandler;
import com.fenvolin.jalbelor.hybrid.bridge.IBridgeHandler;
import com.fenvolin.jalbelor.network.WDHttpUtils;
import com.qualator.lib.wdjsbridge.core.Protocol;
import com.qualator.lib.wdjsbridge.interfaces.ICallback;
import com.qualator.lib.wdjsbridge.model.ParamData;

public class WDBridgeUtil {
    private WDBridgeUtil() {
    }

    /**
     * Returns null for unparseable URLs and for any module other than "service" or a supported
     * "page" identifier. For example, a "page" URL whose identifier JumpHelper rejects yields
     * null, while any "service" URL yields a JumpInfo.
     */
    public static JumpInfo parseToJumpInfo(String url) {
        ParamData data = Protocol.parseData(url);
        if (data == null) {
            return null;
        }
        if (("page".equals(data.module) && JumpHelper.isSupport(data.identifier)) || "service".equals(data.module)) {
            JumpInfo jumpInfo = new JumpInfo();
            jumpInfo.setAliasName(data.identifier);
            // The param is stringified and re-parsed with fastjson so the bundle helper receives a
            // fastjson JSONObject.
            jumpInfo.setParams(WDHttpUtils.parseJSONObjToBundle(data.param != null ? JSON.parseObject(data.param.toString()) : null));
            jumpInfo.setModule(data.module);
            return jumpInfo;
        }
        return null;
    }

    public static boolean isBridgeUrl(String url, String... extArgs) {
        return Protocol.isBridgeUrl(url, extArgs);
    }

    public static boolean handleBridgeUrl(String url, IBridgeHandler handler, String... extArgs) {
        ParamData data = Protocol.parseData(url, extArgs);
        // A failed parse still reaches the handler with the empty ParamData's fields, leaving the
        // handler to reject it.
        if (data == null) {
            data = new ParamData();
        }
        JSONObject param = data.param != null ? JSON.parseObject(data.param.toString()) : null;
        // A null handler returns false without dispatching.
        return handler != null && handler.handle(data.module, data.identifier, param);
    }

    public static boolean handleBridgeUrl(Activity activity, String url, ICallback callback, String... extArgs) {
        ParamData data = Protocol.parseData(url, extArgs);
        if (data == null) {
            data = new ParamData();
        }
        JSONObject param = data.param != null ? JSON.parseObject(data.param.toString()) : null;
        // A new BridgeDefaultHandler and bridge are built on every call. The result is always true
        // because that handler never declines.
        return new BridgeDefaultHandler(activity, callback).handle(data.module, data.identifier, param);
    }
}
