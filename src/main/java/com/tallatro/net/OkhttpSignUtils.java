/*
 * Builds signed JSON requests and sends POSTs asynchronously through one shared OkHttp client,
 * reporting results on the UI thread. init must run first: it stores the Activity used for
 * UI-thread callbacks, creates the optional loading dialog, and sets the static client that
 * enqueuePost uses. enqueuePost shows the dialog, gets a request from createRequest, and hands
 * either the body text or an error to a PostListener. createRequest adds a nonce from
 * getRandomString, a timestamp and the stored token, plus an HMAC signature over fixed header
 * lines, the getParamsSign output and the token.
 */
package com.tallatro.net;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.tallatro.quickmock.R;
import com.tallatro.utils.SharedPreUtils;
import com.tallatro.widget.Loading;

import java.io.IOException;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Date;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class OkhttpSignUtils {

    private static final String MEDIA_TYPE = "application/json;charset=utf-8";
    private static final String METHOD_DELETE = "DELETE";
    private static final String METHOD_GET = "GET";
    private static final String METHOD_POST = "POST";
    private static final String METHOD_PUT = "PUT";
    private static final String USER_COOKIE = "Cookie";

    /**
     * Static, so each init call replaces the client for every instance; it is set only in init, so
     * there is no client before the first init.
     */
    private static OkHttpClient okHttpClient;
    /**
     * One shared Gson turns the params map into the JSON request body.
     */
    private static Gson gson = new Gson();

    private Activity mContext;
    /**
     * Stays null when init gets a null Activity or the dialog constructor throws; every use checks
     * for null first.
     */
    private Loading mLoading;
    private boolean isLoading;

    public OkhttpSignUtils() {
    }

    /**
     * Connect, read and write timeouts are each 3000 ms, so a stalled phase reaches onFailure
     * after about three seconds.
     */
    public void init(Activity context, boolean loading) {
        this.mContext = context;
        this.isLoading = loading;
        if (context != null) {
            try {
                mLoading = new Loading(context, R.style.dialog);
            } catch (Exception e) {
            }
        }
        OkHttpClient.Builder build = new OkHttpClient.Builder();
        build.connectTimeout(3000, TimeUnit.MILLISECONDS)
                .readTimeout(3000, TimeUnit.MILLISECONDS)
                .writeTimeout(3000, TimeUnit.MILLISECONDS);
        okHttpClient = build.build();
    }

    /**
     * params must not be null, since it is logged before anything else. The listener is called
     * only through runOnUiThread on mContext, so it may touch views; every error path passes an
     * empty string.
     */
    public void enqueuePost(String url, Map<String, String> params, boolean isHaveLoadingDialog, final PostListener postRequest) {
        Log.e("signutil", params.toString());
        isLoading = isHaveLoadingDialog;
        if (isHaveLoadingDialog && mLoading != null) {
            mLoading.show();
            mLoading.setTipText("");
        }
        final Request request = createRequest(url, METHOD_POST, params);

        Call call = okHttpClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                //异常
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
                    // Dismissal is posted before any result, and runOnUiThread from this worker
                    // thread queues runnables in order, so the dialog is closed by the time the
                    // listener runs.
                    mContext.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            dismissLoading();
                        }
                    });
                    // The HTTP status code is not examined; only a missing or empty body counts as
                    // an error, so any non-empty body reaches postSuccessful whatever the status.
                    if (response == null || response.body() == null) {
                        mContext.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                postRequest.postError("");
                            }
                        });
                        return;
                    }
                    // Read here on the OkHttp worker thread because string() does I/O and can be
                    // consumed only once; the final copy is what the runnable captures.
                    final String finalResult = response.body().string();
                    Log.e("signutil", url+"-----" + finalResult);
                    if (TextUtils.isEmpty(finalResult)) {
                        mContext.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                postRequest.postError("");
                            }
                        });
                        return;
                    }
                    mContext.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            postRequest.postSuccessful(finalResult);
                        }
                    });
                } catch (final Exception e) {
                    // A failure while reading the body lands here; dismissLoading runs again but
                    // does nothing if the dialog is already hidden.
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
     * Returns null for PUT without params and for any method other than the four constants. The
     * signed text always starts with POST and covers the sorted params rather than the JSON body,
     * so the chosen method does not change the signature.
     */
    public Request createRequest(String url, String method, Map<String, String> params) {
        String token = "";
        Request.Builder builder = null;
        RequestBody body = null;
        token = SharedPreUtils.getInstance().getString(Constants.USER_TOKEN, "");
        if (params != null) {
            String s = gson.toJson(params);
            body = RequestBody.create(MediaType.parse(MEDIA_TYPE), s);
        }
        builder = new Request.Builder().url(url);
        // Milliseconds since the epoch as a decimal string; it and the nonce go both into headers
        // and into the signed text, so the two copies must match.
        String timestamp = String.valueOf(new Date().getTime());
        String nonce = getRandomString(16);
        builder.addHeader("Content-Type", "application/json;charset=utf-8");
        builder.addHeader("Accept", "application/json");
        builder.addHeader("X-Ca-Tag", "QUICKMOCK");
        builder.addHeader("X-Ca-Nonce", nonce);
        builder.addHeader("X-Ca-Timestamp", timestamp);
        // Each line is name=value ending in a newline, using the same values added as headers
        // above; this order, not the addHeader order, is what gets signed.
        String canonicalHeaders =
                "Content-Type=application/json;charset=utf-8" + "\n"
                        + "Accept=application/json" + "\n"
                        + "X-Ca-Tag=QUICKMOCK" + "\n"
                        + "X-Ca-Nonce=" + nonce + "\n"
                        + "X-Ca-Timestamp=" + timestamp + "\n";
        // With params {b:" 2", a:"1"} and token t, the signed text is POST|<five header
        // lines>|a=1&b=2|t; strBody is empty, so nothing precedes the params part.
        String strBody = "";
        // 签名串固定以 POST 开头
        String strSignData = METHOD_POST + "|"
                + canonicalHeaders + "|"
                + strBody + getParamsSign(params) + "|"
                + token;
        // The value is the Base64 HMAC-SHA256 of the signed text under SHA256Utils.HMAC_KEY; if
        // hmacSha fails it is an empty string, and that is still sent.
        builder.addHeader("X-Ca-Signature", SHA256Utils.hmacSha256(SHA256Utils.HMAC_KEY, strSignData));
        // The token goes out unchanged as Authorization, besides being the last segment of the
        // signed text.
        builder.addHeader("Authorization", token);
        switch (method) {
            case METHOD_GET:
                return builder.build();
            // POST hands the JSON body to OkHttp, so params should be non-null for this case.
            case METHOD_POST:
                return builder.post(body).build();
            case METHOD_PUT:
                if (body != null) {
                    return builder.put(body).build();
                }
                break;
            case METHOD_DELETE:
                if (body == null) {
                    return builder.delete().build();
                } else {
                    return builder.delete(body).build();
                }
            default:
                break;
        }
        return null;
    }

    /**
     * Each character first picks one of three classes with equal chance, then a member: A–Z as 65
     * plus 0..25, a–z as 97 plus 0..25, or a digit 0–9. Each digit therefore appears with chance
     * 1/30 and each letter with 1/78. A length of 0 or below returns an empty string.
     */
    public String getRandomString(int length) {
        Random random = new SecureRandom();
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < length; i++) {
            int number = random.nextInt(3);
            switch (number) {
                case 0:
                    sb.append(String.valueOf((char) (random.nextInt(26) + 65)));
                    break;
                case 1:
                    sb.append(String.valueOf((char) (random.nextInt(26) + 97)));
                    break;
                case 2:
                    sb.append(String.valueOf(random.nextInt(10)));
                    break;
            }
        }
        return sb.toString();
    }

    /**
     * Keys sort in String natural order, so uppercase comes before lowercase; values are trimmed,
     * null becomes empty, and nothing is URL-encoded. Example: {b:" 2 ", a:null} gives a=&b=2, and
     * a null or empty map gives an empty string.
     */
    public String getParamsSign(Map<String, String> params) {
        String temp = "";
        if (params == null || params.size() == 0) {
            return temp;
        }
        Set<String> paramsKeys = params.keySet();
        String[] sortKeys = paramsKeys.toArray(new String[paramsKeys.size()]);
        Arrays.sort(sortKeys);
        StringBuilder builder = new StringBuilder();
        for (String key : sortKeys) {
            String value = params.get(key);
            if (value != null) {
                value = value.trim();
            } else {
                value = "";
            }
            builder.append(key).append("=").append(value).append("&");
        }
        /*去掉末尾多余的“&”*/
        temp = builder.toString().substring(0, builder.toString().length() - 1);
        return temp;
    }

    /**
     * Can be called more than once: it acts only while the dialog is showing, and a dismiss error
     * is printed and swallowed so the listener call after it still runs.
     */
    private void dismissLoading() {
        if (mLoading != null && mLoading.isShowing()) {
            try {
                mLoading.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Plain class with empty bodies, so callers override only the callbacks they need; enqueuePost
     * calls only postError and postSuccessful.
     */
    public static class PostListener {
        public void postError(String e) {
        }

        public void postNull() {
        }

        public void postStart() {
        }

        public void postSuccessful(String result) {
        }
    }

}
