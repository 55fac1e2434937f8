/*
 * Shows a payment page in a WebView. The page URL comes from the "url" extra, or, when that is
 * empty, from the url field of a POST to h5pay.php. A loading dialog stays up until the page
 * reports progress or the request fails. Once a page has fully loaded, every return to this screen
 * asks whether payment is finished. Links with non-web schemes go to the system, and the page's
 * JavaScript can load a new URL through the OrderJSInterface bridge. Closing the screen sends a
 * USER_LOGIN broadcast with no extras.
 */
package com.tallatro.views.activitys;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.alibaba.fastjson.JSONObject;
import com.tallatro.net.Constants;
import com.tallatro.net.OkhttpSignUtils;
import com.tallatro.quickmock.R;
import com.tallatro.utils.CommonUtils;
import com.tallatro.widget.Loading;

import java.util.HashMap;

public class PayWebActivity extends AppCompatActivity {
    WebView webView;
    ProgressBar pb;
    TextView title;
    /**
     * Starts at 0 and becomes 5 once any page reaches 100% progress; onResume only asks about
     * payment after that.
     */
    int isOnCreate;
    OkhttpSignUtils okHttpUtils;
    private Loading mLoading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_web);
        webView = findViewById(R.id.webView);
        pb = findViewById(R.id.pb);
        title = findViewById(R.id.title);
        isOnCreate = 0;
        // Shown before any loading starts, and dismissed either by the first progress callback or
        // by postError.
        mLoading = new Loading(this, R.style.dialog);
        mLoading.show();
        mLoading.setTipText("支付请求中");
        okHttpUtils = new OkhttpSignUtils();
        okHttpUtils.init(this, true);
        initWeb();
        // The title extra is applied only when a url extra is given; the server-fetched path
        // leaves the title unchanged.
        if (TextUtils.isEmpty(getIntent().getStringExtra("url"))) {
            loadUrl();
        } else {
            webView.loadUrl(getIntent().getStringExtra("url"));
            title.setText(getIntent().getStringExtra("title"));
        }
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


    }

    private void initWeb() {
        pb.setMax(100);
        try {
            webView.setVerticalScrollBarEnabled(false);
            webView.getSettings().setUseWideViewPort(true);
            webView.getSettings().setLoadWithOverviewMode(true);
            webView.getSettings().setSupportZoom(true);
            webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
            webView.getSettings().setPluginState(WebSettings.PluginState.ON);
            webView.getSettings().setJavaScriptEnabled(true);
            webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
            webView.getSettings().setLoadWithOverviewMode(true);
            webView.getSettings().setAllowFileAccess(true);
            webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
            webView.getSettings().setDomStorageEnabled(true);
            // Lets page scripts call setReferer through the global name OrderJSInterface; it needs
            // JavaScript enabled, which is set above.
            webView.addJavascriptInterface(new OrderJSInterface(this),"OrderJSInterface");
            webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING);
            webView.getSettings().setMediaPlaybackRequiresUserGesture(false);
            // The suffix is added directly after the default user agent string, with no separating
            // space.
            String ua = webView.getSettings().getUserAgentString();
            webView.getSettings().setUserAgentString(ua + "CK 1.0");
        } catch (Exception e) {
            e.printStackTrace();
        }

        WebChromeClient webChromeClient = new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                pb.setProgress(newProgress);
                if (newProgress == 100) {
                    isOnCreate = 5;
                }
                // Runs on every progress update, not only at 100, so the dialog and bar disappear
                // at the first callback.
                mLoading.dismiss();

                pb.setVisibility(View.GONE);
            }
        };
        webView.setWebChromeClient(webChromeClient);
        webView.setWebViewClient(new WebViewClient() {
            // The default implementation forwards to the String overload below, so newer WebViews
            // reach the same routing.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                return super.shouldOverrideUrlLoading(view, request);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                try {
                    // http and https pages stay inside this WebView; any other scheme is handed to
                    // the system as ACTION_VIEW.
                    if (url.startsWith("http:") || url.startsWith("https:")) {
                        Log.e("TAG", "urlre：" + url);
                        view.loadUrl(url);
                        return true;
                    }
                    Log.e("TAG", "urlre：" + url);
                    Intent intent = new Intent(
                            "android.intent.action.VIEW", Uri
                            .parse(url));
                    startActivity(intent);
                    return true;
                } catch (Exception e) {
                    // If no app handles the scheme, startActivity throws, and returning false lets
                    // the WebView try the URL itself.
                    return false;
                }
            }
        });

    }

    private void loadUrl() {
        HashMap<String, String> params = new HashMap<>();
        // The request carries an empty parameter map; the reply must be JSON whose url field is
        // the page to load.
        String url = Constants.SERVER + "h5pay.php";
        okHttpUtils.enqueuePost(url, params, true, new OkhttpSignUtils.PostListener() {
            @Override
            public void postSuccessful(String info) {
                try {
                    Log.e("TAG", info);
                    JSONObject obj = JSONObject.parseObject(info);
                    webView.loadUrl(obj.getString("url"));
                    CommonUtils.showToast("");
                } catch (Exception e) {
                    e.printStackTrace();
                    // Parse or load failures reuse postError, so the dialog is dismissed and the
                    // retry toast is shown.
                    postError(e.toString());
                }
            }

            @Override
            public void postError(String e) {
                mLoading.dismiss();
                CommonUtils.showToast("支付请求失败，请重试");
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Sent on every close, whether or not payment happened, with no token extra.
        sendBroadcast(new Intent(Constants.USER_LOGIN));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // On the first resume after onCreate the flag is still 0, so no dialog appears. After a
        // full page load, coming back from another app shows the dialog. "已支付" closes the screen,
        // and "继续付款" only dismisses the dialog.
        if (isOnCreate == 5) {
            new AlertDialog.Builder(this).setTitle("提示")
                    .setCancelable(false)
                    .setMessage("支付是否完成？")
                    .setPositiveButton("已支付", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                        }
                    }).setNegativeButton("继续付款", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {

                }
            }).show();
        }
    }

    class OrderJSInterface {
        private Context mContext;

        public OrderJSInterface(Context context) {
            mContext = context;
        }

        @JavascriptInterface
        public void setReferer(final String payurl ) {

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    webView.loadUrl(payurl);

                }
            });
        }
    }

}
