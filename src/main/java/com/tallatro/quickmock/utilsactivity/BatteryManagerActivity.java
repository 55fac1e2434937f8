/*
 * Shows live battery details and a timed "optimise" action. onCreate looks up the views, then
 * registers an inner BroadcastReceiver for ACTION_BATTERY_CHANGED. Each broadcast rebuilds one
 * block of text from the intent's extras and replaces tvInfo's content. The OK button opens a
 * Loading dialog and posts a delayed runnable on a handler bound to the main thread. onDestroy
 * unregisters the receiver and clears that handler.
 */
package com.tallatro.quickmock.utilsactivity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.tallatro.quickmock.R;
import com.tallatro.utils.CommonUtils;
import com.tallatro.widget.Loading;

public class BatteryManagerActivity extends AppCompatActivity implements View.OnClickListener {


    LinearLayout back;
    TextView title;
    TextView submit;
    TextView tvInfo;
    TextView tvOk;

    private BatteryReceiver batteryReceiver;
    Loading mLoading;
    /**
     * It is created with the activity on the main thread, so it binds to the main looper and the
     * posted runnable can touch the dialog directly.
     */
    private final Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_battery_manager);
        // onReceive writes to tvInfo, so the views must be found before the receiver is
        // registered.
        initView();
        batteryReceiver = new BatteryReceiver();
        // 注册广播接收器
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_BATTERY_CHANGED);
        // A failure while registering is only printed, and onCreate carries on.
        try {
            // From API 33 the three-argument overload takes an export flag. Both newer branches
            // pass RECEIVER_EXPORTED, while older versions use the two-argument form.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                registerReceiver(batteryReceiver, filter, Context.RECEIVER_EXPORTED);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                registerReceiver(batteryReceiver, filter, Context.RECEIVER_EXPORTED);
            } else {
                registerReceiver(batteryReceiver, filter);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        registerReceiver(batteryReceiver, filter);
        mLoading = new Loading(this, R.style.dialog);
    }

    private void initView() {
        back = findViewById(R.id.back);
        back.setOnClickListener(this);
        title = findViewById(R.id.title);
        submit = findViewById(R.id.submit);
        tvInfo = findViewById(R.id.tv_info);
        tvOk = findViewById(R.id.tv_ok);
        tvOk.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // These are separate ifs rather than else-if, but a view has one id, so at most one branch
        // runs.
        if (id == R.id.back) {
            finish();
        }
        if (id == R.id.tv_ok) {
            mLoading.show();
            mLoading.showTip();
            // The runnable only dismisses the dialog and shows a toast after 6000 ms. No other
            // work runs during the wait, and onDestroy drops it.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mLoading.dismiss();
                    CommonUtils.showToast("优化完成");
                }
            }, 6000);
        }
    }

    @Override
    protected void onDestroy() {
        // 解注册广播接收器
        unregisterReceiver(batteryReceiver);
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * It is a non-static inner class, so it can reach tvInfo on the enclosing activity.
     */
    private class BatteryReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // 获取电池相关信息
            int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
            // The voltage is printed as a raw number with no unit; the platform reports it in
            // millivolts.
            int voltage = intent.getIntExtra(BatteryManager.EXTRA_VOLTAGE, 0);
            int tem = intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0);
            // The extra is in tenths of a degree Celsius, so 315 becomes 31.5.
            double temperature = tem / 10.0;
            // This may be null, and string concatenation then prints the text "null".
            String technology = intent.getStringExtra(BatteryManager.EXTRA_TECHNOLOGY);
            // 更新UI显示
            StringBuilder info = new StringBuilder();
            info.append("剩余电量：" + level + "%\n\n");
            info.append("电压：" + voltage + "\n\n");
            info.append("温度：" + temperature + "℃\n\n");
            info.append("型号：" + technology + "\n\n");

            // The charging status. An unlisted value appends nothing, so the status line is
            // dropped.
            int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, 0);
            switch (status) {
                case BatteryManager.BATTERY_STATUS_UNKNOWN:
                    info.append("电池状态：未知");
                    info.append("\n\n");
                    break;
                case BatteryManager.BATTERY_STATUS_CHARGING:
                    info.append("电池状态：充电中");
                    info.append("\n\n");
                    break;
                case BatteryManager.BATTERY_STATUS_DISCHARGING:
                    info.append("电池状态：放电中");
                    info.append("\n\n");
                    break;
                case BatteryManager.BATTERY_STATUS_NOT_CHARGING:
                    info.append("电池状态：未充满");
                    info.append("\n\n");
                    break;
                case BatteryManager.BATTERY_STATUS_FULL:
                    info.append("电池状态：已充满");
                    info.append("\n\n");
                    break;
                default:
                    info.append("");
                    break;
            }

            int health = intent.getIntExtra(BatteryManager.EXTRA_HEALTH, 0);
            // Only five health values are named, and others, such as cold or unspecified failure,
            // append nothing. This is the last line of the text, so it has no trailing blank
            // lines.
            switch (health) {
                case BatteryManager.BATTERY_HEALTH_UNKNOWN:
                    info.append("健康状态：未知状态");
                    break;
                case BatteryManager.BATTERY_HEALTH_GOOD:
                    info.append("健康状态：状态良好");
                    break;
                case BatteryManager.BATTERY_HEALTH_DEAD:
                    info.append("健康状态：电池没有电");
                    break;
                case BatteryManager.BATTERY_HEALTH_OVER_VOLTAGE:
                    info.append("健康状态：电压过高");
                    break;
                case BatteryManager.BATTERY_HEALTH_OVERHEAT:
                    info.append("健康状态：电池过热");
                    break;
                default:
                    info.append("");
                    break;
            }
            // Each broadcast replaces the whole text rather than adding to it.
            tvInfo.setText(info.toString());
        }
    }


}
