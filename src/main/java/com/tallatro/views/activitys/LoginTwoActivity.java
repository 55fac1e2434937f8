/*
 * Runs the phone-number and WeChat sign-in screen. A phone number with an SMS code, or a WeChat
 * auth code, is posted to the login endpoint. On a 200 reply the returned jwt is saved and a login
 * broadcast and an EventBus event are sent. The WeChat path has three steps: a tap sends a
 * SendAuth request, a broadcast brings back the code, and WxListener calls loginPhone with type 3.
 * The resend countdown lives in a handler-posted runnable that shares runTimer. Everything
 * registered in onCreate (EventBus, the receiver, the timer) is released in onDestroy.
 */
package com.tallatro.views.activitys;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.gyf.immersionbar.ImmersionBar;
import com.tallatro.model.EventModel;
import com.tallatro.model.EventShow;
import com.tallatro.net.Constants;
import com.tallatro.net.OkhttpSignUtils;
import com.tallatro.net.beans.BeanServerReturn;
import com.tallatro.quickmock.R;
import com.tallatro.utils.CommonUtils;
import com.tallatro.utils.MyClickText;
import com.tallatro.utils.SharedPreUtils;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LoginTwoActivity extends AppCompatActivity implements View.OnClickListener {

    RelativeLayout back;
    EditText accout;
    EditText password;
    EditText code;
    TextView line1;
    TextView timer;
    TextView tvLogintip;
    TextView tvRegister;
    TextView tvForget;
    TextView onOk;
    LinearLayout llWxLogin;
    LinearLayout llQqLogin;
    ImageView ivWx;
    ImageView ivQq;
    CheckBox cb;
    LinearLayout llZfbLogin;
    TextView tvDx;
    OkhttpSignUtils okHttpUtils;
    /**
     * Seconds left in the resend countdown. closeTimer resets it to 90, and the timer runnable
     * counts it down.
     */
    private int runTimer;
    private Runnable runnable;


    /**
     * Built during activity construction on the main thread, so posted runnables run on the UI
     * thread and may update the timer label.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 100:
                    msg.obj.toString();
                    break;

            }
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_login_two);
        ImmersionBar.with(this)
                .statusBarColor(R.color.transparent)
                .statusBarDarkFont(true)
                .navigationBarColor(R.color.white)
                .navigationBarDarkIcon(true)
                .init();
        initView();
        // Must be set before any WeChat button tap, since onClick calls api.sendReq.
        api = WXAPIFactory.createWXAPI(this, Constants.APP_ID, false);
        // The cast requires back's parent to be a LinearLayout. The top margin equals the status
        // bar height, so the bar does not draw over the back button now that ImmersionBar makes
        // the status bar transparent.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) back.getLayoutParams();
        layoutParams.setMargins(0, ImmersionBar.getStatusBarHeight(this), 0, 0);
        okHttpUtils = new OkhttpSignUtils();
        okHttpUtils.init(this, false);
        String spanString = "登录即代表同意《软件许可及服务协议》和《隐私政策》";
        SpannableStringBuilder spannableString = new SpannableStringBuilder(spanString);
        // Indices count characters of spanString: 7 is the opening 《 and 18 is 和, so this span
        // covers 《软件许可及服务协议》 including both brackets.
        spannableString.setSpan(new MyClickText(this, "1"), 7, 18, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Characters 20 to 23 are 隐私政策; the span ends at 24, so the closing 》 at index 24 and the
        // opening 《 at 19 stay unlinked.
        spannableString.setSpan(new MyClickText(this, "2"), 20, 24, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvLogintip.setText(spannableString);
        // 设置事件不然点击无效果
        tvLogintip.setMovementMethod(LinkMovementMethod.getInstance());
        tvLogintip.setHighlightColor(Color.TRANSPARENT);
        // Must be unregistered in onDestroy; otherwise the bus keeps a reference to the finished
        // activity and onEvent can fire after it closes.
        EventBus.getDefault().register(this);
        registerReceiver();
        findViewById(R.id.tv_to_us).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonUtils.connectUs(LoginTwoActivity.this);
            }
        });
    }

    private void initView() {
        tvRegister = findViewById(R.id.tv_register);
        back = findViewById(R.id.back);
        accout = findViewById(R.id.accout);
        password = findViewById(R.id.password);
        code = findViewById(R.id.code);
        line1 = findViewById(R.id.line1);
        timer = findViewById(R.id.timer);
        tvLogintip = findViewById(R.id.tv_login_tip);
        tvForget = findViewById(R.id.tv_forget);
        onOk = findViewById(R.id.onOk);
        ivWx = findViewById(R.id.iv_wx);
        llWxLogin = findViewById(R.id.ll_wx_login);
        llQqLogin = findViewById(R.id.ll_qq_login);
        ivQq = findViewById(R.id.iv_qq);
        cb = findViewById(R.id.cb);
        llZfbLogin = findViewById(R.id.ll_zfb_login);
        tvDx = findViewById(R.id.tv_dx);

        // Only these five views dispatch to onClick; ivWx, llQqLogin, ivQq and tvForget get no
        // handler here.
        timer.setOnClickListener(this);
        onOk.setOnClickListener(this);
        llWxLogin.setOnClickListener(this);
        back.setOnClickListener(this);
        llZfbLogin.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The checks are independent ifs, but a view has one id, so at most one branch runs per
        // tap.
        int i = v.getId();
        if (i == R.id.back) {
            finish();
        }
        if (i == R.id.timer) {
            getCode();
        }
        if (i == R.id.onOk) {
            // Both login paths are gated on the agreement checkbox; an unchecked box only shows a
            // toast and sends nothing.
            if (cb.isChecked()) {
                loginPhone(1, "");
            } else {
                CommonUtils.showToast("请先勾选协议");
            }
        }
        if (i == R.id.ll_wx_login) {
            if (cb.isChecked()) {
                // scope snsapi_userinfo asks WeChat for user-info permission. The resulting code
                // is not returned here; it arrives later through the broadcast handled by
                // WxListener.
                final SendAuth.Req req = new SendAuth.Req();
                req.scope = "snsapi_userinfo";
                req.state = "none";
                api.sendReq(req);
            } else {
                CommonUtils.showToast("请先勾选协议");
            }
        }
        if (i == R.id.ll_zfb_login) {
        }
    }


    private void getCode() {
        // An empty field stops here with a toast, before any request is made.
        String tel = accout.getText().toString();
        if (tel == null || tel.length() == 0) {
            CommonUtils.showToast("请输入手机号");
            return;
        }
        // Acts as the resend lock: while counting down the label reads "倒计时N秒", so taps are
        // ignored until the runnable restores "获取验证码".
        if (!timer.getText().equals("获取验证码")) {
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("mobile", tel);
        okHttpUtils.enqueuePost(Constants.api_sms, params, true, new OkhttpSignUtils.PostListener() {
            @Override
            public void postSuccessful(String info) {
                try {

                    BeanServerReturn ret = JSON.parseObject(info, BeanServerReturn.class);
                    // Only code 200 shows the SMS hint and starts the countdown. Any other code
                    // shows the server's msg, and the button stays usable.
                    if (ret.getCode() == 200) {
                        CommonUtils.showToast("验证码发送成功，请注意查收");
                        tvDx.setVisibility(View.VISIBLE);
                        startTimer();
                    } else {
                        CommonUtils.showToast(ret.getMsg());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    CommonUtils.showToast("验证码发送失败");
                }
            }
        });
    }

    //**********************************************计数相关
    public void startTimer() {
        // Calling closeTimer first removes any earlier runnable and resets runTimer to 90, so a
        // restart never runs two countdowns at once.
        closeTimer();
        runnable = new Runnable() {
            @Override
            public void run() {
                // The next tick is queued before the count is checked; when the count ends,
                // closeTimer below removes that pending tick again.
                handler.postDelayed(this, 1000);
                runTimer--;
                // With runTimer at 90, the first tick shows 89. After 90 ticks it reaches 0, the
                // label returns to red "获取验证码", and runTimer is reset to 90.
                if (runTimer <= 0) {
                    closeTimer();
                    timer.setText("获取验证码");
                    timer.setTextColor(Color.RED);
                } else {
                    timer.setText("倒计时" + String.valueOf(runTimer) + "秒");
                    timer.setTextColor(getResources().getColor(R.color.item_content_font));
                }
            }
        };
        handler.postDelayed(runnable, 1000);//每秒执行一次
    }

    /**
     * Also called from onDestroy so that no pending tick touches views after the activity is gone.
     */
    public void closeTimer() {
        if (runnable != null) {
            handler.removeCallbacks(runnable);
        }
        runTimer = 90;
    }


    /**
     * Type selects the login payload: 1 reads the phone and code fields, 2 and 3 send authCode as
     * code with type ali or wx. device_sn is added for every type.
     */
    private void loginPhone(int type, String authCode) {
        Map<String, String> params = new HashMap<>();
        if (type == 1) {
            String tel = accout.getText().toString();
            String voCode = code.getText().toString();
            // Checks the EditText's own length, which equals tel.length(); both checks return
            // before any request is made.
            if (accout.length() == 0) {
                CommonUtils.showToast("手机号不能为空");
                return;
            }
            if (voCode.length() == 0) {
                CommonUtils.showToast("请输入验证码");
                return;
            }
            params.put("type", "sms");
            params.put("mobile", tel);
            params.put("verify_code", voCode);
        }
        if (type == 2) {
            params.put("type", "ali");
            params.put("code", authCode);
        }
        if (type == 3) {
            params.put("type", "wx");
            params.put("code", authCode);
        }
        params.put("device_sn", CommonUtils.getIMEI(LoginTwoActivity.this));
        okHttpUtils.enqueuePost(Constants.userLogin, params, true, new OkhttpSignUtils.PostListener() {
            @Override
            public void postSuccessful(String info) {
                try {
                    // A reply without data, or with data that is not a JSON object, throws inside
                    // this block and ends in the generic failure toast.
                    JSONObject ret = JSONObject.parseObject(info);
                    int code = ret.getIntValue("code");
                    if (code == 200) {
                        // data is itself a JSON string; its jwt field is stored, and the whole
                        // data string is forwarded in the broadcast below.
                        JSONObject jwt = JSONObject.parseObject(ret.getString("data"));
                        SharedPreUtils.getInstance().putString(Constants.USER_TOKEN, jwt.getString("jwt"));
                        // Receivers of Constants.USER_LOGIN get the raw data JSON under the
                        // "token" extra.
                        Intent jwtIntent = new Intent(Constants.USER_LOGIN);
                        jwtIntent.putExtra("token", ret.getString("data"));
                        sendBroadcast(jwtIntent);
                        // Listeners on the bus receive an EventShow of type 1 as the login-success
                        // signal before this screen finishes.
                        EventShow eventShow = new EventShow();
                        eventShow.setType(1);
                        EventBus.getDefault().post(eventShow);
                        CommonUtils.showToast("登录成功");
                        finish();
                    } else {
                        CommonUtils.showToast("登录失败:" + info);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    CommonUtils.showToast("登录失败");
                }
            }
        });
    }


    private WxListener listener;

    /**
     * Listens for the three WeChat result actions. Any exception during registration is printed
     * and swallowed, and the screen stays open.
     */
    private void registerReceiver() {
        IntentFilter intentFilter = new IntentFilter("com.tallatro.net.wx.code");
        intentFilter.addAction("com.tallatro.net.wx.code.ERROR");
        intentFilter.addAction("com.tallatro.net.wx.code.CANCEL");
        listener = new WxListener();
        try {

            // RECEIVER_NOT_EXPORTED keeps broadcasts from other apps out of this receiver. Both
            // newer branches use the framework method, and older releases go through
            // ContextCompat.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                LoginTwoActivity.this.registerReceiver(listener, intentFilter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    LoginTwoActivity.this.registerReceiver(listener, intentFilter, Context.RECEIVER_NOT_EXPORTED);
                } else {
                    ContextCompat.registerReceiver(LoginTwoActivity.this, listener, intentFilter, ContextCompat.RECEIVER_NOT_EXPORTED);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Turns WeChat auth results into a login call or a toast, keyed by the action string.
     */
    protected class WxListener extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("com.tallatro.net.wx.code")) {
                // The code is kept in wxCode as well, so a later type-2 EventModel can reuse it
                // through loginHttp.
                wxCode = intent.getStringExtra("code");
                loginPhone(3, wxCode);
            } else if (intent.getAction().equals("com.tallatro.net.wx.code.ERROR")) {
                CommonUtils.showToast("微信授权异常");
            } else if (intent.getAction().equals("com.tallatro.net.wx.code.CANCEL")) {
                CommonUtils.showToast("取消微信登录");
            }
        }
    }

    @Override
    protected void onDestroy() {
        // closeTimer, unregisterReceiver and the EventBus unregister undo the three registrations
        // made in onCreate.
        super.onDestroy();
        closeTimer();
        unregisterReceiver(listener);
        EventBus.getDefault().unregister(this);
    }


    /**
     * Holds the last WeChat auth code received; it stays null until the first code broadcast
     * arrives.
     */
    String wxCode;

    /**
     * Runs on the main thread. Only EventModel type 2 triggers a login, and it reuses the stored
     * wxCode.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventModel eventModel) {
        if (eventModel.getType() == 2) {
            loginHttp(wxCode, CommonUtils.getIMEI(LoginTwoActivity.this));
        }
    }


    private IWXAPI api;

    /**
     * Posts the same endpoint as loginPhone but sends only device_sn and code, with no type field.
     * Success handling matches loginPhone, and a parse failure toasts the raw reply.
     */
    private void loginHttp(String code, String deviceSn) {
        Map<String, String> params = new HashMap<>();
        params.put("device_sn", deviceSn);
        params.put("code", code);
        okHttpUtils.enqueuePost(Constants.userLogin, params, true, new OkhttpSignUtils.PostListener() {
            @Override
            public void postSuccessful(String info) {
                try {
                    JSONObject ret = JSONObject.parseObject(info);
                    int code = ret.getIntValue("code");
                    if (code == 200) {
                        JSONObject jwt = JSONObject.parseObject(ret.getString("data"));
                        SharedPreUtils.getInstance().putString(Constants.USER_TOKEN, jwt.getString("jwt"));
                        Intent jwtIntent = new Intent(Constants.USER_LOGIN);
                        jwtIntent.putExtra("token", ret.getString("data"));
                        sendBroadcast(jwtIntent);
                        EventShow eventShow = new EventShow();
                        eventShow.setType(1);
                        EventBus.getDefault().post(eventShow);
                        CommonUtils.showToast("登录成功");
                        finish();
                    } else {
                        CommonUtils.showToast("登录失败:" + info);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    CommonUtils.showToast("登录失败:" + info);
                }
            }

            // Defers to the listener's default error handling; nothing screen-specific happens on
            // a failed request.
            @Override
            public void postError(String info) {
                super.postError(info);
            }
        });
    }

}
