/*
 * Lets the user search for addresses by city, optional district and keyword, then hands the chosen
 * result back to the activity that started it. The confirm button checks the input and calls
 * getSearchList, which posts through the signed HTTP client. The parsed results refill
 * searchItemZkList, which the single SearchListAdapter reads, and a dialog bound to that adapter
 * is shown. Tapping an item reaches clickSearch through the adapter callback, which sets the
 * result and closes the screen.
 */
package com.tallatro.views.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.othershe.nicedialog.BaseNiceDialog;
import com.othershe.nicedialog.NiceDialog;
import com.othershe.nicedialog.ViewConvertListener;
import com.othershe.nicedialog.ViewHolder;
import com.tallatro.model.SearchItemZk;
import com.tallatro.net.Constants;
import com.tallatro.net.OkhttpSignUtils;
import com.tallatro.quickmock.R;
import com.tallatro.utils.CommonUtils;
import com.tallatro.utils.ScreenUtils;
import com.tallatro.views.adapter.SearchListAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SearchViewActivity extends AppCompatActivity implements SearchListAdapter.SearchClick {
    EditText et_city, et_search, et_qx;
    CheckBox cb_search;
    OkhttpSignUtils okHttpUtils;
    /**
     * Backing list handed to searchListAdapter in onCreate; it is cleared and refilled in place
     * rather than reassigned, so the reference given to the adapter stays the same object.
     */
    List<SearchItemZk> searchItemZkList;
    private SearchListAdapter searchListAdapter;
    NiceDialog searchDialog;
    TextView title;
    /**
     * Coordinate string read from the launching intent's "location" extra; it is only sent with a
     * search when cb_search is checked, and it is null if the caller supplied no such extra.
     */
    String location;
    /**
     * Passed as the result code instead of RESULT_OK, so a caller must compare its resultCode
     * against this value to read the search_data extra.
     */
    public static final int SEARCH_CLICK = 10010;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_view);
        // The client is created and initialised here, before any click can post a search.
        okHttpUtils = new OkhttpSignUtils();
        okHttpUtils.init(this, true);
        searchItemZkList = new ArrayList<>();
        // The activity serves as both the context and the SearchClick callback, so item taps
        // arrive in clickSearch.
        searchListAdapter = new SearchListAdapter(this, searchItemZkList, this);
        title = findViewById(R.id.title);
        cb_search = findViewById(R.id.cb_search);
        et_city = findViewById(R.id.et_city);
        et_search = findViewById(R.id.et_search);
        et_qx = findViewById(R.id.et_qx);
        title.setText("地址搜索");
        location = getIntent().getStringExtra("location");
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.onOk).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // City and keyword are required and the district is optional; an empty city or
                // keyword stops here with a toast and no request.
                if (TextUtils.isEmpty(et_city.getText().toString())) {
                    CommonUtils.showToast("城市不能为空");
                } else if (TextUtils.isEmpty(et_search.getText().toString())) {
                    CommonUtils.showToast("搜索内容不能为空");
                } else {
                    String region = et_city.getText().toString();
                    // With a district the region becomes "city,district", e.g. city "A" and
                    // district "B" give "A,B"; without one it is just the city.
                    if (!TextUtils.isEmpty(et_qx.getText().toString())) {
                        region = et_city.getText().toString() + "," + et_qx.getText().toString();
                    }
                    String searchLocation = "";
                    // When unchecked, an empty location string is still sent rather than the
                    // parameter being left out.
                    if (cb_search.isChecked()) {
                        searchLocation = location;
                    }
                    getSearchList(region, et_search.getText().toString(), searchLocation);
                }
            }
        });
    }

    /**
     * Posts region, keyword and location; on code 200 it replaces the list contents with the
     * returned items, and any other code shows the server's msg field.
     */
    private void getSearchList(String region, String keyword, String location) {
        Map<String, String> params = new HashMap<>();
        params.put("region", region);
        params.put("keyword", keyword);
        params.put("location", location);
        okHttpUtils.enqueuePost(Constants.search_address, params, true, new OkhttpSignUtils.PostListener() {
            @Override
            public void postSuccessful(String responseString) {
                try {
                    JSONObject object = JSONObject.parseObject(responseString);
                    int code = object.getIntValue("code");
                    if (code == 200) {
                        // data is parsed as a nested object and its list field as an array; if
                        // either is missing, the resulting null access is caught below and a
                        // parse-error toast is shown.
                        JSONObject data = JSONObject.parseObject(object.getString("data"));
                        List<SearchItemZk> searchItemZks = JSONArray.parseArray(data.getString("list"), SearchItemZk.class);
                        searchItemZkList.clear();
                        if (searchItemZks.size() > 0) {
                            for (int i = 0; i < searchItemZks.size(); i++) {
                                // Items whose latitude is exactly 0 are dropped, so a non-empty
                                // response can still leave the list empty; in that case no toast
                                // appears and no dialog opens.
                                if (searchItemZks.get(i).getLat() != 0) {
                                    searchItemZkList.add(searchItemZks.get(i));
                                }
                            }
                        } else {
                            CommonUtils.showToast("暂无搜索结果");
                        }
                        // Runs after the clear even when nothing was added, so the adapter does
                        // not keep rows from an earlier search.
                        searchListAdapter.notifyDataSetChanged();
                        if (searchItemZkList.size() > 0)
                            initSearchDialog();
                    } else {
                        CommonUtils.showToast(object.getString("msg"));
                    }
                } catch (Exception e) {
                    CommonUtils.showToast("解析出错");
                }
            }

            @Override
            public void postError(String error) {
                super.postError(error);
                CommonUtils.showToast("请求出错，请先检查网络或者联系开发者：" + error);
            }
        });
    }

    /**
     * Builds a new dialog on each call whose RecyclerView is bound to the shared
     * searchListAdapter, so it shows whatever searchItemZkList holds at that moment.
     */
    private void initSearchDialog() {
        searchDialog = NiceDialog.init();
        // Outside taps dismiss the dialog, and its 10 dp margin is converted to pixels for the
        // current screen.
        searchDialog.setLayoutId(R.layout.search_list_dialog)
                .setConvertListener(new ViewConvertListener() {
                    @Override
                    protected void convertView(ViewHolder holder, BaseNiceDialog dialog) {
                        RecyclerView searchHisView = holder.getView(R.id.search_his_view);
                        searchHisView.setLayoutManager(new LinearLayoutManager(SearchViewActivity.this));
                        searchHisView.setAdapter(searchListAdapter);
                    }
                })
                .setDimAmount(0.6f)
                .setOutCancel(true)
                .setMargin(ScreenUtils.dip2px(this, 10))
                .show(getSupportFragmentManager());
    }

    /**
     * Returns the tapped item under the "search_data" extra with SEARCH_CLICK as the result code,
     * then closes the activity.
     */
    @Override
    public void clickSearch(SearchItemZk searchItemZk) {
        Intent intent = new Intent();
        intent.putExtra("search_data", searchItemZk);
        setResult(SearchViewActivity.SEARCH_CLICK, intent);
        finish();
    }
}
