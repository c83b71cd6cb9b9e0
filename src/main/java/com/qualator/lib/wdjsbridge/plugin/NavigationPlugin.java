/*
 * Handles two page commands on the bridge's Activity: "goBack" finishes it, and any other
 * identifier routed here sets its title. Both answer success with no payload.
 */
package com.qualator.lib.wdjsbridge.plugin;

import android.app.Activity;
import android.content.Context;

import com.qualator.lib.wdjsbridge.interfaces.ICallback;

import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;

/**
 * "goBack" finishes the page's Activity; "setPageTitle" sets its title from "title".
 */
public class NavigationPlugin extends AbsPlugin {
    public NavigationPlugin(Context context) {
        super(context);
    }

    @Override
    public List<String> identifiers() {
        return Arrays.asList("goBack", "setPageTitle");
    }

    @Override
    public void handle(String identifier, JSONObject params, ICallback callback) {
        Activity activity = getActivity();
        if (activity == null) {
            callback.onFail("no activity");
            return;
        }
        if ("goBack".equals(identifier)) {
            activity.finish();
        } else {
            // A missing "title" becomes "", so the page gets an empty title.
            activity.setTitle(params.optString("title"));
        }
        // finish only schedules the Activity's teardown, so the success callback still runs after
        // it.
        callback.onSuccess(null);
    }

    @Override
    public String module() {
        return "WDJSBridge";
    }
}
