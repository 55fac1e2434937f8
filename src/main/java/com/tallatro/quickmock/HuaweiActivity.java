/*
 * Hosts the app's main screen: three fragment tabs in a FragmentTabHost, with a custom tab bar
 * whose icons and text colours are restyled when a tab is chosen. onCreate finds the views, styles
 * the system bars, creates the signed HTTP helper, adds the tabs, selects the first one and
 * fetches user info if the user is logged in. It then registers for EventBus events and for
 * app-update broadcasts, and starts a silent update check. Update broadcasts drive a download
 * dialog through the shared mDownloadDialog and mProgress fields. onDestroy undoes both
 * registrations.
 */
package com.tallatro.quickmock;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TabHost;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.gyf.immersionbar.ImmersionBar;
import com.tallatro.model.EventShow;
import com.tallatro.model.VersionBean;
import com.tallatro.net.Constants;
import com.tallatro.net.OkhttpSignUtils;
import com.tallatro.net.beans.NewUserInfo;
import com.tallatro.update.AppUpdateManager;
import com.tallatro.utils.CommonUtils;
import com.tallatro.utils.SharedPreUtils;
import com.tallatro.views.FirstFragment;
import com.tallatro.views.SecondFragment;
import com.tallatro.views.ThirdFragment;
import com.tallatro.widget.FragmentTabHost;
import com.tallatro.widget.Loading;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class HuaweiActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * These four arrays run in parallel: index i gives tab i its tag, normal icon, checked icon
     * and fragment class. onCreate adds one tab per entry in titles, so all four arrays must keep
     * the same length.
     */
    private String[] titles = new String[]{"计划", "复习", "我的"};
    private int iconNormal[] = new int[]{R.mipmap.home_n, R.mipmap.tuijian_n, R.mipmap.mine_n};
    private int iconCheck[] = new int[]{R.mipmap.home_y, R.mipmap.tuijian_y, R.mipmap.mine};
    private Class mFragment[] = new Class[]{FirstFragment.class, SecondFragment.class, ThirdFragment.class};

    FrameLayout flContent;
    FrameLayout flPlay;
    View line;
    FrameLayout tabcontent;
    FragmentTabHost tabhost;
    ImageView ivTab1;
    TextView tvTitle1;
    LinearLayout llTab1;
    ImageView ivTab2;
    TextView tvTitle2;
    LinearLayout llTab2;
    ImageView ivTab3;
    TextView tvTitle3;
    LinearLayout llTab3;
    ImageView ivTab4;
    TextView tvTitle4;
    LinearLayout llTab4;
    LinearLayout llParent;

    /**
     * init fills these lists in tab order, so index i here matches index i in the icon arrays.
     */
    private ArrayList<ImageView> mList;
    private ArrayList<TextView> mTextViews;
    /**
     * Created in onCreate before getUserInfo can run; getUserInfo posts through it.
     */
    OkhttpSignUtils okhttpSignUtils;
    /**
     * Shared with MyBroadReceiver, which dismisses this dialog when a download fails.
     */
    private Dialog mDownloadDialog;
    /**
     * Points to the bar of the dialog built most recently, and stays null until the first
     * showDownloadDialog call.
     */
    private ProgressBar mProgress;
    private VersionBean versionBean;


    /**
     * Dismisses any earlier dialog, builds a new one and repoints mProgress to its bar, so later
     * progress broadcasts update the one dialog shown.
     */
    public void showDownloadDialog() {
        if (mDownloadDialog != null) {
            mDownloadDialog.dismiss();
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("正在下载更新包");
        final LayoutInflater inflater = LayoutInflater.from(this);
        View v = inflater.inflate(R.layout.dialog_downloading, null);
        mProgress = v.findViewById(R.id.update_progress);
        builder.setView(v);

        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();

                // Cancelling ends this app's own process, so the whole app closes along with the
                // dialog.
                android.os.Process.killProcess(android.os.Process.myPid());
            }
        });
        mDownloadDialog = builder.create();
        // With cancelable off, back presses and outside taps leave the dialog open, so the cancel
        // button is the only way to close it.
        mDownloadDialog.setCancelable(false);
        mDownloadDialog.show();


    }

    /**
     * 记得注册广播，和取消注册广播
     */
    MyBroadReceiver myBroadReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_huawei);
        // Must run before tabhost.setup, because initView is what assigns tabhost and the tab
        // views.
        initView();
        ImmersionBar.with(this).statusBarColor(R.color.transparent).statusBarDarkFont(true)
                .navigationBarColor(R.color.white)
                .navigationBarDarkIcon(true).init();
        okhttpSignUtils = new OkhttpSignUtils();
        okhttpSignUtils.init(this, false);
        // Fragments for every tab are placed into the fl_content container.
        tabhost.setup(this, getSupportFragmentManager(), R.id.fl_content);
        for (int i = 0; i < titles.length; i++) {
            // Each tab gets a freshly inflated indicator view; the visible styling is done on the
            // separate ivTab/tvTitle views.
            TabHost.TabSpec tabSpec = tabhost.newTabSpec(titles[i]).setIndicator(getView(i));
            tabhost.addTab(tabSpec, mFragment[i], null);
            tabhost.getTabWidget().setDividerDrawable(null);
        }
        // Runs after the tabs are added, because setTabSelect(0) calls setCurrentTab, which needs
        // tabs to exist.
        init();

        // User info is only requested for a logged-in user; later refreshes come through onEvent.
        if (CommonUtils.isUserLogin(this))
        getUserInfo();

        EventBus.getDefault().register(this);
        myBroadReceiver = new MyBroadReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Constants.APP_UPDATE);
        try {
            // RECEIVER_NOT_EXPORTED limits delivery to broadcasts from this app. If registration
            // throws, the error is printed and the activity runs on without update progress.
            ContextCompat.registerReceiver(HuaweiActivity.this, myBroadReceiver, intentFilter, ContextCompat.RECEIVER_NOT_EXPORTED);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Passing false means the loading dialog is not shown for this startup check.
        isNeedUpdate(false);
    }

    /**
     * 版本更新
     */
    private void isNeedUpdate(boolean isShow) {
        // The Loading dialog is always created and handed to the update manager, but it is only
        // shown when isShow is true; the callback dismisses it either way.
        Loading loading = new Loading(this, R.style.dialog);
        if (isShow) {
            loading.show();
        }
        AppUpdateManager.getInstance().getIsNeedUpdate(this, new AppUpdateManager.OnAppUpdateCallBack() {
            @Override
            public void showGetPre() {

            }

            @Override
            public void isNeedUpdate(boolean isNeedUpdate) {
                loading.dismiss();

            }
        }, isShow, loading);

    }

    /**
     * 事件接收，类型 1 时刷新用户信息
     *
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventShow event) {
        // Only type 1 triggers an action; every other event type is ignored.
        switch (event.getType()) {
            case 1:
                getUserInfo();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            // Guarded because unregisterReceiver throws if the receiver was never registered, for
            // example when registration failed in onCreate.
            unregisterReceiver(myBroadReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }

        EventBus.getDefault().unregister(this);

    }

    private void init() {
        mList = new ArrayList<>();
        mList.add(ivTab1);
        mList.add(ivTab2);
        mList.add(ivTab3);
        mTextViews = new ArrayList<>();
        mTextViews.add(tvTitle1);
        mTextViews.add(tvTitle2);
        mTextViews.add(tvTitle3);
        setTabSelect(0);

    }

    /**
     * position is not used, so every tab gets an identical tab_item view.
     */
    private View getView(int position) {
        View v = View.inflate(this, R.layout.tab_item, null);
        return v;
    }

    /**
     * position must be a valid index into mList (0 to 2). Every tab is restyled: the chosen one gets
     * the checked icon and dark text, the rest get normal icons and grey text.
     */
    public void setTabSelect(int position) {
        // The hosted fragment is switched first; the loop then restyles all entries of mList,
        // which holds three views.
        tabhost.setCurrentTab(position);
        for (int i = 0; i < mList.size(); i++) {
            if (position == i) {
                mList.get(i).setBackgroundResource(iconCheck[i]);
                mTextViews.get(i).setTextColor(Color.parseColor("#4b4e4e"));
            } else {
                mList.get(i).setBackgroundResource(iconNormal[i]);
                mTextViews.get(i).setTextColor(Color.parseColor("#a6a6a6"));
            }


        }

    }

    private void initView() {
        flContent = findViewById(R.id.fl_content);
        flPlay = findViewById(R.id.fl_play);
        line = findViewById(R.id.line);
        // The tab content and tab host are found through framework ids rather than app ids.
        tabcontent = findViewById(android.R.id.tabcontent);
        tabhost = findViewById(android.R.id.tabhost);
        ivTab1 = findViewById(R.id.iv_tab1);
        tvTitle1 = findViewById(R.id.tv_title1);
        llTab1 = findViewById(R.id.ll_tab1);
        ivTab2 = findViewById(R.id.iv_tab2);
        tvTitle2 = findViewById(R.id.tv_title2);
        llTab2 = findViewById(R.id.ll_tab2);
        ivTab3 = findViewById(R.id.iv_tab3);
        tvTitle3 = findViewById(R.id.tv_title3);
        llTab3 = findViewById(R.id.ll_tab3);
        ivTab4 = findViewById(R.id.iv_tab4);
        tvTitle4 = findViewById(R.id.tv_title4);
        llTab4 = findViewById(R.id.ll_tab4);
        llParent = findViewById(R.id.ll_parent);

        // All four tab containers share this activity's onClick, which maps each id to a tab
        // index.
        llTab1.setOnClickListener(this);
        llTab2.setOnClickListener(this);
        llTab3.setOnClickListener(this);
        llTab4.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        // The checks are separate ifs, but each view has one id, so at most one branch runs per
        // click.
        int id = v.getId();
        if (id == R.id.ll_tab1) {
            setTabSelect(0);
        }
        if (id == R.id.ll_tab2) {
            setTabSelect(1);
        }
        if (id == R.id.ll_tab3) {
            setTabSelect(2);
        }
        if (id == R.id.ll_tab4) {
            setTabSelect(3);
        }
    }


    private void getUserInfo() {

        Map<String, String> map = new HashMap<>();
        // The request identifies the device and the distribution channel.
        map.put("device_sn", CommonUtils.getIMEI(this));
        map.put("channel_name", Constants.UM_CHANNEL);

        okhttpSignUtils
                .enqueuePost(Constants.userInfo, map, true, new OkhttpSignUtils.PostListener() {
                    @Override
                    public void postSuccessful(String responseStr) {
                        try {
                            JSONObject object = new JSONObject(responseStr);
                            // Worked cases: {"code":0,"errno":102} shows the abnormal-status
                            // toast; {"code":401} shows the token-expired toast; any other reply,
                            // such as {"code":0,"errno":0,"data":{...}}, has its data parsed and
                            // the user id stored. A malformed reply, or a missing code or errno
                            // field, throws and is only printed.
                            if (!(object.getInt("code") == 0 && object.getInt("errno") == 102)) {
                                if (!(object.getInt("code") == 401)) {
                                    // The "data" string is parsed with fastjson into NewUserInfo,
                                    // and only its id is stored.
                                    NewUserInfo newUserInfo = com.alibaba.fastjson.JSONObject.parseObject(object.getString("data"), NewUserInfo.class);
                                    // 存储用户Id
                                    SharedPreUtils.getInstance().putString(Constants.USER_INFO_ID, newUserInfo.getId());
                                } else {
                                    CommonUtils.showToast("token 过期，请重新登录");

                                }
                            } else {
                                CommonUtils.showToast("用户状态异常，请联系开发者");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void postError(String message) {
                        // Errors get only the listener's default handling; nothing is stored or
                        // shown here.
                        super.postError(message);
                    }
                });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }


    /**
     * Handles the "progress" extra: 0 opens the download dialog, -1 (a failed download) closes it,
     * 1 to 99 move its bar, and 100 does nothing. A missing extra reads as 0, which also opens the
     * dialog.
     */
    class MyBroadReceiver extends BroadcastReceiver {


        @Override
        public void onReceive(Context context, Intent intent) {
            // Only APP_UPDATE is registered, but the action is still checked before the extras are
            // read.
            if (intent.getAction().equals(Constants.APP_UPDATE)) {

                //接收通知
                if (intent.getIntExtra("progress", 0) == 0) {

                    showDownloadDialog();
                } else if (intent.getIntExtra("progress", 0) == -1) {
                    // The download failed.
                    if (mDownloadDialog != null) {
                        mDownloadDialog.dismiss();
                    }
                    CommonUtils.showToast("更新包下载失败，请稍后重试");
                } else if (intent.getIntExtra("progress", 0) != 100) {
                    Log.e("receiver", "下载进度" + "   " + intent.getIntExtra("progress", 0));
                    // mProgress is only set once showDownloadDialog has run, so progress that
                    // arrives before a 0 broadcast is logged but not shown.
                    if (mProgress != null) {
                        mProgress.setProgress(intent.getIntExtra("progress", 0));
                    }

                }


            }


        }
    }

}
