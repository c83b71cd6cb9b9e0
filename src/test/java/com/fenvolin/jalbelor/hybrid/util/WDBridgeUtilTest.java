/*
 * Exercises WDBridgeUtil on kdbridge URLs built by url(). It covers parsing them into JumpInfo,
 * recognising bridge URLs, dispatching page URLs through BridgePageHandler, and running a plugin
 * through the default handler. Each test gets a resumed FragmentActivity, and the Intents it
 * starts are read back through its shadow.
 */
package com.fenvolin.jalbelor.hybrid.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.fragment.app.FragmentActivity;

import com.fenvolin.jalbelor.base.jump.JumpInfo;
import com.fenvolin.jalbelor.hybrid.bridge.BridgePageHandler;
import com.qualator.lib.wdjsbridge.interfaces.ICallback;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Bridge URLs through WDBridgeUtil. */
@RunWith(RobolectricTestRunner.class)
public class WDBridgeUtilTest {

    /**
     * JUnit creates a new instance for each test method, so every test starts with a fresh
     * Activity and an empty queue of started Intents.
     */
    private final FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();

    private static String url(String module, String identifier, String param) {
        // param is spliced in as raw JSON text, so callers must pass valid JSON. The whole object,
        // with callbackID "7", is URL-encoded as the data query value.
        String json = "{\"module\":\"" + module + "\",\"identifier\":\"" + identifier + "\",\"param\":" + param
                + ",\"bridgeParam\":{\"action\":\"call\",\"callbackID\":\"7\"}}";
        return "kdbridge://bridge?data=" + URLEncoder.encode(json, StandardCharsets.UTF_8);
    }

    @Test
    public void parseToJumpInfoKeepsSupportedPagesAndServices() {
        JumpInfo page = WDBridgeUtil.parseToJumpInfo(url("page", "webView", "{\"url\":\"https%3A%2F%2Fa.b%2Fc\"}"));
        assertEquals("page", page.getModule());
        assertEquals("webView", page.getAliasName());
        // The page url is still percent-encoded after parsing; it is decoded only when the handler
        // opens it.
        assertEquals("https%3A%2F%2Fa.b%2Fc", page.getParams().getString("url"));

        JumpInfo service = WDBridgeUtil.parseToJumpInfo(url("service", "anyService", "{\"id\":5}"));
        assertEquals("service", service.getModule());
        // The numeric 5 comes back as the string "5", so params are read as strings.
        assertEquals("5", service.getParams().getString("id"));

        // An unknown page alias and a non-bridge URL both give null rather than a JumpInfo.
        assertNull(WDBridgeUtil.parseToJumpInfo(url("page", "unknownAlias", "{}")));
        assertNull(WDBridgeUtil.parseToJumpInfo("https://a.b/c"));
    }

    @Test
    public void isBridgeUrlAcceptsOnlyBridgeData() {
        assertTrue(WDBridgeUtil.isBridgeUrl(url("page", "webView", "{}")));
        assertFalse(WDBridgeUtil.isBridgeUrl("https://a.b/c"));
    }

    @Test
    public void pageHandlerOpensWebPagesAndRoutesOtherAliases() {
        BridgePageHandler handler = new BridgePageHandler(activity);
        assertTrue(WDBridgeUtil.handleBridgeUrl(url("page", "webView", "{\"url\":\"https%3A%2F%2Fa.b%2Fc\"}"), handler));
        // getNextStartedActivity removes the Intent it returns, so each later call sees only newer
        // starts.
        Intent web = shadowOf(activity).getNextStartedActivity();
        assertEquals("https://a.b/c", web.getDataString());

        assertTrue(WDBridgeUtil.handleBridgeUrl(url("page", "orderDetail", "{\"id\":9}"), handler));
        Intent route = shadowOf(activity).getNextStartedActivity();
        assertEquals("jalbelor://route/orderDetail", route.getDataString());
        assertEquals("9", route.getStringExtra("id"));

        assertFalse(WDBridgeUtil.handleBridgeUrl(url("page", "unknownAlias", "{}"), handler));
        assertFalse(WDBridgeUtil.handleBridgeUrl("https://a.b/c", handler));

        // An interceptor that answers true claims the URL first; the handler still returns true
        // but starts nothing, as the null below shows.
        BridgePageHandler first = new BridgePageHandler(activity, (module, identifier, param) -> true);
        assertTrue(WDBridgeUtil.handleBridgeUrl(url("page", "webView", "{\"url\":\"x\"}"), first));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void defaultHandlerRunsThePluginAndAnswersTheCallback() {
        List<String> answers = new ArrayList<>();
        boolean handled = WDBridgeUtil.handleBridgeUrl(activity, url("WDJSBridge", "showToast", "{\"content\":\"hi\"}"), new ICallback() {
            // The success payload carries _errMsg with message "ok", which is recorded as "ok ok".
            public void onSuccess(JSONObject response) { answers.add("ok " + response.optJSONObject("_errMsg").optString("message")); }
            public void onFail(String reason) { answers.add("fail " + reason); }
            public void onCancel() { answers.add("cancel"); }
        });
        assertTrue(handled);
        assertEquals("hi", ShadowToast.getTextOfLatestToast());
        // Exactly one entry means success arrived once, with neither fail nor cancel.
        assertEquals(List.of("ok ok"), answers);
    }
}
