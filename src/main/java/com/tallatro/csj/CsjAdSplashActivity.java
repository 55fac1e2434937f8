/*
 * Runs the launch screen: on first launch it shows only a privacy consent dialog, and on later
 * launches it shows a full-screen splash ad before moving on. Consent is a non-empty
 * "is_show_private" string in SharedPreUtils. Agreeing stores it, initializes the map SDK and
 * opens HuaweiActivity straight away, with no ad that time. Once consent is stored, onCreate
 * initializes the map and ad SDKs and then loads a splash ad into splash_container. A load
 * failure, render failure, missing ad or closed ad each end in goToMainActivity, which the
 * isGoHome latch limits to one navigation.
 */
package com.tallatro.csj;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.baidu.mapapi.SDKInitializer;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.CSJAdError;
import com.bytedance.sdk.openadsdk.CSJSplashAd;
import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTCustomController;
import com.gyf.immersionbar.ImmersionBar;
import com.othershe.nicedialog.BaseNiceDialog;
import com.othershe.nicedialog.NiceDialog;
import com.othershe.nicedialog.ViewConvertListener;
import com.othershe.nicedialog.ViewHolder;
import com.tallatro.quickmock.HuaweiActivity;
import com.tallatro.quickmock.LocationApplication;
import com.tallatro.quickmock.R;
import com.tallatro.utils.CommonUtils;
import com.tallatro.utils.MyClickText;
import com.tallatro.utils.ScreenUtils;
import com.tallatro.utils.SharedPreUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 穿山甲的开屏广告
 */
public class CsjAdSplashActivity extends AppCompatActivity {

    /**
     * Log tag shared by most log calls here; the load-success log uses an empty tag instead.
     */
    private static String TAG = "CsjAdSplashActivity";
    /**
     * Holds the rendered splash ad; it is looked up in onCreate after setContentView, so it is
     * null before then.
     */
    FrameLayout splash_container;
    /**
     * Kept as a field so the agree button's click handler can dismiss the dialog it belongs to.
     */
    NiceDialog niceDialog;
    /**
     * True when the stored consent string is empty, meaning the user has not agreed yet.
     */
    boolean isPrivateShow;
    /**
     * Once-only navigation latch; the consent click, both failure callbacks, the null guard and
     * the ad-close callback can all call goToMainActivity.
     */
    boolean isGoHome;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //透明状态栏
        ImmersionBar.with(this)
                .statusBarColor(R.color.transparent)
                .statusBarDarkFont(true)
                .navigationBarColor(R.color.white)
                .navigationBarDarkIcon(true)
                .init();
        // findViewById only finds the container after the layout has been inflated here.
        setContentView(R.layout.activity_csj_splash_three);
        splash_container = this.findViewById(R.id.splash_container);
        // 隐私弹窗尚未同意过时为true
        isPrivateShow = TextUtils.isEmpty(SharedPreUtils.getInstance().getString("is_show_private", ""));
        // 防止重复跳转
        isGoHome = false;
        // On first launch only the dialog is shown; the ad SDK is never initialized in that run.
        if(isPrivateShow){
            showPrivateDialog();
        }else{
            SDKInitializer.setAgreePrivacy(LocationApplication.getAppContext(), false);
            // Exceptions from the map SDK's initialize are swallowed so the ad steps below still
            // run.
            try {
                SDKInitializer.initialize(LocationApplication.getAppContext());
            } catch (Exception e) {
            }
            //初始化SDK
            initCSJAdSdk(this);
            //加载开屏广告
            loadSplashAd(this);
        }

    }

    private void showPrivateDialog() {
        niceDialog = NiceDialog.init();
        // Checks the stored flag again, so no dialog is built once consent is stored.
        if(TextUtils.isEmpty(SharedPreUtils.getInstance().getString("is_show_private", ""))){
            // setOutCancel(false) below stops a touch outside from closing the dialog, so only the
            // two buttons can dismiss it.
            niceDialog.setLayoutId(R.layout.private_show_dialog)
                    .setConvertListener(new ViewConvertListener() {
                        @Override
                        protected void convertView(ViewHolder holder, BaseNiceDialog dialog) {
                            holder.getView(R.id.tv_yes).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    SDKInitializer.setAgreePrivacy(LocationApplication.getAppContext(), false);
                                    try {
                                        SDKInitializer.initialize(LocationApplication.getAppContext());
                                    } catch (Exception e) {
                                        //可以不记录，也可以打印个fail的log
                                    }
                                    // Dismiss, then store consent, then navigate; the stored flag
                                    // is what sends the next launch down the ad branch in
                                    // onCreate.
                                    niceDialog.cancelDialog();
                                    // Any non-empty value marks consent, because onCreate and
                                    // showPrivateDialog only test for emptiness.
                                    SharedPreUtils.getInstance().putString("is_show_private", "sdfsdfsdf");
                                    Log.e(TAG, "showPrivateDialog");
                                    goToMainActivity();
                                }
                            });
                            // Declining stores nothing, so the dialog appears again on the next
                            // launch.
                            holder.getView(R.id.tv_no).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    finish();
                                }
                            });
                            String msg = "感谢您信任并使用模拟定位极速版！\n我们非常重视您的隐私保护和个人信息保护。在您使用我们的服务前，请务必认真的阅读《软件许可及服务协议》与《隐私政策》全部条款，您点击“同意”即表示您已阅读并同意以上协议的全部内容。\n如您同意以上协议内容，请点击“同意”，开始使用我们的产品和服务。";
                            //找到要选中的开始和结束的位置
                            int start1 = msg.indexOf("《");
                            // Adding 1 to the closing bracket's index makes the span's exclusive
                            // end include the 》 itself; indexOf finds the first bracketed title.
                            int end1 = msg.indexOf("》")+1;
                            // lastIndexOf finds the second bracketed title, because msg contains
                            // exactly two 《…》 pairs.
                            int start2 = msg.lastIndexOf("《");
                            int end2 = msg.lastIndexOf("》")+1;

                            //进行相应的选中操作
                            TextView textView = holder.getView(R.id.tv_content);
                            // Two MyClickText spans are attached: "1" covers the first title and
                            // "2" covers the second.
                            SpannableStringBuilder style = new SpannableStringBuilder(msg);
                            //所选文字的点击事件
                            style.setSpan(new MyClickText(CsjAdSplashActivity.this,"1"), start1, end1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            style.setSpan(new MyClickText(CsjAdSplashActivity.this,"2"), start2, end2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            //将属性设置给TextView
                            textView.setText(style);
                            //TextView选中文字的点击事件，必须要设置，否则点击无效
                            textView.setMovementMethod(LinkMovementMethod.getInstance());
                            //取消点击时的背景色
                            textView.setHighlightColor(Color.TRANSPARENT);

                        }
                    })

                    .setMargin(25)
                    .setDimAmount(0.3f)
                    .setOutCancel(false)
                    .show(getSupportFragmentManager());

        }

    }

    /**
     * init must come before start, and the start callbacks are empty; loadSplashAd runs right
     * after this call whatever the start result is.
     */
    private void initCSJAdSdk(Context context) {
        //setp1:初始化sdk
        TTAdSdk.init(context, buildConfig(context));
        //setp2:启动sdk
        TTAdSdk.start(new TTAdSdk.Callback() {
            @Override
            public void success() {
            }

            @Override
            public void fail(int code, String msg) {
            }
        });
    }

    /**
     * 通过TTAdConfig设置SDK的“配置参数”
     */
    private TTAdConfig buildConfig(Context context) {
        // The custom controller set here decides which device data the ad SDK may use.
        return new TTAdConfig.Builder()
                .appId("YOUR_CSJ_APP_ID") //媒体在平台申请到的appid

                .appName("模拟定位极速版_android")//应用名称
                .debug(false)//debug开关，true打开，false关闭
                .themeStatus(0)
                .supportMultiProcess(true)//是否支持多进程
                .customController(getTTCustomController())
                .build();
    }

    /**
     * Location is allowed only when no location permission is missing. Phone state, external
     * storage and Android ID depend on CommonUtils.getOaidState() returning 1, and WiFi
     * information is always allowed.
     */
    private TTCustomController getTTCustomController() {
        return new TTCustomController() {
            @Override
            public boolean isCanUseLocation() {
                // For example, with only coarse location granted, getPermissionsLocation returns
                // 1, so location is refused.
                return getPermissionsLocation() == 0;
            }

            @Override
            public boolean isCanUsePhoneState() {
                //是否允许sdk使用 READ_PHONE_STATE 权限
                return CommonUtils.getOaidState() == 1;
            }

            @Override
            public boolean isCanUseWriteExternal() {
                //是否允许sdk使用 WRITE_EXTERNAL_STORAGE 权限
                return CommonUtils.getOaidState() == 1;
            }

            @Override
            public boolean isCanUseAndroidId() {
                //是否允许sdk使用 AndroidId
                return CommonUtils.getOaidState() == 1;
            }

            @Override
            public boolean isCanUseWifiState() {
                //是否允许sdk使用 当前链接WIFI相关信息
                return true;
            }
        };
    }

    /**
     * 设置开屏广告参数
     */
    private AdSlot buildSplashAdslot() {

        // Sets aside 80dp from the screen height; for instance, if dip2px returns 240 on a 2400px
        // screen, the requested height is 2160px.
        int height = ScreenUtils.getScreenHeight(this) - ScreenUtils.dip2px(this,80);

        return new AdSlot.Builder()
                //广告位ID
                .setCodeId("YOUR_CSJ_SPLASH_CODE_ID")
                //设置开屏广告view宽高，单位px
                .setImageAcceptedSize(ScreenUtils.getScreenWidthInPx(this), height)
                .build();
    }


    /**
     * 加载开屏广告
     */
    private void loadSplashAd(final Activity activity) {
        // A new ad loader bound to this activity is created on every call.
        TTAdNative mTTAdNative = TTAdSdk.getAdManager().createAdNative(activity);
        // The last argument, 3500, is the load timeout passed to the SDK; a timeout or load error
        // arrives in onSplashLoadFail.
        mTTAdNative.loadSplashAd(buildSplashAdslot(), new TTAdNative.CSJSplashAdListener() {
            @Override
            public void onSplashLoadSuccess(CSJSplashAd csjSplashAd) {
                //加载成功
                Log.e("", "广告加载成功");
            }

            @Override
            public void onSplashLoadFail(CSJAdError error) {
                //加载失败
                Log.e(TAG, "onSplashLoadFail");
                goToMainActivity();
            }

            // onSplashLoadSuccess only logs; the ad is shown only after rendering succeeds here.
            @Override
            public void onSplashRenderSuccess(CSJSplashAd csjSplashAd) {
                //渲染成功
                showSplashAd(csjSplashAd, splash_container);
            }

            @Override
            public void onSplashRenderFail(CSJSplashAd csjSplashAd, CSJAdError error) {
                //渲染失败
                Log.e(TAG, "onSplashRenderFail");
                goToMainActivity();
            }
        }, 3500);
    }

    /**
     * 展示开屏广告
     *
     * @param container 广告容器，广告素材将在这个容器内展示
     */
    private void showSplashAd(CSJSplashAd splashAd, FrameLayout container) {

        // A missing ad or container skips the ad and navigates on, so the user is not left on a
        // blank splash.
        if (splashAd == null || container == null) {
            Log.e(TAG, "splashAd == null || container == null");
            goToMainActivity();
            return;
        }
        //设置广告各种生命周期的监听
        splashAd.setSplashAdListener(new CSJSplashAd.SplashAdListener() {
            @Override
            public void onSplashAdShow(CSJSplashAd ad) {
            }

            @Override
            public void onSplashAdClick(CSJSplashAd ad) {
            }

            @Override
            public void onSplashAdClose(CSJSplashAd ad, int closeType) {
                //开屏广告关闭
                Log.e(TAG, "onSplashAdClose");
                // Every closeType leads to the same navigation.
                goToMainActivity();

            }
        });

        //将开屏广告显示到广告容器
        splashAd.showSplashView(container);
    }

    private void goToMainActivity() {
        // Set before startActivity, so any later callback returns here and a second screen is
        // never started.
        if(isGoHome) {
            return;
        }
        isGoHome = true;
        startActivity(new Intent(this, HuaweiActivity.class));
        // finish removes the splash from the back stack, so Back from the next screen does not
        // return to it.
        finish();
    }


    /**
     * Returns how many of the fine and coarse location permissions are not granted, from 0 to 2; 0
     * means both are granted.
     */
    private int getPermissionsLocation() {
        List<String> permissions = new ArrayList<>();
        if (checkSelfPermission( Manifest.permission.ACCESS_FINE_LOCATION)!= PackageManager.PERMISSION_GRANTED) {
            permissions.add(Manifest.permission.ACCESS_FINE_LOCATION);
        }
        if (checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            permissions.add(Manifest.permission.ACCESS_COARSE_LOCATION);
        }
        return permissions.size();
    }
}
