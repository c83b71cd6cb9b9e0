// Stand-in for the host app's plug-in framework: the presenter that a plug-in activity reports
// to. Outside the host there is no plug-in context or theme to swap in, so it hands back what it
// is given.
package com.qualator.framework.bundle;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class PluginPresenter {

    public PluginPresenter(Activity activity) {
    }

    public void onCreate() {
    }

    public Context createContext(Context base) {
        return base;
    }

    public int getTheme(int themeResId) {
        return 0;
    }

    public void startActivityForResult(Intent intent) {
    }

    public void onPause() {
    }

    public void onDestroy() {
    }
}
