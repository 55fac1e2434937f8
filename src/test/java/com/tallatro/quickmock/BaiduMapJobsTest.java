package com.tallatro.quickmock;

import static com.tallatro.quickmock.TestSupport.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.os.PowerManager;
import android.provider.Settings;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.tallatro.model.MakerLocInfo;
import com.tallatro.service.HistoryDBHelper;
import com.tallatro.service.MockGpsService;
import com.tallatro.stubserver.StubServer;
import com.tallatro.utils.CommonUtils;
import com.tallatro.views.activitys.VipPayActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** MocLocActivity (mock location on the Baidu map) and OfflineMapActivity. */
@RunWith(RobolectricTestRunner.class)
public class BaiduMapJobsTest {

    private Application app;

    @Before
    public void setUp() {
        StubServer.shared().reset();
        app = RuntimeEnvironment.getApplication();
        // System settings and the service's run flag outlive a test here
        MocWebActivity.isServiceRun = false;
        Settings.Global.putInt(app.getContentResolver(), Settings.Global.DEVELOPMENT_SETTINGS_ENABLED, 0);
    }

    /** Everything the start checks ask for, except the paid mark and developer options. */
    private void allow() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.POST_NOTIFICATIONS);
        // Marks the app as exempt from battery optimisation, which is one of the start checks.
        shadowOf(app.getSystemService(PowerManager.class)).setIgnoringBatteryOptimizations(app.getPackageName(), true);
    }

    private MocLocActivity openMap() {
        MocLocActivity a = Robolectric.buildActivity(MocLocActivity.class).setup().visible().get();
        TestSupport.waitFor("user info", () -> a.userInfo != null);
        return a;
    }

    private BaiduMap tapMap(MocLocActivity a) {
        BaiduMap map = ((MapView) a.findViewById(R.id.bmapView)).getMap();
        // The map's click listener is called directly with a fixed point instead of a touch, and
        // the idle afterwards lets the screen finish handling it.
        map.getOnMapClickListener().onMapClick(new LatLng(31.2304, 121.4737));
        TestSupport.idle();
        return map;
    }

    private boolean says(String part) {
        // Returns false when no dialog is showing; otherwise it searches all texts in the dialog's
        // window.
        return TestSupport.dialog() != null && TestSupport.texts(TestSupport.dialog().getWindow().getDecorView()).toString().contains(part);
    }

    @Test
    public void mapTapPicksThePointThatStartHandsToTheServiceUntilStopped() {
        allow();
        // Turning developer options on and marking the device paid clears the remaining gates, so
        // start goes straight to the service.
        Settings.Global.putInt(app.getContentResolver(), Settings.Global.DEVELOPMENT_SETTINGS_ENABLED, 1);
        StubServer.shared().setPaid(CommonUtils.getIMEI(app), true);
        MocLocActivity a = openMap();
        BaiduMap map = tapMap(a);
        // The label shows longitude first, then latitude, exactly as tapped; the single overlay is
        // the marker.
        assertEquals("经度：121.4737 纬度：31.2304", ((TextView) a.findViewById(R.id.tv_jw)).getText().toString());
        assertEquals(1, map.getOverlays().size());

        TestSupport.tap(a, "开始模拟");
        Intent start = shadowOf(app).getNextStartedService();
        assertEquals(MockGpsService.class.getName(), start.getComponent().getClassName());
        // The service receives the point as a MakerLocInfo under "key", with the tapped
        // coordinates unchanged.
        MakerLocInfo point = (MakerLocInfo) start.getSerializableExtra("key");
        assertEquals(31.2304, point.getLat(), 1e-9);
        assertEquals(121.4737, point.getLng(), 1e-9);
        SQLiteDatabase db = new HistoryDBHelper(app).getReadableDatabase();
        // Starting also writes one HistoryLocation row with the tapped latitude.
        assertEquals(1, DatabaseUtils.queryNumEntries(db, "HistoryLocation", "WGS84Latitude = 31.2304", null));

        // Stopping stops the service, resets the label to 0.00 and removes the marker, so the next
        // start has no point and shows a toast instead.
        TestSupport.tap(a, "停止模拟");
        assertNotNull(shadowOf(app).getNextStoppedService());
        assertEquals("经度：0.00 纬度：0.00", ((TextView) a.findViewById(R.id.tv_jw)).getText().toString());
        assertTrue(map.getOverlays().isEmpty());
        TestSupport.tap(a, "开始模拟");
        assertEquals("请先地图上标记位置", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void startAsksForPermissionsThenTopUpThenDeveloperOptionsBeforeAnyService() {
        MocLocActivity a = openMap();
        // An unpaid user gets a dialog when the map opens; it is dismissed here before the start
        // checks are exercised.
        assertTrue(says("体验到期"));
        TestSupport.tap(a, "取消");
        tapMap(a);
        TestSupport.tap(a, "开始模拟");
        // The gates come in order: location permission first, then payment, then developer
        // options, then the tutorial.
        assertTrue(says("定位权限"));
        TestSupport.tap(a, "去获取");
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, shadowOf(a).getLastRequestedPermission().requestedPermissions[0]);
        allow();
        TestSupport.tap(a, "开始模拟");
        TestSupport.tap(a, "去充值");
        // With the permissions granted, the unpaid user is sent on to VipPayActivity.
        assertEquals(VipPayActivity.class.getName(), next());

        StubServer.shared().setPaid(CommonUtils.getIMEI(app), true);
        MocLocActivity paid = openMap();
        tapMap(paid);
        TestSupport.tap(paid, "开始模拟");
        // A paid user without developer options is sent to the device info settings first, and on
        // the next attempt to IntroActivity.
        TestSupport.tap(paid, "去打开");
        assertEquals(Settings.ACTION_DEVICE_INFO_SETTINGS, next());
        TestSupport.tap(paid, "开始模拟");
        TestSupport.tap(paid, "查看教程");
        assertEquals(IntroActivity.class.getName(), next());
        // None of these paths starts a service.
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void offlineMapDownloadsACityAndRemovesIt() {
        // The offline map is reached through the profile row, the same way a user gets there.
        MineActivity mine = Robolectric.buildActivity(MineActivity.class).setup().visible().get();
        TestSupport.tap(mine, "离线地图");
        Intent open = shadowOf(mine).getNextStartedActivity();
        OfflineMapActivity activity = Robolectric.buildActivity(OfflineMapActivity.class, open).setup().visible().get();
        View root = activity.getWindow().getDecorView();
        List<String> texts = TestSupport.texts(root);
        // Before any download, the local list shows its empty text and the city list contains
        // entries.
        assertTrue(texts.toString(), texts.contains("暂无离线地图") && texts.contains("北京市"));

        // Position 1 of the city list is the city that the toast names; after idling, the download
        // shows 100% and the local list holds one city.
        shadowOf((ListView) activity.findViewById(R.id.city_list_view)).performItemClick(1);
        assertEquals("开始下载：上海市", ShadowToast.getTextOfLatestToast());
        TestSupport.idle();
        texts = TestSupport.texts(root);
        assertTrue(texts.toString(), texts.contains("100%") && !texts.contains("暂无离线地图"));
        assertEquals(1, ((ListView) activity.findViewById(R.id.localmaplist)).getCount());

        // Deleting removes the city from the local list, which brings the empty-list text back.
        TestSupport.tap(activity, "删除");
        assertEquals("已删除：上海市", ShadowToast.getTextOfLatestToast());
        assertFalse(TestSupport.texts(root).contains("100%"));
        assertTrue(TestSupport.texts(root).contains("暂无离线地图"));
    }
}
