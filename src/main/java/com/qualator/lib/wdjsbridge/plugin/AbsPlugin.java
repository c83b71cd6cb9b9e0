package com.qualator.lib.wdjsbridge.plugin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.MutableContextWrapper;

import com.qualator.lib.wdjsbridge.interfaces.ICallback;
import com.qualator.lib.wdjsbridge.interfaces.IPlugin;

/**
 * A plugin bound to the page's Context, which is the Activity or a MutableContextWrapper around it.
 */
public abstract class AbsPlugin<T extends ICallback> implements IPlugin<T> {
    private final Context mContext;

    public AbsPlugin(Context context) {
        mContext = context;
    }

    public Context getContext() {
        return mContext;
    }

    /**
     * The Context itself or a MutableContextWrapper's base when it is an Activity, else null.
     */
    public Activity getActivity() {
        Context c = mContext;
        if (c instanceof MutableContextWrapper) {
            c = ((MutableContextWrapper) c).getBaseContext();
        }
        return c instanceof Activity ? (Activity) c : null;
    }

    /**
     * Starts from the Activity when there is one, else as a new task from the Context.
     */
    public void startActivity(Intent intent) {
        Activity activity = getActivity();
        if (activity != null) {
            activity.startActivity(intent);
        } else {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mContext.startActivity(intent);
        }
    }
}
