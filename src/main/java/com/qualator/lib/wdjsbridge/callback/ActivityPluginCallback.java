/*
 * Forwards the outcome of an activity-backed plugin call to the wrapped callback at most once.
 * Every outcome method passes the result on if a callback is present, then clears both the
 * callback and the plugin. After that, later calls reach nothing, and getPlugin and getCallback
 * return null.
 */
package com.qualator.lib.wdjsbridge.callback;

import com.qualator.lib.wdjsbridge.interfaces.IActivityPlugin;
import com.qualator.lib.wdjsbridge.interfaces.ICallback;
import com.qualator.lib.wdjsbridge.interfaces.IExtCallback;

import org.json.JSONObject;

public class ActivityPluginCallback implements IExtCallback {

    private IActivityPlugin mPlugin;
    private ICallback mCallback;

    public ActivityPluginCallback(IActivityPlugin plugin, ICallback callback) {
        // The plugin is held only so getPlugin can return it until an outcome arrives; nothing
        // here calls it.
        mPlugin = plugin;
        mCallback = callback;
    }

    public IActivityPlugin getPlugin() {
        return mPlugin;
    }

    public ICallback getCallback() {
        return mCallback;
    }

    @Override
    public void onSuccess(JSONObject response) {
        if (mCallback != null) {
            mCallback.onSuccess(response);
        }

        // Clearing the callback makes delivery one-shot: a second onSuccess, onFail or onCancel
        // finds mCallback null and does nothing. Clearing the plugin drops the reference once the
        // call is finished.
        mCallback = null;
        mPlugin = null;
    }

    @Override
    public void onFail(String response) {
        if (mCallback != null) {
            mCallback.onFail(response);
        }

        mCallback = null;
        mPlugin = null;
    }

    @Override
    public void onFail(JSONObject response, String message) {
        // Only an IExtCallback receives the response; a plain ICallback gets the message alone.
        if (mCallback instanceof IExtCallback) {
            ((IExtCallback) mCallback).onFail(response, message);
        } else if (mCallback != null) {
            mCallback.onFail(message);
        }

        mCallback = null;
        mPlugin = null;
    }

    @Override
    public void onCancel() {
        if (mCallback != null) {
            mCallback.onCancel();
        }

        mCallback = null;
        mPlugin = null;
    }
}
