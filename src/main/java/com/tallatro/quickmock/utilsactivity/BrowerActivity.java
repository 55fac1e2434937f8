package com.tallatro.quickmock.utilsactivity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.tallatro.quickmock.R;
import com.tallatro.utils.CommonUtils;

public class BrowerActivity extends AppCompatActivity implements View.OnClickListener {


    TextView title;
    TextView tvReload;
    LinearLayout llReload;
    ImageView reload;
    WebView webView;
    ProgressBar pb;
    LinearLayout back;
    WebChromeClient webChromeClient;
    EditText etEnter;
    TextView tvGo;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_brower2);
        initView();
        // initConfig uses pb and webView, so initView must run first.
        initConfig();
    }

    String urls;
    private void initConfig() {
        // This matches WebChromeClient's progress range of 0 to 100.
        pb.setMax(100);
        try {
            webView.setVerticalScrollBarEnabled(false);
            webView.getSettings().setUseWideViewPort(true);
            // Cached resources are used whenever present, even if expired, and the network is used
            // only otherwise.
            webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
            webView.getSettings().setLoadWithOverviewMode(true);
            webView.getSettings().setPluginState(WebSettings.PluginState.ON);

            webView.getSettings().setJavaScriptEnabled(true);
            webView.getSettings().setAllowFileAccess(true);
            webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
            webView.getSettings().setDomStorageEnabled(true);
            webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING);
            webView.getSettings().setMediaPlaybackRequiresUserGesture(false);

            // The tag is appended straight after the default agent string, with no separating
            // space.
            webView.getSettings().setUserAgentString(webView.getSettings().getUserAgentString() + "CK 1.0");
        } catch (Exception e) {
            e.printStackTrace();
        }

        webChromeClient = new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
               pb.setProgress(newProgress);
               // The bar is hidden when a page has loaded and shown again while the next one loads.
               if(newProgress==100){
                   pb.setVisibility(View.GONE);
               } else {
                   pb.setVisibility(View.VISIBLE);
               }
            }
        };
        webView.setWebChromeClient(webChromeClient);
    }

    private void initView() {
        pb = findViewById(R.id.pb);
        webView = findViewById(R.id.webView);
        etEnter = findViewById(R.id.et_enter);
        // Only these four views get the click listener.
        for (int id : new int[]{R.id.back, R.id.ll_reload, R.id.tv_reload, R.id.tv_go}) {
            findViewById(id).setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.back) {
            finish();
        }
        // ll_reload reloads the current page, while tv_reload only clears the address field.
        if (id == R.id.ll_reload) {
            webView.reload();
        }
        if (id == R.id.tv_reload) {
            etEnter.setText("");
        }
        if (id == R.id.tv_go) {
            // Only the empty string is rejected, so whitespace-only input still loads.
            if(!TextUtils.isEmpty(etEnter.getText().toString())){
                StringBuilder stringBuilder=new StringBuilder();
                urls=etEnter.getText().toString();
                if(!etEnter.getText().toString().contains("http")){
                    stringBuilder.append("http://");
                }
                stringBuilder.append(urls);
                webView.loadUrl(stringBuilder.toString());
            }else{
                CommonUtils.showToast("网址不能为空");
            }
        }
    }
}
