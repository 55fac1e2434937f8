/*
 * Settings screen with links to service and privacy pages, an on/off flag stored under is_dingtui,
 * logout, account cancellation and a shortcut to the system Settings app. onCreate shows the
 * logout and cancellation rows only for a logged-in user and sets tvTimeClose from the stored
 * flag. onClick dispatches by view id. Logout and cancellation run identical local steps: clear
 * the token, call getOid, broadcast USER_OUT, post an EventShow of type 2, clear the user id and
 * finish. Only their toast text differs.
 */
package com.tallatro.quickmock;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.tallatro.model.EventShow;
import com.tallatro.net.Constants;
import com.tallatro.utils.CommonUtils;
import com.tallatro.utils.SharedPreUtils;

import org.greenrobot.eventbus.EventBus;

public class SettingsActivity extends AppCompatActivity implements View.OnClickListener {
    LinearLayout back;
    TextView title, done, tvTimeClose;
    LinearLayout llClose;
    ImageView ivRight;
    RelativeLayout rlTitle, rlService, rlPrivate, rlChange, rlUserCancel, rlToSys;
    /**
     * Preference key; a stored 1 shows "已开启" (on) and any other value shows "已关闭" (off).
     */
    public static String isdtui = "is_dingtui";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        initView();
        title.setText("设置中心");
        if (CommonUtils.isUserLogin(this)) {
            rlChange.setVisibility(View.VISIBLE);
            rlUserCancel.setVisibility(View.VISIBLE);
        } else {
            rlChange.setVisibility(View.GONE);
            rlUserCancel.setVisibility(View.GONE);
        }
        // The default of 0 means a flag that was never set displays as off.
        int isdt = SharedPreUtils.getInstance().getInt(isdtui, 0);
        if (isdt == 1) {
            tvTimeClose.setText("已开启");
        } else {
            tvTimeClose.setText("已关闭");
        }
    }

    private void initView() {
        back = findViewById(R.id.back);
        title = findViewById(R.id.title);
        done = findViewById(R.id.done);
        ivRight = findViewById(R.id.iv_right);

        rlTitle = findViewById(R.id.rl_title);
        rlService = findViewById(R.id.rl_service);
        rlPrivate = findViewById(R.id.rl_private);
        rlChange = findViewById(R.id.rl_change);
        rlUserCancel = findViewById(R.id.rl_user_cancel);
        rlToSys = findViewById(R.id.rl_to_sys);
        tvTimeClose = findViewById(R.id.tv_time_close);
        llClose = findViewById(R.id.ll_close);
        back.setOnClickListener(this);
        llClose.setOnClickListener(this);

        rlService.setOnClickListener(this);
        rlPrivate.setOnClickListener(this);
        rlChange.setOnClickListener(this);
        rlUserCancel.setOnClickListener(this);
        rlToSys.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The label text is the only state. s is read before the label changes, so the stored
        // value reflects the new state: a label of "已开启" becomes "已关闭" and stores 0, and any other
        // text becomes "已开启" and stores 1.
        if (id == R.id.ll_close) {
            String s = tvTimeClose.getText().toString();
            if (s.equals("已开启")) {
                tvTimeClose.setText("已关闭");
            } else {
                tvTimeClose.setText("已开启");
            }
            SharedPreUtils.getInstance().putInt(isdtui, s.equals("已开启") ? 0 : 1);
        }
        if (id == R.id.back) {
            finish();
        }
        if (id == R.id.rl_service) {
            Intent intent = new Intent(this, WebActivity.class);
            intent.putExtra("title", "服务协议");
            // The service and privacy pages depend on LocationApplication.appName, and so does
            // the cancellation dialog's "查看注销说明" link.
            if (LocationApplication.appName.contains("万里通")) {
                intent.putExtra("url", "http://pages.example/service.html");
            } else {
                intent.putExtra("url", "http://pages.example/jsb_service.html");
            }
            startActivity(intent);
        }
        if (id == R.id.rl_private) {
            Intent intent = new Intent(this, WebActivity.class);
            intent.putExtra("title", "隐私政策");
            if (LocationApplication.appName.contains("万里通")) {
                intent.putExtra("url", "http://pages.example/privatemock.html");
            } else {
                intent.putExtra("url", "http://pages.example/jsb_private.html");
            }
            startActivity(intent);
        }
        // Only one button is set, so dismissing the dialog any other way leaves the user logged
        // in.
        if (id == R.id.rl_change) {
            AlertDialog.Builder normalDialog =
                    new AlertDialog.Builder(this);
            normalDialog.setTitle("退出登录");
            normalDialog.setMessage("您将退出该账号");
            // The token is overwritten with an empty string rather than removed; the user id is
            // cleared the same way further down.
            normalDialog.setNegativeButton("退出",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            //退出当前用户，oaid
                            SharedPreUtils.getInstance().putString(Constants.USER_TOKEN, "");
                            // getOid receives 1 when no device_oaid is stored and 3 when one is;
                            // the numbers are passed through unchanged.
                            String oaid = SharedPreUtils.getInstance().getString(Constants.device_oaid, "");
                            if (oaid.equals("")) {
                                CommonUtils.getOid(SettingsActivity.this, 1);
                            } else {
                                CommonUtils.getOid(SettingsActivity.this, 3);
                            }
                            CommonUtils.showToast("退出成功");
                            // The logout is announced on two channels, a system broadcast and an
                            // EventBus post, so listeners on either one are notified.
                            sendBroadcast(new Intent(Constants.USER_OUT));
                            EventShow eventShow = new EventShow();
                            eventShow.setType(2);
                            EventBus.getDefault().post(eventShow);
                            SharedPreUtils.getInstance().putString(Constants.USER_INFO_ID, "");
                            // Finishing after the notifications returns the user to whichever
                            // screen opened settings.
                            finish();
                        }
                    });
            normalDialog.show();
        }
        if (id == R.id.rl_user_cancel) {
            AlertDialog.Builder normalDialog =
                    new AlertDialog.Builder(this);
            normalDialog.setTitle("账户注销");
            normalDialog.setMessage("您将注销该账号，24小时内可联系客服找回，24小时后您的信息将永久删除。注销前请认真阅读隐私政策中第四条关于用户账户注销的说明。");
            // AlertDialog buttons dismiss the dialog, so after reading the page the user must
            // reopen this dialog to confirm.
            normalDialog.setNeutralButton("查看注销说明", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Intent intent = new Intent(SettingsActivity.this, WebActivity.class);
                    intent.putExtra("title", "隐私政策");
                    if (LocationApplication.appName.contains("万里通")) {
                        intent.putExtra("url", "http://pages.example/privatemock.html");
                    } else {
                        intent.putExtra("url", "http://pages.example/jsb_private.html");
                    }
                    startActivity(intent);
                }
            });
            // Runs the same steps as the logout handler, and only the toast text differs. Any
            // change to the logout sequence should be made in both places.
            normalDialog.setNegativeButton("确定",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            //退出当前用户，oaid
                            SharedPreUtils.getInstance().putString(Constants.USER_TOKEN, "");
                            String oaid = SharedPreUtils.getInstance().getString(Constants.device_oaid, "");
                            if (oaid.equals("")) {
                                CommonUtils.getOid(SettingsActivity.this, 1);
                            } else {
                                CommonUtils.getOid(SettingsActivity.this, 3);
                            }
                            CommonUtils.showToast("注销成功");
                            sendBroadcast(new Intent(Constants.USER_OUT));
                            EventShow eventShow = new EventShow();
                            eventShow.setType(2);
                            EventBus.getDefault().post(eventShow);
                            SharedPreUtils.getInstance().putString(Constants.USER_INFO_ID, "");
                            finish();
                        }
                    });
            normalDialog.show();
        }
        // Opens the top level of the system Settings app, not this app's details page.
        if (id == R.id.rl_to_sys) {
            Intent intent = new Intent(Settings.ACTION_SETTINGS);
            startActivity(intent);
        }
    }


}
