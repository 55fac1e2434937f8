/*
 * Account and menu screen that shows the trial, VIP or expired state, user number, avatar, app
 * version and stored device ID, and routes each menu row to another screen, dialog or contact
 * action. onCreate takes a NewUserInfo from the launching intent. When none is passed, it shows
 * guest placeholders and asks the server for the profile by device identifier, and controlUserinfo
 * then applies the reply to the same views. userInfo and the view fields are shared by both paths.
 */
package com.tallatro.quickmock;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.tallatro.net.Constants;
import com.tallatro.net.OkhttpSignUtils;
import com.tallatro.net.beans.NewUserInfo;
import com.tallatro.utils.CommonUtils;
import com.tallatro.utils.SharedPreUtils;
import com.tallatro.views.activitys.LoginTwoActivity;
import com.tallatro.views.activitys.VipPayActivity;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class MineActivity extends AppCompatActivity implements View.OnClickListener {

    TextView tv_user_id, tv_version, tv_time, user_pay_state;
    LinearLayout nav_bug_report;
    OkhttpSignUtils okHttpUtils;
    /**
     * Null until it is passed in the intent or parsed from the server reply, and set back to null
     * when the token is rejected.
     */
    NewUserInfo userInfo;
    ImageView imageView, iv_llk;
    TextView tv_mine;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mine);
        // Null when the launcher sent no "user" extra, which selects the guest branch below and a
        // network lookup.
        userInfo = (NewUserInfo) getIntent().getSerializableExtra("user");
        nav_bug_report = findViewById(R.id.nav_bug_report);
        nav_bug_report.setVisibility(View.VISIBLE);
        tv_user_id = findViewById(R.id.tv_user_id);
        user_pay_state = findViewById(R.id.user_pay_state);
        tv_version = findViewById(R.id.tv_version);
        tv_time = findViewById(R.id.tv_time);
        tv_time.setVisibility(View.VISIBLE);
        imageView = findViewById(R.id.imageView);
        okHttpUtils = new OkhttpSignUtils();
        // Must run before getUserInfo, which uses this client to post its request.
        okHttpUtils.init(this, false);
        if (userInfo != null) {
            // Status is chosen in order: a tips value equal to the trial marker wins even over
            // is_vip, then is_vip == 1 shows in use, and anything else shows expired and reveals
            // the renewal row nav_zcxp.
            if (userInfo.getTips().equals("试用中")) tv_time.setText("------");
            else if (userInfo.getIs_vip() == 1) tv_time.setText("使用中");
            else {
                findViewById(R.id.nav_zcxp).setVisibility(View.VISIBLE);
                tv_time.setText("到期了");
            }
            tv_user_id.setText(userInfo.getUserno());
            if (userInfo != null && !TextUtils.isEmpty(userInfo.getAvatar())) {
                RequestOptions requestOptions = RequestOptions.circleCropTransform();
                // Glide loads the avatar URL asynchronously and crops it to a circle before
                // placing it in imageView.
                Glide.with(this).load(userInfo.getAvatar()).apply(requestOptions).into(imageView);
            }
        } else {
            tv_time.setText("------");
            tv_user_id.setText("游客");
            getUserInfo(CommonUtils.getIMEI(this));
        }
        tv_version.setText("当前版本( V " + CommonUtils.getLocalVersionName(this) + ")/分享给好友");

        // Without a stored device_oaid, the row reads "ID：" plus the tap-to-get placeholder, which
        // the click handler below looks for.
        user_pay_state.setText("ID：" + SharedPreUtils.getInstance().getString(Constants.device_oaid, "点我获取设备号"));
        findViewById(R.id.nav_map).setOnClickListener(this);
        findViewById(R.id.nav_history).setOnClickListener(this);
        findViewById(R.id.nav_localmap).setOnClickListener(this);
        findViewById(R.id.nav_manage).setOnClickListener(this);
        findViewById(R.id.nav_bug_report).setOnClickListener(this);
        findViewById(R.id.nav_check).setOnClickListener(this);
        findViewById(R.id.nav_send).setOnClickListener(this);
        findViewById(R.id.nav_share).setOnClickListener(this);
        findViewById(R.id.nav_zcxp).setOnClickListener(this);
        findViewById(R.id.nav_yszc).setOnClickListener(this);
        findViewById(R.id.nav_fwxy).setOnClickListener(this);
        user_pay_state.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the placeholder text triggers a fetch, so a row already showing a real ID
                // ignores taps; after one tap the row is disabled, so it takes no further clicks.
                if (user_pay_state.getText().toString().contains("点我获取设备号")) {
                    CommonUtils.getOid(MineActivity.this, 3);
                    user_pay_state.setEnabled(false);
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.nav_map) {
        } else if (view.getId() == R.id.nav_check) {
            // The message is fixed text; the share button copies the link to the clipboard and
            // shows a toast.
            new AlertDialog.Builder(this).setTitle("检查更新").setMessage("您已经是最新版本，记得分享给好友").setPositiveButton("分享", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    CommonUtils.copyText("http://share.app.example/", MineActivity.this);
                    CommonUtils.showToast("复制链接成功，分享给好友吧");
                }
            }).show();
        } else if (view.getId() == R.id.nav_history) {
            Intent intent = new Intent(this, HistoryActivity.class);
            // Launched with request code 100 so a result can be delivered back to this activity.
            startActivityForResult(intent, 100);
        } else if (view.getId() == R.id.nav_localmap) {
            startActivity(new Intent(this, OfflineMapActivity.class));
        } else if (view.getId() == R.id.nav_manage) {
            startActivity(new Intent(this, SettingsActivity.class));
            // finish removes this screen, so leaving settings does not return here.
            finish();
        } else if (view.getId() == R.id.nav_bug_report) {
            startActivity(new Intent(this, IntroActivity.class));
        } else if (view.getId() == R.id.nav_send) {
            CommonUtils.connectUs(this);
        } else if (view.getId() == R.id.nav_share) {
            new AlertDialog.Builder(this).setTitle("登录/切换账号").setMessage("请谨慎切换所绑定的账号").setNegativeButton("登录", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    startActivity(new Intent(MineActivity.this, LoginTwoActivity.class));
                    // finish runs only when the login button is pressed; dismissing the dialog
                    // keeps this screen open.
                    finish();
                }
            }).show();

        } else if (view.getId() == R.id.nav_zcxp) {
            // Paying requires a login: a logged-in user goes to the VIP payment screen and anyone
            // else goes to login with a toast, and both paths finish this screen.
            if (CommonUtils.isUserLogin(this)) {
                startActivity(new Intent(this, VipPayActivity.class));
            } else {
                startActivity(new Intent(this, LoginTwoActivity.class));
                CommonUtils.showToast("请先微信登录再来支付");
            }
            finish();
        } else if (view.getId() == R.id.nav_yszc) {
            Intent intent = new Intent(this, WebActivity.class);
            // Both policy rows open WebActivity and differ only in their title and url extras.
            intent.putExtra("title", "隐私政策");
            intent.putExtra("url", "http://www.policy.example/privacy_policy.html");
            startActivity(intent);
        } else if (view.getId() == R.id.nav_fwxy) {
            Intent intent = new Intent(this, WebActivity.class);
            intent.putExtra("title", "服务协议");
            intent.putExtra("url", "http://www.policy.example/service_policy.html");
            startActivity(intent);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    /**
     * Fetches the profile for a device identifier: an empty identifier shows a non-cancelable
     * dialog whose only button contacts support, and otherwise a POST carrying device_sn and
     * channel_name is queued.
     */
    private void getUserInfo(String imei) {
        if (TextUtils.isEmpty(imei)) {
            String msg = "获取不到您的设备号，请尝试退出程序再进来。也可联系开发者,或者尝试按照提示打开相关权限。";
            new AlertDialog.Builder(this).setTitle("提示").setCancelable(false)
                    .setMessage(msg)
                    .setNegativeButton("联系我们", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            CommonUtils.connectUs(MineActivity.this);
                        }
                    })
                    .show();
        } else {
            Map<String, String> requestMap = new HashMap<>();
            requestMap.put("device_sn", imei);
            requestMap.put("channel_name", Constants.UM_CHANNEL);
            okHttpUtils.enqueuePost(Constants.userInfo, requestMap, true, new OkhttpSignUtils.PostListener() {
                @Override
                public void postSuccessful(String result) {
                    controlUserinfo(result);
                }
            });
        }
    }

    /**
     * Interprets the profile reply: a ban or an expired token ends early with a dialog or a
     * redirect to login, and any other reply is read as a profile whose data field updates the
     * views.
     */
    private void controlUserinfo(String result) {
        try {
            JSONObject jsonObject = new JSONObject(result);
            // A reply with code 0 and errno 102 is treated as the account being blocked on this
            // device; the early return keeps data from being parsed.
            if (jsonObject.getInt("code")==0 && jsonObject.getInt("errno") == 102) {
                new AlertDialog.Builder(this).setTitle("提示").setCancelable(false)
                        .setMessage("该账号已禁止在此设备上使用，请换其他账号登陆。如有疑问请联系我们。")
                        .setPositiveButton("去登录",new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                startActivity(new Intent(MineActivity.this, LoginTwoActivity.class));
                            }
                        })
                        .setNegativeButton("联系我们", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                CommonUtils.connectUs(MineActivity.this);
                            }
                        })
                        .show();
                return;

            } else if (jsonObject.getInt("code")==401) {
                // The stored token is cleared and USER_OUT is broadcast before login opens, and
                // the return skips profile parsing.
                SharedPreUtils.getInstance().putString(Constants.USER_TOKEN, "");
                sendBroadcast(new Intent(Constants.USER_OUT));
                userInfo = null;
                startActivity(new Intent(this, LoginTwoActivity.class));
                CommonUtils.showToastLong("身份令牌已过期，请重新登录获取!");
                return;
            }
            // fastjson maps the data field onto NewUserInfo; a reply lacking data, or holding
            // malformed JSON, throws into the catch below, which only prints the error and leaves
            // the views as they were.
            userInfo = com.alibaba.fastjson.JSONObject.parseObject(jsonObject.getString("data"), NewUserInfo.class);
            if (userInfo.getTips().equals("试用中")) tv_time.setText("------");
            else if (userInfo.getIs_vip() == 1) tv_time.setText("使用中");
            else {
                findViewById(R.id.nav_zcxp).setVisibility(View.VISIBLE);
                tv_time.setText("到期了");
            }
            // Unlike onCreate, this server path prefixes the user number with a nickname label.
            tv_user_id.setText("用户昵称：" + userInfo.getUserno());
            if (userInfo != null && !TextUtils.isEmpty(userInfo.getAvatar())) {
                RequestOptions requestOptions = RequestOptions.circleCropTransform();
                Glide.with(this).load(userInfo.getAvatar()).apply(requestOptions).into(imageView);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
