/*
 * Stand-in for the Baidu map SDK (com.baidu.mapapi): its renderer is native code no registry
 * serves. With nothing native to start, initialization and the privacy consent switch do nothing.
 */
package com.baidu.mapapi;

import android.content.Context;

import com.baidu.mapapi.common.BaiduMapSDKException;

public class SDKInitializer {

    public static void setAgreePrivacy(Context context, boolean agree) {
    }

    public static void initialize(Context context) throws BaiduMapSDKException {
    }
}
