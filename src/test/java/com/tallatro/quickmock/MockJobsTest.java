/*
 * Tests a map screen that fakes the GPS location, along with its history list, tutorial,
 * permission screen and MockGpsService, all against the shared StubServer. setUp resets the
 * server, points the map URL at it, turns developer options off and allows mock access before
 * every test, because those global settings carry over from one test to the next. pick imitates a
 * marker tap by calling the page's JavaScript bridge directly. startMock then taps start and
 * builds the service from the intent the activity sent, since Robolectric only records started
 * services. SystemTestProvider stands in for the system side: adding a test provider throws unless
 * the mock-location app op is allowed, and every fix that is set reaches GPS listeners.
 */
package com.tallatro.quickmock;

import static com.tallatro.quickmock.TestSupport.click;
import static com.tallatro.quickmock.TestSupport.next;
import static com.tallatro.quickmock.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AppOpsManager;
import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.PowerManager;
import android.os.Process;
import android.provider.Settings;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.tallatro.model.MakerLocInfo;
import com.tallatro.net.Constants;
import com.tallatro.service.HistoryDBHelper;
import com.tallatro.service.MockGpsService;
import com.tallatro.stubserver.StubServer;
import com.tallatro.utils.CommonUtils;
import com.tallatro.utils.JavaScriptInterface;
import com.tallatro.utils.SharedPreUtils;
import com.tallatro.views.activitys.LoginTwoActivity;
import com.tallatro.views.activitys.VipPayActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/** Mock location on the web map with MockGpsService, history, tutorial, permissions, page. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = MockJobsTest.SystemTestProvider.class)
public class MockJobsTest {

    /** The system side of GPS test providers: adding one needs the mock-location app op; set fixes become GPS fixes. */
    @Implements(LocationManager.class)
    public static class SystemTestProvider extends ShadowLocationManager {
        /**
         * Does nothing when the mock-location op is MODE_ALLOWED and throws SecurityException for
         * any other mode, so mockAccess(MODE_ERRORED) is how a test makes the system refuse.
         */
        @Implementation
        protected void addTestProvider(String name, android.location.provider.ProviderProperties p, Set<String> tags) {
            Application app = RuntimeEnvironment.getApplication();
            // checkOpNoThrow returns the mode instead of throwing, so the mode that mockAccess set
            // for this uid and package decides the result.
            if (app.getSystemService(AppOpsManager.class).checkOpNoThrow(AppOpsManager.OPSTR_MOCK_LOCATION,
                    Process.myUid(), app.getPackageName()) != AppOpsManager.MODE_ALLOWED) {
                throw new SecurityException("not the mock location app");
            }
        }

        /**
         * Fails the test for a fix that isComplete rejects, then hands it to simulateLocation so
         * that getLastKnownLocation and registered listeners see it as the named provider's fix.
         */
        @Implementation
        protected void setTestProviderLocation(String name, Location location) {
            assertTrue("complete location", location.isComplete());
            simulateLocation(name, location);
        }
    }

    /**
     * Application from Robolectric, set again in setUp before each test.
     */
    private Application app;

    @Before
    public void setUp() {
        // The server is one shared instance, so it is reset first; the map page URL is then built
        // from its base URL.
        StubServer.shared().reset();
        app = RuntimeEnvironment.getApplication();
        CommonUtils.setMapUrl(StubServer.shared().baseUrl() + "map.html");
        // These system settings outlive a test here
        devOptions(0);
        // Tests that need a refusal set the mode themselves after this default.
        mockAccess(AppOpsManager.MODE_ALLOWED);
    }

    /**
     * Writes 1 or 0 to the global developer-settings flag; IntroActivity's first row and the start
     * checks follow it.
     */
    private void devOptions(int on) {
        Settings.Global.putInt(app.getContentResolver(), Settings.Global.DEVELOPMENT_SETTINGS_ENABLED, on);
    }

    /**
     * Sets the mock-location op for this uid and package; SystemTestProvider, IntroActivity and
     * the start checks all read this mode.
     */
    private void mockAccess(int mode) {
        shadowOf(app.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_MOCK_LOCATION, Process.myUid(), app.getPackageName(), mode);
    }

    /**
     * Marks the package as ignoring battery optimizations, the state that the battery step of the
     * start checks and PermisActivity look for.
     */
    private void batteryExempt() {
        shadowOf(app.getSystemService(PowerManager.class)).setIgnoringBatteryOptimizations(app.getPackageName(), true);
    }

    /** Everything the start checks ask for, except the paid mark. */
    private void allow() {
        // The same permissions that startRefuses... asks for one step at a time: fine and coarse
        // location first, then notifications.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.POST_NOTIFICATIONS);
        batteryExempt();
        devOptions(1);
    }

    /**
     * Runs the activity through create, start, resume and visible; with waitForUser it polls until
     * userInfo arrives from the server, which a start needs before any service runs.
     */
    private MocWebActivity openMap(boolean waitForUser) {
        MocWebActivity a = Robolectric.buildActivity(MocWebActivity.class).setup().visible().get();
        if (waitForUser) {
            TestSupport.waitFor("user info", () -> a.userInfo != null);
        }
        return a;
    }

    /** What the map page does on a tap. */
    private void pick(MocWebActivity a, String name) {
        // Looks up the bridge object registered under androidInterface and sends it the JSON of a
        // tap at longitude 121.4737, latitude 31.2304 with his false; idle then lets the posted
        // work run.
        WebView web = a.findViewById(R.id.webView);
        ((JavaScriptInterface) shadowOf(web).getJavascriptInterface("androidInterface"))
                .onMarkerAdded("{\"lng\":121.4737,\"lat\":31.2304,\"name\":\"" + name + "\",\"address\":\"上海\",\"his\":false}");
        TestSupport.idle();
    }

    /** Picks a point, taps start and runs the service it asks for, as the system would. */
    private ServiceController<MockGpsService> startMock(MocWebActivity a) {
        pick(a, "外滩");
        TestSupport.tap(a, "开始模拟");
        // Robolectric records startService without running it, so the recorded intent is checked
        // to target MockGpsService and then used to create the service and deliver startCommand
        // with flags 0 and startId 1.
        Intent start = shadowOf(app).getNextStartedService();
        assertEquals(MockGpsService.class.getName(), start.getComponent().getClassName());
        ServiceController<MockGpsService> s = Robolectric.buildService(MockGpsService.class, start).create().startCommand(0, 1);
        TestSupport.idle();
        return s;
    }

    /**
     * False when no dialog is showing; otherwise true when the joined text of all views in the
     * dialog window contains part.
     */
    private boolean says(String part) {
        return TestSupport.dialog() != null && TestSupport.texts(TestSupport.dialog().getWindow().getDecorView()).toString().contains(part);
    }

    @Test
    public void startFeedsThePickedPointToGpsUntilStopped() {
        allow();
        StubServer.shared().setPaid(CommonUtils.getIMEI(app), true);
        MocWebActivity a = openMap(true);
        WebView web = a.findViewById(R.id.webView);
        // The page comes from the stub map URL set in setUp, and a loading dialog stays up until
        // onPageFinished is called by hand on the next line.
        assertEquals(CommonUtils.getMapUrl(app), shadowOf(web).getLastLoadedUrl());
        assertTrue(says("地图加载中..."));
        shadowOf(web).getWebViewClient().onPageFinished(web, shadowOf(web).getLastLoadedUrl());
        assertNull("loaded, location allowed: no dialog", TestSupport.dialog());
        click(a, R.id.ll_intro);
        assertEquals(IntroActivity.class.getName(), next());

        // The last GPS fix equals the picked point, which shows the service set it through
        // SystemTestProvider; the service is also in the foreground and has written one history
        // row.
        ServiceController<MockGpsService> service = startMock(a);
        Location gps = app.getSystemService(LocationManager.class).getLastKnownLocation(LocationManager.GPS_PROVIDER);
        assertEquals(31.2304, gps.getLatitude(), 1e-9);
        assertEquals(121.4737, gps.getLongitude(), 1e-9);
        assertNotNull(shadowOf(service.get()).getLastForegroundNotification());
        SQLiteDatabase db = new HistoryDBHelper(app).getReadableDatabase();
        // Counts only rows whose Location equals the picked name; the expected result is exactly
        // 1.
        assertEquals(1, DatabaseUtils.queryNumEntries(db, "HistoryLocation", "Location = ?", new String[]{"外滩"}));
        // While mocking, the history button only shows a toast and starts no activity.
        click(a, R.id.ll_his);
        assertEquals("请先关闭模拟", ShadowToast.getTextOfLatestToast());
        assertNull(next());

        TestSupport.tap(a, "停止模拟");
        // Stop only records a stopService, so the controller is destroyed by hand; after that the
        // page marker is cleared and the coordinate label reads 0.00.
        assertNotNull(shadowOf(app).getNextStoppedService());
        service.destroy();
        assertEquals("clearMarker()", shadowOf(web).getLastEvaluatedJavascript());
        assertEquals("经度：0.00 纬度：0.00", text(a, R.id.tv_jw));
        // The point was cleared on stop, so a second start gets the pick-first toast and no
        // service.
        TestSupport.tap(a, "开始模拟");
        assertEquals("请先地图上标记位置", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void leavingTheMapEndsMockingSoTheNextMapStartsItAgain() {
        allow();
        StubServer.shared().setPaid(CommonUtils.getIMEI(app), true);
        // The controller is kept so the test can destroy this map activity itself.
        ActivityController<MocWebActivity> first = Robolectric.buildActivity(MocWebActivity.class).setup().visible();
        TestSupport.waitFor("user info", () -> first.get().userInfo != null);
        ServiceController<MockGpsService> service = startMock(first.get());
        // Destroying the map must stop the service; a fresh map then starts it again, and the
        // toast confirms that the location service is on.
        first.destroy();
        assertNotNull(shadowOf(app).getNextStoppedService());
        service.destroy();

        startMock(openMap(true));
        assertEquals("位置服务已开启", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void historyListsNewestFirstDeletesOnLongPressAndHandsThePickBack() {
        SQLiteDatabase db = new HistoryDBHelper(app).getWritableDatabase();
        // Inserts 点1 at 114.2 and 点2 at 115.2, both at latitude 23.5, with TimeStamp 1000 and
        // 2000; newest first puts 点2 at position 0.
        for (int i = 1; i <= 2; i++) {
            ContentValues cv = new ContentValues();
            cv.put("Location", "点" + i);
            cv.put("WGS84Longitude", 113.2 + i);
            cv.put("WGS84Latitude", 23.5);
            cv.put("TimeStamp", 1000 * i);
            db.insert("HistoryLocation", null, cv);
        }
        MocWebActivity map = openMap(false);
        click(map, R.id.ll_his);
        // History is opened for a result, so HistoryActivity is built from the recorded intent and
        // its result is handed back later with receiveResult.
        Intent open = shadowOf(map).getNextStartedActivityForResult().intent;
        HistoryActivity h = Robolectric.buildActivity(HistoryActivity.class, open).setup().visible().get();
        RecyclerView rcv = h.findViewById(R.id.rcv);
        assertEquals("点2", ((TextView) rcv.getChildAt(0).findViewById(R.id.address_text)).getText().toString());

        // Long-presses row 1 (点1) and confirms delete; both the adapter and the table drop to one
        // row.
        rcv.getChildAt(1).performLongClick();
        TestSupport.idle();
        TestSupport.tap(h, "删除");
        assertEquals(1, rcv.getAdapter().getItemCount());
        assertEquals(1, DatabaseUtils.queryNumEntries(db, "HistoryLocation"));

        // Tapping the remaining 点2 returns RESULT_VER with position as longitude&latitude, here
        // 115.2&23.5; the map shows these values and evaluates onlyAddClickMarker with them.
        rcv.getChildAt(0).performClick();
        assertEquals(MocWebActivity.RESULT_VER, shadowOf(h).getResultCode());
        Intent result = shadowOf(h).getResultIntent();
        assertEquals("115.2&23.5", result.getStringExtra("position"));
        shadowOf(map).receiveResult(open, MocWebActivity.RESULT_VER, result);
        assertEquals("经度：115.2 纬度：23.5", text(map, R.id.tv_jw));
        WebView web = map.findViewById(R.id.webView);
        assertTrue(shadowOf(web).getLastEvaluatedJavascript().startsWith("onlyAddClickMarker(115.2,23.5,"));
    }

    @Test
    public void tutorialAndPermissionsShowTheSystemStateOnEachReturnAndOpenTheirTargets() {
        // From setUp's state, the developer-options row reads to-do and the mock-access row reads
        // done.
        ActivityController<IntroActivity> introScreen = Robolectric.buildActivity(IntroActivity.class).setup();
        IntroActivity intro = introScreen.get();
        assertEquals("去完成", text(intro, R.id.tv_open_open));
        assertEquals("已完成", text(intro, R.id.tv_selct));
        // The open button goes to device info settings; the search button sends a query ending in
        // the how-to phrase.
        click(intro, R.id.tv_open_open);
        assertEquals(Settings.ACTION_DEVICE_INFO_SETTINGS, next());
        click(intro, R.id.tv_search);
        Intent search = shadowOf(app).getNextStartedActivity();
        assertTrue(search.getStringExtra(android.app.SearchManager.QUERY).endsWith("如何打开开发者模式"));
        devOptions(1);
        mockAccess(AppOpsManager.MODE_ERRORED);
        // Pause and resume make the screen read the system state again, and both labels swap.
        introScreen.pause().resume();
        assertEquals("已完成", text(intro, R.id.tv_open_open));
        assertEquals("去完成", text(intro, R.id.tv_selct));
        click(intro, R.id.tv_selct);
        assertEquals(Settings.ACTION_APPLICATION_DEVELOPMENT_SETTINGS, next());

        // The location and file rows start not granted; the install button asks for the battery
        // exemption, and tv_ok opens the app details settings.
        ActivityController<PermisActivity> permisScreen = Robolectric.buildActivity(PermisActivity.class).setup();
        PermisActivity p = permisScreen.get();
        assertEquals("未获取", text(p, R.id.tv_pos));
        assertEquals("未获取", text(p, R.id.tv_wenjian));
        click(p, R.id.tv_install);
        assertEquals(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS, next());
        click(p, R.id.tv_ok);
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, next());
        // Only fine location is granted, and the location row stays not granted. Storage read and
        // write turn the file row granted, and the exemption hides the install button and shows
        // the battery-ok view.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        batteryExempt();
        permisScreen.pause().resume();
        assertEquals("未获取", text(p, R.id.tv_pos));
        assertEquals("已获取", text(p, R.id.tv_wenjian));
        assertEquals(View.GONE, p.findViewById(R.id.tv_install).getVisibility());
        assertEquals(View.VISIBLE, p.findViewById(R.id.tv_battery_ok).getVisibility());
    }

    @Test
    public void startRefusesUntilPermissionsPointNetworkBatteryAndUserInfoAreThere() {
        // With the expired token, the user-info answer ends in the expired toast and a start of
        // the login screen, so userInfo stays null for the rest of the test.
        SharedPreUtils.getInstance().putString(Constants.USER_TOKEN, "expired");
        MocWebActivity a = openMap(false);
        TestSupport.waitFor("expired token answer", () -> "身份令牌已过期，请重新登录获取!".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(LoginTwoActivity.class.getName(), next());
        // Each step is label then permissions: tap start, expect a dialog naming the label, then
        // grant the group; location comes before notifications.
        String[][] steps = {{"定位权限", Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION},
                {"通知栏权限", Manifest.permission.POST_NOTIFICATIONS}};
        for (String[] step : steps) {
            TestSupport.tap(a, "开始模拟");
            assertTrue(step[0], says(step[0]));
            // copyOfRange drops the label at index 0 and keeps only the permission names.
            shadowOf(app).grantPermissions(java.util.Arrays.copyOfRange(step, 1, step.length));
        }
        TestSupport.tap(a, "开始模拟");
        assertTrue(says("请先 选择（点击） 地图上"));
        pick(a, "天安门");
        ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
        NetworkInfo network = cm.getActiveNetworkInfo();
        // The active network is read on each tap: null gives the connect-network toast, and
        // restoring the saved info lets the next check pass.
        shadowOf(cm).setActiveNetworkInfo(null);
        TestSupport.tap(a, "开始模拟");
        assertEquals("请先连接网络", ShadowToast.getTextOfLatestToast());
        shadowOf(cm).setActiveNetworkInfo(network);
        // The next refusal is the battery step, whose settings button asks for the battery
        // exemption.
        TestSupport.tap(a, "开始模拟");
        TestSupport.tap(a, "去设置");
        assertEquals(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS, next());
        batteryExempt();
        // With every other check passed, the missing userInfo ends in the device-info prompt; no
        // service was started at any step.
        TestSupport.tap(a, "开始模拟");
        assertTrue(says("去获取设备信息"));
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void unpaidGetsTheTopUpThenDeveloperOptionsThenMockAccessAreAskedFor() {
        // Calling devOptions(0) after allow turns developer options back off, so the paid path
        // below stops at the developer-options step.
        allow();
        devOptions(0);
        MocWebActivity a = openMap(true);
        // Without the paid mark, the trial-expired dialog shows on open, and start offers a top-up
        // that leads to VipPayActivity.
        assertTrue(says("体验到期"));
        TestSupport.tap(a, "取消");
        pick(a, "天安门");
        TestSupport.tap(a, "开始模拟");
        TestSupport.tap(a, "去充值");
        assertEquals(VipPayActivity.class.getName(), next());

        // The paid mark is keyed by the device id, and a new map activity reads it on open.
        StubServer.shared().setPaid(CommonUtils.getIMEI(app), true);
        MocWebActivity paid = openMap(true);
        pick(paid, "天安门");
        TestSupport.tap(paid, "开始模拟");
        // The first-step dialog is about developer options: its open button goes to device info
        // settings, and a second start offers the tutorial.
        assertTrue(says("第一步"));
        TestSupport.tap(paid, "去打开");
        assertEquals(Settings.ACTION_DEVICE_INFO_SETTINGS, next());
        TestSupport.tap(paid, "开始模拟");
        TestSupport.tap(paid, "查看教程");
        assertEquals(IntroActivity.class.getName(), next());

        // With developer options on but mock access refused, the dialog's settings button goes to
        // development settings; no service is ever started.
        devOptions(1);
        mockAccess(AppOpsManager.MODE_ERRORED);
        TestSupport.tap(paid, "开始模拟");
        TestSupport.tap(paid, "去设置");
        assertEquals(Settings.ACTION_APPLICATION_DEVELOPMENT_SETTINGS, next());
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void serviceFeedsEverySecondUntilDestroyedAndStopsWhenTheSystemRefuses() {
        List<Location> fixes = new ArrayList<>();
        // Collects every fix that SystemTestProvider delivers on the GPS provider.
        app.getSystemService(LocationManager.class).requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, fixes::add, Looper.getMainLooper());
        MakerLocInfo info = new MakerLocInfo();
        info.setLat(22.54);
        info.setLng(114.06);
        // The service is started directly, with a MakerLocInfo under the key extra and no activity
        // involved.
        Intent start = new Intent(app, MockGpsService.class).putExtra("key", info);
        ServiceController<MockGpsService> service = Robolectric.buildService(MockGpsService.class, start).create().startCommand(0, 1);
        // Two seconds of the main looper give 3 fixes, one at start and then one each second; the
        // last fix holds longitude 114.06.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(3, fixes.size());
        assertEquals(114.06, fixes.get(2).getLongitude(), 1e-9);
        service.destroy();
        // After destroy, two more seconds add no fix.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(3, fixes.size());
        // The first two broadcasts carry statusCode 1 and then 2; getIntExtra's default of 0 makes
        // a missing extra fail.
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        assertEquals(MockGpsService.ACTION, sent.get(0).getAction());
        assertEquals(1, sent.get(0).getIntExtra("statusCode", 0));
        assertEquals(2, sent.get(1).getIntExtra("statusCode", 0));

        // With the op errored, adding the test provider throws; the service stops itself and sets
        // no fix.
        mockAccess(AppOpsManager.MODE_ERRORED);
        service = Robolectric.buildService(MockGpsService.class, start).create().startCommand(0, 2);
        TestSupport.idle();
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
        assertEquals(3, fixes.size());
    }
}
