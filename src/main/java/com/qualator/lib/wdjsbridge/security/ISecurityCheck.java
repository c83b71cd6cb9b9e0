package com.qualator.lib.wdjsbridge.security;

/**
 * Decides whether the page at a WebView URL may call the bridge.
 */
public interface ISecurityCheck {
    boolean isLegalAccess(String webViewUrl);
}
