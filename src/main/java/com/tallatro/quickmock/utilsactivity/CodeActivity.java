/*
 * Checks the camera permission when the activity opens and, if it is missing, asks for it through
 * an explanation dialog. The first time, a marker is saved in shared preferences under "pre_code"
 * and the dialog opens at once. On later visits the tv_torch text explains the missing permission,
 * and tapping it reopens the dialog. The dialog's confirm button hands the missing permissions to
 * requestPermissions.
 */
package com.tallatro.quickmock.utilsactivity;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.SurfaceView;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.othershe.nicedialog.BaseNiceDialog;
import com.othershe.nicedialog.NiceDialog;
import com.othershe.nicedialog.ViewConvertListener;
import com.othershe.nicedialog.ViewHolder;
import com.tallatro.quickmock.R;
import com.tallatro.utils.ScreenUtils;
import com.tallatro.utils.SharedPreUtils;

import java.util.ArrayList;
import java.util.List;

public class CodeActivity extends AppCompatActivity {

    SurfaceView svPreview;
    TextView tvTorch;
    NiceDialog tipDialog;


    String resultCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_code);
        initView();
        initConfig();
        // This runs after initView because the denied path writes to tvTorch.
        checkAndRequestPermission();
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    private void checkAndRequestPermission() {
        // Only the camera permission is checked, so the list holds zero or one entry.
        List<String> lackedPermission = new ArrayList<String>();
        if (!(checkSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED)) {
            lackedPermission.add(Manifest.permission.CAMERA);
        }
        // When the permission is granted, nothing further happens here.
        if (lackedPermission.size() == 0) {

        } else {

            // Only the marker's emptiness matters; its stored value is never read back.
            if (TextUtils.isEmpty(SharedPreUtils.getInstance().getString("pre_code", ""))) {
                SharedPreUtils.getInstance().putString("pre_code", "sdfsf");
                showGetPreTip(lackedPermission);
            } else {
                // The label is replaced with an explanation and turned into a button that reopens
                // the dialog each time the user taps it.
                tvTorch.setText("还未获取到相关权限无法使用呢，点我获取相关权限,如果没有反应请到手机设置里开启，也可联系开发者");
                tvTorch.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showGetPreTip(lackedPermission);
                    }
                });
            }
            return;
        }

    }

    /**
     * Each call builds a new dialog and stores it in tipDialog, which the button handlers use to
     * dismiss it.
     */
    private void showGetPreTip(final List<String> lackedPermission) {
        tipDialog = NiceDialog.init();
        tipDialog.setLayoutId(R.layout.tip_getpre_dialog)
                .setConvertListener(new ViewConvertListener() {
                    @Override
                    protected void convertView(ViewHolder holder, BaseNiceDialog dialog) {
                        TextView tv_tip = holder.getView(R.id.tv_tip);
                        tv_tip.setText("为了使用扫描二维码功能，请求获取您的相机权限！");
                        TextView tv_go = holder.getView(R.id.tv_go);
                        TextView tv_no = holder.getView(R.id.tv_no);
                        tv_go.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                tipDialog.dismissAllowingStateLoss();
                                // requestPermissions takes an array, so the list is copied into
                                // one of the same size.
                                String[] permissions = new String[lackedPermission.size()];
                                lackedPermission.toArray(permissions);
                                // 1024 is the request code that the system hands back with the
                                // permission result.
                                requestPermissions(permissions, 1024);
                            }
                        });

                        tv_no.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                tipDialog.dismissAllowingStateLoss();
                            }
                        });
                    }
                })

                .setDimAmount(0.6f)              //调节灰色背景透明度
                .setOutCancel(false)
                .setMargin(ScreenUtils.dip2px(this, 15))
                .show(getSupportFragmentManager());

    }

    private void initConfig() {

    }

    private void initView() {
        tvTorch = findViewById(R.id.tv_torch);
    }
}
