/*
 * Shows the "mine" screen: device ID, account ID and nickname, avatar, version, and a menu whose
 * entries open activities, dialogs or web pages. When its view is created, it requests user info
 * from the server using the device ID. It requests again whenever an EventShow of type 1 or 2
 * arrives over EventBus while the view exists. controlUserinfo handles the reply: it reports a
 * banned account, clears the token on 401, or stores the parsed NewUserInfo and fills the header
 * views.
 */
package com.tallatro.views;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.tallatro.model.EventShow;
import com.tallatro.net.Constants;
import com.tallatro.net.OkhttpSignUtils;
import com.tallatro.net.beans.NewUserInfo;
import com.tallatro.quickmock.HistoryActivity;
import com.tallatro.quickmock.IntroActivity;
import com.tallatro.quickmock.OfflineMapActivity;
import com.tallatro.quickmock.R;
import com.tallatro.quickmock.SettingsActivity;
import com.tallatro.quickmock.WebActivity;
import com.tallatro.utils.CommonUtils;
import com.tallatro.utils.SharedPreUtils;
import com.tallatro.views.activitys.LoginTwoActivity;
import com.tallatro.views.activitys.VipPayActivity;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class ThirdFragment extends Fragment implements View.OnClickListener {

    View mView;

    ImageView   imageView;
    LinearLayout nav_bug_report,ll_head;

    TextView tv_user_id,user_pay_state,tv_version,tv_mine,tv_time;
    /**
     * The last user info parsed from the server. It is null until the first successful reply and
     * again after a 401. The VIP entry and the ID copy listener both read it.
     */
    NewUserInfo userInfo;
    ImageView iv_llk;

    /**
     * Created and initialised in onCreateView before the first getUserInfo call, which uses it to
     * send the request.
     */
    OkhttpSignUtils okHttpUtils;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.activity_mine, container, false);

        nav_bug_report = mView.findViewById(R.id.nav_bug_report);
        tv_user_id= mView.findViewById(R.id.tv_user_id);
        ll_head=mView.findViewById(R.id.ll_head);
        user_pay_state=mView.findViewById(R.id.user_pay_state);
        tv_version=mView.findViewById(R.id.tv_version);
        tv_time=mView.findViewById(R.id.tv_time);
        imageView = mView.findViewById(R.id.imageView);

        okHttpUtils = new OkhttpSignUtils();
        okHttpUtils.init(getActivity(), false);
        // The raw device ID is shown at once and is later replaced by guest or nickname text when
        // the server replies.
        tv_user_id.setText(CommonUtils.getIMEI(getActivity()));

        getUserInfo(CommonUtils.getIMEI(getActivity()));
        // The cast throws ClassCastException unless the avatar's parent is a LinearLayout. The
        // 40-pixel top margin is written into the view's existing params before the first layout.
        LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) imageView.getLayoutParams();
        linearParams.setMargins(0, 40, 0, 0);

        tv_version.setText("检查更新，当前版本( V "+CommonUtils.getLocalVersionName(getActivity())+")");
        mView.findViewById(R.id.nav_map).setOnClickListener(this);
        mView.findViewById(R.id.nav_history).setOnClickListener(this);
        mView.findViewById(R.id.nav_localmap).setOnClickListener(this);
        mView.findViewById(R.id.nav_manage).setOnClickListener(this);
        mView.findViewById(R.id.nav_bug_report).setOnClickListener(this);
        mView.findViewById(R.id.nav_check).setOnClickListener(this);
        mView.findViewById(R.id.nav_send).setOnClickListener(this);
        mView.findViewById(R.id.nav_share).setOnClickListener(this);
        mView.findViewById(R.id.nav_zcxp).setOnClickListener(this);
        mView.findViewById(R.id.nav_yszc).setOnClickListener(this);
        mView.findViewById(R.id.nav_fwxy).setOnClickListener(this);
        EventBus.getDefault().register(this);

        return mView;
    }

    /**
     * Delivered on the main thread, so getUserInfo and the views it updates are touched from the
     * UI thread. Types 1 and 2 trigger a fresh fetch; every other type is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventShow msg) {

        if (msg.getType()==1 || msg.getType()==2){
            getUserInfo(CommonUtils.getIMEI(getActivity()));
        }

    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Balances the register call in onCreateView, so events stop once the view is gone. A
        // recreated view can then register again; EventBus throws if the same subscriber is
        // registered twice.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the clicked view's id. nav_map does nothing, nav_check only shows a fixed
        // "already latest version" dialog without any network check, and nav_share opens the login
        // screen.
        int id = v.getId();
        if (id == R.id.nav_map) {
            // 无操作
        } else if (id == R.id.nav_check) {
                new AlertDialog.Builder(getActivity())
                        .setTitle("检查更新")
                        .setMessage("您已经是最新版本")
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        })
                        .show();
        } else if (id == R.id.nav_history) {
                Intent intent = new Intent(getActivity(), HistoryActivity.class);
                startActivityForResult(intent, 100);
        } else if (id == R.id.nav_localmap) {
                startActivity(new Intent(getActivity(), OfflineMapActivity.class));
        } else if (id == R.id.nav_manage) {
                startActivity(new Intent(getActivity(), SettingsActivity.class));
        } else if (id == R.id.nav_bug_report) {
                startActivity(new Intent(getActivity(), IntroActivity.class));
        } else if (id == R.id.nav_send) {
                CommonUtils.connectUs(getActivity());
        } else if (id == R.id.nav_share) {
                startActivity(new Intent(getActivity(),LoginTwoActivity.class));
        } else if (id == R.id.nav_zcxp) {
                // During a trial (tips equal "试用中"), the payment screen is skipped and a thank-you
                // toast is shown. Otherwise, a logged-in user goes to VipPayActivity and anyone
                // else goes to the login screen with a prompt. A null userInfo, as before any
                // reply, falls through to the login check.
                if (userInfo != null && userInfo.getTips().equals("试用中")){
                    CommonUtils.showToast("感谢您的支持");
                }else{
                    if (CommonUtils.isUserLogin(getActivity())){
                        startActivity(new Intent(getActivity(),VipPayActivity.class));
                    }
                    else{
                        startActivity(new Intent(getActivity(),LoginTwoActivity.class));
                        CommonUtils.showToast("请先微信登录再来支付");
                    }
                }
        } else if (id == R.id.nav_yszc) {
                Intent intent = new Intent(getActivity(), WebActivity.class);
                intent.putExtra("title", "隐私政策");
                intent.putExtra("url",   "http://site.example/privacy_policy.html");
                startActivity(intent);
        } else if (id == R.id.nav_fwxy) {
                Intent intent = new Intent(getActivity(), WebActivity.class);
                intent.putExtra("title", "服务协议");

                intent.putExtra("url", "http://site.example/service_policy.html");

                startActivity(intent);
        }

    }
    /**
     * Posts the device ID, channel and version code to the user-info endpoint, and on success
     * passes the raw reply to controlUserinfo. If the ID is null or empty, nothing is sent;
     * instead a non-cancelable dialog appears, offering a way to contact support.
     */
    private void getUserInfo(String imei) {


        if (TextUtils.isEmpty(imei)){
            new AlertDialog.Builder(getActivity()).setTitle("提示").setCancelable(false)
                    .setMessage("获取不到您的设备号，请尝试退出程序再进来。也可联系开发者 ,或者尝试按照提示打开相关权限。")
                    .setNegativeButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    })
                    .setPositiveButton("联系我们", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            CommonUtils.connectUs(getActivity());
                        }
                    })
                    .show();
            return;
        }

        Map<String,String> mHashMap = new HashMap<>();
        mHashMap.put("device_sn", imei);
        mHashMap.put("channel_name", Constants.UM_CHANNEL);
        // The version code is sent as a string because the parameter map holds only strings.
        mHashMap.put("app_version", String.valueOf(CommonUtils.getLocalVersionCode(getActivity())));

        okHttpUtils.enqueuePost(Constants.userInfo, mHashMap, true, new OkhttpSignUtils.PostListener() {
            @Override
            public void postSuccessful(String result) {
                controlUserinfo(result);
            }
        });
    }

    /**
     * Reads the reply JSON in order. Code 0 with errno 102 means the account is banned on this
     * device. Code 401 means the token has expired. Anything else is parsed from its data field as
     * NewUserInfo. Any JSON error or missing key lands in the catch and is only printed.
     */
    private void controlUserinfo(String result) {
        try {
            JSONObject jsonObject = new JSONObject(result);

            if (jsonObject.getInt("code") == 0 &&  jsonObject.getInt("errno") == 102) {
                new AlertDialog.Builder(getActivity())
                        .setTitle("提示")
                        .setCancelable(false)
                        .setMessage("该账号已禁止在此设备上使用，请换其他账号登陆。如有疑问请联系我们。")
                        .setPositiveButton("去登录", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                startActivity(new Intent(getActivity(), LoginTwoActivity.class));
                            }
                        }).setNegativeButton("联系我们", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        CommonUtils.connectUs(getActivity());
                    }
                }).show();
                return;
            }

            // Clears the stored token, broadcasts the logout action, drops the cached user info
            // and sends the user to login. Returning here leaves the header showing its previous
            // values.
            if (jsonObject.getInt("code") == 401) {//token失效
                SharedPreUtils.getInstance().putString(Constants.USER_TOKEN, "");
                getActivity().sendBroadcast(new Intent(Constants.USER_OUT));
                userInfo = null;
                startActivity(new Intent(getActivity(), LoginTwoActivity.class));
                CommonUtils.showToastLong("身份令牌已过期，请重新登录获取!");
                return;
            }
            userInfo = com.alibaba.fastjson.JSONObject.parseObject(jsonObject.getString("data"),NewUserInfo.class);

            // A missing ID, either JSON null or the string "null", marks a guest. The header then
            // shows dashes for the ID and labels the user number as a guest. Otherwise, the ID is
            // shown with a copy hint and the user number is shown as the nickname.
            if (userInfo.getId() == null ||  userInfo.getId().equals("null")) {
                user_pay_state.setText("ID："+"---");
                tv_user_id.setText("游客："+ userInfo.getUserno());
            }
            else {
                user_pay_state.setText("ID："+ userInfo.getId() + "（点我复制）");
                tv_user_id.setText("用户昵称："+userInfo.getUserno());
            }
            // The listener reads userInfo when clicked, so it copies the id from the latest parsed
            // reply, and nothing once a 401 has cleared it.
            user_pay_state.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (userInfo != null) {
                        CommonUtils.copyText(userInfo.getId(), getActivity());
                    }
                }
            });

            // If the avatar URL is empty or missing, the bundled head image is used instead;
            // either image is cropped to a circle.
            if (userInfo!=null && !TextUtils.isEmpty(userInfo.getAvatar())){
                RequestOptions  requestOptions = RequestOptions.circleCropTransform();
                Glide.with(this).load(userInfo.getAvatar()).apply(requestOptions).into(imageView);
            }else{
                RequestOptions  requestOptions = RequestOptions.circleCropTransform();
                Glide.with(this).load(R.mipmap.head).apply(requestOptions).into(imageView);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


    }


}
