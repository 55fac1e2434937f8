/*
 * Hosts a web map in a WebView, keeps the point the page reports through addNewMaker, and starts
 * or stops MockGpsService so that point is fed as a mock GPS location. A start click passes a
 * chain of checks before the service starts: location and notification permissions, a picked
 * point, network, battery optimization, the server's user info and usage right, developer options
 * and mock-location access. After a successful start, the map is centred and the point is saved to
 * the HistoryLocation table. Which button is visible, fab or fabStop, shows the run state on
 * screen, while the static flags isMockServStart (set by this screen's clicks) and isServiceRun
 * (set by the service's status broadcasts) hold it across instances. Points picked in
 * HistoryActivity come back through onActivityResult. The static helpers for parsing user info,
 * the pay prompt, the mock-location probe and inserting history take their activity or database as
 * arguments instead of using this instance's fields.
 */
package com.tallatro.quickmock;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.location.Criteria;
import android.location.LocationManager;
import android.location.LocationProvider;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.GeolocationPermissions;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.gyf.immersionbar.ImmersionBar;
import com.othershe.nicedialog.BaseNiceDialog;
import com.othershe.nicedialog.NiceDialog;
import com.othershe.nicedialog.ViewConvertListener;
import com.othershe.nicedialog.ViewHolder;
import com.tallatro.model.MakerLocInfo;
import com.tallatro.net.Constants;
import com.tallatro.net.OkhttpSignUtils;
import com.tallatro.net.beans.NewUserInfo;
import com.tallatro.service.HistoryDBHelper;
import com.tallatro.service.MockGpsService;
import com.tallatro.utils.CommonUtils;
import com.tallatro.utils.JavaScriptInterface;
import com.tallatro.utils.LocationServiceEnabled;
import com.tallatro.utils.ScreenUtils;
import com.tallatro.utils.SharedPreUtils;
import com.tallatro.utils.WebViewHelper;
import com.tallatro.views.activitys.LoginTwoActivity;
import com.tallatro.views.activitys.VipPayActivity;
import com.tallatro.widget.Loading;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 地图页面
 */
public class MocWebActivity extends AppCompatActivity implements JavaScriptInterface.AddnewMaker {

    /**
     * SharedPreferences key for the stored location-permission state; checkLocPer only asks for
     * location when the stored value is not "-1".
     */
    public static String CONSTANT_STRING_PERMISSION_LOCATION = "CONSTANT_STRING_PERMISSION_LOCATION";
    /**
     * Result code that HistoryActivity must return with request code 100 for onActivityResult to
     * read the picked position.
     */
    public static int RESULT_VER = 100;
    TextView title, done;
    TextView line;
    RelativeLayout rlTitle;
    WebView webView;
    NiceDialog batteryDialog;
    /**
     * Request code that routes the POST_NOTIFICATIONS result to the second branch of
     * onRequestPermissionsResult.
     */
    private static final int REQUEST_NOTIFICATION_PERMISSION = 1880;
    /**
     * Writable history database opened in onCreate; it stays null if HistoryDBHelper fails, and
     * insertHisPoint then catches the resulting exception.
     */
    private SQLiteDatabase locHistoryDB;
    private HistoryDBHelper historyDBHelper;
    /**
     * Kept in a field so onDestroy can unregister the same instance that onCreate registered.
     */
    private MockServiceReceiver mockServiceReceiver = null;
    /**
     * Request code for location permissions; onRequestPermissionsResult reloads the map only for
     * this code.
     */
    private final int SDK_PERMISSION_REQUEST = 127;
    /**
     * Current marker. A latitude of exactly 1 means the user has not picked a point yet, and null
     * means simulation was just stopped.
     */
    MakerLocInfo makerLocInfo;
    Button startBtn;
    MyBroadReceiver myBroadReceiver;
    OkhttpSignUtils okHttpUtils;
    /**
     * Filled by the server response in getUserInfo; while it is null, the start click stops at the
     * device-info prompt.
     */
    NewUserInfo userInfo;
    /**
     * Set only by MockServiceReceiver from the service's status broadcasts and cleared in
     * onDestroy; static so the static receiver can write it.
     */
    static boolean isServiceRun = false;
    /**
     * Set by this screen when it starts the service and cleared on stop or destroy; fabStop acts
     * only while it is true.
     */
    private static boolean isMockServStart = false;
    TextView tv_loc_title, tv_jw;
    LinearLayout back;
    /**
     * Text shown in the top-up dialog by toLoginOrPay.
     */
    static String tip = "体验到期，请及时充值。";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The steps below run in a fixed order: views are bound before the WebView is wrapped or
        // configured, and the page is loaded last, after its JavaScript bridge and clients are in
        // place.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_moc_web);
        CommonUtils.setOaidState(1);
        // Makes the status bar transparent with dark icons, so the title bar below is pushed down
        // by the status bar height.
        ImmersionBar.with(this).
                transparentStatusBar().
                statusBarDarkFont(true).
                navigationBarColor(R.color.white).
                navigationBarDarkIcon(true).
                init();

        initView();
        // Uses the webView field, which initView has just bound, so it must come after initView.
        webViewHelper = new WebViewHelper(this, webView);

        setWebSetting();

        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) rlTitle.getLayoutParams();
        // Adds a top margin equal to the status bar height so the title row is not drawn under the
        // transparent status bar.
        layoutParams.setMargins(0, ImmersionBar.getStatusBarHeight(this), 0, 0);
        //创建数据库操作实例
        try {
            // A failure here is only logged and leaves locHistoryDB null; the screen still works,
            // but no points are saved.
            historyDBHelper = new HistoryDBHelper(getApplicationContext());
            locHistoryDB = historyDBHelper.getWritableDatabase();
        } catch (Exception e) {
            e.printStackTrace();
        }

        okHttpUtils = new OkhttpSignUtils();
        // Must be ready before getUserInfo below, which sends its request through okHttpUtils.
        okHttpUtils.init(this, false);
        title.setText("定位助手");
        makerLocInfo = new MakerLocInfo();
        // Starts with a placeholder marker whose latitude is 1. This passes the null check in the
        // start click but is caught by the "pick a point first" check until the page supplies a
        // real point.
        makerLocInfo.setLat(1);
        // Listens for app-update and login broadcasts; a login broadcast fetches the user info
        // again.
        myBroadReceiver = new MyBroadReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Constants.APP_UPDATE);
        intentFilter.addAction(Constants.USER_LOGIN);
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                // On Android 13 and later the receiver is registered as not exported, so only
                // broadcasts from within the app reach it.
                ContextCompat.registerReceiver(this, myBroadReceiver, intentFilter, ContextCompat.RECEIVER_NOT_EXPORTED);
            } else {
                registerReceiver(myBroadReceiver, intentFilter);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // 定义意图过滤器
        try {
            mockServiceReceiver = new MockServiceReceiver();
            IntentFilter filter = new IntentFilter();
            // Status broadcasts from the mock service use this action and carry a statusCode extra
            // that MockServiceReceiver reads.
            filter.addAction("com.tallatro.service.MockGpsService");
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                // Platform overload with flags, used on Android 13 and later so the receiver is
                // not exported.
                registerReceiver(mockServiceReceiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);
            } else {
                registerReceiver(mockServiceReceiver, filter);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Fetches the user record at start; its result decides later whether the start click may
        // go on.
        getUserInfo(CommonUtils.getUserToken(MocWebActivity.this), CommonUtils.getIMEI(MocWebActivity.this));
        String url = CommonUtils.getMapUrl(MocWebActivity.this);
        // Page loading starts only after setWebSetting, so the Loading dialog and onPageFinished
        // handler are already in place.
        webView.loadUrl(url);
    }
    private Loading mLoading;
    private NiceDialog tipGetPreDialog;

    /**
     * Called after each page finish. It prompts to turn on the device location service if it is
     * off; otherwise it asks for location permission when any is missing, unless the stored state
     * is "-1".
     */
    private void checkLocPer() {
        if (!LocationServiceEnabled.isLocationServiceEnabled(MocWebActivity.this)) {
            // The same field holds whichever of the two dialogs is shown, so each click handler
            // dismisses the current one.
            tipGetPreDialog = NiceDialog.init();
            tipGetPreDialog.setLayoutId(R.layout.open_gps_service).setConvertListener(new ViewConvertListener() {
                @Override
                protected void convertView(ViewHolder holder, BaseNiceDialog dialog) {
                    TextView tvGo = holder.getView(R.id.tv_go);
                    tvGo.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The GPS prompt only closes here; it opens no settings screen.
                            tipGetPreDialog.dismiss();
                        }
                    });
                }
            }).setDimAmount(0.6f).setOutCancel(false).setMargin(ScreenUtils.dip2px(MocWebActivity.this, 15)).show(getSupportFragmentManager());
        } else {
            // A non-zero count means at least one of fine or coarse location is still missing;
            // passing false only counts and does not ask.
            if (getPermissionsLocation(false) != 0) {
                String locPreState = SharedPreUtils.getInstance().getString(CONSTANT_STRING_PERMISSION_LOCATION, "");
                if (!locPreState.equals("-1")) {
                    tipGetPreDialog = NiceDialog.init();
                    tipGetPreDialog.setLayoutId(R.layout.tip_getpre_dialog).setConvertListener(new ViewConvertListener() {
                        @Override
                        protected void convertView(ViewHolder holder, BaseNiceDialog dialog) {
                            TextView tvGo = holder.getView(R.id.tv_go);
                            TextView tvNo = holder.getView(R.id.tv_no);
                            TextView tvTip = holder.getView(R.id.tv_tip);
                            tvTip.setText("地图将切换到您所在的位置需要获取您的定位权限！");
                            tvGo.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    tipGetPreDialog.dismiss();
                                    // Calling with true makes the system permission request, whose
                                    // result arrives in onRequestPermissionsResult with code 127.
                                    getPermissionsLocation(true);
                                }
                            });
                            tvNo.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    tipGetPreDialog.dismiss();
                                }
                            });
                        }
                    }).setDimAmount(0.6f).setOutCancel(false).setMargin(ScreenUtils.dip2px(MocWebActivity.this, 15)).show(getSupportFragmentManager());
                } else {
                    // Shown instead of the dialog when the stored permission state is "-1".
                    CommonUtils.showToast("您已拒绝获取定位权限");
                }
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request code 100 is the one the history button uses with startActivityForResult.
        if (requestCode == 100) {
            if (resultCode == RESULT_VER) {
                try {
                    // The position extra holds longitude and latitude separated by "&"; for
                    // example "116.39&39.90" gives longitude 116.39 and latitude 39.90.
                    String[] loc = data.getStringExtra("position").split("&");
                    if (loc.length < 2) {
                        // With fewer than two parts the current marker is left unchanged.
                        return;
                    }
                    makerLocInfo = new MakerLocInfo();
                    // Marked as coming from history so insertHisPoint does not save it again when
                    // simulation starts.
                    makerLocInfo.setHis(true);
                    // Both name and address come from the same address extra.
                    makerLocInfo.setName(data.getStringExtra("address"));
                    makerLocInfo.setAddress(data.getStringExtra("address"));
                    makerLocInfo.setLng(Double.parseDouble(loc[0]));
                    makerLocInfo.setLat(Double.parseDouble(loc[1]));
                    tv_jw.setText("经度：" + makerLocInfo.getLng() + " 纬度：" + makerLocInfo.getLat());
                    if (TextUtils.isEmpty(makerLocInfo.getName())) {
                        tv_loc_title.setText(makerLocInfo.getAddress());
                    } else {
                        tv_loc_title.setText(makerLocInfo.getName());
                    }
                    // 名称和地址作为 JS 字符串字面量传入，需转义
                    webView.evaluateJavascript("onlyAddClickMarker(" + makerLocInfo.getLng() + "," + makerLocInfo.getLat() + "," + JSONObject.quote(String.valueOf(makerLocInfo.getName())) + "," + JSONObject.quote(String.valueOf(makerLocInfo.getAddress())) + ")", null);
                } catch (Exception e) {
                    // A missing intent or extra, or a part that is not a number, ends up here and
                    // is rethrown as an unchecked exception.
                    throw new RuntimeException(e);
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Each receiver is unregistered in its own try, so a failure with one (for example if its
        // registration had failed) does not stop the other or the service shutdown.
        super.onDestroy();
        if (mockServiceReceiver != null) {
            try {
                unregisterReceiver(mockServiceReceiver);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        try {
            unregisterReceiver(myBroadReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Any simulation ends when this screen is destroyed. The receiver is gone before the
        // service's stop broadcast, so both flags are cleared here.
        stopService(new Intent(this, MockGpsService.class));
        isMockServStart = isServiceRun = false;
        if (locHistoryDB != null) {
            // The database is closed last, after the service is stopped.
            locHistoryDB.close();
        }
    }

    private void setWebSetting() {
        WebSettings webSettings = webView.getSettings();
        // JavaScript must be on for the map page and for the androidInterface bridge added below.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true); // 设置适应Html5 重点是这个设置
        webSettings.setDatabaseEnabled(true); //开启database storage API功能
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);//开启cache
        // The bridge gets this activity as its AddnewMaker, so the page's picks can reach
        // addNewMaker and replace makerLocInfo.
        webView.addJavascriptInterface(new JavaScriptInterface(MocWebActivity.this, this), "androidInterface");
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
                // Grants geolocation to any origin that asks and does not keep the grant (third
                // argument false).
                callback.invoke(origin, true, false);
            }
        });
        mLoading = new Loading(MocWebActivity.this, R.style.dialog);
        // Shown before the first load and dismissed in onPageFinished; it is not shown again for
        // later reloads.
        mLoading.show();
        mLoading.setTipText("地图加载中...");

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Each finished load, including reloads after a permission grant, dismisses the
                // loading dialog and runs the location checks again.
                mLoading.dismiss();
                checkLocPer();
            }
        });
    }

    private void initView() {
        title = findViewById(R.id.title);
        rlTitle = findViewById(R.id.rl_title);
        webView = findViewById(R.id.webView);
        tv_loc_title = findViewById(R.id.tv_loc_title);
        tv_jw = findViewById(R.id.tv_jw);
        // The start and stop buttons must be bound before setFabListener, which sets their
        // visibility and click handlers.
        fab = findViewById(R.id.fab);
        fabStop = findViewById(R.id.fabStop);
        setFabListener();


        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


        findViewById(R.id.ll_his).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The start button is visible only while no simulation is running, so history,
                // profile, intro and permission pages open only after simulation is stopped.
                if (fab.getVisibility() == View.VISIBLE) {
                    Intent intent = new Intent(MocWebActivity.this, HistoryActivity.class);
                    // The result comes back to onActivityResult with request code 100.
                    startActivityForResult(intent, 100);
                } else {
                    CommonUtils.showToast("请先关闭模拟");
                }

            }
        });


        findViewById(R.id.ll_mine).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (fab.getVisibility() == View.VISIBLE) {
                    Intent intent = new Intent(MocWebActivity.this, MineActivity.class);
                    // Passes the current user info, which may still be null if the server has not
                    // answered.
                    intent.putExtra("user", userInfo);
                    startActivity(intent);
                } else {
                    CommonUtils.showToast("请先关闭模拟");
                }

            }
        });


        findViewById(R.id.ll_intro).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (fab.getVisibility() == View.VISIBLE) {
                    startActivity(new Intent(MocWebActivity.this, IntroActivity.class));
                } else {
                    CommonUtils.showToast("请先关闭模拟");
                }

            }
        });


        findViewById(R.id.ll_per).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (fab.getVisibility() == View.VISIBLE) {
                    startActivity(new Intent(MocWebActivity.this, PermisActivity.class));
                } else {
                    CommonUtils.showToast("请先关闭模拟");
                }
            }
        });
    }

    TextView fab, fabStop;

    private void setFabListener() {
        // Initial state: the start button is shown and the stop button is hidden.
        fab.setVisibility(View.VISIBLE);
        fabStop.setVisibility(View.GONE);

        // The start click runs its checks in a fixed order, and every failing check shows a prompt
        // and returns. The order is marker, location permission, notification permission on
        // Android 13+, a real picked point, network, battery optimization, user info, usage right,
        // developer options, mock-location access, and finally whether the service already runs.
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (makerLocInfo == null) {
                        CommonUtils.showToast("请先地图上标记位置");
                        return;
                    }
                    // Any missing location permission stops here. Choosing "不用了" closes this
                    // screen instead of just the dialog.
                    if (getPermissionsLocation(false) > 0) {
                        new AlertDialog.Builder(MocWebActivity.this).setTitle("提示").setMessage("该功能需要获取您的定位权限").setPositiveButton("去获取", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        getPermissionsLocation(true);
                                    }
                                }
                        ).setNegativeButton("不用了", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        finish();
                                    }
                                }
                        ).show();
                        return;
                    }
                    // The notification check applies only on Android 13 and later; declining also
                    // closes the screen.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                        if (ContextCompat.checkSelfPermission(MocWebActivity.this,
                                Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
                            new AlertDialog.Builder(MocWebActivity.this).setTitle("提示").setCancelable(false).setMessage("为保证后台服务稳定，需要获取相关通知栏权限").setPositiveButton("去获取", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            requestNotiPermissions();
                                        }
                                    }
                            ).setNegativeButton("不用了", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            finish();
                                        }
                                    }
                            ).show();
                            return;
                        }
                    }
                    // Catches the placeholder from onCreate, whose latitude is 1, and any real
                    // point whose latitude is exactly 1.
                    if (makerLocInfo != null && makerLocInfo.getLat() == 1) {
                        new AlertDialog.Builder(MocWebActivity.this).setTitle("提示").setMessage("请先 选择（点击） 地图上你想要模拟的位置").setPositiveButton("知道了", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                    }
                                }
                        ).show();
                        return;
                    }
                    if (CommonUtils.isNetworkConnected(MocWebActivity.this)) {
                        // Battery optimization must be ignored for the app before anything else;
                        // otherwise the tip dialog is shown and the click ends.
                        if (!isIgnoringBatteryOptimizations()) {
                            showBatteryTipDialog(MocWebActivity.this);
                        } else {
                            // No user info yet, either because the request failed or has not
                            // returned; the only button opens MineActivity.
                            if (null == userInfo) {
                                new AlertDialog.Builder(MocWebActivity.this).setTitle("提示").setCancelable(false).setMessage("去获取设备信息或者联系开发者，或者尝试重新！或者退出app重新进入").setNegativeButton("知道了", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                startActivity(new Intent(MocWebActivity.this, MineActivity.class));
                                            }
                                        }
                                ).show();
                                return;
                            }
                            if (userInfo != null && userInfo.getCan_use() != 1) {
                                // A can_use value other than 1 shows the top-up dialog instead of
                                // starting.
                                toLoginOrPay(MocWebActivity.this, userInfo);
                            } else if (!CommonUtils.isOpenDevelopmentSetting(MocWebActivity.this)) {
                                // First step of enabling simulation: one button opens device info
                                // settings, the other opens the tutorial.
                                new AlertDialog.Builder(MocWebActivity.this).setTitle("启用位置模拟").setMessage("第一步：请先打开手机的“开发者选项”").setPositiveButton("去打开", new DeviceInfoClickListener(MocWebActivity.this)).setNegativeButton("查看教程", new IntroClickListener(MocWebActivity.this)).show();
                            } else {
                                if (isAllowMockLocation(MocWebActivity.this)) {
                                    // If the service already runs, the buttons switch to the
                                    // running state and the flag is set, so the stop button's
                                    // guard lets it stop the service.
                                    if (isMockServStart || isServiceRun) {
                                        fabShow(false);
                                        CommonUtils.showToastTop("位置服务已在运行");
                                        isMockServStart = true;
                                        return;
                                    }
                                    Intent intent = new Intent(MocWebActivity.this, MockGpsService.class);
                                    // The service receives the picked point under the key "key".
                                    intent.putExtra("key", makerLocInfo);
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                        try {
                                            // On Android 8.0 and later the service is started as a
                                            // foreground service; a failure is only logged, but
                                            // the flag, toast and button switch below still run.
                                            startForegroundService(intent);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    } else {
                                        startService(intent);
                                    }
                                    isMockServStart = true;
                                    CommonUtils.showToastTop("位置服务已开启");
                                    fabShow(false);
                                    // Uses a Handler on the current (main) thread to centre the
                                    // map on the point 500 ms after the start.
                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            setMapCenter();
                                        }
                                    }, 500);
                                    // Saves the point unless it came from history; with a null
                                    // database, the insert throws inside insertHisPoint and is
                                    // only logged.
                                    insertHisPoint(locHistoryDB, makerLocInfo);
                                } else
                                    setDialog(MocWebActivity.this);
                            }
                        }
                    } else
                        Toast.makeText(MocWebActivity.this, "请先连接网络", Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                    e.printStackTrace();
                    // Any exception thrown during the checks or the start is shown to the user as
                    // its text in a dialog.
                    new AlertDialog.Builder(MocWebActivity.this).setTitle("提示").setCancelable(false).setMessage("报错了！" + e.toString()).setNegativeButton("知道了", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                }
                            }
                    ).show();
                }
            }
        });

        fabStop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Does nothing unless this screen started the service or found it already running.
                if (isMockServStart) {
                    Intent intent = new Intent(MocWebActivity.this, MockGpsService.class);
                    stopService(intent);
                    CommonUtils.showToastTop("定位服务终止");
                    isMockServStart = false;
                    fabShow(true);
                    // Clearing the marker makes setMapCenter reset the labels and the map. A new
                    // start then needs a point from the page, because the null check in the start
                    // click fails until then.
                    makerLocInfo = null;
                    setMapCenter();
                }
            }
        });
    }

    /**
     * True shows the start button and hides stop; false does the opposite. The navigation buttons
     * check the start button's visibility.
     */
    private void fabShow(boolean isRun) {
        if (isRun) {
            fab.setVisibility(View.VISIBLE);
            fabStop.setVisibility(View.GONE);
        } else {
            fab.setVisibility(View.GONE);
            fabStop.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Asks only on Android 13 and later when POST_NOTIFICATIONS is not yet granted; the result
     * comes back with code 1880.
     */
    private void requestNotiPermissions() {
        // 检查Android版本
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // 检查权限是否已授予
            if (ContextCompat.checkSelfPermission(MocWebActivity.this,
                    Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
                // 没有权限，请求授权
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.POST_NOTIFICATIONS},
                        REQUEST_NOTIFICATION_PERMISSION);
            }
        }
    }

    /**
     * 返回尚未授予的定位权限数量，showDialog 为 true 时请求这些权限
     */
    private int getPermissionsLocation(boolean showDialog) {
        // Collects each location permission not yet granted, so the result is 0, 1 or 2; for
        // example, with only coarse granted, the list holds fine location and 1 is returned.
        List<String> permissions = new ArrayList<String>();
        // 定位精确位置
        if (checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            permissions.add(Manifest.permission.ACCESS_FINE_LOCATION);
        }
        if (checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            permissions.add(Manifest.permission.ACCESS_COARSE_LOCATION);
        }
        if (permissions.size() > 0 && showDialog) {
            // Only missing permissions are requested, and only when showDialog is true; the result
            // comes back with code 127.
            requestPermissions(permissions.toArray(new String[permissions.size()]), SDK_PERMISSION_REQUEST);
        }
        return permissions.size();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == SDK_PERMISSION_REQUEST) {
            // Reloads the map once for each granted entry and stops at the first denied one. For
            // example, fine granted and coarse denied gives one reload, and both granted gives
            // two.
            for (int i = 0; i < permissions.length; i++) {
                if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                    webView.reload();
                } else {
                    break;
                }
            }
        } else if (requestCode == REQUEST_NOTIFICATION_PERMISSION) {
            // 检查授权结果
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // 权限已授予，可以显示通知
                Toast.makeText(this, "通知权限已授予", Toast.LENGTH_SHORT).show();
            } else {
                // 权限被拒绝，可能需要处理这种情况
                Toast.makeText(this, "通知权限被拒绝，可能无法显示通知", Toast.LENGTH_LONG).show();
            }
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    private boolean isIgnoringBatteryOptimizations() {
        // When PowerManager is unavailable the method returns true, so the start click treats the
        // check as passed.
        PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
        if (powerManager != null) {
            return powerManager.isIgnoringBatteryOptimizations(getPackageName());
        }
        return true;
    }

    /*********************************************忽略电池优化************************************************************/
    static void showBatteryTipDialog(final AppCompatActivity activity) {
        // A local dialog is used here, so the static method needs only the passed activity.
        final NiceDialog batteryDialog = NiceDialog.init();
        batteryDialog.setLayoutId(R.layout.show_battery_tip_dialog).setConvertListener(new ViewConvertListener() {
            @Override
            protected void convertView(ViewHolder holder, BaseNiceDialog dialog) {
                TextView tvGo = holder.getView(R.id.tv_go);
                TextView tvNo = holder.getView(R.id.tv_no);
                tvGo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The settings request is sent before the dialog is dismissed;
                        // dismissAllowingStateLoss avoids a crash if the activity state is already
                        // saved.
                        requestIgnoreBatteryOptimizations(activity);
                        batteryDialog.dismissAllowingStateLoss();
                    }
                });
                tvNo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        batteryDialog.dismissAllowingStateLoss();
                    }
                });
            }
        }).setDimAmount(0.6f).setOutCancel(false).setMargin(ScreenUtils.dip2px(activity, 10)).show(activity.getSupportFragmentManager());
    }

    /**
     * Asks the system to exempt this package from battery optimization, using a package: URI built
     * from the caller's package name. A missing settings screen is only logged.
     */
    public static void requestIgnoreBatteryOptimizations(Context context) {
        try {
            Intent intent = new Intent(android.provider.Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
            intent.setData(Uri.parse("package:" + context.getPackageName()));
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /*********************************************忽略电池优化************************************************************/

    @Override
    public void addNewMaker(MakerLocInfo info) {
        // Called with the point picked on the map page; it replaces the placeholder or the
        // previous point.
        this.makerLocInfo = info;
    }

    private void getUserInfo(String token, String imei) {
        // Without a device id, no request is made; the dialog only offers the contact page in
        // WebActivity.
        if (TextUtils.isEmpty(imei)) {
            new AlertDialog.Builder(this)
                    .setTitle("提示")
                    .setCancelable(false)
                    .setMessage("获取信息失败，错误码：oaid-0085,请联系开发者")
                    .setNegativeButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent intent = new Intent(MocWebActivity.this, WebActivity.class);
                            intent.putExtra("url", "http://www.mockapp.example/jk_connectus.html");
                            intent.putExtra("title", "联系我们");
                            startActivity(intent);
                        }
                    }).show();
            return;
        }
        Map<String, String> map = new HashMap<>();
        // Only the device id and channel name go into the request body.
        map.put("device_sn", imei);
        map.put("channel_name", Constants.UM_CHANNEL);
        okHttpUtils.enqueuePost(Constants.userInfo, map, false, new OkhttpSignUtils.PostListener() {
            @Override
            public void postSuccessful(String result) {
                // The parsed result replaces userInfo. On a 401 response it becomes null, and on a
                // parse error the previous value stays.
                userInfo = controlUserinfo(MocWebActivity.this, result, userInfo);
            }

            @Override
            public void postError(String info) {
                // A failed request leaves userInfo unchanged.
                super.postError(info);
            }
        });
    }

    /*登录验证是否试用过期*/
    static NewUserInfo controlUserinfo(AppCompatActivity activity, String result, NewUserInfo userInfo) {
        // Code 200 stores the user and may show the top-up prompt. Code 401 clears the stored
        // token, broadcasts logout and opens login. Any other code shows the raw response. Parse
        // errors are only logged and leave userInfo as it was. Returns the user info to keep;
        // MocLocActivity uses it too.
        try {
            org.json.JSONObject jsonObject = new org.json.JSONObject(result);
            // The code field is read once for each branch tested. A missing or non-numeric code
            // throws, and the catch below leaves userInfo unchanged.
            if (jsonObject.getInt("code") == 200) {
                // The data field is parsed with fastjson into NewUserInfo and then checked at once
                // for the top-up prompt.
                userInfo = com.alibaba.fastjson.JSONObject.parseObject(jsonObject.getString("data"), NewUserInfo.class);
                toLoginOrPay(activity, userInfo);
            } else if (jsonObject.getInt("code") == 401) {
                // Clears the stored token before the logout broadcast and the login screen, so
                // other screens see the user as logged out.
                SharedPreUtils.getInstance().putString(Constants.USER_TOKEN, "");
                activity.sendBroadcast(new Intent(Constants.USER_OUT));
                userInfo = null;
                Intent intent = new Intent(activity, LoginTwoActivity.class);
                activity.startActivity(intent);
                CommonUtils.showToastLong("身份令牌已过期，请重新登录获取!");
            } else {
                CommonUtils.showToastLong("登陆异常，请联系开发者!" + result);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return userInfo;
    }

    /**
     * Shows the top-up dialog only for a non-null user whose can_use is not 1; otherwise it does
     * nothing.
     */
    public static void toLoginOrPay(final AppCompatActivity activity, NewUserInfo userInfo) {
        if (userInfo != null && userInfo.getCan_use() != 1) {
            NiceDialog niceDialog = NiceDialog.init();
            niceDialog.setLayoutId(R.layout.topay_tip).setConvertListener(new ViewConvertListener() {
                @Override
                protected void convertView(ViewHolder holder, BaseNiceDialog dialog) {
                    TextView tvTip = holder.getView(R.id.tv_tip);
                    TextView tvSure = holder.getView(R.id.tv_sure);
                    TextView tvTy = holder.getView(R.id.tv_ty);
                    tvTy.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // This button only closes the dialog; the one below also opens
                            // VipPayActivity.
                            niceDialog.cancelDialog();
                        }
                    });
                    tvTip.setText(tip);
                    tvSure.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            niceDialog.cancelDialog();
                            activity.startActivity(new Intent(activity, VipPayActivity.class));
                        }
                    });
                }
            }).setDimAmount(0.6f).setMargin(ScreenUtils.dip2px(activity, 10)).show(activity.getSupportFragmentManager());
        }
    }

    /**
     * Probes mock-location access by adding a test GPS provider. This fails with an exception
     * unless the app is allowed to supply mock locations.
     */
    public static boolean isAllowMockLocation(Context context) {
        try {
            LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            // When the real GPS provider exists, its properties are copied so the test provider
            // matches it; otherwise the fixed defaults below are used.
            LocationProvider provider = locationManager.getProvider(LocationManager.GPS_PROVIDER);
            if (provider != null) {
                locationManager.addTestProvider(
                        provider.getName(),
                        provider.requiresNetwork(),
                        provider.requiresSatellite(),
                        provider.requiresCell(),
                        provider.hasMonetaryCost(),
                        provider.supportsAltitude(),
                        provider.supportsSpeed(),
                        provider.supportsBearing(),
                        provider.getPowerRequirement(),
                        provider.getAccuracy());
            } else {
                locationManager.addTestProvider(LocationManager.GPS_PROVIDER, true, true, false, false, true, true, true, Criteria.POWER_LOW, Criteria.ACCURACY_FINE);
            }
            // Enables the provider, marks it available, disables it and removes it again, so a
            // successful probe leaves no test provider behind.
            locationManager.setTestProviderEnabled(LocationManager.GPS_PROVIDER, true);
            locationManager.setTestProviderStatus(LocationManager.GPS_PROVIDER, LocationProvider.AVAILABLE, null, System.currentTimeMillis());
            locationManager.setTestProviderEnabled(LocationManager.GPS_PROVIDER, false);
            locationManager.removeTestProvider(LocationManager.GPS_PROVIDER);
            return true;
        } catch (Exception e) {
            Log.e("TAG", e.toString());
            // An error whose text contains "already" (such as a provider already being present) is
            // still taken as allowed.
            if (e.toString().contains("already")) {
                return true;
            }
            return false;
        }
    }

    /**
     * Second step of enabling simulation: the positive button opens developer settings, where the
     * app must be chosen as the mock-location app, and a missing screen is only logged.
     */
    static void setDialog(final Activity activity) {
        new AlertDialog.Builder(activity)
                .setTitle("启用位置模拟")
                .setMessage("第二步：请在“开发者选项” → “选择模拟位置信息应用” 中选择当前应用（耐心找呦）")
                .setPositiveButton("去设置", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            Intent intent = new Intent(Settings.ACTION_APPLICATION_DEVELOPMENT_SETTINGS);
                            activity.startActivity(intent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                })
                .setNegativeButton("查看教程", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        activity.startActivity(new Intent(activity, IntroActivity.class));
                    }
                }).show();
    }

    WebViewHelper webViewHelper;

    /**
     * A non-null marker fills the labels and moves the map to it through the page's
     * toMocCurrentPosition; null resets the labels, moves the map to the real position and clears
     * the marker.
     */
    private void setMapCenter() {
        if (makerLocInfo != null) {
            // The name is shown when it is not empty; otherwise the address is shown.
            tv_jw.setText("经度：" + makerLocInfo.getLng() + " 纬度：" + makerLocInfo.getLat());
            if (TextUtils.isEmpty(makerLocInfo.getName())) {
                tv_loc_title.setText(makerLocInfo.getAddress());
            } else {
                tv_loc_title.setText(makerLocInfo.getName());
            }
            webView.evaluateJavascript("toMocCurrentPosition(" + makerLocInfo.getLng() + "," + makerLocInfo.getLat() + ")", null);
        } else {
            tv_loc_title.setText("定位服务已关闭");
            tv_jw.setText("经度：0.00 纬度：0.00");
            // Both scripts run only after stop, where makerLocInfo was set to null just before.
            webView.evaluateJavascript("locateToCurrentPosition()", null);
            webView.evaluateJavascript("clearMarker()", null);
        }
    }

    /**
     * Not static, because it calls getUserInfo on this activity.
     */
    class MyBroadReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // An app-update broadcast is accepted but causes no action.
            if (intent.getAction().equals(Constants.APP_UPDATE)) {

            } else if (intent.getAction().equals(Constants.USER_LOGIN)) {
                // After a login, the device id is read from stored preferences rather than from
                // CommonUtils.getIMEI, and the user info is fetched again.
                String imei = SharedPreUtils.getInstance().getString(Constants.device_oaid, "");
                getUserInfo(CommonUtils.getUserToken(MocWebActivity.this), imei);
            }
        }
    }

    /* 服务发送的广播接收类 */
    public static class MockServiceReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Status 1 marks the service as running and 2 as stopped; a missing extra reads as 0
            // and, like any other code, changes nothing.
            int state = intent.getExtras().getInt("statusCode");
            Log.d("DEBUG", "BroadcastReceiver statusCode: " + state);
            if (state == 1) {
                isServiceRun = true;
            } else if (state == 2) {
                isServiceRun = false;
            }
        }
    }

    /**
     * Saves a picked point with a timestamp in seconds (for example, 1700000000123 ms becomes
     * 1700000000). Null markers and points marked as from history are skipped.
     */
    static void insertHisPoint(SQLiteDatabase locHistoryDB, MakerLocInfo makerLocInfo) {
        ContentValues cv = new ContentValues();
        if (makerLocInfo != null) {
            try {
                if (!makerLocInfo.isHis()) {
                    // The Location column takes the name, or the address when the name is empty.
                    if (TextUtils.isEmpty(makerLocInfo.getName())) {
                        cv.put("Location", makerLocInfo.getAddress());
                    } else {
                        cv.put("Location", makerLocInfo.getName());
                    }
                    cv.put("WGS84Longitude", makerLocInfo.getLng());
                    cv.put("WGS84Latitude", makerLocInfo.getLat());
                    // The BD09 columns get the same longitude and latitude as the WGS84 ones, but
                    // stored as strings.
                    cv.put("BD09Longitude", String.valueOf(makerLocInfo.getLng()));
                    cv.put("BD09Latitude", String.valueOf(makerLocInfo.getLat()));
                    cv.put("TimeStamp", System.currentTimeMillis() / 1000);
                    locHistoryDB.insert("HistoryLocation", null, cv);
                }
            } catch (Exception e) {
                // Any insert failure, including a null database, is only logged.
                e.printStackTrace();
            }
        }
    }
}
