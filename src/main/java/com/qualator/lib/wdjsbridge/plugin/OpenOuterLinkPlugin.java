/*
 * Opens params.url in an outside app through ACTION_VIEW after three checks: the url is not empty,
 * it has a scheme, and some activity can handle it. Each failed check ends with onFail and its own
 * message.
 */
package com.qualator.lib.wdjsbridge.plugin;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.qualator.lib.wdjsbridge.interfaces.ICallback;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class OpenOuterLinkPlugin extends AbsPlugin {
    public OpenOuterLinkPlugin(Context context) {
        super(context);
    }

    @Override
    public List<String> identifiers() {
        List<String> identifiers = new ArrayList<>();
        identifiers.add("openOuterLink");
        return identifiers;
    }

    @Override
    public void handle(String handleName, JSONObject params, ICallback callback) {
        String url = params.optString("url");
        if (TextUtils.isEmpty(url)) {
            callback.onFail("param error");
            return;
        }

        Uri uri = Uri.parse(url);
        // A bare host and path with no scheme is rejected here before any intent is built.
        if (TextUtils.isEmpty(uri.getScheme())) {
            callback.onFail("url scheme illegal");
            return;
        }

        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        // BROWSABLE limits matches to activities that accept links from a browser, and clearing
        // component and selector leaves resolution to action, data and category alone.
        intent.addCategory(Intent.CATEGORY_BROWSABLE);
        intent.setComponent(null);
        intent.setSelector(null);
        // A null result means no installed app can handle the link, so the call fails instead of
        // starting an activity that cannot resolve.
        if (intent.resolveActivity(getContext().getPackageManager()) == null) {
            callback.onFail("no available application");
            return;
        }

        startActivity(intent);
        callback.onSuccess(null);
    }

    @Override
    public String module() {
        return "WDJSBridge";
    }
}
