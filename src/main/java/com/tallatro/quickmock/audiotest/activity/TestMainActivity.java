/*
 * A test menu whose two buttons open the audio record screen and the audio track screen. The
 * activity itself serves as the click listener for both buttons.
 */
package com.tallatro.quickmock.audiotest.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;

import com.tallatro.quickmock.R;

public class TestMainActivity extends AppCompatActivity implements View.OnClickListener{

    private Button toRecordActivity;
    private Button toTrackActivity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test_main);
        toRecordActivity = findViewById(R.id.toRecordActivity);
        toTrackActivity = findViewById(R.id.toTrackActivity);
        toRecordActivity.setOnClickListener(this);
        toTrackActivity.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // The target class is chosen by the clicked view's id. Because the two ids differ, at most
        // one of the two checks sets the intent's class.
        Intent intent = new Intent();
        int vId = view.getId();
        if (vId == R.id.toRecordActivity) {
            intent.setClass(this, AudioRecordActivity.class);
        }
        if (vId == R.id.toTrackActivity) {
            intent.setClass(this, AudioTrackActivity.class);
        }
        startActivity(intent);
    }
}
