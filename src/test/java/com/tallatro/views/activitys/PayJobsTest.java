/*
 * Drives VipPayActivity and PayWebActivity under Robolectric against the StubServer that every
 * test shares; setUp resets it before each test because tests put their own pay_way lists into
 * server.data(). A test logs in through TestSupport.login when it needs to, opens the pay screen
 * with openPay, taps views by their text, and then waits with TestSupport.waitFor for the
 * asynchronous network work to settle. The assertions read what Robolectric recorded: started
 * intents, toasts, dialogs and WebView shadows. The WeChat test wraps the activity's IWXAPI in a
 * recording proxy and feeds a fake WeChat answer through MMessageActV2 into WXPayEntryActivity.
 */
package com.tallatro.views.activitys;

import static com.tallatro.quickmock.TestSupport.login;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.tallatro.net.Constants;
import com.tallatro.quickmock.R;
import com.tallatro.quickmock.TestSupport;
import com.tallatro.quickmock.wxapi.WXPayEntryActivity;
import com.tallatro.stubserver.StubServer;
import com.tallatro.utils.SharedPreUtils;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Request;

/** VipPayActivity (price grid, pay ways, orders, WeChat pay and its answer) and PayWebActivity. */
@RunWith(RobolectricTestRunner.class)
public class PayJobsTest {
    private StubServer server;

    @Before
    public void setUp() {
        server = StubServer.shared();
        // Several tests below write pay_way into server.data(), so reset runs before each test on
        // the one instance they all use.
        server.reset();
    }

    @Test
    public void choosingAPriceAndPayingByAlipayOpensItsOrderPage() throws Exception {
        // Without a login the pay button opens LoginTwoActivity instead, as the next test shows.
        login("13800000001");
        VipPayActivity vip = openPay();
        RecyclerView grid = vip.findViewById(R.id.rcv_tx);
        // The default stub data gives three price cells, and the first one starts selected.
        assertEquals(3, grid.getChildCount());
        assertTrue(TestSupport.texts(grid).containsAll(List.of("￥19.9", "月卡 30天", "￥128", "年卡 365天")));
        assertTrue(grid.getChildAt(0).findViewById(R.id.ll_content).isSelected());
        assertNull("no oppo tip on this channel", TestSupport.dialog());
        assertEquals(View.VISIBLE, vip.findViewById(R.id.ll_zfb).getVisibility());
        assertEquals(View.VISIBLE, vip.findViewById(R.id.ll_wx).getVisibility());

        // Picking the second cell must move the selection; the order page checked below must then
        // carry that cell's amount.
        grid.getChildAt(1).performClick();
        TestSupport.idle();
        assertTrue(grid.getChildAt(1).findViewById(R.id.ll_content).isSelected());
        assertFalse(grid.getChildAt(0).findViewById(R.id.ll_content).isSelected());
        // Alipay is chosen before paying. The screen is then expected to finish and start
        // PayWebActivity with the order URL.
        vip.findViewById(R.id.ll_zfb).performClick();
        TestSupport.tap(vip, "立即支付");

        // The order is created in the background, so the test waits for the finish instead of
        // checking at once.
        TestSupport.waitFor("the order page", vip::isFinishing);
        Intent page = shadowOf(vip).getNextStartedActivity();
        assertEquals(PayWebActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("支付宝支付", page.getStringExtra("title"));
        // The order page is fetched over HTTP from the stub server. ￥49.9 must match the second
        // cell picked above, which shows that the selected index reached the order.
        assertTrue(fetch(page.getStringExtra("url")).contains("金额：￥49.9"));
        // Starting the same intent by hand must make the WebView load exactly the url extra.
        PayWebActivity web = Robolectric.buildActivity(PayWebActivity.class, page).setup().get();
        assertEquals(page.getStringExtra("url"), shadowOf((WebView) web.findViewById(R.id.webView)).getLastLoadedUrl());
    }

    @Test
    public void payNeedsALoginAndAFailedOrderShowsTheServersMessage() {
        // No login here, so the first tap goes to the login screen with a toast and sends no
        // order.
        VipPayActivity vip = openPay();
        TestSupport.tap(vip, "立即支付");
        assertEquals(LoginTwoActivity.class.getName(), shadowOf(vip).getNextStartedActivity().getComponent().getClassName());
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());

        // A token the stub server does not accept passes the local login check, so the request
        // reaches the server. The server's refusal text then appears as a toast.
        SharedPreUtils.getInstance().putString(Constants.USER_TOKEN, "expired");
        TestSupport.tap(vip, "立即支付");
        // The refusal arrives asynchronously, hence the wait. Afterwards the screen stays open and
        // nothing is started.
        TestSupport.waitFor("the refusal", () -> "请先登录请先联系开发者".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(vip.isFinishing());
        assertNull(shadowOf(vip).getNextStartedActivity());
    }

    @Test
    public void payWaysAreTakenAsTheServerGivesThem() throws Exception {
        String hall = server.baseUrl() + "paypage.html";
        // A pay_way entry with a url makes the screen hand off to PayWebActivity at once and
        // finish, titled 支付大厅 and pointing at that url.
        server.data().put("pay_way", JSON.parseArray("[{\"name\":\"WX\",\"way\":\"XX\"},{\"name\":\"OTH\",\"url\":\"" + hall + "\"}]"));
        VipPayActivity web = openPay();
        // openPay's wait also ends on isFinishing, because in this case no price list ever shows.
        assertTrue(web.isFinishing());
        Intent page = shadowOf(web).getNextStartedActivity();
        assertEquals(PayWebActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(hall, page.getStringExtra("url"));
        assertEquals("支付大厅", page.getStringExtra("title"));

        // Only the unknown way XX is left, so paying must refuse with a toast instead of placing
        // an order.
        server.data().put("pay_way", JSON.parseArray("[{\"name\":\"WX\",\"way\":\"XX\"}]"));
        login("13800000002");
        VipPayActivity odd = openPay();
        TestSupport.tap(odd, "立即支付");
        assertEquals("请选择其他支付方式", ShadowToast.getTextOfLatestToast());

        // An empty list counts as a failure: the screen finishes, and the toast starts with
        // 支付方式请求失败.
        server.data().put("pay_way", new com.alibaba.fastjson.JSONArray());
        VipPayActivity none = openPay();
        assertTrue(none.isFinishing());
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("支付方式请求失败"));
    }

    @Test
    public void wechatPaySendsTheOrdersPrepayDataAndWechatsAnswerClosesTheScreen() throws Exception {
        login("13800000003");
        VipPayActivity vip = openPay();
        // Reflection reaches the private api field, so the test can watch sendReq without changing
        // the activity.
        Field field = VipPayActivity.class.getDeclaredField("api");
        field.setAccessible(true);
        IWXAPI real = (IWXAPI) field.get(vip);
        List<Object> sent = new ArrayList<>();
        // The proxy forwards every call to the real IWXAPI and returns its result. It records only
        // the argument of sendReq.
        field.set(vip, Proxy.newProxyInstance(IWXAPI.class.getClassLoader(), new Class<?>[]{IWXAPI.class}, (p, m, a) -> {
            if (m.getName().equals("sendReq")) {
                sent.add(a[0]);
            }
            return m.invoke(real, a);
        }));

        TestSupport.tap(vip, "立即支付");
        // The pay request is sent after the order returns, so the test waits until the proxy has
        // recorded it.
        TestSupport.waitFor("the pay request", () -> !sent.isEmpty());
        // The first request sent must be a PayReq built from the order's prepay data in the stub
        // server's reply.
        PayReq req = (PayReq) sent.get(0);
        assertEquals(Constants.APP_ID, req.appId);
        assertEquals("1900000000", req.partnerId);
        assertEquals("wxQM000001", req.prepayId);
        assertEquals("Sign=WXPay", req.packageValue);
        // Only the sign's length is pinned, not its value.
        assertEquals(32, req.sign.length());
        // Sending the request alone must not close the screen; only WeChat's answer does that.
        assertFalse(vip.isFinishing());

        // A user-cancelled PayResp is packed into a bundle, together with the wx_token_key entry
        // that WeChat's answer carries.
        PayResp resp = new PayResp();
        resp.errCode = PayResp.ErrCode.ERR_USER_CANCEL;
        resp.prepayId = req.prepayId;
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        // MMessageActV2.send starts the activity named by targetPkgName and targetClassName with
        // the bundle. Robolectric only records that start, so the test takes the intent from the
        // application and builds WXPayEntryActivity from it.
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = vip.getPackageName();
        args.targetClassName = WXPayEntryActivity.class.getName();
        args.content = "weixin://sendresp?appid=" + Constants.APP_ID;
        args.bundle = bundle;
        assertTrue(MMessageActV2.send(RuntimeEnvironment.getApplication(), args));
        Intent answer = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Activity entry = Robolectric.buildActivity(WXPayEntryActivity.class, answer).setup().get();
        // Even a cancel is expected to finish both the entry activity and the pay screen.
        TestSupport.idle();
        assertTrue(entry.isFinishing());
        assertTrue(vip.isFinishing());
    }

    @Test
    public void payWebFetchesTheH5PayPageWhenNoneIsGivenAndFollowsThePage() {
        // No url extra is given, so the activity is expected to fetch the H5 pay page address
        // itself.
        PayWebActivity web = Robolectric.buildActivity(PayWebActivity.class).setup().get();
        WebView view = web.findViewById(R.id.webView);
        TestSupport.waitFor("the h5pay page", () -> (server.baseUrl() + "paypage.html").equals(shadowOf(view).getLastLoadedUrl()));

        ((PayWebActivity.OrderJSInterface) shadowOf(view).getJavascriptInterface("OrderJSInterface")).setReferer(server.baseUrl() + "paypage.html?order=QM000009");
        // Calling setReferer, as the page's JavaScript would, must make the WebView load that url.
        // idle lets any work posted by that call run before the check.
        TestSupport.idle();
        assertEquals(server.baseUrl() + "paypage.html?order=QM000009", shadowOf(view).getLastLoadedUrl());

        assertTrue(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "weixin://wap/pay?prepayid=wx1"));
        Intent app = shadowOf(web).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, app.getAction());
        assertEquals("weixin://wap/pay?prepayid=wx1", app.getDataString());
    }

    @Test
    public void payWebAsksOnReturnOnceThePageHasLoadedAndTellsTheLoginOnClose() {
        Intent intent = new Intent().putExtra("url", server.baseUrl() + "paypage.html").putExtra("title", "微信支付");
        ActivityController<PayWebActivity> controller = Robolectric.buildActivity(PayWebActivity.class, intent).setup();
        PayWebActivity web = controller.get();
        assertTrue(TestSupport.texts(web.getWindow().getDecorView()).contains("微信支付"));
        // Before the page reports full progress, a pause and resume must not ask whether payment
        // is done.
        controller.pause().resume();
        assertNull("no question before the page has loaded", TestSupport.find(web, "支付是否完成？"));

        WebView view = web.findViewById(R.id.webView);
        // Progress 100 marks the page as loaded; from then on, every resume asks.
        shadowOf(view).getWebChromeClient().onProgressChanged(view, 100);
        controller.pause().resume();
        assertTrue(TestSupport.texts(TestSupport.dialog().getWindow().getDecorView()).contains("支付是否完成？"));
        // 继续付款 dismisses the question and keeps the page. The next resume asks again, and 已支付 then
        // finishes the activity.
        TestSupport.tap(web, "继续付款");
        assertFalse(web.isFinishing());
        controller.pause().resume();
        TestSupport.tap(web, "已支付");
        assertTrue(web.isFinishing());

        // Destroying the activity must send a USER_LOGIN broadcast. The last broadcast is checked
        // because earlier ones may exist.
        controller.destroy();
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        assertEquals(Constants.USER_LOGIN, sent.get(sent.size() - 1).getAction());
    }

    // Helpers

    private VipPayActivity openPay() {
        // setup runs create through resume, and visible attaches the decor view to the window.
        VipPayActivity vip = Robolectric.buildActivity(VipPayActivity.class).setup().visible().get();
        RecyclerView grid = vip.findViewById(R.id.rcv_tx);
        // The price list loads asynchronously. The wait also ends on isFinishing, because a
        // pay_way with a url, or an empty list, closes the screen before any price shows.
        TestSupport.waitFor("price list", () -> vip.isFinishing() || grid.getChildCount() > 0);
        return vip;
    }

    /**
     * Blocking GET on the test thread; it returns the response body as text whatever the status
     * code.
     */
    private static String fetch(String url) throws Exception {
        return new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute().body().string();
    }
}
