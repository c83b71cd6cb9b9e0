/*
 * Process-wide plugin list behind one eagerly built instance. Both methods lock on that instance,
 * so adding and reading can happen from different threads.
 */
package com.qualator.lib.wdjsbridge.core;

import com.qualator.lib.wdjsbridge.interfaces.IPlugin;

import java.util.ArrayList;
import java.util.List;

/**
 * Plugins the host app adds once, registered by every JSBridge created afterwards.
 */
public class JSBridgeGlobal {
    private static final JSBridgeGlobal INSTANCE = new JSBridgeGlobal();
    private final List<IPlugin> mPlugins = new ArrayList<>();

    public static JSBridgeGlobal getInstance() {
        return INSTANCE;
    }

    public synchronized JSBridgeGlobal addGlobalPlugin(IPlugin plugin) {
        mPlugins.add(plugin);
        // Returns the registry so calls can be chained.
        return this;
    }

    public synchronized List<IPlugin> getGlobalPluginList() {
        // Returns a copy, so a caller can iterate it while others keep adding.
        return new ArrayList<>(mPlugins);
    }
}
