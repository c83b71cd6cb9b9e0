package com.qualator.lib.wdjsbridge.security;

public class SecurityCheckUtil {

    /**
     * Without a check every page passes.
     */
    public static boolean isLegalAccess(ISecurityCheck check, String webViewUrl) {
        return check == null || check.isLegalAccess(webViewUrl);
    }
}
