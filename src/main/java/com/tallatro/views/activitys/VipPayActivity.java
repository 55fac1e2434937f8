/*
 * Runs the membership top-up screen: it loads price options and allowed payment methods from a
 * signed POST, lets the user pick a price and either the ZFB or WeChat row, then posts an order
 * and starts payment. State flows through fields: selectPos stores the chosen price id, the row
 * clicks and loadConfig set payment, and loadConfig records each method's way string, which
 * payOrder reads to choose the endpoint and how to treat the response. A WeChat SDK order is
 * handed to the WeChat app via wxPay, while web-based orders open PayWebActivity and close this
 * screen. A receiver registered in onCreate and removed in onDestroy closes the screen when a
 * WX_PAY_OVER broadcast arrives.
 */
package com.tallatro.views.activitys;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.othershe.nicedialog.BaseNiceDialog;
import com.othershe.nicedialog.NiceDialog;
import com.othershe.nicedialog.ViewConvertListener;
import com.othershe.nicedialog.ViewHolder;
import com.tallatro.model.PayInfo;
import com.tallatro.model.PayWay;
import com.tallatro.net.Constants;
import com.tallatro.net.OkhttpSignUtils;
import com.tallatro.quickmock.R;
import com.tallatro.utils.CommonUtils;
import com.tallatro.utils.ScreenUtils;
import com.tallatro.views.adapter.PayListAdapter;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as the price adapter's TixianSelect callback so a tapped option reaches selectPos, and as
 * the click listener for the back button, both payment rows and the pay button.
 */
public class VipPayActivity extends AppCompatActivity implements PayListAdapter.TixianSelect, View.OnClickListener {
    LinearLayout back;
    TextView title;
    ImageView ivZfbSelect;
    LinearLayout llZfb;
    ImageView ivWxSelect;
    LinearLayout llWx;

    RecyclerView rcvTx;
    TextView tvPay;
    OkhttpSignUtils okhttpSignUtils;
    List<PayInfo> payConfigBeans;
    PayListAdapter payListAdapter;

    /**
     * 0 means nothing chosen yet; onClick turns 0 into 2 before ordering, and loadConfig
     * overwrites it with the last ZFB or WX entry it finds.
     */
    int payment;//1支付宝2微信
    /**
     * Sent as price_id when ordering; onCreate starts it at "1" until selectPos replaces it.
     */
    String payId;
    List<PayWay> payWayList;
    /**
     * The way value from the config for each method: empty or null selects the direct endpoint,
     * "YL" selects the H5 endpoint whose response data is a URL, and any other value makes
     * payOrder refuse with a toast.
     */
    String zfbPayWay;
    String wxPayWay;
/**
 * Registered in onCreate and unregistered in onDestroy, so it only lives as long as this screen.
 */
MyReceiver myReceiver;
    LinearLayout ll_pay_way;
    private IWXAPI api;
    /**
     * Kept as a field so the tv_go click inside the dialog's convert callback can cancel it.
     */
    NiceDialog tipDialog;
    String res = "";

    /**
     * Must run before initView, which sets images on ivZfbSelect and ivWxSelect, and before any
     * click can reach onClick.
     */
    private void initViewF(){
        back = findViewById(R.id.back);
        title = findViewById(R.id.title);
        ivZfbSelect = findViewById(R.id.iv_zfb_select);
        llZfb = findViewById(R.id.ll_zfb);
        ivWxSelect = findViewById(R.id.iv_wx_select);
        llWx = findViewById(R.id.ll_wx);
        rcvTx = findViewById(R.id.rcv_tx);
        tvPay = findViewById(R.id.tv_pay);
        ll_pay_way = findViewById(R.id.ll_pay_way);
        back.setOnClickListener(this);
        llZfb.setOnClickListener(this);
        llWx.setOnClickListener(this);
        tvPay.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.back:
                finish();
                break;
            case R.id.ll_zfb:
                payment = 1;
                // pay_selected marks the chosen row and pay_select the other, so each tap leaves
                // exactly one row highlighted.
                ivZfbSelect.setImageDrawable(getResources().getDrawable(R.mipmap.pay_selected));
                ivWxSelect.setImageDrawable(getResources().getDrawable(R.mipmap.pay_select));
                break;
            case R.id.ll_wx:
                payment = 2;
                ivZfbSelect.setImageDrawable(getResources().getDrawable(R.mipmap.pay_select));
                ivWxSelect.setImageDrawable(getResources().getDrawable(R.mipmap.pay_selected));
                break;
            case R.id.tv_pay:
                // If no row was tapped and loadConfig set nothing, WeChat is used, which matches
                // the icon initView highlights by default.
                if (payment == 0) {
                    payment = 2;
                }
                payOrder();
                break;
        }
    }

    @Override
    public void selectPos(int id) {
        // id is the tapped PayInfo's id (PayListAdapter hands on getId()), sent as price_id as is.
        payId = String.valueOf(id);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vip_pay);
        initViewF();
        title.setText("会员充值");
        okhttpSignUtils= new OkhttpSignUtils();
        okhttpSignUtils.init(this, false);
        // The same api instance is used later by wxPay to send the PayReq.
        api = WXAPIFactory.createWXAPI(this, Constants.APP_ID);
         myReceiver = new MyReceiver();
        // 动态注册 广播接收器
        // 创建IntentFilter对象
        IntentFilter intentFilter = new IntentFilter();
        // 添加action
        intentFilter.addAction(Constants.WX_PAY_OVER);
        // On API 33 and above the overload taking an export flag is used with RECEIVER_EXPORTED;
        // older versions use the two-argument form. A registration failure is only logged, so the
        // screen still opens.
        try{
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                registerReceiver(myReceiver, intentFilter, Context.RECEIVER_EXPORTED);
            }else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    registerReceiver(myReceiver, intentFilter, Context.RECEIVER_EXPORTED);
                } else {
                    registerReceiver(myReceiver, intentFilter);
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }

         // Reset before the config request, so a pay tap before the response arrives orders price
         // "1" through WeChat.
         payment = 0;
        payId = "1";
        initView();
        loadConfig();
        // The tip dialog appears only when the build channel is "oppo".
        if(Constants.UM_CHANNEL.equals("oppo") ){
            showTipDialog();
        }
    }

    /**
     * The adapter holds the same payConfigBeans list that loadConfig fills in place, so the list
     * must be cleared and refilled rather than replaced.
     */
    private void initView(){
        payConfigBeans =new ArrayList<>();
        payWayList = new ArrayList<>();
        payListAdapter = new PayListAdapter(this,payConfigBeans,this);

        // Three columns with scrolling turned off in both directions, so the grid shows every
        // option at full height.
        rcvTx.setLayoutManager(new GridLayoutManager(this,3){
            @Override
            public boolean canScrollHorizontally() {
                return false;
            }

            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
        rcvTx.setAdapter(payListAdapter);
        ivZfbSelect.setImageDrawable(getResources().getDrawable(R.mipmap.pay_select));
        ivWxSelect.setImageDrawable(getResources().getDrawable(R.mipmap.pay_selected));

        findViewById(R.id.tv_kefu).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonUtils.connectUs(VipPayActivity.this);
            }
        });
    }

    /**
     * Posts the channel name to the price list endpoint; the response's data holds price_option
     * for the grid and pay_way for the method rows.
     */
    private void loadConfig(){
        Map<String, String> params = new HashMap<>();
        params.put("channel_name", Constants.UM_CHANNEL);


        okhttpSignUtils.enqueuePost(Constants.priceList, params, true, new OkhttpSignUtils.PostListener() {
            @Override
            public void postSuccessful(String jsonStr) {
                try{
                    JSONObject jsonObject= JSONObject.parseObject(jsonStr);
                    // The data string is parsed before code is checked, so a response whose data
                    // is not a JSON object lands in the catch block, which toasts and closes the
                    // screen.
                    org.json.JSONObject data=new org.json.JSONObject(jsonObject.getString("data"));
                    int code=jsonObject.getIntValue("code");
                    if(code==200){
                        //价格选项
                        payConfigBeans.clear();
                        payConfigBeans.addAll(JSONArray.parseArray(data.getString("price_option"), PayInfo.class));
                        payListAdapter.notifyDataSetChanged();

                        //支付类型
                        payWayList.clear();
                        payWayList.addAll(JSONArray.parseArray(data.getString("pay_way"), PayWay.class));
                        // Each ZFB or WX entry shows its row and stores its way, and the later
                        // entry decides payment: for [ZFB, WX], payment ends at 2. A YL or OTH
                        // entry opens PayWebActivity with that entry's url and closes this screen.
                        if(payWayList!=null&&payWayList.size()>0){
                            for (int i=0;i<payWayList.size();i++){
                                PayWay payWay=payWayList.get(i);
                                if(payWay.getName().equals("ZFB")){
                                    llZfb.setVisibility(View.VISIBLE);
                                    if(payWayList.size()==1){
                                        llZfb.setGravity(Gravity.LEFT);
                                        llZfb.setGravity(Gravity.CENTER_VERTICAL);
                                    }
                                    zfbPayWay=payWay.getWay();
                                    payment=1;
                                }
                                if(payWay.getName().equals("WX")){
                                    llWx.setVisibility(View.VISIBLE);
                                    if(payWayList.size()==1){
                                        llWx.setGravity(Gravity.LEFT);
                                        llWx.setGravity(Gravity.CENTER_VERTICAL);
                                    }
                                    wxPayWay=payWay.getWay();
                                    payment=2;
                                }
                                if(payWay.getName().equals("YL")||payWay.getName().equals("OTH")){//走webview
                                    Intent intent=new Intent(VipPayActivity.this,PayWebActivity.class);
                                    intent.putExtra("url",payWay.getUrl());
                                    intent.putExtra("title","支付大厅");
                                    startActivity(intent);
                                    finish();
                                }
                            }
                        }else{
                            // An empty pay_way list leaves nothing to pay with, so the screen
                            // closes with a toast.
                            finish();
                            CommonUtils.showToast("支付方式请求失败，去软件里’我的‘联系我们");
                        }

                    }else{
                        // Any code other than 200 shows the server's msg and keeps the screen
                        // open.
                        CommonUtils.showToast(jsonObject.getString("msg"));
                    }
                }catch (Exception e){
                    e.printStackTrace();
                    CommonUtils.showToast(e.toString()+"请求支付失败，去软件里’我的‘联系我们");
                    finish();
                }
            }
        });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(myReceiver);
    }

    /**
     * Closes the activity when a broadcast with the WX_PAY_OVER action arrives.
     */
    class MyReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(Constants.WX_PAY_OVER)) {
                finish();
            }
        }
    }
    /**
     * 拉起微信支付
     */
    private void wxPay(String payMsg) {
        try {
            // payMsg is the data string from a successful WeChat SDK order; each signed field is
            // copied into PayReq by key, and a missing key throws, is logged, and no payment
            // starts.
            org.json.JSONObject dataJson = new org.json.JSONObject(payMsg);
            PayReq req = new PayReq();
            req.appId = dataJson.getString("appid");
            req.partnerId = dataJson.getString("partnerid");
            req.prepayId = dataJson.getString("prepayid");
            req.nonceStr = dataJson.getString("noncestr");
            req.timeStamp = dataJson.getString("timestamp");
            req.packageValue = dataJson.getString("package");
            req.sign = dataJson.getString("sign");
            req.extData         = "app data";
            // Hands the request to the WeChat app; this screen stays open until the WX_PAY_OVER
            // broadcast closes it.
            api.sendReq(req);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 支付
     */
    private  void payOrder(){
        // Ordering needs a user token; without one the login screen opens and nothing is posted.
        if(TextUtils.isEmpty(CommonUtils.getUserToken(this))){
            startActivity(new Intent(this, LoginTwoActivity.class));
            CommonUtils.showToast("请先登录");
            return;
        }
        // The endpoint comes from payment and that method's way: payment 1 with an empty zfbPayWay
        // gives payOrder, with "YL" gives ylzfbh5; payment 2 with an empty wxPayWay gives
        // payOrderWx, with "YL" gives ylwxh5.
        String url="";
        if(payment==1){//支付宝
            if(TextUtils.isEmpty(zfbPayWay)){
                url=Constants.payOrder;
            }else{
                if(zfbPayWay.equals("YL")){
                    url=Constants.ylzfbh5;
                }else{
                    CommonUtils.showToast("请选择其他支付方式");
                    return;
                }
            }
        }else if(payment==2){//微信支付
            if(TextUtils.isEmpty(wxPayWay)){
                url=Constants.payOrderWx;
            }else{
                if(wxPayWay.equals("YL")){
                    url=Constants.ylwxh5;
                }else{
                    CommonUtils.showToast("请选择其他支付方式");
                    return;
                }
            }
        }
        Map<String, String> params = new HashMap<>();
        params.put("package_name", getPackageName());
        params.put("channel_name", Constants.UM_CHANNEL);
        // When no price options loaded, price "1" is sent whatever selectPos stored.
        if(payConfigBeans==null||payConfigBeans.size()==0){
            params.put("price_id","1");
        }else{
            params.put("price_id",payId);
        }
        okhttpSignUtils.enqueuePost(url, params, true, new OkhttpSignUtils.PostListener() {
            @Override
            public void postSuccessful(String jsonStr) {
                try {
                    JSONObject jsonObject = JSONObject.parseObject(jsonStr);
                    int code = jsonObject.getIntValue("code");
                    if (code == 200) {
                        // For ZFB with a way set, data is a page URL shown in PayWebActivity, and
                        // this screen closes.
                        if(payment==1){//支付宝
                            if(!TextUtils.isEmpty(zfbPayWay)){
                                Intent intent=new Intent(VipPayActivity.this,PayWebActivity.class);
                                intent.putExtra("url",jsonObject.getString("data"));
                                intent.putExtra("title","支付宝支付");
                                startActivity(intent);
                                finish();
                            }
                        }else{//微信支付
                            // For WeChat, an empty way means data is the signed JSON for wxPay;
                            // otherwise data is a URL opened in PayWebActivity, after which this
                            // screen closes.
                            if(TextUtils.isEmpty(wxPayWay)){
                                wxPay(jsonObject.getString("data"));
                            } else{
                                Intent intent=new Intent(VipPayActivity.this,PayWebActivity.class);
                                intent.putExtra("url",jsonObject.getString("data"));
                                intent.putExtra("title","微信支付");
                                startActivity(intent);
                                finish();
                            }
                        }


                    } else {
                        CommonUtils.showToast(jsonObject.getString("msg") + "请先联系开发者");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    CommonUtils.showToast("请先联系开发者或者更换支付方式");
                }


            }

            // A failed request shows a generic toast and leaves the screen open so another method
            // can be tried.
            @Override
            public void postError(String msg) {
                super.postError(msg);
                CommonUtils.showToast("请先联系开发者或者更换支付方式");
            }
        });
    }

    /**
     * 支付提示弹窗
     */
    private void showTipDialog() {
        // Builds a dimmed dialog that closes on an outside touch and whose margin is 10 dp
        // converted to pixels; tapping tv_go cancels it.
        tipDialog = NiceDialog.init();
        tipDialog.setLayoutId(R.layout.show_pay_tip_dialog)
                .setConvertListener(new ViewConvertListener() {
                    @Override
                    protected void convertView(ViewHolder holder, final BaseNiceDialog dialog) {
                        TextView tvGo = holder.getView(R.id.tv_go);
                        TextView tvNo = holder.getView(R.id.tv_no);
                        tvGo.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                tipDialog.cancelDialog();


                            }
                        });
                    }
                })
                .setDimAmount(0.6f)
                .setOutCancel(true)
                .setMargin(ScreenUtils.dip2px(this, 10.0f))
                .show(getSupportFragmentManager());

    }
}
