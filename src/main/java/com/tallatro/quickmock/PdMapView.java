/*
 * Shows one location from the launching intent on a Baidu map, together with its name, summary,
 * coordinates and current weather. onCreate reads the ShowApiContent passed as "data" and orders
 * its two coordinate values into lonn and latn. It then places a marker, centres the map and posts
 * a weather request whose callback fills tv_area_info. copyText, built from the same coordinates,
 * is what the reset button copies, while the fab copies tv_jw's text and closes the screen. The
 * activity forwards onResume, onPause and onDestroy to the map view.
 */
package com.tallatro.quickmock;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.baidu.location.LocationClient;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.tallatro.net.Constants;
import com.tallatro.net.OkhttpSignUtils;
import com.tallatro.net.beans.ShowApiContent;
import com.tallatro.utils.CommonUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class PdMapView extends AppCompatActivity {
   public MapView mMapView;
    public BaiduMap mBaiduMap;
    ShowApiContent showApiContent;
    String copyText;
    TextView title;
    LinearLayout back;
    TextView tv_map_info;//地图相关文字信息
    TextView tv_area_info;
    TextView tv_click_info;
    TextView tv_loc_title;
    TextView tv_jw;
    TextView tv_detail;
    double latn;//反转 维度
    double  lonn;//反转 经度
    OkhttpSignUtils okhttpSignUtils;
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before the layout, and with it the MapView, is inflated.
        LocationClient.setAgreePrivacy(true); // 隐私权限
        setContentView(R.layout.activity_pd_map_view);

        mMapView = findViewById(R.id.mp);
        mMapView.showZoomControls(true); //显示 缩放键
        mBaiduMap = mMapView.getMap();
        mBaiduMap.setMyLocationEnabled(true);
        okhttpSignUtils = new OkhttpSignUtils();
        okhttpSignUtils.init(this,false);
        title = findViewById(R.id.title);
        back = findViewById(R.id.back);
        tv_map_info = findViewById(R.id.tv_map_info);
        tv_area_info = findViewById(R.id.tv_area_info);
        tv_click_info = findViewById(R.id.tv_click_info);
        tv_loc_title = findViewById(R.id.tv_loc_title);
        tv_map_info.setText("北京百度网讯科技有限公司 "+mBaiduMap.getMapApprovalNumber());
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
                // copyText stays null when setup failed before it was built, so the button prompts
                // the user instead of copying.
                if (TextUtils.isEmpty(copyText)){
                    CommonUtils.showToast("请先地图标点");
                    return;
                }else {
                    CommonUtils.copyText(copyText, PdMapView.this);
                    CommonUtils.showToast("标记点信息已复制");
                }
            }
        });
        title.setText("定位信息");
        // If no extra is present, the first getter call below throws inside the try, which leaves
        // the texts, map and copyText unset.
        showApiContent= (ShowApiContent)getIntent().getSerializableExtra("data");
        try {
            tv_loc_title.setText(showApiContent.getName());
            tv_detail.setText(showApiContent.getSummary());
            // 两个值中较大的作为经度，较小的作为纬度
            double lon =Double.parseDouble(showApiContent.getLocation().getLon());
            double lat = Double.parseDouble(showApiContent.getLocation().getLat());
            // Example: lon "39.9" and lat "116.4" give lonn 116.4 and latn 39.9. Equal values take
            // the else branch with the same outcome. A value that cannot be parsed throws, which
            // skips every step after it.
            if (lon>lat){
                lonn = lon;//反转经度
                latn = lat;//反转维度
            }else {
                lonn = lat;//反转经度
                latn = lon;//反转维度
            }
            // The fab and tv_reset copy this exact text, so changing the format changes what gets
            // copied.
            copyText = "经度：" + lonn + " 纬度：" + latn;
            tv_jw.setText(copyText);
            // LatLng takes latitude first, so latn is passed before lonn.
            LatLng latLng = new LatLng(latn,lonn);
            drawPoint(latLng);
            setUserMapCenter(latLng);
            // loadWeather reads lonn and latn, so it must run after they are assigned.
            loadWeather();
        }catch (Exception e){
            // A single catch covers the whole setup, so a failure at any step leaves the later
            // steps undone.
            Log.e("TAG", e.toString());
        }
        findViewById(R.id.fab).setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View view) {
                // After a successful setup, tv_jw holds the same text as copyText. Otherwise it
                // holds whatever the layout put there.
                CommonUtils.copyText(tv_jw.getText().toString(),PdMapView.this);
                finish();
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        // The MapView must receive the activity's lifecycle calls to resume, pause and release its
        // rendering.
        mMapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mMapView.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mMapView.onDestroy();
    }

    private void loadWeather() {
        // Coordinates are sent as decimal strings, so 116.4 becomes "116.4".
        Map<String, String> map = new HashMap<String, String>();
        map.put("lng", String.valueOf(lonn));
        map.put("lat", String.valueOf(latn));
        okhttpSignUtils.enqueuePost(Constants.api_getweather,  map, false, new OkhttpSignUtils.PostListener() {
            @Override
            public void postError(String error) {
                super.postError(error);
            }
            @Override
            public void postSuccessful(String responseBody) {
                super.postSuccessful(responseBody);
                try {
                    JSONObject jsonObject = new JSONObject(responseBody);
                    int code = jsonObject.getInt("code");
                    // Only code 200 updates the text. Other codes, missing keys and parse errors
                    // leave tv_area_info unchanged, because the empty catch swallows them.
                    if (code == 200) {
                         // Each level is read with getString and parsed again, following data,
                         // then showapi_res_body, then f1 and now, then now.aqiDetail.
                         jsonObject = new JSONObject(jsonObject.getString("data"));
                        jsonObject = new JSONObject(jsonObject.getString("showapi_res_body"));
                        JSONObject f1Jo = new JSONObject(jsonObject.getString("f1"));
                        JSONObject nowJo = new JSONObject(jsonObject.getString("now"));
                        JSONObject aqiJo = new JSONObject(nowJo.getString("aqiDetail"));
                        String aqi = aqiJo.getString("quality");//空气质量
                        String sun_begin_end = f1Jo.getString("sun_begin_end");
                        String wind_direction = nowJo.getString("wind_direction");//风向
                        String air_press = f1Jo.getString("air_press");//大气压
                        String wind_power = nowJo.getString("wind_power");//风力
                        String weather = nowJo.getString("weather");//天气
                        tv_area_info.setText("日出日落："+sun_begin_end+" "+weather+" 风向："+wind_direction+" 风力："+wind_power+" 大气压："+air_press+" 空气质量："+aqi);
                    }
                } catch (Exception e) {

                }

            }
        });
    }
    /*
    设置地图中心点
     */
    private void setUserMapCenter(LatLng location) {
        // Zoom 18 is a close street-level view. setMapStatus applies the view at once, without
        // animation.
        MapStatusUpdate u = MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder()
                .target(location)
                .zoom(18)
                .build());
        mBaiduMap.setMapStatus(u);
    }

    /*
    绘制点
     */
    private MarkerOptions drawPoint(LatLng location) {
        BitmapDescriptor descriptor = BitmapDescriptorFactory.fromResource(R.mipmap.shuidix);
        // An anchor of (0.5, 0.5) puts the icon's centre on the point rather than its bottom edge.
        MarkerOptions options = new MarkerOptions().position(location).anchor(0.5f, 0.5f).icon(descriptor);
        mBaiduMap.addOverlay(options);
        return options;
    }
}
