/*
 * The constructor adds a horizontal ProgressBar as a child of the WebView and installs an inner
 * WebChromeClient whose progress callbacks drive it. A progress value below 100 makes the bar
 * visible and sets its value. A value of 100 or more hides it until a later load reports lower
 * progress.
 */
package com.tallatro.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;

/**
 * A WebView with a thin progress bar along its top edge that follows page loading and hides
 * when the page is done.
 */
public class ProgressWebView extends WebView {

    private ProgressBar progressBar;

    public ProgressWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        progressBar.setMax(100);
        // 3 dp is turned into pixels with the usual +0.5 rounding; at density 2 this gives 6 px.
        int height = (int) (3 * context.getResources().getDisplayMetrics().density + 0.5f);
        // WebView's LayoutParams take x and y offsets; 0,0 pins the bar to the top-left over the
        // page content.
        addView(progressBar, new LayoutParams(LayoutParams.MATCH_PARENT, height, 0, 0));
        // Another setWebChromeClient call on this view would replace this client, and the bar
        // would then stop updating.
        setWebChromeClient(new ProgressChromeClient());
    }

    private class ProgressChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            if (newProgress >= 100) {
                progressBar.setVisibility(View.GONE);
            } else {
                // The visibility check is needed because a page loaded after an earlier one
                // finished would otherwise keep the bar hidden.
                if (progressBar.getVisibility() == View.GONE) {
                    progressBar.setVisibility(View.VISIBLE);
                }
                progressBar.setProgress(newProgress);
            }
            // The super call keeps the default WebChromeClient handling after the bar has been
            // updated.
            super.onProgressChanged(view, newProgress);
        }
    }
}
