/*
 * Reports whether location permission, storage permission and the battery-optimisation exemption
 * are in place, and opens system screens to change them. onResume re-checks every state each time
 * the activity comes to the foreground, so changes made in Settings show when the user returns.
 * The code never requests runtime permissions itself; it only counts what is missing and sets
 * labels.
 */
package com.tallatro.quickmock;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.tallatro.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;

public class PermisActivity extends AppCompatActivity implements View.OnClickListener {
    LinearLayout back;
    TextView title, submit;
    TextView tvPos, tvWenjian, tvInstall, tvOk, tvBatteryOk;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_permis);
        initView();
    }


    /**
     * Re-checked here rather than in onCreate so that the labels update after the user comes back
     * from a settings screen.
     */
    @Override
    protected void onResume() {
        super.onResume();
        initWenjian();
        initPos();
        initInstall();
        initBattery();
    }

    /**
     * tvInstall is the view whose click starts the battery-optimisation request. It is hidden once
     * the app is exempt and tvBatteryOk is shown instead.
     */
    private void initBattery() {
        if (CommonUtils.isIgnoringBatteryOptimizations(this)) {
            tvBatteryOk.setVisibility(View.VISIBLE);
            tvInstall.setVisibility(View.GONE);
        } else {
            tvBatteryOk.setVisibility(View.GONE);
            tvInstall.setVisibility(View.VISIBLE);
        }
    }

    private void initInstall() {
    }

    /**
     * Shows "已获取" only when both fine and coarse location are granted; one missing permission is
     * enough for "未获取". The list is only counted and is never passed to a request.
     */
    private void initPos() {
        List<String> permissionsToRequest = new ArrayList<>();
        if (checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            permissionsToRequest.add(Manifest.permission.ACCESS_FINE_LOCATION);
        }
        if (checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            permissionsToRequest.add(Manifest.permission.ACCESS_COARSE_LOCATION);
        }
        if (permissionsToRequest.size() == 0) {
            tvPos.setText("已获取");
        } else {
            tvPos.setText("未获取");
        }
    }

    /**
     * Same rule as initPos, applied to read and write external storage.
     */
    private void initWenjian() {
        List<String> permissionsToRequest = new ArrayList<>();
        if (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            permissionsToRequest.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        }
        if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            permissionsToRequest.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        if (permissionsToRequest.size() == 0) {
            tvWenjian.setText("已获取");
        } else {
            tvWenjian.setText("未获取");
        }
    }

    private void initView() {
        back = findViewById(R.id.back);
        title = findViewById(R.id.title);
        submit = findViewById(R.id.submit);

        tvPos = findViewById(R.id.tv_pos);
        tvWenjian = findViewById(R.id.tv_wenjian);
        tvInstall = findViewById(R.id.tv_install);
        tvOk = findViewById(R.id.tv_ok);
        tvBatteryOk = findViewById(R.id.tv_battery_ok);
        back.setOnClickListener(this);
        tvOk.setOnClickListener(this);
        tvInstall.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Separate ifs rather than else-if, but each id matches at most one branch.
        int id = v.getId();
        if (id == R.id.back) {
            finish();
        }
        if (id == R.id.tv_ok) {
            gotoAppDetailIntent(this);
        }
        if (id == R.id.tv_install) {
            // The catch covers devices where no activity handles this action, in which case
            // startActivity throws.
            try {
                // 申请忽略电池优化
                Intent intent = new Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
                intent.setData(Uri.parse("package:" + getPackageName()));
                startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Opens this app's own system details page through a package: URI. It is static so that other
     * activities can call it, and unlike the battery branch it does not catch a failed
     * startActivity.
     */
    public static void gotoAppDetailIntent(Activity activity) {
        Intent localIntent = new Intent();
        localIntent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
        localIntent.setData(Uri.parse("package:" + activity.getPackageName()));
        activity.startActivity(localIntent);
    }
}
