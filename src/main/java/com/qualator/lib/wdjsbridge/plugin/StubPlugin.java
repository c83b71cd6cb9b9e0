/*
 * Answers every listed identifier with error 10001 and the message function not implemented,
 * through JSBridge.failCallbackWrap. It does not extend AbsPlugin and needs no Context.
 * PluginRegistry keys by module and identifier, and the module here is the same WDJSBridge the
 * real plugins use. So a real plugin for the same name, such as chooseImage, replaces the stub if
 * it is registered after it, and is replaced by the stub if it is registered before it.
 */
package com.qualator.lib.wdjsbridge.plugin;

import com.qualator.lib.wdjsbridge.core.JSBridge;
import com.qualator.lib.wdjsbridge.interfaces.ICallback;
import com.qualator.lib.wdjsbridge.interfaces.IExtCallback;
import com.qualator.lib.wdjsbridge.interfaces.IPlugin;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 桩网关插件，主要是用于未实现的接口返回
 */
public class StubPlugin implements IPlugin {

    @Override
    public void handle(String handlerName, JSONObject params, ICallback callback) {
        // The cast requires the callback to implement IExtCallback; any other ICallback throws
        // ClassCastException.
        this.handleNotImplemented(handlerName, params, ((IExtCallback) callback));
    }

    @Override
    public List<String> identifiers() {
        List<String> identifiers = new ArrayList<>();
        identifiers.add("request");
        identifiers.add("thorRequest");
        identifiers.add("uploadImage");
        identifiers.add("chooseImage");
        identifiers.add("cropImage");
        identifiers.add("previewImage");
        identifiers.add("saveImageToAlbum");
        identifiers.add("getLocation");
        identifiers.add("getSystemInfo");
        identifiers.add("callWeChat");
        identifiers.add("scanCode");
        identifiers.add("showModal");
        identifiers.add("goBack");
        identifiers.add("popWebView");
        identifiers.add("setPageTitle");
        identifiers.add("webPageBack");
        identifiers.add("share");
        identifiers.add("popOpenPage");
        identifiers.add("getSuid");
        identifiers.add("getCuid");
        identifiers.add("pickImage");
        identifiers.add("QRCode");
        identifiers.add("saveImage");
        return identifiers;
    }

    /**
     * handlerName and params are ignored, so every identifier gets the same error.
     */
    public void handleNotImplemented(String handlerName, JSONObject params, IExtCallback callback) {
        JSBridge.failCallbackWrap(callback, 10001, "function not implemented");
    }

    @Override
    public String module() {
        return "WDJSBridge";
    }
}
