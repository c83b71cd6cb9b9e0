/*
 * Serves the "MediaFileUpload" bridge action by running other "WDJSBridge" plugins through
 * mJSBridge. If the request's data holds a non-empty base64 string, it calls uploadImage at once.
 * Otherwise it calls chooseImage, and the inner Callback then adds the chosen image URIs to the
 * data and calls uploadImage. handle stores the caller's callback and the request in fields that
 * every Callback instance reads later, so a new handle call replaces them for any call still
 * running. handle dereferences mJSBridge, which only the two-argument constructor sets.
 */
package com.qualator.lib.wdjsbridge.plugin;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.jalnelix.android.lib.protocol.upload.UploadException;
import com.jalnelix.android.lib.protocol.upload.UploadResult;
import com.qualator.lib.wdjsbridge.core.JSBridge;
import com.qualator.lib.wdjsbridge.interfaces.IExtCallback;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 媒体文件上传插件
 */
public class MediaFileUploadPlugin extends AbsPlugin<IExtCallback> {
    private static final String TAG = "MediaFileUploadPlugin";

    /**
     * Shared with the inner Callback, which adds chosen images to this request and reports results
     * to mCallback.
     */
    private JSONObject mGlobalParam;
    private IExtCallback mCallback;
    private JSBridge mJSBridge;

    public MediaFileUploadPlugin(Context context) {
        super(context);
    }

    public MediaFileUploadPlugin(Context context, JSBridge jsBridge) {
        super(context);
        mJSBridge = jsBridge;
    }

    @Override
    public List<String> identifiers() {
        List<String> list = new ArrayList<String>();
        list.add("MediaFileUpload");
        return list;
    }

    @Override
    public void handle(String action, JSONObject globalParam, IExtCallback callback) {
        mCallback = callback;
        mGlobalParam = globalParam;

        JSONObject control = globalParam.optJSONObject("control");
        if (control == null || TextUtils.isEmpty(control.optString("scope"))) {
            // A missing control object or an empty scope stops the request before any plugin is
            // called. The caller receives code -500001 in the error payload and the message
            // "failed".
            mCallback.onFail(getErrorResult(-500001, "scope can not be null"), "failed");
            Log.e(TAG, "scope can not be null");
            return;
        }

        // In this branch the whole request, not only its data, is passed to uploadImage.
        if (parseDataParam(globalParam.optJSONObject("data"))) {
            // data中有base64数据, 直接执行上传
            mJSBridge.callPlugin("WDJSBridge", "uploadImage", globalParam, new Callback());
        } else {
            // 无base64数据, 先选择图片
            int limitCount = 1;
            // Defaults when "choose" is absent: one image, album source, crop ratio 0. The camera
            // is used only when "camera" is exactly 1.
            int cameraType = 0;
            int ratio = 0;

            final JSONObject choose = globalParam.optJSONObject("choose");
            if (choose != null) {
                limitCount = choose.optInt("limit", 1);
                cameraType = choose.optInt("camera", 0) == 1 ? 1 : 0;

                JSONObject crop = choose.optJSONObject("crop");
                if (crop != null) {
                    ratio = crop.optInt("ratio", 0);
                }
            }

            final JSONObject param = new JSONObject();
            try {
                // 相册为0，相机为1
                param.put("type", cameraType == 0 ? 0 : 1);
                param.put("count", limitCount);
                param.put("ratio", ratio);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // The result of the choice returns through a new Callback, whose onChooseImageSuccess
            // starts the upload.
            mJSBridge.callPlugin("WDJSBridge", "chooseImage", param, new Callback());
        }
    }

    private boolean parseDataParam(JSONObject dataParam) {
        if (dataParam == null) {
            return false;
        }

        // optString gives an empty string for a missing key, so an absent base64 value counts the
        // same as an empty one.
        String base64 = dataParam.optString("base64");
        return !TextUtils.isEmpty(base64);
    }

    @Override
    public String module() {
        return "WDJSBridge";
    }

    /**
     * Builds {"result": [...]} with one entry per upload result, in list order.
     */
    private JSONObject getSuccessResult(List<UploadResult> resultList) {
        JSONObject data = new JSONObject();

        try {
            JSONArray jsonArray = new JSONArray();

            for (UploadResult result : resultList) {
                jsonArray.put(generateSuccessData(result));
            }

            data.put("result", jsonArray);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return data;
    }

    private JSONObject generateSuccessData(UploadResult uploadResult) {
        JSONObject data = new JSONObject();

        try {
            data.put("code", uploadResult.getCode());
            data.put("message", uploadResult.getMessage());
            data.put("url", uploadResult.getUrl());
            data.put("innerUrl", uploadResult.getInnerUrl());
            data.put("traceId", uploadResult.getTraceId());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return data;
    }

    /**
     * Wraps a single error entry. For example, (-500001, "scope can not be null") gives
     * {"result":[{"code":-500001,"message":"scope can not be null"}]}. The traceId key is left out
     * because putting a null value into a JSONObject removes the key.
     */
    private JSONObject getErrorResult(int code, String message) {
        JSONObject data = new JSONObject();
        try {
            JSONArray jsonArray = new JSONArray();
            jsonArray.put(generateErrorData(code, message));
            data.put("result", jsonArray);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return data;
    }

    private JSONObject getErrorResult(UploadException exception) {
        JSONObject data = new JSONObject();

        try {
            JSONArray jsonArray = new JSONArray();
            jsonArray.put(generateErrorData(exception));
            data.put("result", jsonArray);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return data;
    }

    private JSONObject generateErrorData(UploadException exception) {
        if (exception != null) {
            return generateErrorData(exception.getCode(), exception.getMessage(), exception.getTraceId(), exception.getCurrentFile());
        } else {
            // A null exception is reported as code 99999 with the message "unknown".
            return generateErrorData(99999, "unknown");
        }
    }

    private JSONObject generateErrorData(int code, String message) {
        return generateErrorData(code, message, null, null);
    }

    private JSONObject generateErrorData(int code, String message, String traceId, File file) {
        JSONObject data = new JSONObject();

        try {
            data.put("code", code);
            data.put("message", message);
            data.put("traceId", traceId);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return data;
    }

    /**
     * Receives results from the image-choosing and upload plugins and passes them on to the outer
     * mCallback.
     */
    public class Callback implements IExtCallback {
        public void onChooseImageSuccess(List<String> imageUri) {
            // Adds the chosen URIs under "images" in the original data object, keeping its other
            // keys. For example, two URIs turn {} into {"images":[uri1, uri2]}. The upload then
            // runs with the updated request.
            JSONObject data = mGlobalParam.optJSONObject("data");
            if (data == null) {
                data = new JSONObject();
            }

            try {
                JSONArray array = new JSONArray();
                for (String url : imageUri) {
                    array.put(url);
                }
                data.put("images", array);
                mGlobalParam.put("data", data);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            mJSBridge.callPlugin("WDJSBridge", "uploadImage", mGlobalParam, new Callback());
        }

        public void onChooseImageFailed(int code, String message) {
            mCallback.onFail(getErrorResult(code, message), "failed");
        }

        public void onChooseImageCancel(int code, String message) {
            if (mCallback == null) {
                return;
            }

            // A cancelled choice is reported through onSuccess, not onCancel, with the same
            // error-shaped payload. The caller therefore receives the code and message as a
            // success result.
            mCallback.onSuccess(getErrorResult(code, message));
        }

        @Override
        public void onSuccess(JSONObject object) {
            if (mCallback != null) {
                mCallback.onSuccess(object);
            }
        }

        /**
         * This one-argument form does nothing, so only a failure sent with a JSON response reaches
         * mCallback.
         */
        @Deprecated
        @Override
        public void onFail(String msg) {
        }

        @Override
        public void onFail(JSONObject object, String msg) {
            // Passes the upload plugin's response and message on unchanged.
            mCallback.onFail(object, msg);
        }

        /**
         * Does nothing, so a cancel reported on this path never reaches mCallback.
         */
        @Override
        public void onCancel() {
        }
    }
}
