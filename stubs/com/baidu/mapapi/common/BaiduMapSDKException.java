/*
 * Stand-in for the Baidu map SDK (com.baidu.mapapi): its renderer is native code no registry
 * serves. A checked exception, since callers wrap SDKInitializer.initialize in try/catch for it.
 */
package com.baidu.mapapi.common;

public class BaiduMapSDKException extends Exception {

    public BaiduMapSDKException(String message) {
        super(message);
    }
}
