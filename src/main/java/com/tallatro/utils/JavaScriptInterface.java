/*
 * Bridges a WebView page to native code. The page calls onMarkerAdded with a JSON string, which is
 * parsed into a MakerLocInfo and handed to the AddnewMaker callback given at construction.
 */
package com.tallatro.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.webkit.JavascriptInterface;

import com.alibaba.fastjson.JSONObject;
import com.tallatro.model.MakerLocInfo;

/**
 *
 * js 与安卓交互用的类
 */

public class JavaScriptInterface {

    private Context context;
    AddnewMaker addnewMakerInterface;

    public JavaScriptInterface(Context context,AddnewMaker addnewMakerInterface) {
        this.context = context;
        this.addnewMakerInterface=addnewMakerInterface;
    }

    @JavascriptInterface  // 关键注解，表明这个方法可被JavaScript调用
    public void onMarkerAdded(String data) {
        Log.d("WebView", "收到标记: " + data);
        // 解析标记信息并交给回调处理

        new Handler(Looper.getMainLooper()).post(() -> {
            // UI操作
            try {
                // JavascriptInterface methods run on a WebView background thread, so parsing and
                // the callback are posted to the main looper. If the JSON is malformed, the error
                // is caught here and only printed, and the callback is not called.
                MakerLocInfo makerLocInfo = JSONObject.parseObject(data, MakerLocInfo.class);
                addnewMakerInterface.addNewMaker(makerLocInfo);
            }catch (Exception ex){
                ex.printStackTrace();
            }

        });
    }




    public interface  AddnewMaker{
        void addNewMaker(MakerLocInfo makerLocInfo);
    }

}
