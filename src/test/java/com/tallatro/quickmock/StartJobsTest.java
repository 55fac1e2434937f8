package com.tallatro.quickmock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.tallatro.stubserver.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Jobs 1 to 3: start and consent, ad splash, main tabs and the update check. */
@RunWith(RobolectricTestRunner.class)
public class StartJobsTest {

    @Before
    public void setUp() {
        StubServer.shared();
    }

    @Test
    public void firstLaunchShowsConsentAndAgreeingOpensTheTabs() {
        SplashOnlyActivity splash = Robolectric.buildActivity(SplashOnlyActivity.class).setup().visible().get();
        assertNotNull("consent dialog", TestSupport.find(splash, "同意"));

        TestSupport.tap(splash, "同意");

        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(HuaweiActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
        HuaweiActivity main = Robolectric.buildActivity(HuaweiActivity.class, next).setup().visible().get();
        assertTrue(TestSupport.texts(main.getWindow().getDecorView()).containsAll(java.util.Arrays.asList("计划", "复习", "我的")));
    }
}
