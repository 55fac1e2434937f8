/*
 * Posts a JSON body to the server and hands the answer back on the UI thread of the Activity given
 * to init. init builds a shared OkHttpClient with 3-second timeouts and an optional loading
 * dialog. enqueuePost takes the request that OkhttpSignUtils.createRequest builds from the
 * stringified params, replaces its body with the params as JSON, and reports through PostListener.
 * init must run first with a non-null Activity, because both the client and the thread hop depend
 * on it.
 */
package com.tallatro.net;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.tallatro.model.EventShow;
import com.tallatro.quickmock.R;
import com.tallatro.widget.Loading;

import org.greenrobot.eventbus.EventBus;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 同 OkhttpSignUtils，但参数值可以是对象（如 JSONObject），请求体按 JSON 对象提交
 */
public class OkhttpObj {

    /**
     * Content type of the body, which is JSON.toJSONString of the params.
     */
    private static final String MEDIA_TYPE = "application/json;charset=utf-8";
    private static final String METHOD_POST = "POST";

    /**
     * Static, so every instance uses the client built by the latest init call, and each init
     * replaces it for all instances.
     */
    private static OkHttpClient okHttpClient;

    /**
     * Callbacks are posted through this Activity's runOnUiThread, so it must be set before any
     * request finishes.
     */
    private Activity mContext;
    private Loading mLoading;
    private OkhttpSignUtils signUtils = new OkhttpSignUtils();

    /**
     * If building the dialog throws, mLoading stays null and requests simply run without a dialog.
     */
    public void init(Activity context) {
        this.mContext = context;
        if (context != null) {
            try {
                mLoading = new Loading(context, R.style.dialog);
            } catch (Exception e) {
            }
        }
        OkHttpClient.Builder build = new OkHttpClient.Builder();
        // Connect, read and write each time out after 3000 ms, so a silent server ends in
        // onFailure after about 3 seconds per phase.
        build.connectTimeout(3000, TimeUnit.MILLISECONDS)
                .readTimeout(3000, TimeUnit.MILLISECONDS)
                .writeTimeout(3000, TimeUnit.MILLISECONDS);
        okHttpClient = build.build();
    }

    /**
     * params must be non-null. When isHaveLoadingDialog is true and a dialog exists, it shows with
     * empty tip text until the answer or failure arrives. Exactly one listener method runs per
     * call, always on the UI thread.
     */
    public void enqueuePost(String url, Map<String, Object> params, boolean isHaveLoadingDialog, final PostListener postRequest) {
        Log.e("signutil", params.toString());
        if (isHaveLoadingDialog && mLoading != null) {
            mLoading.show();
            mLoading.setTipText("");
        }
        // 签名用各值的字符串形式（对象为其 JSON 文本），请求头与 OkhttpSignUtils 相同
        Map<String, String> signParams = new HashMap<>();
        // A null value stays null; any other value becomes String.valueOf, so a JSONObject is
        // signed as its JSON text and 12 as "12".
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            signParams.put(entry.getKey(), entry.getValue() == null ? null : String.valueOf(entry.getValue()));
        }
        // The URL and headers come from the signed request, while newBuilder().post replaces its
        // method and body, so the server gets the original objects nested as JSON rather than as
        // strings.
        final Request request = signUtils.createRequest(url, METHOD_POST, signParams).newBuilder()
                .post(RequestBody.create(MediaType.parse(MEDIA_TYPE), JSON.toJSONString(params)))
                .build();

        Call call = okHttpClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Network failures and timeouts end here; as on every error path, the listener
                // gets an empty string.
                mContext.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissLoading();
                        postRequest.postError("");
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    // A missing body counts as an error, and the return keeps the code below from
                    // reading it.
                    if (response == null || response.body() == null) {
                        mContext.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                dismissLoading();
                                postRequest.postError("");
                            }
                        });
                        return;
                    }
                    // The whole body is read on the network thread, and only the resulting string
                    // crosses to the UI thread. The HTTP status is not checked, so any non-empty
                    // body goes to postSuccessful and the caller parses codes itself.
                    final String finalResult = response.body().string();
                    Log.e("signutil", url + "-----" + finalResult);
                    mContext.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            dismissLoading();
                            // An empty body such as "" is reported as an error, not as a success.
                            if (TextUtils.isEmpty(finalResult)) {
                                postRequest.postError("");
                            } else {
                                postRequest.postSuccessful(finalResult);
                            }
                        }
                    });
                } catch (final Exception e) {
                    // Reading the body can throw IOException; that case also ends in
                    // postError("").
                    e.printStackTrace();
                    mContext.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            dismissLoading();
                            postRequest.postError("");
                        }
                    });
                }
            }
        });
    }

    /**
     * 团队有变动（如新建了团队）后调用：发出 type 3 事件，打开着的页面（FirstFragment、SecondFragment）据此重新加载团队
     */
    public static void loadTeamInfo(Activity activity) {
        EventShow eventShow = new EventShow();
        eventShow.setType(3);
        EventBus.getDefault().post(eventShow);
    }

    /**
     * Dismisses only a dialog that is showing, so a second call, or a call with no dialog, does
     * nothing; a dismiss that throws is ignored.
     */
    private void dismissLoading() {
        if (mLoading != null && mLoading.isShowing()) {
            try {
                mLoading.dismiss();
            } catch (Exception e) {
            }
        }
    }

    /**
     * Both methods do nothing by default, so a caller overrides only what it needs, and an error
     * it leaves unhandled is dropped.
     */
    public static class PostListener {
        public void postError(String e) {
        }

        public void postSuccessful(String result) {
        }
    }
}
