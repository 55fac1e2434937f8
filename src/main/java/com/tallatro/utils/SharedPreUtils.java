/*
 * Every call looks the preferences up again through LocationApplication.getAppContext, so the
 * singleton stores no context of its own. Getters return the caller's default for an absent key.
 * Puts write a single key with apply.
 */
package com.tallatro.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.tallatro.quickmock.LocationApplication;

/**
 * The app's key-value settings, kept in one SharedPreferences file of the application context.
 * Usable once LocationApplication.onCreate has run.
 */
public class SharedPreUtils {

    private static final String PRE_NAME = "quickmock_pre";
    private static SharedPreUtils instance;

    private SharedPreUtils() {
    }

    /**
     * getInstance is synchronized, so concurrent first calls still create only one instance.
     */
    public static synchronized SharedPreUtils getInstance() {
        if (instance == null) {
            instance = new SharedPreUtils();
        }
        return instance;
    }

    private SharedPreferences getPre() {
        return LocationApplication.getAppContext().getSharedPreferences(PRE_NAME, Context.MODE_PRIVATE);
    }

    public String getString(String key, String defValue) {
        return getPre().getString(key, defValue);
    }

    public void putString(String key, String value) {
        // apply returns before the write reaches disk, but a later get in the same process already
        // sees the new value.
        getPre().edit().putString(key, value).apply();
    }

    public int getInt(String key, int defValue) {
        return getPre().getInt(key, defValue);
    }

    public void putInt(String key, int value) {
        getPre().edit().putInt(key, value).apply();
    }
}
