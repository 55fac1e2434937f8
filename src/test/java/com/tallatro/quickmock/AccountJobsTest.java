/*
 * Robolectric tests that run the account screens end to end against StubServer. Each test builds
 * real activities, clicks views by id, waits with TestSupport.waitFor for UI that depends on the
 * network, and then checks texts, toasts, the clipboard, started activities, broadcasts and stored
 * preferences. The private helpers at the bottom wrap the repeated steps: opening the account tab,
 * a full SMS login, delivering a WeChat auth answer through the SDK channel, and checking which
 * screen a row opens.
 */
package com.tallatro.quickmock;

import static com.tallatro.quickmock.TestSupport.click;
import static com.tallatro.quickmock.TestSupport.next;
import static com.tallatro.quickmock.TestSupport.text;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import com.tallatro.model.EventShow;
import com.tallatro.net.Constants;
import com.tallatro.net.beans.NewUserInfo;
import com.tallatro.quickmock.wxapi.WXEntryActivity;
import com.tallatro.stubserver.StubServer;
import com.tallatro.utils.CommonUtils;
import com.tallatro.utils.SharedPreUtils;
import com.tallatro.views.activitys.LoginTwoActivity;
import com.tallatro.views.activitys.VipPayActivity;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import java.time.Duration;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The account tab and profile, login by SMS code and by WeChat, settings. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {
    @Before
    public void setUp() {
        StubServer.shared().reset();
        // no update dialog: it would come up at an unknown moment over the dialogs these tests read
        StubServer.shared().data().getJSONObject("version").put("latest_version", 0);
    }

    @Test
    public void mineTabShowsTheGuestThenTheLoggedInUserAndCopiesItsId() {
        HuaweiActivity main = mineTab(true);
        // The guest label shows the last 8 characters of the id returned by CommonUtils.getIMEI.
        String device = CommonUtils.getIMEI(main);
        assertEquals("游客：" + device.substring(device.length() - 8), text(main, R.id.tv_user_id));
        assertEquals("ID：---", text(main, R.id.user_pay_state));
        assertEquals("检查更新，当前版本( V 1.0)", text(main, R.id.tv_version));

        // The login runs in a separate LoginTwoActivity, yet the tab that is already open must
        // pick it up and show the assigned id 100001 together with the masked phone number.
        logIn("13800000001");
        TestSupport.waitFor("the user", () -> text(main, R.id.user_pay_state).equals("ID：100001（点我复制）"));
        assertEquals("用户昵称：138****0001", text(main, R.id.tv_user_id));
        click(main, R.id.user_pay_state);
        assertEquals("100001", clip());
        // Once a user is logged in, the pay row leads to VipPayActivity instead of the login
        // screen.
        click(main, R.id.nav_zcxp);
        assertEquals(VipPayActivity.class.getName(), next());

        StubServer.shared().reset(); // the server forgets the token: the next reload answers 401
        // Posting an EventShow of type 1 on EventBus makes the tab reload the user; the 401 answer
        // then clears USER_TOKEN and opens the login screen.
        EventShow reload = new EventShow();
        reload.setType(1);
        EventBus.getDefault().post(reload);
        TestSupport.waitFor("token dropped", () -> pref(Constants.USER_TOKEN).isEmpty());
        assertEquals(LoginTwoActivity.class.getName(), next());
        // After the token is dropped, the id row still copies the last user's id, so the tab keeps
        // showing that user.
        click(main, R.id.user_pay_state);
        assertEquals("100001", clip());
    }

    @Test
    public void mineTabRowsOpenTheirScreens() {
        HuaweiActivity main = mineTab(true);
        // The arguments are pairs of row id and expected screen; while logged out, both the share
        // row and the pay row lead to LoginTwoActivity.
        opens(main, R.id.nav_history, HistoryActivity.class, R.id.nav_localmap, OfflineMapActivity.class, R.id.nav_manage,
                SettingsActivity.class, R.id.nav_bug_report, IntroActivity.class, R.id.nav_share, LoginTwoActivity.class,
                R.id.nav_zcxp, LoginTwoActivity.class);
        assertTrue(ShadowToast.showedToast("请先微信登录再来支付"));
        pages(main, R.id.nav_yszc, R.id.nav_fwxy);
        // setUp set latest_version to 0, so the update check ends in the up-to-date message
        // instead of an update dialog.
        click(main, R.id.nav_check);
        assertNotNull(TestSupport.find(main, "您已经是最新版本"));
        // nav_send opens a dialog whose copy button puts the full device id on the clipboard.
        click(main, R.id.nav_send);
        TestSupport.tap(main, "复制ID");
        assertEquals(CommonUtils.getIMEI(main), clip());
    }

    @Test
    public void anExpiredTokenIsDroppedAndLoginOpens() {
        // The body runs twice: on pass 0 MineActivity is built directly, and on pass 1 the account
        // tab of HuaweiActivity is opened without waiting for a user. Both must drop the stored
        // token, open the login screen and show the expiry toast.
        for (int host = 0; host < 2; host++) {
            SharedPreUtils.getInstance().putString(Constants.USER_TOKEN, "expired");
            Activity a = host == 0 ? Robolectric.buildActivity(MineActivity.class).setup().get() : mineTab(false);
            TestSupport.waitFor("token dropped", () -> pref(Constants.USER_TOKEN).isEmpty());
            assertEquals(LoginTwoActivity.class.getName(), next());
            assertTrue(ShadowToast.showedToast("身份令牌已过期，请重新登录获取!"));
            // USER_OUT broadcasts add up across the loop, so the count is 1 after the first pass
            // and 2 after the second.
            assertEquals(host + 1, sent(Constants.USER_OUT));
        }
    }

    @Test
    public void profileFromTheMapsUserShowsTheTermAndOffersPayOnlyWhenUnpaid() {
        for (boolean paid : new boolean[]{false, true}) {
            // The paid mark is set before the map screen fetches the user, so each pass gets its
            // own answer.
            StubServer.shared().setPaid(CommonUtils.getIMEI(app()), paid);
            MocWebActivity map = Robolectric.buildActivity(MocWebActivity.class).setup().get();
            TestSupport.waitFor("user info", () -> map.userInfo != null);
            click(map, R.id.ll_mine);
            // The profile is built from the intent that MocWebActivity started, so it receives the
            // user the map screen passed along.
            MineActivity m = Robolectric.buildActivity(MineActivity.class, shadowOf(map).getNextStartedActivity()).setup().get();
            assertEquals(paid ? "使用中" : "到期了", text(m, R.id.tv_time));
            // The pay row is visible only for an unpaid user.
            assertEquals(!paid, m.findViewById(R.id.nav_zcxp).getVisibility() == View.VISIBLE);
            assertEquals(map.userInfo.getUserno(), text(m, R.id.tv_user_id));
        }
    }

    @Test
    public void profileWithoutExtraFetchesTheUserAndItsIdRowStoresTheDeviceId() {
        MineActivity m = Robolectric.buildActivity(MineActivity.class).setup().get();
        String device = CommonUtils.getIMEI(m);
        // Without a user extra, the profile fetches the user itself; the nickname then falls back
        // to the last 8 characters of the device id.
        TestSupport.waitFor("user info", () -> text(m, R.id.tv_user_id).startsWith("用户昵称："));
        assertEquals("用户昵称：" + device.substring(device.length() - 8), text(m, R.id.tv_user_id));
        assertEquals("到期了", text(m, R.id.tv_time));

        // With no stored device_oaid, the id row offers to fetch it. A click stores the device id
        // and disables the row, and a freshly built profile then shows the stored id.
        assertEquals("ID：点我获取设备号", text(m, R.id.user_pay_state));
        click(m, R.id.user_pay_state);
        assertEquals(device, pref(Constants.device_oaid));
        assertFalse(m.findViewById(R.id.user_pay_state).isEnabled());
        assertEquals("ID：" + device, text(Robolectric.buildActivity(MineActivity.class).setup().get(), R.id.user_pay_state));
    }

    @Test
    public void profileRowsOpenTheirScreens() {
        MineActivity m = profileOf();
        opens(m, R.id.nav_history, HistoryActivity.class, R.id.nav_localmap, OfflineMapActivity.class,
                R.id.nav_bug_report, IntroActivity.class);
        pages(m, R.id.nav_yszc, R.id.nav_fwxy);
        click(m, R.id.nav_check);
        // The check dialog offers sharing, which copies the share link to the clipboard while the
        // profile stays open.
        TestSupport.tap(m, "分享");
        assertEquals("http://share.app.example/", clip());
        assertFalse(m.isFinishing());
        // Each of these three rows finishes the profile as it opens the next screen, so every pass
        // builds a fresh profile.
        int[] closing = {R.id.nav_zcxp, R.id.nav_share, R.id.nav_manage};
        Class<?>[] to = {LoginTwoActivity.class, LoginTwoActivity.class, SettingsActivity.class};
        for (int i = 0; i < 3; i++) {
            m = profileOf();
            click(m, closing[i]);
            // The share row (i == 1) asks first, and only the dialog's login button leads on to
            // LoginTwoActivity.
            if (i == 1) {
                TestSupport.tap(m, "登录");
            }
            assertEquals(to[i].getName(), next());
            assertTrue(m.isFinishing());
        }
    }

    @Test
    public void loginByCodeStoresTheTokenTellsTheAppAndCloses() {
        logIn("13800000002");
        // A successful login sends a USER_LOGIN broadcast whose token extra includes the token
        // that was stored in preferences.
        Intent told = shadowOf(app()).getBroadcastIntents().stream()
                .filter(i -> Constants.USER_LOGIN.equals(i.getAction())).findFirst().get();
        assertTrue(told.getStringExtra("token").contains(pref(Constants.USER_TOKEN)));
    }

    @Test
    public void loginRefusesMissingInputAndCountsDownTheCode() {
        LoginTwoActivity a = Robolectric.buildActivity(LoginTwoActivity.class).setup().get();
        // The checks come in a fixed order: the phone number for the code button, then the
        // agreement checkbox, then the code, each with its own toast.
        click(a, R.id.timer);
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
        click(a, R.id.onOk);
        assertEquals("请先勾选协议", ShadowToast.getTextOfLatestToast());
        click(a, R.id.cb);
        type(a, R.id.accout, "13800000003");
        click(a, R.id.onOk);
        assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());

        click(a, R.id.timer);
        TestSupport.waitFor("code sent", () -> a.findViewById(R.id.tv_dx).getVisibility() == View.VISIBLE);
        // After one second of main-looper time the button shows 89, so the countdown starts from
        // 90 seconds.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("倒计时89秒", text(a, R.id.timer));
        // A tap during the countdown must not request a second code; this is measured by the toast
        // count after background work has had time to settle.
        int toasts = ShadowToast.shownToastCount();
        click(a, R.id.timer);
        TestSupport.settle(300);
        assertEquals("no second code while counting", toasts, ShadowToast.shownToastCount());
        // The remaining 89 seconds bring back the original button text.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(89));
        assertEquals("获取验证码", text(a, R.id.timer));

        type(a, R.id.code, "0");
        click(a, R.id.onOk);
        TestSupport.waitFor("refused", () -> ShadowToast.getTextOfLatestToast().startsWith("登录失败"));
        assertFalse(a.isFinishing());
    }

    @Test
    public void weChatButtonSendsAnAuthRequestAndWeChatsAnswerLogsIn() {
        LoginTwoActivity a = Robolectric.buildActivity(LoginTwoActivity.class).setup().get();
        click(a, R.id.ll_wx_login);
        assertEquals("请先勾选协议", ShadowToast.getTextOfLatestToast());
        // Without the agreement tick, nothing is sent to WeChat.
        assertNull(shadowOf(a).getNextStartedActivity());
        click(a, R.id.cb);
        click(a, R.id.ll_wx_login);
        // The auth request is an activity start in WeChat's package that carries a SendAuth.Req
        // with scope snsapi_userinfo.
        Intent req = shadowOf(a).getNextStartedActivity();
        assertEquals("com.tencent.mm", req.getComponent().getPackageName());
        assertEquals("snsapi_userinfo", new SendAuth.Req(req.getExtras()).scope);

        // A cancelled answer and a denied answer each show a toast and leave the login screen
        // open; only ERR_OK with a code logs the user in.
        weChatAnswers(BaseResp.ErrCode.ERR_USER_CANCEL, null);
        assertEquals("取消微信登录", ShadowToast.getTextOfLatestToast());
        weChatAnswers(BaseResp.ErrCode.ERR_AUTH_DENIED, null);
        assertEquals("微信授权异常", ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());
        weChatAnswers(BaseResp.ErrCode.ERR_OK, "wx-code-1");
        TestSupport.waitFor("logged in", a::isFinishing);
        assertFalse(pref(Constants.USER_TOKEN).isEmpty());
    }

    @Test
    public void settingsKeepsThePushToggleAndOpensItsPages() {
        SettingsActivity s = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        assertEquals(View.GONE, s.findViewById(R.id.rl_change).getVisibility()); // logged out
        // Each click flips the push toggle, and a freshly built SettingsActivity shows the same
        // state, which proves the state is stored and not only drawn.
        for (String state : new String[]{"已开启", "已关闭"}) {
            click(s, R.id.ll_close);
            assertEquals(state, text(s, R.id.tv_time_close));
            s = Robolectric.buildActivity(SettingsActivity.class).setup().get();
            assertEquals(state, text(s, R.id.tv_time_close));
        }
        pages(s, R.id.rl_private, R.id.rl_service);
        click(s, R.id.rl_to_sys);
        // rl_to_sys opens the system settings screen.
        assertEquals(Settings.ACTION_SETTINGS, shadowOf(s).getNextStartedActivity().getAction());
    }

    @Test
    public void logoutAndAccountCancelEndTheSession() {
        HuaweiActivity main = mineTab(true);
        // Pass 0 logs out through rl_change and its confirm button, and pass 1 cancels the account
        // through rl_user_cancel; each pass first logs in again and waits until the tab shows the
        // user.
        int[] rows = {R.id.rl_change, R.id.rl_user_cancel};
        String[][] ways = {{"退出", "退出成功"}, {"确定", "注销成功"}};
        for (int w = 0; w < 2; w++) {
            logIn("13800000004");
            TestSupport.waitFor("the user", () -> text(main, R.id.user_pay_state).contains("点我复制"));
            SettingsActivity s = Robolectric.buildActivity(SettingsActivity.class).setup().get();
            click(s, rows[w]);
            TestSupport.tap(s, ways[w][0]);
            assertEquals(ways[w][1], ShadowToast.getTextOfLatestToast());
            // Both ways must clear the token, keep the device id in device_oaid, send USER_OUT,
            // close the settings screen and turn the open tab back to the guest.
            assertEquals("", pref(Constants.USER_TOKEN));
            assertEquals(CommonUtils.getIMEI(s), pref(Constants.device_oaid));
            assertEquals(w + 1, sent(Constants.USER_OUT));
            assertTrue(s.isFinishing());
            TestSupport.waitFor("guest again", () -> text(main, R.id.user_pay_state).equals("ID：---"));
        }
    }

    private static HuaweiActivity mineTab(boolean waitForUser) {
        // visible() attaches the window, so clicks and the tab content behave as they do on
        // screen.
        HuaweiActivity main = Robolectric.buildActivity(HuaweiActivity.class).setup().visible().get();
        click(main, R.id.ll_tab3);
        // When waitForUser is false the condition is already true, so the wait ends at once; this
        // serves tests that expect no user.
        TestSupport.waitFor("user info", () -> !waitForUser || text(main, R.id.user_pay_state).startsWith("ID："));
        return main;
    }

    /** The profile as the map screen opens it for an unpaid user. */
    private static MineActivity profileOf() {
        NewUserInfo u = new NewUserInfo();
        u.setTips("未开通会员");
        u.setUserno("u1");
        // The user is passed as the "user" extra, the same way the map screen hands it over in
        // profileFromTheMapsUser.
        return Robolectric.buildActivity(MineActivity.class, new Intent(app(), MineActivity.class).putExtra("user", u)).setup().get();
    }

    private static void logIn(String phone) {
        LoginTwoActivity a = Robolectric.buildActivity(LoginTwoActivity.class).setup().get();
        type(a, R.id.accout, phone);
        click(a, R.id.timer);
        TestSupport.waitFor("code sent", () -> a.findViewById(R.id.tv_dx).getVisibility() == View.VISIBLE);
        type(a, R.id.code, StubServer.shared().lastSmsCode(phone));
        click(a, R.id.cb);
        click(a, R.id.onOk);
        TestSupport.waitFor("logged in", a::isFinishing);
    }

    /** What WeChat does with its answer: the SDK's own channel hands it to the app's WXEntryActivity. */
    private static void weChatAnswers(int errCode, String code) {
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = errCode;
        resp.code = code;
        // The bundle and args are shaped like an answer from WeChat, so the SDK channel routes it
        // to this app as a real response.
        Bundle b = new Bundle();
        resp.toBundle(b);
        b.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = app().getPackageName();
        args.content = "weixin://sendresp?appid=" + Constants.APP_ID;
        args.launchMode = 0;
        args.bundle = b;
        MMessageActV2.send(app(), args);
        // Under Robolectric the activity start is only recorded, so the test reads that intent and
        // builds WXEntryActivity from it by hand.
        Intent answer = shadowOf(app()).getNextStartedActivity();
        assertEquals(WXEntryActivity.class.getName(), answer.getComponent().getClassName());
        // WXEntryActivity finishes after handing the answer on, and idle then runs whatever login
        // work the answer triggered.
        assertTrue(Robolectric.buildActivity(WXEntryActivity.class, answer).setup().get().isFinishing());
        TestSupport.idle();
    }

    /**
     * The arguments alternate between a view id and the expected activity Class, so their count
     * must be even.
     */
    private static void opens(Activity a, Object... rowThenScreen) {
        for (int i = 0; i < rowThenScreen.length; i += 2) {
            click(a, (Integer) rowThenScreen[i]);
            assertEquals(((Class<?>) rowThenScreen[i + 1]).getName(), next());
        }
    }

    /**
     * Both policy rows must open a page with the expected title extra; only the service page's
     * component is checked to be WebActivity.
     */
    private static void pages(Activity a, int privacy, int service) {
        click(a, privacy);
        assertEquals("隐私政策", shadowOf(a).getNextStartedActivity().getStringExtra("title"));
        click(a, service);
        Intent page = shadowOf(a).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("服务协议", page.getStringExtra("title"));
    }

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    private static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    private static String pref(String key) {
        // A missing key reads as "", so an empty result means the value was either never stored or
        // has been cleared.
        return SharedPreUtils.getInstance().getString(key, "");
    }

    private static String clip() {
        // Reads the first item of the primary clip, and throws if nothing has been copied yet.
        return ((ClipboardManager) app().getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip().getItemAt(0).getText().toString();
    }

    private static long sent(String action) {
        // Counts every broadcast with this action that the shadow application has recorded.
        return shadowOf(app()).getBroadcastIntents().stream().filter(i -> action.equals(i.getAction())).count();
    }
}
