/*
 * Shows a vertically paging list of scenic spots fetched by keyword search, and lets a logged-in
 * user open a map for the spot snapped into view or create a travel team around it. onCreateView
 * wires the click handlers, builds the adapter over objectList, loads results for a random default
 * keyword, loads the user's current team and registers for EventBus events, which onDestroyView
 * unregisters. The scroll listener keeps currentPosition on the snapped item, and toPoint,
 * addTeamDialog and addTeam all read objectList at that index, falling back to the last entry when
 * it is out of range. getUserInfo gates the map and team actions on a fresh user-info request.
 * Team state in teamInfoBean and the visibility of ivadd are kept in step by loadTeam, addTeam and
 * onEvent.
 */
package com.tallatro.views;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.freelib.multiitem.adapter.BaseItemAdapter;
import com.othershe.nicedialog.BaseNiceDialog;
import com.othershe.nicedialog.NiceDialog;
import com.othershe.nicedialog.ViewConvertListener;
import com.othershe.nicedialog.ViewHolder;
import com.tallatro.model.EventShow;
import com.tallatro.net.Constants;
import com.tallatro.net.OkhttpObj;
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
import com.tallatro.views.adapter.ShowapiHolder;
import com.tallatro.widget.Loading;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FirstFragment extends Fragment {
    private View mView;

    /**
     * Assigned in initAdapter, so it stays null until that call; onCreateView runs initAdapter
     * before it attaches the scroll listener to it.
     */
    RecyclerView rcv;
    private BaseItemAdapter adapter;
    /**
     * The same list instance is handed to the adapter in initAdapter, and loadData and resetData
     * only clear and refill it. Because it is never replaced, adapter.notifyDataSetChanged picks
     * up the new contents.
     */
    List<ShowApiContent> objectList;
    /**
     * Used with String-valued bodies for the search, team lookup and user-info requests. OkhttpObj
     * below takes Object values, which addTeam needs to nest the spot as JSON.
     */
    OkhttpSignUtils okhttpSignUtils;
    OkhttpObj okhttpObj;
    ShowapiHolder showapiHolder;
    /**
     * Attached in initAdapter so each scroll settles on a single item; the scroll listener asks it
     * which view is snapped.
     */
    PagerSnapHelper snapHelper = new PagerSnapHelper();
    /**
     * Adapter index of the snapped item. It is set to 0 in onCreateView and updated only when
     * scrolling goes idle. It is not reset when loadData replaces the list, so every reader bounds
     * it before indexing.
     */
    int currentPosition;

    TextView onOk;
    /**
     * Default keywords; random.nextInt(searchKey.length) returns 0 to 5 here, so each entry is
     * equally likely for the initial load and for reloads prompted by iv_add.
     */
    String[] searchKey = new String[]{"少林寺", "上海", "云南", "重庆", "三亚", "西安"};
    /**
     * Non-null means the user already has a team, and the iv_add handler then refuses to start
     * another. loadTeam sets it and event type 2 clears it.
     */
    TeamInfoBean teamInfoBean;
    TextView tv_see_map, tv_tip;
    ImageView ivadd;
    Loading loading;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        mView = inflater.inflate(R.layout.first_fragment, container, false);
        okhttpSignUtils = new OkhttpSignUtils();
        okhttpSignUtils.init(getActivity(), false);
        okhttpObj = new OkhttpObj();
        okhttpObj.init(getActivity());
        currentPosition = 0;
        // Kept in a field so getUserInfo can disable this button while its request is in flight
        // and enable it again in either callback.
        onOk = mView.findViewById(R.id.onOk);

        tv_see_map = mView.findViewById(R.id.tv_see_map);
        tv_see_map.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // tv_see_map and onOk run the same flow. A logged-in user goes to
                // getUserInfo(true), which routes to a map screen or a trial or payment dialog;
                // otherwise a toast is shown and the login screen opens.
                if (CommonUtils.isUserLogin(getActivity())) {
                    getUserInfo(true);
                } else {
                    CommonUtils.showToast("请先登录");
                    startActivity(new Intent(getActivity(), LoginTwoActivity.class));
                    return;
                }
            }
        });

        mView.findViewById(R.id.iv_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Search dialog: non-empty text calls loadData with type 2, so the result count is
                // toasted, and closes the dialog. Empty text keeps the dialog open and shows a
                // toast.
                NiceDialog ansNiceDialog = NiceDialog.init();
                ansNiceDialog
                        .setLayoutId(R.layout.show_search_dialog)
                        .setConvertListener(new ViewConvertListener() {
                            @Override
                            protected void convertView(final ViewHolder holder, BaseNiceDialog dialog) {

                                EditText et_search = holder.getView(R.id.et_search);
                                TextView tv_login = holder.getView(R.id.tv_login);
                                tv_login.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        if (!TextUtils.isEmpty(et_search.getText().toString())) {
                                            loadData(et_search.getText().toString(), 2);
                                            ansNiceDialog.cancelDialog();
                                        } else {
                                            CommonUtils.showToast("搜索内容不能为空");
                                        }
                                    }
                                });


                            }
                        })
                        .setDimAmount(0.6f)
                        .setMargin(ScreenUtils.dip2px(getActivity(), 10))
                        .show(getActivity().getSupportFragmentManager());
            }
        });
        mView.findViewById(R.id.onOk).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (CommonUtils.isUserLogin(getActivity())) {
                    getUserInfo(true);
                } else {
                    CommonUtils.showToast("请先登录");
                    getActivity().startActivity(new Intent(getActivity(), LoginTwoActivity.class));
                    return;
                }
            }
        });
        // Decision tree: not logged in opens login. A null or empty list offers a reload with a
        // random keyword. A non-empty list with no team calls getUserInfo(false), which opens
        // addTeamDialog once the session is confirmed. An existing team only shows a toast.
        mView.findViewById(R.id.iv_add).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (CommonUtils.isUserLogin(getActivity())) {
                    if (objectList != null) {
                        if (objectList.size() > 0) {
                            if (teamInfoBean == null) {
                                getUserInfo(false);
                            } else {
                                CommonUtils.showToast("请先解散当前团队");
                            }
                        } else {
                            // Confirming only reloads the list with type 1; the user has to tap
                            // iv_add again after results arrive to reach the team dialog.
                            new AlertDialog.Builder(getActivity())
                                    .setTitle("提示")
                                    .setMessage("地址列表未加载请重新请求后添加。")
                                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialogInterface, int i) {
                                            Random random = new Random();
                                            int index = random.nextInt(searchKey.length);
                                            loadData(searchKey[index], 1);
                                        }
                                    })
                                    .show();
                        }
                    } else {
                        new AlertDialog.Builder(getActivity())
                                .setTitle("提示")
                                .setMessage("地址列表未加载请重新请求后添加。")
                                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        Random random = new Random();
                                        int index = random.nextInt(searchKey.length);
                                        loadData(searchKey[index], 1);
                                    }
                                })
                                .show();
                    }
                } else {
                    CommonUtils.showToast("请先登录");
                    getActivity().startActivity(new Intent(getActivity(), LoginTwoActivity.class));
                    return;
                }


            }
        });
        // Same view as iv_add. loadTeam and onEvent hide it while a team exists and show it
        // otherwise.
        ivadd = mView.findViewById(R.id.iv_add);
        tv_tip = mView.findViewById(R.id.tv_tip);
        // Must run before loadData and before rcv.addOnScrollListener, because it assigns rcv,
        // objectList and adapter, which both of those use.
        initAdapter();
        Random random = new Random();
        int index = random.nextInt(searchKey.length);
        loadData(searchKey[index], 1);
        // Returns at once when logged out, so iv_add keeps the visibility set by its layout.
        loadTeam();
        // Paired with unregister in onDestroyView, so registration follows the view's lifetime
        // rather than the fragment's.
        EventBus.getDefault().register(this);
        rcv.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Reads the position only once scrolling stops and at least one child exists. For
                // example, after a fling settles on the third item, getViewAdapterPosition gives
                // 2. Any exception, such as when no snap view is found, is swallowed and
                // currentPosition keeps its previous value.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && recyclerView != null && recyclerView.getChildCount() > 0) {
                    try {
                        View snapView = snapHelper.findSnapView(recyclerView.getLayoutManager());//获取当前的snapview
                        ViewGroup.LayoutParams params = snapView.getLayoutParams();
                        currentPosition = ((RecyclerView.LayoutParams) params).getViewAdapterPosition();
                        Log.e("tagadg", "滑动位置----  " + currentPosition);

                    } catch (Exception e) {

                    }
                }
            }
        });
        return mView;
    }

    /**
     * Shows the team target taken from the same list entry that addTeam will submit, preferring
     * the address and falling back to the area name. With a null or empty list, content stays a
     * fresh ShowApiContent.
     */
    private void addTeamDialog() {
        NiceDialog ansNiceDialog = NiceDialog.init();
        ansNiceDialog
                .setLayoutId(R.layout.show_team_dialog)
                .setConvertListener(new ViewConvertListener() {
                    @Override
                    protected void convertView(final ViewHolder holder, BaseNiceDialog dialog) {
                        EditText et_search = holder.getView(R.id.et_search);
                        TextView tv_login = holder.getView(R.id.tv_login);
                        TextView tv_as = holder.getView(R.id.tv_as);
                        ShowApiContent content = new ShowApiContent();

                        if (objectList != null) {
                            if (objectList.size() > 0) {
                                // Index bounding, as in addTeam and toPoint: with 3 items and
                                // currentPosition 5, index 2 is used. With currentPosition -1, the
                                // RecyclerView NO_POSITION value, it is reset to 0 and index 0 is
                                // used.
                                if (objectList.size() > currentPosition) {
                                    if (currentPosition < 0) {
                                        currentPosition = 0;
                                    }
                                    content = objectList.get(currentPosition);
                                } else {
                                    content = objectList.get(objectList.size() - 1);
                                }
                            }
                        }
                        if (TextUtils.isEmpty(content.getAddress())) {
                            tv_as.setText("团队目标位置：" + content.getAreaName());
                        } else {
                            tv_as.setText("团队目标位置：" + content.getAddress());
                        }
                        tv_login.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (!TextUtils.isEmpty(et_search.getText().toString())) {
                                    // The dialog closes right after the request is queued; the
                                    // outcome is reported later by addTeam's toast and event.
                                    addTeam(et_search.getText().toString());
                                    ansNiceDialog.cancelDialog();
                                } else {
                                    CommonUtils.showToast("内容不能为空");
                                }
                            }
                        });


                    }
                })
                .setDimAmount(0.6f)
                .setMargin(ScreenUtils.dip2px(getActivity(), 10))
                .show(getActivity().getSupportFragmentManager());
    }

    /**
     * Checks login again and resolves the current spot with the same bounding, but here a null or
     * empty list stops with a toast instead of using an empty object. The body carries the spot
     * id, the whole spot and the team name. On code 200 it posts EventShow type 3, which onEvent
     * handles by hiding ivadd; teamInfoBean itself is left unchanged here.
     */
    private void addTeam(String name) {
        if (!CommonUtils.isUserLogin(getActivity())) {
            startActivity(new Intent(getActivity(), LoginTwoActivity.class));
            return;
        }
        ShowApiContent content = new ShowApiContent();
        if (objectList != null) {
            if (objectList.size() > 0) {
                if (objectList.size() > currentPosition) {
                    if (currentPosition < 0) {
                        currentPosition = 0;
                    }
                    content = objectList.get(currentPosition);
                } else {
                    content = objectList.get(objectList.size() - 1);
                }
            } else {
                CommonUtils.showToast("数据异常");
                return;
            }
        } else {
            CommonUtils.showToast("数据异常");
            return;
        }
        Map<String, Object> dataBody = new HashMap<>();
        dataBody.put("spot_id", content.getId());
        // JSONObject.toJSON turns the bean into a JSON structure, so spot_info is sent as a nested
        // object rather than as a string.
        dataBody.put("spot_info", JSONObject.toJSON(content));
        dataBody.put("team_name", name);
        okhttpObj.enqueuePost(Constants.api_addtravelteam, dataBody, true, new OkhttpObj.PostListener() {
            @Override
            public void postError(String error) {
                super.postError(error);
            }

            @Override
            public void postSuccessful(String result) {
                try {
                    BeanServerReturn beanServerReturn = JSONObject.parseObject(result, BeanServerReturn.class);
                    // A non-200 code shows the server's msg. A parse failure is only printed, so
                    // the user sees nothing.
                    if (beanServerReturn.getCode() == 200) {
                        CommonUtils.showToast("创建成功");
                        EventShow show = new EventShow();
                        show.setType(3);
                        EventBus.getDefault().post(show);
                    } else {
                        CommonUtils.showToast(beanServerReturn.getMsg());
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Posts an empty body. On code 200 the data field is parsed into teamInfoBean, and ivadd is
     * hidden when a team is returned and shown when none is. A parse error shows ivadd. A non-200
     * code leaves both teamInfoBean and ivadd as they were.
     */
    private void loadTeam() {
        if (!CommonUtils.isUserLogin(getActivity())) {
            return;
        }
        Map<String, String> dataBody = new HashMap<>();
        okhttpSignUtils.enqueuePost(Constants.api_gettravelteam, dataBody, false, new OkhttpSignUtils.PostListener() {
            @Override
            public void postError(String error) {
                super.postError(error);
            }

            @Override
            public void postSuccessful(String result) {
                super.postSuccessful(result);
                try {
                    BeanServerReturn beanServerReturn = JSONObject.parseObject(result, BeanServerReturn.class);
                    if (beanServerReturn.getCode() == 200) {
                        teamInfoBean = JSONObject.parseObject(beanServerReturn.getData(), TeamInfoBean.class);
                        if (teamInfoBean != null) {
                            ivadd.setVisibility(View.GONE);
                        } else {
                            ivadd.setVisibility(View.VISIBLE);
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    ivadd.setVisibility(View.VISIBLE);
                }
            }
        });
    }


    /**
     * A vertical LinearLayoutManager combined with the PagerSnapHelper makes the list page one
     * item at a time. ShowapiHolder is registered as the view binder for every ShowApiContent
     * item.
     */
    private void initAdapter() {
        objectList = new ArrayList<>();
        rcv = mView.findViewById(R.id.rcv);
        adapter = new BaseItemAdapter();

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        rcv.setLayoutManager(layoutManager);
        snapHelper.attachToRecyclerView(rcv);
        adapter.setDataItems(objectList);
        showapiHolder = new ShowapiHolder(getActivity());
        adapter.register(ShowApiContent.class, showapiHolder);
        rcv.setAdapter(adapter);

    }


    /**
     * Type 1 is a silent load; type 2 is a user search that also toasts the result count. The
     * response is unwrapped through data, spotlist, showapi_res_body, pagebean and contentlist,
     * and each level is a string parsed again with org.json. Any missing key throws and ends in
     * the catch toast.
     */
    private void loadData(String searchkey, int type) {
        Map<String, String> dataBody = new HashMap<>();
        dataBody.put("keyword", searchkey);
        okhttpSignUtils.enqueuePost(Constants.api_scenicspot, dataBody, true, new OkhttpSignUtils.PostListener() {
            @Override
            public void postError(String error) {
                super.postError(error);
            }

            @Override
            public void postSuccessful(String result) {
                try {
                    JSONObject obj = JSONObject.parseObject(result);
                    if (obj.getIntValue("code") == 200) {
                        org.json.JSONObject dataObj = new org.json.JSONObject(obj.getString("data"));
                        org.json.JSONObject jsonSpotList = new org.json.JSONObject(dataObj.getString("spotlist"));
                        org.json.JSONObject jsonBody = new org.json.JSONObject(jsonSpotList.getString("showapi_res_body"));
                        org.json.JSONObject jsonPageBean = new org.json.JSONObject(jsonBody.getString("pagebean"));
                        // The list is cleared only after the outer levels parse, so a failure
                        // before this point keeps the previous results on screen.
                        objectList.clear();
                        List<ShowApiContent> listtype = JSONArray.parseArray(jsonPageBean.getString("contentlist"), ShowApiContent.class);
                        objectList.addAll(listtype);
                        List<ShowApiContent> showApis = new ArrayList<>();
                        // Keeps only spots with a location, then resetData keeps only those with
                        // pictures. For example, 10 results with 2 lacking a location and 3 more
                        // lacking pictures leave 5, and a type 2 search then toasts a count of 5.
                        for (int i = 0; i < objectList.size(); i++) {
                            if (objectList.get(i).getLocation() != null) {
                                showApis.add(objectList.get(i));
                            }
                        }
                        objectList.clear();
                        objectList.addAll(showApis);
                        resetData();
                        adapter.notifyDataSetChanged();
                        // An empty list after filtering toasts a request to change the keyword for
                        // both types, not only for searches.
                        if (objectList.size() > 0) {
                            if (type == 2) {
                                CommonUtils.showToast("共" + objectList.size() + "条结果，上下滑动查看");
                            }
                        } else {
                            CommonUtils.showToast("暂无搜索信息,请更换搜索关键词");
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    CommonUtils.showToast("暂无搜索信息");
                }
            }
        });
    }

    /**
     * Filters objectList in place, keeping only entries whose picture list is non-null and
     * non-empty. Refilling the same instance keeps the adapter bound to it.
     */
    private void resetData() {
        List<ShowApiContent> listtype = new ArrayList<>();
        for (int i = 0; i < objectList.size(); i++) {
            if (objectList.get(i).getPicList() != null && objectList.get(i).getPicList().size() != 0) {
                listtype.add(objectList.get(i));
            }
        }
        objectList.clear();
        objectList.addAll(listtype);
    }


    /**
     * ThreadMode.MAIN delivers events on the main thread, which lets the handler change ivadd
     * directly. Types 1 and 4 reload the team, type 2 drops the known team and shows the add
     * button, type 3 hides it after creation, and other types are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventShow event) {
        int what = event.getType();
        switch (what) {
            case 1:
            case 4:
                loadTeam();
                break;
            case 2:
                teamInfoBean = null;
                ivadd.setVisibility(View.VISIBLE);
                break;
            case 3://团队创建成功
                ivadd.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Without this call, EventBus would keep a reference to the fragment and keep delivering
        // events to it after its views are gone.
        EventBus.getDefault().unregister(this);
    }

    /**
     * When isShowPoint is false, the user-info call only confirms the session before the
     * create-team dialog opens. When it is true, the response decides which map screen opens or
     * whether the trial or payment dialog is shown.
     */
    private void getUserInfo(boolean isShowPoint) {
        // Only onOk is disabled; tv_see_map and iv_add can still start the same request while one
        // is pending.
        onOk.setEnabled(false);
        Map<String, String> cparams = new HashMap<>();
        // Device identifier, build channel and local version code, which is sent as a string to
        // match the String map.
        cparams.put("device_sn", CommonUtils.getIMEI(getActivity()));
        cparams.put("channel_name", Constants.UM_CHANNEL);
        cparams.put("app_version", String.valueOf(CommonUtils.getLocalVersionCode(getActivity())));
        okhttpSignUtils.enqueuePost(Constants.userInfo, cparams, false, new OkhttpSignUtils.PostListener() {
            @Override
            public void postError(String error) {
                super.postError(error);
                onOk.setEnabled(true);
                CommonUtils.showToast(error);
            }

            @Override
            public void postSuccessful(String result) {
                onOk.setEnabled(true);
                ///判断是否过期
                try {
                    org.json.JSONObject response = new org.json.JSONObject(result);
                    // On code 200: when isShowPoint is false, only addTeamDialog opens. Otherwise
                    // the id match below goes to toPoint. A VIP who is auditing goes to toPoint;
                    // any other VIP opens MocWebActivity when maptap is 2 and MocLocActivity for
                    // any other value, and both finish the host activity. A non-VIP gets one of
                    // the dialogs below.
                    if (response.getInt("code") == 200) {
                        NewUserInfo userInfo = JSONObject.parseObject(response.getString("data"), NewUserInfo.class);

                        if (!isShowPoint) {
                            addTeamDialog();
                            return;
                        }
                        // An account whose id equals this literal goes straight to the map without
                        // the VIP check.
                        if (userInfo.getId().equals("15770")) {
                            toPoint();
                            return;
                        }
                        if (userInfo.getIs_vip() == 1) {
                            if (userInfo.getIs_auditing() == 1) {
                                toPoint();
                                return;
                            }
                            int maptap = userInfo.getMaptap();
                            if (maptap == 2) {
                                startActivity(new Intent(getActivity(), MocWebActivity.class));
                                getActivity().finish();
                            } else {
                                startActivity(new Intent(getActivity(), MocLocActivity.class));
                                getActivity().finish();
                            }

                        } else {
                            // The key is APP_IS_TEST followed by the version code; for version
                            // code 12 it ends in "12". The trial flag is therefore kept separately
                            // for each app version. An empty value shows the trial dialog, and
                            // confirming it opens the map and stores a marker. Any later attempt
                            // on the same version shows the payment dialog.
                            if (TextUtils.isEmpty(SharedPreUtils.getInstance().getString(Constants.APP_IS_TEST + CommonUtils.getLocalVersionCode(getActivity()), ""))) {
                                NiceDialog tipdialog = NiceDialog.init();
                                tipdialog
                                        .setLayoutId(R.layout.home_tip_dialog)
                                        .setConvertListener(new ViewConvertListener() {
                                            @Override
                                            protected void convertView(final ViewHolder holder, BaseNiceDialog dialog) {
                                                final TextView ok = holder.getView(R.id.tv_ok);
                                                ok.setOnClickListener(new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View v) {
                                                        try {
                                                            tipdialog.dismiss();
                                                        } catch (Exception e) {
                                                        }
                                                        toPoint();
                                                        // Only emptiness of the stored value is checked, so
                                                        // any non-empty string marks the trial as used.
                                                        SharedPreUtils.getInstance().putString(Constants.APP_IS_TEST + CommonUtils.getLocalVersionCode(getActivity()), "sfdfsfs");
                                                    }
                                                });

                                            }
                                        })
                                        .setDimAmount(0.6f)
                                        .setMargin(ScreenUtils.dip2px(getActivity(), 10))
                                        .show(getActivity().getSupportFragmentManager());
                            } else {
                                NiceDialog tipdialog = NiceDialog.init();
                                tipdialog
                                        .setLayoutId(R.layout.home_tip_dialog)
                                        .setConvertListener(new ViewConvertListener() {
                                            @Override
                                            protected void convertView(final ViewHolder holder, BaseNiceDialog dialog) {
                                                final TextView ok = holder.getView(R.id.tv_ok);
                                                TextView tv_tip_content = holder.getView(R.id.tv_as);
                                                TextView tv_title = holder.getView(R.id.tv_title);
                                                // Reuses the trial dialog layout and overwrites its
                                                // title, body and button text, turning it into a
                                                // prompt whose button opens VipPayActivity.
                                                tv_title.setText("温馨提示");
                                                tv_tip_content.setText("该设备体验次数已用完，需付费后使用。");
                                                ok.setText("去支付");
                                                ok.setOnClickListener(new View.OnClickListener() {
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
                            }

                        }
                    } else {
                        // Code 401 toasts that the session token expired and opens login. Any
                        // other code shows the server msg with a request to contact support
                        // appended.
                        if (response.getInt("code") == 401) {
                            CommonUtils.showToast("身份令牌过期，请重新登录");
                            startActivity(new Intent(getActivity(), LoginTwoActivity.class));
                        } else {
                            CommonUtils.showToast(response.getString("msg") + ",请联系我们/客服");
                        }

                    }
                } catch (Exception e) {
                    // Malformed JSON, missing keys or null fields such as a null user id end here
                    // with a generic toast.
                    e.printStackTrace();
                    CommonUtils.showToast("报错了，请联系客服");
                }
            }
        });
    }

    /**
     * Resolves the current spot with the same index bounding and passes it to PdWebMapActivity as
     * the "data" extra. This putExtra call compiles only because ShowApiContent is Serializable or
     * Parcelable.
     */
    private void toPoint() {
        try {
            if (objectList != null) {
                if (objectList.size() > 0) {
                    ShowApiContent content = new ShowApiContent();
                    if (objectList.size() > currentPosition) {
                        if (currentPosition < 0) {
                            currentPosition = 0;
                        }
                        content = objectList.get(currentPosition);
                    } else {
                        content = objectList.get(objectList.size() - 1);
                    }
                    // Null here only when the list itself holds a null entry, since the index is
                    // always in range by this point.
                    if (content == null) {
                        CommonUtils.showToast("数据异常,请联系开发者或者重试");
                    } else {
                        Intent intent = new Intent(getActivity(), PdWebMapActivity.class);
                        intent.putExtra("data", content);
                        startActivity(intent);
                    }
                } else {
                    CommonUtils.showToast("暂无地址，请先搜索出结果");
                }

            } else {
                CommonUtils.showToast("暂无地址，请先搜索出结果");
            }
        } catch (Exception e) {
            // Any exception, such as a failing startActivity, is shown to the user together with
            // its text instead of propagating.
            CommonUtils.showToast("数据异常，请联系开发者或者重试，" + e.toString());
        }
    }
}
