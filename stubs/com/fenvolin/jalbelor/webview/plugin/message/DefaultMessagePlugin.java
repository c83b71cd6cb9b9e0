// Stand-in for the host app's webview module: its "message" plugin (see HostPlugin).
package com.fenvolin.jalbelor.webview.plugin.message;

import android.app.Activity;

import com.fenvolin.jalbelor.webview.cache.CallbackManager;
import com.fenvolin.jalbelor.webview.plugin.HostPlugin;

public class DefaultMessagePlugin extends HostPlugin {

    public DefaultMessagePlugin(Activity activity, CallbackManager callbackManager) {
        super("message", "postMessage");
    }
}
