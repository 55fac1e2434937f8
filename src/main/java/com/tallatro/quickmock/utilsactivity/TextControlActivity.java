/*
 * Displays the text-control layout and adds nothing beyond AppCompatActivity's default behaviour.
 */
package com.tallatro.quickmock.utilsactivity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.tallatro.quickmock.R;

public class TextControlActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_text_control);
    }
}
