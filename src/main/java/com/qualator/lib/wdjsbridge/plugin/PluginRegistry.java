/*
 * Maps plugins under keys of the form module_identifier; for example module WDJSBridge with
 * identifier showToast gives WDJSBridge_showToast. register validates its input and throws
 * IllegalArgumentException for a null plugin, an empty module or an empty identifier list, while
 * unregister and getPlugin quietly ignore such input. One plugin may own several keys.
 */
package com.qualator.lib.wdjsbridge.plugin;

import android.text.TextUtils;

import com.qualator.lib.wdjsbridge.interfaces.IPlugin;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 插件注册管理
 */
public class PluginRegistry {
    private final Map<String, IPlugin> pluginMap = new HashMap<>();

    /**
     * Iterates the live HashMap key set, so changing the registry during iteration makes the
     * iterator fail fast.
     */
    public Iterator<String> keys() {
        return pluginMap.keySet().iterator();
    }

    public void register(IPlugin plugin) {
        requirePlugin(plugin);
        String module = plugin.module();
        requireModule(module);
        List<String> identifiers = plugin.identifiers();
        requireIdentifiers(identifiers);

        for (String id : identifiers) {
            // Empty ids inside a non-empty list are skipped rather than rejected.
            if (TextUtils.isEmpty(id)) {
                continue;
            }
            String key = String.format("%s_%s", module, id);
            // put overwrites, so the plugin registered last for a key is the one getPlugin
            // returns.
            pluginMap.put(key, plugin);
        }
    }

    public IPlugin getPlugin(String module, String handlerName) {
        if (TextUtils.isEmpty(module) || TextUtils.isEmpty(handlerName)) {
            return null;
        }

        String key = String.format("%s_%s", module, handlerName);
        return pluginMap.get(key);
    }

    /**
     * Recomputes keys from the plugin's current identifiers and removes them without checking the
     * stored value, so it also drops a different plugin that was registered later under the same
     * key.
     */
    public void unregister(IPlugin plugin) {
        if (plugin == null) {
            return;
        }

        String module = plugin.module();
        if (TextUtils.isEmpty(module)) {
            return;
        }

        List<String> identifiers = plugin.identifiers();
        if (identifiers == null || identifiers.isEmpty()) {
            return;
        }

        for (String id : identifiers) {
            if (TextUtils.isEmpty(id)) {
                continue;
            }
            String key = String.format("%s_%s", module, id);
            pluginMap.remove(key);
        }
    }

    public void clear() {
        pluginMap.clear();
    }

    private void requirePlugin(IPlugin plugin) {
        if (plugin == null) {
            throw new IllegalArgumentException("plugin cannot null");
        }
    }

    private void requireModule(String module) {
        if (TextUtils.isEmpty(module)) {
            throw new IllegalArgumentException("plugin's module cannot null or empty");
        }

    }

    private void requireIdentifiers(List<String> identifiers) {
        if (identifiers == null || identifiers.isEmpty()) {
            throw new IllegalArgumentException("plugin's identifiers cannot null or empty");
        }
    }
}
