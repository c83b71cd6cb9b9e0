// Stand-in for the host app's upload service behind "uploadImage": it keeps each image in a local
// folder (files/upload) instead of sending it to a server. The host registers it with
// JSBridgeGlobal.getInstance().addGlobalPlugin(new UploadImagePlugin(context)).
package com.jalnelix.android.lib.protocol.upload;

import android.content.Context;
import android.net.Uri;

import com.qualator.lib.wdjsbridge.interfaces.IExtCallback;
import com.qualator.lib.wdjsbridge.interfaces.IPlugin;
import com.qualator.lib.wdjsbridge.utils.Base64ImageUtils;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * "uploadImage" with {"data":{"base64":"data:image/..;base64,..", "images":[paths]}} answers
 * {"result":[{code,message,url,innerUrl,traceId}]}, one entry per image; the first image that
 * cannot be stored fails the call with {"result":[{code,message,traceId}]}.
 */
public class UploadImagePlugin implements IPlugin<IExtCallback> {
    private final Context mContext;

    public UploadImagePlugin(Context context) {
        mContext = context;
    }

    @Override
    public List<String> identifiers() {
        return Collections.singletonList("uploadImage");
    }

    @Override
    public String module() {
        return "WDJSBridge";
    }

    @Override
    public void handle(String identifier, JSONObject params, IExtCallback callback) {
        String traceId = UUID.randomUUID().toString();
        JSONObject data = params.optJSONObject("data");
        List<UploadResult> results = new ArrayList<>();
        try {
            String base64 = data == null ? "" : data.optString("base64");
            if (!base64.isEmpty()) {
                byte[] bytes = Base64ImageUtils.decodeBase64(base64.substring(base64.indexOf(',') + 1));
                if (bytes == null) {
                    throw new UploadException(-3, "bad base64 data", traceId, null);
                }
                results.add(store(new ByteArrayInputStream(bytes), traceId, null));
            }
            JSONArray images = data == null ? null : data.optJSONArray("images");
            for (int i = 0; images != null && i < images.length(); i++) {
                File file = new File(images.optString(i));
                try {
                    results.add(store(new FileInputStream(file), traceId, file));
                } catch (IOException e) {
                    throw new UploadException(-2, "cannot read " + file, traceId, file);
                }
            }
            if (results.isEmpty()) {
                throw new UploadException(-1, "no image", traceId, null);
            }
            JSONArray array = new JSONArray();
            for (UploadResult r : results) {
                array.put(new JSONObject().put("code", r.getCode()).put("message", r.getMessage())
                        .put("url", r.getUrl()).put("innerUrl", r.getInnerUrl()).put("traceId", r.getTraceId()));
            }
            callback.onSuccess(new JSONObject().put("result", array));
        } catch (UploadException e) {
            try {
                JSONObject error = new JSONObject().put("code", e.getCode()).put("message", e.getMessage())
                        .put("traceId", e.getTraceId());
                callback.onFail(new JSONObject().put("result", new JSONArray().put(error)), "failed");
            } catch (JSONException ignored) {
            }
        } catch (JSONException e) {
            callback.onFail(null, e.getMessage());
        }
    }

    private UploadResult store(InputStream in, String traceId, File source) throws UploadException {
        File dir = new File(mContext.getFilesDir(), "upload");
        File out = new File(dir, UUID.randomUUID() + "_" + (source != null ? source.getName() : "image.jpg"));
        try {
            dir.mkdirs();
            OutputStream os = new FileOutputStream(out);
            try {
                byte[] buf = new byte[8192];
                for (int n; (n = in.read(buf)) > 0; ) {
                    os.write(buf, 0, n);
                }
            } finally {
                os.close();
                in.close();
            }
        } catch (IOException e) {
            throw new UploadException(-2, "cannot store image", traceId, source);
        }
        return new UploadResult(0, "success", Uri.fromFile(out).toString(), out.getAbsolutePath(), traceId);
    }
}
