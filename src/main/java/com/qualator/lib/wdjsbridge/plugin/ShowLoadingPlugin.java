/*
 * Shows and hides one loading dialog per plugin instance for showLoading and hideLoading. The
 * dialog is created lazily on the first showLoading that has an activity and is then reused, so a
 * later hideLoading dismisses that same dialog.
 */
package com.qualator.lib.wdjsbridge.plugin;

import android.content.Context;

import com.qualator.lib.wdjsbridge.widget.LoadingDialog;
import com.qualator.lib.wdjsbridge.interfaces.ICallback;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ShowLoadingPlugin extends AbsPlugin {
    private LoadingDialog loadingDialog;

    public ShowLoadingPlugin(Context context) {
        super(context);
    }

    @Override
    public List<String> identifiers() {
        List<String> list = new ArrayList<>();
        list.add("showLoading");
        list.add("hideLoading");

        return list;
    }

    @Override
    public void handle(String identifier, JSONObject params, ICallback callback) {
        // Every identifier other than showLoading is treated as hideLoading.
        if ("showLoading".equals(identifier)) {
            if (loadingDialog == null && getActivity() != null) {
                loadingDialog = new LoadingDialog(getActivity());
            }
            if (loadingDialog == null) {
                callback.onFail("showLoading error");
                return;
            }
            String content = params.optString("content");
            // Both flags are ints and a missing key gives 0, so by default back and outside
            // touches cannot cancel the dialog; any nonzero value allows it.
            int cancelable = params.optInt("cancelable");
            int touchOutsideCancelable = params.optInt("touchOutsideCancelable");
            loadingDialog.setCancelable(cancelable != 0);
            loadingDialog.setCanceledOnTouchOutside(touchOutsideCancelable != 0);
            try {
                loadingDialog.showMessage(content);
            } catch (Exception e) {
                callback.onFail("showLoading error");
                return;
            }
        } else {
            // hideLoading before any dialog exists returns without calling the callback at all.
            if (loadingDialog == null) {
                return;
            }
            loadingDialog.dismiss();
        }

        callback.onSuccess(null);
    }

    @Override
    public String module() {
        return "WDJSBridge";
    }
}
