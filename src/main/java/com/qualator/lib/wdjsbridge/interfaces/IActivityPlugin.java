package com.qualator.lib.wdjsbridge.interfaces;

import android.content.Intent;

/**
 * A plugin that starts activities and gets their results through JSBridge.onActivityResult.
 */
public interface IActivityPlugin {
    void onActivityResult(int requestCode, int resultCode, Intent data);
}
