/*
 * Routes messages between a web page and native plugins. A JSBridge owns a plugin registry, which
 * the constructor can fill with built-in plugins, global plugins and auto-loaded plugins. handle
 * parses a URL that comes from the page. A result message completes a pending callback that callH5
 * stored in CALLBACKS under a fresh ID, while a request message is checked in handleRequest and
 * sent to the matching plugin. callPlugin lets native code use that same dispatch path directly,
 * activity-based plugins are tracked so onActivityResult can hand them their result, and each step
 * reports trace events through the optional ITrace.
 */
package com.qualator.lib.wdjsbridge.core;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.qualator.lib.wdjsbridge.callback.ActivityPluginCallback;
import com.qualator.lib.wdjsbridge.callback.CallbackWrapper;
import com.qualator.lib.wdjsbridge.interfaces.IActivityPlugin;
import com.qualator.lib.wdjsbridge.interfaces.ICallback;
import com.qualator.lib.wdjsbridge.interfaces.IExtCallback;
import com.qualator.lib.wdjsbridge.interfaces.ILoader;
import com.qualator.lib.wdjsbridge.interfaces.IPlugin;
import com.qualator.lib.wdjsbridge.model.BridgeParam;
import com.qualator.lib.wdjsbridge.model.ParamData;
import com.qualator.lib.wdjsbridge.model.Status;
import com.qualator.lib.wdjsbridge.plugin.ChooseImagePlugin;
import com.qualator.lib.wdjsbridge.plugin.DeviceInfoPlugin;
import com.qualator.lib.wdjsbridge.plugin.LocationPlugin;
import com.qualator.lib.wdjsbridge.plugin.MakePhoneCallPlugin;
import com.qualator.lib.wdjsbridge.plugin.MediaFileUploadPlugin;
import com.qualator.lib.wdjsbridge.plugin.NavigationPlugin;
import com.qualator.lib.wdjsbridge.plugin.OpenOuterLinkPlugin;
import com.qualator.lib.wdjsbridge.plugin.PluginRegistry;
import com.qualator.lib.wdjsbridge.plugin.ScreenPlugin;
import com.qualator.lib.wdjsbridge.plugin.ShakePlugin;
import com.qualator.lib.wdjsbridge.plugin.ShareInfoPlugin;
import com.qualator.lib.wdjsbridge.plugin.ShowLoadingPlugin;
import com.qualator.lib.wdjsbridge.plugin.StubPlugin;
import com.qualator.lib.wdjsbridge.plugin.ToastPlugin;
import com.qualator.lib.wdjsbridge.security.ISecurityCheck;
import com.qualator.lib.wdjsbridge.security.SecurityCheckUtil;
import com.qualator.lib.wdjsbridge.trace.ITrace;
import com.qualator.lib.wdjsbridge.trace.TraceDispatcher;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class JSBridge {
	public static final String TAG = "JSBridge";
	
	/**
	 * Plugins are looked up here by module and identifier in handleRequest. removeAllPlugins
	 * empties it, and the constructor leaves it empty when withPresets is false.
	 */
	private final PluginRegistry PLUGINS = new PluginRegistry();
	/**
	 * Pending calls into the page, keyed by callback ID. callH5 adds each entry and handleResult
	 * removes it, so a reply can complete its callback at most once.
	 */
	private final Map<String, ICallback> CALLBACKS = new HashMap<>();
	/**
	 * Holds only the latest activity plugin call. Every new IActivityPlugin request replaces it,
	 * and onActivityResult forwards to whichever plugin it wraps at that moment.
	 */
	private ActivityPluginCallback mAPCallback;
	private long mLastCallbackID;
    /**
     * Passed unchanged to every TraceDispatcher.trackEvent call, including calls made before
     * setTrace has been called.
     */
    private ITrace mTrace;
    /**
     * Used only by the handle overload that takes the web view URL, through SecurityCheckUtil.
     */
    private ISecurityCheck mSecurityCheck;

	/**
	 * Version marker for the web view's user agent. Devices at API 17 (Jelly Bean MR1) or newer
	 * report 1.1.0, and older devices report 1.0.0.
	 */
	public static String userAgentField() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
			return "KDJSBridge2/1.1.0";
		} else {
			return "KDJSBridge2/1.0.0";
		}
	}

	/**
	 * Same as create(context, true), so the preset plugins are registered.
	 */
	public static JSBridge create(Context context) {
		return create(context, true);
	}
	
	public static JSBridge create(Context context, boolean withPresets) {
		return new JSBridge(context, withPresets);
	}
	
	/**
	 * Failure helper that ignores a null callback; any other callback receives only the reason.
	 */
	public static void failCallbackWrap(ICallback callback, String reason){
		if(callback==null){
			return;
		}
		callback.onFail(reason);
	}
	
	/**
	 * An IExtCallback gets the code in a new JSON object under "code", so code 403 yields
	 * {"code":403} together with the reason. A plain ICallback gets the reason only.
	 */
	public static void failCallbackWrap(ICallback callback, int code, String reason){
		if(callback==null){
			return;
		}
		if(callback instanceof IExtCallback){
			JSONObject param = new JSONObject();
			try {
				param.put("code", code);
				((IExtCallback)callback).onFail(param, reason);
			} catch (JSONException e) {
				// If put throws, the callback still receives the failure, with whatever the object
				// holds at that point.
				e.printStackTrace();
				((IExtCallback)callback).onFail(param, reason);
			}
		}else {
			callback.onFail(reason);
		}
	}
	
	/**
	 * An IExtCallback receives the given object as passed, and a plain ICallback sees only the
	 * reason.
	 */
	public static void failCallbackWrap(ICallback callback, JSONObject param, String reason){
		if(callback==null){
			return;
		}
		if(callback instanceof IExtCallback){
			((IExtCallback)callback).onFail(param, reason);
		}else {
			callback.onFail(reason);
		}
	}
	
	/**
	 * The code is merged into the caller's object. A null param becomes a new object, and a
	 * non-null param is changed in place, gaining or overwriting its "code" key.
	 */
	public static void failCallbackWrap(ICallback callback,  int code, JSONObject param, String reason){
		if(callback==null){
			return;
		}
		if(callback instanceof IExtCallback){
			param = param==null?new JSONObject():param;
			try {
				param.put("code", code);
				((IExtCallback)callback).onFail(param, reason);
			} catch (JSONException e) {
				e.printStackTrace();
				((IExtCallback)callback).onFail(param, reason);
			}
		}else {
			callback.onFail(reason);
		}
	}
    
    /**
     * Returns this so setters can be chained after create.
     */
    public JSBridge setTrace(ITrace trace) {
        this.mTrace = trace;
        return this;
    }
    
    public JSBridge setSecurityCheck(ISecurityCheck securityCheck) {
        mSecurityCheck = securityCheck;
        return this;
    }
	
	/**
	 * Plugins are registered in this order: the built-in plugins, then JSBridgeGlobal's list
	 * (skipped when null), then whatever PluginAutoLoader returns. The loop at the end only logs
	 * each registered key and the total count.
	 */
	private JSBridge(Context context, boolean withPresets) {
		if (withPresets) {
			PLUGINS.register(new StubPlugin());
			PLUGINS.register(new DeviceInfoPlugin(context));
			PLUGINS.register(new NavigationPlugin(context));
			PLUGINS.register(new ShareInfoPlugin(context));
			PLUGINS.register(new ShowLoadingPlugin(context));
			PLUGINS.register(new LocationPlugin(context));
			PLUGINS.register(new OpenOuterLinkPlugin(context));
			PLUGINS.register(new MakePhoneCallPlugin(context));
			PLUGINS.register(new ToastPlugin(context));
			PLUGINS.register(new ShakePlugin());
			PLUGINS.register(new ChooseImagePlugin(context));
    		PLUGINS.register(new ScreenPlugin(context));
    		// Unlike the other plugins, this one is given the bridge instance itself while
    		// construction is still under way.
    		PLUGINS.register(new MediaFileUploadPlugin(context, this));
			List<IPlugin> globalPluginList = JSBridgeGlobal.getInstance().getGlobalPluginList();
			if (globalPluginList != null) {
				for (int i = 0; i < globalPluginList.size(); i++) {
					PLUGINS.register(globalPluginList.get(i));
				}
			}
			List<IPlugin> autoLoadPluginList = PluginAutoLoader.loadPlugins(context);
			for (int i = 0; i < autoLoadPluginList.size(); i++) {
				PLUGINS.register(autoLoadPluginList.get(i));
			}
			// Walks the registry keys only to log them. The banner lines mark the start and end of
			// the preset plugin list, and the count line reports how many keys were found.
			Iterator<String> pluginKeys = PLUGINS.keys();
			Log.i(TAG, ">>==========================WDJSBridge预置插件 Start==========================<<");
			int pluginCount = 0;
			while(pluginKeys.hasNext()) {
				Log.i(TAG, pluginKeys.next());
				pluginCount ++;
			}
			Log.i(TAG, String.format("总共预置了%s个插件", pluginCount));
			Log.i(TAG, ">>==========================WDJSBridge预置插件 End============================<<");
		}
	}

	public JSBridge addPlugin(IPlugin plugin) {
		PLUGINS.register(plugin);
		return this;
	}
	
	public JSBridge removePlugin(IPlugin plugin) {
		PLUGINS.unregister(plugin);
		return this;
	}
	
	public JSBridge removeAllPlugins() {
		PLUGINS.clear();
		return this;
	}

	/**
	 * Called with the host activity's result. Nothing happens until an activity plugin has been
	 * dispatched. A wrapper that holds no plugin is dropped, so later results are ignored.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		if (null == mAPCallback) {
			return;
		}
		IActivityPlugin activityPlugin = mAPCallback.getPlugin();
		if (null != activityPlugin) {
			activityPlugin.onActivityResult(requestCode, resultCode, intent);
		} else {
			mAPCallback = null;
		}
	}
	
	/**
	 * Entry point for URLs caught from the page, with no origin check. Protocol.parseData decides
	 * whether the URL is bridge data at all. Identifiers that Protocol marks as results are
	 * replies to callH5; anything else is a request from the page, answered through a JSCallback
	 * built on the same loader.
	 */
	public void handle(String url, final ILoader loader, String... extArgs) {
		String trackUrl = String.format("{\"url\":\"%s\"}", url);
        TraceDispatcher.trackEvent(mTrace, "jsbridge_call", trackUrl);

		ParamData data = Protocol.parseData(url, extArgs);
		if (data == null) {
			// not a JSBRIDGE data
            TraceDispatcher.trackEvent(mTrace, "jsbridge_call_illegal", trackUrl);
			Log.w(TAG, "not bridge data");
			return;
		}
		if (Protocol.isResultData(data.identifier)) {
            TraceDispatcher.trackEvent(mTrace, "jsbridge_handle_native_h5", data.toString());
			handleResult(data);
		} else {
            TraceDispatcher.trackEvent(mTrace, "jsbridge_handle_h5_native", data.toString());
			handleRequest(data, new JSCallback(data, loader, mTrace));
		}
	}

	/**
	 * Checks the web view's current URL first. If it is rejected, the call is only traced and
	 * dropped, and no callback is told.
	 */
	public void handle(String webViewUrl, String url, final ILoader loader, String... extArgs) {
		// check
		boolean pass = SecurityCheckUtil.isLegalAccess(mSecurityCheck, webViewUrl);
		if (!pass) {
			String trackWebview = String.format("{\"url\":\"%s\",\"webviewUrl\":\"%s\"}", url, webViewUrl);
			TraceDispatcher.trackEvent(mTrace, "jsbridge_webview_url_illegal", trackWebview);
			return;
		}
		handle(url, loader, extArgs);
	}

	/**
	 * Completes a callH5 call. The callback is removed before it runs, so a second reply with the
	 * same ID finds nothing and is only logged. A missing status or a status code of 0 counts as
	 * success and hands data.param to onSuccess; any other code sends the status reason to onFail.
	 */
	private void handleResult(ParamData data) {
		BridgeParam bridgeParam = data.bridgeParam;
		if (bridgeParam == null || TextUtils.isEmpty(bridgeParam.callbackID)) {
			Log.w(TAG, "callbackID is null, return!");
			return;
		}
		ICallback callback = CALLBACKS.remove(bridgeParam.callbackID);
		if (callback == null) {
			Log.w(TAG, "not found callback, return!");
			return;
		}
		if (bridgeParam.status == null || bridgeParam.status.code() == 0) {
			callback.onSuccess(data.param);
		} else {
			callback.onFail(bridgeParam.status.reason());
		}
	}

	/**
	 * Checks and dispatches one request. Each outcome records a Status on data.bridgeParam before
	 * the callback is told. data is the same object that handle and callPlugin passed to the
	 * callback's constructor.
	 */
	private void handleRequest(ParamData data, ICallback callback) {
		// callPlugin builds its ParamData without a bridgeParam, so this default is what lets
		// native calls pass the action check below.
		if (data.bridgeParam == null) {
			Log.w(TAG, "bridgeParam is null!");
			data.bridgeParam = new BridgeParam();
			data.bridgeParam.action = "call";
		}
		if (!Protocol.isCallAction(data.bridgeParam.action)) {
			data.bridgeParam.status = Status.ACTION_UNKNOWN;
            TraceDispatcher.trackEvent(mTrace, "jsbridge_h5_native_illegal", data.toString());
			callback.onFail("jsbridge data illegal, action must be 'call'");
			return;
		}
		// A request needs a module, an identifier and a non-null param object. callPlugin always
		// supplies an empty object in place of a null param.
		if (TextUtils.isEmpty(data.module) || TextUtils.isEmpty(data.identifier) || data.param == null) {
			data.bridgeParam.status = Status.PARAM_MISSING;
            TraceDispatcher.trackEvent(mTrace, "jsbridge_h5_native_illegal", data.toString());
			callback.onFail("jsbridge data illegal, param missing");
			return;
		}
		// Built-in query answered here rather than by a plugin: the page asks whether another
		// module and method pair is registered.
		if ("WDJSBridge".equals(data.module) && "isMethodExist".equals(data.identifier)) {
			data.bridgeParam.status = Status.OK;
            TraceDispatcher.trackEvent(mTrace, "jsbridge_h5_native_ok", data.toString());
			// find plugin
			String module = data.param.optString("module");
			// The method name may be sent as "identifier" or, failing that, as "method". For
			// example, {"module":"device","method":"info"} looks up device/info.
			String method = data.param.optString("identifier");
			if (TextUtils.isEmpty(method)) {
				method = data.param.optString("method");
			}
			if (TextUtils.isEmpty(module) || TextUtils.isEmpty(method)) {
				callback.onFail("module and identifier can not be null");
				return;
			}
			IPlugin plugin = PLUGINS.getPlugin(module, method);
			JSONObject retVal = new JSONObject();
			try {
				// Reports 1 when a plugin is registered for the pair and 0 when none is, so a
				// missing method still ends in onSuccess.
				retVal.put("exist", plugin == null ? 0 : 1);
				callback.onSuccess(retVal);
			} catch (JSONException e) {
				callback.onFail(null);
			}
			return;
		}
		// find plugin
		IPlugin plugin = PLUGINS.getPlugin(data.module, data.identifier);
		if (plugin == null) {
			data.bridgeParam.status = Status.UNSUPPORTED_FEATURE;
            TraceDispatcher.trackEvent(mTrace, "jsbridge_h5_native_fail", data.toString());
			callback.onFail("not found plugin");
			return;
		}
		data.bridgeParam.status = Status.OK;
        TraceDispatcher.trackEvent(mTrace, "jsbridge_h5_native_ok", data.toString());
		// activity plugin
		if (plugin instanceof IActivityPlugin) {
			// The wrapped callback is handed to the plugin and also kept, so a result that arrives
			// later through onActivityResult reaches this plugin. A second activity request made
			// before then replaces it.
			mAPCallback = new ActivityPluginCallback((IActivityPlugin)plugin, callback);
			plugin.handle(data.identifier, data.param, mAPCallback);
		} else {
			plugin.handle(data.identifier, data.param, callback);
		}
	}

    /**
     * Calls into the page under the default module "h5".
     */
    public void callH5(String method, JSONObject param, final ILoader loader, ICallback callback) {
        callH5("h5", method, param, loader, callback);
    }

    /**
     * Native-to-page call. An empty module or method, or a null loader, throws
     * IllegalArgumentException before anything is traced or stored. The callback is stored under
     * its new ID before the javascript: URL is loaded, so handleResult can find it when the reply
     * is processed.
     */
    public void callH5(String module, String method, JSONObject param, final ILoader loader, ICallback callback) {
        if (TextUtils.isEmpty(module)) {
            throw new IllegalArgumentException("module cannot null");
        }
        if (TextUtils.isEmpty(method)) {
            throw new IllegalArgumentException("identifier cannot null");
        }
        if (loader == null) {
            throw new IllegalArgumentException("loader cannot null");
        }
        ParamData paramData = new ParamData();
        paramData.module = module;
        paramData.identifier = method;
        paramData.param = param == null ? new JSONObject() : param;
        TraceDispatcher.trackEvent(mTrace, "jsbridge_call_h5", paramData.toString());

        // The ID is the key handleResult later uses to find this callback when H5 replies. It is
        // the time in milliseconds, moved past the last ID so that two calls never share one.
        mLastCallbackID = Math.max(System.currentTimeMillis(), mLastCallbackID + 1);
        String callbackID = String.valueOf(mLastCallbackID);
        // handleResult later completes this wrapper, not the caller's callback directly.
        CallbackWrapper callbackWrapper = new CallbackWrapper(paramData, callback, mTrace, true);
        CALLBACKS.put(callbackID, callbackWrapper);

        // The encoded call becomes a single-quoted string argument to KDJSBridge2.FN_handleRequest
        // in the page.
        String data = Protocol.generateData(module, method, param, callbackID);
        loader.loadUrl(String.format("javascript:KDJSBridge2.FN_handleRequest('%s');", data));
    }

	/*
	 * 调用Native
	 */
	public void callPlugin(String module, String method, JSONObject param, ICallback callback) {
		// Native code calling a registered plugin directly. It goes through the same checks and
		// Status updates as page requests, but the result comes back through a CallbackWrapper
		// instead of through the page.
		if (TextUtils.isEmpty(module)) {
			throw new IllegalArgumentException("module cannot null");
		}
		if (TextUtils.isEmpty(method)) {
			throw new IllegalArgumentException("identifier cannot null");
		}
		ParamData paramData = new ParamData();
		paramData.module = module;
		paramData.identifier = method;
		paramData.param = param == null ? new JSONObject() : param;
		TraceDispatcher.trackEvent(mTrace, "jsbridge_call_plugin", paramData.toString());
		handleRequest(paramData, new CallbackWrapper(paramData, callback, mTrace, false));
	}
}
