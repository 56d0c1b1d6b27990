// Working replacement of SafeWebViewBridge (cn.pedant.SafeWebViewBridge): a WebChromeClient that lets the page's script call a Java class's static methods.
package cn.pedant.SafeWebViewBridge;

import android.util.Log;
import android.webkit.JsPromptResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Map;

/**
 * Each page gets window[injectedName], an object with one function per public static method of
 * injectedCls. Such a function sends its name and arguments through prompt(); onJsPrompt calls
 * the method by reflection and answers with its return value, which the function returns. A
 * method whose first parameter is a WebView gets the calling WebView there; the others take, in
 * order, the script's arguments: strings, numbers, booleans or JSONObjects.
 */
public class InjectedChromeClient extends WebChromeClient {

    private static final String TAG = "InjectedChromeClient";

    private final String mInjectedName;
    /** Methods by name and the number of script arguments, e.g. "play_1". */
    private final Map<String, Method> mMethods = new HashMap<>();
    private final String mShim;
    private boolean mInjected;

    public InjectedChromeClient(String injectedName, Class injectedCls) {
        mInjectedName = injectedName;
        JSONArray names = new JSONArray();
        for (Method method : injectedCls.getMethods()) {
            if (Modifier.isStatic(method.getModifiers())) {
                mMethods.put(method.getName() + "_" + scriptArgs(method), method);
                names.put(method.getName());
            }
        }
        String name = JSONObject.quote(injectedName);
        mShim = "javascript:(function(){if(window[" + name + "])return;var o={};"
                + names + ".forEach(function(f){o[f]=function(){"
                + "var r=JSON.parse(prompt(JSON.stringify({obj:" + name + ",func:f,args:Array.prototype.slice.call(arguments)})));"
                + "if(r.code!=200)throw new Error(r.result);return r.result;};});"
                + "window[" + name + "]=o;})()";
    }

    private static int scriptArgs(Method method) {
        Class<?>[] types = method.getParameterTypes();
        return types.length > 0 && types[0] == WebView.class ? types.length - 1 : types.length;
    }

    /** Injects the object once the page has begun to load and again when it has loaded, for each new page. */
    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        if (newProgress <= 25) {
            mInjected = false;
        } else if (!mInjected || newProgress == 100) {
            view.loadUrl(mShim);
            mInjected = true;
        }
        super.onProgressChanged(view, newProgress);
    }

    /** Answers the calls of the injected object; other prompts are the WebView's as usual. */
    @Override
    public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
        JSONObject call;
        try {
            call = new JSONObject(message);
            if (!mInjectedName.equals(call.optString("obj", null))) {
                return super.onJsPrompt(view, url, message, defaultValue, result);
            }
        } catch (JSONException e) {
            return super.onJsPrompt(view, url, message, defaultValue, result);
        }
        JSONObject answer = new JSONObject();
        try {
            try {
                answer.put("code", 200).put("result", invoke(view, call.getString("func"), call.getJSONArray("args")));
            } catch (Exception e) {
                Log.w(TAG, "call from the page failed: " + message, e);
                answer.put("code", 500).put("result", String.valueOf(e.getCause() != null ? e.getCause() : e));
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        result.confirm(answer.toString());
        return true;
    }

    private Object invoke(WebView view, String func, JSONArray args) throws Exception {
        Method method = mMethods.get(func + "_" + args.length());
        if (method == null) {
            throw new NoSuchMethodException(func + " with " + args.length() + " arguments");
        }
        Class<?>[] types = method.getParameterTypes();
        Object[] values = new Object[types.length];
        int first = types.length - args.length();
        if (first == 1) {
            values[0] = view;
        }
        for (int i = first; i < types.length; i++) {
            Object arg = args.isNull(i - first) ? null : args.get(i - first);
            Class<?> type = types[i];
            if (type == int.class || type == Integer.class) {
                arg = args.getInt(i - first);
            } else if (type == long.class || type == Long.class) {
                arg = args.getLong(i - first);
            } else if (type == double.class || type == Double.class) {
                arg = args.getDouble(i - first);
            } else if (type == float.class || type == Float.class) {
                arg = (float) args.getDouble(i - first);
            } else if (type == boolean.class || type == Boolean.class) {
                arg = args.getBoolean(i - first);
            } else if (type == String.class && arg != null) {
                arg = arg.toString();
            }
            values[i] = arg;
        }
        Object ret = method.invoke(null, values);
        return ret == null ? JSONObject.NULL : ret;
    }
}
