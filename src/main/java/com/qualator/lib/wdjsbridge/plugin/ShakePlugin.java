/*
 * Answers "handshake" with the version part of JSBridge.userAgentField(), which is the text after
 * its first '/'. The class implements IPlugin directly, so it needs no Context.
 */
package com.qualator.lib.wdjsbridge.plugin;

import com.qualator.lib.wdjsbridge.core.JSBridge;
import com.qualator.lib.wdjsbridge.interfaces.ICallback;
import com.qualator.lib.wdjsbridge.interfaces.IPlugin;

import java.util.Collections;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The bridge handshake: "handshake" answers {"version"} as JSBridge.userAgentField advertises it.
 */
public class ShakePlugin implements IPlugin {

    @Override
    public List<String> identifiers() {
        return Collections.singletonList("handshake");
    }

    @Override
    public void handle(String identifier, JSONObject params, ICallback callback) {
        String ua = JSBridge.userAgentField();
        try {
            // For "X/2.1" the version is "2.1". Without a '/', indexOf gives -1, so substring(0)
            // returns the whole field.
            callback.onSuccess(new JSONObject().put("version", ua.substring(ua.indexOf('/') + 1)));
        } catch (JSONException e) {
            callback.onFail(e.getMessage());
        }
    }

    @Override
    public String module() {
        return "WDJSBridge";
    }
}
