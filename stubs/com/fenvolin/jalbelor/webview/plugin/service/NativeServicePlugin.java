// Stand-in for the host app's webview module: its "service" plugin (see HostPlugin).
package com.fenvolin.jalbelor.webview.plugin.service;

import android.app.Activity;

import com.fenvolin.jalbelor.webview.cache.CallbackManager;
import com.fenvolin.jalbelor.webview.plugin.HostPlugin;

public class NativeServicePlugin extends HostPlugin {

    public NativeServicePlugin(Activity activity, CallbackManager callbackManager) {
        super("service", "callService");
    }
}
