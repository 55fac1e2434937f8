/*
 * Shared helpers for the Robolectric tests: pumping the main looper until a condition holds,
 * reading and tapping what is on screen, and signing in at the stub server. All screen helpers
 * rest on one recursive walk, collect, which either gathers visible texts or gathers visible views
 * whose text equals a wanted string. find runs that walk on the showing dialog before the
 * activity, and tap climbs from the found view to a clickable one. login and post call the stub
 * synchronously over OkHttp, and login stores the token that later posts and the app send.
 */
package com.tallatro.quickmock;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.tallatro.net.Constants;
import com.tallatro.stubserver.StubServer;
import com.tallatro.utils.CommonUtils;
import com.tallatro.utils.SharedPreUtils;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

/** Test helper: waiting for the main looper, reading / tapping the screen, signing in at the server stand-in. */
public final class TestSupport {
    private TestSupport() {
    }

    /** Runs the main looper until the condition holds (network answers come back on it), at most 10 s. */
    public static void waitFor(String what, BooleanSupplier condition) {
        // The deadline is wall time, not looper time, because answers come from background
        // threads; the condition is checked before the deadline, so one that just became true
        // still passes.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            try {
                // The short sleep lets background threads post their work before the next idle.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // An interrupt ends the wait as a test failure instead of looping on.
                throw new AssertionError(e);
            }
        }
    }

    /** Lets the main looper and the network run for a while, for answers that nothing visible waits on. */
    public static void settle(long millis) {
        // Reuses waitFor with a clock condition so the looper keeps being idled throughout; a span
        // over 10000 ms reaches waitFor's deadline first and fails as a timeout.
        long end = System.currentTimeMillis() + millis;
        waitFor("settling", () -> System.currentTimeMillis() > end);
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The dialog on top, if one is showing. */
    public static Dialog dialog() {
        // The latest dialog may already be dismissed, so only a showing one is returned; otherwise
        // null.
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    /** The texts shown under a view, in layout order. */
    public static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        // Text mode: a list is given and no text is wanted.
        collect(root, out, null, null);
        return out;
    }

    /** The shown view with this text: in the top dialog first, then in the activity. */
    public static View find(Activity activity, String text) {
        List<View> hit = new ArrayList<>();
        Dialog dialog = dialog();
        // The dialog is searched first so a label in it wins over the same label behind it; the
        // activity is searched only when the dialog has no hit.
        if (dialog != null) {
            collect(dialog.getWindow().getDecorView(), null, text, hit);
        }
        if (hit.isEmpty()) {
            collect(activity.getWindow().getDecorView(), null, text, hit);
        }
        // Matching is exact after trimming; the first hit in depth-first order is returned.
        return hit.isEmpty() ? null : hit.get(0);
    }

    /** Taps the text as a finger would: the nearest clickable view that holds it gets the click. */
    public static void tap(Activity activity, String text) {
        View view = find(activity, text);
        if (view == null) {
            // The failure message lists what was on screen instead.
            throw new AssertionError("no \"" + text + "\" on screen:\n" + screen(activity));
        }
        // Climbs to the nearest clickable ancestor; if none is clickable the climb stops at the
        // root view, which then gets the click.
        while (!view.isClickable() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performClick();
        // Idling runs whatever the click posted to the main looper before the caller checks.
        idle();
    }

    public static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The next activity started: its class name, or its action when it names no class; null if none. */
    public static String next() {
        Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Explicit intents yield their class name, implicit ones such as a viewing intent their
        // action.
        return i == null ? null : i.getComponent() != null ? i.getComponent().getClassName() : i.getAction();
    }

    /** The intent a launcher sends to open the app's launcher entry of this class name; fails if there is none. */
    public static Intent launcher(String name) {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        for (ResolveInfo entry : app.getPackageManager().queryIntentActivities(launch, 0)) {
            // Matching on a dot plus the simple name lets a short name pick the full entry:
            // CsjAdSplashActivity matches com.tallatro.csj.CsjAdSplashActivity.
            if (entry.activityInfo.name.endsWith("." + name)) {
                return launch.setClassName(app, entry.activityInfo.name);
            }
        }
        throw new AssertionError("no launcher entry " + name);
    }

    /** Signs in by SMS code at the server stand-in and keeps the token where the app reads it; returns the user id. */
    public static String login(String phone) throws IOException {
        // Requests a code first, then logs in with the code the stub recorded for this phone.
        post("api_sms", "{\"mobile\":\"" + phone + "\"}");
        JSONObject d = JSON.parseObject(post("userLogin", "{\"type\":\"sms\",\"mobile\":\"" + phone
                + "\",\"verify_code\":\"" + StubServer.shared().lastSmsCode(phone) + "\"}")).getJSONObject("data");
        // Storing the jwt under USER_TOKEN is what makes later posts and the app send it.
        SharedPreUtils.getInstance().putString(Constants.USER_TOKEN, d.getString("jwt"));
        return d.getString("user_id");
    }

    /** Posts JSON to a path of the server stand-in with the stored token; returns the answer. */
    public static String post(String path, String json) throws IOException {
        // The call runs synchronously on the caller's thread and the whole answer body is read as
        // a string.
        Request r = new Request.Builder().url(Constants.SERVER + path).header("Authorization", CommonUtils.getUserToken(null))
                .post(RequestBody.create(MediaType.parse("application/json"), json)).build();
        return new OkHttpClient().newCall(r).execute().body().string();
    }

    /** What a person would see: the activity, its texts and the dialog's. */
    public static String screen(Activity activity) {
        StringBuilder sb = new StringBuilder("activity: ").append(activity.getClass().getSimpleName());
        sb.append("\ntexts: ").append(texts(activity.getWindow().getDecorView()));
        Dialog dialog = dialog();
        if (dialog != null) {
            sb.append("\ndialog: ").append(texts(dialog.getWindow().getDecorView()));
        }
        return sb.toString();
    }

    private static void collect(View view, List<String> texts, String wanted, List<View> hit) {
        // A view that is not VISIBLE is skipped with all its children, so hidden texts neither
        // list nor match.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            String t = ((TextView) view).getText().toString().trim();
            // Empty texts are never listed.
            if (texts != null && !t.isEmpty()) {
                texts.add(t);
            }
            if (wanted != null && t.equals(wanted)) {
                hit.add(view);
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts, wanted, hit);
            }
        }
    }
}
