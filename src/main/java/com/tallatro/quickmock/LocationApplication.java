/*
 * Application class that keeps a static reference to itself, installs multidex and a crash
 * handler, and sets up the map SDK at startup. The SDK is only set up when the "is_show_private"
 * preference is non-empty. Its privacy-agreement flag is true only when the APP_IS_VIP preference
 * is non-empty.
 */
package com.tallatro.quickmock;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import androidx.multidex.MultiDex;

import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.common.BaiduMapSDKException;
import com.tallatro.net.Constants;
import com.tallatro.utils.CrashHandlerMine;
import com.tallatro.utils.SharedPreUtils;

public class LocationApplication extends Application {
    /**
     * Set in onCreate, so getAppContext returns null before the application has been created.
     */
    private static LocationApplication app;
    public static String appName = "万里通";

    public static LocationApplication getAppContext() {
        return app;
    }



    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Installed in attachBaseContext so that secondary dex files load before onCreate runs.
        MultiDex.install(base);

    }

    @Override
    public void onCreate() {
        super.onCreate();
        app = this;
        // isOne is true when the preference is missing or empty; in that case the whole SDK block
        // below is skipped.
        boolean isOne = TextUtils.isEmpty(SharedPreUtils.getInstance().getString("is_show_private",""));

        // The crash handler is installed before the SDK is set up, so failures during setup reach
        // it.
        CrashHandlerMine.getInstance().init(this);
        if (!isOne) {
            if (TextUtils.isEmpty(SharedPreUtils.getInstance().getString(Constants.APP_IS_VIP, ""))) {
                SDKInitializer.setAgreePrivacy(this, false);
            } else {
                SDKInitializer.setAgreePrivacy(this, true);
            }
            try {
                // If initialize throws BaiduMapSDKException, the exception is dropped and startup
                // continues without the map SDK being initialised.
                SDKInitializer.initialize(this);
            } catch (BaiduMapSDKException e) {
            }
        }

    }
}
