package com.tallatro.quickmock;

import androidx.appcompat.app.AppCompatActivity;

public class MocLocActivity extends AppCompatActivity {
}
