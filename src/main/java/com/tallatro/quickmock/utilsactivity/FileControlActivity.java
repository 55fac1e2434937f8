/*
 * Inflates the file-control layout; initView binds no views, so the declared fields stay null.
 */
package com.tallatro.quickmock.utilsactivity;

import android.os.Bundle;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.tallatro.quickmock.R;

public class FileControlActivity extends AppCompatActivity {
    LinearLayout back;
    TextView title;
    TextView submit;
    TextView tvDelete;
    EditText etEnter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_file_control);
        // findViewById only works after setContentView, which is why initView runs second.
        initView();
    }

    private void initView() {

    }
}
