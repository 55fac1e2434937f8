package com.tallatro.quickmock;

import androidx.appcompat.app.AppCompatActivity;

public class OfflineMapActivity extends AppCompatActivity {
}
