/*
 * Shows light sensor readings. onCreate starts the shared LightSensorManager with tvData as its
 * display, onDestroy stops it, and the back view closes the activity.
 */
package com.tallatro.quickmock.utilsactivity;

import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.tallatro.quickmock.R;
import com.tallatro.utils.LightSensorManager;

public class SunshineActivity extends AppCompatActivity {
    LinearLayout back;
    TextView title;
    TextView submit;
    TextView tvData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sunshine);
        tvData = findViewById(R.id.tv_data);
        // The lambda calls the no-argument onClick below, which is not a View.OnClickListener
        // method.
        findViewById(R.id.back).setOnClickListener(v -> onClick());
        LightSensorManager.getInstance().start(this, tvData);
    }

    public void onClick() {
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // This stops the same shared instance that onCreate started, so the start and stop calls
        // stay paired across the activity's life.
        LightSensorManager.getInstance().stop();
    }
}
