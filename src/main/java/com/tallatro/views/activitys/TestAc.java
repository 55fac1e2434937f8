/*
 * Shows the activity_test layout on creation and defines no other views, listeners or state of its
 * own.
 */
package com.tallatro.views.activitys;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.tallatro.quickmock.R;

public class TestAc extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test);
    }
}
