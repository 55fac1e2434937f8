/*
 * Shows the signed-in user's team panel. On view creation it fetches the team from the server and
 * fills in the target spot header and the member list, and it shows the leader-only controls when
 * the stored user id matches the team owner. The add, simulate and dissolve buttons each check
 * login and that teamInfoBean has loaded; add and simulate then fetch user info, whose VIP,
 * auditing, maptap and per-version trial values choose between a dialog, VipPayActivity,
 * PdWebMapActivity, MocWebActivity and MocLocActivity. Member removal arrives through the
 * UserAdapter.CtrUser callback, and EventShow events reload or clear the panel. Every request goes
 * through one OkhttpSignUtils, and its callbacks write teamInfoBean, which later actions read.
 */
package com.tallatro.views;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.othershe.nicedialog.BaseNiceDialog;
import com.othershe.nicedialog.NiceDialog;
import com.othershe.nicedialog.ViewConvertListener;
import com.othershe.nicedialog.ViewHolder;
import com.tallatro.model.EventShow;
import com.tallatro.net.Constants;
import com.tallatro.net.OkhttpSignUtils;
import com.tallatro.net.TeamInfoBean;
import com.tallatro.net.beans.BeanServerReturn;
import com.tallatro.net.beans.NewUserInfo;
import com.tallatro.net.beans.ShowApiContent;
import com.tallatro.quickmock.MocLocActivity;
import com.tallatro.quickmock.MocWebActivity;
import com.tallatro.quickmock.PdWebMapActivity;
import com.tallatro.quickmock.R;
import com.tallatro.utils.CommonUtils;
import com.tallatro.utils.ScreenUtils;
import com.tallatro.utils.SharedPreUtils;
import com.tallatro.views.activitys.LoginTwoActivity;
import com.tallatro.views.activitys.VipPayActivity;
import com.tallatro.views.adapter.UserAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class SecondFragment extends Fragment implements UserAdapter.CtrUser {
    View mView;
    LinearLayout ll_show;
    TextView tv_tip,tv_js;
    TextView tv_mn,tv_edit,tv_add,tv_tips;
    RecyclerView rcv;
    UserAdapter userAdapter;
    /**
     * Null until loadTeamInfo parses a team, and set back to null by event type 2; every button
     * and dialog action checks it before using team fields.
     */
    TeamInfoBean teamInfoBean;
    OkhttpSignUtils okhttpSignUtils;
    /**
     * Backing list handed to userAdapter in initrcv; it is only cleared and refilled in place, so
     * the adapter keeps the same reference, and each change is followed by notifyDataSetChanged.
     */
    List<NewUserInfo> userInfoList;
    ImageView iv_img;
    TextView tv_title,tv_des,tv_time,tv_pos,tv_team_name;
    /**
     * The team's spot info, copied from teamInfoBean in loadTeamInfo and read only by initView.
     */
    ShowApiContent showApiContent;
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment returns the view and the framework adds it to
        // the container itself.
        mView = inflater.inflate(R.layout.seconde_fragment, container, false);
        ll_show = mView.findViewById(R.id.ll_show);
        tv_tip = mView.findViewById(R.id.tv_tip);
        tv_mn = mView.findViewById(R.id.tv_mn);
        tv_edit = mView.findViewById(R.id.tv_edit);
        tv_add = mView.findViewById(R.id.tv_add);
        tv_tips = mView.findViewById(R.id.tv_tips);
        rcv = mView.findViewById(R.id.rcv);
        tv_js=mView.findViewById(R.id.tv_js);
        // Created before any request is made, because getUserInfo, loadTeamInfo, addUser and
        // jsTeam all post through this one instance.
        okhttpSignUtils = new OkhttpSignUtils();
        okhttpSignUtils.init(getActivity(), false);
        // Must exist before initrcv, which hands this same list to the adapter.
        userInfoList=new ArrayList<>();
        iv_img = mView.findViewById(R.id.iv_img);

        tv_title = mView.findViewById(R.id.tv_title);
        tv_des = mView.findViewById(R.id.tv_des);
        tv_time = mView.findViewById(R.id.tv_time);
        tv_pos = mView.findViewById(R.id.tv_pos);
        tv_team_name = mView.findViewById(R.id.tv_team_name);
        // Runs before loadTeamInfo because the response handler calls
        // userAdapter.notifyDataSetChanged, which would fail on a null adapter.
        initrcv();
        // When logged out, no request is sent: the member panel stays hidden and the tip is shown
        // until an EventShow of type 1 or 3 triggers a load.
        if (CommonUtils.isUserLogin(getActivity())){
            loadTeamInfo();
        }else{
            ll_show.setVisibility(View.GONE);
            tv_tip.setVisibility(View.VISIBLE);

        }
        // Add member: a logged-out user goes to the login screen, no loaded team gives a toast,
        // and otherwise getUserInfo(false) checks VIP status and team size before addCom opens the
        // input dialog.
        mView.findViewById(R.id.tv_add).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (CommonUtils.isUserLogin(getActivity())){
                    if (teamInfoBean==null){
                        CommonUtils.showToast("暂未获取团队信息，请确认您是否创建了团队");
                        return;
                    }
                    getUserInfo(false);
                }else{
                    startActivity(new Intent(getActivity(), LoginTwoActivity.class));
                }
            }
        });
        // Start simulation: same login and team checks, then getUserInfo(true) chooses which
        // screen to open from the returned user info.
        mView.findViewById(R.id.tv_mn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (CommonUtils.isUserLogin(getActivity())){
                    if (teamInfoBean==null){
                        CommonUtils.showToast("暂未获取模拟信息，请确认您是否创建了团队");
                        return;
                    }
                    getUserInfo(true);
                }else{
                    startActivity(new Intent(getActivity(), LoginTwoActivity.class));
                }
            }
        });
        // Dissolve team: showJs type 1 is given the leader's own user_id, so confirming sends the
        // leader's id to the member-delete endpoint through jsTeam.
        mView.findViewById(R.id.tv_js).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (CommonUtils.isUserLogin(getActivity())){
                    if (teamInfoBean!=null){
                        showJs(1,teamInfoBean.getUser_id());
                    }else{
                        CommonUtils.showToast("暂未获取团队信息");
                    }
                }else {
                    CommonUtils.showToast("请先登录");
                }

            }
        });
        // Registered only after every view field is bound, so MAIN-thread events can touch them;
        // paired with unregister in onDestroyView.
        EventBus.getDefault().register(this);
        return mView;
    }

    /**
     * Checks login and team again because it runs from the getUserInfo callback after a network
     * round trip. The dialog submits only a non-empty id; empty input shows a toast and the dialog
     * stays open.
     */
    private void addCom() {
        if (CommonUtils.isUserLogin(getActivity())){
            if (teamInfoBean==null){
                CommonUtils.showToast("请先创建团队");
                return;
            }
            // The dialog reference is captured by the button listener so it can close itself after
            // addUser is sent, before the server replies.
            NiceDialog ansNiceDialog= NiceDialog.init();
            ansNiceDialog.setLayoutId(R.layout.show_add_dialog)
                    .setConvertListener(new ViewConvertListener() {
                        @Override
                        protected void convertView(ViewHolder holder, BaseNiceDialog dialog) {
                            EditText et_search=holder.getView(R.id.et_search);
                            TextView tvt = holder.getView(R.id.tv_login);
                            tvt.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (!TextUtils.isEmpty(et_search.getText().toString())){
                                        addUser(et_search.getText().toString());
                                        ansNiceDialog.cancelDialog();
                                    }else{
                                        CommonUtils.showToast("用户ID不能为空");
                                    }
                                }
                            });

                        }
                    })
                    .setDimAmount(0.6f)
                    .setMargin(ScreenUtils.dip2px(getActivity(),10))
                    .show(getActivity().getSupportFragmentManager());
        }else{
            CommonUtils.showToast("请先登录");
        }

    }
    /**
     * tv_mn is disabled while the request is in flight so repeated taps don't start parallel
     * requests, and both postError and postSuccessful enable it again. The request carries the
     * device id, channel and local version code, and isShowPoint chooses the simulation route
     * (true) or the add-member route (false).
     */
    private void getUserInfo(boolean isShowPoint){
        tv_mn.setEnabled(false);
        Map<String, String> map = new HashMap<>();
        map.put("device_sn", CommonUtils.getIMEI(getActivity()));
        map.put("channel_name", Constants.UM_CHANNEL);
        map.put("app_version", String.valueOf(CommonUtils.getLocalVersionCode(getActivity())));
        okhttpSignUtils.enqueuePost(Constants.userInfo, map, true, new OkhttpSignUtils.PostListener() {
            @Override
            public void postError(String msg) {
                super.postError(msg);
                tv_mn.setEnabled(true);
            }

            @Override
            public void postSuccessful(String response) {
                tv_mn.setEnabled(true);
                try {
                    JSONObject jsonObject=new JSONObject(response);
                    // code 200 parses data into NewUserInfo; 401 sends the user to login; any
                    // other code shows the server msg with a contact hint.
                    if(jsonObject.getInt("code")==200){
                        NewUserInfo newUserInfo = com.alibaba.fastjson.JSONObject.parseObject(jsonObject.getString("data"), NewUserInfo.class);
                        if (isShowPoint){
                            // A user whose id equals the literal "15770" goes straight to toPoint,
                            // without the VIP or trial checks.
                            if (newUserInfo.getId().equals("15770")){
                                toPoint();
                            }else{
                                // VIP users with is_auditing 1 go to toPoint; other VIP users open
                                // MocWebActivity when maptap is 2 and MocLocActivity for any other
                                // value, and the host activity is finished in both cases.
                                if (newUserInfo.getIs_vip()==1){
                                    if (newUserInfo.getIs_auditing()==1){
                                        toPoint();
                                    }else{
                                        int maptap = newUserInfo.getMaptap();
                                        if (maptap==2){
                                            startActivity(new Intent(getActivity(), MocWebActivity.class));
                                            getActivity().finish();
                                        }else{
                                            startActivity(new Intent(getActivity(), MocLocActivity.class));
                                            getActivity().finish();
                                        }
                                    }
                                }else{
                                    // No trial flag stored for this app version yet: allow one trial, then mark it as used
                                    if (TextUtils.isEmpty(SharedPreUtils.getInstance().getString(Constants.APP_IS_TEST+CommonUtils.getLocalVersionCode(getActivity()),""))){
                                        // First trial for this version: the trial key is
                                        // APP_IS_TEST followed by the local version code, so with
                                        // version code 12 the key is APP_IS_TEST + "12", and a
                                        // build with a new version code starts with no flag and
                                        // allows a new trial.
                                        NiceDialog tipdialog = NiceDialog.init();
                                        tipdialog.setLayoutId(R.layout.home_tip_dialog)
                                                .setConvertListener(new ViewConvertListener() {
                                                    @Override
                                                    protected void convertView(ViewHolder holder, BaseNiceDialog dialog) {

                                                        TextView tv_ok = holder.getView(R.id.tv_ok);
                                                        tv_ok.setOnClickListener(new View.OnClickListener() {
                                                            @Override
                                                            public void onClick(View v) {
                                                                tipdialog.dismiss();
                                                                toPoint();
                                                                // The flag is written only in this click handler,
                                                                // after toPoint runs, and it is stored even when
                                                                // toPoint returns early because the team or spot is
                                                                // missing; any non-empty value marks the trial as
                                                                // used.
                                                                SharedPreUtils.getInstance().putString(Constants.APP_IS_TEST+CommonUtils.getLocalVersionCode(getActivity()),"sfdfsfs");
                                                            }
                                                        });
                                                    }
                                                })
                                                .setDimAmount(0.6f)
                                                .setMargin(ScreenUtils.dip2px(getActivity(), 10))
                                                .show(getActivity().getSupportFragmentManager());
                                    }else{
                                        // Trial already used: the same home_tip_dialog layout is
                                        // reused with its title, body and button text replaced by
                                        // a pay prompt, and the button opens VipPayActivity.
                                        NiceDialog tipdialog = NiceDialog.init();
                                        tipdialog.setLayoutId(R.layout.home_tip_dialog)
                                                .setConvertListener(new ViewConvertListener() {
                                                    @Override
                                                    protected void convertView(ViewHolder holder, BaseNiceDialog dialog) {

                                                        TextView tv_ok = holder.getView(R.id.tv_ok);
                                                        TextView tv_as = holder.getView(R.id.tv_as);
                                                        TextView tv_title = holder.getView(R.id.tv_title);
                                                        tv_title.setText("温馨提示");
                                                        tv_as.setText("该设备体验次数已用完，需付费后使用。");
                                                        tv_ok.setText("去支付");
                                                        tv_ok.setOnClickListener(new View.OnClickListener() {
                                                            @Override
                                                            public void onClick(View v) {
                                                                // Any exception from closing the dialog is rethrown
                                                                // unchecked, so the pay screen opens only if the
                                                                // close succeeds.
                                                                try {
                                                                    tipdialog.cancelDialog();
                                                                } catch (Exception e) {
                                                                    throw new RuntimeException(e);
                                                                }
                                                                startActivity(new Intent(getActivity(), VipPayActivity.class));
                                                            }
                                                        });
                                                    }
                                                })
                                                .setDimAmount(0.6f)
                                                .setMargin(ScreenUtils.dip2px(getActivity(), 10))
                                                .show(getActivity().getSupportFragmentManager());
                                    }
                                }
                            }

                        }else{
                            // Add-member route: VIP users go straight to addCom. For non-VIP users
                            // the team size decides: with 3 members addCom opens, and with 4 or
                            // more a pay dialog is shown instead.
                            if (newUserInfo.getIs_vip()==1){
                                addCom();
                            }else{
                                if (teamInfoBean!=null){
                                    if ((teamInfoBean.getTeam_member()!=null)&&(teamInfoBean.getTeam_member().size()>=4)){
                                        NiceDialog tipdialog = NiceDialog.init();
                                        tipdialog.setLayoutId(R.layout.home_tip_dialog)
                                                .setConvertListener(new ViewConvertListener() {
                                                    @Override
                                                    protected void convertView(ViewHolder holder, BaseNiceDialog dialog) {

                                                        TextView tv_ok = holder.getView(R.id.tv_ok);
                                                        TextView tv_as = holder.getView(R.id.tv_as);
                                                        TextView tv_title = holder.getView(R.id.tv_title);
                                                        tv_title.setText("温馨提示");
                                                        tv_as.setText("想添加更多队员需要开通会员。");
                                                        tv_ok.setText("去支付");
                                                        tv_ok.setOnClickListener(new View.OnClickListener() {
                                                            @Override
                                                            public void onClick(View v) {
                                                                try {
                                                                    tipdialog.dismiss();
                                                                } catch (Exception e) {
                                                                    throw new RuntimeException(e);
                                                                }
                                                                startActivity(new Intent(getActivity(), VipPayActivity.class));
                                                            }
                                                        });
                                                    }
                                                })
                                                .setDimAmount(0.6f)
                                                .setMargin(ScreenUtils.dip2px(getActivity(), 10))
                                                .show(getActivity().getSupportFragmentManager());
                                    }else{
                                        addCom();
                                    }

                                }else{
                                    // Reached when teamInfoBean is still null after the user-info
                                    // request, for example when loadTeamInfo failed or returned no
                                    // team.
                                    CommonUtils.showToast("未获取团队信息，或者还未创建团队,请重进app后再试");
                                }

                            }

                        }
                    }else if(jsonObject.getInt("code")==401){
                        CommonUtils.showToast("身份令牌过期，请重新登录");
                        startActivity(new Intent(getActivity(), LoginTwoActivity.class));
                    }else{
                        CommonUtils.showToast(jsonObject.getString("msg")+",请联系我们/客服");
                    }
                }catch (Exception exception){
                    exception.printStackTrace();
                    CommonUtils.showToast("请先联系我们5");
                }

            }
        });
    }
    /**
     * The intent is built before the checks. It needs both a loaded team and its spot_info, which
     * is passed under the "data" extra; putExtra only compiles if ShowApiContent is Serializable
     * or Parcelable.
     */
    private void toPoint(){
        Intent intent = new Intent(getActivity(), PdWebMapActivity.class);
        if (teamInfoBean==null){
            CommonUtils.showToast("暂未获取模拟信息，请确认您是否创建了团队");
            return;
        }
        if (teamInfoBean.getSpot_info()!=null){
            intent.putExtra("data", teamInfoBean.getSpot_info());
            startActivity(intent);
        }else{
            CommonUtils.showToast("获取模拟位置信息失败");
        }
    }
    /**
     * Delivered on the main thread, so views can be changed directly. Types 1 and 3 reload the
     * team, type 2 clears the panel back to the no-team state, and any other type, including the 4
     * that jsTeam posts, is ignored here.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventShow event) {
        int type = event.getType();
        switch (type){
            case 1:
            case 3:
                loadTeamInfo();
                break;
            case 2:
                // Resets the header to the default text that has no team name.
                tv_team_name.setText("团队目标位置");
                userInfoList.clear();
                userAdapter.notifyDataSetChanged();
                // After this, every button shows its no-team toast until a later load sets
                // teamInfoBean again.
                teamInfoBean=null;
                ll_show.setVisibility(View.GONE);
                tv_tip.setVisibility(View.VISIBLE);
                break;
        }
    }
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Matches the register call in onCreateView, so a recreated view registers again without
        // registering the fragment twice.
        EventBus.getDefault().unregister(this);
    }

    /**
     * The type only changes the label: 2 shows the member id, and any other value shows the
     * dissolve text. Both confirm through jsTeam with the given id and close the dialog right
     * after sending.
     */
    private void showJs(int type,String id) {
        NiceDialog ansNiceDialog= NiceDialog.init();
        ansNiceDialog.setLayoutId(R.layout.show_js_dialog)
                .setConvertListener(new ViewConvertListener() {
                    @Override
                    protected void convertView(ViewHolder holder, BaseNiceDialog dialog) {
                        TextView tv_tip = holder.getView(R.id.tv_tip);
                        if(type==2){
                            tv_tip.setText("删除队员（ID："+id+"）");
                        }else{
                            tv_tip.setText("您将解散该团队");
                        }
                     TextView tvt = holder.getView(R.id.tv_login);
                     tvt.setOnClickListener(new View.OnClickListener() {
                         @Override
                         public void onClick(View v) {
                             jsTeam(id);
                             ansNiceDialog.cancelDialog();
                         }
                     });
                    }
                })
                .setDimAmount(0.6f)
                .setMargin(ScreenUtils.dip2px(getActivity(),10))
                .show(getActivity().getSupportFragmentManager());
    }
    /**
     * Posts the current team id and the given user id to the member-delete endpoint; teamInfoBean
     * must be non-null when this is called. On code 200 it reloads the team and posts an EventShow
     * of type 4 for other subscribers. The server msg is shown as a toast whether the call
     * succeeded or not.
     */
    private void jsTeam(String userId){
        Map<String, String> params = new HashMap<>();
        params.put("team_id", teamInfoBean.getId());
        params.put("user_id", userId);
        okhttpSignUtils.enqueuePost(Constants.api_deltravelmember, params, true, new OkhttpSignUtils.PostListener() {
            @Override
            public void postError(String msg) {
                super.postError(msg);
            }

            @Override
            public void postSuccessful(String response) {
                super.postSuccessful(response);
                try {
                    // A parse failure is only logged; no toast is shown and the panel is left
                    // unchanged.
                    BeanServerReturn beanServerReturn= com.alibaba.fastjson.JSONObject.parseObject(response,BeanServerReturn.class);
                    if (beanServerReturn.getCode()==200){
                        loadTeamInfo();
                        EventShow eventShow=new EventShow();
                        eventShow.setType(4);
                        EventBus.getDefault().post(eventShow);
                    }
                    CommonUtils.showToast(beanServerReturn.getMsg());
                }catch (Exception e){
                  e.printStackTrace();
                }

            }
        });
    }

    /**
     * Same request pattern as jsTeam, but against the add-member endpoint, and it posts no event;
     * on code 200 the member list is refreshed through loadTeamInfo.
     */
    private void addUser(String userId) {
        Map<String, String> params = new HashMap<>();
        params.put("team_id", teamInfoBean.getId());
        params.put("user_id", userId);
        okhttpSignUtils.enqueuePost(Constants.api_addtravelmember, params, true, new OkhttpSignUtils.PostListener() {
            @Override
            public void postError(String msg) {
                super.postError(msg);
            }

            @Override
            public void postSuccessful(String response) {
                super.postSuccessful(response);
                try {
                    BeanServerReturn beanServerReturn= com.alibaba.fastjson.JSONObject.parseObject(response,BeanServerReturn.class);
                    if (beanServerReturn.getCode()==200){
                        loadTeamInfo();
                    }
                    CommonUtils.showToast(beanServerReturn.getMsg());
                }catch (Exception e){
                    e.printStackTrace();
                }

            }
        });
    }
    private void initView(){

        // Uses a fixed head picture with rounded corners (a radius of 6, which Glide measures in
        // pixels), resized to 100x80 dp converted to pixels for the current screen density.
        RequestOptions options = RequestOptions.bitmapTransform(new RoundedCorners(6))
                .override(ScreenUtils.dip2px(getActivity(),100),ScreenUtils.dip2px(getActivity(),80));
        Glide.with(getActivity()).load(R.mipmap.pic_head)
                .apply(options)
                .into(iv_img);
        // Only the name and address come from the spot; callers must make sure showApiContent is
        // non-null first.
        tv_title.setText(showApiContent.getName());
        tv_pos.setText(showApiContent.getAddress());
    }
    private void initrcv() {
        // Passes this fragment as the CtrUser callback, so a member action in the list reaches
        // ctrUser.
        userAdapter = new UserAdapter(getActivity(), userInfoList,this);
        rcv.setLayoutManager(new LinearLayoutManager(getActivity()));
        rcv.setAdapter(userAdapter);
    }
    /**
     * Sends an empty parameter map; the team appears to be chosen by the signed request itself.
     * Both loads and reloads from events and member changes come through here.
     */
    private void loadTeamInfo() {
        HashMap<String, String> map = new HashMap<>();
        okhttpSignUtils.enqueuePost(Constants.api_gettravelteam, map, true, new OkhttpSignUtils.PostListener() {
            @Override
            public void postError(String msg) {
                super.postError(msg);
            }

            @Override
            public void postSuccessful(String response) {
                super.postSuccessful(response);
                try {
                    BeanServerReturn beanServerReturn= com.alibaba.fastjson.JSONObject.parseObject(response,BeanServerReturn.class);
                    if (beanServerReturn.getCode()==200){
                        // If data yields no object, teamInfoBean becomes null, and the list and
                        // panel are cleared back to the no-team state.
                        teamInfoBean= com.alibaba.fastjson.JSONObject.parseObject(beanServerReturn.getData(),TeamInfoBean.class);
                        if (teamInfoBean==null){
                            userInfoList.clear();
                            userAdapter.notifyDataSetChanged();
                            ll_show.setVisibility(View.GONE);
                            tv_tip.setVisibility(View.VISIBLE);
                            return;
                        }else{
                            ll_show.setVisibility(View.VISIBLE);
                            tv_tip.setVisibility(View.GONE);
                        }

                        // From here on the team exists, so the panel stays visible.
                        ll_show.setVisibility(View.VISIBLE);
                        tv_tip.setVisibility(View.GONE);

                        tv_team_name.setText("团队："+teamInfoBean.getTeam_name()+" 目标位置");

                        // Spot info is optional. The header image and text are only refreshed when
                        // it is present, so a team without a spot keeps whatever header was shown
                        // before.
                        showApiContent=teamInfoBean.getSpot_info();
                        if (showApiContent!=null){
                            initView();
                        }

                        // The leader is detected by comparing the team's user_id with the stored
                        // USER_INFO_ID. A match shows the dissolve and add buttons and the hint to
                        // remove members; otherwise they are hidden and the hint says to contact
                        // the leader. A null user_id throws and falls through to the generic
                        // toast.
                        if (teamInfoBean.getUser_id().equals(SharedPreUtils.getInstance().getString(Constants.USER_INFO_ID,""))){
                            tv_js.setVisibility(View.VISIBLE);
                            tv_add.setVisibility(View.VISIBLE);
                            tv_tips.setText("长按队员可删除");
                        }else{
                            tv_js.setVisibility(View.GONE);
                            tv_add.setVisibility(View.GONE);
                            tv_tips.setText("可联系团长退出团队");
                        }
                        // The list is refilled in place from team_member, and a null member list
                        // leaves it empty.
                        userInfoList.clear();
                        if (teamInfoBean.getTeam_member() != null) {
                            userInfoList.addAll(teamInfoBean.getTeam_member());
                        }
                        userAdapter.notifyDataSetChanged();
                    }else if(beanServerReturn.getCode()==401){
                        CommonUtils.showToast(beanServerReturn.getMsg());
                        getActivity().startActivity(new Intent(getActivity(), LoginTwoActivity.class));
                    }else{
                        CommonUtils.showToast(beanServerReturn.getMsg());
                    }
                }catch (Exception e){
                    e.printStackTrace();
                    CommonUtils.showToast("好像出错了");
                }
            }
        });
    }

    @Override
    public void ctrUser(String userId) {
        if (!userId.equals(SharedPreUtils.getInstance().getString(Constants.USER_INFO_ID,""))){
            showJs(2,userId);
        }else{
            CommonUtils.showToast("这是团长无法操作");
        }
    }
}
