/*
 * Shows a splash screen whose path depends on whether the "is_show_private" preference holds a
 * non-empty value. If it does, the ad area is shown and the next screen opens after 1.5 seconds.
 * If it does not, a consent dialog that cannot be dismissed by tapping outside is shown instead.
 * Agreeing initializes the Baidu map SDK, stores a marker so later launches skip the dialog, and
 * moves on. Declining just closes the activity. goToMainActivity is the shared exit for both the
 * timed path and the agree path.
 */
package com.tallatro.quickmock;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.common.BaiduMapSDKException;
import com.othershe.nicedialog.BaseNiceDialog;
import com.othershe.nicedialog.NiceDialog;
import com.othershe.nicedialog.ViewConvertListener;
import com.othershe.nicedialog.ViewHolder;
import com.tallatro.utils.CommonUtils;
import com.tallatro.utils.MyClickText;
import com.tallatro.utils.SharedPreUtils;

public class SplashOnlyActivity extends AppCompatActivity {

    TextView tv_tip;
    LinearLayout ll_ad;
    ImageView iv_logo;
    NiceDialog niceDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_only);

        tv_tip = findViewById(R.id.tv_tip);
        ll_ad = findViewById(R.id.ll_ad);
        iv_logo = findViewById(R.id.iv_logo);
        iv_logo.setImageDrawable(getResources().getDrawable(R.mipmap.wlt));
        // Only emptiness is tested, so any non-empty stored value counts as consent already given.
        // A missing key reads as "" and triggers the dialog.
        if (TextUtils.isEmpty(SharedPreUtils.getInstance().getString("is_show_private", ""))) {
            showPrivateDialog();
        } else {
            tv_tip.setVisibility(View.GONE);
            ll_ad.setVisibility(View.VISIBLE);
            // The Handler is bound to the main thread's looper. After 1500 ms it runs
            // goToMainActivity there, so no consent work happens on later launches.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    goToMainActivity();
                }
            }, 1500);
        }

    }

    /**
     * Builds the consent dialog, with its two choice buttons and its two clickable title links, on
     * top of the splash layout.
     */
    private void showPrivateDialog() {
        niceDialog = NiceDialog.init();
        // This repeats the check from onCreate, so the dialog is only built while no marker is
        // stored.
        if (TextUtils.isEmpty(SharedPreUtils.getInstance().getString("is_show_private", ""))) {
            niceDialog
                    .setLayoutId(R.layout.private_show_dialog)
                    .setConvertListener(new ViewConvertListener() {
                        @Override
                        protected void convertView(ViewHolder holder, BaseNiceDialog dialog) {
                            TextView tvYes = holder.getView(R.id.tv_yes);
                            tvYes.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // From Android P, WebView cannot share one data directory
                                    // across processes. When this code runs in a process other
                                    // than the main package process, that process's name becomes
                                    // the directory suffix. This must happen before any WebView is
                                    // used in that process.
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                                        String processName = CommonUtils.getProcessName(SplashOnlyActivity.this);
                                        if (!"com.tallatro.quickmock".equals(processName)) {
                                            WebView.setDataDirectorySuffix(processName);
                                        }
                                    }
                                    // The privacy-agreement state is passed to the SDK before
                                    // initialize is called. A BaiduMapSDKException from initialize
                                    // is caught and dropped, so the dialog still closes and the
                                    // app moves on.
                                    SDKInitializer.setAgreePrivacy(LocationApplication.getAppContext(), false);
                                    try {
                                        SDKInitializer.initialize(LocationApplication.getAppContext());
                                    } catch (BaiduMapSDKException baiduMapSDKException) {
                                    }
                                    niceDialog.cancelDialog();
                                    // Writing any non-empty value here makes the check in onCreate
                                    // skip the dialog on every later launch.
                                    SharedPreUtils.getInstance().putString("is_show_private", "sdfsdfsdf");
                                    ll_ad.setVisibility(View.GONE);
                                    goToMainActivity();
                                }
                            });
                            TextView tvNo = holder.getView(R.id.tv_no);
                            tvNo.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // Declining stores nothing, so the dialog appears again on the
                                    // next launch.
                                    finish();
                                }
                            });
                            String tip;
                            if (LocationApplication.appName.contains("万里通")) {
                                tip = "感谢您信任并使用模拟定位万里通！\n我们非常重视您的隐私保护和个人信息保护。在您使用我们的服务前，请务必认真的阅读《软件许可及服务协议》与《隐私政策》全部条款，您点击“同意”即表示您已阅读并同意以上协议的全部内容。\n如您同意以上协议内容，请点击“同意”，开始使用我们的产品和服务。";
                            } else {
                                tip = "感谢您信任并使用模拟定位极速版！\n我们非常重视您的隐私保护和个人信息保护。在您使用我们的服务前，请务必认真的阅读《软件许可及服务协议》与《隐私政策》全部条款，您点击“同意”即表示您已阅读并同意以上协议的全部内容。\n如您同意以上协议内容，请点击“同意”，开始使用我们的产品和服务。";
                            }
                            // The first 《…》 pair and the last 《…》 pair are located. Both texts
                            // contain exactly two such titles. Span ends are exclusive, so end + 1
                            // is needed to include the closing bracket: with 《 at 10 and 》 at 20,
                            // the span covers characters 10 to 20.
                            int start1 = tip.indexOf("《");
                            int end1 = tip.indexOf("》");
                            int start2 = tip.lastIndexOf("《");
                            int end2 = tip.lastIndexOf("》");

                            TextView tv_content = holder.getView(R.id.tv_content);
                            SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(tip);
                            // Each bracketed title gets its own clickable span, told apart by the
                            // argument "1" or "2".
                            spannableStringBuilder.setSpan(new MyClickText(SplashOnlyActivity.this, "1"), start1, end1 + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            spannableStringBuilder.setSpan(new MyClickText(SplashOnlyActivity.this, "2"), start2, end2 + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            tv_content.setText(spannableStringBuilder);
                            // LinkMovementMethod routes taps on the text to its spans. The
                            // transparent highlight removes the colored flash shown on a tap.
                            tv_content.setMovementMethod(LinkMovementMethod.getInstance());
                            tv_content.setHighlightColor(Color.TRANSPARENT);
                        }
                    })
                    .setMargin(25)
                    .setDimAmount(0.3f)
                    .setOutCancel(false)
                    .show(getSupportFragmentManager());
        }
    }

    /**
     * The next screen is started before this one finishes, so pressing back from it does not
     * return to the splash.
     */
    private void goToMainActivity() {
        startActivity(new Intent(SplashOnlyActivity.this, HuaweiActivity.class));
        SplashOnlyActivity.this.finish();
    }

}
