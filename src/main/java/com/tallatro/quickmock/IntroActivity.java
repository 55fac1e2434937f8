/*
 * Guides the user through two setup steps, turning on developer options and allowing mock
 * locations, and shows for each step whether it is done. onResume checks both conditions again
 * every time the screen returns, so coming back from the settings screens flips a button to a
 * grey, disabled "done" state. The mock-location check works by actually trying to register and
 * then remove a GPS test provider. A search button opens a web search on how to enable developer
 * mode for this device's brand and model.
 */
package com.tallatro.quickmock;

import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.location.Criteria;
import android.location.LocationManager;
import android.location.LocationProvider;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.tallatro.utils.CommonUtils;

public class IntroActivity extends AppCompatActivity implements View.OnClickListener {

    TextView tvOpenOpen;
    TextView tvSelct;
    LinearLayout back;
    TextView title;
    TextView submit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_intro);
        back = findViewById(R.id.back);
        title = findViewById(R.id.title);
        submit = findViewById(R.id.submit);
        tvOpenOpen = findViewById(R.id.tv_open_open);
        tvSelct = findViewById(R.id.tv_selct);
        back.setOnClickListener(this);
        tvOpenOpen.setOnClickListener(this);
        tvSelct.setOnClickListener(this);
        title.setText("使用教程");
        findViewById(R.id.tv_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The query is built from Build.BRAND and Build.MODEL, so the results match the
                // current device.
                Intent intent = new Intent(Intent.ACTION_WEB_SEARCH);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra(SearchManager.QUERY, Build.BRAND + " " + Build.MODEL + " 如何打开开发者模式");
                // The APP_DATA bundle from the launching intent is passed along only when one is
                // present.
                Bundle appData = getIntent().getBundleExtra(SearchManager.APP_DATA);
                if (appData != null) {
                    intent.putExtra(SearchManager.APP_DATA, appData);
                }
                startActivity(intent);
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        // When developer settings are off, the button shows the active style and stays clickable;
        // once they are on, it is greyed out and disabled.
        boolean developmentSettingsEnabled = CommonUtils.isOpenDevelopmentSetting(this);
        if (!developmentSettingsEnabled) {//没打开
            tvOpenOpen.setBackground(getResources().getDrawable(R.drawable.btn_round_shape));
            tvOpenOpen.setText("去完成");
            tvOpenOpen.setEnabled(true);
        } else {

            tvOpenOpen.setBackground(getResources().getDrawable(R.drawable.home_gray_round_bg));
            tvOpenOpen.setText("已完成");
            tvOpenOpen.setEnabled(false);
        }

        // The mock-location step follows the same pattern, using the probe below as its test.
        if (isAllowMockLocation()) {//打开了

            tvSelct.setBackground(getResources().getDrawable(R.drawable.home_gray_round_bg));
            tvSelct.setText("已完成");
            tvSelct.setEnabled(false);
        } else {
            tvSelct.setText("去完成");
            tvSelct.setEnabled(true);
            tvSelct.setBackground(getResources().getDrawable(R.drawable.btn_round_shape));

        }
    }

    /**
     * Returns true when this app may register a GPS test provider. A successful addTestProvider is
     * followed by enable, status, disable and remove, so a passing probe leaves no test provider
     * behind. Any exception whose text does not contain "already", including the SecurityException
     * thrown when the app is not the chosen mock location app, leads to false.
     */
    public boolean isAllowMockLocation() {
        try {
            LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
            // If a real GPS provider exists, its properties are copied into the test provider;
            // otherwise a fixed set of GPS-like properties is used.
            LocationProvider provider = locationManager.getProvider("gps");
            if (provider != null) {
                String providerName = provider.getName();
                boolean requiresNetwork = provider.requiresNetwork();
                boolean requiresSatellite = provider.requiresSatellite();
                boolean cellRequired = provider.requiresCell();
                boolean hasMonetaryCost = provider.hasMonetaryCost();
                boolean supportsAltitude = provider.supportsAltitude();
                boolean supportsSpeed = provider.supportsSpeed();
                boolean supportsBearing = provider.supportsBearing();
                int powerRequirement = provider.getPowerRequirement();
                int accuracy = provider.getAccuracy();
                locationManager.addTestProvider(providerName, requiresNetwork, requiresSatellite, cellRequired, hasMonetaryCost, supportsAltitude, supportsSpeed, supportsBearing, powerRequirement, accuracy);
            } else {
                locationManager.addTestProvider(
                        LocationManager.GPS_PROVIDER, true, true, false,
                        false, true, true, true, Criteria.POWER_HIGH,
                        Criteria.ACCURACY_FINE);

            }

            locationManager.setTestProviderEnabled(LocationManager.GPS_PROVIDER, true);
            locationManager.setTestProviderStatus(LocationManager.GPS_PROVIDER, LocationProvider.AVAILABLE, null, System.currentTimeMillis());

            locationManager.setTestProviderEnabled(LocationManager.GPS_PROVIDER, false);
            locationManager.removeTestProvider(LocationManager.GPS_PROVIDER);
            return true;
        } catch (Exception e) {
            Log.e("TAG", e.toString());
            if (e.toString().contains("already")) {//测试位置提供者已存在时也视为已允许模拟位置
                return true;
            }
        }

        return false;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Each id is checked separately; back only finishes the activity.
        if (id == R.id.back) {
            finish();
        }
        if (id == R.id.tv_open_open) {
            //开发者模式设置
            try {
                // Any exception from launching the settings screen, such as no activity handling
                // this action, is printed and ignored.
                startActivity(new Intent("android.settings.DEVICE_INFO_SETTINGS"));

            } catch (Exception e) {
                e.printStackTrace();

            }
        }
        if (id == R.id.tv_selct) {
            //模拟位置点

            try {
                // Opens the developer options screen, where the mock location app is chosen;
                // onResume re-checks the setting when the user returns.
                startActivity(new Intent("android.settings.APPLICATION_DEVELOPMENT_SETTINGS"));

            } catch (Exception e) {
                e.printStackTrace();

            }
        }
    }
}
