package com.tallatro.quickmock.audiotest.activity;

import androidx.appcompat.app.AppCompatActivity;

public class AudioRecordActivity extends AppCompatActivity {
}
