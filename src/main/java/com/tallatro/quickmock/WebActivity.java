/*
 * Displays a web page in a ProgressWebView, with the title and URL read from the "title" and "url"
 * extras of the launching intent. The back row closes the screen.
 */
package com.tallatro.quickmock;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.tallatro.widget.ProgressWebView;

public class WebActivity extends AppCompatActivity {

    LinearLayout back;
    TextView title;
    TextView submit;
    ProgressWebView pwv;
    WbClient webChromeClient;
    String mUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);

        back = findViewById(R.id.back);
        title = findViewById(R.id.title);
        submit = findViewById(R.id.submit);
        pwv = findViewById(R.id.pwv);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        title.setText(getIntent().getStringExtra("title"));
        // WbClient only forwards progress changes to the default WebChromeClient handling.
        webChromeClient = new WbClient();
        mUrl = getIntent().getStringExtra("url");
        // With LOAD_NO_CACHE, each load is fetched from the network and never from the local
        // cache.
        pwv.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        pwv.loadUrl(mUrl);
    }

    private class WbClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
        }

    }

}
