/*
 * Builds "javascript:name(args)" calls and runs them in an activity's WebView on the UI thread.
 * callJs fires and forgets through loadUrl; callJsWithResult passes the result to a ValueCallback
 * through evaluateJavascript. String arguments are single-quoted and escaped, and other arguments
 * are written in their toString form, so callJs("f", "a'b", 3) yields javascript:f('a\'b',3) and a
 * null argument becomes the literal null.
 */
package com.tallatro.utils;

import android.app.Activity;
import android.webkit.ValueCallback;
import android.webkit.WebView;

public class WebViewHelper {

    private Activity activity;

    private WebView webView;
    public WebViewHelper(Activity activity,WebView webView) {
        super();
        this.activity=activity;
        this.webView=webView;
    }

    public void callJs(String methodName, Object... args) {
        final StringBuilder builder = new StringBuilder("javascript:").append(methodName).append("(");
        for (int i = 0; i < args.length; i++) {
            if (i > 0) {
                builder.append(",");
            }
            if (args[i] instanceof String) {
                builder.append("'").append(escapeJs(args[i].toString())).append("'");
            } else {
                builder.append(args[i]);
            }
        }
        builder.append(")");
        // The Runnable captures the finished builder and reads it when it runs. loadUrl and
        // evaluateJavascript must be called on the UI thread, which is why the call is posted
        // through runOnUiThread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                webView.loadUrl(builder.toString());
            }
        });
    }

    /**
     * 调用js函数
     */
    public void callJsWithResult(String methodName, ValueCallback<String> callback, Object... args) {
        final StringBuilder builder = new StringBuilder("javascript:").append(methodName).append("(");
        for (int i = 0; i < args.length; i++) {
            if (i > 0) {
                builder.append(",");
            }
            if (args[i] instanceof String) {
                builder.append("'").append(escapeJs(args[i].toString())).append("'");
            } else {
                builder.append(args[i]);
            }
        }
        builder.append(")");

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                webView.evaluateJavascript(builder.toString(), callback);
            }
        });
    }

    // 转义为单引号js字符串字面量，避免参数破坏脚本
    private static String escapeJs(String value) {
        // Backslashes are doubled first so that the backslashes added for quotes and newlines are
        // not doubled again. All other characters pass through unchanged.
        return value.replace("\\", "\\\\")
                .replace("'", "\\'")
                .replace("\n", "\\n")
                .replace("\r", "\\r");
    }

}
