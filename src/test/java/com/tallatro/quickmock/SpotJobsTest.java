/*
 * Tests the spot list on HuaweiActivity, the spot map screens, the detail screen and travel teams,
 * against the shared StubServer. The server's data is edited in place to change what it answers.
 * Steps run asynchronously, so the helpers poll: see waits for a view with some text, toast waits
 * for the latest toast, started waits for the next started activity, and main waits for a
 * non-empty spot list. Every activity built through open is recorded and torn down after the test.
 * login returns the id that later steps use as a user id.
 */
package com.tallatro.quickmock;

import static com.tallatro.quickmock.TestSupport.click;
import static com.tallatro.quickmock.TestSupport.dialog;
import static com.tallatro.quickmock.TestSupport.find;
import static com.tallatro.quickmock.TestSupport.idle;
import static com.tallatro.quickmock.TestSupport.login;
import static com.tallatro.quickmock.TestSupport.post;
import static com.tallatro.quickmock.TestSupport.tap;
import static com.tallatro.quickmock.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.baidu.mapapi.model.LatLng;
import com.tallatro.net.Constants;
import com.tallatro.net.beans.ShowApiContent;
import com.tallatro.stubserver.StubServer;
import com.tallatro.utils.SharedPreUtils;
import com.tallatro.views.activitys.LoginTwoActivity;
import com.tallatro.views.activitys.ShowApiDetailActivity;
import com.tallatro.views.activitys.VipPayActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Spot list, see on map, spot maps, teams. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp") // room for more than one spot and a team of four
public class SpotJobsTest {
    /**
     * Controllers built through open, in opening order, for tearDown to end.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();

    @Before
    public void setUp() {
        StubServer.shared().reset();
        // data() returns the live JSON that later answers are built from, so setting a key here
        // changes what screens receive.
        StubServer.shared().data().getJSONObject("version").put("latest_version", 0); // no update dialog
    }

    @After
    public void tearDown() {
        for (ActivityController<?> c : opened) {
            c.pause().stop().destroy(); // off the EventBus
        }
    }

    @Test
    public void spotListLoadsAtStartAndSearchKeepsSpotsWithLocationAndPictures() throws Exception {
        login("13800000001");
        HuaweiActivity main = main();
        search(main, "", "搜索内容不能为空");
        see(main, "搜索目标位置"); // still open
        ((EditText) dialog().findViewById(R.id.et_search)).setText("上海");
        tap(main, "搜索");
        toast("共2条结果，上下滑动查看"); // 豫园 has no location
        assertNull(find(main, "搜索目标位置"));
        see(main, "外滩");
        search(main, "少林寺", "共1条结果，上下滑动查看"); // 少林寺塔林 has no pictures
        assertEquals(1, count(main));
        search(main, "无此地", "暂无搜索信息,请更换搜索关键词");
        main.findViewById(R.id.iv_add).performClick(); // an empty list offers a new random load
        tap(main, "确定");
        // After 确定 the list is loaded again, and the test polls until it has entries.
        waitFor("reloaded", () -> count(main) > 0);
    }

    @Test
    public void teamFromTheSpotListIsForTheSnappedSpot() throws Exception {
        login("13800000001");
        HuaweiActivity main = main();
        search(main, "海", "共4条结果，上下滑动查看"); // 外滩, 东方明珠, 亚龙湾, 天涯海角
        ((RecyclerView) main.findViewById(R.id.rcv)).fling(0, 4000); // snaps to 东方明珠
        // One second of the main looper lets the fling and snap settle before the current spot is
        // read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        // The add button opens a create-team dialog showing the snapped spot's address; an empty
        // name is refused.
        main.findViewById(R.id.iv_add).performClick();
        see(main, "团队目标位置：上海市浦东新区世纪大道1号");
        tap(main, "创建");
        toast("内容不能为空");
        ((EditText) dialog().findViewById(R.id.et_search)).setText("春游");
        tap(main, "创建");
        toast("创建成功");
        // Once a team exists the add button is hidden, and the team tab shows the team with its
        // spot.
        assertEquals(View.GONE, main.findViewById(R.id.iv_add).getVisibility());
        click(main, R.id.ll_tab2);
        see(main, "团队：春游 目标位置");
        see(main, "东方明珠广播电视塔");
    }

    @Test
    public void seeOnMapNeedsLoginThenGivesOneTrialThenThePayPrompt() throws Exception {
        // Without a login, the map button toasts and starts the login screen.
        HuaweiActivity main = main();
        tap(main, "查看地图");
        toast("请先登录");
        started(main, LoginTwoActivity.class);

        login("13800000001");
        // After login, the first map tap offers a trial, which opens the first 西安 result; the next
        // start says the trial is used up and leads to payment.
        search(main, "西安", "共2条结果，上下滑动查看");
        tap(main, "查看地图");
        see(main, "立即体验");
        tap(main, "立即体验");
        assertEquals("秦始皇帝陵博物院", mapSpot(main));
        tap(main, "开始模拟");
        see(main, "该设备体验次数已用完，需付费后使用。");
        tap(main, "去支付");
        started(main, VipPayActivity.class);
    }

    @Test
    public void userInfoPicksTheMapScreen() throws Exception {
        login("13800000001");
        StubServer.shared().setPaid("13800000001", true);
        // user is the live object behind the user-info answer, so each put changes the screen the
        // next start picks.
        JSONObject user = StubServer.shared().data().getJSONObject("user");
        HuaweiActivity main = main();
        // maptap 2 opens MocWebActivity and finishes main; maptap 1 opens MocLocActivity;
        // is_auditing 1 opens PdWebMapActivity while maptap is still 1.
        tap(main, "查看地图"); // maptap 2
        started(main, MocWebActivity.class);
        assertTrue(main.isFinishing());
        user.put("maptap", 1);
        tap(main, "开始模拟");
        started(main, MocLocActivity.class);
        user.put("is_auditing", 1);
        tap(main, "开始模拟");
        started(main, PdWebMapActivity.class);

        // An expired token gives a toast and the login screen instead of a map.
        SharedPreUtils.getInstance().putString(Constants.USER_TOKEN, "expired");
        tap(main, "开始模拟");
        toast("身份令牌过期，请重新登录");
        started(main, LoginTwoActivity.class);
    }

    @Test
    public void spotMapsShowTheSpotWeatherAndCopyTheCoordinates() {
        PdWebMapActivity web = open(PdWebMapActivity.class, new Intent().putExtra("data", spot("1013"))); // lon, lat swapped
        see(web, "日出日落：06:30|18:55 多云 风向：东北风 风力：2级 大气压：968 hPa 空气质量：轻度污染"); // 西安
        see(web, "唐代玄奘法师主持修建的佛塔。");
        see(web, "经度：108.964 纬度：34.2197");
        // The page loads the tdtmap path of Constants.SERVER with an empty token; only after
        // onPageFinished, called by hand, does it evaluate setLocationFromAndroid with longitude,
        // latitude and zoom 15.
        ShadowWebView page = shadowOf(web.mMapView);
        assertEquals(Constants.SERVER + "tdtmap?token=", page.getLastLoadedUrl());
        page.getWebViewClient().onPageFinished(web.mMapView, page.getLastLoadedUrl());
        assertEquals("window.setLocationFromAndroid(108.964, 34.2197, 15);", page.getLastEvaluatedJavascript());
        // Copying puts the coordinate text on the clipboard and finishes the screen.
        tap(web, "复制经纬度");
        ClipboardManager cm = (ClipboardManager) web.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("经度：108.964 纬度：34.2197", cm.getPrimaryClip().getItemAt(0).getText().toString());
        assertTrue(web.isFinishing());

        PdMapView baidu = open(PdMapView.class, new Intent().putExtra("data", spot("1001"))); // 少林寺
        see(baidu, "日出日落：06:12|18:35 晴 风向：西北风 风力：3级 大气压：962 hPa 空气质量：良"); // 登封
        see(baidu, "经度：112.9356 纬度：34.5076");
        // The first overlay sits at the spot, and the map status target equals its position.
        LatLng marker = baidu.mBaiduMap.getOverlays().get(0).getPosition();
        assertEquals("34.5076,112.9356", marker.latitude + "," + marker.longitude);
        assertEquals(marker, baidu.mBaiduMap.getMapStatus().target);
    }

    @Test
    public void detailScreenCreatesATeamThatTheOpenTeamTabShowsAndMaps() throws Exception {
        // Before login, creating a team from the detail screen starts the login screen.
        ShowApiDetailActivity detail = open(ShowApiDetailActivity.class, new Intent().putExtra("data", spot("1004")));
        see(detail, "上海市浦东新区世纪大道1号");
        tap(detail, "创建旅行团");
        started(detail, LoginTwoActivity.class);

        login("13800000001");
        HuaweiActivity main = main();
        click(main, R.id.ll_tab2);
        see(main, "暂无团队，可在首页创建团队或让团长添加您");
        // With no team, tv_mn only toasts that there is no mock info.
        main.findViewById(R.id.tv_mn).performClick();
        toast("暂未获取模拟信息，请确认您是否创建了团队");
        // The detail screen opened earlier is still alive; creating there now works for the
        // logged-in user, and main's open team tab shows the team named after the spot.
        tap(detail, "创建旅行团");
        toast("创建成功");
        see(main, "团队：东方明珠广播电视塔小队 目标位置");
        tap(main, "开始模拟");
        see(main, "立即体验");
        tap(main, "立即体验");
        assertEquals("东方明珠广播电视塔", mapSpot(main));

        click(main, R.id.ll_tab1); // the trial of this app version is used up there too
        waitFor("spot list", () -> count(main) > 0);
        // The map tap goes straight to the pay prompt, with no trial offer.
        tap(main, "查看地图");
        see(main, "去支付");
        // The tap comes after the team has loaded and the button is hidden; performClick still
        // reaches it and gets the dissolve-first toast.
        View add = main.findViewById(R.id.iv_add);
        waitFor("team loaded", () -> add.getVisibility() == View.GONE);
        add.performClick();
        toast("请先解散当前团队");
    }

    @Test
    public void leaderAddsRemovesAndDissolvesMembersWhileMembersOnlySeeTheTeam() throws Exception {
        // All four numbers are logged in so they exist as users, with 13800000001 last. The posts
        // therefore make that user the leader of team 山城 at spot 1008, then add c and d to team
        // 501.
        String b = login("13800000002");
        String c = login("13800000003");
        String d = login("13800000004");
        String a = login("13800000001");
        post("api_addtravelteam", "{\"spot_id\":\"1008\",\"team_name\":\"山城\"}");
        post("api_addtravelmember", "{\"team_id\":\"501\",\"user_id\":\"" + c + "\"}");
        post("api_addtravelmember", "{\"team_id\":\"501\",\"user_id\":\"" + d + "\"}");
        login("13800000003");
        // As member c, the tab shows the contact-leader hint and no dissolve button.
        HuaweiActivity member = teamTab(c);
        see(member, "可联系团长退出团队");
        assertNull(find(member, "解散团队"));

        login("13800000001");
        HuaweiActivity main = teamTab(a);
        see(main, "长按队员可删除");
        tap(main, "添加队员");
        see(main, "添加");
        // An empty ID is refused; adding b then succeeds, which makes four members.
        tap(main, "添加");
        toast("用户ID不能为空");
        ((EditText) dialog().findViewById(R.id.et_search)).setText(b);
        tap(main, "添加");
        toast("添加成功");
        see(main, "用户ID：" + b);
        tap(main, "添加队员"); // four members, not VIP
        see(main, "想添加更多队员需要开通会员。");
        tap(main, "去支付");
        started(main, VipPayActivity.class);

        // A long press on the leader only toasts; on c it asks for confirmation and removes c.
        longPress(main, a);
        toast("这是团长无法操作");
        longPress(main, c);
        see(main, "删除队员（ID：" + c + "）");
        tap(main, "确定");
        toast("删除成功");
        waitFor("member removed", () -> find(main, "用户ID：" + c) == null);
        // Dissolving asks for confirmation and returns the tab to the no-team text.
        tap(main, "解散团队");
        see(main, "您将解散该团队");
        tap(main, "确定");
        toast("团队已解散");
        see(main, "暂无团队，可在首页创建团队或让团长添加您");
    }

    /**
     * Waits until the stored user id equals userId so the right user's team is loaded, then opens
     * the team tab and waits for the header and that user's row.
     */
    private HuaweiActivity teamTab(String userId) {
        HuaweiActivity main = main();
        waitFor("user id", () -> userId.equals(SharedPreUtils.getInstance().getString(Constants.USER_INFO_ID, "")));
        click(main, R.id.ll_tab2);
        see(main, "团队：山城 目标位置");
        see(main, "用户ID：" + userId);
        return main;
    }

    /**
     * Opens main and waits for a non-empty spot list, so later taps act on loaded data.
     */
    private HuaweiActivity main() {
        HuaweiActivity main = open(HuaweiActivity.class, null);
        waitFor("spot list", () -> count(main) > 0);
        return main;
    }

    /**
     * Builds through setup and visible, then records the controller for tearDown; a null intent is
     * used for main.
     */
    private <T extends Activity> T open(Class<T> cls, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(cls, intent).setup().visible();
        opened.add(c);
        return c.get();
    }

    /**
     * Long-presses the view two levels above the text showing the user id.
     */
    private static void longPress(Activity a, String userId) {
        ((View) find(a, "用户ID：" + userId).getParent().getParent()).performLongClick();
        idle();
    }

    /**
     * Item count of the adapter on R.id.rcv.
     */
    private static int count(Activity a) {
        return ((RecyclerView) a.findViewById(R.id.rcv)).getAdapter().getItemCount();
    }

    /**
     * Opens the search dialog, types the keyword, confirms, and waits until the latest toast
     * equals result.
     */
    private static void search(Activity a, String keyword, String result) {
        a.findViewById(R.id.iv_search).performClick();
        idle();
        ((EditText) dialog().findViewById(R.id.et_search)).setText(keyword);
        tap(a, "搜索");
        toast(result);
    }

    private static void toast(String text) {
        waitFor(text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    private static void see(Activity a, String text) {
        waitFor(text, () -> find(a, text) != null);
    }

    /**
     * Searches the stub spots by id string and converts the match with fastjson; an unknown id
     * fails with AssertionError carrying the id.
     */
    private static ShowApiContent spot(String id) {
        for (Object o : StubServer.shared().data().getJSONArray("spots")) {
            if (((JSONObject) o).getString("id").equals(id)) {
                return ((JSONObject) o).toJavaObject(ShowApiContent.class);
            }
        }
        throw new AssertionError(id);
    }

    /**
     * Waits for PdWebMapActivity to start and reads the name of the ShowApiContent in its data
     * extra.
     */
    private static String mapSpot(Activity a) {
        return ((ShowApiContent) started(a, PdWebMapActivity.class).getSerializableExtra("data")).getName();
    }

    /**
     * The one-element array lets the lambda keep what it polled. Each poll consumes the next
     * recorded start, so the first start seen must be cls or the check fails.
     */
    private static Intent started(Activity a, Class<?> cls) {
        Intent[] next = new Intent[1];
        waitFor(cls.getSimpleName(), () -> (next[0] = shadowOf(a).getNextStartedActivity()) != null);
        assertEquals(cls.getName(), next[0].getComponent().getClassName());
        return next[0];
    }
}
