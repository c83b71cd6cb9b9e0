// Stand-in for the host app's base module: the page aliases the host can open, "webView" for web
// pages and a small fixed set of native routes.
package com.fenvolin.jalbelor.base.jump;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public class JumpHelper {

    private static final Set<String> ALIASES = new HashSet<>(Arrays.asList("webView", "home", "orderList", "orderDetail"));

    public static boolean isSupport(String alias) {
        return alias != null && ALIASES.contains(alias);
    }
}
