// Stand-in for the host app's webview module: the host serves its page, service and message
// plugins itself; outside the host each answers that its service is not available.
package com.fenvolin.jalbelor.webview.plugin;

import com.qualator.lib.wdjsbridge.interfaces.ICallback;
import com.qualator.lib.wdjsbridge.interfaces.IPlugin;

import java.util.Collections;
import java.util.List;

import org.json.JSONObject;

public abstract class HostPlugin implements IPlugin<ICallback> {

    private final String module;
    private final String identifier;

    protected HostPlugin(String module, String identifier) {
        this.module = module;
        this.identifier = identifier;
    }

    @Override
    public String module() {
        return module;
    }

    @Override
    public List<String> identifiers() {
        return Collections.singletonList(identifier);
    }

    @Override
    public void handle(String identifier, JSONObject param, ICallback callback) {
        callback.onFail(module + "." + identifier + " is served by the host app");
    }
}
