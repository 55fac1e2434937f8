/*
 * Stand-in for the CSJ (Pangle) ad SDK (com.bytedance.sdk.openadsdk): an ad service no registry
 * serves. The loader TTAdManager hands out: every splash load reports, on the main looper, that no
 * ad was had (onSplashLoadFail).
 */
package com.bytedance.sdk.openadsdk;

import android.os.Handler;
import android.os.Looper;

class NoAdNative implements TTAdNative {

    @Override
    public void loadSplashAd(AdSlot adSlot, final CSJSplashAdListener listener, int timeout) {
        // The timeout is ignored and the failure is posted at once, with no ad request made.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onSplashLoadFail(new CSJAdError());
            }
        });
    }
}
