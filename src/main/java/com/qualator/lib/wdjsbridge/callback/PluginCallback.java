/*
 * Forwards one plugin result to a wrapped ICallback and then drops both the callback and the
 * IActivityPlugin it holds. Whichever of onSuccess, onFail or onCancel runs first is the only one
 * that reaches the wrapped callback, because each of them nulls the fields afterwards and any
 * later call finds nothing to forward.
 */
package com.qualator.lib.wdjsbridge.callback;

import com.qualator.lib.wdjsbridge.interfaces.IActivityPlugin;
import com.qualator.lib.wdjsbridge.interfaces.ICallback;
import com.qualator.lib.wdjsbridge.interfaces.IExtCallback;

import org.json.JSONObject;

/**
 * 插件的Callback
 */
public class PluginCallback implements IExtCallback{

    private IActivityPlugin activityPlugin;
    private ICallback callback;

    /**
     * Either argument may be null; a null callback turns every outcome into a no-op apart from
     * clearing the fields.
     */
    public PluginCallback(IActivityPlugin activityPlugin, ICallback callback) {
        this.activityPlugin = activityPlugin;
        this.callback = callback;
    }

    /**
     * Returns null once any outcome method has run.
     */
    public IActivityPlugin getActivityPlugin() {
        return activityPlugin;
    }

    public ICallback getCallback() {
        return callback;
    }

    @Override
    public void onSuccess(JSONObject result) {
        if (callback!=null) {
            callback.onSuccess(result);
        }
        // Clearing after forwarding makes later outcome calls no-ops and releases the plugin
        // reference held by this object.
        this.callback = null;
        this.activityPlugin = null;
    }

    @Override
    public void onFail(String errMsg) {
        if (callback!=null) {
            callback.onFail(errMsg);
        }
        this.callback = null;
        this.activityPlugin = null;
    }

    @Override
    public void onFail(JSONObject result, String errMsg) {
        // The JSON-carrying failure is forwarded only to callbacks that implement IExtCallback; a
        // plain ICallback receives errMsg alone.
        if (callback instanceof IExtCallback) {
            ((IExtCallback)callback).onFail(result, errMsg);
        } else if (callback!=null) {
            callback.onFail(errMsg);
        }
        this.callback = null;
        this.activityPlugin = null;
    }

    @Override
    public void onCancel() {
        if (callback!=null) {
            callback.onCancel();
        }
        this.callback = null;
        this.activityPlugin = null;
    }
}
