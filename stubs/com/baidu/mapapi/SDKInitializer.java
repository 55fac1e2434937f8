/*
 * Stand-in for the Baidu map SDK (com.baidu.mapapi): its renderer is native code no registry
 * serves. Initialization does nothing but remember the privacy consent it was given.
 */
package com.baidu.mapapi;

import android.content.Context;

import com.baidu.mapapi.common.BaiduMapSDKException;

public class SDKInitializer {
    private static boolean agreePrivacy;

    public static void setAgreePrivacy(Context context, boolean agree) {
        agreePrivacy = agree;
    }

    public static boolean isAgreePrivacy() {
        return agreePrivacy;
    }

    public static void initialize(Context context) throws BaiduMapSDKException {
    }
}
