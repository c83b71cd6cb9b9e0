/*
 * Wraps a JSBridge for one activity with four plugins registered, so native code can invoke bridge
 * plugins directly by module and identifier.
 */
package com.fenvolin.jalbelor.hybrid.bridge;

import android.app.Activity;

import com.fenvolin.jalbelor.webview.cache.CallbackManager;
import com.fenvolin.jalbelor.webview.plugin.message.DefaultMessagePlugin;
import com.fenvolin.jalbelor.webview.plugin.page.PageServicePlugin;
import com.fenvolin.jalbelor.webview.plugin.service.NativeServicePlugin;
import com.qualator.lib.wdjsbridge.core.JSBridge;
import com.qualator.lib.wdjsbridge.interfaces.ICallback;
import com.qualator.lib.wdjsbridge.plugin.FolderRegistry;

import org.json.JSONObject;

public class JSBridgeCaller {
    /**
     * The page, native service and message plugins all receive this same CallbackManager instance.
     */
    private CallbackManager mCallbackManager = new CallbackManager();
    private JSBridge jsBridge;

    public JSBridgeCaller(Activity activity) {
        this.jsBridge = JSBridge.create(activity);
        this.jsBridge.addPlugin(new FolderRegistry(activity));
        this.jsBridge.addPlugin(new PageServicePlugin(activity, this.mCallbackManager));
        this.jsBridge.addPlugin(new NativeServicePlugin(activity, this.mCallbackManager));
        this.jsBridge.addPlugin(new DefaultMessagePlugin(activity, this.mCallbackManager));
    }

    /**
     * Delegates to callPlugin on the bridge built in the constructor, so only the plugins added
     * there can serve the call. The callback is handed through unchanged.
     */
    public void call(String module, String identifier, JSONObject param, ICallback callback) {
        this.jsBridge.callPlugin(module, identifier, param, callback);
    }
}
