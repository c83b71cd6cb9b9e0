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

    public static JumpInfo parseToJumpInfo(String str) {
        ParamData parseData = Protocol.parseData(str);
        if (parseData == null) {
            return null;
        }
        if (("page".equals(parseData.module) && JumpHelper.isSupport(parseData.identifier)) || "service".equals(parseData.module)) {
            JumpInfo jumpInfo = new JumpInfo();
            jumpInfo.setAliasName(parseData.identifier);
            jumpInfo.setParams(WDHttpUtils.parseJSONObjToBundle(parseData.param != null ? JSON.parseObject(parseData.param.toString()) : null));
            jumpInfo.setModule(parseData.module);
            return jumpInfo;
        }
        return null;
    }

    public static boolean isBridgeUrl(String str, String... strArr) {
        return Protocol.isBridgeUrl(str, strArr);
    }

    public static boolean handleBridgeUrl(String str, IBridgeHandler iBridgeHandler, String... strArr) {
        ParamData parseData = Protocol.parseData(str, strArr);
        if (parseData == null) {
            parseData = new ParamData();
        }
        JSONObject parseObject = parseData.param != null ? JSON.parseObject(parseData.param.toString()) : null;
        return iBridgeHandler != null && iBridgeHandler.handle(parseData.module, parseData.identifier, parseObject);
    }

    public static boolean handleBridgeUrl(Activity activity, String str, ICallback iCallback, String... strArr) {
        ParamData parseData = Protocol.parseData(str, strArr);
        if (parseData == null) {
            parseData = new ParamData();
        }
        JSONObject parseObject = parseData.param != null ? JSON.parseObject(parseData.param.toString()) : null;
        return new BridgeDefaultHandler(activity, iCallback).handle(parseData.module, parseData.identifier, parseObject);
    }
}
