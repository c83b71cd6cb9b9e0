// Stand-in for the host app's webview module: its "page" plugin (see HostPlugin).
package com.fenvolin.jalbelor.webview.plugin.page;

import android.app.Activity;

import com.fenvolin.jalbelor.webview.cache.CallbackManager;
import com.fenvolin.jalbelor.webview.plugin.HostPlugin;

public class PageServicePlugin extends HostPlugin {

    public PageServicePlugin(Activity activity, CallbackManager callbackManager) {
        super("page", "openPage");
    }
}
