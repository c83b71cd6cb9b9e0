/*
 * Opens the system share chooser for "share", sending plain text built from "content" and "url".
 * Success is reported as soon as the chooser is started, not when the user picks a target.
 */
package com.qualator.lib.wdjsbridge.plugin;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.qualator.lib.wdjsbridge.interfaces.ICallback;

import java.util.Collections;
import java.util.List;

import org.json.JSONObject;

/**
 * "share": the system share chooser with "title" as subject and "content" and "url" as text.
 */
public class ShareInfoPlugin extends AbsPlugin {
    public ShareInfoPlugin(Context context) {
        super(context);
    }

    @Override
    public List<String> identifiers() {
        return Collections.singletonList("share");
    }

    @Override
    public void handle(String identifier, JSONObject params, ICallback callback) {
        String title = params.optString("title");
        // The parts are joined with a space and trimmed. Content "hi" with no url gives "hi"; with
        // both missing the text is "", which fails below.
        String text = (params.optString("content") + " " + params.optString("url")).trim();
        if (TextUtils.isEmpty(text)) {
            callback.onFail("param error");
            return;
        }
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_SUBJECT, title);
        send.putExtra(Intent.EXTRA_TEXT, text);
        // The same title serves as the subject extra and as the chooser's heading; an empty title
        // is passed through unchanged.
        startActivity(Intent.createChooser(send, title));
        callback.onSuccess(null);
    }

    @Override
    public String module() {
        return "WDJSBridge";
    }
}
