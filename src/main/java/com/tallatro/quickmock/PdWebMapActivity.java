/*
 * Shows a location passed in the "data" intent extra on a server-hosted web map, together with its
 * name, summary, coordinates and weather. onCreate reads the extra, puts the two coordinates in
 * order, and stores them in latLng, lonn and latn. It then starts the weather request and loads
 * the map page. When the page finishes loading, the WebViewClient centres the map through
 * JavaScript using latLng. If parsing fails, latLng stays null, so the map is not centred and no
 * weather is fetched.
 */
package com.tallatro.quickmock;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.baidu.mapapi.model.LatLng;
import com.tallatro.net.Constants;
import com.tallatro.net.OkhttpSignUtils;
import com.tallatro.net.beans.ShowApiContent;
import com.tallatro.utils.CommonUtils;
import com.tallatro.widget.ProgressWebView;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class PdWebMapActivity extends AppCompatActivity {

    public ProgressWebView mMapView;
    LatLng latLng;
    OkhttpSignUtils okhttpSignUtils;
    ShowApiContent showApiContent;
    TextView tv_map_info, tv_click_info, tv_loc_title, tv_detail, tv_area_info, tv_jw;
    double latn, lonn;
    LinearLayout back;
    TextView title;
    /**
     * Null until the coordinates parse; the tv_reset handler treats null or empty as "no point
     * marked yet".
     */
    String copyText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pdmap_web);
        mMapView = findViewById(R.id.mp);
        // Must run before loadUrl so that JavaScript is enabled and the page-finished hook is
        // installed before the map page loads.
        setWebSetting();

        // Created before the try block because loadWeather, called inside it, posts through this
        // instance.
        okhttpSignUtils = new OkhttpSignUtils();
        okhttpSignUtils.init(this, false);

        title = findViewById(R.id.title);
        back = findViewById(R.id.back);
        tv_map_info = findViewById(R.id.tv_map_info);
        tv_area_info = findViewById(R.id.tv_area_info);
        tv_click_info = findViewById(R.id.tv_click_info);
        tv_loc_title = findViewById(R.id.tv_loc_title);
        tv_map_info.setText("");
        tv_jw = findViewById(R.id.tv_jw);
        tv_detail = findViewById(R.id.tv_detail);
        back.findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.tv_reset).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils.isEmpty(copyText)) {
                    CommonUtils.showToast("请先地图标点");
                    return;
                }
                CommonUtils.copyText(copyText, PdWebMapActivity.this);
                CommonUtils.showToast("标记点信息已复制");
            }
        });
        title.setText("定位信息");
        showApiContent = (ShowApiContent) getIntent().getSerializableExtra("data");
        // A null extra, missing location or non-numeric coordinate string lands in the catch,
        // which only logs. The rest of the block is skipped, leaving copyText and latLng null.
        try {
            tv_loc_title.setText(showApiContent.getName());
            tv_detail.setText(showApiContent.getSummary());
            double lon = Double.parseDouble(showApiContent.getLocation().getLon());
            double lat = Double.parseDouble(showApiContent.getLocation().getLat());

            // the larger value is taken as the longitude
            lonn = lon;
            latn = lat;
            // Example: lon "30.5" and lat "114.3" give lonn 114.3 and latn 30.5 after the swap;
            // equal values are left as they are.
            if (lonn < latn) {
                lonn = lat;
                latn = lon;
            }

            copyText = "经度：" + lonn + " 纬度：" + latn;
            tv_jw.setText(copyText);

            // LatLng takes latitude first, the reverse of the order used for the copy text and the
            // JavaScript call.
            latLng = new LatLng(latn, lonn);
            loadWeather();
        } catch (Exception e) {
            Log.e("TAG", e.toString());
        }

        // Copies whatever tv_jw shows, which is the layout's own text when parsing failed, and
        // then closes the screen.
        findViewById(R.id.fab).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonUtils.copyText(tv_jw.getText().toString(), PdWebMapActivity.this);
                finish();
            }
        });
        String url = Constants.SERVER + "tdtmap?token=" + CommonUtils.getUserToken(this);
        mMapView.loadUrl(url);

    }


    /**
     * Passes longitude first, then latitude, then zoom 15 to a function the loaded page must
     * define. Because of this it is only called once the page has finished loading.
     */
    private void setMapCenter(LatLng latLng) {
        String js = "window.setLocationFromAndroid(" + latLng.longitude + ", " + latLng.latitude + ", 15);";
        mMapView.evaluateJavascript(js, null);
    }


    /**
     * Posts lng and lat and reads a nested reply: data, then showapi_res_body, then f1 and now,
     * then aqiDetail. A code other than 200, a missing key or a parse error leaves tv_area_info
     * unchanged, because the catch is empty.
     */
    private void loadWeather() {
        Map<String, String> params = new HashMap<>();
        params.put("lng", String.valueOf(lonn));
        params.put("lat", String.valueOf(latn));
        okhttpSignUtils.enqueuePost(Constants.api_getweather, params, false, new OkhttpSignUtils.PostListener() {
            @Override
            public void postError(String err) {
                super.postError(err);
            }

            @Override
            public void postSuccessful(String res) {
                super.postSuccessful(res);
                try {
                    JSONObject jsonObject = new JSONObject(res);
                    if (jsonObject.getInt("code") == 200) {
                        // Re-parsing the getString text works whether the field arrives as a
                        // nested object or as an embedded JSON string, because org.json turns
                        // objects into their JSON text.
                        JSONObject data = new JSONObject(jsonObject.getString("data"));
                        JSONObject showapi_res_body = new JSONObject(data.getString("showapi_res_body"));
                        JSONObject f1 = new JSONObject(showapi_res_body.getString("f1"));
                        JSONObject now = new JSONObject(showapi_res_body.getString("now"));
                        JSONObject aqiDetail = new JSONObject(now.getString("aqiDetail"));
                        String quality = aqiDetail.getString("quality");
                        String sun_begin_end = f1.getString("sun_begin_end");
                        String wind_direction = now.getString("wind_direction");
                        String air_press = f1.getString("air_press");
                        String wind_power = now.getString("wind_power");
                        String weather = now.getString("weather");

                        tv_area_info.setText("日出日落：" + sun_begin_end + " " + weather + " 风向：" + wind_direction + " 风力：" + wind_power + " 大气压：" + air_press + " 空气质量：" + quality);
                    }
                } catch (Exception e) {
                }
            }
        });
    }


    private void setWebSetting() {
        WebSettings webSettings = mMapView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        // 启用 DOM 存储
        webSettings.setDomStorageEnabled(true);
// 启用数据库存储
        webSettings.setDatabaseEnabled(true);
// 设置缓存模式为默认缓存策略
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        // Can fire once for each page load, and re-centres the map every time latLng is set.
        mMapView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if (latLng != null) {
                    setMapCenter(latLng);
                }
            }
        });

    }

}
