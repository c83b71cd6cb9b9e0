package com.qualator.lib.wdjsbridge.interfaces;

import java.util.List;

import org.json.JSONObject;

/**
 * A native plugin, registered under module() for each of its identifiers().
 */
public interface IPlugin<T extends ICallback> {
    void handle(String identifier, JSONObject params, T callback);

    List<String> identifiers();

    String module();
}
