/*
 * Tests JSBridge end to end through H5Page on a fresh Activity. It covers how page requests are
 * answered or refused, isMethodExist probes, native calls to the page matched by callback id,
 * direct plugin calls, failure delivery to a plain ICallback, the security check, the trace events
 * and plugin registry order. Who is a small plugin in module Test that answers with the label it
 * was built with, so a test can tell which registered copy replied.
 */
package com.qualator.lib.wdjsbridge.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;

import com.qualator.lib.wdjsbridge.callback.ActivityPluginCallback;
import com.qualator.lib.wdjsbridge.callback.PluginCallback;
import com.qualator.lib.wdjsbridge.callback.TracedCallback;
import com.qualator.lib.wdjsbridge.interfaces.ICallback;
import com.qualator.lib.wdjsbridge.interfaces.IPlugin;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class JSBridgeTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final H5Page page = new H5Page(activity);

    @Test
    public void h5RequestIsAnsweredWithItsCallbackIdAndBadOnesAreRefused() throws Exception {
        JSONObject answer = page.call("showToast", "{content:'hi'}");
        assertTrue(page.urls.get(0).startsWith("javascript:KDJSBridge2.FN_handleResult('"));
        // The answer echoes the request's callbackID so the page can match it.
        assertEquals("cb1", answer.getJSONObject("bridgeParam").getString("callbackID"));
        assertEquals(0, H5Page.code(answer));
        assertEquals("hi", ShadowToast.getTextOfLatestToast());

        // A URL that is not a kdbridge request loads nothing, so only the first answer is
        // recorded.
        page.bridge.handle("https://example.com/?data={}", page);
        assertEquals(1, page.urls.size());
        // Action get gives 10002, a request missing both param and callbackID gives 10003, and an
        // unknown identifier gives 10004.
        assertEquals(10002, H5Page.code(page.send("{module:'WDJSBridge',identifier:'showToast',param:{},bridgeParam:{action:'get',callbackID:'c'}}")));
        assertEquals(10003, H5Page.code(page.send("{module:'WDJSBridge',identifier:'showToast',bridgeParam:{action:'call'}}")));
        JSONObject unknown = page.call("nothing", "{}");
        assertEquals(10004, H5Page.code(unknown));
        assertEquals("not found plugin", H5Page.reason(unknown));
    }

    @Test
    public void isMethodExistProbes() throws Exception {
        // An identifier key naming a known method gives exist 1, a method key with an unknown name
        // gives 0, and no name at all gives code -1.
        assertEquals(1, page.call("isMethodExist", "{module:'WDJSBridge',identifier:'showToast'}").getJSONObject("param").getInt("exist"));
        assertEquals(0, page.call("isMethodExist", "{module:'WDJSBridge',method:'nothing'}").getJSONObject("param").getInt("exist"));
        assertEquals(-1, H5Page.code(page.call("isMethodExist", "{module:'WDJSBridge'}")));
    }

    @Test
    public void callH5GetsH5sReplyOnce() throws Exception {
        H5Page.Rec ok = new H5Page.Rec();
        // callH5 loads a handleRequest URL whose bridgeParam carries a callbackID for the page to
        // reply with.
        page.bridge.callH5("greet", new JSONObject("{a:1}"), page, ok);
        assertTrue(page.urls.get(0).startsWith("javascript:KDJSBridge2.FN_handleRequest('"));
        JSONObject request = page.last();
        assertEquals("greet", request.getString("identifier"));
        String id = request.getJSONObject("bridgeParam").getString("callbackID");
        String reply = "{module:'h5',identifier:'callback',param:{b:2},bridgeParam:{callbackID:'" + id + "'}}";
        // The bridge loads nothing back for a reply, so send returns null. Sent twice, the reply
        // reaches ok once, so the callback is dropped after its first reply.
        assertNull(page.send(reply));
        page.send(reply);
        assertEquals(1, ok.log.size());
        // substring(3) strips the ok: prefix.
        assertEquals(2, new JSONObject(ok.log.get(0).substring(3)).getInt("b"));

        // Moves the clock past the last call's millisecond before the next call.
        Thread.sleep(2);
        H5Page.Rec failed = new H5Page.Rec();
        page.bridge.callH5("greet", null, page, failed);
        id = page.last().getJSONObject("bridgeParam").getString("callbackID");
        // A non-zero status with a reason arrives as onFail with that reason alone.
        page.send("{module:'h5',identifier:'callback',bridgeParam:{callbackID:'" + id + "',status:{code:7,reason:'no'}}}");
        assertEquals(Collections.singletonList("fail:no"), failed.log);

        // Two calls within one millisecond each keep their own callback.
        H5Page.Rec first = new H5Page.Rec();
        H5Page.Rec second = new H5Page.Rec();
        page.bridge.callH5("greet", null, page, first);
        String firstId = page.last().getJSONObject("bridgeParam").getString("callbackID");
        page.bridge.callH5("greet", null, page, second);
        String secondId = page.last().getJSONObject("bridgeParam").getString("callbackID");
        page.send("{module:'h5',identifier:'callback',bridgeParam:{callbackID:'" + firstId + "'}}");
        page.send("{module:'h5',identifier:'callback',bridgeParam:{callbackID:'" + secondId + "'}}");
        assertEquals(1, first.log.size());
        assertEquals(1, second.log.size());
    }

    @Test
    public void callPluginAnswersThroughTheWrapper() {
        H5Page.Rec rec = new H5Page.Rec();
        page.bridge.callPlugin("WDJSBridge", "showToast", new JSONObject(Map.of("content", "x")), rec);
        page.bridge.callPlugin("WDJSBridge", "nothing", null, rec);
        // A success result carries _errMsg with code 0. An unknown identifier fails with not found
        // plugin, even with null params.
        assertTrue(rec.log.get(0).startsWith("ok:{\"_errMsg\":{\"code\":0"));
        assertEquals("fail:not found plugin", rec.log.get(1));
        assertEquals("x", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aFailureWithDataReachesAPlainCallbackAsItsReason() throws Exception {
        List<String> reasons = new ArrayList<>();
        ICallback plain = new ICallback() {
            public void onSuccess(JSONObject result) { }
            public void onFail(String reason) { reasons.add(reason); }
            public void onCancel() { }
        };
        page.bridge.callPlugin("WDJSBridge", "scanCode", null, plain);
        JSONObject data = new JSONObject("{code:1}");
        // Each of the three wrappers hands a failure with data to a plain ICallback as onFail with
        // the reason alone.
        new ActivityPluginCallback(null, plain).onFail(data, "a");
        new PluginCallback(null, plain).onFail(data, "b");
        new TracedCallback(null, plain, null, false).onFail(data, "c");
        assertEquals(List.of("function not implemented", "a", "b", "c"), reasons);
    }

    @Test
    public void securityCheckStopsARejectedPage() throws Exception {
        List<Map<String, String>> events = new ArrayList<>();
        // Both setters return the bridge. The check receives the page URL that is passed as
        // handle's first argument.
        page.bridge.setTrace(events::add).setSecurityCheck(url -> url.startsWith("https://good"));
        String call = H5Page.url("{module:'WDJSBridge',identifier:'showToast',param:{content:'x'},bridgeParam:{action:'call'}}");
        page.bridge.handle("https://evil.example", call, page);
        assertEquals(0, page.urls.size());
        // A rejected page gets no answer, and the first trace event records the illegal URL.
        assertEquals("jsbridge_webview_url_illegal", events.get(0).get("event"));
        page.bridge.handle("https://good.example", call, page);
        assertEquals(1, page.urls.size());
    }

    @Test
    public void traceSeesEveryStepAndCallbacksAddErrMsg() throws Exception {
        List<Map<String, String>> events = new ArrayList<>();
        page.bridge.setTrace(events::add);
        page.call("showToast", "{content:'x'}");
        // A null callback is accepted, and the plugin call is still traced through to its callback
        // event.
        page.bridge.callPlugin("WDJSBridge", "nothing", null, null);
        List<String> names = new ArrayList<>();
        events.forEach(e -> names.add(e.get("event")));
        assertEquals(List.of("jsbridge_call", "jsbridge_handle_h5_native", "jsbridge_h5_native_ok",
                "jsbridge_h5_native_callback", "jsbridge_call_plugin", "jsbridge_h5_native_fail",
                "jsbridge_native_plugin_callback"), names);
        // The seventh event is the plugin callback, whose result adds _errMsg with code -1 and the
        // failure message.
        JSONObject errMsg = new JSONObject(events.get(6).get("result")).getJSONObject("_errMsg");
        assertEquals(-1, errMsg.getInt("code"));
        assertEquals("not found plugin", errMsg.getString("message"));
    }

    public static class Who implements IPlugin {
        private final String by;

        /**
         * The public no-argument constructor labels the copy auto, which is the label the test
         * expects from the plugin loaded through metadata.
         */
        public Who() {
            this("auto");
        }

        Who(String by) {
            this.by = by;
        }

        public void handle(String identifier, JSONObject params, ICallback callback) {
            callback.onSuccess(new JSONObject(Map.of("by", by)));
        }

        public List<String> identifiers() {
            return List.of("who");
        }

        public String module() {
            return "Test";
        }
    }

    @Test
    public void registryOrderGlobalThenAutoLoadedAndStubAnswers10001() throws Exception {
        Bundle meta = new Bundle();
        // Metadata keyed by the plugin class name with the value wdjsbridge_plugin, set before the
        // H5Page below creates its bridge.
        meta.putString(Who.class.getName(), "wdjsbridge_plugin");
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName()).applicationInfo.metaData = meta;
        // The global plugin goes into the JSBridgeGlobal singleton, and nothing in this test
        // removes it.
        JSBridgeGlobal.getInstance().addGlobalPlugin(new Who("global"));
        H5Page host = new H5Page(activity);
        String who = "{module:'Test',identifier:'who',param:{},bridgeParam:{action:'call'}}";
        // The auto-loaded copy answers, not the global one.
        assertEquals("auto", host.send(who).getJSONObject("param").getString("by"));
        host.bridge.removeAllPlugins().addPlugin(new Who("added"));
        assertEquals("added", host.send(who).getJSONObject("param").getString("by"));
        // A separate Who instance removes the added one, so removal does not depend on object
        // identity, and nothing else answers afterwards.
        host.bridge.removePlugin(new Who());
        assertEquals(10004, H5Page.code(host.send(who)));

        JSONObject stub = page.call("scanCode", "{}");
        // The stub's code 10001 is in param, while its reason is in the status.
        assertEquals(10001, stub.getJSONObject("param").getInt("code"));
        assertEquals("function not implemented", H5Page.reason(stub));
    }
}
