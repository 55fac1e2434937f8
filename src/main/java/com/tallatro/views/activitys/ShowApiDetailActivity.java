/*
 * Shows the details of one spot passed in through the launching intent and lets a logged-in user
 * create a travel team for it. onCreate fills the text views and the image from the ShowApiContent
 * extra, then prepares the HTTP client. The edit button goes through onClick to createTeam, which
 * either posts the spot to the server or sends a user who is not logged in to the login screen.
 */
package com.tallatro.views.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.tallatro.net.Constants;
import com.tallatro.net.OkhttpObj;
import com.tallatro.net.beans.BeanServerReturn;
import com.tallatro.net.beans.ShowApiContent;
import com.tallatro.quickmock.R;
import com.tallatro.utils.CommonUtils;
import com.tallatro.utils.ScreenUtils;

import java.util.HashMap;
import java.util.Map;

public class ShowApiDetailActivity extends AppCompatActivity implements View.OnClickListener {
    ShowApiContent showApiContent;
    TextView title;
    LinearLayout back;
    TextView submit;
    TextView tvEdit;
    TextView tvTitle;
    TextView tvTime;
    TextView tvAddress;
    ImageView ivImg;
    TextView tvDetail;
    OkhttpObj okhttpObj;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_api_detail);
        initView();
        title.setText("地址详情");
        // Precondition: the launching intent carries a ShowApiContent under "data", because every
        // setText call below reads from it.
        showApiContent = (ShowApiContent) getIntent().getSerializableExtra("data");
        tvAddress.setText(showApiContent.getAddress());
        tvTitle.setText(showApiContent.getName());
        tvTime.setText("开放时间：" + showApiContent.getOpentime());
        tvDetail.setText(showApiContent.getContent());
        // Rounds the corners by 6 px and resizes the image to 100 by 80 dp, converted to pixels.
        RequestOptions requestOptions = RequestOptions.bitmapTransform(new RoundedCorners(6))
                .override(ScreenUtils.dip2px(this, 100), ScreenUtils.dip2px(this, 80));
        // Only the first picture is shown; a null or empty picture list loads a bundled
        // placeholder instead.
        if (showApiContent.getPicList() != null && showApiContent.getPicList().size() > 0) {
            Glide.with(this).load(showApiContent.getPicList().get(0).getPicUrl()).apply(requestOptions).into(ivImg);
        } else {
            Glide.with(this).load(R.mipmap.xsm).apply(requestOptions).into(ivImg);
        }
        // Only createTeam uses this client, and a click can reach createTeam only after onCreate
        // has finished.
        okhttpObj = new OkhttpObj();
        okhttpObj.init(this);
    }

    private void initView() {
        back = findViewById(R.id.back);
        title = findViewById(R.id.title);
        submit = findViewById(R.id.submit);
        tvTitle = findViewById(R.id.tv_title);
        tvTime = findViewById(R.id.tv_time);
        tvAddress = findViewById(R.id.tv_address);
        tvDetail = findViewById(R.id.tv_detail);
        tvEdit = findViewById(R.id.tv_edit);
        ivImg = findViewById(R.id.iv_img);
        back.setOnClickListener(this);
        tvEdit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The two ids are checked independently, and a click matches at most one of them.
        int id = v.getId();
        if (id == R.id.back) {
            finish();
        }
        if (id == R.id.tv_edit) {
            createTeam();
        }
    }

    /**
     * Sends the spot id together with the whole ShowApiContent serialised to JSON as spot_info; on
     * code 200 it toasts success and refreshes the team info through OkhttpObj.loadTeamInfo,
     * otherwise it toasts the server's msg.
     */
    private void createTeam() {
        if (CommonUtils.isUserLogin(this)) {
            Map<String, Object> params = new HashMap<>();
            params.put("spot_id", showApiContent.getId());
            params.put("spot_info", JSONObject.toJSON(showApiContent));
            okhttpObj.enqueuePost(Constants.api_addtravelteam, params, true, new OkhttpObj.PostListener() {
                @Override
                public void postError(String error) {
                    super.postError(error);
                }

                @Override
                public void postSuccessful(String responseString) {
                    try {
                        BeanServerReturn bsr = JSONObject.parseObject(responseString, BeanServerReturn.class);
                        if (bsr.getCode() == 200) {
                            CommonUtils.showToast("创建成功");
                            OkhttpObj.loadTeamInfo(ShowApiDetailActivity.this);
                        } else {
                            CommonUtils.showToast(bsr.getMsg());
                        }
                    } catch (Exception e) {
                        // Parse failures only print a stack trace, and the user sees no message.
                        e.printStackTrace();
                    }
                }
            });
        } else {//进入登录页面
            startActivity(new Intent(this, LoginTwoActivity.class));
        }
    }
}
