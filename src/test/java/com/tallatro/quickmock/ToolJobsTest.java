/*
 * Checks the tool screens, the address search, the audio record and play pair, and adapters and
 * helpers used by other screens, each by driving real activities under Robolectric. Small helpers
 * keep the tests short: open builds a visible activity, type sets an edit field, list hosts an
 * adapter in a laid-out RecyclerView so its rows can be clicked, and search runs one address
 * search and waits for the result dialog or a toast. Hardware and system parts are faked through
 * Robolectric shadows, among them a Geocoder shadow defined here whose answer a static flag
 * switches.
 */
package com.tallatro.quickmock;

import static com.tallatro.quickmock.TestSupport.dialog;
import static com.tallatro.quickmock.TestSupport.find;
import static com.tallatro.quickmock.TestSupport.tap;
import static com.tallatro.quickmock.TestSupport.text;
import static com.tallatro.quickmock.TestSupport.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.hardware.Sensor;
import android.location.Address;
import android.location.Geocoder;
import android.os.BatteryManager;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.tallatro.model.PayInfo;
import com.tallatro.model.SearchHisBean;
import com.tallatro.model.SearchItemZk;
import com.tallatro.net.beans.AppsBean;
import com.tallatro.net.beans.NewUserInfo;
import com.tallatro.quickmock.audiotest.activity.AudioRecordActivity;
import com.tallatro.quickmock.audiotest.activity.AudioTrackActivity;
import com.tallatro.quickmock.audiotest.activity.TestMainActivity;
import com.tallatro.quickmock.utilsactivity.*;
import com.tallatro.stubserver.StubServer;
import com.tallatro.utils.GetAddressUtil;
import com.tallatro.utils.WebViewHelper;
import com.tallatro.views.FourthFragment;
import com.tallatro.views.activitys.SearchViewActivity;
import com.tallatro.views.activitys.TestAc;
import com.tallatro.views.adapter.AppsAdapter;
import com.tallatro.views.adapter.PayinfoAdapter;
import com.tallatro.views.adapter.SearchHisListAdapter;
import com.tallatro.views.adapter.UserAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.*;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.locks.LockSupport;

/** Address search, tool screens and the audio test, parts offered to other screens. */
@RunWith(RobolectricTestRunner.class)
public class ToolJobsTest {

    @Before
    public void setUp() {
        // Only obtains the shared stub; unlike the start tests, its data is not reset here.
        StubServer.shared();
    }

    private static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private static <A extends Activity> A open(Class<A> type, Intent... from) {
        // With no intent given, null is passed and Robolectric supplies its default intent.
        return Robolectric.buildActivity(type, from.length > 0 ? from[0] : null).setup().visible().get();
    }

    /** A list as a screen shows it, laid out so its rows exist. */
    private static RecyclerView list(Activity a, RecyclerView.Adapter<?> adapter) {
        RecyclerView view = new RecyclerView(a);
        view.setLayoutManager(new LinearLayoutManager(a));
        view.setAdapter(adapter);
        // The list replaces the activity's content so its rows live in a real window.
        a.setContentView(view);
        // An exact 1080 by 1920 measure and layout make the RecyclerView bind and create its rows
        // now; without them getChildAt would return null.
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 1920);
        return view;
    }

    private static RecyclerView shownResults() {
        // Results count only inside a showing dialog, so a dismissed list is not mistaken for an
        // answer.
        return dialog() == null ? null : dialog().findViewById(R.id.search_his_view);
    }

    private static RecyclerView search(SearchViewActivity a, String keyword) {
        type(a, R.id.et_search, keyword);
        // Clearing the last toast keeps an earlier one from ending the wait below.
        ShadowToast.reset();
        tap(a, "搜索");
        // Either outcome ends the wait: a result list, or a toast when nothing is found, in which
        // case the caller gets null.
        waitFor("search answer", () -> shownResults() != null || toast() != null);
        return shownResults();
    }

    @Test
    public void addressSearchNeedsCityAndKeywordAndAPickReturnsTheItem() {
        SearchViewActivity a = open(SearchViewActivity.class);
        tap(a, "搜索");
        assertEquals("城市不能为空", toast());
        type(a, R.id.et_city, "上海市");
        tap(a, "搜索");
        assertEquals("搜索内容不能为空", toast());
        assertNull(search(a, "没有这个地方"));
        assertEquals("暂无搜索结果", toast());

        // The only row is the answer; clicking it sets the result code, returns the item as a
        // serializable extra and finishes the screen.
        RecyclerView list = search(a, "人民广场");
        // the server also finds a car park without coordinates (lat 0): it is left out
        assertEquals(1, list.getAdapter().getItemCount());
        list.getChildAt(0).performClick();
        assertEquals(SearchViewActivity.SEARCH_CLICK, shadowOf(a).getResultCode());
        assertEquals("人民广场", ((SearchItemZk) shadowOf(a).getResultIntent().getSerializableExtra("search_data")).getName());
        assertTrue(a.isFinishing());
    }

    @Test
    public void toolScreensShowTheirData() {
        // The sticky battery broadcast is sent before the screen opens, so its battery reading
        // finds level 80 and charging.
        RuntimeEnvironment.getApplication().sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 80)
                .putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_CHARGING));
        BatteryManagerActivity b = open(BatteryManagerActivity.class);
        assertTrue(text(b, R.id.tv_info).startsWith("剩余电量：80%") && text(b, R.id.tv_info).contains("电池状态：充电中"));
        tap(b, "一键优化");
        assertNotNull(find(b, "加载中..."));
        // Moving the looper clock six seconds ends the optimisation's delay: the loading dialog is
        // gone and the done toast shown.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertNull(dialog());
        assertEquals("优化完成", toast());

        // The light sensor is added before the screen opens so the screen can find it and listen;
        // the event value 123 then shows as lux text.
        ShadowSensorManager sensors = shadowOf((android.hardware.SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE));
        Sensor light = ShadowSensor.newInstance(Sensor.TYPE_LIGHT);
        sensors.addSensor(light);
        SunshineActivity s = open(SunshineActivity.class);
        sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(light, new float[]{123f}).build());
        assertEquals("当前光照强度：123.0 lux", text(s, R.id.tv_data));
        s.findViewById(R.id.back).performClick();
        assertTrue(s.isFinishing());

        // These screens are only checked to open without finishing at once.
        for (Class<? extends Activity> type : Arrays.asList(FileControlActivity.class, TextControlActivity.class, FenbeiActivity.class, TestAc.class)) {
            assertFalse(type.getSimpleName(), open(type).isFinishing());
        }
    }

    @Test
    public void browserNeedsAnAddressClearsAndReloads() {
        BrowerActivity w = open(BrowerActivity.class);
        WebView web = w.findViewById(R.id.webView);
        tap(w, "前往");
        assertEquals("网址不能为空", toast());
        type(w, R.id.et_enter, "example.com");
        tap(w, "前往");
        assertEquals("http://example.com", shadowOf(web).getLastLoadedUrl());
        type(w, R.id.et_enter, "https://example.com/a");
        tap(w, "前往");
        assertEquals("https://example.com/a", shadowOf(web).getLastLoadedUrl());
        tap(w, "清空");
        assertEquals("", text(w, R.id.et_enter));
        w.findViewById(R.id.ll_reload).performClick();
        // The reload button triggers exactly one WebView reload.
        assertEquals(1, shadowOf(web).getReloadInvocations());
    }

    @Test
    public void cameraTipOpensItselfOnceThenFromTheHint() {
        // On the first open the camera tip dialog appears by itself; declining closes it.
        CodeActivity first = open(CodeActivity.class);
        TestSupport.idle();
        tap(first, "暂不");
        assertNull(dialog());

        // Later opens show no dialog, only the hint text; tapping the hint brings the dialog back,
        // and its grant button requests CAMERA.
        CodeActivity later = open(CodeActivity.class);
        TestSupport.idle();
        assertNull(dialog());
        assertTrue(text(later, R.id.tv_torch).startsWith("还未获取到相关权限"));
        later.findViewById(R.id.tv_torch).performClick();
        TestSupport.idle();
        tap(later, "去授权");
        assertEquals(Manifest.permission.CAMERA, shadowOf(later).getLastRequestedPermission().requestedPermissions[0]);

        // Once CAMERA is granted, a new screen shows the scan hint instead.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        assertEquals("将二维码放入框内即可扫描", text(open(CodeActivity.class), R.id.tv_torch));
    }

    @Test
    public void recordingIsWrittenAndThePlayerPlaysIt() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // Every read fills the buffer with 7 and parks 5 ms, so recording yields steady,
        // recognisable bytes without spinning.
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
                Arrays.fill(data, offset, offset + size, (byte) 7);
                LockSupport.parkNanos(5_000_000);
                return size;
            }
        });
        TestMainActivity main = open(TestMainActivity.class);
        tap(main, "录音");
        AudioRecordActivity rec = open(AudioRecordActivity.class, shadowOf(main).getNextStartedActivity());
        File file = new File(rec.getFilesDir(), "record.pcm");
        tap(rec, "开始录音");
        // The file grows in real time, so the test waits for the first bytes before stopping.
        waitFor("recorded sound", () -> file.length() > 0);
        tap(rec, "停止录音");
        byte[] recorded = Files.readAllBytes(file.toPath());
        // The status text reports the file's exact byte count, and its first and last bytes are
        // the source's 7s.
        assertEquals("录音已保存：" + recorded.length + " 字节", text(rec, R.id.recordTimeText));
        assertTrue(recorded[0] == 7 && recorded[recorded.length - 1] == 7);

        ByteArrayOutputStream played = new ByteArrayOutputStream();
        // The listener collects every byte written to an AudioTrack, so playback can be compared
        // byte for byte with the file.
        ShadowAudioTrack.addAudioDataListener((track, bytes, format) -> played.write(bytes, 0, bytes.length));
        tap(main, "播放录音");
        AudioTrackActivity player = open(AudioTrackActivity.class, shadowOf(main).getNextStartedActivity());
        tap(player, "播放录音");
        waitFor("playback end", () -> "播放完成".equals(text(player, R.id.fileInfoTv)));
        assertArrayEquals(recorded, played.toByteArray());
    }

    @Test
    public void recordingNeedsThePermissionAndPlayingNeedsARecording() {
        // Without RECORD_AUDIO granted, starting shows a toast, requests the permission and
        // creates no file.
        AudioRecordActivity rec = open(AudioRecordActivity.class);
        tap(rec, "开始录音");
        assertEquals("请先授予录音权限", toast());
        assertEquals(Manifest.permission.RECORD_AUDIO, shadowOf(rec).getLastRequestedPermission().requestedPermissions[0]);
        assertFalse(new File(rec.getFilesDir(), "record.pcm").exists());

        // With no recording file the player says so at once and answers the play tap with a toast.
        AudioTrackActivity player = open(AudioTrackActivity.class);
        assertEquals("还没有录音", text(player, R.id.fileInfoTv));
        tap(player, "播放录音");
        assertEquals("还没有录音，请先录音", toast());
    }

    /** Geocoder with one answer (or none), made from the coordinates it is asked about. */
    @Implements(Geocoder.class)
    public static class OneAddressGeocoder {
        /**
         * Static, so it is read on every call and keeps its value until a test sets it again.
         */
        static boolean found;

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int max) {
            Address address = new Address(Locale.CHINA);
            address.setAddressLine(0, "上海市黄浦区");
            address.setAddressLine(1, "人民大道");
            address.setAddressLine(2, "200003");
            address.setLatitude(latitude);
            address.setLongitude(longitude);
            // Three address lines and the asked coordinates are filled in, but an empty list is
            // returned unless found is true.
            return found ? Collections.singletonList(address) : Collections.emptyList();
        }
    }

    @Test
    @Config(shadows = OneAddressGeocoder.class)
    public void partsOfferedToOtherScreensWork() {
        TestAc a = open(TestAc.class);
        PackageInfo noLauncher = new PackageInfo();
        noLauncher.packageName = "com.example.service";
        // An installed package with no launcher entry, used for the third row.
        shadowOf(a.getPackageManager()).installPackage(noLauncher);
        RecyclerView apps = list(a, new AppsAdapter(a, JSON.parseArray("[{name:'万里通',package_name:'" + a.getPackageName()
                + "'},{name:'别的',package_name:'com.example.none'},{name:'服务',package_name:'com.example.service'}]", AppsBean.class)));
        TextView open = apps.getChildAt(0).findViewById(R.id.tv_down);
        TextView install = apps.getChildAt(1).findViewById(R.id.tv_down);
        // Row 0 is this app, which can be opened; row 1 is not installed, so it offers installing;
        // both labels are checked in one string.
        assertEquals("打开安装", open.getText() + "" + install.getText());
        open.performClick();
        // Opening uses the app's own launch intent; installing opens the market page named after
        // the package.
        assertEquals(a.getPackageManager().getLaunchIntentForPackage(a.getPackageName()).getComponent(), shadowOf(a).getNextStartedActivity().getComponent());
        install.performClick();
        assertEquals("market://details?id=com.example.none", shadowOf(a).getNextStartedActivity().getDataString());
        apps.getChildAt(2).findViewById(R.id.tv_down).performClick(); // installed, but nothing to open
        assertNull(shadowOf(a).getNextStartedActivity());

        List<String> longPressed = new ArrayList<>();
        // The null entry binds as an empty description and its long press reports nothing; the
        // second entry reports its user id 7.
        RecyclerView users = list(a, new UserAdapter(a, JSON.parseArray("[null,{nickname:'队员',user_id:'7'}]", NewUserInfo.class), longPressed::add));
        assertEquals("", ((TextView) users.getChildAt(0).findViewById(R.id.tv_user_des)).getText().toString());
        assertEquals("用户ID：7", ((TextView) users.getChildAt(1).findViewById(R.id.tv_user_des)).getText().toString());
        users.getChildAt(0).performLongClick();
        users.getChildAt(1).performLongClick();
        assertEquals(Collections.singletonList("7"), longPressed);

        List<Object> picked = new ArrayList<>();
        // The row marked select shows its amount followed by the ￥ sign in red; clicking row 0
        // hands 0 to the callback.
        RecyclerView prices = list(a, new PayinfoAdapter(JSON.parseArray("[{pay_money:'30'},{pay_money:'198',select:true}]", PayInfo.class), a, picked::add));
        TextView year = prices.getChildAt(1).findViewById(R.id.tv_money);
        assertEquals("198￥", year.getText().toString());
        assertEquals(a.getResources().getColor(R.color.red), year.getCurrentTextColor());
        prices.getChildAt(0).performClick();

        SearchHisBean his = JSON.parseObject("{searchkey:'人民广场',createtime:'1700000000'}", SearchHisBean.class);
        // The history row shows its search key; its long press is consumed yet adds nothing to
        // picked, and its click hands over the bean, so picked ends as 0 then the bean.
        View row = list(a, new SearchHisListAdapter(Collections.singletonList(his), a, new SearchHisListAdapter.OperSearchHisList() {
            public void clickList(SearchHisBean hisBean) {
                picked.add(hisBean);
            }

            public void operHis(SearchHisBean hisBean) {
                picked.add("operHis");
            }
        })).getChildAt(0);
        assertEquals("人民广场", ((TextView) row.findViewById(R.id.address_text)).getText().toString());
        // Only the start of the time text is checked.
        assertTrue(((TextView) row.findViewById(R.id.time_text)).getText().toString().startsWith("2023-11-1"));
        assertTrue(row.performLongClick());
        row.performClick();
        assertEquals(Arrays.asList(0, his), picked);

        FourthFragment fourth = new FourthFragment();
        // commitNow attaches the fragment synchronously, so its view exists right after.
        a.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fourth).commitNow();
        assertNotNull(fourth.getView());

        OneAddressGeocoder.found = true;
        assertEquals("上海市黄浦区-人民大道\n经度：121.4752\n纬度：31.2317", new GetAddressUtil(a).getAddress(121.4752, 31.2317));
        OneAddressGeocoder.found = false;
        assertEquals("没有该地址", new GetAddressUtil(a).getAddress(121.4752, 31.2317));

        WebView web = new WebView(a);
        // callJs puts the string argument in single quotes with its apostrophe escaped, leaves the
        // number bare and loads the call as a javascript: URL.
        new WebViewHelper(a, web).callJs("addMarker", "it's", 121.5);
        assertEquals("javascript:addMarker('it\\'s',121.5)", shadowOf(web).getLastLoadedUrl());
    }
}
