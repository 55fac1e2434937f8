/*
 * Static helpers shared by the app's screens: toasts, clipboard and dp conversion through the
 * application context, stored values read through SharedPreUtils, and checks of package, network,
 * battery and developer-option state. The device id involves two stored keys: getDeviceId makes or
 * reuses a fallback UUID, getOid copies the chosen id under Constants.device_oaid, and getIMEI
 * prefers that stored copy. Once stored, all of them return the same id. The toast helpers need
 * the application context from LocationApplication, and like any toast must be shown from the UI
 * thread.
 */
package com.tallatro.utils;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.PowerManager;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.Toast;

import com.tallatro.model.EventShow;
import com.tallatro.net.Constants;
import com.tallatro.quickmock.LocationApplication;

import org.greenrobot.eventbus.EventBus;

import java.util.List;
import java.util.UUID;

public class CommonUtils {

    /**
     * Keys private to these helpers; the token and the stored device id use keys from Constants
     * instead.
     */
    private static final String KEY_MAP_URL = "map_url";
    private static final String KEY_OAID_STATE = "oaid_state";
    private static final String KEY_DEVICE_UUID = "device_uuid";

    public static void showToast(String msg) {
        Toast.makeText(LocationApplication.getAppContext(), msg, Toast.LENGTH_SHORT).show();
    }

    public static void showToastLong(String msg) {
        Toast.makeText(LocationApplication.getAppContext(), msg, Toast.LENGTH_LONG).show();
    }

    /**
     * A short toast near the top of the screen.
     */
    public static void showToastTop(String msg) {
        Toast toast = Toast.makeText(LocationApplication.getAppContext(), msg, Toast.LENGTH_SHORT);
        // Offset 80 dp below the top, converted to pixels; at density 3.0 that is 240 px.
        toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, dpToPx(80));
        toast.show();
    }

    /**
     * Puts the text on the system clipboard.
     */
    public static void copyText(String text, Context context) {
        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        cm.setPrimaryClip(ClipData.newPlainText("text", text));
    }

    public static int dpToPx(int dp) {
        float density = LocationApplication.getAppContext().getResources().getDisplayMetrics().density;
        // Adding 0.5 before the cast rounds to nearest instead of truncating: 15 dp at density 1.5
        // is 22.5, which becomes 23.
        return (int) (dp * density + 0.5f);
    }

    /**
     * The id this device is known by on the server: the stored device id (Constants.device_oaid)
     * once getOid has stored one, else the same id derived from the device.
     */
    public static String getIMEI(Context context) {
        // The stored copy wins, so a value put there by getOid is returned even if ANDROID_ID
        // would now differ.
        String oaid = SharedPreUtils.getInstance().getString(Constants.device_oaid, "");
        if (!TextUtils.isEmpty(oaid)) {
            return oaid;
        }
        return getDeviceId(context);
    }

    /**
     * Settings.Secure.ANDROID_ID, or where the system gives none, a random UUID made once and
     * kept in the settings, so the id stays the same across launches.
     */
    private static String getDeviceId(Context context) {
        // ANDROID_ID can be null or empty; only then is the stored UUID used.
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (!TextUtils.isEmpty(androidId)) {
            return androidId;
        }
        String uuid = SharedPreUtils.getInstance().getString(KEY_DEVICE_UUID, "");
        if (TextUtils.isEmpty(uuid)) {
            // A UUID without dashes is 32 hex characters; it is stored at once so every later call
            // reads back the same value.
            uuid = UUID.randomUUID().toString().replace("-", "");
            SharedPreUtils.getInstance().putString(KEY_DEVICE_UUID, uuid);
        }
        return uuid;
    }

    /**
     * Fetches the device id, stores it under Constants.device_oaid and posts an EventShow of the
     * given type, so the screens listening for that type reload (1: user info and team, 3: team).
     */
    public static void getOid(Context context, int type) {
        // Only an empty stored id is filled in, so an id already stored is never overwritten here;
        // the event is posted either way.
        String oaid = SharedPreUtils.getInstance().getString(Constants.device_oaid, "");
        if (TextUtils.isEmpty(oaid)) {
            oaid = getDeviceId(context);
            SharedPreUtils.getInstance().putString(Constants.device_oaid, oaid);
        }
        EventShow eventShow = new EventShow();
        eventShow.setType(type);
        EventBus.getDefault().post(eventShow);
    }

    public static int getOaidState() {
        // 0 until setOaidState stores a value.
        return SharedPreUtils.getInstance().getInt(KEY_OAID_STATE, 0);
    }

    public static void setOaidState(int state) {
        SharedPreUtils.getInstance().putInt(KEY_OAID_STATE, state);
    }

    /**
     * The map page address last given by the update check; empty until then.
     */
    public static String getMapUrl(Context context) {
        return SharedPreUtils.getInstance().getString(KEY_MAP_URL, "");
    }

    public static void setMapUrl(String url) {
        SharedPreUtils.getInstance().putString(KEY_MAP_URL, url);
    }

    public static int getLocalVersionCode(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            // Falls back to 0 when the package lookup fails.
            return info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return 0;
        }
    }

    public static String getLocalVersionName(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * The name of the process this code runs in.
     */
    public static String getProcessName(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // API 28 and up ask the runtime directly; older versions search the running processes
            // for this pid, and null comes back when the list is missing or holds no match.
            return Application.getProcessName();
        }
        int pid = android.os.Process.myPid();
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo info : processes) {
                if (info.pid == pid) {
                    return info.processName;
                }
            }
        }
        return null;
    }

    public static String getUserToken(Context context) {
        return SharedPreUtils.getInstance().getString(Constants.USER_TOKEN, "");
    }

    /**
     * Logged in means a non-empty stored token.
     */
    public static boolean isUserLogin(Context context) {
        // Only emptiness is checked; the token is not validated here.
        return !TextUtils.isEmpty(getUserToken(context));
    }

    public static boolean isIgnoringBatteryOptimizations(Context context) {
        // Before API 23 there is no battery optimization to ignore, so the answer is true.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            return powerManager != null && powerManager.isIgnoringBatteryOptimizations(context.getPackageName());
        }
        return true;
    }

    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        // A network that exists but is not connected counts as offline.
        return networkInfo != null && networkInfo.isConnected();
    }

    /**
     * True when the system's developer options are switched on.
     */
    public static boolean isOpenDevelopmentSetting(Context context) {
        // A missing setting reads as 0, that is, off.
        return Settings.Global.getInt(context.getContentResolver(), Settings.Global.DEVELOPMENT_SETTINGS_ENABLED, 0) != 0;
    }

    public static boolean checkAppInstalled(Context context, String packageName) {
        // A null or empty name answers false without a lookup.
        if (TextUtils.isEmpty(packageName)) {
            return false;
        }
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * The contact dialog: it shows this device's id, which support needs, and copies it on request.
     */
    public static void connectUs(final Context context) {
        // Read once, so the copied text is exactly the id shown in the dialog.
        final String id = getIMEI(context);
        new AlertDialog.Builder(context).setTitle("联系我们")
                .setMessage("请将您的设备ID发给客服，以便为您处理问题。\n设备ID：" + id)
                .setPositiveButton("复制ID", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        copyText(id, context);
                        showToast("设备ID已复制");
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }
}
