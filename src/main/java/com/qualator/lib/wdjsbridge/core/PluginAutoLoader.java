package com.qualator.lib.wdjsbridge.core;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

import com.qualator.lib.wdjsbridge.interfaces.IPlugin;

import java.util.ArrayList;
import java.util.List;

/**
 * Plugins the app declares in its manifest, one application meta-data each:
 * {@code <meta-data android:name="<plugin class>" android:value="wdjsbridge_plugin" />}. A class
 * is built with its (Context) constructor, else its no-argument one; one that fails is skipped.
 */
public class PluginAutoLoader {
    public static final String META_VALUE = "wdjsbridge_plugin";

    public static List<IPlugin> loadPlugins(Context context) {
        List<IPlugin> plugins = new ArrayList<>();
        Bundle metaData;
        try {
            metaData = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA).metaData;
        } catch (Exception e) {
            return plugins;
        }
        if (metaData == null) {
            return plugins;
        }
        for (String name : metaData.keySet()) {
            if (!META_VALUE.equals(metaData.get(name))) {
                continue;
            }
            try {
                Class<?> clazz = Class.forName(name);
                Object plugin;
                try {
                    plugin = clazz.getConstructor(Context.class).newInstance(context);
                } catch (NoSuchMethodException e) {
                    plugin = clazz.newInstance();
                }
                plugins.add((IPlugin) plugin);
            } catch (Exception e) {
                Log.w(JSBridge.TAG, "cannot load plugin " + name, e);
            }
        }
        return plugins;
    }
}
