/*
 * The single test keeps one current activity and prints its screen. After each tap it advances the
 * main looper two seconds; if the tap started an activity, that activity is built and becomes
 * current, otherwise the same screen is printed again. It asserts nothing, so it passes unless
 * building an activity or a tap throws.
 */
package com.tallatro.quickmock;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.tallatro.stubserver.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/**
 * The start command (see README): launches the app under Robolectric as Android does (LocationApplication, then the
 * launcher activity that -Dlauncher names, SplashOnlyActivity by default) against the server stand-in, and prints the
 * screen it reached. -Dtaps=a,b taps those texts in turn.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() {
        StubServer.shared();
        Intent launch = TestSupport.launcher(System.getProperty("launcher", "SplashOnlyActivity"));
        Activity activity = Robolectric.buildActivity(activityClass(launch), launch).setup().visible().get();
        System.out.println(TestSupport.screen(activity));
        for (String text : System.getProperty("taps", "").split(",")) {
            // An empty taps property splits into a single empty string, and that entry is skipped
            // here.
            if (text.isEmpty()) {
                continue;
            }
            TestSupport.tap(activity, text);
            shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null) {
                activity = Robolectric.buildActivity(activityClass(next), next).setup().visible().get();
                // settle gives the new screen time for its startup work before it is printed.
                TestSupport.settle(1500);
            }
            System.out.println("after tapping " + text + ":\n" + TestSupport.screen(activity));
        }
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> activityClass(Intent intent) {
        try {
            // The activity class is loaded by the name in the intent's component; a missing class
            // becomes an AssertionError that carries the cause.
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }
}
