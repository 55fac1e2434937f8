/*
 * Lets the user tap a point on a Baidu map and run MockGpsService at it. A tap stores the point in
 * makerLocInfo and draws one marker. start runs the shared checks and, if all pass, starts the
 * foreground service with the point and records it in the history table; the stop button stops the
 * service and resets the screen. userInfo arrives asynchronously from getUserInfo, which onCreate
 * starts, and start refuses to go on until it is set. The running state lives both in
 * isMockServStart and in MocWebActivity.isServiceRun, and onDestroy resets the latter.
 */
package com.tallatro.quickmock;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.tallatro.model.MakerLocInfo;
import com.tallatro.net.Constants;
import com.tallatro.net.OkhttpSignUtils;
import com.tallatro.net.beans.NewUserInfo;
import com.tallatro.service.HistoryDBHelper;
import com.tallatro.service.MockGpsService;
import com.tallatro.utils.CommonUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 百度地图上的模拟定位：点击地图选点，开始 / 停止 MockGpsService。开始前的检查与 MocWebActivity
 * 相同（顺序、提示都用它的方法）；开发者选项的提示用 DeviceInfoListener / IntroListener。
 */
public class MocLocActivity extends AppCompatActivity {
    MapView mapView;
    BaiduMap mBaiduMap;
    TextView tv_loc_title, tv_jw, fab, fabStop;
    MakerLocInfo makerLocInfo;
    NewUserInfo userInfo;
    private SQLiteDatabase locHistoryDB;
    /**
     * Set when start reaches its last two branches and cleared by stop; it decides which button
     * shows and whether start skips launching a service.
     */
    private boolean isMockServStart = false;
    /**
     * Registered in onCreate for MockGpsService.ACTION and unregistered in onDestroy; the handling
     * of the broadcast belongs to MocWebActivity.
     */
    private final MocWebActivity.MockServiceReceiver mockServiceReceiver = new MocWebActivity.MockServiceReceiver();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.moc_loc_activity);
        mapView = findViewById(R.id.bmapView);
        mBaiduMap = mapView.getMap();
        tv_loc_title = findViewById(R.id.tv_loc_title);
        tv_jw = findViewById(R.id.tv_jw);
        fab = findViewById(R.id.fab);
        fabStop = findViewById(R.id.fabStop);
        locHistoryDB = new HistoryDBHelper(getApplicationContext()).getWritableDatabase();
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mBaiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng point) {
                // Each tap replaces the point; name stays null and his keeps its default false.
                makerLocInfo = new MakerLocInfo();
                makerLocInfo.setLat(point.latitude);
                makerLocInfo.setLng(point.longitude);
                makerLocInfo.setAddress("地图选点");
                tv_loc_title.setText(makerLocInfo.getAddress());
                tv_jw.setText("经度：" + point.longitude + " 纬度：" + point.latitude);
                // clear removes the previous marker, so the map shows only the newest point.
                mBaiduMap.clear();
                mBaiduMap.addOverlay(new MarkerOptions().position(point).icon(BitmapDescriptorFactory.fromResource(R.mipmap.shuidix)));
            }
        });
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                start();
            }
        });
        fabStop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stopping also drops the point, so the next start needs a new tap.
                stopService(new Intent(MocLocActivity.this, MockGpsService.class));
                CommonUtils.showToastTop("定位服务终止");
                isMockServStart = false;
                fabShow(true);
                makerLocInfo = null;
                tv_loc_title.setText("定位服务已关闭");
                tv_jw.setText("经度：0.00 纬度：0.00");
                mBaiduMap.clear();
            }
        });
        // RECEIVER_NOT_EXPORTED accepts the action only from broadcasts sent within this app.
        ContextCompat.registerReceiver(this, mockServiceReceiver, new IntentFilter(MockGpsService.ACTION), ContextCompat.RECEIVER_NOT_EXPORTED);
        getUserInfo();
    }

    /**
     * The checks of MocWebActivity's start button, in its order: point, location permission,
     * notification permission (Android 13+), network, battery optimization, user info, can_use,
     * developer options, mock-location access, and whether the service already runs.
     */
    private void start() {
        if (makerLocInfo == null) {
            CommonUtils.showToast("请先地图上标记位置");
            return;
        }
        // Both location permissions must be granted. askFor shows its dialog for the first missing
        // one and start returns, so the user taps start again after granting.
        if (!askFor("该功能需要获取您的定位权限", Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)) {
            return;
        }
        // POST_NOTIFICATIONS is a runtime permission only from API 33 (TIRAMISU), so older devices
        // skip this check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU && !askFor("为保证后台服务稳定，需要获取相关通知栏权限", Manifest.permission.POST_NOTIFICATIONS)) {
            return;
        }
        // Only one branch below runs per tap; each failing check shows its own prompt, and no
        // service starts.
        if (!CommonUtils.isNetworkConnected(this)) {
            Toast.makeText(this, "请先连接网络", Toast.LENGTH_SHORT).show();
        } else if (!CommonUtils.isIgnoringBatteryOptimizations(this)) {
            MocWebActivity.showBatteryTipDialog(this);
        } else if (userInfo == null) {
            // userInfo is still null when the request has failed or has not answered yet; this
            // dialog can't be cancelled and leads to MineActivity.
            new AlertDialog.Builder(this).setTitle("提示").setCancelable(false).setMessage("去获取设备信息或者联系开发者，或者尝试重新！或者退出app重新进入").setNegativeButton("知道了", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    startActivity(new Intent(MocLocActivity.this, MineActivity.class));
                }
            }).show();
        } else if (userInfo.getCan_use() != 1) {
            // A can_use other than 1 sends the user to MocWebActivity.toLoginOrPay instead of
            // starting.
            MocWebActivity.toLoginOrPay(this, userInfo);
        } else if (!CommonUtils.isOpenDevelopmentSetting(this)) {
            // Developer options are checked before mock-location access, because that access is
            // chosen inside them.
            new AlertDialog.Builder(this).setTitle("启用位置模拟").setMessage("第一步：请先打开手机的“开发者选项”").setPositiveButton("去打开", new DeviceInfoListener(this)).setNegativeButton("查看教程", new IntroListener(this)).show();
        } else if (!MocWebActivity.isAllowMockLocation(this)) {
            MocWebActivity.setDialog(this);
        } else if (isMockServStart || MocWebActivity.isServiceRun) {
            // Only the buttons switch to the running state; no second service is started.
            isMockServStart = true;
            fabShow(false);
            CommonUtils.showToastTop("位置服务已在运行");
        } else {
            try {
                // The point reaches the service as the Serializable extra "key".
                // ContextCompat.startForegroundService uses startForegroundService on Android 8+
                // and startService before that.
                ContextCompat.startForegroundService(this, new Intent(this, MockGpsService.class).putExtra("key", makerLocInfo));
            } catch (Exception e) {
                e.printStackTrace();
            }
            isMockServStart = true;
            fabShow(false);
            CommonUtils.showToastTop("位置服务已开启");
            // The point enters history only on this branch, not when a service was already
            // running.
            MocWebActivity.insertHisPoint(locHistoryDB, makerLocInfo);
        }
    }

    /**
     * True when all the permissions are granted; otherwise a dialog offers to request them, and
     * declining closes this screen.
     */
    private boolean askFor(String message, final String... permissions) {
        // Checks one permission at a time, and the first denied one ends the loop.
        for (String permission : permissions) {
            if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                new AlertDialog.Builder(this).setTitle("提示").setCancelable(false).setMessage(message).setPositiveButton("去获取", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Requests the whole group, not just the missing permission; 127 is the
                        // request code returned with the answer.
                        requestPermissions(permissions, 127);
                    }
                }).setNegativeButton("不用了", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Declining closes the screen, which ends the start attempt.
                        finish();
                    }
                }).show();
                return false;
            }
        }
        return true;
    }

    /**
     * true shows start and hides stop, the idle state; false shows only stop, so fabShow(false)
     * after a start leaves just the stop button.
     */
    private void fabShow(boolean isRun) {
        fab.setVisibility(isRun ? View.VISIBLE : View.GONE);
        fabStop.setVisibility(isRun ? View.GONE : View.VISIBLE);
    }

    /**
     * The answer is handled by MocWebActivity's controlUserinfo: code 200 keeps the user and may
     * show the top-up prompt; 401 clears the token and opens login; anything else is shown.
     */
    private void getUserInfo() {
        // The device is identified by CommonUtils.getIMEI and the channel by UM_CHANNEL.
        Map<String, String> map = new HashMap<>();
        map.put("device_sn", CommonUtils.getIMEI(this));
        map.put("channel_name", Constants.UM_CHANNEL);
        OkhttpSignUtils okHttpUtils = new OkhttpSignUtils();
        okHttpUtils.init(this, false);
        okHttpUtils.enqueuePost(Constants.userInfo, map, false, new OkhttpSignUtils.PostListener() {
            @Override
            public void postSuccessful(String result) {
                // Runs after a successful response; the current userInfo is passed to
                // controlUserinfo, and whatever it returns is stored.
                userInfo = MocWebActivity.controlUserinfo(MocLocActivity.this, result, userInfo);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The Baidu MapView must be told of its host's resume, pause and destroy.
        mapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
        unregisterReceiver(mockServiceReceiver);
        // Any simulation ends with this screen; the receiver is gone before the stop broadcast.
        stopService(new Intent(this, MockGpsService.class));
        // Resets the static flag so that MocWebActivity's start check doesn't see a service still
        // running.
        MocWebActivity.isServiceRun = false;
        locHistoryDB.close();
    }
}
