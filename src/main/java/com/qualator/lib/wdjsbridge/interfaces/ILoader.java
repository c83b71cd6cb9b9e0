package com.qualator.lib.wdjsbridge.interfaces;

/**
 * The page side, usually a WebView: it runs the "javascript:" URLs the bridge sends to H5.
 */
public interface ILoader {
    void loadUrl(String url);
}
