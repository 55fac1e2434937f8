/*
 * Drives the app's start path end to end under Robolectric against the shared stub server: the
 * consent dialog of the plain and ad splash screens, the hand-off to the three-tab main activity,
 * the tab bar, the user-info fetch and the version check with its download service. Robolectric
 * queues every started intent until a test takes it, so a test that drives two activities takes
 * the first one's intent before asserting on the second. Network answers arrive on the main
 * looper, so tests wait through TestSupport.waitFor or settle rather than a plain idle.
 */
package com.tallatro.quickmock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.tallatro.csj.CsjAdSplashActivity;
import com.tallatro.model.EventShow;
import com.tallatro.net.Constants;
import com.tallatro.stubserver.StubServer;
import com.tallatro.update.AppUpdateService;
import com.tallatro.utils.CommonUtils;
import com.tallatro.utils.SharedPreUtils;
import com.tallatro.views.SecondFragment;
import com.tallatro.views.ThirdFragment;
import com.tallatro.widget.FragmentTabHost;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;

/** Start and consent, ad splash, main tabs and the update check. */
@RunWith(RobolectricTestRunner.class)
public class StartJobsTest {

    /**
     * Resetting before each test gives every test the stub's starting data, whatever ran before
     * it.
     */
    @Before
    public void setUp() {
        StubServer.shared().reset();
    }

    /**
     * Resetting again afterwards undoes changes a test made to the stub's data, such as the latest
     * version set in the last test.
     */
    @After
    public void tearDown() {
        StubServer.shared().reset();
    }

    @Test
    public void firstLaunchShowsConsentAndAgreeingOpensTheTabs() {
        // On a first launch the splash shows the consent dialog right after setup; find looks in
        // that dialog before the activity.
        SplashOnlyActivity splash = Robolectric.buildActivity(SplashOnlyActivity.class).setup().visible().get();
        assertNotNull("consent dialog", TestSupport.find(splash, "同意"));

        TestSupport.tap(splash, "同意");

        // Agreeing starts the tab activity and finishes the splash straight away; tap only idles
        // the looper without moving its clock, so no delay is involved here.
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(HuaweiActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
        // The started intent is passed on so the tab activity is built as it was launched; its
        // three tab titles must be on screen.
        HuaweiActivity main = Robolectric.buildActivity(HuaweiActivity.class, next).setup().visible().get();
        assertTrue(TestSupport.texts(main.getWindow().getDecorView()).containsAll(java.util.Arrays.asList("计划", "复习", "我的")));
    }

    @Test
    public void consentLinksOpenThePagesAndDecliningAsksAgainNextTime() {
        SplashOnlyActivity splash = Robolectric.buildActivity(SplashOnlyActivity.class).setup().visible().get();
        // The dialog's content carries exactly two clickable spans, expected in the order of the
        // titles array below.
        TextView content = TestSupport.dialog().findViewById(R.id.tv_content);
        ClickableSpan[] links = ((Spanned) content.getText()).getSpans(0, content.length(), ClickableSpan.class);
        assertEquals(2, links.length);
        String[] titles = {"服务协议", "隐私政策"};
        for (int i = 0; i < 2; i++) {
            // Each span opens the web activity, whose title must match and whose WebView must load
            // exactly the url extra the span put in the intent.
            links[i].onClick(content);
            Intent page = shadowOf(splash).getNextStartedActivity();
            assertEquals(WebActivity.class.getName(), page.getComponent().getClassName());
            WebActivity web = Robolectric.buildActivity(WebActivity.class, page).setup().get();
            assertEquals(titles[i], ((TextView) web.findViewById(R.id.title)).getText().toString());
            assertEquals(page.getStringExtra("url"), shadowOf((android.webkit.WebView) web.findViewById(R.id.pwv)).getLastLoadedUrl());
        }

        // Declining finishes the splash and starts nothing, and the choice is not kept, so a fresh
        // splash asks again.
        TestSupport.tap(splash, "不同意");
        assertTrue(splash.isFinishing());
        assertNull(shadowOf(splash).getNextStartedActivity());
        SplashOnlyActivity again = Robolectric.buildActivity(SplashOnlyActivity.class).setup().visible().get();
        assertNotNull("asked again", TestSupport.find(again, "同意"));
    }

    @Test
    public void laterLaunchGoesToTheTabsAfterOneAndAHalfSeconds() {
        SplashOnlyActivity first = Robolectric.buildActivity(SplashOnlyActivity.class).setup().visible().get();
        TestSupport.tap(first, "同意");
        // Takes the tab activity's intent off the shared queue; left there, it would make the null
        // check below fail.
        shadowOf(first).getNextStartedActivity();

        SplashOnlyActivity splash = Robolectric.buildActivity(SplashOnlyActivity.class).setup().visible().get();
        assertNull("no dialog", TestSupport.find(splash, "同意"));
        // Trace of the delay on the looper clock: after 1400 ms nothing has started; 100 ms more,
        // 1500 ms in all, and the tab activity has started.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(1400));
        assertNull(shadowOf(splash).getNextStartedActivity());
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(HuaweiActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void adSplashAsksConsentFirstThenFindsNoAdAndOpensTheTabsOnce() {
        // launcher throws unless the ad splash is declared as a launcher entry, so building from
        // it checks the manifest too.
        Intent launch = TestSupport.launcher("CsjAdSplashActivity");
        CsjAdSplashActivity first = Robolectric.buildActivity(CsjAdSplashActivity.class, launch).setup().visible().get();
        TestSupport.tap(first, "同意");
        assertEquals(HuaweiActivity.class.getName(), shadowOf(first).getNextStartedActivity().getComponent().getClassName());

        CsjAdSplashActivity later = Robolectric.buildActivity(CsjAdSplashActivity.class).setup().visible().get();
        assertNull("no dialog", TestSupport.find(later, "同意"));
        // Nothing visible waits on the ad answer, so settle runs the looper and background work
        // for 200 ms before the hand-off is checked.
        TestSupport.settle(200);
        assertEquals(HuaweiActivity.class.getName(), shadowOf(later).getNextStartedActivity().getComponent().getClassName());
        // The queue must now be empty, so the tabs were opened exactly once.
        assertNull("opened once", shadowOf(later).getNextStartedActivity());
        assertTrue(later.isFinishing());
    }

    @Test
    public void tabsShowTheirFragmentsAndSwitchIconAndColour() {
        HuaweiActivity main = Robolectric.buildActivity(HuaweiActivity.class).setup().visible().get();
        FragmentTabHost tabs = main.findViewById(android.R.id.tabhost);
        int[] bars = {R.id.ll_tab1, R.id.ll_tab2, R.id.ll_tab3};
        int[] icons = {R.id.iv_tab1, R.id.iv_tab2, R.id.iv_tab3};
        int[] titles = {R.id.tv_title1, R.id.tv_title2, R.id.tv_title3};
        int[][] art = {{R.mipmap.home_y, R.mipmap.tuijian_y, R.mipmap.mine}, {R.mipmap.home_n, R.mipmap.tuijian_n, R.mipmap.mine_n}};
        Class<?>[] fragments = {com.tallatro.views.FirstFragment.class, SecondFragment.class, ThirdFragment.class};
        // Walks the tabs from last to first, so each click selects a tab other than the one the
        // previous click chose.
        for (int t = 2; t >= 0; t--) {
            main.findViewById(bars[t]).performClick();
            TestSupport.idle();
            assertEquals(t, tabs.getCurrentTab());
            assertTrue(fragments[t].isInstance(main.getSupportFragmentManager().findFragmentById(R.id.fl_content)));
            for (int i = 0; i < 3; i++) {
                // Row 0 of art holds the selected icons, row 1 the unselected ones; for t = 1,
                // icon 1 must come from art[0][1] and icons 0 and 2 from art[1][0] and art[1][2].
                // Titles follow the same rule, dark for the selected tab and grey for the rest.
                assertEquals(art[i == t ? 0 : 1][i], shadowOf(((ImageView) main.findViewById(icons[i])).getBackground()).getCreatedFromResId());
                assertEquals(Color.parseColor(i == t ? "#4b4e4e" : "#a6a6a6"), ((TextView) main.findViewById(titles[i])).getCurrentTextColor());
            }
        }
    }

    @Test
    public void loggedInUserInfoIsFetchedAtStartAndOnEventTypeOne() throws Exception {
        // Logging in stores a token, so starting the tab activity fetches the user info and stores
        // the id the stub returned.
        String id = TestSupport.login("13800000001");
        Robolectric.buildActivity(HuaweiActivity.class).setup();
        TestSupport.waitFor("user id stored", () -> id.equals(SharedPreUtils.getInstance().getString(Constants.USER_INFO_ID, "")));

        // Clearing the stored id makes a later fetch observable: only a new answer can put it
        // back.
        SharedPreUtils.getInstance().putString(Constants.USER_INFO_ID, "");
        EventShow other = new EventShow();
        // Type 3 must not trigger a fetch; with nothing to wait for, settle runs 300 ms before the
        // id is checked still empty.
        other.setType(3);
        EventBus.getDefault().post(other);
        TestSupport.settle(300);
        assertEquals("type 3 ignored", "", SharedPreUtils.getInstance().getString(Constants.USER_INFO_ID, ""));
        EventShow show = new EventShow();
        show.setType(1);
        EventBus.getDefault().post(show);
        TestSupport.waitFor("user id fetched again", () -> id.equals(SharedPreUtils.getInstance().getString(Constants.USER_INFO_ID, "")));
    }

    @Test
    public void expiredTokenAsksToLogInAgain() {
        // A token the stub does not know makes the user-info call fail; the re-login toast shows
        // and no user id is stored.
        SharedPreUtils.getInstance().putString(Constants.USER_TOKEN, "no-such-token");
        Robolectric.buildActivity(HuaweiActivity.class).setup();
        TestSupport.waitFor("toast", () -> "token 过期，请重新登录".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("", SharedPreUtils.getInstance().getString(Constants.USER_INFO_ID, ""));
    }

    @Test
    public void newerVersionDownloadsWithProgressSavesTheApkAndInstalls() throws Exception {
        HuaweiActivity main = Robolectric.buildActivity(HuaweiActivity.class).setup().visible().get();
        TestSupport.waitFor("update dialog", () -> TestSupport.find(main, "立即更新") != null);
        // The same version answer stores the map page as the stub's base URL plus map.html, and
        // the dialog's second text holds the update notes.
        assertEquals(StubServer.shared().baseUrl() + "map.html", CommonUtils.getMapUrl(main));
        assertTrue(TestSupport.texts(TestSupport.dialog().getWindow().getDecorView()).get(1).startsWith("1. 景点列表"));

        // only this app's own broadcasts drive the download dialog
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().stream().anyMatch(r ->
                r.broadcastReceiver instanceof HuaweiActivity.MyBroadReceiver && (r.flags & Context.RECEIVER_NOT_EXPORTED) != 0));
        TestSupport.tap(main, "立即更新");
        Intent download = shadowOf(main).getNextStartedService();
        assertEquals(AppUpdateService.class.getName(), download.getComponent().getClassName());
        Application app = RuntimeEnvironment.getApplication();
        // Registers an activity that handles viewing an APK-typed content URI, so the install
        // intent the service starts can resolve.
        ComponentName installer = new ComponentName("com.android.packageinstaller", "Installer");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(installer);
        IntentFilter apk = new IntentFilter(Intent.ACTION_VIEW);
        apk.addDataScheme("content");
        apk.addDataType("application/vnd.android.package-archive");
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(installer, apk);
        // Runs the service's work once, synchronously on this thread; the dialog sees its progress
        // only after the main looper is idled.
        Robolectric.buildIntentService(AppUpdateService.class, download).create().handleIntent();
        TestSupport.idle();

        assertTrue(TestSupport.texts(TestSupport.dialog().getWindow().getDecorView()).contains("正在下载更新包"));
        assertTrue(((ProgressBar) TestSupport.dialog().findViewById(R.id.update_progress)).getProgress() > 90);
        NotificationManager notifications = app.getSystemService(NotificationManager.class);
        assertNotNull(notifications.getNotificationChannel("app_update"));
        assertEquals("done: no notification left", 0, shadowOf(notifications).size());
        // The file must exceed 60000 bytes, so the whole stub download arrived under
        // files/downloads.
        File saved = new File(app.getFilesDir(), "downloads/update_100.apk");
        assertTrue(saved.length() > 60000);
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertTrue(install.getData().toString().endsWith("/update_100.apk"));

        // At the next start the dialog's button installs that file instead of downloading again
        HuaweiActivity next = Robolectric.buildActivity(HuaweiActivity.class).setup().visible().get();
        // The file is already saved, so the button starts no service and opens the installer for
        // that same file.
        TestSupport.waitFor("update dialog", () -> TestSupport.find(next, "立即更新") != null);
        TestSupport.tap(next, "立即更新");
        assertNull(shadowOf(next).getNextStartedService());
        assertTrue(shadowOf(next).getNextStartedActivity().getData().toString().endsWith("/update_100.apk"));
    }

    @Test
    public void currentVersionShowsNoUpdateButStoresTheMapPage() {
        StubServer.shared().data().getJSONObject("version").put("latest_version", 1);
        HuaweiActivity main = Robolectric.buildActivity(HuaweiActivity.class).setup().visible().get();
        // The version answer still arrives and stores the map page; settle then gives any dialog
        // 200 ms to appear before asserting there is none.
        TestSupport.waitFor("map page stored", () -> !CommonUtils.getMapUrl(main).isEmpty());
        TestSupport.settle(200);
        assertNull(TestSupport.find(main, "立即更新"));
    }
}
