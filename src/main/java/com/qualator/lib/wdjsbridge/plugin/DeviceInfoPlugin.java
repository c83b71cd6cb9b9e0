/*
 * Answers with the device model, the OS release and the screen size in pixels, read from the
 * Context's current display metrics. handle ignores both identifier and params, so every call
 * routed here gets the same answer.
 */
package com.qualator.lib.wdjsbridge.plugin;

import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;

import com.qualator.lib.wdjsbridge.interfaces.ICallback;

import java.util.Collections;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * "getSystemInfo": {"model","system","screenWidth","screenHeight"}, the screen in pixels.
 */
public class DeviceInfoPlugin extends AbsPlugin {
    public DeviceInfoPlugin(Context context) {
        super(context);
    }

    @Override
    public List<String> identifiers() {
        return Collections.singletonList("getSystemInfo");
    }

    @Override
    public void handle(String identifier, JSONObject params, ICallback callback) {
        // Metrics come from the plugin's own Context, so they follow that Context's resources.
        DisplayMetrics dm = getContext().getResources().getDisplayMetrics();
        try {
            // "system" is "Android " followed by the release string. Width and height are whole
            // pixels.
            callback.onSuccess(new JSONObject().put("model", Build.MODEL)
                    .put("system", "Android " + Build.VERSION.RELEASE)
                    .put("screenWidth", dm.widthPixels).put("screenHeight", dm.heightPixels));
        } catch (JSONException e) {
            // Any JSONException while building the result is reported as a failure carrying its
            // message.
            callback.onFail(e.getMessage());
        }
    }

    @Override
    public String module() {
        // The module these identifiers are registered under, which H5 must name in its requests.
        return "WDJSBridge";
    }
}
