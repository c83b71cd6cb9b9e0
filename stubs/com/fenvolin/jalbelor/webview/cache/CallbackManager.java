// Stand-in for the host app's webview module: the host keeps its pages' pending callbacks here;
// the hybrid bundle only creates one and hands it to the webview plugins.
package com.fenvolin.jalbelor.webview.cache;

public class CallbackManager {
}
